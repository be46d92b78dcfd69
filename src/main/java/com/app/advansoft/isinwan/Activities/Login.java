/*
 * Signs a user in against the web service and then runs the startup sync chain before opening the
 * main screen. After a successful validation the account fields are written to ISinwanPrefs, and
 * callStartAppData starts a strictly sequential chain in which each callback starts the next step:
 * reference data, then farms, then trees, then task configuration, then notifications, ending on
 * Home (or on AddFarmLand when no farm exists). Steps share the _objPrefs and _dHelper fields and
 * the PleaseWaitDialogSingleton dialog that is shown at the click. Every error branch hides that
 * dialog and shows the generic server-error dialog, and the chain stops there.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.City;
import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.Models.ClassificationStage;
import com.app.advansoft.isinwan.Models.Color;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.Models.Currency;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.IrrigationType;
import com.app.advansoft.isinwan.Models.Notifications;
import com.app.advansoft.isinwan.Models.Shape;
import com.app.advansoft.isinwan.Models.Size;
import com.app.advansoft.isinwan.Models.SoilType;
import com.app.advansoft.isinwan.Models.Task;
import com.app.advansoft.isinwan.Models.TaskConfiguration;
import com.app.advansoft.isinwan.Models.TreeTask;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Service.GetAllTaskService;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.GenericDialogHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.PleaseWaitDialogSingleton;
import com.app.advansoft.isinwan.Utilities.RestKeys;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.app.advansoft.isinwan.WSClient.WsInvokerSingleton;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Login activity; it never returns a result, it always leaves by starting another activity and
 * calling finish().
 */
public class Login extends AppCompatActivity {

    /**
     * Local copy of the Remember Me toggle. It starts false every time the activity is created, so
     * the first tap on the checkbox always turns it on. It is also written back into prefs after
     * an account-change wipe.
     */
    private boolean _blRememberMe = false;
    public Button btLogin;
    public Button btSignup;
    private ImageView cbRememberMe;
    /**
     * Shared preferences wrapper. It is read before any login (for language and the analytics user
     * ID) and filled with the validated account afterwards.
     */
    private ISinwanPrefs _objPrefs;
    private Toolbar _toolBar;
    /**
     * Local database used by the sync chain. The whole database is dropped on an account change,
     * and single tables are cleared before each matching parse.
     */
    private DatabaseHelper _dHelper;

    public static Thread taskThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        _objPrefs = ISinwanPrefs.getInstance(this);

        _dHelper = new DatabaseHelper(Login.this);

