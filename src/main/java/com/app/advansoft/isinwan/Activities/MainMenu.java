/*
 * Shows the pre-login start menu, sets up its toolbar, language and analytics, and routes each
 * button to login, help, about, settings or a screenshot share. When online, onCreate starts a
 * chain of web calls: startup data first, then the notification list if that succeeds, then the
 * device token update if that succeeds. One please-wait dialog is shown at the start and hidden by
 * whichever step ends the chain. Startup reference data is parsed into local models on a
 * background thread while the notification request runs. App statistics from the startup response
 * are cached in the "AccountInfo" preferences, so the offline path can show the last known
 * figures.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.City;
import com.app.advansoft.isinwan.Models.ClassificationStage;
import com.app.advansoft.isinwan.Models.Color;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.Models.Currency;
import com.app.advansoft.isinwan.Models.IrrigationType;
import com.app.advansoft.isinwan.Models.Notifications;
import com.app.advansoft.isinwan.Models.Shape;
import com.app.advansoft.isinwan.Models.Size;
import com.app.advansoft.isinwan.Models.SoilType;
import com.app.advansoft.isinwan.Models.Task;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.PleaseWaitDialogSingleton;
import com.app.advansoft.isinwan.Utilities.RestKeys;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.app.advansoft.isinwan.WSClient.WsInvokerSingleton;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * MainMenu Class for Initial options
 */
public class MainMenu extends AppCompatActivity implements View.OnClickListener {

    /**
     * Preferences wrapper read for language, user id, FCM token and sync times, and written by the
     * web callbacks.
     */
    private ISinwanPrefs _objPrefs;
    /**
     * Local database, read after notifications are parsed to count the stored notifications.
     */
    public DatabaseHelper databaseHelper;
    /**
     * Shows the user, farm and tree counts, built as HTML with bold numbers.
     */
    TextView tvStats;
    private Toolbar _toolBar;
    /**
     * Set from a background thread in the notifications callback; it stays null if no notification
     * object was ever parsed, and the badge logic then treats the count as zero.
     */
    public List<Notifications> lsNotifications;
    /**
     * The content view; getScreenShot captures its root view, so the whole window ends up in the
     * image.
     */
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        // Preferences and database must exist before setupFcm and the analytics and language steps
        // below, which read them.
        _objPrefs = new ISinwanPrefs(this);
        databaseHelper = new DatabaseHelper(this);

        rootView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        tvStats = (TextView) findViewById(R.id.tvStats);

        // Runs before any web call, so a token fetched here is already in preferences when
        // callUpdateDeviceToken reads it at the end of the chain.
        setupFcm();

