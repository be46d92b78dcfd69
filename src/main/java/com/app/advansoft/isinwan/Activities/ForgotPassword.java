/*
 * Runs the forgot-password screen: the user enters a username and picks, with the _spInfoSend
 * spinner, whether the one-time code goes to a mobile number or to an email address. The spinner
 * listener switches the input field and the dialing-code spinner between the two modes and records
 * the choice in _blIsMobile. DialingCodeAdapter fills the dialing-code spinner from the country
 * table and writes the selected code into _dialingCode as it draws. The submit handler checks, in
 * order, the network, the username and then the input for the chosen mode. It then saves the
 * values to the ForgotPassword shared preferences and calls WsInvokerSingleton.forgotPassword; a
 * success status opens Verification, and any failure shows a one-button dialog.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.R;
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

import org.json.JSONObject;

/**
 * Display the Forgot Password Screen
 * Accept username and either mobile no. or email address to send OTP
 * User will receive OTP on selected method and screen will navigate to Verification Screen
 */

public class ForgotPassword extends AppCompatActivity {

    /**
     * Mode spinner; its selected text is compared with the send_info_on_mobile string, and any
     * other entry is treated as email.
     */
    private Spinner _spInfoSend;
    /**
     * Holds either the phone number or the email address, depending on _blIsMobile; the mode
     * listener swaps its input type and hint and clears it.
     */
    private EditText _etInfoSendType;
    private Toolbar _toolBar;
    private EditText _etUsername;
    private Spinner spDialingCode;

    /**
     * Supplies the country list with dialing codes that fills spDialingCode.
     */
    private DatabaseHelper _dHelper;

    /**
     * Request values; the submit handler fills exactly one of mobileNo and email and sends the
     * other as an empty string.
     */
    private String mobileNo = "";
    private String email = "";
    private Dialog dialogSuccess;

    /**
     * Country list shared with DialingCodeAdapter, which indexes it directly in getView and
     * getDropDownView.
     */
    private List<Country> _lsCountry;

    private ISinwanPrefs _objPrefs;

    private boolean _blNothingSelected = true;
    /**
     * True for mobile mode and false for email; it starts true so the screen opens in phone entry,
     * matching the TYPE_CLASS_PHONE input type set in onCreate.
     */
    private boolean _blIsMobile = true;


    /**
     * Dialing code of the current spDialingCode selection, written by DialingCodeAdapter.getView;
     * it stays 0 until the spinner has drawn, and while it is 0 or less the submit handler rejects
     * a mobile request.
     */
    private int _dialingCode = 0;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        _dHelper = new DatabaseHelper(this);
        _objPrefs = new ISinwanPrefs(this);

