/*
 * Shows the account's users in a swipeable list, where the signed-in user can open an edit screen,
 * delete a user after confirmation, or open an add-user form. It also hosts the side drawer that
 * navigates to the app's other screens. On creation it sets the language, attaches the drawer on
 * the side that matches that language, wires the toolbar and drawer entries, then requests
 * user-farm links and the user list from the web service. The users reply fills both the in-memory
 * list the adapter draws and the local users table. The farms reply refreshes the local user-farm
 * table that each row reads for its farm count.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.Models.UserFarms;
import com.app.advansoft.isinwan.Models.Users;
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
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bumptech.glide.Glide;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the drawer entries and the add-user button; onClick
 * dispatches on the clicked view's id.
 */
public class UserManagement extends AppCompatActivity implements View.OnClickListener {
    /**
     * Drawer that wraps the activity layout, so the drawer rows are looked up through it with
     * findViewById. Whatever its name says, it sits on the left when Arabic is selected and on the
     * right for English.
     */
    private net.simonvt.menudrawer.MenuDrawer _rightMenu;
    private ISinwanPrefs _objPrefs;
    private Toolbar _toolBar;
    private SwipeMenuListView lvUsers;
    private DatabaseHelper _dHelper;
    private Dialog _dialogDelConfirm;
    private UsersAdapter usersAdapter;
    /**
     * Users shown in the list, in reply order with deleted users left out. The adapter is built
     * with this same list instance, so removing an entry here and notifying the adapter removes
     * the row.
     */
    private List<Users> lsUsers;
    private List<UserFarms> lsUsersFarms;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);
        // The language is set here, ahead of the drawer attach and every layout lookup below.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }
        // Both branches build the same drawer and differ only in its side. TOUCH_MODE_NONE turns
        // off dragging, so the drawer opens only through the bell icon's openMenu call further
        // down.
        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, net.simonvt.menudrawer.MenuDrawer.Type.OVERLAY, Position.LEFT, net.simonvt.menudrawer.MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_user_management);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(net.simonvt.menudrawer.MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, net.simonvt.menudrawer.MenuDrawer.Type.OVERLAY, Position.RIGHT, net.simonvt.menudrawer.MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_user_management);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(net.simonvt.menudrawer.MenuDrawer.TOUCH_MODE_NONE);
        }
        lvUsers = (SwipeMenuListView) findViewById(R.id.lvUsers);
        lsUsers = new ArrayList<>();
        lsUsersFarms = new ArrayList<>();
        // Resets the stored farm id selection each time this screen is created: the count becomes
        // the string "0" and the id list becomes empty.
        _objPrefs.setFarmIdsCount("0");
        _objPrefs.setFarmIds("");
        // Reports a screen view tagged with the signed-in user's id, followed by a UX event, to
        // the app's analytics tracker on every creation.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.user_management) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send((new HitBuilders.ScreenViewBuilder()).build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());
        //#toolbar setup
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        // The notification badge lives in the drawer layout. When the badge exists, the bell shows
        // the notify icon and the stored count only if that count is above zero; otherwise it
        // shows the plain menu icon.
        TextView tvCountNotifications = (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);
        if (tvCountNotifications != null) {
            ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
            if (_objPrefs.getNotificationsCount() > 0) {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            } else
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
        }
        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.user_management));
        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setVisibility(View.GONE);
        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left for English and right for Arabic, following the reading
        // direction.
        if (_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf").build());
        } else {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf").build());
        }
        // The toolbar back icon goes through onBackPressed, so it also leads to Home.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });
        // The stored group id must be a decimal integer string, or parseInt throws
        // NumberFormatException and creation stops. For group 3, the Users entry, the tv7 and tv8
        // views, and the Reports entry are hidden.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());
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
        RelativeLayout rlUsers = (RelativeLayout) _rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(this);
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
        RelativeLayout rlReports = (RelativeLayout) _rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);
        if (groupId == 3)
            rlReports.setVisibility(View.GONE);
        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);
        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);
        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        Button btAddUser = (Button) findViewById(R.id.btAddUser);
        if (btAddUser != null) {
            btAddUser.setOnClickListener(this);
        }
        // The users request shows the shared wait dialog, and the farms response hides it. The
        // farm counts in each row are read from the local database at draw time; the farms
        // response redraws the rows.
        callGetUserFarms();
        callGetAllUsers();
        populateHandleSwipeListView();
    }

    /**
     * Back always opens Home with the enter/exit animation and finishes this activity, rather than
     * returning to the screen underneath.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        UserManagement.this.finish();
    }

    /**
     * Every drawer entry closes the drawer first. Navigation entries then start their screen, run
     * the transition animation and finish this activity, so this screen is not kept in the back
     * stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlSignout:
                _rightMenu.closeMenu();
                GenericDialogHelper.logoutDialog(this);
                break;
            case R.id.rlHome:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Home.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                UserManagement.this.finish();
                break;
            case R.id.rlFarmsLand:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmsLand.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                UserManagement.this.finish();
                break;
            case R.id.rlStats:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmStats.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                UserManagement.this.finish();
                break;
            case R.id.rlNakhlaTree:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaList.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                UserManagement.this.finish();
                break;
            case R.id.rlCare:
                _rightMenu.closeMenu();
                // Care needs at least one tree in the current farm, read from the local database;
                // with none, a validation dialog is shown and this screen stays. With trees,
                // checkTreeTaskSize returning true leads to ConfigureTask, and false leads to
                // CareSchedule.
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                if (lsTreesInFarm.size() > 0) {
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if (isEmpty) {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        UserManagement.this.finish();
                    } else {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                        overridePendingTransition(R.anim.enter, R.anim.exit);
                        UserManagement.this.finish();
                    }
                } else {
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation)
                            , getResources().getString(R.string.error_no_tree));
                }
                break;
            case R.id.rlAccount:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyAccount.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                UserManagement.this.finish();
                break;
            // This screen is already the Users screen, so the entry only closes the drawer.
            case R.id.rlUsers:
                _rightMenu.closeMenu();
                break;
            case R.id.rlSettings:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Settings.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                UserManagement.this.finish();
                break;
            case R.id.rlFeedback:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Feedback.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                UserManagement.this.finish();
                break;
            case R.id.rlNotifications:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyNotifications.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                UserManagement.this.finish();
                break;
            // Reports, NakhlaTypes and Help use the slide animations instead of enter/exit.
            case R.id.rlReports:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Reports.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                UserManagement.this.finish();
                break;
            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaType.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                UserManagement.this.finish();
                break;
            case R.id.rlAbout:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), AboutUsContactUs.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                UserManagement.this.finish();
                break;
            case R.id.rlHelp:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), HelpScreen.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                UserManagement.this.finish();
                break;
            case R.id.btAddUser:
                _rightMenu.closeMenu();
                // AddUser gets an empty value for every field, so its form always starts blank, and
                // no farm selection from earlier.
                _objPrefs.setSelectedFarmIds("");
                startActivity(new Intent(getApplicationContext(), AddUser.class)
                        .putExtra(RestKeys.FIRSTNAME, "")
                        .putExtra(RestKeys.LASTNAME, "")
                        .putExtra(RestKeys.EMALADDRESS, "")
                        .putExtra(RestKeys.MOBILE_NUMBER, "")
                        .putExtra(RestKeys.USERNAME, "")
                        .putExtra(RestKeys.PASSWORD, "")
                        .putExtra("ConfirmPassword", ""));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                UserManagement.this.finish();
                break;
        }
    }

    /**
     * Converts density-independent pixels to pixels using the display metrics, and the cast
     * truncates the result. For example, 90 dp at density 1.5 gives 135 px, and at 2.625 it gives
     * 236.25, returned as 236.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Gives every row a two-action swipe menu and handles its clicks. The index the click handler
     * receives follows the order in which items are added, so edit must stay first (index 0) and
     * delete second (index 1).
     */
    private void populateHandleSwipeListView() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