        // The screen view and the "User Sign In" event are tagged with the user ID already in
        // prefs, which is the previous login's value, because this runs before any validation.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.headingLogin) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());


        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Clears the toolbar's default start and end insets so the custom toolbar layout can use
        // the full width.
        _toolBar.setContentInsetsAbsolute(0, 0);
        // getting handles of various textviews used in the layout
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.headingLogin));
        // getting handled of back button used in toolbar
        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back icon points left for English and right otherwise, matching the direction of the
        // selected language.
        if (_objPrefs.getIsEnglishSelected())
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        else
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        // setting click listeners on various gui elements
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The notification count and bell are hidden on this screen.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        btSignup = (Button) findViewById(R.id.btSignup);

        // On Marshmallow and later, every permission in the manifest is requested at once. Both
        // callbacks are empty, so granting or denying has no effect on the login flow.
        if (UtilHelper.isMarshmallow())
            PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
                @Override
                public void onGranted() {
                }

                @Override
                public void onDenied(String permission) {
                }
            });

        if (btSignup != null) {
            btSignup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // navigating the user to the signup activity
                    Intent iLogin = new Intent(getApplicationContext(), Signup.class);
                    startActivity(iLogin);
                    // Finishing here removes Login from the back stack, so leaving Signup does not
                    // return to this screen.
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
        }

        // Each helper only looks up its view and attaches a listener, so the order of these three
        // calls does not matter.
        handleLoginButton();
        handleRememberMeCheck();
        handleForgotPassword();
    }

    /**
     * Back goes to MainMenu as a new activity instead of popping the stack, and this screen is
     * finished.
     */
    @Override
    public void onBackPressed() {
        Intent iMainMenu = new Intent(getApplicationContext(), MainMenu.class);
        startActivity(iMainMenu);
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    protected void onPause() {
        // Hiding the shared wait dialog here also covers the success path. The chain leaves the
        // dialog showing and relies on this pause, when Home or AddFarmLand starts, to dismiss it.
        super.onPause();
        // hiding progress dialog
        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // hiding progress dialog
        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
    }

    /**
     * this method is used to handle the click event of login button
     */
    private void handleLoginButton() {
        btLogin = (Button) findViewById(R.id.btLogin);
        if (btLogin != null) {      // null check to confirm that login button is present in the layout
            // This try only guards the registration of the listener. Exceptions thrown later
            // inside onClick are not caught here.
            try {
                btLogin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // checking network connection
                        if (UtilHelper.isNetworkConnected(getApplicationContext())) {
                            // getting handles of username and password edittext which is used in the layout
                            EditText etUsername = (EditText) findViewById(R.id.etUsername);
                            // Both fields are read on each click, and they are trimmed before the
                            // check and before sending. If both are empty, only the username gets
                            // an error, because that branch is tested first. The password field is
                            // read again when the response arrives, to store it.
                            EditText etPassword = (EditText) findViewById(R.id.etPassword);
                            // checks to ensure that editboxes are not empty
                            if (etUsername.getText().toString().trim().length() > 0 && etPassword.getText().toString().trim().length() > 0) {
                                // showing up of Please Wait  dialog to the user while execution of service call
                                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(Login.this);
                                // Disabling the button blocks a second request while one is in
                                // flight. Each callback path, success, failure, exception and
                                // network error, enables it again.
                                btLogin.setEnabled(false);
                                // The flag is reset here before the request and set false again at
                                // several points along the chain.
                                _objPrefs.setFilterPanelShown(false);

                                // making a volley web service call to check user validation
                                WsInvokerSingleton.getInstance().userValidate(Login.this, etUsername.getText().toString().trim(),
                                        etPassword.getText().toString().trim(), new VolleyCallBack() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                // optBoolean is used only for the log line, so a
                                                // missing status logs false without throwing. The
                                                // strict getBoolean below throws instead.
                                                DiagnosticHelper.writeLine("Login:" + result.optBoolean(RestKeys.FIELD_RES_STATUS));
                                                try {
                                                    // The button is enabled again as soon as any
                                                    // response is parsed, even though the sync chain
                                                    // keeps the wait dialog open afterwards.
                                                    btLogin.setEnabled(true);
                                                    // getting response status and responseMessageID from 'result' JSONObject
                                                    boolean responseStatus = result.getBoolean(RestKeys.FIELD_RES_STATUS);
                                                    // getInt throws if ResponseMessageID is missing,
                                                    // even on a successful response, and that sends the
                                                    // flow to the catch below with the server-error
                                                    // dialog.
                                                    int ResponseMessageID = result.getInt("ResponseMessageID");
                                                    // if response was true
                                                    if (responseStatus) {
                                                        // checking the current selected language
                                                        // and setting up of the language as per the user's choice
                                                        if (_objPrefs.getIsEnglishSelected())
                                                            setLanguage("en");
                                                        else
                                                            setLanguage("ar");

                                                        // getting USERACCOUNT JSONObject from response and processing its different fields and storing in the local sharedPreferences
                                                        JSONObject objUserAccount = result.getJSONObject(RestKeys.FIELD_USER_ACCOUNT);
                                                        // The account ID arrives as an int and is turned
                                                        // into a string so it can be compared with the
                                                        // stored value. For example, 42 becomes "42" and
                                                        // matches only a stored "42".
                                                        String accountID = String.valueOf(objUserAccount.getInt(RestKeys.PARAM_ACCOUNT_ID));

                                                        // The same account keeps the local database and
                                                        // prefs. Any other value, including the first login
                                                        // on the device, takes the wipe branch.
                                                        if (accountID.equals(_objPrefs.getAccountID())) {
                                                            _objPrefs.setIsSameAccountID(true);
                                                        } else {
                                                            _objPrefs.setIsSameAccountID(false);
                                                            // The language choice is captured before the clear
                                                            // so it can be written back afterwards.
                                                            boolean isEnglish = _objPrefs.getIsEnglishSelected();
                                                            // The whole local database is deleted so that no
                                                            // data from the previous account stays visible to
                                                            // the new one.
                                                            _dHelper.deleteDB(Login.this);
                                                            // commit() writes synchronously, so the clear is
                                                            // finished before the values are restored below.
                                                            getSharedPreferences("iSinwanPrefs", Context.MODE_PRIVATE).edit().clear().commit();
                                                            // The device's own choices outlive the account change.
                                                            _objPrefs.setRemMe(_blRememberMe);
                                                            _objPrefs.setIsEnglishSelected(isEnglish);
                                                            // Marks the language as already chosen after the
                                                            // wipe has cleared that setting.
                                                            _objPrefs.setLangSelectedOnLoad(true);
                                                        }

                                                        // Like the account ID, the user ID and group ID are
                                                        // stored as strings converted from JSON ints. getInt
                                                        // throws if either one is missing.
                                                        String userID = String.valueOf(objUserAccount.getInt(RestKeys.PARAM_USER_ID));

                                                        String UserName = objUserAccount.getString(RestKeys.USERNAME);
                                                        String emailAddress = objUserAccount.getString(RestKeys.EMALADDRESS);
                                                        String mobileNumber = objUserAccount.getString(RestKeys.MOBILE_NUMBER);
                                                        String firstname = objUserAccount.getString(RestKeys.FIRSTNAME);
                                                        String lastname = objUserAccount.getString(RestKeys.LASTNAME);

                                                        String profiePic = objUserAccount.getString(RestKeys.USER_PROFILE_PIC);

                                                        String userGroupID = String.valueOf(objUserAccount.getInt(RestKeys.PARAM_USER_GROUP_ID));
                                                        String loginkey ;
                                                        // isNull is true both for a missing key and for a
                                                        // JSON null. Either case stores an empty login key
                                                        // instead of throwing.
                                                        if (!objUserAccount.isNull(RestKeys.PARAM_LOGIN_KEY)) {
                                                            loginkey = String.valueOf(objUserAccount.getString(RestKeys.PARAM_LOGIN_KEY));
                                                        } else {
                                                            loginkey = "";
                                                        }

                                                        // setting user related fields to sharedpreference
                                                        _objPrefs.setLastname(lastname);
                                                        _objPrefs.setFirstname(firstname);
                                                        _objPrefs.setUserName(UserName);
                                                        _objPrefs.setEmail(emailAddress);
                                                        _objPrefs.setMobile(mobileNumber);
                                                        // The password is stored as the trimmed text
                                                        // currently in the field, the same form that was
                                                        // sent for validation.
                                                        _objPrefs.setPassword(etPassword.getText().toString().trim());
                                                        _objPrefs.setUserGroupID(userGroupID);
                                                        _objPrefs.setUserID(userID);
                                                        _objPrefs.setAccountID(accountID);
                                                        _objPrefs.setLoginKey(loginkey);
                                                        _objPrefs.setProfilePic(profiePic);

                                                        // SchedulerTime is reset to an empty string in its
                                                        // own SchedulerPrefs file on every successful login,
                                                        // whether or not the account changed.
                                                        SharedPreferences prefsObj = getSharedPreferences("SchedulerPrefs", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor editObj = prefsObj.edit();
                                                        editObj.putString("SchedulerTime", "");
                                                        editObj.commit();
                                                        SharedPreferences prefs = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
                                                        SharedPreferences.Editor edit = prefs.edit();

                                                        // Subscription details go to a separate AccountInfo
                                                        // file. If AccountSubscription or any of its fields
                                                        // is missing, the exception reaches the catch after
                                                        // the user fields above are already saved, and the
                                                        // sync chain is not started.
                                                        JSONObject subscriptionObj = result.getJSONObject("AccountSubscription");
                                                        edit.putString("ExpireDate", subscriptionObj.getString("ExpireDate"));
                                                        edit.putString("PackageNameEN", subscriptionObj.getString("PackageNameEN"));
                                                        edit.putString("PackageNameAR", subscriptionObj.getString("PackageNameAR"));
                                                        edit.putInt("treeAddLimit", subscriptionObj.getInt("TreeAddLimit"));
                                                        edit.commit();

                                                        // fetching fresh startup data from the webservice
                                                        _objPrefs.setFilterPanelShown(false);
                                                        // The call only queues the request. The two flag
                                                        // resets below run right away, before any startup
                                                        // data arrives, and callGetAllTaskConfig resets them
                                                        // again before it starts the task service.
                                                        callStartAppData();
                                                        _objPrefs.setAllTaskDoneFlag(false);
                                                        _objPrefs.setAllTasksOperationRunning(false);

                                                    }
                                                    // if response is false
                                                    else {
                                                        // hide the Please Wait dialog and show the error dialog to the user
                                                        btLogin.setEnabled(true);
                                                        // On a rejected login the dialog is hidden at once,
                                                        // because no sync chain follows.
                                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                        // A ResponseMessageID of 28 is handled separately.
                                                        // It reads the user ID from the rejected response
                                                        // and opens Verification_Signup with no transition
                                                        // animation. Any other ID shows the server's message
                                                        // in the selected language.
                                                        if (ResponseMessageID == 28) {
                                                            // Verification_Signup verifies and resends for the stored UserID
                                                            _objPrefs.setUserID(String.valueOf(result.getJSONObject(RestKeys.FIELD_USER_ACCOUNT).getInt(RestKeys.PARAM_USER_ID)));
                                                            // invoking the new activity
                                                            Intent iNext = new Intent(getApplicationContext(), Verification_Signup.class);
                                                            startActivity(iNext);
                                                            // finishing current activity
                                                            finish();
                                                        } else if (_objPrefs.getIsEnglishSelected())
                                                            // showing generic error dialog
                                                            GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                                                                    result.getString(RestKeys.RES_MSG_EN));
                                                        else
                                                            // showing generic error dialog
                                                            GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                                                                    result.getString(RestKeys.RES_MSG_AR));
                                                    }
                                                } catch (Exception ex) {
                                                    // This catches JSON errors in any part of the
                                                    // success branch, including the subscription block.
                                                    // The user sees the generic server error, not a
                                                    // message from the server.
                                                    ex.printStackTrace();
                                                    // hide progress dialog
                                                    btLogin.setEnabled(true);
                                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                    // show error dialog
                                                    GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                                                            getResources().getString(R.string.server_error));
                                                }
                                            }

                                            @Override
                                            public void onError(VolleyError volleyError) {
                                                // hiding the progress dialog if service call failed due to some error
                                                btLogin.setEnabled(true);
                                                volleyError.printStackTrace();
                                                // On a network or HTTP failure nothing is stored,
                                                // and the user can tap Login again.
                                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                // showing error dialog to user
                                                GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                                                        getResources().getString(R.string.server_error));
                                            }
                                        });
                            } else {
                                // null checks for email and password edittext in case any one of them is left blank
                                if (etUsername.getText().toString().trim().length() <= 0)
                                    etUsername.setError(getResources().getString(R.string.invalid_username));
                                else
                                    etPassword.setError(getResources().getString(R.string.invalid_password));
                            }
                        } else {
                            // showing network alert dialog if network is not available
                            GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                                    getResources().getString(R.string.no_network_msg));
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * this method is used to handle the click event on forgot password link
     */
    private void handleForgotPassword() {
        // getting the handle of the forgot password textview
        TextView tvForgotPassword = (TextView) findViewById(R.id.tvForgotPassword);
        if (tvForgotPassword != null) {     // null check to ensure that textview is present inside the layout
            tvForgotPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // navigating the user to the forgot password layout
                    Intent iForgotPassword = new Intent(getApplicationContext(), ForgotPassword.class);
                    startActivity(iForgotPassword);
                    // Forgot Password replaces this screen in the same way as Signup, with the
                    // same slide animation.
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
            });
        }
    }

    /**
     * this method is used to show up different ui elements depending upon the state of checkbox.i.e; whether it is user is selecting Rember me option or not
     */
    private void handleRememberMeCheck() {
        //getting the handle of 'Remember Me' checkbox
        cbRememberMe = (ImageView) findViewById(R.id.cbRememberMe);
        if (cbRememberMe != null) {     // null checks to ensure that checkbox is present in the layout
            cbRememberMe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // changing the state in _blRememberme flag and showing up the corresponding icon in layout depending upon the position of checkbox
                    if (_blRememberMe) {
                        _blRememberMe = false;
                        // The choice is saved to prefs on every tap, so it is kept even if no
                        // login is attempted.
                        _objPrefs.setRemMe(false);
                        cbRememberMe.setBackgroundResource(R.drawable.uncheck_img);
                    } else {
                        _blRememberMe = true;
                        _objPrefs.setRemMe(true);
                        cbRememberMe.setBackgroundResource(R.drawable.check_img);
                    }
                }
            });
        }
    }

    /**
     * Switches the app's resource locale to the given language code ("en" or "ar" here) and also
     * sets the JVM default locale. Text already set on views keeps its old language, and only
     * resources read after this call use the new locale.
     */
    public void setLanguage(String language) {
        // setting up the resources locale to change the current language of the application
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // The new Configuration carries only the locale, and it is applied to this activity's
        // resources with the current display metrics.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Third step of the chain, after startup data. It refreshes the farm table and picks a default
     * farm. With at least one farm it continues to callGetTrees; with none, or a false status, the
     * user goes to AddFarmLand with NO_FARM set to true.
     */
    private void callGetFarms() {

        WsInvokerSingleton.getInstance().getFarms(Login.this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("FARMS", result.toString());
                try {

                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        // The sync time is saved before the table is cleared and parsed. A parse
                        // exception after this point still leaves the new sync time stored.
                        _objPrefs.setFarmSyncTime(result.getString("SyncTime"));
                        _dHelper.deleteFarm();
                        // The farm list used below is read back from the database after parsing,
                        // not taken from farmObj. A non-null farmObj with an empty table still
                        // goes to AddFarmLand.
                        Farms farmObj = Farms.parseFromWs(Login.this, result);

                        if (farmObj != null) {
                            List<Farms> lsFarms = _dHelper.getAllFarms();
                            if (lsFarms.size() > 0) {
                                // The first row becomes the selected farm. For example, with rows
                                // for farm 5 and then farm 9, FarmID becomes "5" and the name is
                                // farm 5's English name.
                                String selectedFarmName = lsFarms.get(0).FarmNameEN;
                                String farmId = String.valueOf(lsFarms.get(0).FarmID);
                                _objPrefs.setSelectedFarmName(selectedFarmName);
                                _objPrefs.setFarmID(String.valueOf(farmId));
                                // Clearing the selected farm and class ID lists resets any filter
                                // saved from a previous session.
                                _objPrefs.setSelectedFarmIds("");
                                _objPrefs.setSelectedClassIds("");


                                // The chain goes on to trees only when a default farm was stored.
                                callGetTrees();
                            } else {
                                Intent iHome = new Intent(getApplicationContext(), AddFarmLand.class).putExtra("NO_FARM", true);
                                startActivity(iHome);
                                finish();
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }
                        } else {

                            // case of a new user, going to the farm details screen
                            Intent iHome = new Intent(getApplicationContext(), AddFarmLand.class).putExtra("NO_FARM", true);
                            startActivity(iHome);
                            finish();
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }
                    } else {
                        // case of a new user, going to the farm details screen and hiding progress dialog
                        Intent iHome = new Intent(getApplicationContext(), AddFarmLand.class).putExtra("NO_FARM", true);
                        startActivity(iHome);
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                        // Only this AddFarmLand branch hides the dialog directly. The other two
                        // rely on onPause when the new activity starts.
                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                    }
                } catch (Exception e1) {
                    // A parse or JSON error stops the chain here. The user stays on Login with the
                    // server-error dialog.
                    DiagnosticHelper.writeException(e1);

                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                    GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                            getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

                DiagnosticHelper.writeException(volleyError);

                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();


                GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                        getResources().getString(R.string.server_error));

            }
        });


    }

    /**
     * Fourth step. It refreshes the tree table and continues to the task configuration only when
     * trees were parsed. A false status or no trees go straight to Home, so task configuration and
     * notifications are skipped.
     */
    private void callGetTrees() {

        WsInvokerSingleton.getInstance().getTrees(Login.this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("TREES", result.toString());
                try {

                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {

                        _objPrefs.setTreesSyncTime(result.getString("SyncTime"));

                        // The old tree rows are removed before parsing, so the table holds only
                        // what this response contains.
                        _dHelper.deleteTreetable();


                        Trees treeObj = Trees.parseFromWs(Login.this, result);
                        // A null result from the parser is treated as "no trees".
                        if (treeObj == null) {// no trees, Go to home
                            _objPrefs.setFilterPanelShown(false);
                            Intent iHome = new Intent(getApplicationContext(), Home.class);
                            startActivity(iHome);
                            finish();
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else {
                            // The chain only moves on when at least one tree is present.
                            callGetAllTaskConfig();
                        }
                    } else {
                        //There is an issue with Web Service, still has to move
                        _objPrefs.setFilterPanelShown(false);
                        Intent iHome = new Intent(getApplicationContext(), Home.class);
                        startActivity(iHome);
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                } catch (Exception e1) {
                    DiagnosticHelper.writeException(e1);

                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                    GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                            getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

                DiagnosticHelper.writeException(volleyError);

                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();


                GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                        getResources().getString(R.string.server_error));

            }
        });


    }


    /**
     * Fifth step. It refreshes the task configuration table. With data, it starts the
     * notifications request and the background task service. Without data, or with a false status,
     * it goes to Home directly.
     */
    private void callGetAllTaskConfig() {

        WsInvokerSingleton.getInstance().getAllTaskConfiguration(Login.this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("ALL TASKS", result.toString());
                try {

                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {

                        _objPrefs.setTaskConfigSyncTime(result.getString("SyncTime"));

                        // Clears the configuration rows before parsing, in the same way as the
                        // farm and tree steps.
                        _dHelper.deleteTaskConfigTable();


                        TaskConfiguration taskCOnfigObj = TaskConfiguration.parseFromWs(Login.this, result);
                        // A null configuration skips both notifications and the background
                        // service.
                        if (taskCOnfigObj == null) {

                            _objPrefs.setFilterPanelShown(false);

                            Intent iHome = new Intent(getApplicationContext(), Home.class);
                            startActivity(iHome);
                            finish();
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        } else {
                            // The notifications request is asynchronous, so the flags below are
                            // reset and the service is started before that response arrives.
                            callGetAllNotifications();

                            // Both flags are reset immediately before the service starts, so it
                            // begins from a "not running, not done" state.
                            _objPrefs.setAllTasksOperationRunning(false);
                            _objPrefs.setAllTaskDoneFlag(false);
                            // GetAllTaskService runs separately from this activity. It keeps
                            // running after callGetAllNotifications finishes this screen.
                            startService(new Intent(Login.this, GetAllTaskService.class));


                        }
                    } else {
                        _objPrefs.setFilterPanelShown(false);

                        Intent iHome = new Intent(getApplicationContext(), Home.class);
                        startActivity(iHome);
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                } catch (Exception e1) {
                    DiagnosticHelper.writeException(e1);

                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                    GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                            getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

                DiagnosticHelper.writeException(volleyError);

                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();


                GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                        getResources().getString(R.string.server_error));

            }
        });

    }

    /**
     * Fetches all tree tasks and parses them on a separate thread, so parsing does not block the
     * main thread.
     */
    private void callGetAllTreeTasks() {

        WsInvokerSingleton.getInstance().getAllTreeTask(Login.this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("ALL TREE TASKS", result.toString());
                try {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    // With a false status nothing happens: there is no navigation, no dialog
                    // change and no flag change.
                    if (resStatus) {
                        _objPrefs.setTreeTasksSynctime(result.getString("SyncTime"));
                        _objPrefs.setFilterPanelShown(false);

                        // The thread uses the response object from the callback and this activity
                        // as context. Nothing waits for it to finish.
                        new Thread(new Runnable() {
                            // a potentially time consuming task
                            @Override
                            public void run() {

                                try {
                                    TreeTask objTreeTask = TreeTask.parseFromWs(Login.this, result);
                                    if (objTreeTask != null) {
                                        // Both branches set the done flag to true, so a null parse
                                        // result also counts as finished. Only an exception leaves
                                        // the flag unchanged.
                                        _objPrefs.setAllTaskDoneFlag(true);

                                    } else {
                                        _objPrefs.setAllTaskDoneFlag(true);
                                    }

                                } catch (Exception e) {
                                    // Errors on this thread are only printed. The user sees no
                                    // dialog for them.
                                    e.printStackTrace();
                                }


                            }
                        }).start();


                    }
                } catch (Exception e1) {
                    DiagnosticHelper.writeException(e1);

                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                    GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                            getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

                DiagnosticHelper.writeException(volleyError);

                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();


                GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                        getResources().getString(R.string.server_error));

            }
        });

    }

    /**
     * First step of the chain, called after a successful login. It parses eleven reference data
     * sets from a single response and then continues to callGetFarms.
     */
    private void callStartAppData() {

        WsInvokerSingleton.getInstance().getStartupData(Login.this, false, new VolleyCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                Log.e("STARTAPP_DATA", result.toString());
                try {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        // The sync time is read before parsing. If it is missing, the outer catch
                        // handles the error and nothing is parsed.
                        _objPrefs.setStartUpDateSyncTime(result.getString("SyncTime"));
                        try {
                            // The sets are parsed one at a time, in order. If one throws, the sets
                            // before it stay parsed, the rest are skipped, and callGetFarms is
                            // never reached.
                            Task.parseFromWs(Login.this, result);
                            Classification.parseFromWs(Login.this, result);
                            City.parseFromWs(Login.this, result);
                            IrrigationType.parseFromWs(Login.this, result);
                            SoilType.parseFromWs(Login.this, result);
                            Currency.parseFromWs(Login.this, result);
                            Shape.parseFromWs(Login.this, result);
                            Size.parseFromWs(Login.this, result);
                            Color.parseFromWs(Login.this, result);
                            Country.parseFromWs(Login.this, result);
                            ClassificationStage.parseFromWs(Login.this, result);

                            // Farms are requested only after every reference set has parsed
                            // without error.
                            callGetFarms();

                        } catch (Exception e1) {
                            // This inner catch covers parse failures only. Failures reading the
                            // status or sync time go to the outer catch, which shows the same
                            // dialog.
                            DiagnosticHelper.writeException(e1);
                            // hide progress dialog

                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                            GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                                    getResources().getString(R.string.server_error));
                        }

                    } else {
                        // A false status shows the generic server error, not a message from the
                        // response, and the chain ends here.
                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                        GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                                getResources().getString(R.string.server_error));
                    }

                } catch (Exception e1) {
                    DiagnosticHelper.writeException(e1);

                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                    GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                            getResources().getString(R.string.server_error));
                }


            }

            @Override
            public void onError(VolleyError volleyError) {
                DiagnosticHelper.writeException(volleyError);

                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();


                GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                        getResources().getString(R.string.server_error));
            }
        });


    }

    /**
     * Last step of the chain. It stores notifications when the status is true and then opens Home.
     * A false status opens Home as well, but without resetting the filter panel flag.
     */
    private void callGetAllNotifications() {

        WsInvokerSingleton.getInstance().getAllNotifications(Login.this, false, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("NOTIFICATIONS", result.toString());
                try {

                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        _objPrefs.setAllNotificationsSyncTime(result.getString("SyncTime"));

                        // The parsed object is not used afterwards. Only the parse's side effects
                        // matter before Home opens.
                        Notifications objTreeTask = Notifications.parseFromWs(Login.this, result);
                        _objPrefs.setFilterPanelShown(false);

                        Intent iHome = new Intent(getApplicationContext(), Home.class);
                        startActivity(iHome);
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    } else {
                        // This branch goes to Home even when the notification sync failed, so a
                        // failed notification fetch never keeps the user on Login.
                        Intent iHome = new Intent(getApplicationContext(), Home.class);
                        startActivity(iHome);
                        finish();
                        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    }
                } catch (Exception e1) {
                    DiagnosticHelper.writeException(e1);

                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                    GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                            getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

                DiagnosticHelper.writeException(volleyError);

                // hide progress dialog
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();


                // show error dialog
                GenericDialogHelper.oneButtonDialog(Login.this, getResources().getString(R.string.validation),
                        getResources().getString(R.string.server_error));

            }
        });


    }

}
