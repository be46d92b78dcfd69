/*
 * Shows the selected farm's tree-care tasks for one year as a twelve-cell month grid, with a count
 * of tasks per status in each cell, and serves as one screen of the app's side-drawer navigation.
 * onCreate sets the language, builds a mirrored side drawer, and wires the toolbar and drawer
 * entries to onClick. It sends an analytics screen view and, when online, either pushes locally
 * updated tasks before starting GetAllTaskService, or starts that service and fetches all tree
 * tasks when nothing is pending. onResume, the year arrows and a successful fetch each rebuild the
 * month labels and install a new GridAdapter, whose cells count tasks on background threads using
 * the shared yearGot and _farmID. The wait dialog shown in onResume is hidden by the sync
 * callbacks or by the last visible cell.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.TreeTask;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.Models.UpdatedTasks;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Service.GetAllTaskService;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that one switch in onClick handles the info icon, both year
 * arrows, the configure icon and every drawer entry registered in onCreate.
 */
public class CareSchedule extends AppCompatActivity implements View.OnClickListener {

    // UI Widgets
    private MenuDrawer _rightMenu;
    private ImageView ivInfo;
    /**
     * ToolBar Reference
     */
    private Toolbar _toolBar;

    /**
     * Holds the twelve month cells; its last visible position decides which cell's background
     * count hides the wait dialog.
     */
    private GridView _gwMonths;

