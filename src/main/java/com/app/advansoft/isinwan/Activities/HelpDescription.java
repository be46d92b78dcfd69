/*
 * Shows one help topic whose title, HTML description and banner image URL arrive as intent extras.
 * onCreate applies the stored language, logs the screen to analytics, sets up the toolbar and then
 * fills the views from those extras. onBackPressed reads the CallingClass extra to decide which
 * help list to reopen.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.bumptech.glide.Glide;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class HelpDescription extends AppCompatActivity {

    private Toolbar _toolBar;

    private TextView tvHelpTitle;
    private TextView tvHelpDesc;

    private ISinwanPrefs _objPrefs;

    /**
     * Banner image location taken from the BannerImage extra and loaded with Glide.
     */
    private String BannerImage = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _objPrefs = new ISinwanPrefs(this);
        /** Get Language data **/
        if (_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en", this);
        else
            UtilHelper.setLanguage("ar", this);

        setContentView(R.layout.help_desc);

        /** Set tracker on screen **/
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.helpHeading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        /** Set up Toolbar starts here **/
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.helpHeading));


        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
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


        final ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        /** Set up Toolbar End here **/

        tvHelpTitle = (TextView) findViewById(R.id.tvHelpTitle);
        tvHelpDesc = (TextView) findViewById(R.id.tvHelpDesc);

        // getExtras must not be null here; the launching intent has to carry HelpTitle, HelpDesc
        // and BannerImage.
        String strTitle = getIntent().getExtras().getString("HelpTitle");
        String strDesc = getIntent().getExtras().getString("HelpDesc");
        BannerImage = getIntent().getExtras().getString("BannerImage");

        ImageView ivHelpBanner = (ImageView) findViewById(R.id.ivHelpBanner);
        // The banner is loaded only when the layout contains ivHelpBanner.
        if (ivHelpBanner != null)
            Glide.with(this).load(BannerImage).into(ivHelpBanner);

        WebView wvDesc = (WebView) findViewById(R.id.wvDesc);

        // The same HTML description feeds both the WebView and, converted through Html.fromHtml,
        // the TextView.
        wvDesc.loadData(strDesc, "text/html; charset=UTF-8",null);
        tvHelpDesc.setText(Html.fromHtml(strDesc));
        tvHelpTitle.setText(strTitle);
    }

    @Override
    public void onBackPressed() {
        //return to the calling help page
        String callingClass = getIntent().getExtras().getString("CallingClass");

        // Exactly "HelpScreen" reopens HelpScreen, and any other value goes to HelpPreLogin; the
        // CallingClass extra must be present.
        if(callingClass.equals("HelpScreen"))
        startActivity(new Intent(getApplicationContext(), HelpScreen.class));
        else
            startActivity(new Intent(getApplicationContext(), HelpPreLogin.class));

        overridePendingTransition(R.anim.enter, R.anim.exit);
        // Finishing removes this screen, so back from the reopened list does not return to it.
        finish();
    }
}