        //----------Header-------------------------------------------
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Removes the toolbar's default start and end insets so the custom header layout spans the
        // full width.
        _toolBar.setContentInsetsAbsolute(0, 0);
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.headingMainMenu));

        // The bell icon and farm selector belong to the shared toolbar layout and are hidden on
        // this pre-login screen.
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        // Tapping the notification count opens the pre-login notification list and finishes this
        // menu, so pressing back will not return here.
        tvCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(MainMenu.this, Notifications_PreLogin.class));
                finish();

            }
        });

        RelativeLayout rlFarmSelection= (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);

        //------------GA----------------------------------------------
        Tracker mTracker;
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.headingMainMenu) + " - Android");
        // Tags hits from this screen with the stored user id; the screen view and a "User Sign In"
        // event are sent on every creation of the activity.
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        Button btLogin = (Button) findViewById(R.id.btLogin);
        if (btLogin != null) {
            btLogin.setOnClickListener(this);
        }

        Button btAboutUs = (Button) findViewById(R.id.btAboutUs);
        if (btAboutUs != null) {
            btAboutUs.setOnClickListener(this);
        }

        Button btHelp = (Button) findViewById(R.id.btHelp);
        if (btHelp != null) {
            btHelp.setOnClickListener(this);
        }

        Button btShare = (Button) findViewById(R.id.btShare);
        if (btShare != null) {
            btShare.setOnClickListener(this);
        }

        Button btSettings = (Button) findViewById(R.id.btSettings);
        if (btSettings != null) {
            btSettings.setOnClickListener(this);
        }

        // The chart icon is drawn from an icon font glyph rather than a bitmap, tinted green at
        // the large toolbar icon size.
        ImageView ivChart = (ImageView) findViewById(R.id.ivChart);
        if (ivChart != null) {
            Drawable icon = new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chart_bar).iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_big).iconFont("fonts/materialdesignicons-webfont.ttf").build();
            ivChart.setImageDrawable(icon);
        }

        // In English the five buttons get English background images; otherwise the backgrounds
        // from the layout are kept. The language itself is applied through UtilHelper in both
        // cases.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", MainMenu.this);

            btHelp.setBackgroundResource(R.drawable.hs_help);
            btAboutUs.setBackgroundResource(R.drawable.hs_about);
            btLogin.setBackgroundResource(R.drawable.hs_login);
            btShare.setBackgroundResource(R.drawable.hs_share);
            btSettings.setBackgroundResource(R.drawable.hs_settings);
        } else {
            UtilHelper.setLanguage("ar", MainMenu.this);
        }

        // Online, the stats come from the startup call; offline, the last cached figures are shown
        // instead.
        if(UtilHelper.isNetworkConnected(this)) {
            callStartAppData();
        }
        else{
            SharedPreferences prefs = getSharedPreferences("AccountInfo", 0);
            // A farm count of zero, which is also the default when nothing was ever cached, leaves
            // the stats text as the layout defines it. Example: cached values of 120 users, 35
            // farms and 4000 trees give bold 120, 35 and 4000, each followed by its localized
            // phrase.
            if(prefs.getInt("FarmCount", 0) > 0){
                String farmCount = String.valueOf(prefs.getInt("FarmCount", 0));
                String treeCount = String.valueOf(prefs.getInt("TreeCount", 0));
                String userCount = String.valueOf(prefs.getInt("UserCount", 0));
                String textAppStats = "<b>" + userCount + "</b> " + getResources().getString(R.string.app_text_1) + " <b>" + farmCount + "</b> " + getResources().getString(R.string.app_text_2) + " <b>" + treeCount + "</b> " + getResources().getString(R.string.app_text_3);
                tvStats.setText(Html.fromHtml(textAppStats));
            }
        }
    }

    @Override
    public void onClick(View view) {

        // Every branch except a share finishes this menu after starting the next screen and plays
        // the slide animation; a share leaves the menu open, so the user comes back here from the
        // chooser.
        switch (view.getId()) {
            case R.id.btLogin:
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;

            case R.id.btHelp:
                // The screen opened depends on the language: English opens HelpPreLogin and any
                // other language opens AboutUsPreLogin; btAboutUs below does the reverse.
                if (_objPrefs.getIsEnglishSelected()) {
                    startActivity(new Intent(getApplicationContext(), HelpPreLogin.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), AboutUsPreLogin.class));
                }
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;

            case R.id.btAboutUs:
                if (_objPrefs.getIsEnglishSelected()) {
                    startActivity(new Intent(getApplicationContext(), AboutUsPreLogin.class));
                } else {
                    startActivity(new Intent(getApplicationContext(), HelpPreLogin.class));
                }
                finish();
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;

            case R.id.btSettings:
                // The settings and share buttons also swap actions by language: in English this
                // one opens settings, otherwise it shares a screenshot.
                if (_objPrefs.getIsEnglishSelected()) {
                    startActivity(new Intent(getApplicationContext(), SettingsPreLogin.class));
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                } else {
                    // The capture is stored under a fixed name, so each share overwrites the
                    // previous screenshot before it is sent.
                    Bitmap bmp =getScreenShot(rootView);
                    store(bmp, "mainmenu.png");
                    shareImage("mainmenu.png");
                }
                break;

            case R.id.btShare:
                if (_objPrefs.getIsEnglishSelected()) {
                    Bitmap bmp =getScreenShot(rootView);
                    store(bmp, "mainmenu.png");
                    shareImage("mainmenu.png");
                } else {
                    startActivity(new Intent(getApplicationContext(), SettingsPreLogin.class));
                    finish();
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                }
                break;
        }
    }

    /**
     * Replaces the default locale and the locale of this activity's resources; only strings and
     * layouts loaded after the call use it, and views already inflated keep their text.
     */
    public void setLanguage(String language) {

        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

    /**
     * Last step of the startup chain; it sends the stored FCM token with the language code and
     * stores the device id returned by the server.
     */
    private void callUpdateDeviceToken() {

        String locale;
        if (_objPrefs.getIsEnglishSelected()) {
            locale = "EN";
        } else {
            locale = "AR";
        }
        // The token may be empty if setupFcm found none; the request is sent anyway.
        String token = _objPrefs.getFCMToken();

        WsInvokerSingleton.getInstance().updateDeviceToken(MainMenu.this, "0", locale, token, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject obj) {
                Log.e("UPDATE TOKEN", obj.toString());
                // The dialog opened in callStartAppData is closed here on the normal path,
                // whatever the response status.
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                boolean resStatus = UtilHelper.getResponseStatus(obj);
                if (resStatus) {
                    try {
                        // A missing or non-integer DEVICE_ID throws and is logged, and the
                        // previous device id stays in preferences.
                        int DeviceID = obj.getInt(RestKeys.DEVICE_ID);
                        _objPrefs.setDeviceID(String.valueOf(DeviceID));
                    } catch (Exception ex3) {
                        DiagnosticHelper.writeException(ex3);
                    }
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                DiagnosticHelper.writeException(volleyError);
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }

    private void callStartAppData() {

        // Shown once for the whole chain; each exit path of this call and the next must hide it,
        // either directly on failure or through callUpdateDeviceToken.
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(MainMenu.this);

        WsInvokerSingleton.getInstance().getStartupData(this, true, new VolleyCallBack() {
            @Override
            public void onSuccess(final JSONObject result) {
                Log.e("STARTAPP_DATA", result.toString());
                try {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {

                        // The sync time is saved before the stats are read, so it is kept even if
                        // AppStats is missing.
                        _objPrefs.setStartUpDateSyncTime(result.getString("SyncTime"));

                        try{
                            // The counts are cached so the offline branch of onCreate can rebuild
                            // the same text; commit writes synchronously before the text is shown.
                            SharedPreferences prefs = getSharedPreferences("AccountInfo", 0);
                            SharedPreferences.Editor edit = prefs.edit();
                            JSONObject objAppStats = result.getJSONObject("AppStats");
                            String farmCount = String.valueOf(objAppStats.getInt("FarmCount"));
                            String treeCount = String.valueOf(objAppStats.getInt("TreeCount"));
                            String userCount = String.valueOf(objAppStats.getInt("UserCount"));
                            edit.putInt("FarmCount", objAppStats.getInt("FarmCount"));
                            edit.putInt("TreeCount", objAppStats.getInt("TreeCount"));
                            edit.putInt("UserCount", objAppStats.getInt("UserCount"));
                            edit.commit();

                            String textAppStats = "<b>" + userCount + "</b> " + getResources().getString(R.string.app_text_1) + " <b>" + farmCount + "</b> " + getResources().getString(R.string.app_text_2) + " <b>" + treeCount + "</b> " + getResources().getString(R.string.app_text_3);
                            tvStats.setText(Html.fromHtml(textAppStats));

                            // The reference lists are parsed off the main thread inside one try
                            // block, so an exception from one parser stops the parsers after it
                            // and is only printed.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Task.parseFromWs(MainMenu.this, result);
                                        Country.parseFromWs(MainMenu.this, result);
                                        City.parseFromWs(MainMenu.this, result);
                                        IrrigationType.parseFromWs(MainMenu.this, result);
                                        SoilType.parseFromWs(MainMenu.this, result);
                                        Currency.parseFromWs(MainMenu.this, result);
                                        ClassificationStage.parseFromWs(MainMenu.this, result);
                                        Shape.parseFromWs(MainMenu.this, result);
                                        Size.parseFromWs(MainMenu.this, result);
                                        Color.parseFromWs(MainMenu.this, result);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }).start();

                            // Started right after the parser thread, so the two run at the same
                            // time and the notification chain does not wait for parsing to finish.
                            callGetAllNotifications();
                        } catch (Exception ex1){
                            // A failure while reading or caching the stats ends the chain here, so
                            // neither the notification call nor the token update runs.
                            DiagnosticHelper.writeException(ex1);
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        }
                    } else {
                        // A false response status also ends the chain with no further calls.
                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                    }
                } catch (Exception ex) {
                    DiagnosticHelper.writeException(ex);
                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                DiagnosticHelper.writeException(volleyError);
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }

    /**
     * Second step of the chain; it updates the toolbar badge from the stored notifications and,
     * after any successful HTTP response, goes on to callUpdateDeviceToken.
     */
    private void callGetAllNotifications() {

        WsInvokerSingleton.getInstance().getAllNotifications(this, true, new VolleyCallBack() {
            @Override
            public void onSuccess(final JSONObject result) {

                Log.e("NOTIFICATIONS", result.toString());
                boolean resStatus = UtilHelper.getResponseStatus(result);
                if (resStatus) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
                                // getString throws if SyncTime is absent, which skips the badge
                                // update; the exception is printed and the dialog hidden.
                                _objPrefs.setAllNotificationsSyncTime(result.getString("SyncTime"));
                                Notifications objNotifications = Notifications.parseFromWs(MainMenu.this, result);

                                // A null parse result leaves lsNotifications as it was, so either
                                // a list from an earlier call or null decides the count.
                                if (objNotifications != null) {
                                    lsNotifications = databaseHelper.getAllNotifications();
                                    _objPrefs.setNotificationsCount(lsNotifications.size());
                                }
                                final int notificationsCount = lsNotifications != null ? lsNotifications.size() : 0;
                                // Views may only be touched on the UI thread
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Example: three stored notifications set the alert
                                        // background and show "3"; zero keeps the plain background
                                        // and leaves the text unchanged.
                                        if (notificationsCount > 0) {
                                            tvCount.setBackgroundResource(R.drawable.alter2_icon);
                                            tvCount.setText(String.valueOf(notificationsCount));
                                        } else {
                                            tvCount.setBackgroundResource(R.drawable.alter1_icon);
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                            }
                        }
                    }).start();
                } else {
                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                    TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
                    tvCount.setBackgroundResource(R.drawable.alter1_icon);
                }

                // Runs as soon as the background thread is started, not after it finishes, so the
                // token request may complete before the badge is updated.
                callUpdateDeviceToken();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A transport error ends the chain here, and the token update is not attempted.
                DiagnosticHelper.writeException(volleyError);
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }

    private void setupFcm() {
        // A token is fetched only while none is saved; later launches find it in preferences and
        // skip the Play Services check.
        if (_objPrefs.getFCMToken().equals("")) {
            if (checkPlayServices()) {
                String token = FirebaseInstanceId.getInstance().getToken();
                // When getToken returns null the preference stays empty, and the fetch is tried
                // again on the next onCreate.
                if (token != null) {
                    Log.e("FCM", token);
                    _objPrefs.setFCMToken(token);
                }
            }
        } else {
            DiagnosticHelper.writeLine("FCM token already saved");
        }
    }

    private boolean checkPlayServices() {

        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS counts as unavailable.
        return resultCode == ConnectionResult.SUCCESS;
    }

    public Bitmap getScreenShot(View view) {
        final View rootView = view.getRootView();
        // The drawing cache is enabled only for the capture; its contents are copied into a new
        // bitmap before caching is disabled again.
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(rootView.getDrawingCache());
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void store(Bitmap bm, String fileName) {
        // Files go to a "Screenshots" folder at the root of external storage, which is created if
        // missing.
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 50 does not change the output.
            bm.compress(Bitmap.CompressFormat.PNG, 50, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure the partial file is deleted, so shareImage then finds no file and
            // returns without sharing.
            file.delete();
        }
    }
    private void shareImage(String file){
        // Rebuilds the same path that store wrote to, so the name passed here must match the one
        // passed to store.
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots/"+file;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return;
        }
        // The file is passed to the receiving app as a file Uri that points at the external
        // storage path.
        Uri uri = Uri.fromFile(dir);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser lets the user pick the target app; the text extra carries the localized
        // share message along with the image.
        startActivity(Intent.createChooser(intent, "Share Screenshot"));
    }
}