    // Objects
    private ArrayList<String> _lsMonths = new ArrayList<String>();
    /**
     * Read from the database in onCreate only when the network is connected, so it stays null when
     * the device is offline.
     */
    private ArrayList<UpdatedTasks> lsUpdatedTasks;
    /**
     * Used here for the task-size check and the updated-task sync; each GridAdapter builds its own
     * DatabaseHelper for the per-month counts.
     */
    private DatabaseHelper _dHelper;
    private List<Trees> lsTrees;
    private ISinwanPrefs _objPrefs;
    /**
     * Stays 0 when the stored farm ID string is empty; every grid cell passes it to the four
     * per-status count queries.
     */
    private int _farmID = 0;
    /**
     * Year shown in the heading and used by every cell query. getCurrentYear sets it in onCreate,
     * the rewind and fast-forward arrows move it down or up by one, and cell threads read its
     * value at the moment they run.
     */
    private int yearGot = 0;
    private TextView tvStaticHeading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences drive the language, the drawer side, the farm and user IDs, and the flags
        // that coordinate the all-tasks fetch with GetAllTaskService.
        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);

        // The locale is applied before the drawer inflates the content layout, so the resources it
        // loads use the chosen language.
        if (_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en", this);
        else
            UtilHelper.setLanguage("ar", this);

        // For Arabic the drawer attaches on the left and for English on the right; both branches
        // then load the same content and menu layouts.
        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_care_schedule);
            _rightMenu.setMenuView(R.layout.side_drawer);
            // With touch mode off, swiping does not open the drawer; it opens only through the
            // ivBell click listener set further down.
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_care_schedule);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        _gwMonths = (GridView) findViewById(R.id.gwMonths);
        ivInfo = (ImageView) findViewById(R.id.ivInfo);
        ivInfo.setOnClickListener(this);
        tvStaticHeading = (TextView) findViewById(R.id.tvStaticHeading);
        // getCurrentYear also resets yearGot to the calendar year, so this call must come before
        // any GridAdapter is built in onResume.
        String currentYear = String.valueOf(getCurrentYear());
        tvStaticHeading.setText(getResources().getString(R.string.careschedule2016)+" "+ currentYear);
        // The farm ID is only parsed when non-empty; a non-numeric value would make
        // Integer.parseInt throw here.
        if(!(_objPrefs.getFarmID().isEmpty())){
            _farmID = Integer.parseInt(_objPrefs.getFarmID());
        }

        //-- Setting Toolbar

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        // The toolbar becomes the support action bar, and zero insets let its custom layout span
        // the full width.
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvHeading= (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.careScheduleHeading));

        RelativeLayout rlFarmName = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmName);
        rlFarmName.setVisibility(View.VISIBLE);
        RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.VISIBLE);
        ImageView ivDown = (ImageView) _toolBar.findViewById(R.id.ivDown);
        // The dropdown arrow next to the farm name shows only in English.
        if (_objPrefs.getIsEnglishSelected()) {
            ivDown.setVisibility(View.VISIBLE);
        } else {
            ivDown.setVisibility(View.GONE);
        }

        rlFarmName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The extra tells SelectFarm which screen opened it; this activity finishes, so it
                // is rebuilt fresh for the newly chosen farm when shown again.
                startActivity(new Intent(getApplicationContext(), SelectFarm.class).putExtra("CallingClass", "CareSchedule"));
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        final TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setText(_objPrefs.getSelectedFarmName());

        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);
        TextView tvCount=(TextView)_toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        // The count view is looked up in the drawer layout; the menu icon and count are only set
        // when that view exists.
        TextView tvCountNotifications = (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);

        // Setting Menu Icon
        if (tvCountNotifications != null) {
            ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
            // A positive stored count switches the menu icon to its notify variant and shows the
            // number; zero or less keeps the plain icon and leaves the count text untouched.
            if (_objPrefs.getNotificationsCount() > 0) {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            } else {
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
            }
        }

        // Setting Back Icon
        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left for English and right for Arabic, matching the reading
        // direction.
        if (_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        } else {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through the overridden onBackPressed, so the toolbar arrow also sets the
                // task flags and opens Home.
                onBackPressed();
            }
        });

        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        // Configuring GA
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // The screen name is the localized heading with a platform suffix, and the user ID is
        // attached before both the screen view and the event are sent.
        mTracker.setScreenName(getResources().getString(R.string.careScheduleHeading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());


        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);
        // Only gives the info view an icon when the layout contains it; the click listener was
        // already registered on the field earlier.
        if (ivInfo != null) {
            ivInfo.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_information_outline).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }

        // The rewind and fast-forward icons step the displayed year; both clicks are handled in
        // onClick.
        ImageView ivReverse = (ImageView) findViewById(R.id.ivReverse);
        ivReverse.setOnClickListener(this);
        ivReverse.setImageDrawable(new PrintDrawable.Builder(this)
                .iconTextRes(R.string.mdi_rewind).iconColorRes(R.color.txt_black_dark).iconSizeRes(R.dimen.ab_icon_size).iconFont("fonts/materialdesignicons-webfont.ttf")
                .build());

        ImageView ivForward = (ImageView) findViewById(R.id.ivForward);
        ivForward.setOnClickListener(this);
        ivForward.setImageDrawable(new PrintDrawable.Builder(this)
                .iconTextRes(R.string.mdi_fast_forward).iconColorRes(R.color.txt_black_dark).iconSizeRes(R.dimen.ab_icon_size).iconFont("fonts/materialdesignicons-webfont.ttf")
                .build());


        // Setting Drawer Icons
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());
        // The group ID read just above must be numeric, since Integer.parseInt throws otherwise;
        // every drawer row below shares this activity's onClick.
        RelativeLayout rlSignout = (RelativeLayout) _rightMenu.findViewById(R.id.rlSignout);
        rlSignout.setOnClickListener(CareSchedule.this);
        RelativeLayout rlFarmsLand = (RelativeLayout) _rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(CareSchedule.this);
        RelativeLayout rlNakhlaTree = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(CareSchedule.this);
        RelativeLayout rlCare = (RelativeLayout) _rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(CareSchedule.this);
        RelativeLayout rlHome = (RelativeLayout) _rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(CareSchedule.this);
        RelativeLayout rlStats = (RelativeLayout) _rightMenu.findViewById(R.id.rlStats);
        rlStats.setOnClickListener(CareSchedule.this);
        RelativeLayout rlAccount = (RelativeLayout) _rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(CareSchedule.this);
        RelativeLayout rlUsers = (RelativeLayout) _rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(CareSchedule.this);
        // Group 3 hides the user-management row and the two labels around it; the reports row is
        // hidden for the same group further down.
        if (groupId == 3) {
            rlUsers.setVisibility(View.GONE);
            TextView tv7 = (TextView) _rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);
            TextView tv8 = (TextView) _rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }
        RelativeLayout rlFeedback = (RelativeLayout) _rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(CareSchedule.this);
        RelativeLayout rlSettings = (RelativeLayout) _rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(CareSchedule.this);


        RelativeLayout rlNotifications = (RelativeLayout) _rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(CareSchedule.this);
        RelativeLayout rlReports = (RelativeLayout) _rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(CareSchedule.this);
        if (groupId == 3) {
            rlReports.setVisibility(View.GONE);
        }
        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(CareSchedule.this);
        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(CareSchedule.this);
        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(CareSchedule.this);

        // When the database has no tree tasks for the selected farm, the configure screen is
        // opened instead of the schedule.
        if (_dHelper.checkTreeTaskSize(_objPrefs.getFarmID())) {
            // No tasks for the selected farm -- Navigate to Config Screen
            startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
            // finish only schedules the activity to close, so the remaining setup and sync steps
            // still run in this call.
            finish();
        }

        // Configure Settings
        ImageView ivConfigSettings = (ImageView) findViewById(R.id.ivConfigSettings);
        // Guarded because the configure icon may be absent from the layout.
        if (ivConfigSettings != null) {
            ivConfigSettings.setOnClickListener(this);
        }

        // Sync tree task action
        if (UtilHelper.isNetworkConnected(this)) {
            // Get updated tree tasks from DB
            lsUpdatedTasks = _dHelper.getAllUpdatedTreeTasks();
            // Call Sync WS
            if (lsUpdatedTasks.size() > 0) {
                // Pending local changes are uploaded first; the full task download via
                // GetAllTaskService only starts after the server confirms the upload.
                WsInvokerSingleton.getInstance().syncTreeTasks(CareSchedule.this, lsUpdatedTasks, new VolleyCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        Log.e("SYNC RES:", result.toString());
                        // The wait dialog is hidden on both success and error, whatever the status
                        // in the response.
                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                        try {
                            // A missing status field throws and falls to the catch below, which
                            // leaves the local updated-task table in place for a later sync.
                            boolean responseStatus = result.getBoolean(RestKeys.FIELD_RES_STATUS);
                            // Only a true status clears the local updated-task table; then, if the
                            // service is not already running, both flags are reset and the service
                            // is started.
                            if (responseStatus) {
                                // Synced successfully, delete this table
                                _dHelper.deleteUpdatedTaskTable();

                                if(!GetAllTaskService.serviceRunning){
                                    _objPrefs.setAllTasksOperationRunning(false);
                                    _objPrefs.setAllTaskDoneFlag(false);
                                    startService(new Intent(CareSchedule.this, GetAllTaskService.class));
                                }
                            }
                        } catch (Exception e) {
                            // Parsing or database errors are logged through DiagnosticHelper and
                            // not shown to the user.
                            DiagnosticHelper.writeException(e);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {
                        // On network failure the updated tasks stay in the database, so the next
                        // onCreate while online sends them again.
                        Log.e("SYNC ERROR:", volleyError.toString());
                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                    }
                });
            }else{
                // With nothing to upload, the flags are reset and the service is started directly,
                // along with an immediate fetch from this screen.
                if(!GetAllTaskService.serviceRunning){
                    _objPrefs.setAllTasksOperationRunning(false);
                    _objPrefs.setAllTaskDoneFlag(false);
                    startService(new Intent(CareSchedule.this, GetAllTaskService.class));
                    // Setting the running flag to false just above is what lets
                    // callGetAllTreeTasks pass its guard and call the web service.
                    callGetAllTreeTasks();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog stays up until the last visible grid cell finishes its counts or a sync
        // callback hides it.
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
        // _lsMonths is cleared and refilled in January-to-December order, so list index 0 is
        // January, matching Calendar month numbering for the cell queries.
        _lsMonths.clear();
        _lsMonths.add(getResources().getString(R.string.january));
        _lsMonths.add(getResources().getString(R.string.feb));
        _lsMonths.add(getResources().getString(R.string.mar));
        _lsMonths.add(getResources().getString(R.string.apr));
        _lsMonths.add(getResources().getString(R.string.may));
        _lsMonths.add(getResources().getString(R.string.jun));
        _lsMonths.add(getResources().getString(R.string.jul));
        _lsMonths.add(getResources().getString(R.string.aug));
        _lsMonths.add(getResources().getString(R.string.sept));
        _lsMonths.add(getResources().getString(R.string.oct));
        _lsMonths.add(getResources().getString(R.string.nov));
        _lsMonths.add(getResources().getString(R.string.dec));
        // A new adapter is set on every resume, so all cells rebind and their counts are queried
        // again against the current yearGot.
        _gwMonths.setAdapter(new GridAdapter(this, R.layout.row_grid_months, _lsMonths, _objPrefs));

    }

    /**
     * Clear Duplicates From Tasks List to be sync
     */
    private ArrayList<UpdatedTasks> clearDuplicatesInSyncTasks(ArrayList<UpdatedTasks> lsUpdatedTasks) {
        // Keyed by TreeTaskID as a string; a later entry with the same ID replaces the earlier
        // value but keeps the first insertion position. For IDs 5, 7, 5 the result has two items,
        // ordered 5 then 7, with the third item stored under 5.
        Map<String, UpdatedTasks> cleanMap = new LinkedHashMap<String, UpdatedTasks>();
        for (int i = 0; i < lsUpdatedTasks.size(); i++) {
            cleanMap.put(String.valueOf(lsUpdatedTasks.get(i).TreeTaskID), lsUpdatedTasks.get(i));
        }
        ArrayList<UpdatedTasks> list = new ArrayList<UpdatedTasks>(cleanMap.values());
        return list;
    }

    @Override
    public void onBackPressed() {
        // Both flags are set true before leaving, which makes callGetAllTreeTasks skip its request
        // until something resets the running flag to false.
        _objPrefs.setAllTaskDoneFlag(true);
        _objPrefs.setAllTasksOperationRunning(true);
        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }
    @Override
    public void onClick(View v) {

        // Year arrows and the info and configure icons come first; the rest are drawer rows
        // registered in onCreate.
        switch (v.getId()) {
            case R.id.ivInfo :
                // The extra tells InfoScreens which help content to show; this activity finishes
                // after the transition is set.
                startActivity(new Intent(getApplicationContext(), InfoScreens.class).putExtra("CallingClass", "Care"));

                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;
            case R.id.ivReverse:
                // Moves yearGot back one year, then rebuilds the labels and the adapter so every
                // cell re-queries counts for that year.
                String previousYear = String.valueOf(getPreviousYear());
                tvStaticHeading.setText(getResources().getString(R.string.careschedule2016)+" "+ previousYear);
                _lsMonths.clear();
                _lsMonths.add(getResources().getString(R.string.january));
                _lsMonths.add(getResources().getString(R.string.feb));
                _lsMonths.add(getResources().getString(R.string.mar));
                _lsMonths.add(getResources().getString(R.string.apr));
                _lsMonths.add(getResources().getString(R.string.may));
                _lsMonths.add(getResources().getString(R.string.jun));
                _lsMonths.add(getResources().getString(R.string.jul));
                _lsMonths.add(getResources().getString(R.string.aug));
                _lsMonths.add(getResources().getString(R.string.sept));
                _lsMonths.add(getResources().getString(R.string.oct));
                _lsMonths.add(getResources().getString(R.string.nov));
                _lsMonths.add(getResources().getString(R.string.dec));
                // A new adapter forces every visible cell to rebind and start fresh count threads
                // using the updated yearGot.
                _gwMonths.setAdapter(new GridAdapter(this, R.layout.row_grid_months, _lsMonths, _objPrefs));
                break;
            case R.id.ivForward:
                // Moves yearGot forward one year; the rebuild that follows mirrors the rewind
                // case.
                String nextYear = String.valueOf(getNextYear());
                tvStaticHeading.setText(getResources().getString(R.string.careschedule2016)+" "+ nextYear);
                _lsMonths.clear();
                _lsMonths.add(getResources().getString(R.string.january));
                _lsMonths.add(getResources().getString(R.string.feb));
                _lsMonths.add(getResources().getString(R.string.mar));
                _lsMonths.add(getResources().getString(R.string.apr));
                _lsMonths.add(getResources().getString(R.string.may));
                _lsMonths.add(getResources().getString(R.string.jun));
                _lsMonths.add(getResources().getString(R.string.jul));
                _lsMonths.add(getResources().getString(R.string.aug));
                _lsMonths.add(getResources().getString(R.string.sept));
                _lsMonths.add(getResources().getString(R.string.oct));
                _lsMonths.add(getResources().getString(R.string.nov));
                _lsMonths.add(getResources().getString(R.string.dec));
                _gwMonths.setAdapter(new GridAdapter(this, R.layout.row_grid_months, _lsMonths, _objPrefs));
                break;

            case R.id.ivConfigSettings:
                // Passes the stored farm ID as a string extra so the configure screen works on the
                // same farm.
                startActivity(new Intent(getApplicationContext(), ConfigureTask.class).putExtra("FarmID", _objPrefs.getFarmID()));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            // Menu Items
            case R.id.rlNotifications:
                // The drawer is closed before navigating; each navigation case then finishes this
                // activity, so only one screen stays on the back stack.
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

            // The care row points to this screen, so it only closes the drawer.
            case R.id.rlCare:
                _rightMenu.closeMenu();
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
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), AboutUsContactUs.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlFeedback:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Feedback.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlSignout:
                _rightMenu.closeMenu();
                // Sign-out only closes the drawer and shows the logout dialog; this activity stays
                // open behind it.
                GenericDialogHelper.logoutDialog(CareSchedule.this);
                break;
        }

    }
    /**
     * Downloads every tree task, stores it locally and refreshes the month grid; the request is
     * only made while the all-tasks running flag is false.
     */
    private void callGetAllTreeTasks() {
        Log.e("callGetAllTreeTasks:", "Function called");
        if (!_objPrefs.getAllTasksOperationRunning()) {
            WsInvokerSingleton.getInstance().getAllTreeTask(this, new VolleyCallBack() {
                @Override
                public void onSuccess(JSONObject result) {
                    Log.e("TREES TASKS", result.toString());
                    try {
                        boolean resStatus = UtilHelper.getResponseStatus(result);
                        // If valid response, save into db
                        if(resStatus){
                            // The server's sync time is stored before parsing, so later
                            // incremental syncs can start from it.
                            _objPrefs.setTreeTasksSynctime(result.getString("SyncTime"));
                            // TreeTask.parseFromWs writes the downloaded tasks into the local
                            // store that the grid's count queries read.
                            TreeTask.parseFromWs(CareSchedule.this, result);
                            // Marks the full download as done, then rebuilds the labels and
                            // adapter so the cells show counts from the new data.
                            _objPrefs.setAllTaskDoneFlag(true);
                            _lsMonths.clear();
                            _lsMonths.add(getResources().getString(R.string.january));
                            _lsMonths.add(getResources().getString(R.string.feb));
                            _lsMonths.add(getResources().getString(R.string.mar));
                            _lsMonths.add(getResources().getString(R.string.apr));
                            _lsMonths.add(getResources().getString(R.string.may));
                            _lsMonths.add(getResources().getString(R.string.jun));
                            _lsMonths.add(getResources().getString(R.string.jul));
                            _lsMonths.add(getResources().getString(R.string.aug));
                            _lsMonths.add(getResources().getString(R.string.sept));
                            _lsMonths.add(getResources().getString(R.string.oct));
                            _lsMonths.add(getResources().getString(R.string.nov));
                            _lsMonths.add(getResources().getString(R.string.dec));
                            _gwMonths.setAdapter(new GridAdapter(CareSchedule.this, R.layout.row_grid_months, _lsMonths, _objPrefs));

                        }
                    } catch (Exception e) {
                        // An invalid status skips the update; thrown parsing errors are logged and
                        // the grid keeps its earlier counts.
                        DiagnosticHelper.writeException(e);
                    }

                }

                @Override
                public void onError(VolleyError volleyError) {
                    // Network errors are only logged; the wait dialog is left for the grid cells
                    // to hide.
                    DiagnosticHelper.writeException(volleyError);
                }
            });
        }
    }
    /**
     * Adapts the twelve month labels into grid cells; each cell shows the month name at once, then
     * fills in its four status counts from a background database query.
     */
    private class GridAdapter extends ArrayAdapter<String> {

        Context context;
        ArrayList<String> list;
        int resource;
        Calendar calendar;
        DatabaseHelper _dHelper;
        ISinwanPrefs _objPrefs;

        private GridAdapter(Context context, int resource, ArrayList<String> objects, ISinwanPrefs objPrefs) {
            super(context, resource, objects);
            this.list = objects;
            this.context = context;
            this.resource = resource;
            this.calendar = Calendar.getInstance();
            this._dHelper = new DatabaseHelper(context);
            // The adapter keeps its own helper and preferences, reading only the English flag from
            // them inside the count threads.
            this._objPrefs = new ISinwanPrefs(context);

        }

        @Override
        public int getCount() {
            // Returns the size of the shared month list, 12 after any rebuild.
            return (list.size() == 0) ? 0 : list.size();
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Caches the five text views of a cell in the view tag, so a reused cell skips the
         * findViewById lookups.
         */
        class ViewHolder {
            TextView tvMonthName;
            TextView tvAssigned;
            TextView tvPending;
            TextView tvCritical;
            TextView tvComplete;
            /**
             * Records which month this recycled cell currently shows, so a count thread started
             * for an earlier position can tell that its result is stale.
             */
            int boundPosition;
        }

        /**
         * Posts the base notification to the main looper so it can be called from a worker thread;
         * with an empty list no notification is sent.
         */
        @Override
        public void notifyDataSetChanged() {
            if (!(getCount() == 0)) {
                Handler handler = new Handler(getContext().getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        GridAdapter.super.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final View child;
            ViewHolder holder;
            // The adapter's context must be an Activity for this cast, which holds because every
            // caller passes CareSchedule.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();

            // A new cell is inflated without attaching it to the grid, since the grid adds it
            // itself.
            if (convertView == null) {
                convertView = inflater.inflate(resource, parent, false);

                holder = new ViewHolder();

                holder.tvMonthName = (TextView) convertView.findViewById(R.id.tvMonthName);
                holder.tvAssigned = (TextView) convertView.findViewById(R.id.tvAssigned);
                holder.tvPending = (TextView) convertView.findViewById(R.id.tvPending);
                holder.tvCritical = (TextView) convertView.findViewById(R.id.tvCritical);
                holder.tvComplete = (TextView) convertView.findViewById(R.id.tvComplete);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            child = convertView;
            // The label is read from the activity's _lsMonths, the same list the adapter was built
            // with.
            holder.tvMonthName.setText(_lsMonths.get(position).toString());
            holder.boundPosition = position;

            final ViewHolder holder1 = holder;
            // A new thread runs for each bind, so scrolling or rebuilding the adapter starts
            // another set of four count queries per cell.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Month, day and year are set before getTime resolves them together; the end
                    // date comes from adding one month and going back one day. For position 11
                    // that gives day 1 of month 12 and, after the rollover into the next year, day
                    // 31 of month 12.
                    Calendar gc = new GregorianCalendar();
                    gc.set(Calendar.MONTH, position);
                    gc.set(Calendar.DATE, 1);
                    gc.set(Calendar.YEAR, yearGot);
                    final Date monthStart = gc.getTime();
                    gc.add(Calendar.MONTH, 1);
                    gc.add(Calendar.DATE, -1);
                    final Date monthEnd = gc.getTime();
                    SimpleDateFormat engFormatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    // Both dates are formatted with the device's current locale first; for Arabic
                    // they are replaced below.
                    String startDate = DateFormat.format("yyyy-MM-dd", monthStart).toString(); // First and last day of this month
                    String endDate = DateFormat.format("yyyy-MM-dd", monthEnd).toString();

                    // Keep the dates in English digits for the DB query
                    if(!_objPrefs.getIsEnglishSelected()){
                        startDate=engFormatDate.format(monthStart);
                        endDate=engFormatDate.format(monthEnd);
                    }

                    // Status IDs: 1 assigned, 2 pending, 3 complete, 4 critical
                    final int assignedTaskThisMonth = _dHelper.getTasksByStatusIDBetweenDates(1, startDate, endDate, _farmID);
                    final int pendingTaskThisMonth = _dHelper.getTasksByStatusIDBetweenDates(2, startDate, endDate, _farmID);
                    final int completedTaskThisMonth = _dHelper.getTasksByStatusIDBetweenDates(3, startDate, endDate, _farmID);
                    final int criticalTaskThisMonth = _dHelper.getTasksByStatusIDBetweenDates(4, startDate, endDate, _farmID);

                    // The counts are applied on the UI thread because the text views may only be
                    // touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A recycled cell now bound to another month ignores these counts, so
                            // one month's numbers never appear under another month's name.
                            if (holder1.boundPosition != position) {
                                return;
                            }
                            holder1.tvPending.setText(String.valueOf(pendingTaskThisMonth));
                            holder1.tvComplete.setText(String.valueOf(completedTaskThisMonth));
                            holder1.tvAssigned.setText(String.valueOf(assignedTaskThisMonth));
                            holder1.tvCritical.setText(String.valueOf(criticalTaskThisMonth));

                            // Only the last cell on screen hides the wait dialog shown in
                            // onResume (cells below it are bound only when scrolled to). Earlier
                            // cells finishing their counts leave it up.
                            if (position == _gwMonths.getLastVisiblePosition()) {
                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                            }
                        }
                    });
                }
            });
            thread.start();

            // The month number sent to TasksList is the zero-based position as a string; the
            // selected year is not included in the extra.
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(getApplicationContext(), TasksList.class).putExtra("MonthNumber", String.valueOf(position)));
                    finish();
                }
            });
            return child;
        }
    }
    /**
     * Steps yearGot down by one and returns it; the Calendar built here does not affect the
     * result.
     */
    private int getPreviousYear() {
        Calendar prevYear = Calendar.getInstance();
        prevYear.add(Calendar.YEAR, (yearGot-1));
        yearGot--;
        return yearGot;
    }
    /**
     * Steps yearGot up by one and returns it; the Calendar built here does not affect the result.
     */
    private int getNextYear() {
        Calendar prevYear = Calendar.getInstance();
        prevYear.add(Calendar.YEAR, (yearGot+1));
        yearGot++;
        return yearGot;
    }
    /**
     * Resets yearGot to the device's current calendar year and returns it, discarding any earlier
     * rewind or fast-forward.
     */
    private int getCurrentYear() {
        Calendar currentYear = Calendar.getInstance();
        yearGot=currentYear.get(Calendar.YEAR);
        return yearGot;
    }

}