// create "edit" item
                SwipeMenuItem editItem = new SwipeMenuItem(
                        getApplicationContext());
// set item background
                editItem.setBackground(new ColorDrawable(Color.rgb(
                                0xD4, 0xD4, 0xD4))
                );
// set item width
                editItem.setWidth(dp2px(90));
// set item title
                editItem.setTitle(getResources().getString(R.string.edit));
                editItem.setTitleSize(18);
                editItem.setTitleColor(Color.WHITE);
// add to menu
                menu.addMenuItem(editItem);
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
// set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
// set item width
                deleteItem.setWidth(dp2px(90));
// set item title
                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(Color.WHITE);
// add to menu
                menu.addMenuItem(deleteItem);
            }
        };
// set creator
        lvUsers.setMenuCreator(creator);
        // English rows are swiped right and Arabic rows left; the method's last statement sets the
        // same direction again.
        if (_objPrefs.getIsEnglishSelected()) {
            lvUsers.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
        } else {
            lvUsers.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        }
// listener item click event
        lvUsers.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position is the row index, and it matches lsUsers because the adapter draws
                // lsUsers in order.
                switch (index) {
                    case 0:
                        // Passes the row's fields to UpdateUser as strings. Any exception in this
                        // block, such as a position no longer in the list, is only printed, and
                        // this screen stays open.
                        try {
                            String userID = String.valueOf(lsUsers.get(position).UserID);
                            String firstname = String.valueOf(lsUsers.get(position).FirstName);
                            String lastname = String.valueOf(lsUsers.get(position).LastName);
                            String email = String.valueOf(lsUsers.get(position).EmailAddress);
                            String mobile = String.valueOf(lsUsers.get(position).MobileNo);
                            String username = String.valueOf(lsUsers.get(position).UserName);
                            String userGroupId = String.valueOf(lsUsers.get(position).UserGroupID);
                            startActivity(new Intent(getApplicationContext(), UpdateUser.class)
                                    .putExtra(RestKeys.PARAM_USER_ID, userID)
                                    .putExtra(RestKeys.FIRSTNAME, firstname)
                                    .putExtra(RestKeys.LASTNAME, lastname)
                                    .putExtra(RestKeys.EMALADDRESS, email)
                                    .putExtra(RestKeys.MOBILE_NUMBER, mobile)
                                    .putExtra(RestKeys.USERNAME, username)
                                    .putExtra(RestKeys.PARAM_USER_GROUP_ID, userGroupId));
                            // The selected farm ids are cleared before this activity finishes, so
                            // UpdateUser starts with no farm selection carried over.
                            _objPrefs.setSelectedFarmIds("");
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            UserManagement.this.finish();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    // Delete goes through a confirmation dialog, which keeps the row position so
                    // that the reply can remove that same row.
                    case 1:
                        String userID = String.valueOf(lsUsers.get(position).UserID);
                        confirmDeleteDialog(userID, position);
                        break;
                }
// false : close the menu; true : not close the menu
                return false;
            }
        });
        lvUsers.setSwipeDirection(_objPrefs.getIsEnglishSelected() ? SwipeMenuListView.DIRECTION_RIGHT : SwipeMenuListView.DIRECTION_LEFT);
    }

    /**
     * Builds a new dialog on every call and stores it in _dialogDelConfirm, which both button
     * handlers dismiss. No only closes it. Yes closes it, shows the shared wait dialog and sends
     * the delete request, whose reply hides that wait dialog on both success and error.
     */
    private void confirmDeleteDialog(final String userID, final int position) {
        _dialogDelConfirm = new Dialog(this);
        _dialogDelConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogDelConfirm.setContentView(R.layout.dialog_del_confirm);
        Button rlYes = (Button) _dialogDelConfirm.findViewById(R.id.btYes);
        Button rlNo = (Button) _dialogDelConfirm.findViewById(R.id.btNo);
        rlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialogDelConfirm.dismiss();
            }
        });
        rlYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialogDelConfirm.dismiss();
                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(UserManagement.this);
                callDelUserID(userID, position);
            }
        });
        // The animation style is set on the window before show, so it applies when the dialog
        // appears.
        _dialogDelConfirm.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        _dialogDelConfirm.show();
    }

    /**
     * Shows the shared wait dialog and requests all users. A reply with a true status and a
     * non-empty Users array replaces both lsUsers and the local users table. An empty array shows
     * the reply's English title and message whatever language is selected, and a false status
     * changes nothing.
     */
    private void callGetAllUsers() {
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
        WsInvokerSingleton.getInstance().getAllUsers(this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("ALL USERS", result.toString());
                try {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        JSONArray userArray = result.getJSONArray("Users");
                        if (userArray.length() <= 0) {
                            GenericDialogHelper.oneButtonDialog(UserManagement.this
                                    , result.getString("ResponseTitleEN")
                                    , result.getString("ResponseMessageEN"));

                        } else {
                            // The list and table are cleared only here, once the reply is known to
                            // hold users, so an empty reply keeps the rows already on screen.
                            lsUsers.clear();
                            _dHelper.deleteUSers();
                            // Each entry is parsed field by field, and a missing key throws,
                            // landing in the catch below with the list and table partly filled.
                            // Every user, deleted or not, goes to createUpdateUsers, but only
                            // users that are not deleted are listed. For example, with three users
                            // of which one has IsDeleted true, three go to the database and two
                            // appear in the list.
                            for (int i = 0; i < userArray.length(); i++) {
                                JSONObject jsonObject = userArray.getJSONObject(i);
                                Users objUser = new Users();
                                objUser.AccountID = jsonObject.getInt("AccountID");
                                objUser.EmailAddress = jsonObject.getString("EmailAddress");
                                objUser.FirstName = jsonObject.getString("FirstName");
                                objUser.LastName = jsonObject.getString("LastName");
                                objUser.MobileNo = jsonObject.getString("MobileNo");
                                objUser.UserGroupID = jsonObject.getInt("UserGroupID");
                                objUser.UserID = jsonObject.getInt("UserID");
                                objUser.ProfileImage = jsonObject.getString("ProfileImage");
                                objUser.UserName = jsonObject.getString("UserName");
                                objUser.IsDeleted = jsonObject.getBoolean("IsDeleted");
                                if (!objUser.IsDeleted)
                                    lsUsers.add(objUser);
                                _dHelper.createUpdateUsers(objUser);
                            }
                            // A new adapter is created on every such reply, and only when at least
                            // one user remains; when none remain, no adapter is set here.
                            if (lsUsers.size() > 0) {
                                usersAdapter = new UsersAdapter(UserManagement.this, R.layout.row_users, lsUsers);
                                lvUsers.setAdapter(usersAdapter);
                                usersAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                GenericDialogHelper.oneButtonDialog(UserManagement.this
                        , getResources().getString(R.string.server_error)
                        , getResources().getString(R.string.error));
            }
        });
    }

    /**
     * Asks the service to delete the user with this id. Whatever the outcome, the wait dialog
     * shown by the confirmation's Yes button is hidden first. A true status removes the row at the
     * captured position from lsUsers and redraws, without touching the local users table. A false
     * status shows the server's title and message from the EN or AR keys, matching the selected
     * language.
     */
    private void callDelUserID(final String userID, final int position) {
        WsInvokerSingleton.getInstance().deleteUser(this, userID, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("DELETE", result.toString());
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                try {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        // Removal by index relies on lsUsers being unchanged since the swipe,
                        // because position was captured when the menu item was clicked.
                        lsUsers.remove(position);
                        usersAdapter.notifyDataSetChanged();
                    } else {
                        if (_objPrefs.getIsEnglishSelected())
                            GenericDialogHelper.oneButtonDialog(UserManagement.this
                                    , result.getString(RestKeys.RES_TITLE_EN)
                                    , result.getString(RestKeys.RES_MSG_EN));
                        else
                            GenericDialogHelper.oneButtonDialog(UserManagement.this
                                    , result.getString(RestKeys.RES_TITLE_AR)
                                    , result.getString(RestKeys.RES_MSG_AR));
                    }
                } catch (Exception ex) {
                    // A failure while reading the reply is recorded through DiagnosticHelper and
                    // not shown to the user.
                    DiagnosticHelper.writeException(ex);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
                // A transport failure shows a short toast with fixed English text and leaves the
                // row in place.
                Toast.makeText(getApplicationContext(), "Problem fetching data"
                        , Toast.LENGTH_SHORT).show();
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }

    /**
     * Fetches user-farm assignments. On a true status it empties the local user-farm table and
     * passes the whole reply to UserFarms.parseFromWs, while the adapter reads counts back through
     * getFarmsCountByUserID. The shared wait dialog is hidden on success and on error.
     */
    private void callGetUserFarms() {
        WsInvokerSingleton.getInstance().getUserFarms(this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("GetUserFarms", result.toString());
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                try {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        _dHelper.deleteUserFarm();
                        UserFarms.parseFromWs(UserManagement.this, result);
                        // Rows drawn before this reply show the new counts too.
                        if (usersAdapter != null)
                            usersAdapter.notifyDataSetChanged();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }

    /**
     * Draws each user as a row with the name, the assigned-farm count and a round profile picture.
     * It keeps the list it is given, which is the activity's lsUsers, and uses the activity's
     * database helper for the counts.
     */
    public class UsersAdapter extends BaseAdapter {
        private Activity context;
        private List<Users> lsUsers;
        private LayoutInflater inflater;

        public UsersAdapter(Activity context, int resourceId, List<Users> lsUsers) {
            this.context = context;
            this.lsUsers = lsUsers;
            inflater = LayoutInflater.from(context);
        }

        private class ViewHolder {
            public TextView tvName, tvFarmsCount;
            public CircleImageView ivPicture;
        }

        @Override
        public int getCount() {
            return lsUsers.size();
        }

        /**
         * Returns null for every position, so no user is reachable through getItem; the swipe
         * handler reads lsUsers by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * The row id is simply the position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_users, null);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                viewHolder.tvFarmsCount = (TextView) convertView.findViewById(R.id.tvFarmsCount);
                viewHolder.ivPicture = (CircleImageView) convertView.findViewById(R.id.ivPicture);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (position % 2 == 0) {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_gray));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
            viewHolder.tvName.setText(lsUsers.get(position).FirstName + " " + lsUsers.get(position).LastName);
            // The farm count comes from a database query run each time a row is drawn: it is the
            // size of the user-farm list returned for this user's id. For a user with two links,
            // the row shows the farm_assigned text followed by ": 2".
            List<UserFarms> lsUSerFarms = _dHelper.getFarmsCountByUserID(String.valueOf(lsUsers.get(position).UserID));
            int farmCount = lsUSerFarms.size();
            viewHolder.tvFarmsCount.setText(context.getResources().getString(R.string.farm_assigned) + ": " + String.valueOf(farmCount));
            // Glide loads whatever image reference the users reply gave into the round view. Glide
            // cancels any earlier load into the same view, so a recycled row does not end up
            // showing another user's picture.
            String profilePic = lsUsers.get(position).ProfileImage;
            Glide
                    .with(context)
                    .load(profilePic)
                    .into(viewHolder.ivPicture);
            return convertView;
        }
    }
}
