/*
 * Builds the signed-in About and Contact screen inside a slide-out navigation drawer, and routes
 * taps on the drawer rows to the other screens. onCreate applies the stored language and wraps the
 * about layout and the side_drawer menu in a MenuDrawer. It then reports the screen to analytics,
 * sets up the shared toolbar and registers this activity as the click listener for every drawer
 * row. onClick closes the drawer and, for most rows, starts the target activity and finishes this
 * one, so this screen does not stay beneath the next. Back always leads to Home rather than to the
 * screen that came before.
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

import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.GenericDialogHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * About and contact text for the signed-in user, reached from the drawer's rlAbout. Back opens
 * Home.
 */
public class AboutUsContactUs extends AppCompatActivity implements View.OnClickListener {

    /**
     * Opened in onCreate; only the Care drawer row reads from it, to check the current farm's
     * trees and task setup.
     */
    private DatabaseHelper _dHelper;
    /**
     * Preferences singleton that supplies the language, user ID, user group, farm ID and
     * notification count used throughout this screen.
     */
    private ISinwanPrefs _objPrefs;
    /**
     * Drawer that holds both the screen content and the side menu; every drawer view lookup and
     * every open and close call goes through it.
     */
    private MenuDrawer _rightMenu;
    private Toolbar _toolBar;

    /**
     * Order matters here: the language is applied before any layout is inflated or string resource
     * is read, and the drawer is attached before any of its views are looked up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);

        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", AboutUsContactUs.this);
        } else {
            UtilHelper.setLanguage("ar", AboutUsContactUs.this);
        }

        // Arabic opens the drawer from the left, English from the right; only ivBell opens it.
        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, 1);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, 1);
        }
        // Both layouts are handed to the drawer instead of setContentView, so the about text views
        // sit in its content area and the menu rows sit in its menu area.
        _rightMenu.setContentView(R.layout.activity_about_us);
        _rightMenu.setMenuView(R.layout.side_drawer);
        _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

        // The cast requires the Application class to be AnalyticsApplication. Each creation sends
        // one screen view, named with a " - Android" suffix and tagged with the stored user ID
        // under "&uid", plus one UX event.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.scr_about_contact_heading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Zero insets let the custom toolbar layout span the full width with no start gap.
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvHeading = _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.scr_about_contact_heading));

        // tvCount, tvDone and tvFarmName belong to the shared toolbar layout; they are hidden
        // because this screen shows only a heading, the back arrow and the menu icon.
        TextView tvCount = _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        // The count label lives in the drawer menu, so it is found through _rightMenu; if it is
        // missing, the bell keeps the icon from its layout. When the stored count is above zero,
        // the bell switches to the notify icon and the label shows the number, so 3 gives "3". At
        // zero the plain icon is used and the label keeps its laid-out text.
        TextView tvCountNotifications = _rightMenu.findViewById(R.id.tvCountNotifications);
        if (tvCountNotifications != null) {
            ImageView ivMenu = _toolBar.findViewById(R.id.ivBell);
            if (_objPrefs.getNotificationsCount() > 0) {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            } else {
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
            }
        }

        TextView tvDone = _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        TextView tvFarmName = _toolBar.findViewById(R.id.tvFarmName);
        tvFarmName.setVisibility(View.GONE);

        ImageView ivBack = _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left in English and right in Arabic, following the reading
        // direction; both versions are drawn in green from the material icon font.
        if (_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        } else {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so that the toolbar arrow and the hardware back key
                // both land on Home.
                onBackPressed();
            }
        });

        // This is the same ivBell view as above, now given the listener that opens the drawer.
        final ImageView ivMenu = _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        // The group ID is stored as a string; a non-numeric value makes parseInt throw, and
        // onCreate ends with that exception.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());
        // All drawer rows share this activity as their listener; onClick tells them apart by view
        // ID.
        RelativeLayout rlSignout = _rightMenu.findViewById(R.id.rlSignout);
        rlSignout.setOnClickListener(this);
        RelativeLayout rlFarmsLand = _rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(this);
        RelativeLayout rlNakhlaTree = _rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(this);
        RelativeLayout rlCare = _rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(this);
        RelativeLayout rlHome = _rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(this);
        RelativeLayout rlStats = _rightMenu.findViewById(R.id.rlStats);
        rlStats.setOnClickListener(this);
        RelativeLayout rlAccount = _rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);
        RelativeLayout rlUsers = _rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(this);
        // Group 3 loses the Users row with its tv7/tv8 labels, and the Reports row.
        if (groupId == 3) {
            rlUsers.setVisibility(View.GONE);
            TextView tv7 = _rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);
            TextView tv8 = _rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }
        RelativeLayout rlSettings = _rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);
        RelativeLayout rlFeedback = _rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);
        RelativeLayout rlNotifications = _rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);
        RelativeLayout rlReports = _rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);
        if (groupId == 3) {
            rlReports.setVisibility(View.GONE);
        }
        RelativeLayout rlAbout = _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);
        RelativeLayout rlHelp = _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);
        RelativeLayout rlNakhlaTypes = _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        // Both text views are found through the activity because the drawer content holds
        // activity_about_us. Unlike the pre-login screen, the contact text is shown here.
        TextView tvAbout = (TextView) findViewById(R.id.tvAbout);
        tvAbout.setText(getResources().getString(R.string.scr_about_text));
        TextView tvContact = (TextView) findViewById(R.id.tvContact);
        tvContact.setText(getResources().getString(R.string.scr_contact_text));
    }

    /**
     * The default back handling is not called: this starts Home, plays the enter/exit animation
     * and finishes, so back leads to Home however this screen was reached.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every branch closes the drawer first; the navigation branches then start their target,
        // play the slide animation and finish this activity so it does not remain underneath.
        switch (v.getId()) {
            case R.id.rlNotifications:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyNotifications.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlHome:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Home.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlFarmsLand:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmsLand.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlNakhlaTree:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaList.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaType.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlCare:
                _rightMenu.closeMenu();
                // The trees are read for the farm ID held in prefs at the moment of the tap.
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                // Care needs at least one tree in the current farm; ConfigureTask comes first
                // while the farm has no task configuration.
                if (lsTreesInFarm.size() > 0) {
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if (isEmpty) {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                } else {
                    // With no trees, the drawer still closes but the screen stays open and shows a
                    // one-button validation dialog.
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation),
                            getResources().getString(R.string.error_no_tree));
                }
                break;

            case R.id.rlUsers:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), UserManagement.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlReports:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Reports.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlStats:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmStats.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlAccount:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyAccount.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlSettings:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Settings.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlHelp:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), HelpScreen.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlAbout:
                // Already on this screen.
                _rightMenu.closeMenu();
                break;

            case R.id.rlFeedback:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Feedback.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlSignout:
                _rightMenu.closeMenu();
                // Sign-out does not finish this screen; the logout dialog decides what follows.
                GenericDialogHelper.logoutDialog(this);
                break;
        }
    }
}
