/*
 * Lets the user set a farm's care-task schedule and submit it to the server: a labor size, a labor
 * capacity, a starting tree picked on a satellite map, and a start date after today. onCreate
 * loads the farm's stored task configurations and removes entries that share a start date. It uses
 * them to prefill the two counters and the shown date. onMapReady draws the farm's trees with
 * transparent markers, and tapping one makes the info-window adapter record that tree as the
 * starting tree. onDateSet and the counter buttons update shared fields, which the submit handler
 * checks in a fixed order before calling updateTaskConfig. Accepted submits are throttled to one
 * per ten minutes through a timestamp in SchedulerPrefs; each one re-reads all configurations into
 * the local database and then leaves through onBackPressed.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.TaskConfiguration;
import com.app.advansoft.isinwan.Models.Trees;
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
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, date picks, map readiness and info-window clicks.
 * onClick therefore switches on the view ID for the buttons, the date text and every drawer entry
 * alike.
 */
public class ConfigureTask extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener, OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {

    private DatabaseHelper _dHelper;
    private Toolbar _toolBar;
    private MenuDrawer _rightMenu;
    private ISinwanPrefs _objPrefs;
    private Dialog _dialogLgout;
    /**
     * Starts as the sum of LaborSize over the loaded configurations. Each counter tap overwrites
     * it from the displayed text, and submit sends it as the labor size.
     */
    private int _iLaborSize = 0;
    /**
     * Starts as the sum of LaborCapacity over the loaded configurations. The capacity counter taps
     * overwrite it, and submit sends it.
     */
    private int _iLaborCapacity = 0;
    /**
     * ID of the tree last selected on the map, set only by getInfoWindow. It stays 0 until a tree
     * marker is tapped, and submit refuses to continue while it is 0.
     */
    private int _startingTreeID = 0;
    /**
     * Parsed from the farm ID in preferences, for the farm lookup and the configuration query in
     * onCreate.
     */
    private int _farmID = 0;
    /**
     * Backs the date picker. It opens on this date, and onDateSet moves it to every picked date,
     * including refused ones.
     */
    private Calendar calendar;
    private DateFormat dateFormat;

    /**
     * Stored configurations for this farm after clearDuplicates. The first entry supplies the date
     * shown at start; the last entry supplies the date sent when the user picks none.
     */
    private List<TaskConfiguration> _lsTaskConfiguration;
    /**
     * Map center used by onMapReady. It stays 0 unless one of the farm lookups in onCreate
     * succeeds.
     */
    private double lat = 0;
    private double lon = 0;
    private GoogleMap mMap;
    /**
     * The one visible pointer on the chosen starting tree. It is created on the first selection,
     * then only moved.
     */
    private Marker _marker;
    private List<Trees> lsTrees;
    /**
     * Holds one of three things. It is empty when configurations were loaded and no date was
     * picked. It holds the tvDateTime resource text when no valid date is available. After an
     * accepted pick it holds that date as yyyy-MM-dd HH:mm:ss. Submit only compares it with the
     * resource text.
     */
    private String _taskStartDate = "";
    /**
     * Start date sent to updateTaskConfig, as yyyy-MM-dd HH:mm:ss. An accepted pick sets it;
     * otherwise submit copies it from the last stored configuration.
     */
    private String _dateToSend = "";
    /**
     * Links each transparent tree marker to its tree record, so getInfoWindow can find the tree
     * behind a tapped marker. A marker missing from it, such as _marker, selects nothing.
     */
    private HashMap<Marker, Trees> markerMap = new HashMap<Marker, Trees>();
    /**
     * Turns true once a date after today is accepted and is never reset. While false, submit takes
     * the start date from the stored configurations.
     */
    private boolean _blChanged = false;

