/*
 * Shows a report of tree tasks grouped by status. Four tiles give a count for each status ID "1"
 * to "4", and a list below shows each distinct task once, prefixed with how many times it occurs.
 * On start the counts and list cover all data. The filter panel's country spinner and farm, type
 * and task pickers feed Apply, which recounts and reloads both under the chosen farm, task and
 * type IDs and sets blMainFilterApplied. Tapping a tile switches its status ID in or out of
 * lsStatusIDs and reloads the list on a background thread, where the listRequest counter drops
 * late results from older loads. Picker selections arrive as JSON in ISinwanPrefs and are read in
 * onResume, while the side drawer links to other screens, each replacing this one.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.advansoft.isinwan.Models.City;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.Task;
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.SlideInEffect;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Clicks from the four status tiles and from the side drawer rows all arrive in onClick; other
 * buttons use their own anonymous listeners.
 */
public class TaskStatusReport extends AppCompatActivity implements View.OnClickListener {

    /**
     * Countries feeding the country spinner; CountryAdapter draws the row at index 0 in the light
     * hint colour.
     */
    private List<Country> _lsCountry;
    /**
     * Cities of the currently picked country, reloaded every time the country spinner reports a
     * selection.
     */
    private List<City> _lsCity;
    private Animation popin;
    private Spinner _spCountry, _spCity, spCurrency;
    private MenuDrawer _rightMenu;
    /**
     * Scratch list for the per-status count queries in Apply; only its size is ever read.
     */
    private List<TreeTask> lsTreeTask;
    private JazzyListView lvTasks;
    /**
     * lsAllTasksOriginal holds the raw rows from the last load, and lsAllTasks holds the same rows
     * reduced to one entry per TaskID, which is the list the current TaskListAdapter shows. Both
     * are emptied before each reload and then replaced with new lists.
     */
    private List<TreeTask> lsAllTasks, lsAllTasksOriginal;
    private LinearLayout llAssigned, llCompleted, llPending, llCritial;
    private TextView tvAll, tvComplete, tvPendingTasks, tvAssignedTasks, tvCritical;
    private Button btFarm, btNakhlaType, btTasks, btApply;
    private List<Farms> _lsFarms;
    private DatabaseHelper _dHelper;
    private Toolbar _toolBar;
    /**
     * Type selections parsed from the JSON pref; an empty list means no type is picked, and the
     * type filter becomes an empty string.
     */
    private List<selectedClassifications> lsClassificationsIds;
    private Gson gson;
    /**
     * Farm selections parsed from the JSON pref; when empty, Apply and the farm joiner use every
     * farm's ID instead.
     */
    private List<SelectedFarms> lsSelectedFarms;
    /**
     * Task selections parsed from the JSON pref; when empty, Apply uses every task's ID, while
     * tile clicks after Apply pass an empty task filter.
     */
    private List<SelectedTasks> lsSelectedTasks;
    private RelativeLayout rlFilterView, rlFilterPanel;
    private ImageView ivFilter, ivArrowUp;
    private ISinwanPrefs _objPrefs;
    /**
     * Each flag is true while its tile's status ID is in lsStatusIDs; all four start true,
     * matching the four IDs added in onCreate.
     */
    private boolean blAssigned = true, blCompleted = true, blPending = true, blCritical = true;
    /**
     * Comma-joined form of lsStatusIDs from the last tile click, read by rows of a TaskListAdapter
     * built with appliedFilter true.
     */
    private String statusIDs = "";
    /**
     * Status IDs currently switched on, kept as the strings "1" to "4"; tile clicks remove and
     * re-add them.
     */
    private List<String> lsStatusIDs = new ArrayList<>();
    /**
     * Set by the first Apply that has a country and never cleared in this class; from then on tile
     * clicks and row counts also use the farm and type filters.
     */
    private boolean blMainFilterApplied = false;
    /**
     * Comma-joined type IDs saved by the last Apply; empty when no type was picked.
     */
    private String calssificationID = "";
    private TextView tvProductive, tvYoung, tvFarmCount;
    /**
     * _countryID and _cityID follow the spinners; 0 means nothing picked yet, and Apply refuses to
     * run while _countryID is 0.
     */
    private int _countryID = 0, _cityID = 0, _year = 0, _months = 0, _age = 0;
    private ArrayList<String> _lsYears, _lsMonths;
    private double lat = 0.0, lon = 0.0;
    /**
     * Incremented by every list load. A background load remembers the value it started with and
     * discards its result if the counter has moved on by the time it finishes.
     */
    private int listRequest = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);

        // The locale code follows the stored English flag: "en" when it is set, "ar" otherwise.
        if (_objPrefs.getIsEnglishSelected() == true) {
            UtilHelper.setLanguage("en", TaskStatusReport.this);
        } else {
            UtilHelper.setLanguage("ar", TaskStatusReport.this);
        }

        // In Arabic the drawer overlays from the left and in English from the right. Touch mode
        // none stops swipes from opening it, so only the menu icon in the toolbar does.
        if (_objPrefs.getIsEnglishSelected() == false) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, 1);
            _rightMenu.setContentView(R.layout.task_status_report);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, 1);
            _rightMenu.setContentView(R.layout.task_status_report);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        // Setup the new animation
        lvTasks = (JazzyListView) findViewById(R.id.lvTasks);
        // Rows slide in through the JazzyListView effect as they come into view.
        lvTasks.setTransitionEffect(new SlideInEffect());

        rlFilterView = (RelativeLayout) findViewById(R.id.rlFilterView);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);
        ivArrowUp = (ImageView) findViewById(R.id.ivArrowUp);
        // This looks up the same view ID as rlFilterView, so both fields refer to one layout;
        // Apply and the arrow hide the panel through rlFilterPanel.
        rlFilterPanel = (RelativeLayout) findViewById(R.id.rlFilterView);

        _lsFarms = new ArrayList<Farms>();
        lsSelectedFarms = new ArrayList<SelectedFarms>();
        lsSelectedTasks = new ArrayList<SelectedTasks>();
        lsClassificationsIds = new ArrayList<selectedClassifications>();

        btFarm = (Button) findViewById(R.id.btFarm);
        btNakhlaType = (Button) findViewById(R.id.btNakhlaType);
        btTasks = (Button) findViewById(R.id.btTasks);
        tvFarmCount = (TextView) findViewById(R.id.tvFarmCount);

        // All four status IDs start switched on, matching the four flags that start true; tile
        // clicks then remove and re-add them.
        lsStatusIDs.add("1");
        lsStatusIDs.add("2");
        lsStatusIDs.add("3");
        lsStatusIDs.add("4");

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.taskstatusReport) + " - Android");
        // The stored user ID is set on the tracker, so it is attached to every hit sent through it
        // afterwards, including the two below.
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.taskstatusReport));

        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        // The notification count view is looked up in the drawer and may be absent from its
        // layout. When found, the bell icon switches to the notify variant if the stored count is
        // above zero, and that count is written into the drawer.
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

        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setVisibility(View.GONE);

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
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

        // The toolbar's back arrow takes the same path as the system back key, leading to the
        // Reports screen.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        // The bell icon is the only way to open the drawer, since touch opening is turned off
        // above.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        // Integer.parseInt throws NumberFormatException if the stored group ID is not a whole
        // number, which would end onCreate at this point.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

        // handle right menu items click events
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

        // Group 3 loses the users row and its two neighbouring text views; the reports row is
        // hidden for the same group further down.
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

        // Earlier type and farm selections are restored from the JSON prefs onto the buttons
        // before those prefs are wiped near the end of onCreate; the parsed lists also stay in the
        // fields for Apply.
        if (_objPrefs.getSelectedClassIds().length() > 0) {
            gson = new Gson();
            Type type = new TypeToken<List<selectedClassifications>>() {
            }.getType();
            lsClassificationsIds = gson.fromJson(_objPrefs.getSelectedClassIds(), type);

            // display classifications names on the button
            final Button btNakhlaType = (Button) findViewById(R.id.btNakhlaType);
            btNakhlaType.setText(getCommonSeperatedClassNames(lsClassificationsIds));
            btNakhlaType.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
        }

        if (_objPrefs.getSelectedFarmIds().length() > 0) {
            gson = new Gson();
            Type type = new TypeToken<List<SelectedFarms>>() {
            }.getType();
            lsSelectedFarms = gson.fromJson(_objPrefs.getSelectedFarmIds(), type);

            // display farm names on the button
            if (lsSelectedFarms.size() > 0) {
                btFarm.setText(getCommonSeperatedStringFarmNames(lsSelectedFarms));
                btFarm.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
            }
        }

        _spCountry = (Spinner) findViewById(R.id.spCountry);
        _spCity = (Spinner) findViewById(R.id.spCity);

        // Retrieve countries
        _lsCountry = _dHelper.getAllCountryFilter();
        final CountryAdapter adpCountry = new CountryAdapter(TaskStatusReport.this, R.layout.spinner_item, _lsCountry);
        _spCountry.setAdapter(adpCountry);
        adpCountry.notifyDataSetChanged();
        // Setting an adapter makes the Spinner report its initial selection as well, so _countryID
        // takes the first row's ID without a tap and the city spinner is filled for that country.
        _spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                _countryID = _lsCountry.get(position).CountryID;
                _spCountry.setSelection(position);

                // Retrieve cities of the selected country
                _lsCity = _dHelper.getAllCityFilter(_countryID);

                // A new city adapter and listener are made on every country change; the city
                // spinner likewise reports its first row at once, which sets _cityID.
                if (_lsCity.size() > 0) {
                    final CityAdapter adpCountry = new CityAdapter(TaskStatusReport.this, R.layout.spinner_item, _lsCity);
                    _spCity.setAdapter(adpCountry);
                    adpCountry.notifyDataSetChanged();
                    _spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            _cityID = _lsCity.get(position).CityID;
                            _spCity.setSelection(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                            // Falls back to the first city, so this path expects _lsCity to be
                            // non-empty, which the size check above ensures when the listener is
                            // set.
                            _cityID = _lsCity.get(0).CityID;
                        }
                    });
                } else {

                    // With no cities the spinner is emptied, but _cityID keeps the value it last
                    // had.
                    _spCity.setAdapter(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Falls back to the first country and reads index 0, so it expects the country
                // list to hold at least one row.
                _countryID = _lsCountry.get(0).CountryID;
            }
        });

        // These prefs are cleared only after the selections were read above, so stored selections
        // reach the buttons once. onResume then finds them empty and skips its blocks until
        // something writes them again while this screen is paused.
        _objPrefs.setSelectedFarmIds("");
        _objPrefs.setSelectedClassIds("");
        _objPrefs.setSelectedTaskIDs("");

        // populateDataOnLoad must run before Apply is usable: it finds the four count TextViews
        // and the tile layouts that Apply writes to, and it starts the load that assigns
        // lsAllTasksOriginal and lsAllTasks, which Apply clears.
        populateDataOnLoad();
        handleFilterPanel();
        handleSelectNakhlaType();
        handleSelectFarms();
        handleSelectTasks();

        // This local button shadows the btApply field, which is left unassigned.
        Button btApply = (Button) findViewById(R.id.btApply);
        if (btApply != null) {
            btApply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the country gates Apply. The queries below take farm, task and type
                    // IDs, while the country and city reach the farm picker through the
                    // TempiSinwan prefs.
                    if (_countryID > 0) {
                        blMainFilterApplied = true;

                        // A successful Apply also closes the filter panel, brings back the filter
                        // icon and records in the prefs that the panel is closed.
                        rlFilterPanel.setVisibility(View.GONE);
                        ivArrowUp.setVisibility(View.GONE);
                        ivFilter.setVisibility(View.VISIBLE);
                        _objPrefs.setFilterPanelShown(false);

                        // Picked farms narrow the query, and their number is shown beside the farm
                        // button. With none picked, every farm's ID is joined, and farmIDs stays
                        // "" only if the database has no farms at all.
                        String farmIDs = "";
                        if (lsSelectedFarms.size() > 0) {
                            farmIDs = getCommonSeperatedStringFarmIDs(lsSelectedFarms);
                            String selectedFarmCount = String.valueOf(lsSelectedFarms.size());
                            tvFarmCount.setText(selectedFarmCount);
                        } else {
                            _lsFarms = _dHelper.getAllFarms();
                            if (_lsFarms.size() > 0) {
                                farmIDs = getCommonSeperatedAllFarmIds(_lsFarms);
                            }
                        }

                        // Task IDs follow the same rule: the selected ones, or every task's ID.
                        // getCommonSeperatedAllTaskIDs needs at least one task in the database.
                        String taskIDs = "";
                        if (lsSelectedTasks.size() > 0) {
                            taskIDs = getCommonSeperatedStringTaskIDs(lsSelectedTasks);
                        } else {
                            List<Task> lsTasks = _dHelper.getAllTasks();
                            taskIDs = getCommonSeperatedAllTaskIDs(lsTasks);
                        }
                        // With no type picked this is empty, and every type is counted.
                        calssificationID = getCommonSeperatedStringClassificationIDs(lsClassificationsIds);

                        // Each status ID gets its own filtered query, and the number shown is the
                        // size of the returned list: "1" fills the assigned tile, "2" pending, "3"
                        // complete and "4" critical. The list is cleared between calls before the
                        // next result replaces it.
                        lsTreeTask = _dHelper.getTaskCountByStatusIDFilter("1", farmIDs, taskIDs, calssificationID);
                        tvAssignedTasks.setText(String.valueOf(lsTreeTask.size()));
                        lsTreeTask.clear();

                        lsTreeTask = _dHelper.getTaskCountByStatusIDFilter("2", farmIDs, taskIDs, calssificationID);
                        tvPendingTasks.setText(String.valueOf(lsTreeTask.size()));
                        lsTreeTask.clear();

                        lsTreeTask = _dHelper.getTaskCountByStatusIDFilter("3", farmIDs, taskIDs, calssificationID);
                        tvComplete.setText(String.valueOf(lsTreeTask.size()));
                        lsTreeTask.clear();

                        lsTreeTask = _dHelper.getTaskCountByStatusIDFilter("4", farmIDs, taskIDs, calssificationID);
                        tvCritical.setText(String.valueOf(lsTreeTask.size()));

                        llAssigned = (LinearLayout) findViewById(R.id.llAssigned);
                        llCompleted = (LinearLayout) findViewById(R.id.llCompleted);
                        llPending = (LinearLayout) findViewById(R.id.llPending);
                        llCritial = (LinearLayout) findViewById(R.id.llCritial);

                        // Bumping listRequest makes any tile-click load still running discard its
                        // result, so it cannot overwrite the list built here.
                        listRequest++;
                        // The old lists are emptied and the adapter removed before the new query,
                        // since the previous adapter holds the lsAllTasks list object itself.
                        lsAllTasksOriginal.clear();
                        lsAllTasks.clear();
                        lvTasks.setAdapter(null);

                        // Unlike tile clicks, this query runs on the UI thread and ignores
                        // lsStatusIDs. Rows are built with appliedFilter false, so each row's
                        // count covers every status.
                        lsAllTasksOriginal = _dHelper.getFilteredTreeTasks(farmIDs, taskIDs, calssificationID);
                        lsAllTasks = clearDuplicates(lsAllTasksOriginal);

                        TaskListAdapter taskListAdapter = new TaskListAdapter(TaskStatusReport.this, R.layout.row_tree_task, lsAllTasks, false);
                        lvTasks.setAdapter(taskListAdapter);
                        taskListAdapter.notifyDataSetChanged();
                    } else {
                        // Without a country the panel stays open and only a validation dialog is
                        // shown; counts and list are left as they were.
                        GenericDialogHelper.oneButtonDialog(TaskStatusReport.this, getResources().getString(R.string.validation), getResources().getString(R.string.selectcountryfirst));
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {

        // Back always opens the Reports screen and finishes this one, instead of returning to
        // whichever screen came before.
        Intent iHome = new Intent(getApplicationContext(), Reports.class);
        startActivity(iHome);
        this.overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picker selections are re-read each time the screen returns. A block is skipped entirely
        // when its pref string is empty, keeping the button as it was, while an empty JSON list
        // puts back the placeholder text in the light colour.
        if (_objPrefs.getSelectedClassIds().length() > 0) {
            gson = new Gson();
            Type type = new TypeToken<List<selectedClassifications>>() {
            }.getType();
            lsClassificationsIds = gson.fromJson(_objPrefs.getSelectedClassIds(), type);

            if (lsClassificationsIds.size() > 0) {
                btNakhlaType.setSelected(true);
                // LengthFilter(40) cuts the joined names shown on the button to 40 characters, and
                // setSelected(true) puts the button into its selected state.
                btNakhlaType.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                btNakhlaType.setText(getCommonSeperatedClassNames(lsClassificationsIds));
                btNakhlaType.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
            } else {
                btNakhlaType.setText(getResources().getString(R.string.selectnakhlatypeheading));
                btNakhlaType.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_light));
            }
        }
        if (_objPrefs.getSelectedFarmIds().length() > 0) {
            gson = new Gson();
            Type type = new TypeToken<List<SelectedFarms>>() {
            }.getType();
            lsSelectedFarms = gson.fromJson(_objPrefs.getSelectedFarmIds(), type);
            if (lsSelectedFarms.size() > 0) {
                btFarm = (Button) findViewById(R.id.btFarm);
                btFarm.setSelected(true);
                btFarm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                btFarm.setText(getCommonSeperatedStringFarmNames(lsSelectedFarms));
                btFarm.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
            } else {
                btFarm.setText(getResources().getString(R.string.SelectFarmHeading));
                btFarm.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_light));
            }
        }
        if (_objPrefs.getSelectedTaskIDs().length() > 0) {
            gson = new Gson();
            Type type = new TypeToken<List<SelectedTasks>>() {
            }.getType();
            lsSelectedTasks = gson.fromJson(_objPrefs.getSelectedTaskIDs(), type);
            if (lsSelectedTasks.size() > 0) {
                btTasks.setSelected(true);
                btTasks.setFilters(new InputFilter[]{new InputFilter.LengthFilter(40)});
                btTasks.setText(getCommonSeperatedStringTaskNames(lsSelectedTasks));
                btTasks.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
            } else {
                btTasks.setText(getResources().getString(R.string.selected_task));
                btTasks.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_light));
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Tile cases flip their flag, swap the tile between its outline drawable with dark text
        // and its filled drawable with white text, update lsStatusIDs and reload the list. Drawer
        // cases close the drawer and start another screen, finishing this one so it is not left
        // behind it.
        switch (v.getId()) {

            case R.id.llAssigned:

                TextView tvtitleassign = (TextView) findViewById(R.id.tvtitleassign);
                TextView tvtasktitleassign = (TextView) findViewById(R.id.tvtasktitleassign);
                TextView tvAssignedTasks = (TextView) findViewById(R.id.tvAssignedTasks);

                // The wait dialog shown here is hidden at the end of
                // populateFilteredListByButtonClicks.
                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(TaskStatusReport.this);

                if (blAssigned) {
                    blAssigned = false;
                    llAssigned.setBackgroundResource(R.drawable.ts_assigned);
                    tvtitleassign.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
                    tvtasktitleassign.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
                    tvAssignedTasks.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));

                    // List.remove(Object) drops only the first "1", and the re-add in the else
                    // branch appends at the end, so one off-and-on round trip turns the joined
                    // filter from "1,2,3,4" into "2,3,4,1".
                    lsStatusIDs.remove("1");
                    populateFilteredListByButtonClicks();
                } else {
                    blAssigned = true;
                    llAssigned.setBackgroundResource(R.drawable.assigned_fill);
                    tvtitleassign.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));
                    tvtasktitleassign.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));
                    tvAssignedTasks.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));

                    lsStatusIDs.add("1");
                    populateFilteredListByButtonClicks();
                }
                break;
            case R.id.llPending:

                TextView tvtitlepending = (TextView) findViewById(R.id.tvtitlepending);
                TextView tvtasktitlepending = (TextView) findViewById(R.id.tvtasktitlepending);
                TextView tvPendingTasks = (TextView) findViewById(R.id.tvPendingTasks);

                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(TaskStatusReport.this);

                if (blPending) {
                    blPending = false;
                    llPending.setBackgroundResource(R.drawable.ts_pending);
                    tvtitlepending.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
                    tvtasktitlepending.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
                    tvPendingTasks.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));

                    lsStatusIDs.remove("2");
                    populateFilteredListByButtonClicks();
                } else {
                    blPending = true;
                    llPending.setBackgroundResource(R.drawable.pending_fill);
                    tvtitlepending.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));
                    tvtasktitlepending.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));
                    tvPendingTasks.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));

                    lsStatusIDs.add("2");
                    populateFilteredListByButtonClicks();
                }
                break;
            case R.id.llCompleted:

                TextView tvtitlecomplete = (TextView) findViewById(R.id.tvtitlecomplete);
                TextView tvtasktitlecomplete = (TextView) findViewById(R.id.tvtasktitlecomplete);
                TextView tvComplete = (TextView) findViewById(R.id.tvComplete);

                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(TaskStatusReport.this);

                if (blCompleted) {
                    blCompleted = false;
                    llCompleted.setBackgroundResource(R.drawable.ts_completed);
                    tvtitlecomplete.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
                    tvtasktitlecomplete.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
                    tvComplete.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));

                    lsStatusIDs.remove("3");
                    populateFilteredListByButtonClicks();
                } else {
                    blCompleted = true;
                    llCompleted.setBackgroundResource(R.drawable.completed_fill);
                    tvtitlecomplete.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));
                    tvtasktitlecomplete.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));
                    tvComplete.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));

                    lsStatusIDs.add("3");
                    populateFilteredListByButtonClicks();
                }
                break;
            case R.id.llCritial:

                TextView tvtitlecritical = (TextView) findViewById(R.id.tvtitlecritical);
                TextView tvtasktitlecritical = (TextView) findViewById(R.id.tvtasktitlecritical);
                TextView tvCritical = (TextView) findViewById(R.id.tvCritical);

                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(TaskStatusReport.this);

                if (blCritical) {
                    blCritical = false;
                    llCritial.setBackgroundResource(R.drawable.ts_critical);
                    tvtitlecritical.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
                    tvtasktitlecritical.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));
                    tvCritical.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_dark));

                    lsStatusIDs.remove("4");
                    populateFilteredListByButtonClicks();
                } else {
                    blCritical = true;
                    llCritial.setBackgroundResource(R.drawable.critical_fill);
                    tvtitlecritical.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));
                    tvtasktitlecritical.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));
                    tvCritical.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.white));

                    lsStatusIDs.add("4");
                    populateFilteredListByButtonClicks();
                }
                break;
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

                // Care opens only if the farm stored as current has trees. checkTreeTaskSize
                // returning true sends the user to ConfigureTask, and false sends them to
                // CareSchedule; without trees a validation dialog appears and this screen stays.
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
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

                    GenericDialogHelper.oneButtonDialog(TaskStatusReport.this, getResources().getString(R.string.validation), getResources().getString(R.string.error_no_tree));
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
                // Reports is reached through onBackPressed, which already starts that screen and
                // finishes this one.
                onBackPressed();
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
                // Sign-out is left to the logout dialog, and this screen is not finished here.
                GenericDialogHelper.logoutDialog(TaskStatusReport.this);
                break;
        }
    }

    /**
     * Fills the four tiles with unfiltered counts, wires the tile clicks, and loads the full task
     * list off the UI thread. The count and tile fields assigned here are the ones Apply and
     * onClick write to later.
     */
    private void populateDataOnLoad() {
        tvAssignedTasks = (TextView) findViewById(R.id.tvAssignedTasks);
        tvComplete = (TextView) findViewById(R.id.tvComplete);
        tvPendingTasks = (TextView) findViewById(R.id.tvPendingTasks);
        tvCritical = (TextView) findViewById(R.id.tvCritical);

        // These counts come straight from getTaskCountByStatusID and ignore any farm, task or type
        // filter.
        tvAssignedTasks.setText(String.valueOf(_dHelper.getTaskCountByStatusID("1")));
        tvPendingTasks.setText(String.valueOf(_dHelper.getTaskCountByStatusID("2")));
        tvComplete.setText(String.valueOf(_dHelper.getTaskCountByStatusID("3")));
        tvCritical.setText(String.valueOf(_dHelper.getTaskCountByStatusID("4")));

        llAssigned = (LinearLayout) findViewById(R.id.llAssigned);
        llCompleted = (LinearLayout) findViewById(R.id.llCompleted);
        llPending = (LinearLayout) findViewById(R.id.llPending);
        llCritial = (LinearLayout) findViewById(R.id.llCritial);

        llAssigned.setOnClickListener(this);
        llCompleted.setOnClickListener(this);
        llPending.setOnClickListener(this);
        llCritial.setOnClickListener(this);

        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(TaskStatusReport.this);

        // The database read runs on a plain thread; only building and setting the adapter return
        // to the UI thread through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                lsAllTasksOriginal = _dHelper.getAllTreeTasks();
                lsAllTasks = clearDuplicates(lsAllTasksOriginal);

                // With no tree tasks there is no list, and the wait dialog is hidden at once
                // (Dialog.dismiss may be called from any thread).
                if (lsAllTasks.size() == 0) PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                // The adapter is built inside runOnUiThread because the list view may only be
                // changed on the UI thread; the wait dialog is hidden once the adapter is set.
                if (lsAllTasks.size() > 0) {
                    TaskStatusReport.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // appliedFilter false makes each row's count cover every status.
                            TaskStatusReport.TaskListAdapter taskListAdapter = new TaskStatusReport.TaskListAdapter(TaskStatusReport.this, R.layout.row_tree_task, lsAllTasks, false);
                            lvTasks.setAdapter(taskListAdapter);
                            taskListAdapter.notifyDataSetChanged();
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        }
                    });
                }

            }

        }).start();
    }

    /**
     * Rebuilds the list from the status IDs currently switched on. Before Apply the list is
     * filtered by status only; after Apply it is also filtered by the selected farms, tasks and
     * types.
     */
    private void populateFilteredListByButtonClicks() {

        // Removes any duplicate IDs that repeated add calls may leave, keeping first-seen order,
        // before the list is joined.
        lsStatusIDs = clearDupsInStatusIDs(lsStatusIDs);

        // "[1, 2, 3]" -> "1,2,3"
        final String id = lsStatusIDs.toString().replaceAll(",", ",").replaceAll("[\\[.\\].\\s+]", "");
        statusIDs = id;
        // The request number is taken on the UI thread before the thread starts, and the result is
        // applied only if no later load has bumped listRequest in the meantime.
        final int request = ++listRequest;
        if (blMainFilterApplied == false) {

            // The adapter is detached and the lists emptied first, since the shown adapter holds
            // the lsAllTasks object itself.
            lvTasks.setAdapter(null);
            lsAllTasksOriginal.clear();
            lsAllTasks.clear();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Before Apply, only the joined status IDs filter this query.
                    final List<TreeTask> lsOriginal = _dHelper.getTaskByStatusID(id);
                    final List<TreeTask> lsTasks = clearDuplicates(lsOriginal);

                    TaskStatusReport.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // A newer load was started meanwhile, so this result is stale and is
                            // dropped without touching the list.
                            if (request != listRequest) return;
                            lsAllTasksOriginal = lsOriginal;
                            lsAllTasks = lsTasks;
                            // With no rows the list view stays without an adapter, as it was left
                            // above.
                            if (lsAllTasks.size() > 0) {
                                // appliedFilter true makes each row's count follow statusIDs.
                                TaskStatusReport.TaskListAdapter taskListAdapter = new TaskStatusReport.TaskListAdapter(TaskStatusReport.this, R.layout.row_tree_task, lsAllTasks, true);
                                lvTasks.setAdapter(taskListAdapter);
                                taskListAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }).start();
        } else {
            // With no farm picked the joiner gives every farm, as Apply does. With no task
            // selected, the task filter is an empty string.
            final String farmIDs = getCommonSeperatedStringFarmIDs(lsSelectedFarms);
            String taskIDs = "";

            if (lsSelectedTasks.size() > 0) {
                taskIDs = getCommonSeperatedStringTaskIDs(lsSelectedTasks);
            }
            final String finalTaskIDs = taskIDs;
            lvTasks.setAdapter(null);
            lsAllTasksOriginal.clear();
            lsAllTasks.clear();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    // The farm and task filters come from the current selections, while the type
                    // IDs are the ones saved by the last Apply.
                    final List<TreeTask> lsOriginal = _dHelper.getTaskByStatusIDFilter(id, farmIDs, finalTaskIDs, calssificationID);
                    final List<TreeTask> lsTasks = clearDuplicates(lsOriginal);

                    TaskStatusReport.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (request != listRequest) return;
                            lsAllTasksOriginal = lsOriginal;
                            lsAllTasks = lsTasks;
                            if (lsAllTasks.size() > 0) {
                
                                TaskStatusReport.TaskListAdapter taskListAdapter = new TaskStatusReport.TaskListAdapter(TaskStatusReport.this, R.layout.row_tree_task, lsAllTasks, true);
                                lvTasks.setAdapter(taskListAdapter);
                                taskListAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }).start();
        }

        // The dialog is hidden right after the loader thread starts, so it closes before the
        // thread's result arrives.
        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
    }

    /**
     * Keeps one row per TaskID using a LinkedHashMap keyed by the ID as a string. A later row with
     * the same ID replaces the earlier value but keeps the first one's position, so the order
     * follows first appearance while fields such as StatusID come from the last duplicate.
     * Example: rows (5, status 1), (7, status 2), (5, status 3) give (5, status 3), (7, status 2).
     */
    private List<TreeTask> clearDuplicates(List<TreeTask> lsTrees) {
        Map<String, TreeTask> cleanMap = new LinkedHashMap<String, TreeTask>();
        for (int i = 0; i < lsTrees.size(); i++) {
            cleanMap.put(String.valueOf(lsTrees.get(i).TaskID), lsTrees.get(i));
        }

        List<TreeTask> list = new ArrayList<TreeTask>(cleanMap.values());
        return list;
    }

    /**
     * Uses the same LinkedHashMap approach on plain strings: ["2","1","2"] gives ["2","1"] in
     * first-seen order. It returns a new list, which the caller assigns back to lsStatusIDs.
     */
    private List<String> clearDupsInStatusIDs(List<String> lsStatusIDs) {
        Map<String, String> cleanMap = new LinkedHashMap<String, String>();
        for (int i = 0; i < lsStatusIDs.size(); i++) {
            cleanMap.put(String.valueOf(lsStatusIDs.get(i)), lsStatusIDs.get(i));
        }

        List<String> list = new ArrayList<String>(cleanMap.values());
        return list;
    }

    /**
     * The filter icon shows the panel and plays pop_in on the arrow, and the arrow hides both
     * again. The icon itself stays visible here; only Apply sets its visibility.
     */
    private void handleFilterPanel() {

        popin = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_in);
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlFilterPanel.setVisibility(View.VISIBLE);
                ivArrowUp.startAnimation(popin);
                ivArrowUp.setVisibility(View.VISIBLE);
            }
        });

        ivArrowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlFilterPanel.setVisibility(View.GONE);
                ivArrowUp.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Appends each name followed by a comma, then deletes the last comma: names "A" and "B" give
     * "A,B," and then "A,B". With an empty list lastIndexOf returns -1 and deleteCharAt throws
     * StringIndexOutOfBoundsException, so callers must pass at least one item. The other comma
     * joiners below work the same way.
     */
    public String getCommonSeperatedClassNames(List<selectedClassifications> actionObjects) {

        StringBuffer sb = new StringBuffer();

        for (selectedClassifications actionObject : actionObjects) {
            sb.append(actionObject.name).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    /**
     * Opens the type picker with the filter flag, this screen's name as caller and the current
     * farm ID; onResume reads the class-ID pref when this screen comes back.
     */
    private void handleSelectNakhlaType() {

        if (btNakhlaType != null) {
            btNakhlaType.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    startActivity(new Intent(getApplicationContext(), SelectNakhlaType.class).putExtra("CallingClass", "TaskStatusReport").putExtra("farmID", _objPrefs.getFarmID()).putExtra("Filter", true).putExtra("NakhlaObj", ""));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }
    }

    /**
     * Opens the task picker with no extras; onResume reads the task-ID pref when this screen comes
     * back.
     */
    private void handleSelectTasks() {

        if (btTasks != null) {
            btTasks.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    startActivity(new Intent(getApplicationContext(), SelectTasks.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });
        }
    }

    /**
     * Before the multi-farm picker opens, the current country and city IDs are written to the
     * TempiSinwan prefs with commit, which writes synchronously, so they are stored before the
     * picker starts. The picker opens only when the farm query for those IDs returns rows; with no
     * country picked, the query runs with 0 and 0.
     */
    private void handleSelectFarms() {

        if (btFarm != null) {
            btFarm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    SharedPreferences prefs = getSharedPreferences("TempiSinwan", MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putInt("countryid", _countryID);
                    edit.putInt("cityid", _cityID);
                    edit.commit();

                    if (_countryID > 0) {

                        _lsFarms = _dHelper.getFarmByCountryCityID(_countryID, _cityID);
                        if (_lsFarms.size() > 0) {
                            // Records that the filter panel was open when leaving for the picker.
                            _objPrefs.setFilterPanelShown(true);
                            startActivity(new Intent(getApplicationContext(), SelectFarmMultiple.class).putExtra("Filter", true).putExtra("CallingClass", "NakhlaFarmReport"));
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else {
                            GenericDialogHelper.oneButtonDialog(TaskStatusReport.this, getResources().getString(R.string.validation), getResources().getString(R.string.no_farm_found));
                        }
                    } else {

                        _lsFarms = _dHelper.getFarmByCountryCityID(0, 0);
                        if (_lsFarms.size() > 0) {
                            _objPrefs.setFilterPanelShown(true);
                            startActivity(new Intent(getApplicationContext(), SelectFarmMultiple.class).putExtra("Filter", true).putExtra("CallingClass", "NakhlaFarmReport"));
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                        } else {
                            GenericDialogHelper.oneButtonDialog(TaskStatusReport.this, getResources().getString(R.string.validation), getResources().getString(R.string.no_farm_found));
                        }
                    }
                }
            });
        }
    }

    public String getCommonSeperatedStringFarmNames(List<SelectedFarms> actionObjects) {

        StringBuffer sb = new StringBuffer();

        for (SelectedFarms actionObject : actionObjects) {
            sb.append(actionObject.name).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    public String getCommonSeperatedStringTaskNames(List<SelectedTasks> actionObjects) {

        StringBuffer sb = new StringBuffer();

        for (SelectedTasks actionObject : actionObjects) {
            sb.append(actionObject.name).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    public String getCommonSeperatedStringTaskIDs(List<SelectedTasks> actionObjects) {

        StringBuffer sb = new StringBuffer();

        for (SelectedTasks actionObject : actionObjects) {
            sb.append(actionObject.id).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    /**
     * The result is passed to the database helper as the farm filter. With no farm picked it is
     * every farm, as Apply uses then.
     */
    public String getCommonSeperatedStringFarmIDs(List<SelectedFarms> actionObjects) {

        // If the database has no farms either, the all-farms joiner receives an empty list and
        // throws.
        if (actionObjects.isEmpty()) return getCommonSeperatedAllFarmIds(_dHelper.getAllFarms());
        StringBuffer sb = new StringBuffer();

        for (SelectedFarms actionObject : actionObjects) {
            sb.append(actionObject.id).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    /**
     * Joins the FarmID of every farm; Apply and the farm joiner use this when no farm is selected.
     */
    public String getCommonSeperatedAllFarmIds(List<Farms> actionObjects) {

        StringBuffer sb = new StringBuffer();

        for (Farms actionObject : actionObjects) {
            sb.append(actionObject.FarmID).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    /**
     * Joins the TaskID of every task; Apply uses this when no task is selected.
     */
    public String getCommonSeperatedAllTaskIDs(List<Task> actionObjects) {

        StringBuffer sb = new StringBuffer();

        for (Task actionObject : actionObjects) {
            sb.append(actionObject.TaskID).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        return sb.toString();
    }

    /**
     * Unlike the other joiners, this one checks for an empty list first and then returns ""
     * instead of throwing.
     */
    public String getCommonSeperatedStringClassificationIDs(List<selectedClassifications> actionObjects) {

        StringBuffer sb = new StringBuffer();

        if (actionObjects.size() > 0) {
            for (selectedClassifications actionObject : actionObjects) {
                sb.append(actionObject.id).append(",");
            }
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        return sb.toString();
    }

    /**
     * Gson fills this shape from the selected-farm JSON pref: name is shown on the farm button,
     * and id goes into the farm filter.
     */
    public class SelectedFarms {

        public String name = "";
        public String id = "";
    }

    /**
     * Gson fills this shape from the selected-task JSON pref: name is shown on the task button,
     * and id goes into the task filter.
     */
    public class SelectedTasks {

        public String name = "";
        public String id = "";
    }

    /**
     * Gson fills this shape from the selected-type JSON pref: name is shown on the type button,
     * and Apply joins the ids into calssificationID.
     */
    public class selectedClassifications {

        public String name = "";
        public String id = "";
    }

    // Custom adapter for the country spinner
    public class CountryAdapter extends ArrayAdapter<Country> {

        LayoutInflater inflator;
        private Context context;
        private List<Country> values;

        public CountryAdapter(Context context, int textViewResourceId, List<Country> values) {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
            inflator = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Country getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = inflator.inflate(R.layout.spinner_item, null);

            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setSelected(true);
            // TextView.setText runs the length filter, so country names longer than 15 characters
            // are cut.
            label.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});

            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCountry.get(position).CountryNameEN);
            } else {
                label.setText(_lsCountry.get(position).CountryNameAR);
            }

            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_light));
            } else {

                label.setTextColor(Color.BLACK);
            }

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.list_gray));

            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCountry.get(position).CountryNameEN);
            } else {
                label.setText(_lsCountry.get(position).CountryNameAR);
            }

            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_light));
            } else {

                label.setTextColor(Color.BLACK);
            }

            return view;
        }
    }


    // Custom adapter for the city spinner
    public class CityAdapter extends ArrayAdapter<City> {

        LayoutInflater inflator;
        private Context context;
        private List<City> values;

        public CityAdapter(Context context, int textViewResourceId, List<City> values) {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
            inflator = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public City getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = inflator.inflate(R.layout.spinner_item, null);

            TextView label = (TextView) view.findViewById(R.id.tvName);

            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCity.get(position).CityNameEN);
            } else {
                label.setText(_lsCity.get(position).CityNameAR);
            }

            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_light));
            } else {

                label.setTextColor(Color.BLACK);
            }

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.list_gray));

            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCity.get(position).CityNameEN);
            } else {
                label.setText(_lsCity.get(position).CityNameAR);
            }

            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(TaskStatusReport.this, R.color.txt_black_light));
            } else {

                label.setTextColor(Color.BLACK);
            }

            return view;
        }
    }


    /**
     * Shows one row per task with an occurrence count and a coloured status dot; appliedFilter
     * decides whether the counts use the current statusIDs.
     */
    public class TaskListAdapter extends ArrayAdapter<TreeTask> {

        private List<TreeTask> _lsTreeTasks;
        private Activity context;
        private LayoutInflater inflater;
        private boolean appliedFilter;

        public TaskListAdapter(Activity context, int resourceId, List<TreeTask> _lsTreeTasks, boolean appliedFilter) {
            super(context, resourceId, _lsTreeTasks);
            this.context = context;
            this.appliedFilter = appliedFilter;
            this._lsTreeTasks = _lsTreeTasks;
            inflater = LayoutInflater.from(context);

            // Each new adapter replaces the activity's _objPrefs and _dHelper with new instances,
            // and the activity's later calls use those.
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

        private class ViewHolder {
            public TextView tvTaskName;
            public ImageView ivIcon;
            public RelativeLayout rlStatusColor;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            ViewHolder holder;

            // A row is inflated only when no old row is handed in; its child views are then cached
            // in a ViewHolder tag, so recycled rows skip the lookups.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_tree_task, null);

                holder.tvTaskName = (TextView) view.findViewById(R.id.tvTaskName);
                holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                holder.rlStatusColor = (RelativeLayout) view.findViewById(R.id.rlStatusColor);

                view.setTag(holder);
            } else {

                holder = (ViewHolder) view.getTag();
            }

            // The occurrence count is queried from the database on every row bind, including when
            // rows scroll back into view. appliedFilter true narrows it to the current statusIDs.
            // blMainFilterApplied narrows it to the selected farms and types. Example: 3 matches
            // show as "(3) " before the title.
            int id = _lsTreeTasks.get(position).TaskID;

            int occurrences = 0;
            if (blMainFilterApplied == true) {
                String farmIDs = getCommonSeperatedStringFarmIDs(lsSelectedFarms);
                if (appliedFilter) {
                    occurrences = _dHelper.getTaskCountByTaskIDAndStatusIDFilter(String.valueOf(id), statusIDs, farmIDs, calssificationID);
                } else {
                    occurrences = _dHelper.getTaskCountByTaskIDFilter(String.valueOf(id), farmIDs, calssificationID);
                }
            } else {
                if (appliedFilter) {
                    occurrences = _dHelper.getTaskCountByTaskIDAndStatusID(String.valueOf(id), statusIDs);
                } else {
                    occurrences = _dHelper.getTaskCountByTaskID(String.valueOf(id));
                }
            }

            if (_objPrefs.getIsEnglishSelected()) {
                holder.tvTaskName.setText("(" + String.valueOf(occurrences) + ") " + _lsTreeTasks.get(position).TaskTitleEN);
            } else {
                holder.tvTaskName.setText("(" + String.valueOf(occurrences) + ") " + _lsTreeTasks.get(position).TaskTitleAR);
            }

            // Status 1 is drawn blue, 2 yellow, 3 green and 4 red; any other status leaves a
            // recycled row's earlier background in place.
            if (_lsTreeTasks.get(position).StatusID == 1) {

                holder.rlStatusColor.setBackgroundResource(R.drawable.circle_blue);
            } else if (_lsTreeTasks.get(position).StatusID == 2) {

                holder.rlStatusColor.setBackgroundResource(R.drawable.circle_yellow);
            } else if (_lsTreeTasks.get(position).StatusID == 3) {

                holder.rlStatusColor.setBackgroundResource(R.drawable.circle_parrot_green);
            } else if (_lsTreeTasks.get(position).StatusID == 4) {

                holder.rlStatusColor.setBackgroundResource(R.drawable.circle_red);
            }
            return view;
        }
    }
}
