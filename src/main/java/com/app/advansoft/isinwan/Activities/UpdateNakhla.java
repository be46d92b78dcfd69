/*
 * Edits one stored tree of the selected farm. It loads the tree from the local database by the
 * tree and farm IDs kept in preferences, fills a form (type, productivity and production date,
 * age, soil, irrigation, timing) and a satellite map, and sends the edited values to the web
 * service. Form listeners copy each choice into fields, and the update button reads those fields
 * rather than the widgets. A map mode lets the user pan the camera to place the tree, and the
 * camera centre becomes its coordinates. A Play services location client supplies a last known
 * position for the current-location button, and after the server accepts the change the same
 * values are written to the local database.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.volley.VolleyError;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.IrrigationType;
import com.app.advansoft.isinwan.Models.SoilType;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

/**
 * The activity is its own map-ready, date-set, click and Play services connection listener. One
 * onClick switch therefore serves the form buttons, the map-mode controls and every drawer entry,
 * and most per-tree state lives in fields shared by these callbacks.
 */
public class UpdateNakhla extends AppCompatActivity implements
        OnMapReadyCallback, DatePickerDialog.OnDateSetListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private ISinwanPrefs _objPrefs;
    private Toolbar _toolBar;
    private MenuDrawer _rightMenu;
    private Dialog _dialogLgout;
    private GoogleMap mMap;
    private RelativeLayout rlDataEntryPanel;
    private LinearLayout _llCoordinatesSave;
    private ImageView _ivPointer;
    private EditText _etFarmName;
    /**
     * Button showing the tree type; onCreate assigns it before onResume reads it to apply a newly
     * picked type name.
     */
    Button  spType;
    private Button _btCurrentLocation;
    /**
     * Values collected for the update request. _age is in months and is recomputed as _year +
     * _months by the two age spinner listeners. _ClassificationID comes from the TempPrefs store,
     * not from a spinner. Each starts at 0 until onCreate or a listener sets it.
     */
    private int _ClassificationID = 0, _irrigationTypeID = 0, _timingID = 0, _soilTypeID = 0, _year = 0, _months = 0, _age = 0;
    /**
     * Holds either the tree's stored date or a picked date in yyyy-MM-dd HH:mm:ss form, and is
     * emptied when the tree is switched to productive.
     */
    private String _productionDate = "";
    private Spinner spIrrigationType;
    private Spinner spTiming;
    private Spinner _spYears;
    private Spinner spSoilType;
    private Spinner _spMonths;
    private ArrayList<String> _lsYears;
    private ArrayList<String> _lsMonths;
    private List<IrrigationType> lsIrrigationTYpe;
    private List<SoilType> lsSoilType;
    private List<Trees> lsTrees;
    /**
     * Sent to the service as the literal text True or False, and compared by those exact strings
     * when the result is stored locally and when the update is validated.
     */
    private String _IsProductive = "True";
    Calendar calendar;
    DateFormat dateFormat;
    /**
     * Mirrors the productivity toggle so its click listener knows which way it is flipping;
     * onCreate seeds it from the stored tree.
     */
    private boolean isChecked=false;
    private boolean _blLocationSet = false;
    private int _treeID = 0;
    private EditText etLat;
    private EditText etLong;
    private Dialog dialogSuccess;
    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Lets onConnectionFailed retry the connection once; onConnected clears it, so a failure after
     * a later success may retry again.
     */
    private boolean mRetriedAfterFailure = false;

    /**
     * Represents a geographical location.
     */
    protected Location mLastLocation;
    /**
     * Last known position as text, empty until onConnected receives a location. The
     * current-location button treats an empty value as no fix yet and connects instead of moving
     * the map.
     */
    protected String mLatitudeLabel = "";
    protected String mLongitudeLabel = "";


    private DatabaseHelper _dHelper;
    private Trees _treeObj;
    /**
     * Coordinates that are sent with the update. They start from the stored tree, and in map mode
     * they follow the camera centre on every move.
     */
    private double _latitiude = 0.0, _longitude = 0.0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The language is set before the drawer attaches the form layout. The drawer opens from
        // the left in Arabic and from the right in English; touch mode none means it opens only
        // through the toolbar icon listener below.
        super.onCreate(savedInstanceState);
        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }

        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.add_nakhla);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.add_nakhla);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        // Each opening of this screen records a screen view named after the heading with an
        // Android suffix, tagged with the user ID, plus a sign-in event in the UX category.
        Tracker mTracker = ((AnalyticsApplication) this.getApplication()).getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.updateNakhlaHeading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        etLat = (EditText) findViewById(R.id.etLat);
        etLong = (EditText) findViewById(R.id.etLong);

        // Loads the tree to edit by the IDs stored in preferences. A parse failure in any ID or
        // coordinate skips the rest of this block and leaves the fields at their defaults. The
        // coordinate boxes are filled only when the stored latitude is above zero, so a tree saved
        // at latitude 0 shows empty boxes.
        try {
            _treeID = Integer.parseInt(_objPrefs.getTreeID());
            _treeObj = _dHelper.getTreeByTreeIDFarmID(_treeID,Integer.parseInt(_objPrefs.getFarmID()));
            SharedPreferences preferences = getSharedPreferences("TempPrefs", 0);
            _ClassificationID = preferences.getInt("ClassificationID", 0);
            _latitiude = Double.parseDouble(_treeObj.Latitude);
            _longitude = Double.parseDouble(_treeObj.Longitude);
            if (_latitiude > 0) {
                etLat.setText(String.valueOf(_latitiude));
                etLong.setText(String.valueOf(_longitude));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        // The notification count view is looked up in the drawer layout and may be absent. The
        // menu icon switches to its badge variant only when the stored count is above zero.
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

        // The toolbar shows the farm name and this screen's heading and hides the farm picker, the
        // counter and the done label.
        RelativeLayout rlFarmName = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmName);
        rlFarmName.setVisibility(View.VISIBLE);
        RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);

        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setText(_objPrefs.getSelectedFarmName());

        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.updateNakhlaHeading));

        // The back chevron points left in English and right in Arabic, matching the text
        // direction; both call onBackPressed.
        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        if (_objPrefs.getIsEnglishSelected()) {
            Drawable drawable = new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_left).iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build();
            ivBack.setImageDrawable(drawable);
        } else {
            Drawable drawable = new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_right).iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build();
            ivBack.setImageDrawable(drawable);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // User group 3 gets no users or reports entries in the drawer; the views tv7 and tv8 are
        // hidden together with the users row.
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

        // The map loads asynchronously; onMapReady receives it and centres it on the tree. mMap
        // stays null until that callback runs.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        // The toggle starts from the stored productivity. A non-productive tree shows its stored
        // production date as month and year, keeps that date in _productionDate, and gets a
        // calendar icon that opens the date picker; onDateSet handles the result.
        ToggleButton swProductive = (ToggleButton) findViewById(R.id.swProductive);
        if(swProductive!=null) {
            if (_treeObj.IsProductive) {
                isChecked=true;
                swProductive.setChecked(true);
                _IsProductive = "True";
            }
            else {
                isChecked=false;
                swProductive.setChecked(false);
                _IsProductive = "False";
                String formatteDate =  UtilHelper.formattedDateFromString("yyyy-MM-dd", "MMM yyyy", _treeObj.ProductionDate);
                TextView tvDate = (TextView) findViewById(R.id.tvDate);
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(formatteDate);
                _productionDate =_treeObj.ProductionDate;
                ImageView ivCal = (ImageView) findViewById(R.id.ivCalendar);
                ivCal.setVisibility(View.VISIBLE);
                if (ivCal != null) {
                    ivCal.setVisibility(View.VISIBLE);
                    Drawable draw = new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_calendar).iconColorRes(R.color.txt_green)
                            .iconSizeRes(R.dimen.ab_icon_size).iconFont("fonts/materialdesignicons-webfont.ttf").build();
                    ivCal.setImageDrawable(draw);
                    ivCal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // calendar is created here, when the picker opens, and onDateSet later
                            // writes the picked day into it. The picker always starts at today's
                            // date, not at the stored production date.
                            calendar = Calendar.getInstance();
                            dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
                            DatePickerDialog dpd = DatePickerDialog.newInstance(UpdateNakhla.this,
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH)
                            );
                            dpd.show(getFragmentManager(), "datePicker");
                        }
                    });
                }
            }
            swProductive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning productivity off shows the date row and its calendar icon.
                    // _productionDate and the date text are reset to the stored production date.
                    if (isChecked) {
                        isChecked = false;
                        _IsProductive = "False";
                        TextView tvDate = (TextView) findViewById(R.id.tvDate);
                        tvDate.setVisibility(View.VISIBLE);
                        _productionDate = _treeObj.ProductionDate;
                        tvDate.setText(UtilHelper.formattedDateFromString("yyyy-MM-dd", "MMM yyyy", _treeObj.ProductionDate));
                        ImageView ivCal = (ImageView) findViewById(R.id.ivCalendar);
                        if (ivCal != null) {
                            ivCal.setVisibility(View.VISIBLE);
                            Drawable draw = new PrintDrawable.Builder(UpdateNakhla.this).iconTextRes(R.string.mdi_calendar).iconColorRes(R.color.txt_green)
                                    .iconSizeRes(R.dimen.ab_icon_size).iconFont("fonts/materialdesignicons-webfont.ttf").build();
                            ivCal.setImageDrawable(draw);
                            ivCal.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    calendar = Calendar.getInstance();
                                    dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
                                    DatePickerDialog dpd = DatePickerDialog.newInstance(UpdateNakhla.this,
                                            calendar.get(Calendar.YEAR),
                                            calendar.get(Calendar.MONTH),
                                            calendar.get(Calendar.DAY_OF_MONTH)
                                    );
                                    dpd.show(getFragmentManager(), "datePicker");
                                }
                            });
                        }
                    } else {
                        // Turning productivity on clears _productionDate and hides the date row
                        // and calendar icon, so the request then carries an empty production date.
                        _IsProductive = "True";
                        _productionDate = "";
                        isChecked = true;
                        ImageView ivCal = (ImageView) findViewById(R.id.ivCalendar);
                        ivCal.setVisibility(View.GONE);

                        TextView tvDate = (TextView) findViewById(R.id.tvDate);
                        tvDate.setVisibility(View.GONE);
                    }
                }
            });
        }
        // The type button first shows the stored classification name in the current language, but
        // a name left in the TempPrefs store overrides it together with its classification ID.
        // Tapping it opens the type picker with the farm ID, a no-filter flag and the tree
        // reloaded and serialised to JSON with Gson.
        spType=(Button)findViewById(R.id.spType);
        if(spType!=null)
        {
            if(_objPrefs.getIsEnglishSelected()) {
                spType.setText(_treeObj.ClassificationNameEN);
            }
            else {
                spType.setText(_treeObj.ClassificationNameAR);
            }
            SharedPreferences preferences = getSharedPreferences("TempPrefs", 0);
            if(!preferences.getString("treeName", "").equals("")) {
                String name = preferences.getString("treeName", "");
                spType.setText(name);
                spType.setTextColor(ContextCompat.getColor(this, R.color.txt_black_dark));
                _ClassificationID = preferences.getInt("ClassificationID", 0);
            }
            Trees obj=null;
            try {
                obj=_dHelper.getTreeByTreeIDFarmID(_treeObj.TreeID,Integer.parseInt(_objPrefs.getFarmID()));
            }catch (Exception ex){ex.printStackTrace();}
            Gson gson = new Gson();
            final String objNakhla=gson.toJson(obj);
            spType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getApplicationContext(), SelectNakhlaType.class).putExtra("CallingClass", "UpdateNakhla").putExtra("farmID", _objPrefs.getFarmID()).putExtra("Filter", false).putExtra("NakhlaObj",objNakhla));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                }
            });

        }
        // Tapping the location row switches the screen into map mode in onClick.
        LinearLayout llSelectTree = (LinearLayout) findViewById(R.id.llSelectTree);
        llSelectTree.setOnClickListener(this);

        rlDataEntryPanel = (RelativeLayout) findViewById(R.id.ivHeader);
        _llCoordinatesSave = (LinearLayout) findViewById(R.id.llCoordinatesSave);
        _ivPointer = (ImageView) findViewById(R.id.ivPointer);
        _etFarmName = (EditText) findViewById(R.id.etFarmName);
        // The current-location button may be missing from the layout, so its listener is only set
        // when the view exists.
        _btCurrentLocation = (Button) findViewById(R.id.btCurrentLoc);
        if (_btCurrentLocation != null) {
            _btCurrentLocation.setOnClickListener(this);
        }
        // The shared form layout's add button is relabelled as an update button; onResume repeats
        // this.
        Button btDone = (Button) findViewById(R.id.btAdd);
        btDone.setOnClickListener(this);
        btDone.setText(getResources().getText(R.string.btUpdate));
        Button btCancel = (Button) findViewById(R.id.btCancel);
        btCancel.setOnClickListener(this);
        // Irrigation types come from the local database. The spinner is preselected to the tree's
        // type by matching IDs, and each selection copies that row's ID into _irrigationTypeID;
        // with nothing selected the first row's ID is used.
        spIrrigationType = (Spinner) findViewById(R.id.spIrrigationType);
        lsIrrigationTYpe = _dHelper.getAllIrrigationType();

        IrrigationTypeAdapter adpIrrigation = new IrrigationTypeAdapter(UpdateNakhla.this, R.layout.spinner_item, lsIrrigationTYpe);
        spIrrigationType.setAdapter(adpIrrigation);
        setIrrigationType(spIrrigationType,_treeObj.IrrigationTypeID);

        spIrrigationType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                _irrigationTypeID = lsIrrigationTYpe.get(position).IrrigationTypeID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                _irrigationTypeID = lsIrrigationTYpe.get(0).IrrigationTypeID;
            }
        });
        // Timing uses the spinner's own entries. The stored ID is used directly as a position and
        // capped at 3, so IDs 4 and up show position 3. Selecting position 0 leaves _timingID
        // unchanged; any other position itself becomes the ID.
        spTiming = (Spinner) findViewById(R.id.spTiming);
        if(_treeObj.TimingID>3){spTiming.setSelection(3);}
        else {
        spTiming.setSelection(_treeObj.TimingID);}
        spTiming.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    _timingID = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                _timingID = 1;
            }
        });
        // The stored age is in months and is split for the two spinners: 40 months gives 3 years
        // and 4 months.
        int treeyears=_treeObj.TreeAge/12;
        int treemonths=_treeObj.TreeAge%12;
        _spYears = (Spinner) findViewById(R.id.spYears);
        _lsYears = new ArrayList<>();
        // The list holds the hint, then "<1", then "1" to "100", as in AddNakhla. The year listener
        // relies on these labels being whole numbers from position 2 on.
        _lsYears.add(getResources().getString(R.string.age_years));
        for (int i = 0; i < 100; i++) {
            if (i == 0) {
                _lsYears.add("<1");
            }
            _lsYears.add(String.valueOf(i + 1));
        }
        YearsAdapter adpYears = new YearsAdapter(UpdateNakhla.this, R.layout.spinner_item, _lsYears);
        _spYears.setAdapter(adpYears);
        // Year 3 sits at index 4, after the hint and "<1". An age under 12 months gives 0 years,
        // which no label matches, so the year selection is left alone.
        setYears(_spYears,treeyears);
        _spYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Ages are kept in months. Position 1 stands for under one year and stores 6
                // months. A later position stores its label times 12, so "3" gives 36. Position 0
                // leaves _year as it was. Picking a year keeps the months picked before.
                if (position == 1) {
                    _year = 6;
                }
                if (position > 1) {
                    int yearCount = Integer.parseInt(_spYears.getSelectedItem().toString());
                    _year = yearCount * 12;
                }
                _age = _year + _months;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Clearing the year also zeroes the total age, dropping any months already picked.
                _year = 0;
                _age = 0;
            }
        });
        // Month labels are "0" to "12", so each position equals its count and setMonths can select
        // the stored remainder directly.
        _spMonths = (Spinner) findViewById(R.id.spMonths);
        _lsMonths = new ArrayList<>();
        for (int i = 0; i <= 12; i++) {
            _lsMonths.add(String.valueOf(i));
        }
        MonthsAdapter adpMonths = new MonthsAdapter(UpdateNakhla.this, R.layout.spinner_item, _lsMonths);
        _spMonths.setAdapter(adpMonths);
        setMonths(_spMonths, treemonths);
        _spMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 ("0") sets _months to 0, so the age is the year part alone.
                // Otherwise the age is the year part plus this count, so 36 + 4 = 40.
                if (position != 0) {
                    int monthCount = Integer.parseInt(_spMonths.getSelectedItem().toString());
                    _months = monthCount;
                    _age = _year + _months;
                } else {
                    _months = 0;
                    _age = _year + _months;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected the month part falls back to 1, not 0, and the age is
                // recomputed with it.
                _months = 1;
                _age = _year + _months;
            }
        });
        // Soil types work like irrigation types: preselected by ID, each selection copies the
        // row's SoilTypeID, and the first row's ID is the fallback.
        lsSoilType = _dHelper.getAllSoilType();
        spSoilType = (Spinner) findViewById(R.id.spSoilType);
        SoilTypeAdapter adpSoilType = new SoilTypeAdapter(UpdateNakhla.this, R.layout.spinner_item, lsSoilType);
        spSoilType.setAdapter(adpSoilType);
        setSoilType(spSoilType, _treeObj.SoilTypeID);
        spSoilType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                _soilTypeID = lsSoilType.get(position).SoilTypeID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                _soilTypeID = lsSoilType.get(0).SoilTypeID;
            }
        });


        // Builds the logout confirmation dialog without showing it. The location client is created
        // here only when location services are available; onStart builds it if still missing and
        // connects it.
        showLogoutDialog();
        if (UtilHelper.isLocationServicesAvailable(this)) {
            buildGoogleApiClient();
        }

        // Leaves the screen in form mode: the data panel shows, while the map pointer, save row
        // and current-location button stay hidden until the location row is tapped.
        rlDataEntryPanel.setVisibility(View.VISIBLE);
        _ivPointer.setVisibility(View.GONE);
        _llCoordinatesSave.setVisibility(View.GONE);
        _btCurrentLocation.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the type picker passes through onResume, which applies any tree name and
        // classification ID left in the TempPrefs store. The update and cancel buttons get their
        // label and listener again.
        SharedPreferences preferences = getSharedPreferences("TempPrefs", 0);
        if(!preferences.getString("treeName", "").equals("")) {
            String  name = preferences.getString("treeName", "");
            spType.setText(name);
            spType.setTextColor(Color.BLACK);
            _ClassificationID = preferences.getInt("ClassificationID", 0);
        }
        Button btDone = (Button) findViewById(R.id.btAdd);
        btDone.setText(getResources().getString(R.string.btUpdate));
        btDone.setOnClickListener(this);
        Button btCancel = (Button) findViewById(R.id.btCancel);
        btCancel.setOnClickListener(this);
    }

    /**
     * Creates a client for the fused location API with this activity as connection and failure
     * listener. It does not connect; onStart and the current-location branch of onClick call
     * connect.
     */
    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

    }

    /**
     * onStart builds the client when it is missing and location services are available, and
     * onStop disconnects any connected client.
     */
    @Override
    protected void onStart() {
        if (UtilHelper.isLocationServicesAvailable(this)) {
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            }
            mGoogleApiClient.connect();
        }
        super.onStart();

    }

    @Override
    protected void onStop() {
        // Only a connected client is disconnected, so stopping before any connection does nothing
        // here.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
        super.onStop();
    }

    /**
     * Selects the first row whose ID equals the given one; with no match the spinner keeps its
     * current selection.
     */
    private void setIrrigationType(Spinner spinner, int IrrigationTypeID) {

        for (int i = 0; i < lsIrrigationTYpe.size(); i++) {
            if (lsIrrigationTYpe.get(i).IrrigationTypeID == IrrigationTypeID) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Same lookup as setIrrigationType, matching on SoilTypeID.
     */
    private void setSoilType(Spinner spinner, int SoilTypeID) {
        for (int i = 0; i < lsSoilType.size(); i++) {
            if (lsSoilType.get(i).SoilTypeID == SoilTypeID) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Matches by label text, so years 1 to 100 land at index years + 1. A value of 0 or above 100
     * matches nothing and changes no selection.
     */
    private void setYears(Spinner spinner, int years) {
        for (int i = 0; i < _lsYears.size(); i++) {
            if (_lsYears.get(i).equals(String.valueOf(years))) {
                spinner.setSelection(i);

                break;
            }
        }
    }

    /**
     * Matches the labels "0" to "12"; a count outside that range leaves the selection unchanged.
     */
    private void setMonths(Spinner spinner, int months) {
        for (int i = 0; i < _lsMonths.size(); i++) {
            if (_lsMonths.get(i).equalsIgnoreCase(String.valueOf(months))) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * Spinner adapter showing soil names in the current language. Row 0 is drawn in the lighter
     * hint colour and every other row in black, in both the closed view and the drop-down. Labels
     * are read from the activity's lsSoilType list, the same list onCreate passes in.
     */
    public class SoilTypeAdapter extends ArrayAdapter<SoilType> {
        private Context context;
        private List<SoilType> values;
        LayoutInflater inflator;

        public SoilTypeAdapter(Context context, int textViewResourceId, List<SoilType> values) {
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
        public SoilType getItem(int position) {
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
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(UpdateNakhla.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(lsSoilType.get(position).SoilNameEN);
            } else {
                label.setText(lsSoilType.get(position).SoilNameAR);
            }

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(UpdateNakhla.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(lsSoilType.get(position).SoilNameEN);
            } else {
                label.setText(lsSoilType.get(position).SoilNameAR);
            }

            return view;
        }
    }

    /**
     * Same pattern as SoilTypeAdapter for irrigation types, with names read from the adapter's own
     * values list.
     */
    public class IrrigationTypeAdapter extends ArrayAdapter<IrrigationType> {
        private Context context;
        private List<IrrigationType> values;
        LayoutInflater inflator;

        public IrrigationTypeAdapter(Context context, int textViewResourceId, List<IrrigationType> values) {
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
        public IrrigationType getItem(int position) {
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
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(UpdateNakhla.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(values.get(position).IrrigationTypeNameEN);
            } else {
                label.setText(values.get(position).IrrigationTypeNameAR);
            }

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(UpdateNakhla.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            if (_objPrefs.getIsEnglishSelected()) {

                label.setText(values.get(position).IrrigationTypeNameEN);
            } else {
                label.setText(values.get(position).IrrigationTypeNameAR);
            }

            return view;
        }
    }

    /**
     * Shows each month label as is, with row 0, the "0" label, drawn in the hint colour.
     */
    public class MonthsAdapter extends ArrayAdapter<String> {
        private Context context;
        private List<String> values;
        LayoutInflater inflator;

        public MonthsAdapter(Context context, int textViewResourceId, List<String> values) {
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
        public String getItem(int position) {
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
            label.setText(values.get(position).toString());
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(UpdateNakhla.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setText(values.get(position).toString());

            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(UpdateNakhla.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

    /**
     * Shows year labels with row 0, the hint, in the lighter colour. Row 1 holds "<1" in the list
     * but is displayed as the less-than-one-year string in black.
     */
    public class YearsAdapter extends ArrayAdapter<String> {
        private Context context;
        private List<String> values;
        LayoutInflater inflator;

        public YearsAdapter(Context context, int textViewResourceId, List<String> values) {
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
        public String getItem(int position) {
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
            label.setText(values.get(position).toString());
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(UpdateNakhla.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            // Position 1 ("<1") is labelled with the less-than-one-year text. This matches
            // the 6-month value the year listener stores for it.
            if (position == 1) {
                label.setText(context.getResources().getString(R.string.lessThanOneYear));
                label.setTextColor(Color.BLACK);
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {

            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setText(values.get(position).toString());
            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(UpdateNakhla.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            if (position == 1) {
                label.setText(context.getResources().getString(R.string.lessThanOneYear));
                label.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

    /**
     * Back returns to the tree list, clearing activities above an existing instance of it, and
     * finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent iHome = new Intent(getApplicationContext(), NakhlaList.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(iHome);
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Switches to satellite imagery and centres on the stored tree at zoom 19 with no tilt or
     * bearing. If the stored coordinates do not parse, the exception is logged and the camera
     * stays where the map placed it.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        CameraUpdate center, zoom;
        CameraPosition cameraPosition;
        try {
            double lat = Double.parseDouble(_treeObj.Latitude);
            double longitude = Double.parseDouble(_treeObj.Longitude);
            LatLng markerPositionDefault = new LatLng(lat, longitude);
            center = CameraUpdateFactory.newLatLng(markerPositionDefault);
            mMap.moveCamera(center);
            cameraPosition = new CameraPosition.Builder().target(markerPositionDefault).zoom(19).bearing(0).tilt(00).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Keeps one tree per TreeID. The LinkedHashMap keeps the slot where an ID first appeared while
     * a later tree with that ID replaces the value, so IDs 5, 7, 5 give two trees: the second 5 in
     * the first slot, then 7.
     */
    private List<Trees> clearDuplicates(List<Trees> lsTrees) {
        //create map with String key and Trees value
        Map<String, Trees> cleanMap = new LinkedHashMap<>();

        for (int i = 0; i < lsTrees.size(); i++) {
            //populate your map with your objects and identifiers
            cleanMap.put(String.valueOf(lsTrees.get(i).TreeID), lsTrees.get(i));
        }
        //retrieve list from your map of objects with specific identifiers.
        List<Trees> list = new ArrayList<>(cleanMap.values());
        return list;
    }

    /**
     * Builds a dd-MM-yyyy string from the picker values, adding 1 because monthOfYear counts from
     * zero. From it come a month-and-year text for display and a yyyy-MM-dd HH:mm:ss value to
     * send.
     */
    @Override
    public void onDateSet(com.android.datetimepicker.date.DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(year, monthOfYear, dayOfMonth);
        String month = "";
        if (monthOfYear < 10) {
            month = "0" + String.valueOf(monthOfYear + 1);
        } else {
            month = String.valueOf(monthOfYear + 1);
        }
        String date = "";

        if (dayOfMonth < 10) {
            date = "0" + String.valueOf(dayOfMonth);
        } else {
            date = String.valueOf(dayOfMonth);
        }

        String dateFull = date + "-" + month + "-" + String.valueOf(year);
        String formatteDate = UtilHelper.formattedDateFromString("dd-MM-yyyy", "MMMM yyyy", dateFull);
        String dateToSend =UtilHelper.formattedDateFromString("dd-MM-yyyy", "yyyy-MM-dd HH:mm:ss", dateFull);
        // Today is formatted and parsed back through the same pattern to drop the time of day, so
        // the comparison is by calendar day. Picking today or an earlier day restores the tree's
        // stored date and shows the validation message; only a later day is kept in
        // _productionDate.
        try {
            SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            String currentDate = currentDateFormat.format(new Date());
            Date mycurrentDate = currentDateFormat.parse(currentDate);
            Date mySelectedDate = currentDateFormat.parse(dateFull);
            if (mySelectedDate.compareTo(mycurrentDate) <= 0) {
                _productionDate = _treeObj.ProductionDate;
                String oldSetDate =  UtilHelper.formattedDateFromString("yyyy-MM-dd", "MMM yyyy", _treeObj.ProductionDate);
                TextView tvDate = (TextView) findViewById(R.id.tvDate);
                tvDate.setVisibility(View.VISIBLE);
                tvDate.setText(oldSetDate);
                GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.future_date_select));

            } else {
                _productionDate = dateToSend;
                TextView tvDate = (TextView) findViewById(R.id.tvDate);
                if(tvDate!=null)
                {
                    tvDate.setText(formatteDate);
                }
            }
        }catch (Exception ex){
            // Any parse or formatting exception is passed to DiagnosticHelper and leaves
            // _productionDate as it was.
            DiagnosticHelper.writeException(ex);
        }
    }


    /**
     * Single click handler for the form buttons, map mode and every drawer entry, dispatched by
     * view ID.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters map mode: the form hides, and the pointer, save row and current-location
            // button show. The map is cleared and redrawn with every tree of this tree's farm,
            // taken from the tree record rather than from preferences.
            case R.id.llSelectTree:
                final RelativeLayout rlDataEntryPanel = (RelativeLayout) findViewById(R.id.ivHeader);
                if (rlDataEntryPanel != null) {
                    rlDataEntryPanel.setVisibility(View.GONE);
                    _ivPointer.setVisibility(View.VISIBLE);
                    _llCoordinatesSave.setVisibility(View.VISIBLE);
                    _btCurrentLocation.setVisibility(View.VISIBLE);
                    mMap.clear();
                    int farmID = _treeObj.FarmID;
                    lsTrees = _dHelper.getAllTreesByFarmID(String.valueOf(farmID));
                    CircleOptions redCircle;
                    CircleOptions strokeCicle;
                    for (int i = 0; i < lsTrees.size(); i++) {
                        try {

                        // A latitude of zero counts as having no position, and that tree is not
                        // drawn. The string must parse as a double, or the tree is skipped.
                        if (Double.valueOf(lsTrees.get(i).Latitude) != 0) {
                            double latitude = Double.parseDouble(lsTrees.get(i).Latitude);
                            double longitude = Double.parseDouble(lsTrees.get(i).Longitude);
                            // Each tree becomes a circle of 2 metres radius filled and outlined in
                            // its classification colour. A non-productive tree gets a second
                            // circle at the same spot with a wider stroke in a fixed colour.
                            redCircle = new CircleOptions()
                                    .center(new LatLng(latitude, longitude))
                                    .fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
                                    .strokeColor(Color.parseColor(lsTrees.get(i).ClassificationColor)).strokeWidth(1).radius(2);
                            mMap.addCircle(redCircle);
                            if (!lsTrees.get(i).IsProductive) {

                                strokeCicle = new CircleOptions()
                                        .center(new LatLng(latitude, longitude))
                                        .fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
                                        .strokeColor(Color.parseColor("#8CC541")).strokeWidth(8).radius(2);
                                mMap.addCircle(strokeCicle);

                            }
                        }

                        } catch (Exception ex) {
                            // A tree that cannot be drawn is skipped; the later ones still are.
                            ex.printStackTrace();
                        }
                    }

                    // While in map mode every camera move writes its centre into the coordinate
                    // fields and boxes, so the position sent is wherever the map was left.
                    mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                        @Override
                        public void onCameraChange(CameraPosition cameraPosition) {
                            _latitiude = cameraPosition.target.latitude;
                            _longitude = cameraPosition.target.longitude;
                            etLat.setText(String.valueOf(cameraPosition.target.latitude));
                            etLong.setText(String.valueOf(cameraPosition.target.longitude));

                        }
                    });

                    RelativeLayout rlSave = (RelativeLayout) findViewById(R.id.rlSave);
                    if (rlSave != null) {
                        // Save returns to form mode and drops a pointer marker at the chosen
                        // centre. Markers from earlier saves stay until the next entry into map
                        // mode clears the map.
                        rlSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                _blLocationSet = true;
                                rlDataEntryPanel.setVisibility(View.VISIBLE);
                                _ivPointer.setVisibility(View.GONE);
                                _llCoordinatesSave.setVisibility(View.GONE);
                                _btCurrentLocation.setVisibility(View.GONE);
                                String treeAdress = etLat.getText().toString().trim();
                                treeAdress += etLong.getText().toString().trim();
                                LatLng newManuaLocation = new LatLng(_latitiude, _longitude);
                                mMap.addMarker(new MarkerOptions().position(newManuaLocation))
                                        .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer));
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(newManuaLocation));
                            }
                        });
                    }
                }
                break;

            case R.id.btAdd:
                try {
                    // The update proceeds only when both stored coordinates are above zero;
                    // otherwise the tap does nothing. A non-productive tree also needs a shown
                    // production date, or the validation dialog appears instead of the request.
                    if (_latitiude > 0 && _longitude > 0) {
                        TextView tvDate = (TextView) findViewById(R.id.tvDate);
                        if (_IsProductive.equals("False") && tvDate.getText().toString().equals("")) {
                            GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.production_date));
                        } else {
                            // Both coordinate boxes must parse as numbers; a failure drops into
                            // the catch below and nothing is sent. Every value sent comes from the
                            // fields the listeners filled, with the farm ID from preferences.
                            LatLng coordinates = new LatLng(Double.parseDouble(etLat.getText().toString()), Double.parseDouble(etLong.getText().toString()));
                            String farmID = _objPrefs.getFarmID();
                            String ClassificationID = String.valueOf(_ClassificationID);
                            String IsProductive = String.valueOf(_IsProductive);
                            String TreeAge = String.valueOf(_age);
                            String ProductionDate = _productionDate;
                            String SoilTypeID = String.valueOf(_soilTypeID);
                            String IrrigationTypeID = String.valueOf(_irrigationTypeID);
                            String Latitude = String.valueOf(_latitiude);
                            String Longitude = String.valueOf(_longitude);
                            String TimingID = String.valueOf(_timingID);
                            String TreeID= String.valueOf(_treeID);

                            updateNakhla(farmID, TreeID, ClassificationID, IsProductive, TreeAge, ProductionDate, SoilTypeID, IrrigationTypeID, Latitude, Longitude,TimingID);

                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }




                break;
            case R.id.btCancel:
                onBackPressed();
                break;
            case R.id.btCurrentLoc:

                // The client is torn down and rebuilt on each press, so the new one starts
                // unconnected. If a last position is already known, the camera moves to it at zoom
                // 19, which in map mode also updates the coordinates through the camera listener;
                // otherwise the client connects so onConnected can record one for the next press.
                if (UtilHelper.isLocationServicesAvailable(this)) {
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.disconnect();
                    }
                    buildGoogleApiClient();
                    // On Marshmallow and later, all manifest permissions are requested first and
                    // the move-or-connect step runs only once they are granted; a denial
                    // disconnects the new client.
                    if (UtilHelper.isMarshmallow()) {
                        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                if (mLatitudeLabel != null && !mLatitudeLabel.equals("")) {
                                    LatLng markerPositionDefault = new LatLng(Double.parseDouble(mLatitudeLabel), Double.parseDouble(mLongitudeLabel));
                                    mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));
                                    CameraPosition cameraPosition = new CameraPosition.Builder().target(markerPositionDefault).zoom(19).bearing(0).tilt(00).build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                } else {
                                    mGoogleApiClient.connect();
                                }
                            }

                            @Override
                            public void onDenied(String s) {
                                mGoogleApiClient.disconnect();
                            }


                        });
                    } else {
                        if (mLatitudeLabel != null && !mLatitudeLabel.equals("")) {
                            LatLng markerPositionDefault = new LatLng(Double.parseDouble(mLatitudeLabel), Double.parseDouble(mLongitudeLabel));
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(markerPositionDefault).zoom(19).bearing(0).tilt(00).build();

                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        } else {
                            mGoogleApiClient.connect();
                        }
                    }
                } else {
                    // Without location services a dialog asks the user to enable them, and the map
                    // is not moved.
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.location), getResources().getString(R.string.enable_location));
                }
                break;

            // Drawer entries close the drawer, open their screen with a slide animation and finish
            // this one.
            case R.id.rlNotifications:
                _rightMenu.closeMenu();
                Intent notification = new Intent(getApplicationContext(), MyNotifications.class);
                startActivity(notification);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlHome:
                _rightMenu.closeMenu();
                Intent home = new Intent(getApplicationContext(), Home.class);
                startActivity(home);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlFarmsLand:
                _rightMenu.closeMenu();
                Intent farmsLandIntent = new Intent(getApplicationContext(), FarmsLand.class);
                startActivity(farmsLandIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlNakhlaTree:
                _rightMenu.closeMenu();
                Intent nakhlaListIntent = new Intent(getApplicationContext(), NakhlaList.class);
                startActivity(nakhlaListIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                Intent nakhlaTypeIntent = new Intent(getApplicationContext(), NakhlaType.class);
                startActivity(nakhlaTypeIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlCare:
                _rightMenu.closeMenu();
                // Care needs at least one tree in the farm. When checkTreeTaskSize returns true
                // the task setup screen opens, otherwise the care schedule; with no trees a
                // validation dialog shows and this screen stays.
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
                Intent usersIntent = new Intent(getApplicationContext(), UserManagement.class);
                startActivity(usersIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlReports:

                _rightMenu.closeMenu();
                Intent reportsIntent = new Intent(getApplicationContext(), Reports.class);
                startActivity(reportsIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlStats:
                _rightMenu.closeMenu();
                Intent statsIntent = new Intent(getApplicationContext(), FarmStats.class);
                startActivity(statsIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlAccount:
                _rightMenu.closeMenu();
                Intent accountIntent = new Intent(getApplicationContext(), MyAccount.class);
                startActivity(accountIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlSettings:
                _rightMenu.closeMenu();
                Intent settingsIntent = new Intent(getApplicationContext(), Settings.class);
                startActivity(settingsIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlHelp:
                _rightMenu.closeMenu();
                Intent helpIntent = new Intent(getApplicationContext(), HelpScreen.class);
                startActivity(helpIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlAbout:
                _rightMenu.closeMenu();
                Intent ia = new Intent(getApplicationContext(), AboutUsContactUs.class);
                startActivity(ia);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlFeedback:
                _rightMenu.closeMenu();
                Intent feedbackIntent = new Intent(getApplicationContext(), Feedback.class);
                startActivity(feedbackIntent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlSignout:
                _rightMenu.closeMenu();
                // Sign-out uses the shared logout dialog from GenericDialogHelper rather than the
                // one built in showLogoutDialog.
                GenericDialogHelper.logoutDialog(UpdateNakhla.this);
                break;

            default:
                break;
        }
    }

    /**
     * Builds a two-button confirmation dialog. No dismisses it; Yes dismisses it, clears the
     * remember-me flag, opens the login screen and finishes this one.
     */
    private void showLogoutDialog() {
        _dialogLgout = new Dialog(this);
        _dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogLgout.setContentView(R.layout.dialog_del_confirm);

        TextView textView = (TextView) _dialogLgout.findViewById(R.id.tvtitle);
        textView.setText("Logout");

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
                DatabaseHelper historyDB = new DatabaseHelper(UpdateNakhla.this);
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // On connect the retry flag is reset and, when either location permission is granted, the
        // fused provider's last known location is copied into the text labels. A null location
        // leaves the previous labels in place.
        mRetriedAfterFailure = false;
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                mLatitudeLabel = String.valueOf(mLastLocation.getLatitude());
                mLongitudeLabel = String.valueOf(mLastLocation.getLongitude());
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is reconnected straight away.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // A failure triggers one reconnect; a further failure before any success is left alone.
        if (!mRetriedAfterFailure) {
            mRetriedAfterFailure = true;
            mGoogleApiClient.connect();
        }
    }



    /**
     * Shows the wait dialog, then sends every value to the web service through the shared Volley
     * invoker. Each outcome below hides the wait dialog. The IsProductive argument is what the
     * service receives, while the local write re-derives its flag from the _IsProductive field.
     */
    private void updateNakhla(final String FarmID, final String TreeID, final String ClassificationID, String IsProductive, final String TreeAge, final String ProductionDate, final String SoilTypeID, final String IrrigationTypeID, final String Latitude, final String Longitude, final String TimingID) {


        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
        WsInvokerSingleton.getInstance().updateNakhla(this, FarmID, TreeID, ClassificationID, IsProductive, TreeAge, ProductionDate, SoilTypeID, IrrigationTypeID, Latitude, Longitude, TimingID, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
           Log.e("Update",result.toString());
                try {
                    // On a successful status the server's SyncTime becomes the stored trees sync
                    // time, and the local row gets the same values, with productivity as 1 or 0
                    // and the production date cut to yyyy-MM-dd; a productive tree stores an empty
                    // date.
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        String syncTime = result.getString("SyncTime");
                        _objPrefs.setTreesSyncTime(syncTime);
                        String isProd = "";
                        String prodDAte="";
                        if (_IsProductive.equals("True")) {
                            isProd = "1";
                            prodDAte="";
                        } else {
                            isProd = "0";
                            prodDAte = UtilHelper.formattedDateFromString("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", ProductionDate);
                        }

                        _dHelper.updateNakhla(FarmID,TreeID,ClassificationID,isProd,TreeAge,prodDAte,SoilTypeID,IrrigationTypeID,Latitude,Longitude,TimingID);
                    } else {
                        // A failed status shows the server's title and message in the current
                        // language.
                        if (_objPrefs.getIsEnglishSelected()) {
                            GenericDialogHelper.oneButtonDialog(UpdateNakhla.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                        } else {
                            GenericDialogHelper.oneButtonDialog(UpdateNakhla.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                        }
                        // A failed status stays on this screen, so its message can be read.
                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        return;

                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The screen moves to the tree list after a success or a parse exception.
                startActivity(new Intent(getApplicationContext(), NakhlaList.class));
                finish();
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }

            @Override
            public void onError(VolleyError volleyError) {
                // A network error shows a short toast and stays on the form, so the user can press
                // update again.
                volleyError.printStackTrace();
                Toast.makeText(getApplicationContext(), "Problem adding farm. Please try again.", Toast.LENGTH_SHORT).show();
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }


}