    private Dialog dialogSuccess;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);

        // The locale is set before the content view is attached and before any string resource is
        // read below, so later text loads in the chosen language.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }

        // The drawer attaches on the left for Arabic and on the right for English. Both branches
        // use the same content and menu layouts, and TOUCH_MODE_NONE keeps swipes from opening it.
        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_configure_task);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_configure_task);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        // The picker starts on today's date until a date is picked.
        calendar = Calendar.getInstance();
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());

        // Get tracker.
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Both hits below carry the stored user ID and the localized heading plus " - Android" as
        // the screen name.
        mTracker.setScreenName(getResources().getString(R.string.ConfigTaskHeading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build()
        );
        // The toolbar layout is shared, so views this screen does not use are hidden. Only the
        // farm name, the heading and the back arrow remain.
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);

        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        RelativeLayout rlFarmName = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmName);
        rlFarmName.setVisibility(View.VISIBLE);

        RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);

        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setText(_objPrefs.getSelectedFarmName());

        // The first lookup finds the farm by its stored name. If the farm is missing or a
        // coordinate doesn't parse, the exception is only logged, and lat and lon stay 0.
        DatabaseHelper dh = new DatabaseHelper(this);
        try {
            Farms farm = dh.getFarmByName(_objPrefs.getSelectedFarmName());
            lat = Double.valueOf(farm.Lat);
            lon = Double.valueOf(farm.Long);
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.ConfigTaskHeading));

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left in English and right in Arabic, matching the drawer side
        // chosen above.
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
                onBackPressed();
            }
        });

        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        _lsTaskConfiguration = new ArrayList<TaskConfiguration>();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // The second lookup uses the stored farm ID; when both lookups succeed, its coordinates
        // replace the ones found by name.
        _farmID = Integer.parseInt(_objPrefs.getFarmID());
        try {
            Farms farm = _dHelper.getFarmByID(_farmID);
            // A latitude of zero counts as unset and keeps the earlier values.
            if (Double.valueOf(farm.Lat) != 0) {
                lat = Double.valueOf(farm.Lat);
                lon = Double.valueOf(farm.Long);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The query result is deduplicated by start date at once, so the totals and the dates
        // below are taken from the deduplicated list.
        _lsTaskConfiguration = _dHelper.getAllTaskConfigByFarmID(_farmID);
        _lsTaskConfiguration = clearDuplicates(_lsTaskConfiguration);
        // Parsed from preferences; group 3 loses the Users and Reports drawer entries below.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

        // Each drawer entry is routed to onClick, which closes the drawer before it navigates.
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

        // The info icon gets its drawable only if the layout provides that view.
        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);

        if (ivInfo != null) {
            ivInfo.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_information_outline)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }

        Button btCancel = (Button) findViewById(R.id.btCancel);
        btCancel.setOnClickListener(this);

        Button btSubmit = (Button) findViewById(R.id.btAdd);
        btSubmit.setOnClickListener(this);

        TextView tvTaskDate = (TextView) findViewById(R.id.tvTaskDate);
        tvTaskDate.setOnClickListener(this);
        // With stored configurations, the first entry's date is shown and _taskStartDate stays
        // empty. Because empty differs from the resource text, the date check in submit passes
        // without a pick.
        if (tvTaskDate != null) {
            if (_lsTaskConfiguration.size() > 0) {
                String dateFull = _lsTaskConfiguration.get(0).TaskStartDate;
                String formattedDate = UtilHelper.formattedDateFromString("yyyy-MM-dd HH:mm:ss", "EEEE, MMMM dd", dateFull);

                tvTaskDate.setText(formattedDate);
            } else {
                // No stored date to fall back on: a date must be picked before submitting.
                _taskStartDate = getResources().getString(R.string.tvDateTime);
            }
        }

        TextView tvLaborCount = (TextView) findViewById(R.id.tvLaborCount);
        TextView tvLaborCountCapacity = (TextView) findViewById(R.id.tvLaborCountCapacity);
        if (_lsTaskConfiguration.size() > 0) {
            // Example: two configurations with LaborSize 3 and 2 and LaborCapacity 10 and 5 show
            // counters of 5 and 15. With none, the counters keep their layout text while both
            // fields stay 0.
            for (int i = 0; i < _lsTaskConfiguration.size(); i++) {
                _iLaborSize += _lsTaskConfiguration.get(i).LaborSize;
                _iLaborCapacity += _lsTaskConfiguration.get(i).LaborCapacity;
                tvLaborCount.setText(String.valueOf(_iLaborSize));
                tvLaborCountCapacity.setText(String.valueOf(_iLaborCapacity));
            }

        }

        // Wires the logout dialog and the two counter pairs; the counters use the same views that
        // submit reads back.
        showLogoutDialog();
        changeLaborCapacity();
        changeLaborSize();

    }

    @Override
    public void onBackPressed() {
        // Goes to Home when checkTreeTaskSize returns true for this farm and to CareSchedule
        // otherwise. super is not called, so finish() is what closes this screen. Cancel and the
        // end of a submit also leave through here.
        boolean noTasks = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
        if (noTasks) {
            startActivity(new Intent(getApplicationContext(), Home.class));
        } else {
            startActivity(new Intent(getApplicationContext(), CareSchedule.class));
        }
        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID. Only btAdd does more than open a picker or another screen.
        switch (v.getId()) {
            case R.id.btAdd:
                // SchedulerTime is written with this same pattern on success, so parsing it below
                // reads it back to the second.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();
                String currentDate = formatter.format(now);

                // SchedulerTime records the last accepted submit. When it is empty there is no
                // earlier submit, and no wait applies.
                SharedPreferences prefs = getSharedPreferences("SchedulerPrefs", MODE_PRIVATE);
                String dateSaveSinceLastSchedule = prefs.getString("SchedulerTime", "");

                if (dateSaveSinceLastSchedule.equals("")) {
                    String farmID = _objPrefs.getFarmID();
                    // Every submit sends task ID "0".
                    String taskID = "0";
                    String laborSize = String.valueOf(_iLaborSize);
                    String laborCapacity = String.valueOf(_iLaborCapacity);
                    TextView tvLaborCount = (TextView) findViewById(R.id.tvLaborCount);
                    TextView tvLaborCountCapacity = (TextView) findViewById(R.id.tvLaborCountCapacity);

                    // The checks read the displayed counters, while the request sends _iLaborSize
                    // and _iLaborCapacity; a counter tap updates both.
                    int laborCount = Integer.parseInt(tvLaborCount.getText().toString().trim());
                    int laborCapacityCount = Integer.parseInt(tvLaborCountCapacity.getText().toString().trim());

                    // Checks run in this order: labor size, labor capacity, starting tree, start
                    // date. The first one that fails shows its message, and nothing is sent.
                    if (laborCount > 0) {

                        if (laborCapacityCount > 0) {
                            if (_startingTreeID == 0) {
                                GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.select_starting_tree));
                            } else {

                                // _taskStartDate holds that resource text while no date is picked
                                // and no configuration is stored, or after a rejected date; then
                                // the submit is blocked.
                                if (!_taskStartDate.equals(getResources().getString(R.string.tvDateTime))) {
                                    // This runs with _blChanged false only when stored
                                    // configurations exist. An empty list keeps the resource text
                                    // in _taskStartDate until a date after today is picked, so
                                    // size() - 1 is a valid index here.
                                    if (!_blChanged) {
                                        String dateFull = _lsTaskConfiguration.get(_lsTaskConfiguration.size() - 1).TaskStartDate;
                                        String formattedDate = UtilHelper.formattedDateFromString("yyyy-MM-dd HH:mm:ss", "EEEE, MMMM dd", dateFull);
                                        _taskStartDate = formattedDate;
                                        _dateToSend = dateFull;
                                    }

                                    // The wait dialog is hidden in both callbacks, and again by
                                    // onBackPressed.
                                    PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
                                    WsInvokerSingleton.getInstance().updateTaskConfig(this, farmID, taskID, laborSize, laborCapacity, String.valueOf(_startingTreeID), _dateToSend, new VolleyCallBack() {

                                        @Override
                                        public void onSuccess(JSONObject result) {
                                            Log.e("CONFIG TASK:", result.toString());
                                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                                            try {
                                                boolean resStatus = UtilHelper.getResponseStatus(result);
                                                if (resStatus) {
                                                    // When SyncTime is missing, getString throws here.
                                                    // The catch below then skips the rest, so
                                                    // SchedulerTime is not updated.
                                                    result.getString("SyncTime");
                                                    _objPrefs.setScheduleSyncTime(result.getString("SyncTime"));
                                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                    Date now = new Date();
                                                    String currentDate = formatter.format(now);
                                                    SharedPreferences prefs = getSharedPreferences("SchedulerPrefs", MODE_PRIVATE);
                                                    SharedPreferences.Editor edit = prefs.edit();
                                                    // Writing the current time starts the ten-minute
                                                    // wait for the next submit. It is written only after
                                                    // a success status.
                                                    edit.putString("SchedulerTime", currentDate);
                                                    edit.commit();
                                                    // Leaves the screen only on success, after the stored
                                                    // configurations are re-read. A failed status keeps
                                                    // the user here with the server's message in the
                                                    // chosen language.
                                                    callGetAllTaskConfig();
                                                } else {

                                                    if (_objPrefs.getIsEnglishSelected()) {
                                                        GenericDialogHelper.oneButtonDialog(ConfigureTask.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                                                    } else {
                                                        GenericDialogHelper.oneButtonDialog(ConfigureTask.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                                                    }
                                                }
                                            } catch (Exception e) {
                                                // A response that fails to parse is only logged. The
                                                // wait dialog is already hidden, and the user stays
                                                // on this screen.
                                                DiagnosticHelper.writeException(e);
                                            }
                                        }

                                        @Override
                                        public void onError(VolleyError volleyError) {
                                            volleyError.printStackTrace();
                                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                            GenericDialogHelper.oneButtonDialog(ConfigureTask.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                        }
                                    });
                                } else {
                                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.select_starting_date));
                                }
                            }
                        } else {
                            GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.tvLaborCapacity));
                        }

                    } else {
                        GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.tvLaborSize));
                    }
                } else {

                    // A previous submit is on record, so the elapsed time decides whether this one
                    // may go.
                    try {
                        Date date1 = formatter.parse(dateSaveSinceLastSchedule);
                        Date date2 = formatter.parse(currentDate);
                        // Example: a last submit at 10:00:00 and now 10:11:30 give 690000 ms, so
                        // days is 0, hours 0 and min 11, and the submit is allowed. At 10:10:59
                        // min is 10, and it is refused. A clock set back gives a negative
                        // difference with every part at or below 0, which is refused.
                        long difference = date2.getTime() - date1.getTime();
                        int days = (int) (difference / (1000 * 60 * 60 * 24));
                        int hours = (int) ((difference - (1000 * 60 * 60 * 24 * days)) / (1000 * 60 * 60));
                        int min = (int) (difference - (1000 * 60 * 60 * 24 * days) - (1000 * 60 * 60 * hours)) / (1000 * 60);

                        // A new schedule is allowed once more than 10 minutes have passed since the last one
                        if (days > 0 || hours > 0 || min > 10) {
                            String farmID = _objPrefs.getFarmID();
                            String taskID = "0";
                            String laborSize = String.valueOf(_iLaborSize);
                            String laborCapacity = String.valueOf(_iLaborCapacity);
                            TextView tvLaborCount = (TextView) findViewById(R.id.tvLaborCount);
                            TextView tvLaborCountCapacity = (TextView) findViewById(R.id.tvLaborCountCapacity);

                            // From here on, the checks and request are the same as for a first
                            // submit.
                            int laborCount = Integer.parseInt(tvLaborCount.getText().toString().trim());
                            int laborCapacityCount = Integer.parseInt(tvLaborCountCapacity.getText().toString().trim());

                            if (laborCount > 0) {

                                if (laborCapacityCount > 0) {
                                    if (_startingTreeID == 0) {
                                        GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.select_starting_tree));
                                    } else {

                                        if (!_taskStartDate.equals(getResources().getString(R.string.tvDateTime))) {


                                            // As on the first-submit path, the stored list is not
                                            // empty whenever this runs.
                                            if (!_blChanged) {
                                                String dateFull = _lsTaskConfiguration.get(_lsTaskConfiguration.size() - 1).TaskStartDate;
                                                String formattedDate = UtilHelper.formattedDateFromString("yyyy-MM-dd HH:mm:ss", "EEEE, MMMM dd", dateFull);
                                                _taskStartDate = formattedDate;
                                                _dateToSend = dateFull;
                                            }


                                            PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
                                            // A success here also rewrites SchedulerTime, so the
                                            // wait restarts from the moment of this submit.
                                            WsInvokerSingleton.getInstance().updateTaskConfig(this, farmID, taskID, laborSize, laborCapacity, String.valueOf(_startingTreeID), _dateToSend, new VolleyCallBack() {

                                                @Override
                                                public void onSuccess(JSONObject result) {
                                                    Log.e("CONFIG TASK:", result.toString());
                                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                                                    try {
                                                        boolean resStatus = UtilHelper.getResponseStatus(result);
                                                        if (resStatus) {
                                                            result.getString("SyncTime");
                                                            _objPrefs.setScheduleSyncTime(result.getString("SyncTime"));
                                                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                            Date now = new Date();
                                                            String currentDate = formatter.format(now);
                                                            SharedPreferences prefs = getSharedPreferences("SchedulerPrefs", MODE_PRIVATE);
                                                            SharedPreferences.Editor edit = prefs.edit();
                                                            edit.putString("SchedulerTime", currentDate);
                                                            edit.commit();
                                                            callGetAllTaskConfig();
                                                        } else {

                                                            if (_objPrefs.getIsEnglishSelected()) {
                                                                GenericDialogHelper.oneButtonDialog(ConfigureTask.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                                                            } else {
                                                                GenericDialogHelper.oneButtonDialog(ConfigureTask.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                        DiagnosticHelper.writeException(e);
                                                    }
                                                }

                                                @Override
                                                public void onError(VolleyError volleyError) {
                                                    volleyError.printStackTrace();
                                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                                    GenericDialogHelper.oneButtonDialog(ConfigureTask.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                                }
                                            });
                                        } else {
                                            GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.select_starting_date));
                                        }
                                    }
                                } else {
                                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.tvLaborCapacity));
                                }

                            } else {
                                GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.tvLaborSize));
                            }
                        } else {
                            // Inside the ten-minute window only the wait message appears, and no
                            // request is sent.
                            GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.next_scheduler_msg));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                break;

            case R.id.btCancel:
                onBackPressed();
                break;
            case R.id.tvTaskDate:
                // The picker opens on the calendar's date: today at first, later the last picked
                // date.
                DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "datePicker");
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
            // Care reopens this screen when checkTreeTaskSize returns true and opens CareSchedule
            // otherwise. A farm with no trees gets an error and stays here.
            case R.id.rlCare:
                _rightMenu.closeMenu();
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
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.error_no_tree));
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
            case R.id.rlSignout:
                _rightMenu.closeMenu();
                // The confirmation shown comes from GenericDialogHelper.logoutDialog.
                GenericDialogHelper.logoutDialog(this);
                break;
            default:
                break;
        }
    }

    /**
     * Re-reads every task configuration after a successful submit, as Login does, so the local
     * table that checkTreeTaskSize and this screen read holds the new one. The local tree tasks
     * are dropped so that the next GetAllTaskService run stores the new schedule. Then leaves.
     */
    private void callGetAllTaskConfig() {
        // Runs only after a submit returned a success status.
        WsInvokerSingleton.getInstance().getAllTaskConfiguration(this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Nothing is deleted unless the response status is success. The configuration
                    // table is emptied right before the new rows are parsed in. The tree-task
                    // table is emptied only if that parsing did not throw.
                    if (UtilHelper.getResponseStatus(result)) {
                        _objPrefs.setTaskConfigSyncTime(result.getString("SyncTime"));
                        _dHelper.deleteTaskConfigTable();
                        TaskConfiguration.parseFromWs(ConfigureTask.this, result);
                        _dHelper.deleteTreeTaskTable();
                    }
                } catch (Exception e) {
                    DiagnosticHelper.writeException(e);
                }
                // Every outcome leaves the screen: success, failure status or exception. So an
                // accepted submit always ends on Home or CareSchedule.
                onBackPressed();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A failed refresh is logged; the local configuration and tree-task tables keep
                // their old rows.
                DiagnosticHelper.writeException(volleyError);
                onBackPressed();
            }
        });
    }

    /**
     * Builds the confirmation dialog held in _dialogLgout. No only closes it; Yes clears the
     * remember-me flag, opens Login and finishes this screen.
     */
    private void showLogoutDialog() {
        _dialogLgout = new Dialog(this);
        _dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogLgout.setContentView(R.layout.dialog_del_confirm);

        TextView tvtitle = (TextView) _dialogLgout.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.logout));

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
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }

    /**
     * tvPlus lowers the labor size, stopping at 1, and tvMinus raises it with no upper limit. Each
     * tap first reads the displayed number, so the field and the text agree after any tap.
     */
    private void changeLaborSize() {
        TextView tvPlus = (TextView) findViewById(R.id.tvPlus);
        TextView tvMinus = (TextView) findViewById(R.id.tvMinus);

        if (tvPlus != null) {
            tvPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tvLaborCount = (TextView) findViewById(R.id.tvLaborCount);

                    _iLaborSize = Integer.parseInt(tvLaborCount.getText().toString());

                    // Example: a shown 3 becomes 2, while a shown 1 or 0 stays as it is.
                    if (_iLaborSize > 1) {
                        _iLaborSize--;
                        tvLaborCount.setText(String.valueOf(_iLaborSize));

                    }
                }
            });
        }

        if (tvMinus != null) {
            tvMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tvLaborCount = (TextView) findViewById(R.id.tvLaborCount);

                    _iLaborSize = Integer.parseInt(tvLaborCount.getText().toString());
                    // Adds one to whatever is shown; a shown 0 becomes 1.
                    _iLaborSize = _iLaborSize + 1;

                    tvLaborCount.setText(String.valueOf(_iLaborSize));
                }
            });
        }
    }

    /**
     * tvPlusCapacity lowers the capacity, stopping at 1, and tvMinusCapacity raises it with no
     * upper limit. Each tap first reads the displayed number.
     */
    private void changeLaborCapacity() {
        TextView tvPlusCapacity = (TextView) findViewById(R.id.tvPlusCapacity);
        TextView tvMinusCapacity = (TextView) findViewById(R.id.tvMinusCapacity);

        if (tvPlusCapacity != null) {
            tvPlusCapacity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tvLaborCountCapacity = (TextView) findViewById(R.id.tvLaborCountCapacity);

                    _iLaborCapacity = Integer.parseInt(tvLaborCountCapacity.getText().toString());

                    // Example: a shown 5 becomes 4, while a shown 1 or 0 stays as it is.
                    if (_iLaborCapacity > 1) {
                        _iLaborCapacity--;
                        tvLaborCountCapacity.setText(String.valueOf(_iLaborCapacity));

                    }
                }
            });
        }

        if (tvMinusCapacity != null) {
            tvMinusCapacity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView tvLaborCountCapacity = (TextView) findViewById(R.id.tvLaborCountCapacity);

                    _iLaborCapacity = Integer.parseInt(tvLaborCountCapacity.getText().toString());
                    // Adds one to whatever is shown, with no upper limit.
                    _iLaborCapacity = _iLaborCapacity + 1;

                    tvLaborCountCapacity.setText(String.valueOf(_iLaborCapacity));
                }
            });
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // moveCamera jumps to the farm first, then the animation applies zoom 19 on the same
        // center. A farm that was never found centers at 0, 0.
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        LatLng firstFarm = new LatLng(lat, lon);

        mMap.moveCamera(CameraUpdateFactory.newLatLng(firstFarm));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(firstFarm)      // Sets the center of the map to the farm location
                .zoom(19)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        try {

            // A tree that throws, such as with a malformed coordinate or an unknown color string
            // from Color.parseColor, is skipped; the others are still drawn.
            lsTrees = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());

            for (int i = 0; i < lsTrees.size(); i++) {
                try {
                // Trees whose latitude is zero are treated as unplaced and get no circle or
                // marker.
                if (Double.valueOf(lsTrees.get(i).Latitude) != 0) {
                    double latitude = Double.parseDouble(lsTrees.get(i).Latitude);
                    double longitude = Double.parseDouble(lsTrees.get(i).Longitude);

                    // Each placed tree becomes a circle of radius 2 meters, filled and outlined in
                    // its classification color.
                    CircleOptions redCircle = new CircleOptions().center(new LatLng(latitude, longitude))
                            .fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor)).strokeColor(Color
                                    .parseColor(lsTrees.get(i).ClassificationColor))
                            .strokeWidth(1).radius(2);

                    mMap.addCircle(redCircle);

                    // A tree that is not productive gets a second circle on the same spot with a
                    // wide green stroke, which draws a ring around the colored dot.
                    if (!lsTrees.get(i).IsProductive) {
                        CircleOptions strokeCicle = new CircleOptions().center(new LatLng(latitude, longitude))
                                .fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor)).strokeColor(Color
                                        .parseColor("#8CC541"))
                                .strokeWidth(8).radius(2);

                        mMap.addCircle(strokeCicle);
                    }

                    LatLng nakhlaLocation = new LatLng(latitude, longitude);
                    MarkerOptions opt = new MarkerOptions();
                    opt.position(nakhlaLocation);
                    opt.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_pointer));

                    // The marker maps to a record read again by TreeID and farm, rather than to
                    // the list entry.
                    Trees treeObj = _dHelper.getTreeByTreeIDFarmID(lsTrees.get(i).TreeID, Integer.parseInt(_objPrefs.getFarmID()));
                    Marker marker = mMap.addMarker(opt);
                    markerMap.put(marker, treeObj);
                    // Alpha 0 hides the pointer icon but keeps the marker tappable, so the colored
                    // circles remain the visible sign of each tree.
                    marker.setAlpha(0);
                    // The adapter is replaced for every placed tree, but each instance holds the
                    // same markerMap, so the last one set sees every marker.
                    mMap.setInfoWindowAdapter(new circleInfoWindow(markerMap));
                }
                } catch (Exception ex) {
                    // A tree that cannot be drawn is skipped; the later ones still are.
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        // The calendar is updated before the date is checked, so the picker reopens on a refused
        // date too.
        calendar.set(year, monthOfYear, dayOfMonth);

        String month = "";
        String date = "";
        String dateFull = "";
        // monthOfYear counts from zero, so 8 becomes "09" and 9 becomes "10". The day is padded
        // the same way, 5 becoming "05", which gives a dd-MM-yyyy string.
        if (monthOfYear < 9) {
            month = "0" + String.valueOf(monthOfYear + 1);
        } else {
            month = String.valueOf(monthOfYear + 1);

        }

        if (dayOfMonth < 10) {
            date = "0" + String.valueOf(dayOfMonth);
        } else {
            date = String.valueOf(dayOfMonth);
        }

        dateFull = date + "-" + month + "-" + String.valueOf(year);

        // The same dd-MM-yyyy string gives both the display text and the yyyy-MM-dd HH:mm:ss value
        // sent to the server.
        String formattedDate = UtilHelper.formattedDateFromString("dd-MM-yyyy", "EEEE, MMMM dd", dateFull);
        String dateToSend = UtilHelper.formattedDateFromString("dd-MM-yyyy", "yyyy-MM-dd HH:mm:ss", dateFull);

        try {
            // Both dates are parsed from day-level strings, so both fall at midnight and the time
            // of day plays no part in the comparison.
            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            String currentDate = myFormat.format(new Date());
            Date mycurrentDate;
            Date mySelectedDate;
            mycurrentDate = myFormat.parse(currentDate);
            mySelectedDate = myFormat.parse(dateFull);


            // Today and any earlier date are refused; only a date after today passes. A refusal
            // puts the resource text back in _taskStartDate, which blocks submit even when
            // configurations are stored. The date text keeps its previous value.
            if (mySelectedDate.compareTo(mycurrentDate) <= 0) {
                GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.future_date_select));
                _taskStartDate = getResources().getString(R.string.tvDateTime);
            } else {
                dateToSend = UtilHelper.formattedDateFromString("dd-MM-yyyy", "yyyy-MM-dd HH:mm:ss", dateFull);
                // An accepted date sets _blChanged, so submit stops reading the start date from
                // the stored configurations.
                _blChanged = true;
                _taskStartDate = dateToSend;
                _dateToSend = dateToSend;

                TextView tvTaskDate = (TextView) findViewById(R.id.tvTaskDate);

                if (tvTaskDate != null) {
                    tvTaskDate.setText(formattedDate);

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Keeps one configuration per TaskStartDate. A later entry with the same date replaces the
     * earlier one's value but keeps its position, because LinkedHashMap keeps first-insertion
     * order. Example: A, B, C with A and C on the same date give C, B. A null date is grouped
     * under the key "null".
     */
    private List<TaskConfiguration> clearDuplicates(List<TaskConfiguration> lsTaskConfig) {
        Map<String, TaskConfiguration> cleanMap = new LinkedHashMap<String, TaskConfiguration>();
        for (int i = 0; i < lsTaskConfig.size(); i++) {
            cleanMap.put(String.valueOf(lsTaskConfig.get(i).TaskStartDate), lsTaskConfig.get(i));
        }

        List<TaskConfiguration> list = new ArrayList<TaskConfiguration>(cleanMap.values());
        return list;
    }

    /**
     * The adapter matters for its side effects on a tapped tree marker. getInfoWindow records that
     * tree as the starting tree and moves the visible pointer onto it.
     */
    private class circleInfoWindow implements GoogleMap.InfoWindowAdapter {
        /**
         * The same map the activity fills in onMapReady, so markers added after this adapter was
         * created are still found.
         */
        private HashMap<Marker, Trees> treesObj;

        public circleInfoWindow(HashMap<Marker, Trees> treesObj) {
            this.treesObj = treesObj;
        }

        private final View myContentsView = getLayoutInflater().inflate(R.layout.custominfowindow, null);

        @Override

        public View getInfoContents(Marker marker) {
            // If the marker's window is already showing, it is hidden and shown again.
            if (marker != null
                    && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
            return null;

        }

        @Override
        public View getInfoWindow(Marker marker) {

            View view = getLayoutInflater().inflate(R.layout.custominfowindow, null);
            // A marker missing from the map, such as the visible _marker, returns null before any
            // state changes, so tapping the pointer keeps the current starting tree.
            Trees ratingValue = treesObj.get(marker);
            if (ratingValue == null) {
                return null;
            }

            TextView tvNakhlaID = (TextView) view.findViewById(R.id.tvNakhlaID);
            TextView tvNakhlaType = (TextView) view.findViewById(R.id.tvNakhlaType);
            TextView tvNakhlaGender = (TextView) view.findViewById(R.id.tvNakhlaGender);

            tvNakhlaID.setText("Nakhla# :" + String.valueOf(ratingValue.TreeID));
            tvNakhlaType.setText("Type :" + ratingValue.ClassificationNameEN);
            tvNakhlaGender.setText("Gender :" + ratingValue.Gender);
            // This is the only place _startingTreeID is set, so the last tapped tree becomes the
            // starting tree.
            _startingTreeID = ratingValue.TreeID;

            double lat = marker.getPosition().latitude;
            double longitude = marker.getPosition().longitude;

            LatLng markerPosition = new LatLng(lat, longitude);

            // Only one visible pointer is kept. It is created on the first selection and only
            // moved afterwards, and it is never added to the map of tree markers.
            if (_marker == null) {
                _marker = mMap.addMarker(new MarkerOptions()
                        .position(markerPosition)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.ic_pointer)));

            } else {
                _marker.setPosition(markerPosition);
            }

            return null;
        }
    }
}
