/*
 * Shows the signed-in user's account screen: name, email, mobile, profile picture and subscription
 * package, read from ISinwanPrefs and from a separate "AccountInfo" preferences file. onCreate
 * first applies the saved language. It then attaches a MenuDrawer, placed on a side that depends
 * on that language, which holds both the profile layout and the side menu, so every later view
 * lookup runs against views the drawer inflated. One onClick handles the profile buttons and the
 * side-menu rows; its navigating branches start the target activity and finish this one, and
 * onBackPressed sends the user to Home. Each creation sends a screen view and a UX event to the
 * analytics tracker.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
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
import com.bumptech.glide.Glide;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.StringTokenizer;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class MyAccount extends AppCompatActivity implements View.OnClickListener{
    /**
     * Preference store read for language, user details, farm ID, notification count and group ID;
     * it is used by onCreate and by the Care branch of onClick.
     */
    private ISinwanPrefs _objPrefs;
    /**
     * Database access used only by the Care menu branch, to check the current farm's trees and
     * tasks.
     */
    private DatabaseHelper _dHelper;
    private Toolbar _toolBar;
    private TextView _tvChangePassword;
    /**
     * Drawer that holds both the screen content and the side menu; despite the name it sits on the
     * left for Arabic and on the right for English.
     */
    private MenuDrawer _rightMenu;
    private CircleImageView ivProfilePic;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _objPrefs = ISinwanPrefs.getInstance(this);
        _dHelper=new DatabaseHelper(this);
        // The language is applied before the drawer inflates any layout and before any string
        // resource is read below.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en",this);
        } else {
            UtilHelper.setLanguage("ar",this);
        }
        // The drawer opens on the left for Arabic and on the right for English; apart from the
        // position, the two branches are identical.
        if (!_objPrefs.getIsEnglishSelected()) {
            //For Arabic Menu
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, 1);
            // Content is set through the drawer rather than through setContentView, so
            // activity_profile lives inside the drawer's container, and the findViewById calls
            // below only find their views after this line.
            _rightMenu.setContentView(R.layout.activity_profile);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(0);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, 1);
            _rightMenu.setContentView(R.layout.activity_profile);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(0);
        }

        ivProfilePic = (CircleImageView) findViewById(R.id.ivProfilePic);

        //Google Analytics Code
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // The screen name is the localized heading with " - Android" appended, so it differs
        // between English and Arabic sessions.
        mTracker.setScreenName(getResources().getString(R.string.myaccount_heading) + " - " + "Android");
        // Tags the hits sent below with the stored user ID through the "&uid" field.
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        //Setup Toolbar
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Sets the toolbar's left and right content insets to zero so the custom header views
        // start at its edges.
        _toolBar.setContentInsetsAbsolute(0,0);

        //Heading
        TextView tvHeading =(TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.myaccount_heading));

        // The toolbar layout also carries a count, a Done button and a farm name; all three are
        // hidden on this screen.
        TextView tvCount =(TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        //Right Menu
        TextView tvCountNotifications =  (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);
        if(tvCountNotifications!=null) {
            ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
            //Notification Bell
            if (_objPrefs.getNotificationsCount() > 0) {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            } else
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
        }

        //Done Button
        TextView tvDone =(TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        //Farm Name
        TextView _tvFarmName =(TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setVisibility(View.GONE);

        //Back Arrow
        ImageView ivBack =(ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left in English and right in Arabic; both use the same font
        // asset, color and size.
        if (_objPrefs.getIsEnglishSelected())
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                            .iconTextRes(R.string.mdi_chevron_left)
                            .iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf")
                            .build()
            );
        else
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                            .iconTextRes(R.string.mdi_chevron_right)
                            .iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf")
                            .build()
            );
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes to onBackPressed below, which opens Home instead of returning to the
                // previous screen.
                onBackPressed();
            }
        });

        //RightMenu Icon
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        //Right Menu
        int groupId=Integer.parseInt(_objPrefs.getUserGroupID());
        // Every menu row uses this activity as its listener, so all routing happens in the onClick
        // switch.
        RelativeLayout rlSignout = (RelativeLayout) _rightMenu.findViewById(R.id.rlSignout);
        rlSignout.setOnClickListener(this);

        RelativeLayout rlFarmsLand = (RelativeLayout) _rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(this);

        RelativeLayout rlNakhlaTree = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(this);

        RelativeLayout rlCare = (RelativeLayout) _rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(this);

        RelativeLayout rlHome = (RelativeLayout) _rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(this);

        RelativeLayout rlStats = (RelativeLayout) _rightMenu.findViewById(R.id.rlStats);
        rlStats.setOnClickListener(this);

        RelativeLayout rlAccount = (RelativeLayout) _rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);

        //For User Management
        RelativeLayout rlUsers = (RelativeLayout) _rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(this);
        // For group ID 3, the Users row and the text views tv7 and tv8 are hidden; the listener
        // stays attached, but a gone view receives no taps.
        if (groupId == 3) {
            rlUsers.setVisibility(View.GONE);
            TextView tv7 = (TextView) _rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);
            TextView tv8 = (TextView) _rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }

        RelativeLayout rlSettings = (RelativeLayout) _rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);

        RelativeLayout rlFeedback = (RelativeLayout) _rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);

        RelativeLayout rlNotifications = (RelativeLayout) _rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);

        //FOr Reports Visibility
        RelativeLayout rlReports = (RelativeLayout) _rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);
        // Group ID 3 also hides the Reports row.
        if (groupId == 3)
            rlReports.setVisibility(View.GONE);

        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        //User Name
        TextView tvUserName = (TextView) findViewById(R.id.tvUserName);
        // First and last name are joined by one space.
        String userFullName = _objPrefs.getFirstname() + " " + _objPrefs.getLastname();
        tvUserName.setText(userFullName);

        //Set Email
        TextView tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvEmail.setText(_objPrefs.getEmail());

        //Set Mobile
        TextView tvMobile = (TextView) findViewById(R.id.tvMobile);
        tvMobile.setText(_objPrefs.getMobile());

        //Text View Change Password
        _tvChangePassword = (TextView) findViewById(R.id.tvChangePassword);
        _tvChangePassword.setOnClickListener(this);

        //Set Profile Picture
        Glide.with(this)
                .load(_objPrefs.getProfilePic())
                .into(ivProfilePic);

        //Button Edit
        Button btEdit = (Button) findViewById(R.id.btEdit);
        btEdit.setOnClickListener(this);

        //Package Heading
        TextView tvPackageHeading = (TextView) findViewById(R.id.tvPackageHeading);

        //Package Info
        TextView tvPackageExpiry = (TextView) findViewById(R.id.tvPackageExpiry);

        // Package details come from a private preferences file named "AccountInfo", separate from
        // ISinwanPrefs.
        SharedPreferences prefs = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
        String mobileNumberSaved = prefs.getString("ExpireDate", "");

        // Only the first space-separated token of the stored expiry value is shown, so "A B"
        // becomes "A"; an empty or missing value yields "", and the label then reads only the
        // expiring text followed by a space.
        StringTokenizer st2 = new StringTokenizer(mobileNumberSaved, " ");
        String expiryDate = st2.hasMoreTokens() ? st2.nextToken() : "";
        tvPackageExpiry.setText(getResources().getString(R.string.expiring_on) +" "+ expiryDate);
        // The package-name key depends on the language, PackageNameEN or PackageNameAR, and falls
        // back to "" when it is absent.
        if (_objPrefs.getIsEnglishSelected())
            tvPackageHeading.setText(prefs.getString("PackageNameEN", ""));
        else
            tvPackageHeading.setText(prefs.getString("PackageNameAR", ""));

        tvPackageExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the expiry label opens a one-button dialog with the subscription info
                // title and the package message, followed by a contact number.
                GenericDialogHelper.oneButtonDialog(MyAccount.this,getResources().getString(R.string.sub_info),getResources().getString(R.string.account_pkge)+" +000 000 000 000");
            }
        });

        tvPackageExpiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GenericDialogHelper.oneButtonDialog(MyAccount.this,getResources().getString(R.string.sub_info),getResources().getString(R.string.account_pkge)+" +000 000 000 000");
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Starts Home and finishes, so this screen never returns to the screen that opened it; the
        // animation pair is the reverse of the one used for forward navigation in onClick.
        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.exit, R.anim.enter);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Every branch that navigates starts its target and then finishes this activity, so this
        // screen does not stay on the back stack beneath the new one.
        switch (v.getId()) {
            case R.id.tvChangePassword://Change Passwod
                startActivity(new Intent(getApplicationContext(), ChangePassword.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.btEdit://Edit Profile
                startActivity(new Intent(getApplicationContext(), UpdateProfile.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlNotifications://RightMenu click go to Notifications
                // Drawer rows close the menu before navigating; the change-password and edit
                // branches above do not, because those views sit in the profile layout, outside
                // the menu.
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyNotifications.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlHome://RightMenu click go to Home
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Home.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlFarmsLand://RightMenu click go to Farms and Land
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmsLand.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlNakhlaTree://RightMenu click go to Nakhla Tree List
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaList.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            // Nakhla Types, Reports and Help use the slide animations; the other navigating
            // branches use enter and exit.
            case R.id.rlNakhlaTypes://RightMenu click Nakhla Type
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaType.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlCare://RightMenu click Care Option
                _rightMenu.closeMenu();
                // Care needs at least one tree in the stored farm; with none, an error dialog
                // appears and this activity stays open. With trees, a true result from
                // checkTreeTaskSize sends the user to ConfigureTask and false sends them to
                // CareSchedule.
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                if (lsTreesInFarm.size() > 0) {
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if (isEmpty)
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    else
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                } else {
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.error_no_tree));
                }
                break;
            case R.id.rlUsers://RightMenu click Users Option
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), UserManagement.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlReports://RightMenu click Reports Option
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Reports.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlStats://RightMenu click Farm Stats
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmStats.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlAccount://RightMenu click Account
                _rightMenu.closeMenu();
                // Account starts this same activity again, which reloads every displayed value
                // from preferences.
                startActivity(new Intent(getApplicationContext(), MyAccount.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlSettings://RightMenu click Settings
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Settings.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlHelp://RightMenu click help
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), HelpScreen.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlAbout://RightMenu click about
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), AboutUsContactUs.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlFeedback://RightMenu click feedback
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Feedback.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            // Sign out only closes the drawer and shows the logout dialog; this activity is not
            // finished here.
            case R.id.rlSignout://RightMenu sign out
                _rightMenu.closeMenu();
                GenericDialogHelper.logoutDialog(this);
                break;
        }
    }
}
