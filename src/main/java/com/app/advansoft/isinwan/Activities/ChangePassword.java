/*
 * Lets the user change their password and stores the result locally. onCreate applies the saved
 * language, sends analytics hits, sets up the toolbar and binds the three password fields, then
 * handleSubmitButton wires the submit button. On a click the checks run in a fixed order: network,
 * old password against the copy in ISinwanPrefs, a non-empty new password, then a matching
 * confirmation. Only after all four pass is the change request sent, with a please-wait dialog up.
 * On a success status the returned login key and the new password go into prefs and
 * oneButtonDialog shows the server's message, whose dismiss button leads to MyAccount.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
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

import org.json.JSONObject;

public class ChangePassword extends AppCompatActivity {
    private Toolbar _toolBar;
    /**
     * Preferences supply the language flag, user ID and saved password, and receive the new login
     * key and password after a successful change.
     */
    private ISinwanPrefs _objPrefs;
    private EditText _etOldPassword;
    private EditText _etNewPassword;
    private EditText _etConfirmPassword;
    private Dialog dialogSuccess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        _objPrefs = new ISinwanPrefs(this);

        // The locale code comes from the stored language flag: "en" when English is selected,
        // otherwise "ar".
        if(_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en",ChangePassword.this);
        }
        else
        {
            UtilHelper.setLanguage("ar",ChangePassword.this);
        }

        AnalyticsApplication application = (AnalyticsApplication)getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is the heading string resource with " - Android" appended.
        mTracker.setScreenName(getResources().getString(R.string.changepassheading)+ " - Android");
        // Setting "&uid" on the tracker attaches the stored user ID to the hits this tracker sends
        // afterwards, including the two below.
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());



        //Toolbar
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Clears the toolbar's default start and end insets so the custom header layout spans its
        // full width.
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.changepassheading));

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back arrow follows reading direction: a left chevron for English and a right chevron
        // for Arabic.
        if (_objPrefs.getIsEnglishSelected()) {
            Drawable drawableLeft = new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build();
            ivBack.setImageDrawable(drawableLeft);
        } else {
            Drawable drawableBack = new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build();
            ivBack.setImageDrawable(drawableBack);
        }
        // Routes through onBackPressed so the icon and the system back button navigate the same
        // way.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The count badge and bell icon are not used on this screen, so both are hidden.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);



        _etOldPassword=(EditText) findViewById(R.id.etOldPassword);
        _etNewPassword=(EditText) findViewById(R.id.etNewPassword);
        _etConfirmPassword=(EditText) findViewById(R.id.etConfirmPassword);

        // Called last because the click handler reads the three fields bound just above.
        handleSubmitButton();
    }

    @Override
    public void onBackPressed() {
        // Opens MyAccount explicitly and then finishes, so this screen does not stay in the back
        // stack.
        startActivity(new Intent(getApplicationContext(), MyAccount.class));
        finish();
    }
    private void handleSubmitButton(){
        Button btSubmit=(Button) findViewById(R.id.btSubmit);
        // If the layout has no btSubmit, no listener is attached and the form cannot be submitted.
        if(btSubmit!=null){
            btSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Connectivity is checked before any field, so when offline the user sees the
                    // no-network dialog even if the fields are invalid.
                    if(UtilHelper.isNetworkConnected(ChangePassword.this)) {

                        //check entered old password with saved password.
                        String oldPasswordEntered = _etOldPassword.getText().toString().trim();
                        String passwordSaved = _objPrefs.getPassword();
                        // The check is against the locally saved password, not the server. If
                        // getPassword returns null, equals is false and the wrong-old-password
                        // dialog is shown.
                        if (oldPasswordEntered.equals(passwordSaved)) {
                            final String newPassword = _etNewPassword.getText().toString().trim();
                            String confirmPassword = _etConfirmPassword.getText().toString().trim();
                            // Because of the trim, a new password of only spaces becomes "" and is
                            // rejected here.
                            if (!newPassword.equals("")) {
                                // The confirmation must match the trimmed new password exactly,
                                // case included.
                                if (confirmPassword.equals(newPassword)) {


                                    // Shown before the request starts. Both onSuccess and onError
                                    // hide it before anything else.
                                    PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(ChangePassword.this);
                                    // Argument order is new password first, then the old one.
                                    WsInvokerSingleton.getInstance().changePassword(ChangePassword.this,
                                            newPassword,
                                            oldPasswordEntered,
                                            new VolleyCallBack() {
                                                @Override
                                                public void onSuccess(JSONObject result) {
                                                    //Remove please wait dialog
                                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                    try {
                                                        // The status flag picks between the success path and
                                                        // the server-reported failure path. Both read their
                                                        // title and message in the selected language.
                                                        boolean resStatus = UtilHelper.getResponseStatus(result);
                                                        if (resStatus) {

                                                            // The user-account object's login key overwrites the
                                                            // stored one. A missing field makes getJSONObject or
                                                            // getString throw, which the catch below logs, and
                                                            // then no dialog is shown.
                                                            JSONObject objUserAccount = result.getJSONObject(RestKeys.FIELD_USER_ACCOUNT);
                                                            String loginkey = String.valueOf(objUserAccount.getString(RestKeys.PARAM_LOGIN_KEY));
                                                            _objPrefs.setLoginKey(loginkey);
                                                            //Save new password
                                                            _objPrefs.setPassword(_etNewPassword.getText().toString().trim());
                                                            // Success uses this activity's own dialog, which
                                                            // returns to MyAccount on dismiss. The failure
                                                            // branch uses GenericDialogHelper instead.
                                                            if (_objPrefs.getIsEnglishSelected()) {
                                                                //success
                                                                oneButtonDialog(result.getString(RestKeys.RES_TITLE_EN),
                                                                        result.getString(RestKeys.RES_MSG_EN));
                                                            } else {
                                                                //success
                                                                oneButtonDialog(result.getString(RestKeys.RES_TITLE_AR),
                                                                        result.getString(RestKeys.RES_MSG_AR));
                                                            }

                                                        } else {
                                                            //Request failed error from server.
                                                            if (_objPrefs.getIsEnglishSelected()) {
                                                                GenericDialogHelper.oneButtonDialog(ChangePassword.this,
                                                                        result.getString(RestKeys.RES_TITLE_EN),
                                                                        result.getString(RestKeys.RES_MSG_EN));
                                                            } else {
                                                                GenericDialogHelper.oneButtonDialog(ChangePassword.this,
                                                                        result.getString(RestKeys.RES_TITLE_AR),
                                                                        result.getString(RestKeys.RES_MSG_AR));
                                                            }
                                                        }

                                                    } catch (Exception e) {
                                                        // Any parse error is logged, and the please-wait
                                                        // dialog is already hidden at this point.
                                                        DiagnosticHelper.writeException(e);
                                                    }
                                                }

                                                @Override
                                                public void onError(VolleyError volleyError) {
                                                    // Transport-level failures show a generic
                                                    // server-error message from local resources, since
                                                    // there is no server text to display.
                                                    volleyError.printStackTrace();
                                                    //Remove please wait dialog
                                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                    GenericDialogHelper.oneButtonDialog(ChangePassword.this,
                                                            getResources().getString(R.string.validation),
                                                            getResources().getString(R.string.server_error));
                                                }
                                            });


                                } else {
                                    // The new and confirm fields differ after trimming.
                                    GenericDialogHelper.oneButtonDialog(ChangePassword.this,
                                            getResources().getString(R.string.validation),
                                            getResources().getString(R.string.pass_mismatch));
                                }
                            } else {
                                // The new password is empty after trimming.
                                GenericDialogHelper.oneButtonDialog(ChangePassword.this,
                                        getResources().getString(R.string.validation),
                                        getResources().getString(R.string.new_pass_enter));
                            }
                        } else {
                            // The old password typed does not equal the saved one.
                            GenericDialogHelper.oneButtonDialog(ChangePassword.this,
                                    getResources().getString(R.string.validation),
                                    getResources().getString(R.string.error_wrong_old_password));
                        }
                    }
                    else
                    {
                        // Shown when UtilHelper reports no network connection. No request is made.
                        GenericDialogHelper.oneButtonDialog(ChangePassword.this,
                                getResources().getString(R.string.no_network_title),
                                getResources().getString(R.string.no_network_msg));
                    }
                }
            });
        }
    }

    /**
     * Reuses the delete-confirmation layout with its yes area hidden, leaving one "dismiss"
     * button. Here it is used only after a successful change.
     */
    public void oneButtonDialog(String title, String message) {
        // Entry and exit are logged around the body, and the exit is logged even when an exception
        // is caught.
        DiagnosticHelper.writeMemberEntry();
        try {
            final Dialog oneButtonDialog = new Dialog(this);
            oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            oneButtonDialog.setContentView(R.layout.dialog_del_confirm);

            TextView tvtitle = (TextView) oneButtonDialog.findViewById(R.id.tvtitle);
            tvtitle.setText(title);

            TextView tvMsg = (TextView) oneButtonDialog.findViewById(R.id.tvMsg);
            tvMsg.setText(message);

            RelativeLayout rlYes = (RelativeLayout) oneButtonDialog.findViewById(R.id.rlYes);
            // Hiding the yes container leaves btNo as the only action.
            rlYes.setVisibility(View.GONE);

            Button btNo = (Button) oneButtonDialog.findViewById(R.id.btNo);
            btNo.setText(getResources().getString(R.string.dismiss));
            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oneButtonDialog.dismiss();
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MyAccount in
                    // the task, and finish removes this one.
                    startActivity(new Intent(getApplicationContext(), MyAccount.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    finish();
                }
            });
            // The animation style is set on the window attributes before show so that it applies
            // when the dialog appears.
            oneButtonDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            oneButtonDialog.show();

        } catch (Exception e) {
            // If building the dialog fails, for example because a view is missing from the layout,
            // the error is logged and no dialog appears.
            DiagnosticHelper.writeException(e);
        }
        DiagnosticHelper.writeMemberExit();
    }
}
