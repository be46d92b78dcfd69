/*
 * Confirms a newly registered account: the user types the code received during sign-up, and the
 * screen sends it with the stored user ID through WsInvokerSingleton.verifyUSerAccount. onCreate
 * applies the saved language, logs an analytics screen view and sets up the toolbar. It then
 * caches the user ID from ISinwanPrefs and only after that wires the submit and resend buttons. A
 * successful verification opens showSuccessDialog, whose button opens Login with the activities
 * above it cleared; resend asks the server for a new code, and back returns to Signup.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Intent;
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

public class Verification_Signup extends AppCompatActivity {
    private Toolbar _toolBar;
    private ISinwanPrefs _objPrefs;
    private EditText _etVerificationCode;
    /**
     * Cached from ISinwanPrefs in onCreate and sent by submit; resend reads the ID from
     * preferences again at tap time.
     */
    private String userID = "";
    /**
     * Kept in a field so the button listener inside showSuccessDialog can dismiss the instance
     * that is currently shown.
     */
    private Dialog _dialogSuccess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _objPrefs = new ISinwanPrefs(this);
        // The locale is chosen before setContentView and before the string lookups below, so the
        // layout and screen name use the saved language.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }

        setContentView(R.layout.verification_signup);
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is the localized verify-mobile title plus " - Android", tagged with the
        // user ID from preferences.
        mTracker.setScreenName(getResources().getString(R.string.verify_mobile) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sent on every run of onCreate, with the same category and action as on the
        // password-reset screen.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);


        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.verify_mobile));

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        if (_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        } else {
            // The chevron points right when Arabic is selected, matching right-to-left reading.
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        }
        // The toolbar icon shares onBackPressed with the system back key, so both lead to Signup.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The shared toolbar's count badge and bell icon are not used on this screen.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        _etVerificationCode = (EditText) findViewById(R.id.etVerificationCode);

        // Read once, before handleSubmitButton runs. An ID written to preferences after onCreate
        // is used by resend but not by submit.
        userID = _objPrefs.getUserID();
        handleSubmitButton();
        handleResendButton();
    }

    @Override
    public void onBackPressed() {
        // Back starts Signup explicitly and finishes this activity, rather than returning to
        // whatever is below it on the stack.
        startActivity(new Intent(getApplicationContext(), Signup.class));
        finish();
    }

    private void handleSubmitButton() {
        Button btSubmit = (Button) findViewById(R.id.btSubmit);
        if (btSubmit != null) {
            btSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two checks, in order: connection first, then a non-empty code; each failure
                    // shows its own dialog and sends nothing.
                    if (UtilHelper.isNetworkConnected(Verification_Signup.this)) {
                        // Trimming means a code made only of spaces counts as empty, and spaces
                        // around a pasted code are not sent.
                        String code = _etVerificationCode.getText().toString().trim();
                        if (code.length() > 0) {
                            // Both callbacks hide this wait dialog first, so a reply that cannot
                            // be parsed still clears it.
                            PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(Verification_Signup.this);
                            WsInvokerSingleton.getInstance().verifyUSerAccount(Verification_Signup.this,
                                    userID,
                                    code,
                                    new VolleyCallBack() {
                                        @Override
                                        public void onSuccess(JSONObject result) {
                                            Log.e("VERIFY ACC:", result.toString());
                                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                            try {
                                                // Only a success status leads to the dialog that
                                                // moves on to Login. Any other status shows the
                                                // server's text, and the user can correct the code
                                                // here.
                                                boolean resStatus = UtilHelper.getResponseStatus(result);
                                                if (resStatus) {
                                                    // The English or Arabic title and message keys are
                                                    // picked by the language flag, so the reply must
                                                    // contain the pair for the current setting.
                                                    if (_objPrefs.getIsEnglishSelected()) {
                                                        showSuccessDialog(result.getString(RestKeys.RES_TITLE_EN),
                                                                result.getString(RestKeys.RES_MSG_EN));
                                                    } else {
                                                        showSuccessDialog(result.getString(RestKeys.RES_TITLE_AR),
                                                                result.getString(RestKeys.RES_MSG_AR));
                                                    }
                                                } else {
                                                    if (_objPrefs.getIsEnglishSelected()) {
                                                        GenericDialogHelper.oneButtonDialog(Verification_Signup.this,
                                                                result.getString(RestKeys.RES_TITLE_EN),
                                                                result.getString(RestKeys.RES_MSG_EN));
                                                    } else {
                                                        GenericDialogHelper.oneButtonDialog(Verification_Signup.this,
                                                                result.getString(RestKeys.RES_TITLE_AR),
                                                                result.getString(RestKeys.RES_MSG_AR));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // Missing keys or any other error while handling the
                                                // reply is written to diagnostics, and no dialog
                                                // appears.
                                                DiagnosticHelper.writeException(e);
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError volleyError) {
                                            // On a transport error the wait dialog is dismissed,
                                            // the user told, and the user stays on this screen.
                                            volleyError.printStackTrace();
                                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                            GenericDialogHelper.oneButtonDialog(Verification_Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));

                                        }
                                    });
                        } else {
                            // An empty code is caught on the device and never sent.
                            GenericDialogHelper.oneButtonDialog(Verification_Signup.this,
                                    getResources().getString(R.string.validation),
                                    getResources().getString(R.string.enter_verification_code));
                        }
                    } else {
                        // Without a connection the typed code is left in place for a later tap.
                        GenericDialogHelper.oneButtonDialog(Verification_Signup.this,
                                getResources().getString(R.string.no_network_title),
                                getResources().getString(R.string.no_network_msg));
                    }
                }
            });
        }
    }

    private void handleResendButton() {
        Button btResend = (Button) findViewById(R.id.btResend);
        if (btResend != null) {
            btResend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap sends a new request, with the wait dialog shown first.
                    PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(Verification_Signup.this);
                    // This local variable shadows the field and is read from preferences at tap
                    // time.
                    String userID = _objPrefs.getUserID();
                    WsInvokerSingleton.getInstance().resendCode(Verification_Signup.this,
                            userID,
                            new VolleyCallBack() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    Log.e("RESEND CODE", result.toString());
                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                    try {
                                        // Both status branches show the same server-supplied
                                        // dialog, so the status matters only if reading it throws,
                                        // in which case the catch below handles it.
                                        boolean resStatus = UtilHelper.getResponseStatus(result);
                                        if (resStatus) {
                                            if (_objPrefs.getIsEnglishSelected()) {
                                                GenericDialogHelper.oneButtonDialog(Verification_Signup.this,
                                                        result.getString(RestKeys.RES_TITLE_EN),
                                                        result.getString(RestKeys.RES_MSG_EN));
                                            } else {
                                                GenericDialogHelper.oneButtonDialog(Verification_Signup.this,
                                                        result.getString(RestKeys.RES_TITLE_AR),
                                                        result.getString(RestKeys.RES_MSG_AR));
                                            }
                                        } else {
                                            if (_objPrefs.getIsEnglishSelected()) {
                                                GenericDialogHelper.oneButtonDialog(Verification_Signup.this,
                                                        result.getString(RestKeys.RES_TITLE_EN),
                                                        result.getString(RestKeys.RES_MSG_EN));
                                            } else {
                                                GenericDialogHelper.oneButtonDialog(Verification_Signup.this,
                                                        result.getString(RestKeys.RES_TITLE_AR),
                                                        result.getString(RestKeys.RES_MSG_AR));
                                            }
                                        }
                                    } catch (Exception e) {
                                        // Reading errors are logged to diagnostics, and the user
                                        // sees only the wait dialog closing.
                                        DiagnosticHelper.writeException(e);
                                    }
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                    // The wait dialog is hidden before the generic server-error
                                    // dialog is shown.
                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                    volleyError.printStackTrace();
                                    GenericDialogHelper.oneButtonDialog(Verification_Signup.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                }
                            });
                }
            });
        }
    }

    private void showSuccessDialog(String title, String message) {
        // A new dialog is created on each call from the shared confirm layout, with its title bar
        // removed.
        _dialogSuccess = new Dialog(this);
        _dialogSuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogSuccess.setContentView(R.layout.dialog_del_confirm);
        TextView tvtitle = (TextView) _dialogSuccess.findViewById(R.id.tvtitle);
        TextView tvMsg = (TextView) _dialogSuccess.findViewById(R.id.tvMsg);
        tvtitle.setText(title);
        tvMsg.setText(message);

        // Unlike the password-reset screen, this dialog keeps the yes button as the single dismiss
        // button and hides the no button.
        Button rlYes = (Button) _dialogSuccess.findViewById(R.id.btYes);
        Button btNo = (Button) _dialogSuccess.findViewById(R.id.btNo);
        btNo.setVisibility(View.GONE);
        rlYes.setText(getResources().getString(R.string.dismiss));
        rlYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialogSuccess.dismiss();
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing Login in the
                // task before showing it. This activity also finishes, so back from Login does not
                // return to verification.
                startActivity(new Intent(getApplicationContext(), Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
        // The animation style is set on the window attributes before show, so it applies when the
        // dialog opens.
        _dialogSuccess.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        _dialogSuccess.show();
    }
}