        /** Get Language data **/
        if (_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en", this);
        else
            UtilHelper.setLanguage("ar", this);

        // Inflated only after UtilHelper.setLanguage has run for the stored language choice.
        setContentView(R.layout.activity_forgot_password);

        _spInfoSend = (Spinner) findViewById(R.id.spInfoSend);
        _etInfoSendType = (EditText) findViewById(R.id.etInfoSendType);
        _spInfoSend= (Spinner) findViewById(R.id.spInfoSend);
        _etUsername = (EditText) findViewById(R.id.etUsername);
        spDialingCode= (Spinner) findViewById(R.id.spDialingCode);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // The screen name is the localized heading plus " - Android", and the stored user id is
        // attached as &uid to both the screen-view hit and the event hit sent below.
        mTracker.setScreenName(getResources().getString(R.string.headingForgotPassword)+" - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        /**
         * Setup Toolbar
         **/
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.headingForgotPassword));

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // English uses a left chevron and Arabic a right one, so the back arrow points toward the
        // start side of the reading direction.
        if (_objPrefs.getIsEnglishSelected())
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_left).iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        else
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_right).iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // The counter and bell icons of the shared toolbar layout play no part on this screen, so
        // both are hidden.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        final ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        /* Start of implementation for setting Entry Types*/
        //if the mobile is selected, show dialing codes. Else, hide it
        _etInfoSendType.setInputType(InputType.TYPE_CLASS_PHONE);
        // Every selection clears the field, so switching modes throws away what was typed;
        // mobileNo and email are read from the cleared field here and are therefore empty until
        // submit fills them again.
        _spInfoSend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                /* This function invokes whenever an entry from the spinner is selected */
                _blNothingSelected = false;
                String typeSelected = _spInfoSend.getSelectedItem().toString();

                if (typeSelected.equals(getResources().getString(R.string.send_info_on_mobile))){
                    //phone no. selected
                    _blIsMobile = true;
                    spDialingCode.setVisibility(View.VISIBLE);
                    _etInfoSendType.setInputType(InputType.TYPE_CLASS_PHONE);
                    _etInfoSendType.setHint(getResources().getString(R.string.hintMobileNumber));
                    _etInfoSendType.setText("");
                    mobileNo=_etInfoSendType.getText().toString().trim();
                    email="";
                }else{
                    //email address
                    _blIsMobile = false;
                    spDialingCode.setVisibility(View.GONE);
                    _etInfoSendType.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    _etInfoSendType.setHint(getResources().getString(R.string.hintEnterEmailAddress));
                    _etInfoSendType.setText("");
                    email=_etInfoSendType.getText().toString().trim();
                    mobileNo="";
                }
            }

            // With no selection, the screen falls back to the same mobile setup that
            // onItemSelected applies.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                /* This function is by default select phone no */
                _blNothingSelected = true;

                _blIsMobile = true;
                spDialingCode.setVisibility(View.VISIBLE);
                _etInfoSendType.setInputType(InputType.TYPE_CLASS_PHONE);
                _etInfoSendType.setHint(getResources().getString(R.string.hintMobileNumber));
                _etInfoSendType.setText("");
                mobileNo=_etInfoSendType.getText().toString().trim();
                email="";

            }
        });

        // The adapter receives the same list object as _lsCountry, so its getCount and getItem
        // work on the rows that getView indexes.
        _lsCountry =_dHelper.getAllCountryWithDialingCode();
        final DialingCodeAdapter adpDialingCode= new DialingCodeAdapter(ForgotPassword.this, R.layout.spinner_item, _lsCountry);
        spDialingCode.setAdapter(adpDialingCode);
        adpDialingCode.notifyDataSetChanged();

        // Called last so that every view and field the click handler reads is already set.
        handleSubmitButton();
    }

    @Override
    public void onBackPressed() {
        //Return to the Login Page
        startActivity(new Intent(getApplicationContext(), Login.class));
        // Finishing after starting Login takes this screen off the back stack, so back never
        // returns to it.
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);

    }
    /**
     * Wires btSubmit; each click validates the input and sends one forgotPassword request, and
     * nothing further happens until the user fixes the input and clicks again.
     */
    private void handleSubmitButton() {
        Button btSubmit = (Button) findViewById(R.id.btSubmit);

        if (btSubmit != null)
            btSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*Check if the Device if connected to Network*/
                    if (UtilHelper.isNetworkConnected(ForgotPassword.this)) {
                        // The username is trimmed; an empty or blank name stops the request with
                        // the all_fields_error dialog before any mode-specific check.
                        final String userName = _etUsername.getText().toString().trim();
                        String infoMode= _etInfoSendType.getText().toString().trim();
                        if (userName.length() > 0) {
                            /* Authenticate the details**/
                            if (_blIsMobile){
                                // Mobile mode needs a dialing code above 0 and then a non-empty
                                // number, and each missing piece shows its own validation dialog.
                                if (_dialingCode>0){
                                    if (infoMode.length() > 0) {
                                        //setting mobile number
                                        mobileNo=infoMode;
                                        email="";

                                        //handling leading zeros
                                        if (mobileNo.startsWith("0")){
                                            // Only the first character is dropped. With
                                            // _dialingCode 971, "0501234567" becomes
                                            // "971-501234567", and "501234567" gives the same
                                            // result through the else branch.
                                            mobileNo=mobileNo.substring(1);
                                            mobileNo = String.valueOf(_dialingCode) + "-" + mobileNo;
                                        }else {
                                            mobileNo = String.valueOf(_dialingCode) + "-" + mobileNo;
                                        }

                                        // The wait dialog goes up before the request, and both
                                        // onSuccess and onError hide it.
                                        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(ForgotPassword.this);

                                        // Mode 0 is MODE_PRIVATE; commit writes synchronously, so
                                        // the username, the prefixed number and the empty email
                                        // are stored before the request starts.
                                        SharedPreferences sharedPreferences = getSharedPreferences("ForgotPassword", 0);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putString("userName", userName);
                                        editor.putString("mobileNo", mobileNo);
                                        editor.putString("email", email);
                                        editor.commit();

                                        // The formatted number, not the raw field text, is sent,
                                        // together with an empty email.
                                        WsInvokerSingleton.getInstance().forgotPassword(ForgotPassword.this, userName, mobileNo,email, new VolleyCallBack() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                Log.e("forgotPassword", result.toString());
                                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                                                try{
                                                    // The response status alone decides between going on
                                                    // to Verification and showing the server's message.
                                                    boolean resStatus = UtilHelper.getResponseStatus(result);
                                                    if(resStatus){
                                                        // The username is saved to the app preferences
                                                        // before this screen closes.
                                                        _objPrefs.setUserName(userName);
                                                        //Invoke the Verification Screen
                                                        startActivity(new Intent(getApplicationContext(), Verification.class));
                                                        finish();
                                                        overridePendingTransition(R.anim.enter, R.anim.exit);
                                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                    }else {
                                                        //Display error message
                                                        if (_objPrefs.getIsEnglishSelected()) {
                                                            // The dialog title and message come from the
                                                            // response, using the English or Arabic keys that
                                                            // match the stored language.
                                                            GenericDialogHelper.oneButtonDialog(
                                                                    ForgotPassword.this,
                                                                    result.getString(RestKeys.RES_TITLE_EN),
                                                                    result.getString(RestKeys.RES_MSG_EN)
                                                            );
                                                        }
                                                        else
                                                            GenericDialogHelper.oneButtonDialog(
                                                                    ForgotPassword.this,
                                                                    result.getString(RestKeys.RES_TITLE_AR),
                                                                    result.getString(RestKeys.RES_MSG_AR)
                                                            );

                                                    }

                                                }catch (Exception e){
                                                    // A JSON read failure here, such as a missing title
                                                    // or message key, is passed to DiagnosticHelper and
                                                    // no dialog is shown.
                                                    DiagnosticHelper.writeException(e);
                                                }

                                            }

                                            @Override
                                            public void onError(VolleyError volleyError) {
                                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                // A network or server failure hides the wait
                                                // dialog and tells the user.
                                                volleyError.printStackTrace();
                                                GenericDialogHelper.oneButtonDialog(ForgotPassword.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                            }
                                        });
                                    }else{
                                        // Shown when a dialing code is set but the number field is
                                        // empty after trimming.
                                        GenericDialogHelper.oneButtonDialog(ForgotPassword.this,getResources().getString(R.string.validation),getResources().getString(R.string.invalid_mobile_number));
                                    }
                                }else {
                                    // Shown while _dialingCode is 0 or less, before the number
                                    // itself is checked.
                                    GenericDialogHelper.oneButtonDialog(ForgotPassword.this,getResources().getString(R.string.validation),getResources().getString(R.string.country_code_select));
                                }
                            }else {
                                // Email mode hands the trimmed text to UtilHelper.isValidEmail;
                                // only when it returns true does the wait dialog appear and the
                                // request go out.
                                if (UtilHelper.isValidEmail(infoMode)){
                                    //setting email

                                    PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(ForgotPassword.this);

                                    // The email is sent as typed, with no reformatting, and
                                    // mobileNo is blanked so that the request carries only one
                                    // contact method.
                                    email=infoMode;
                                    mobileNo="";
                                    SharedPreferences sharedPreferences = getSharedPreferences("ForgotPassword", 0);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("userName", userName);
                                    editor.putString("mobileNo", mobileNo);
                                    editor.putString("email", email);
                                    editor.commit();

                                    // Same request as in the mobile branch, with an empty mobile
                                    // number and the email filled in.
                                    WsInvokerSingleton.getInstance().forgotPassword(ForgotPassword.this, userName,mobileNo, email, new VolleyCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject result) {
                                            Log.e("forgotPassword", result.toString());
                                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                                            try{
                                                boolean resStatus = UtilHelper.getResponseStatus(result);
                                                // On success the username is stored and Verification
                                                // opens, just as in the mobile branch.
                                                if(resStatus){
                                                    _objPrefs.setUserName(userName);
                                                    //Invoke the Verification Screen
                                                    startActivity(new Intent(getApplicationContext(), Verification.class));
                                                    finish();
                                                    overridePendingTransition(R.anim.enter, R.anim.exit);
                                                }else {
                                                    //Display error message
                                                    if (_objPrefs.getIsEnglishSelected()) {
                                                        GenericDialogHelper.oneButtonDialog(
                                                                ForgotPassword.this,
                                                                result.getString(RestKeys.RES_TITLE_EN),
                                                                result.getString(RestKeys.RES_MSG_EN)
                                                        );
                                                    }
                                                    else
                                                        GenericDialogHelper.oneButtonDialog(
                                                                ForgotPassword.this,
                                                                result.getString(RestKeys.RES_TITLE_AR),
                                                                result.getString(RestKeys.RES_MSG_AR)
                                                        );

                                                }

                                            }catch (Exception e){
                                                DiagnosticHelper.writeException(e);
                                            }

                                        }

                                        @Override
                                        public void onError(VolleyError volleyError) {
                                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                            volleyError.printStackTrace();
                                            GenericDialogHelper.oneButtonDialog(ForgotPassword.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                        }
                                    });
                                }else{
                                    // Shown when isValidEmail rejects the text, so no request is
                                    // made.
                                    GenericDialogHelper.oneButtonDialog(ForgotPassword.this,getResources().getString(R.string.validation),getResources().getString(R.string.invalid_email));
                                }
                            }


                        } else {
                            // An empty username blocks both modes.
                            GenericDialogHelper.oneButtonDialog(ForgotPassword.this,getResources().getString(R.string.validation),getResources().getString(R.string.all_fields_error));
                        }

                    } else {
                        // With no connection, nothing is validated or sent.
                        GenericDialogHelper.oneButtonDialog(ForgotPassword.this,getResources().getString(R.string.no_network_title),getResources().getString(R.string.no_network_msg));
                    }
                }
            });

    }


    /**
     * Spinner adapter over Country rows: the closed spinner shows only the dialing code, the
     * dropdown shows the country name plus the code, and drawing the closed view also updates
     * _dialingCode.
     */
    public class DialingCodeAdapter extends ArrayAdapter<Country> {
        private Context context;
        private List<Country> values;
        LayoutInflater inflator;

        public DialingCodeAdapter(Context context, int textViewResourceId,
                                  List<Country> values) {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
            inflator = (LayoutInflater) LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts the list passed in, which in this screen is _lsCountry.
            return values.size();
        }

        @Override
        public Country getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and convertView is not reused.
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);

            if (_objPrefs.getIsEnglishSelected()) {
                // Both language branches show just the numeric dialing code.
                label.setText(String.valueOf(_lsCountry.get(position).DialingCode));
            }else{
                label.setText(String.valueOf(_lsCountry.get(position).DialingCode));
            }

            // The row at position 0 is drawn in the lighter txt_black_light color, and every other
            // row in black.
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(ForgotPassword.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }

            /* Store the selected dialing code */
            _dialingCode = _lsCountry.get(spDialingCode.getSelectedItemPosition()).DialingCode;

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Dropdown rows show the country name in the stored language, followed by its dialing
            // code, e.g. a name, a space, then the code.
            final View view = inflator.inflate(R.layout.spinner_item, null);
            final TextView label = (TextView) view.findViewById(R.id.tvName);
            if(_objPrefs.getIsEnglishSelected())
                label.setText(_lsCountry.get(position).CountryNameEN +" "+_lsCountry.get(position).DialingCode);
            else
                label.setText(_lsCountry.get(position).CountryNameAR +" "+_lsCountry.get(position).DialingCode);

            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(ForgotPassword.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }

            return view;
        }


    }
}
