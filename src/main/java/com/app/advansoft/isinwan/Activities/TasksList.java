/*
 * Shows a farm's tree-care tasks on a month calendar and lists the tasks of a tapped day. onCreate
 * reads a zero-based MonthNumber extra and turns it into a first-to-last-day date range. It loads
 * that month's tasks from DatabaseHelper for the farm stored in ISinwanPrefs and marks them on the
 * CompactCalendarView through addEvents. The listener built in calendarStuff reloads tasks when
 * the month changes, and on a day tap it fills the ListView through TaskListAdapter after
 * clearDuplicates; the year arrows call the same listener directly. Around date formatting the
 * locale is switched to English and then set back to the user's language, while the toolbar and
 * side drawer lead to other screens and finish this one.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.advansoft.isinwan.Models.TreeTask;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.GenericDialogHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.PleaseWaitDialogSingleton;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.github.johnkil.print.PrintDrawable;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.CalendarDayEvent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.ParseException;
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

/**
 * Handles clicks for the drawer entries and the calendar arrows itself; onCreate registers this
 * activity as their click listener.
 */
public class TasksList extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tasks of the month currently shown; replaced on every month scroll and read by addEvents.
     */
    private List<TreeTask> _treetasks;
    private TextView _tvMonthName;
    private CompactCalendarView _calendarView;

    private ListView _lvTasks;
    /**
     * Fixed to English so the month header uses English month names whatever the user's language.
     */
    private SimpleDateFormat dateFormatForMonth = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
    private MenuDrawer _rightMenu;
    private DatabaseHelper _dHelper;
    private ISinwanPrefs _objPrefs;
    /**
     * Tasks of the last tapped day, already deduplicated by TaskID; this list backs the task list
     * adapter.
     */
    private List<TreeTask> _lsTreeTasksByDate;
    List<String> _lsDatesWithTasks;
    private Toolbar _toolBar;
    private Dialog _dialogLgout;
    private Dialog dialogSuccess;
    /**
     * Year offset from today used by the year arrows, starting at 0; forward adds one and back
     * subtracts one.
     */
    private int year = 0;
    /**
     * Zero-based month counted from January of the current year, so 12 means January of next year;
     * passed on to TaskDetails as a string.
     */
    private int monthNumber = 0;
    /**
     * Last tapped day as yyyy-MM-dd; it stays empty until a day is tapped and is forwarded as the
     * Date extra.
     */
    private String selectedDate = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);
        // The language is applied before the drawer inflates the content and menu layouts below.
        if (_objPrefs.getIsEnglishSelected() == true) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }

        // Arabic puts the drawer on the left and English on the right; both branches use the same
        // layouts and set touch mode none, so the drawer is opened through the bell icon's
        // openMenu call.
        if (_objPrefs.getIsEnglishSelected() == false) {
            _rightMenu = MenuDrawer.attach(this, net.simonvt.menudrawer.MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_tasks_list);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, net.simonvt.menudrawer.MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_tasks_list);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        _lsTreeTasksByDate = new ArrayList<>();
        _calendarView = (CompactCalendarView) findViewById(R.id.calendarView);
        _tvMonthName = (TextView) findViewById(R.id.tvMonthName);
        _lvTasks = (ListView) findViewById(R.id.lvTasks);
        _lsDatesWithTasks = new ArrayList<String>();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, _lsDatesWithTasks);
        _tvMonthName.setText(dateFormatForMonth.format(_calendarView.getFirstDayOfCurrentMonth()));
        _calendarView.drawSmallIndicatorForEvents(false);
        // Week starts at Sunday
        _calendarView.setShouldShowMondayAsFirstDay(false);
        // The calendar and the default locale are forced to English so day and month names
        // formatted below come out in English; the user's language is restored after the calendar
        // is filled.
        _calendarView.setLocale(Locale.ENGLISH);
        setLanguage("en");

        // Precondition: the starting intent must carry MonthNumber as a String holding an integer,
        // or this line throws. Values above 11 or below 0 are accepted because the Calendar below
        // is lenient.
        monthNumber = Integer.parseInt(getIntent().getExtras().getString("MonthNumber"));
        // Builds the month range in the current year: with MonthNumber 1 the start is February 1,
        // adding a month gives March 1, and stepping back a day gives the last of February, 28 or
        // 29. Both fields are set before getTime, so a current day-of-month such as 31 cannot push
        // the start into the next month.
        Calendar gc = new GregorianCalendar();
        gc.set(Calendar.MONTH, monthNumber);
        gc.set(Calendar.DATE, 1);
        Date monthStart = gc.getTime();
        gc.add(Calendar.MONTH, 1);
        gc.add(Calendar.DATE, -1);
        Date monthEnd = gc.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String startDate = DateFormat.format("yyyy-MM-dd", monthStart).toString();
        String endDate = DateFormat.format("yyyy-MM-dd", monthEnd).toString();
        // Kept in fields because TaskDetails receives them as StartDate and EndDate; month scrolls
        // do not update these fields.
        _startdate = startDate;
        _endDate = endDate;
        // Loads the month's tasks for the farm ID stored in preferences, using the yyyy-MM-dd
        // bounds just built.
        _treetasks = _dHelper.getTasksForMonth(_startdate, _endDate, _objPrefs.getFarmID());

        Log.e("SIZE:", String.valueOf(_treetasks.size()) + "--MonthNum:" + String.valueOf(monthNumber));
        // The calendar is filled only when the month has at least one task. The listener is
        // attached in every case, so day taps and month scrolls are always handled.
        if (_treetasks.size() > 0) {
            PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(TasksList.this);
            String month = (String) DateFormat.format("MMMM", monthStart);
            String stryear = (String) DateFormat.format("yyyy", monthStart);
            // Moves the calendar to the requested month before events are added, so the grid and
            // the header text set next show the same month.
            _calendarView.setCurrentDate(monthStart);
            _tvMonthName.setText(month + " " + stryear);
            // Adds one coloured marker per task with a recognised status; invalidate then redraws
            // once after all markers are in.
            addEvents(_calendarView, monthNumber);
            _calendarView.invalidate();
            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
        }
        // Must run before any click can reach the year arrows, because they call _calendarListener
        // directly and it is assigned inside calendarStuff.
        calendarStuff();

        /******** Setting the Language based on the User preferences Start **********/
        if (_objPrefs.getIsEnglishSelected() == true) {
            setLanguage("en");
        } else {
            setLanguage("ar");//for Arabic
        }
        /******** Setting the Language based on the User preferences End **********/

        /************Analytics Start -- Screen Tracking*********************/
        // Get tracker.
        Tracker mTracker;
        // Screen-view and event hits go to the application's default tracker, tagged with the user
        // ID from preferences.
        AnalyticsApplication application = (AnalyticsApplication) TasksList.this.getApplication();
        mTracker = application.getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName(getResources().getString(R.string.TaskListHeading) + " - Android");

        // Set the user ID using signed-in user_id.
        mTracker.set("&uid", _objPrefs.getUserID());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Sends a UX event labelled User Sign In each time this screen is created.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());
        /************Analytics END -- Screen Tracking*********************/

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);
        // The toolbar layout is shared with other screens; here the count, farm name, farm
        // selector, Done button and down arrow are hidden, leaving the heading, back arrow and
        // bell.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        // The notification count view lives in the drawer; the bell icon is changed only when that
        // view exists, showing the notify variant and the count when the stored count is above
        // zero.
        TextView tvCountNotifications = (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);
        if (tvCountNotifications != null) {
            ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
            if (_objPrefs.getNotificationsCount() > 0) {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            } else {
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
            }
        }
        RelativeLayout rlFarmName = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmName);
        rlFarmName.setVisibility(View.VISIBLE);
        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);

        _tvFarmName.setVisibility(View.GONE);
        RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);
        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.TaskListHeading));

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left in English and right in Arabic, matching the reading
        // direction.
        if (_objPrefs.getIsEnglishSelected() == true) {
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

        // The toolbar back arrow behaves like the system back button, which goes to CareSchedule.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView ivDown = (ImageView) _toolBar.findViewById(R.id.ivDown);
        ivDown.setVisibility(View.GONE);

        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        // Parsed from the stored group ID string; group 3 loses the Users entry with its two
        // labels, and the Reports entry.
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

        if (groupId == 3) {
            rlReports.setVisibility(View.GONE);
        }

        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        // The info icon is styled only when it is found in the inflated layout.
        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);
        if (ivInfo != null) {
            ivInfo.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_information_outline)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }

        // The double arrows jump a year and the single arrows a month; all four are handled in
        // onClick.
        ImageView ivReverse = (ImageView) findViewById(R.id.ivReverse);
        ivReverse.setOnClickListener(this);

        ImageView ivForward = (ImageView) findViewById(R.id.ivForward);
        ivForward.setOnClickListener(this);

        ImageView ivReverseSingle = (ImageView) findViewById(R.id.ivReverseSingle);
        ivReverseSingle.setOnClickListener(this);

        ImageView ivForwardSingle = (ImageView) findViewById(R.id.ivForwardSingle);
        ivForwardSingle.setOnClickListener(this);

        ImageView ivSettings =(ImageView)findViewById(R.id.ivSettings);
        ivSettings.setOnClickListener(this);

        /***************Logout Dialog **********************/
        showLogoutDialog();
    }

    /**
     * Back always leads to CareSchedule and finishes this activity, whichever screen started it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();

    }

    /**
     * Builds the logout confirmation dialog and wires its buttons without showing it. Yes
     * dismisses, clears remember-me, opens Login and finishes this activity; No only dismisses.
     */
    private void showLogoutDialog() {
        _dialogLgout = new Dialog(this);
        _dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogLgout.setContentView(R.layout.dialog_del_confirm);

        /**************Dialogue Heading**********************/
        TextView tvtitle = (TextView) _dialogLgout.findViewById(R.id.tvtitle);
        tvtitle.setText("Logout");
        TextView tvMsg = (TextView) _dialogLgout.findViewById(R.id.tvMsg);
        tvMsg.setText(getResources().getString(R.string.logoutMsg));

        Button rlYes = (Button) _dialogLgout.findViewById(R.id.btYes);
        Button rlNo = (Button) _dialogLgout.findViewById(R.id.btNo);

        rlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialogLgout.dismiss();
            }
        });
        rlYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialogLgout.dismiss();
                _objPrefs.setRemMe(false);
                new DatabaseHelper(TasksList.this);
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Jumps back one year measured from today's date, not from the month on screen. The
            // new offset is year - 1 in both branches, since year is 0 in the first one. For
            // example, after two forward taps year is 2, so this adds 1 year to today and year
            // becomes 1.
            case R.id.ivReverse:
                SimpleDateFormat currentDate2 = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                Calendar calendar2 = Calendar.getInstance();
                Date todayDate2 = new Date();
                currentDate2.format(todayDate2);
                if (year == 0) {
                    calendar2.add(Calendar.YEAR, -1);
                } else {
                    calendar2.add(Calendar.YEAR, year - 1);
                }
                String nextYearDate2 = "";
                SimpleDateFormat sdf12 = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
                // Formatting to MM-dd-yyyy and parsing back drops the time of day, leaving
                // midnight of the same calendar day.
                nextYearDate2 = sdf12.format(calendar2.getTime());
                Log.e("", nextYearDate2);
                SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);

                try {
                    Date date = format.parse(nextYearDate2);
                    String month = (String) DateFormat.format("MMMM", date);
                    String stryear = (String) DateFormat.format("yyyy", date);
                    year--;
                    _calendarView.setCurrentDate(date);
                    _tvMonthName.setText(month + " " + stryear);
                    // Calls the listener directly so the month's tasks reload the same way a swipe
                    // reloads them; onMonthScroll reads only the month and year of this date.
                    _calendarListener.onMonthScroll(date);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                break;
            // Mirror of ivReverse: the new offset is year + 1, again measured from today.
            case R.id.ivForward:
                SimpleDateFormat currentDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                Calendar calendar = Calendar.getInstance();
                Date todayDate = new Date();
                currentDate.format(todayDate);
                if (year == 0) {
                    calendar.add(Calendar.YEAR, 1);
                } else {
                    calendar.add(Calendar.YEAR, year + 1);
                }
                String nextYearDate = "";
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
                nextYearDate = sdf1.format(calendar.getTime());
                Log.e("", nextYearDate);
                SimpleDateFormat format1 = new SimpleDateFormat("MM-dd-yyyy", Locale.ENGLISH);
                try {
                    Date date = format1.parse(nextYearDate);
                    String month = (String) DateFormat.format("MMMM", date);
                    String stryear = (String) DateFormat.format("yyyy", date);
                    year++;
                    _calendarView.setCurrentDate(date);
                    _tvMonthName.setText(month + " " + stryear);
                    _calendarListener.onMonthScroll(date);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                break;
            // Single-month steps leave the year offset unchanged.
            case R.id.ivReverseSingle:
                _calendarView.showPreviousMonth();
                break;
            case R.id.ivForwardSingle:
                _calendarView.showNextMonth();
                break;
            // Each drawer entry closes the drawer, opens its screen with the slide animation and
            // finishes this activity.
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
            // Care needs at least one tree in the farm; if there is none, a validation dialog is
            // shown and this screen stays. Otherwise checkTreeTaskSize returning true leads to
            // ConfigureTask and false leads to CareSchedule.
            case R.id.rlCare:
                _rightMenu.closeMenu();
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                if (lsTreesInFarm.size() > 0) {
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if (isEmpty == true) {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();

                } else {
                    GenericDialogHelper.oneButtonDialog(TasksList.this, getResources().getString(R.string.validation), getResources().getString(R.string.error_no_tree));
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
            // Sign-out hands over to GenericDialogHelper and does not finish this activity here.
            case R.id.rlSignout:
                _rightMenu.closeMenu();
                GenericDialogHelper.logoutDialog(TasksList.this);
                break;

        }
    }

    /**
     * Holds a title and a date and prints both in toString.
     */
    public class Booking {
        private String title;
        private Date date;

        public Booking(String title, Date date) {
            this.title = title;
            this.date = date;
        }

        @Override
        public String toString() {
            return "Booking{" +
                    "title='" + title + '\'' +
                    ", date=" + date +
                    '}';
        }
    }

    /**
     * Adds one calendar marker per task in _treetasks, timed by its DueDate parsed as yyyy-MM-dd
     * HH:mm:ss. Status 4 is red, 2 orange and 1 light black; other statuses such as 3 add nothing.
     * A DueDate that fails to parse is printed and skipped. The month argument only moves
     * currentCalender and does not change event times.
     */
    private void addEvents(CompactCalendarView compactCalendarView, int month) {
        int size = _treetasks.size();
        for (int i = 0; i < size; i++) {
            Calendar gc = new GregorianCalendar();
            gc.set(Calendar.MONTH, month);
            gc.set(Calendar.DATE, 1);
            Date monthStart = gc.getTime();

            currentCalender.setTime(monthStart);
            if (month > -1) {
                currentCalender.set(Calendar.MONTH, month);
            }
            String dayOfTheWeek = _treetasks.get(i).DueDate;
            try {
                // A new parser is made per task; the stored DueDate must match this pattern
                // exactly, seconds included.
                long milliseconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(dayOfTheWeek).getTime();
                if (_treetasks.get(i).StatusID == 4) {
                    // Events are added without an immediate redraw; the callers invalidate once
                    // after the loop.
                    compactCalendarView.addEvent(new CalendarDayEvent(milliseconds, ContextCompat.getColor(this, R.color.red)), false);
                } else if (_treetasks.get(i).StatusID == 2) {
                    compactCalendarView.addEvent(new CalendarDayEvent(milliseconds, ContextCompat.getColor(this, R.color.orange)), false);
                } else if (_treetasks.get(i).StatusID == 1) {
                    compactCalendarView.addEvent(new CalendarDayEvent(milliseconds, ContextCompat.getColor(this, R.color.txt_black_light)), false);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Month range set once in onCreate and forwarded to TaskDetails; onMonthScroll computes its
     * own local copies.
     */
    String _startdate = "", _endDate = "";

    /**
     * Kept so the year arrows can trigger the same reload as a swipe; assigned in calendarStuff
     * during onCreate.
     */
    private CompactCalendarView.CompactCalendarViewListener _calendarListener;

    /**
     * Registers the listener for day taps and month changes. Each handler wraps its work in the
     * wait dialog, formats dates in English and then restores the user's language.
     */
    private void calendarStuff() {
        _calendarView.setListener(_calendarListener = new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(TasksList.this);
                _lsTreeTasksByDate.clear();
                setLanguage("en");
                // The pattern gives the English weekday, month name and two-digit day, so day 5
                // shows as 05.
                String month = (String) DateFormat.format("EEEE, MMMM dd", dateClicked);
                TextView tvDate = (TextView) findViewById(R.id.tvDate);
                tvDate.setText(month);

                // Same yyyy-MM-dd form that the day query expects and that TaskDetails receives as
                // Date.
                selectedDate = DateFormat.format("yyyy-MM-dd", dateClicked).toString();
                // Tasks are fetched by the exact day string and then reduced to one entry per
                // TaskID.
                _lsTreeTasksByDate = _dHelper.getTreeTaskByID(selectedDate, _objPrefs.getFarmID());
                _lsTreeTasksByDate = clearDuplicates(_lsTreeTasksByDate);

                // An empty day hides the list and drops its adapter, so rows from a previously
                // tapped day disappear.
                if (_lsTreeTasksByDate.size() > 0) {
                    _lvTasks.setVisibility(View.VISIBLE);
                    // A fresh adapter is built for each tap and bound to the new list.
                    TaskListAdapter taskListAdapter = new TaskListAdapter(TasksList.this, R.layout.row_tree_task, _lsTreeTasksByDate);
                    _lvTasks.setAdapter(taskListAdapter);
                    taskListAdapter.notifyDataSetChanged();
                    _lvTasks.setAdapter(taskListAdapter);

                } else {
                    _lvTasks.setVisibility(View.GONE);
                    _lvTasks.setAdapter(null);
                }
                if (_objPrefs.getIsEnglishSelected() == true) {
                    setLanguage("en");
                } else {
                    setLanguage("ar");
                }

                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(TasksList.this);
                setLanguage("en");

                Calendar cal = Calendar.getInstance();
                cal.setTime(firstDayOfNewMonth);
                // Zero-based like the MonthNumber extra, counted from January of this year so that
                // the lenient Calendar below rolls into the year scrolled to.
                int month = cal.get(Calendar.MONTH) + 12 * (cal.get(Calendar.YEAR) - Calendar.getInstance().get(Calendar.YEAR));
                Log.e("Month:", String.valueOf(month));
                _tvMonthName.setText(dateFormatForMonth.format(firstDayOfNewMonth));

                // Example: scrolling to March of next year gives 2 + 12 = 14, and setting MONTH 14
                // on this year's calendar rolls to March of next year; November of last year gives
                // 10 - 12 = -2, which rolls back a year. The stored value is what TaskDetails
                // receives.
                monthNumber = month;
                // Same first-to-last-day range construction as in onCreate.
                Calendar gc = new GregorianCalendar();
                gc.set(Calendar.MONTH, monthNumber);
                gc.set(Calendar.DATE, 1);
                Date monthStart = gc.getTime();
                gc.add(Calendar.MONTH, 1);
                gc.add(Calendar.DATE, -1);
                Date monthEnd = gc.getTime();
                String startDate = DateFormat.format("yyyy-MM-dd", monthStart).toString();
                String endDate = DateFormat.format("yyyy-MM-dd", monthEnd).toString();

                // Replaces _treetasks with the new month's tasks before addEvents reads it;
                // markers already on the calendar are not removed here.
                _treetasks = _dHelper.getTasksForMonth(startDate, endDate, _objPrefs.getFarmID());//farmID
                Log.e("SIZE:", String.valueOf(_treetasks.size()) + "--MonthNum:" + String.valueOf(monthNumber));
                addEvents(_calendarView, monthNumber);
                _calendarView.invalidate();
                if (_objPrefs.getIsEnglishSelected() == true) {
                    setLanguage("en");
                } else {
                    setLanguage("ar");
                }
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }

    Calendar currentCalender = Calendar.getInstance(Locale.ENGLISH);
    ArrayAdapter adapter;

    /**
     * Keeps one task per TaskID in first-seen order, and a later duplicate's object replaces the
     * earlier one at its original position. Example: IDs 7, 9, 7 give two tasks, 7 then 9, where
     * the kept 7 is the third element. An empty list gives an empty list.
     */
    private List<TreeTask> clearDuplicates(List<TreeTask> lsTrees) {
        Map<String, TreeTask> cleanMap = new LinkedHashMap<String, TreeTask>();
        for (int i = 0; i < lsTrees.size(); i++) {
            cleanMap.put(String.valueOf(lsTrees.get(i).TaskID), lsTrees.get(i));
        }
        List<TreeTask> list = new ArrayList<>(cleanMap.values());
        return list;
    }

    /**
     * Row adapter for one day's tasks: each row shows the title in the user's language and a
     * status dot, and a tap opens TaskDetails.
     */
    public class TaskListAdapter extends ArrayAdapter<TreeTask> {
        private Activity context;
        private List<TreeTask> _lsTreeTasks;
        private LayoutInflater inflater;

        private ISinwanPrefs _objPrefs;
        private DatabaseHelper _dHelper;

        public TaskListAdapter(Activity context, int resourceId, List<TreeTask> _lsFarms) {
            super(context, resourceId, _lsFarms);
            this.context = context;
            _lsTreeTasks = _lsFarms;
            inflater = LayoutInflater.from(context);
            _objPrefs = new ISinwanPrefs(context);
            _dHelper = new DatabaseHelper(context);
        }

        @Override
        public int getCount() {
            return _lsTreeTasks.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // Recycled rows carry their ViewHolder in the view tag, so view lookups happen once
            // per inflated row.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_tree_task, null);
                holder.tvTaskName = (TextView) view.findViewById(R.id.tvTaskName);
                holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                holder.rlStatusColor = (RelativeLayout) view.findViewById(R.id.rlStatusColor);
                view.setTag(holder);
            } else {
                holder = (TasksList.TaskListAdapter.ViewHolder) view.getTag();
            }

            if (_objPrefs.getIsEnglishSelected() == true) {
                holder.tvTaskName.setText(_lsTreeTasks.get(position).TaskTitleEN);
            } else {
                holder.tvTaskName.setText(_lsTreeTasks.get(position).TaskTitleAR);
            }

            // Status colours are 1 blue, 2 yellow, 3 green and 4 red. Any other status sets no
            // background, so the row keeps whatever its view already had, including a recycled
            // row's previous colour.
            if (_lsTreeTasks.get(position).StatusID == 1) {
                holder.rlStatusColor.setBackgroundResource(R.drawable.circle_blue);
            }
            if (_lsTreeTasks.get(position).StatusID == 2) {
                holder.rlStatusColor.setBackgroundResource(R.drawable.circle_yellow);
            }
            if (_lsTreeTasks.get(position).StatusID == 3) {
                holder.rlStatusColor.setBackgroundResource(R.drawable.circle_parrot_green);
            }
            if (_lsTreeTasks.get(position).StatusID == 4) {
                holder.rlStatusColor.setBackgroundResource(R.drawable.circle_red);
            }

            // A new listener is set on every bind, so position always refers to the task the row
            // currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String strTaskName = "";
                    if (_objPrefs.getIsEnglishSelected() == true) {
                        strTaskName = _lsTreeTasks.get(position).TaskTitleEN;
                    } else {
                        strTaskName = _lsTreeTasks.get(position).TaskTitleAR;
                    }

                    // Passes the task title and ID, monthNumber, the onCreate range and the tapped
                    // day to TaskDetails, then finishes this activity.
                    startActivity(new Intent(TasksList.this, TaskDetails.class)
                            .putExtra("TaskName", strTaskName)
                            .putExtra("TaskID", _lsTreeTasks.get(position).TaskID)
                            .putExtra("MonthNumber", String.valueOf(monthNumber))
                            .putExtra("StartDate", _startdate)
                            .putExtra("EndDate", _endDate)
                            .putExtra("Date", selectedDate)
                    );
                    finish();
                }
            });
            return view;
        }

        /**
         * Caches the row's views found when the row is inflated.
         */
        private class ViewHolder {
            public TextView tvTaskName;
            public RelativeLayout rlStatusColor;
            public ImageView ivIcon;
        }
    }

    /**
     * Sets both the default Locale and the resources configuration, so later DateFormat output and
     * string lookups use this language. It is called with en around date formatting and with the
     * user's choice afterwards.
     */
    public void setLanguage(String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
