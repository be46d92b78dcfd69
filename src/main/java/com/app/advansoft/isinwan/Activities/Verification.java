/*
 * Completes a password reset: the user enters the verification code sent earlier and types a new
 * password twice, and the screen sends them through WsInvokerSingleton.resetPassword. onCreate
 * applies the saved language, records an analytics screen view and builds the toolbar. It then
 * finds the three EditText fields before wiring the submit and resend buttons, because both
 * handlers read those fields. Submit checks the input on the device and shows a one-button dialog
 * for the first check that fails. A successful server reply opens showSuccessDialog, whose button
 * moves on to Login; resend repeats the forgot-password request from values saved under the
 * "ForgotPassword" preferences, and back returns to ForgotPassword.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

public class Verification extends AppCompatActivity {
    private Toolbar _toolBar;
    private ISinwanPrefs _objPrefs;
    /**
     * Kept in a field so the dismiss button's listener can close it; each call to
     * showSuccessDialog replaces it with a new instance.
     */
    private Dialog dialogSuccess;

    private EditText _etVerificationCode;
    private EditText _etNewPassword;
    private EditText _etConfirmPassword;
    private String username = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _objPrefs = new ISinwanPrefs(this);
        // Preferences are read first because the language flag sets the locale before the layout
        // is inflated and before any string resource below is looked up. The same flag later picks
        // the English or Arabic text from server responses.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }

        setContentView(R.layout.activity_verification);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is the localized verification title plus " - Android", so it differs by
        // selected language. The user ID from preferences is set as the uid field before either
        // hit is sent.
        mTracker.setScreenName(getResources().getString(R.string.verification) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // This UX event is sent on every run of onCreate, including when the activity is
        // recreated.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Zeroing the toolbar's start and end content insets lets the custom heading and icon
        // views use its full width.
        _toolBar.setContentInsetsAbsolute(0, 0);


        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.verification));

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left for English and right for Arabic, so it follows the reading
        // direction of the selected language.
        if (_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        } else {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        }
        // The toolbar icon calls onBackPressed, so it and the system back key both lead to
        // ForgotPassword.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The count badge and bell icon from the shared toolbar layout are hidden on this screen.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        _etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);
        _etNewPassword = (EditText) findViewById(R.id.etNewPassword);
        _etConfirmPassword = (EditText) findViewById(R.id.etConfirmPassword);

        username = _objPrefs.getUserName();
        // The handlers are attached only after the EditText fields are assigned, because their
        // listeners read those fields when clicked.
        handleSubmitButton();
        handleResendButton();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply pop this activity: it starts ForgotPassword explicitly and finishes
        // this one, so the user lands on the request screen whatever the back stack holds.
        startActivity(new Intent(getApplicationContext(), ForgotPassword.class));
        finish();
    }

    private void handleSubmitButton() {
        Button btSubmit = (Button) findViewById(R.id.btSubmit);
        // If the layout has no btSubmit, submission is left unwired and nothing throws.
        if (btSubmit != null) {
            btSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in a fixed order and stop at the first failure, each with its own
                    // message: network, code, new password, confirmation, then equality. Example:
                    // with code "1234", new password "abc" and confirmation "abd", the first four
                    // checks pass and the mismatch branch runs.
                    if (UtilHelper.isNetworkConnected(Verification.this)) {
                        // All inputs are trimmed, so entries made only of spaces count as empty.
                        // Leading or trailing spaces are never sent as part of the code or the
                        // password.
                        String code = _etVerificationCode.getText().toString().trim();
                        String userName = _objPrefs.getUserName();
                        if (code.length() > 0) {
                            String newPassword = _etNewPassword.getText().toString().trim();
                            String confirmPassword = _etConfirmPassword.getText().toString().trim();
                            if (!newPassword.equals("")) {
                                if (!confirmPassword.equals("")) {
                                    // The comparison is exact and case-sensitive after trimming,
                                    // so "Abc" and "abc" count as a mismatch.
                                    if (confirmPassword.equals(newPassword)) {

                                        // Both callbacks hide this wait dialog before doing
                                        // anything else, so an error while reading the reply
                                        // cannot leave it on screen.
                                        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(Verification.this);
                                        WsInvokerSingleton.getInstance().resetPassword(Verification.this,
                                                userName,
                                                newPassword,
                                                code,
                                                new VolleyCallBack() {
                                            @Override
                                            public void onSuccess(JSONObject result) {
                                                Log.e("RESET PASSWORD", result.toString());
                                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                try {
                                                    // A success status opens the dialog that leads to
                                                    // Login. Any other status keeps the user here and
                                                    // only shows the server's own title and message.
                                                    boolean resStatus = UtilHelper.getResponseStatus(result);
                                                    if (resStatus) {
                                                        // The title and message keys are chosen by the
                                                        // current language flag, so the server reply must
                                                        // carry both English and Arabic variants for either
                                                        // setting.
                                                        if (_objPrefs.getIsEnglishSelected()) {
                                                            showSuccessDialog(result.getString(RestKeys.RES_TITLE_EN),
                                                                    result.getString(RestKeys.RES_MSG_EN));
                                                        } else {
                                                            showSuccessDialog(result.getString(RestKeys.RES_TITLE_AR),
                                                                    result.getString(RestKeys.RES_MSG_AR));
                                                        }
                                                    } else {
                                                        if (_objPrefs.getIsEnglishSelected()) {
                                                            GenericDialogHelper.oneButtonDialog(Verification.this,
                                                                    result.getString(RestKeys.RES_TITLE_EN),
                                                                    result.getString(RestKeys.RES_MSG_EN));
                                                        } else {
                                                            GenericDialogHelper.oneButtonDialog(Verification.this,
                                                                    result.getString(RestKeys.RES_TITLE_AR),
                                                                    result.getString(RestKeys.RES_MSG_AR));
                                                        }
                                                    }
                                                } catch (Exception e) {
                                                    // A missing title or message key, or any other
                                                    // failure while reading the reply, is written to
                                                    // diagnostics and no dialog is shown.
                                                    DiagnosticHelper.writeException(e);
                                                }
                                            }

                                            @Override
                                            public void onError(VolleyError volleyError) {
                                                volleyError.printStackTrace();
                                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                // Transport failures show the generic server-error
                                                // text rather than any server message. The entered
                                                // code and passwords are kept for a retry.
                                                GenericDialogHelper.oneButtonDialog(Verification.this,
                                                        getResources().getString(R.string.validation),
                                                        getResources().getString(R.string.server_error));
                                            }
                                        });
                                    } else {
                                        // On a mismatch both password fields are cleared so the
                                        // user types the pair again, while the verification code
                                        // stays in place.
                                        _etNewPassword.setText("");
                                        _etConfirmPassword.setText("");
                                        GenericDialogHelper.oneButtonDialog(Verification.this,
                                                getResources().getString(R.string.validation),
                                                getResources().getString(R.string.current_pass_mismatch));
                                    }
                                } else {
                                    GenericDialogHelper.oneButtonDialog(Verification.this,
                                            getResources().getString(R.string.validation),
                                            getResources().getString(R.string.confirm_password_field));
                                }
                            } else {
                                GenericDialogHelper.oneButtonDialog(Verification.this,
                                        getResources().getString(R.string.validation),
                                        getResources().getString(R.string.password_field));
                            }

                        } else {
                            GenericDialogHelper.oneButtonDialog(Verification.this,
                                    getResources().getString(R.string.validation),
                                    getResources().getString(R.string.enter_verification_code));
                        }
                    } else {
                        // Without a connection no request is sent and none of the fields are
                        // changed.
                        GenericDialogHelper.oneButtonDialog(Verification.this,
                                getResources().getString(R.string.no_network_title),
                                getResources().getString(R.string.no_network_msg));
                    }
                }
            });
        }
    }

    private void showSuccessDialog(String title,String msg) {
        // A new dialog is built on each call from the shared dialog_del_confirm layout and used as
        // a single-button notice.
        dialogSuccess = new Dialog(this);
        dialogSuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSuccess.setContentView(R.layout.dialog_del_confirm);
        TextView tvtitle = (TextView) dialogSuccess.findViewById(R.id.tvtitle);
        tvtitle.setText(title);

        TextView tvMsg = (TextView) dialogSuccess.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);

        RelativeLayout rl_yes = (RelativeLayout) dialogSuccess.findViewById(R.id.rlYes);
        // The yes container is hidden and the no button is relabelled as dismiss, which leaves
        // exactly one button.
        rl_yes.setVisibility(View.GONE);

        Button rl_no = (Button) dialogSuccess.findViewById(R.id.btNo);
        rl_no.setText(getResources().getString(R.string.dismiss));
        rl_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so it does not outlive its
                // window.
                dialogSuccess.dismiss();
                // Moving to Login and finishing this activity takes it off the back stack, so back
                // from Login does not return here.
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();

            }
        });
        dialogSuccess.show();
    }

    private void handleResendButton() {
        Button btResend = (Button) findViewById(R.id.btResend);
        if (btResend != null) {
            btResend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UtilHelper.isNetworkConnected(Verification.this)) {
                        // Mode 0 opens the ForgotPassword preferences privately. Each of the user
                        // name, mobile number and email falls back to an empty string when it is
                        // absent, so the request repeats whatever the earlier screen stored.
                        SharedPreferences pref = getSharedPreferences("ForgotPassword", 0);
                        String userName = pref.getString("userName", "");
                        String mobileNo = pref.getString("mobileNo", "");
                        String email = pref.getString("email", "");
                        // The wait dialog is hidden first in both callbacks below.
                        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(Verification.this);
                        WsInvokerSingleton.getInstance().forgotPassword(Verification.this,
                                userName,
                                mobileNo,
                                email,
                                new VolleyCallBack() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        Log.e("RESEND CODE", result.toString());
                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                        try {
                                            // The server's title and message are shown whatever
                                            // its status, so success and failure both appear as a
                                            // plain dialog and the user stays on this screen.
                                            if (_objPrefs.getIsEnglishSelected()) {
                                                GenericDialogHelper.oneButtonDialog(Verification.this,
                                                        result.getString(RestKeys.RES_TITLE_EN),
                                                        result.getString(RestKeys.RES_MSG_EN));
                                            } else {
                                                GenericDialogHelper.oneButtonDialog(Verification.this,
                                                        result.getString(RestKeys.RES_TITLE_AR),
                                                        result.getString(RestKeys.RES_MSG_AR));
                                            }
                                        } catch (Exception e) {
                                            // A reply that lacks the needed keys is logged to
                                            // diagnostics, and the user sees nothing after the
                                            // wait dialog closes.
                                            DiagnosticHelper.writeException(e);
                                        }
                                    }

                                    @Override
                                    public void onError(VolleyError volleyError) {
                                        // Transport errors show the generic server-error text, and
                                        // the stored request values are left unchanged for another
                                        // tap.
                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                        volleyError.printStackTrace();
                                        GenericDialogHelper.oneButtonDialog(Verification.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                    }
                                });
                    } else {
                        // With no connection nothing is read from preferences and no request is
                        // sent.
                        GenericDialogHelper.oneButtonDialog(Verification.this,
                                getResources().getString(R.string.no_network_title),
                                getResources().getString(R.string.no_network_msg));
                    }
                }
            });
        }
    }
}
