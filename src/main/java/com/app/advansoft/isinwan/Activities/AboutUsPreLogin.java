/*
 * Shows the About text to a visitor who has not signed in, with a back arrow to MainMenu and no
 * drawer. onCreate applies the stored language, inflates the shared about layout and reports the
 * view to analytics. It also hides the toolbar parts that belong to the signed-in screens, among
 * them the bell and the farm selector. The contact section of the shared layout is hidden, so only
 * the about text remains.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * About text shown before login, reached from MainMenu. Back returns to MainMenu.
 */
public class AboutUsPreLogin extends AppCompatActivity {
    private ISinwanPrefs _objPrefs;
    private Toolbar _toolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _objPrefs = ISinwanPrefs.getInstance(this);

        // The language is applied before setContentView, so the layout and every string lookup
        // come after it.
        if (_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en", this);
        else
            UtilHelper.setLanguage("ar", this);

        setContentView(R.layout.activity_about_us);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.scr_about_heading) + " - Android");
        // The stored user ID is sent as it stands, even though this screen does not require a
        // signed-in user.
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);
        // The farm selector is hidden here, and ivBell is hidden below, because no farm or drawer
        // exists before login.
        RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.scr_about_heading));

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // ivBack is forced visible, and its chevron follows the reading direction: left for
        // English, right for Arabic.
        ivBack.setVisibility(View.VISIBLE);
        if (_objPrefs.getIsEnglishSelected())
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_left).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        else
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_right).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        TextView tvAbout = (TextView) findViewById(R.id.tvAbout);
        tvAbout.setText(getResources().getString(R.string.scr_about_text));
        // Contact details belong to the signed-in AboutUsContactUs screen.
        TextView tvContact = (TextView) findViewById(R.id.tvContact);
        tvContact.setVisibility(View.GONE);
    }

    /**
     * The default back behaviour is skipped: MainMenu is started explicitly and this activity is
     * finished, so back always returns to MainMenu.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainMenu.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }
}
