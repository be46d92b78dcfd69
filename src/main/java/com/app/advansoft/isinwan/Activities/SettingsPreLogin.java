/*
 * An activity that lets the user pick English or Arabic before login and saves the choice to the
 * server. onCreate applies the stored language, sends analytics hits, sets up the toolbar, and
 * seeds both the toggle and the `language` field from preferences. The toggle listener keeps
 * `language` in step with the switch. Save sends `language` through
 * WsInvokerSingleton.updateSettings while a wait dialog shows. Only a successful response writes
 * the choice to preferences, applies the locale and returns to MainMenu; failures show a dialog.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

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

public class SettingsPreLogin extends AppCompatActivity implements View.OnClickListener {
    private ISinwanPrefs _objPrefs;
    private ToggleButton swLanguage;
    /**
     * Holds "en" or "ar". It is set in onCreate and by the toggle listener, and it is read by the
     * save callback both for the request and to decide what to store.
     */
    private String language="";
    private Button btSave;
    private Toolbar _toolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_prelogin);

        _objPrefs = ISinwanPrefs.getInstance(SettingsPreLogin.this);
        swLanguage = (ToggleButton) findViewById(R.id.swLanguage);

        // Applies the stored language choice before the toolbar and analytics strings are read
        // further down.
        if (_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en", SettingsPreLogin.this);
        else
            UtilHelper.setLanguage("ar", SettingsPreLogin.this);

        AnalyticsApplication analyticsApplication = (AnalyticsApplication) getApplication();
        Tracker mTracker = analyticsApplication.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.settings_heading) + " - Android");
        // Tags the hits with the stored user ID. The sign-in event below is sent every time this
        // screen is created.
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);

        _toolBar.setContentInsetsAbsolute(0, 0);
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.settings_heading));
        ((TextView) _toolBar.findViewById(R.id.tvCount)).setVisibility(View.GONE);
        ((TextView) _toolBar.findViewById(R.id.tvDone)).setVisibility(View.GONE);
        ((TextView) _toolBar.findViewById(R.id.tvFarmName)).setVisibility(View.GONE);

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);

        // The back chevron points left for English and right for Arabic, which matches the reading
        // direction of each language.
        if (_objPrefs.getIsEnglishSelected())
            ivBack.setImageDrawable(new PrintDrawable.Builder(SettingsPreLogin.this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        else
            ivBack.setImageDrawable(new PrintDrawable.Builder(SettingsPreLogin.this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView ivBell = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivBell.setVisibility(View.GONE);

        btSave = (Button)findViewById(R.id.btSave);
        // Save clicks are only routed to onClick when the layout contains this button.
        if(btSave!=null)
            btSave.setOnClickListener(this);

        // The listener is attached before the initial setChecked below. That call therefore also
        // runs it whenever it changes the toggle's state, which sets the lang-selected-on-load
        // flag without any user action.
        swLanguage.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                _objPrefs.setLangSelectedOnLoad(true);

                if(!isChecked)
                    language="ar";
                else
                    language="en";
            }
        });

        // Unchecked means Arabic and checked means English. `language` is also assigned here
        // because setChecked does not call the listener when the state is already correct.
        if (!_objPrefs.getIsEnglishSelected()){
            swLanguage.setChecked(false);
            language="ar";
        }
        else{
            swLanguage.setChecked(true);
            language="en";
        }
    }

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainMenu forward and clears the activities
        // above it. finish() closes this screen, and the custom animation replaces the default
        // transition.
        startActivity(new Intent(SettingsPreLogin.this, MainMenu.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btSave:

                // The connectivity check happens before the wait dialog is shown, so an offline
                // tap only produces the no-network dialog in the else branch.
                if (UtilHelper.isNetworkConnected(SettingsPreLogin.this)) {
                    PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(SettingsPreLogin.this);

                    // Sends the currently selected `language` along with two fixed arguments of 1.
                    // The callback runs when the request completes.
                    WsInvokerSingleton.getInstance().updateSettings(
                            SettingsPreLogin.this, language, 1, 1,new VolleyCallBack() {

                                @Override
                                public void onSuccess(JSONObject result) {
                                    Log.e("Setting Update:", result.toString());

                                    // The wait dialog is hidden before the response is parsed, so
                                    // it closes on both the success and failure branches.
                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                                    try {

                                        // UtilHelper.getResponseStatus decides success. On false,
                                        // the server's own title and message are shown, using the
                                        // English or Arabic keys to match the stored preference.
                                        boolean resStatus = UtilHelper.getResponseStatus(result);
                                        if (resStatus) {

                                            // Preferences change only after the server accepts the
                                            // update, so a rejected or failed save leaves the
                                            // stored language unchanged. Any value other than "ar"
                                            // stores English.
                                            if(language=="ar")
                                                _objPrefs.setIsEnglishSelected(false);
                                            else
                                                _objPrefs.setIsEnglishSelected(true);

                                            UtilHelper.setLanguage(language, SettingsPreLogin.this);

                                            // Reuses onBackPressed to return to MainMenu once the
                                            // new language has been applied.
                                            onBackPressed();
                                        } else {
                                            if (_objPrefs.getIsEnglishSelected())
                                                GenericDialogHelper.oneButtonDialog(SettingsPreLogin.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                                            else
                                                GenericDialogHelper.oneButtonDialog(SettingsPreLogin.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                                        }
                                    } catch (Exception e) {
                                        // Catches failures such as a missing title or message key
                                        // in the response. The exception is logged and the wait
                                        // dialog is hidden again.
                                        DiagnosticHelper.writeException(e);
                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                    }
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                    // A network or server error hides the wait dialog, logs the
                                    // Volley error, and shows a generic server-error message.
                                    // Preferences are left unchanged.
                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                    DiagnosticHelper.writeException(volleyError);
                                    GenericDialogHelper.oneButtonDialog(SettingsPreLogin.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                }
                            }
                    );
                }
                else
                {
                    GenericDialogHelper.oneButtonDialog(SettingsPreLogin.this, getResources().getString(R.string.validation),
                            getResources().getString(R.string.no_network_msg));
                }

                break;
        }

    }
}
