/*
 * Shows the farm map screen and its filters. On creation it attaches a side drawer, restores saved
 * filter choices from preferences and starts map loading. When the map is ready it draws each tree
 * of the preference farm as a small colored circle, with an invisible marker whose info window
 * lists pending tasks. A collapsible filter panel (country, city, farms, tree types, age in years
 * and months, productivity) feeds the Apply button, which reruns a database query and redraws the
 * map. Preferences carry state between this screen, its pickers and a one-second timer that hides
 * the loading overlay, and a Google API client supplies the last known location.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.City;
import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.TreeTask;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.Models.UserFarms;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Service.ChangeTaskStatusService;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.GenericDialogHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.PleaseWaitDialogSingleton;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.app.advansoft.isinwan.WSClient.WsInvokerSingleton;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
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
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

/**
 * Acts as its own listener for map readiness, clicks and the Google API client callbacks. The
 * class-level onInfoWindowClick does nothing, because circleInfoWindow installs its own click
 * listener on the map each time a window is built.
 */
public class Home extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener, GoogleMap.OnInfoWindowClickListener, GoogleMap.OnMarkerClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Assigned once in onMapReady and null until then. The Apply, current-location and share
     * handlers all call into it, so they depend on the map having loaded.
     */
    private GoogleMap mMap;
    /**
     * Side drawer whose position follows the language rather than the name: LEFT when Arabic is
     * selected, RIGHT for English. Its touch mode is NONE, so only the bell icon in the toolbar
     * opens it.
     */
    private MenuDrawer _rightMenu;
    private Button _btCurrentLocation;
    /**
     * Loaded in handleFilterPanel; popin plays on the up-arrow each time the filter panel opens.
     */
    private Animation slideDown, slideUp, popin;
    private Toolbar _toolBar;
    private ISinwanPrefs _objPrefs;
    private DatabaseHelper _dHelper;

    private View rootView;
    private ImageView ivInfo, ivAddNakhla, ivFilter, ivArrowUp, ivLoader;
    private RelativeLayout mView;
    private Spinner _spCountry, _spCity, _spYears, _spMonths;
    /**
     * Countries for the filter spinner, loaded once in onCreate. CountryAdapter reads labels
     * straight from this field by position, and the country onNothingSelected falls back to its
     * first entry.
     */
    private List<Country> _lsCountry;
    /**
     * Cities of the chosen country, reloaded on each country selection. CityAdapter reads labels
     * from this field rather than from the list it was given.
     */
    private List<City> _lsCity;
    /**
     * Age spinner labels, each with a placeholder at index 0 that the selection handlers treat as
     * no choice.
     */
    private ArrayList<String> _lsYears, _lsMonths;
    /**
     * Trees currently drawn. onMapReady loads those of the preference farm, and Apply replaces
     * them with the filter result, so later checks see whichever set was drawn last. The
     * care-schedule button proceeds only when this holds at least one tree.
     */
    private List<Trees> lsTrees;
    /**
     * Refilled each time an info window is built, for the tree whose marker was tapped.
     */
    private List<TreeTask> _lsPendingTasks;
    private RelativeLayout rlFilterPanel;
    RelativeLayout rlFarmSelection;
    private Button btApply, btFarm, btNakhlaType;
    /**
     * Farms of the chosen country and city, or every farm when no country is chosen. When no farm
     * was picked, Apply places the farm pin on its first entry.
     */
    private List<Farms> _lsFarms;
    /**
     * Tree types and farms chosen in the picker screens, parsed from JSON strings in preferences.
     * The Apply handler turns them into comma-separated ID lists for the tree query.
     */
    private List<selectedClassifications> lsClassificationsIds;
    private List<SelectedFarms> lsSelectedFarms;
    /**
     * Loading overlay, visible from onCreate until the all-tasks-done flag is seen, either by the
     * polling timer or by onResume.
     */
    public RelativeLayout rlLoader;
    private TextView tvAll, tvProductive, tvYoung;

    /**
     * Polls once a second for the all-tasks-done flag. It is cancelled by its own task when the
     * flag is seen, by onResume when the flag is already set, and by onDestroy.
     */
    public Timer allTaskSaveCheckTimer;
    private Gson gson;
    /**
     * Links each invisible tree marker to its Trees record. circleInfoWindow looks the tapped
     * marker up here, and a marker with no entry, such as the farm pin, gets no custom window.
     */
    private HashMap<Marker, Trees> markerMap = new HashMap<>();
    /**
     * Map center. Both stay 0.0 when the farm lookup in onCreate fails, and onMapReady only draws
     * when lat is above zero.
     */
    private double lat = 0.0, lon = 0.0;

    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Allows a single reconnect after a failed connection; onConnected resets it, so a later
     * failure may again retry once.
     */
    private boolean mRetriedAfterFailure = false;
    /**
     * Represents a geographical location.
     */
    protected Location mLastLocation;
    /**
     * Last known position as text, empty until onConnected receives a fix. The current-location
     * handler moves the camera only when the latitude text is non-empty.
     */
    protected String mLatitudeLabel = "", mLongitudeLabel = "";

    private int testCount=0;
    /**
     * Comma-separated farm IDs passed to the tree query. Being a field, it keeps its value between
     * presses, so an Apply press that assigns nothing new reuses the previous list.
     */
    private String farmIDs = "", calssificationID="";
    /**
     * _countryID is 0 until the spinner reports a choice, and -1 marks the entry the country
     * handler treats as all countries. _age is the filter age in months: years times 12 plus the
     * chosen months.
     */
    private int _countryID=0, _cityID=0, _year = 0, _months=0, _age=0;
    private int _farmID=0, _typeID = 0;

    private FirebaseAnalytics mFirebaseAnalytics;

    boolean filterPanelVisible = false;
    /**
     * Productivity code passed to the tree query: 2 from the All toggle, 1 from Productive and 0
     * from Young. The default 2 matches All, which the layout does not need to preselect for the
     * query to start unfiltered.
     */
    int productive = 2;

    /**
     * Builds the whole screen in one pass, and the order matters. The locale is set before the
     * drawer attaches the layout, and views are looked up only after that. Saved picker selections
     * are read before their preference keys are cleared. The listeners that the handle methods
     * install read the fields set here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        _objPrefs = new ISinwanPrefs(this);
        _dHelper = new DatabaseHelper(this);
        _lsFarms = new ArrayList<>();
        lsClassificationsIds = new ArrayList<>();
        lsSelectedFarms = new ArrayList<>();

        // Passes "en" or "ar" to UtilHelper according to the stored language, before any layout is
        // attached below.
        if(_objPrefs.getIsEnglishSelected()){
            UtilHelper.setLanguage("en",this);
        }else {
            UtilHelper.setLanguage("ar", this);
        }

        if(!_objPrefs.getIsEnglishSelected()) {
            // The two branches differ only in the drawer side; the content layout, menu layout and
            // touch mode are the same.
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_home);
            _rightMenu.setMenuView(R.layout.side_drawer);
            // With TOUCH_MODE_NONE, drag gestures never open the drawer; the bell icon's openMenu
            // call is the only way in.
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_home);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        // These lookups work because the drawer now hosts activity_home as its content view.
        mView = (RelativeLayout) findViewById(R.id.mView);
        ivFilter = (ImageView) findViewById(R.id.ivFilter);
        ivArrowUp = (ImageView)findViewById(R.id.ivArrowUp);
        rlFilterPanel = (RelativeLayout)findViewById(R.id.rlFilterView);
        btFarm = (Button)findViewById(R.id.btFarm);
        btNakhlaType = (Button)findViewById(R.id.btNakhlaType);

        ivInfo = (ImageView)findViewById(R.id.ivInfo);
        ivInfo.setOnClickListener(this);
        ivAddNakhla = (ImageView)findViewById(R.id.ivAddNakhla);
        ivAddNakhla.setOnClickListener(this);
        rlLoader = (RelativeLayout)findViewById(R.id.rlLoader);
        // The overlay starts visible. The timer below or onResume hides it once the task flag is
        // set, and it is hidden at once when another task operation is already marked running.
        rlLoader.setVisibility(View.VISIBLE);
        ivLoader = (ImageView)findViewById(R.id.ivLoader);
        ivLoader.setOnClickListener(this);
        btApply = (Button)findViewById(R.id.btApply);

        // getMapAsync calls onMapReady later on the main thread; until then mMap stays null.
        SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);

        mapFragment.getMapAsync(this);

        // The client is built only when location services are on; onStart applies the same check
        // and builds it if it is still missing.
        if(UtilHelper.isLocationServicesAvailable(this)) {
            buildGoogleApiClient();
        }

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // The screen name is the localized heading plus " - Android", so English and Arabic
        // sessions report different names. The user ID from preferences is attached under the
        // "&uid" field.
        mTracker.setScreenName(getResources().getString(R.string.headingHome) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Both hits are sent every time onCreate runs, so each recreation of this activity counts
        // as another sign-in event.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        // Toolbar Handling
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Zero insets let the custom toolbar layout reach both edges.
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvCount = (TextView)_toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        // The notification count lives in the drawer menu, so it is looked up through _rightMenu.
        // When it is found, a positive stored count switches the bell to its notify icon and shows
        // the number; otherwise the plain icon is used.
        TextView tvCountNotifications = (TextView)_rightMenu.findViewById(R.id.tvCountNotifications);
        if (tvCountNotifications != null) {
            ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
            if(_objPrefs.getNotificationsCount() > 0){
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            }else {
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
            }
        }

        RelativeLayout rlFarmName = (RelativeLayout)_toolBar.findViewById(R.id.rlFarmName);
        rlFarmName.setVisibility(View.VISIBLE);

        RelativeLayout rlFarmSelection = (RelativeLayout)_toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.VISIBLE);

        // Tapping the farm name opens SelectFarm with CallingClass "Home" and finishes this
        // activity.
        rlFarmName.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),SelectFarm.class).putExtra("CallingClass","Home"));
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        // The current farm comes from the farm ID in preferences. Any exception here, such as a
        // non-numeric ID or unparseable coordinates, is logged and leaves lat/lon at 0.0, which
        // makes onMapReady skip all drawing.
        try {
            Farms farm = _dHelper.getFarmByID(Integer.parseInt(_objPrefs.getFarmID()));
            TextView _tvFarmName = (TextView)_toolBar.findViewById(R.id.tvFarmName);
            if(_objPrefs.getIsEnglishSelected()) {
                _tvFarmName.setText(farm.FarmNameEN);
            }else {
                _tvFarmName.setText(farm.FarmNameAR);
            }
            lat = Double.valueOf(farm.Lat);
            lon = Double.valueOf(farm.Long);
        } catch (Exception e) {
            // Log exception
            DiagnosticHelper.writeException(e);
        }

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.headingHome));

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.GONE);

        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);

        // The bell is the drawer's only opener, because touch mode is NONE.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        // Must be numeric or parseInt throws. Group 3 loses the users and reports entries, the tv7
        // and tv8 labels, and the add-tree icon.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

        RelativeLayout rlSignout = (RelativeLayout)_rightMenu.findViewById(R.id.rlSignout);
        rlSignout.setOnClickListener(this);

        RelativeLayout rlFarmsLand = (RelativeLayout)_rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(this);

        RelativeLayout rlNakhlaTree = (RelativeLayout)_rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(this);

        RelativeLayout rlCare = (RelativeLayout)_rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(this);

        RelativeLayout rlHome = (RelativeLayout)_rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(this);

        RelativeLayout rlStats = (RelativeLayout)_rightMenu.findViewById(R.id.rlStats);
        rlStats.setOnClickListener(this);

        RelativeLayout rlAccount = (RelativeLayout)_rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);

        RelativeLayout rlUsers = (RelativeLayout)_rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(this);

        // disable menu items when group id = 3
        if(groupId == 3){
            rlUsers.setVisibility(View.GONE);
            TextView tv7 = (TextView)_rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);

            TextView tv8 = (TextView)_rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);

            ivAddNakhla.setVisibility(View.GONE);
        }

        RelativeLayout rlSettings = (RelativeLayout)_rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);

        RelativeLayout rlFeedback = (RelativeLayout)_rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);

        RelativeLayout rlNotifications = (RelativeLayout)_rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);

        RelativeLayout rlReports = (RelativeLayout)_rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);
        if(groupId == 3){
            rlReports.setVisibility(View.GONE);
        }

        RelativeLayout rlAbout = (RelativeLayout)_rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout)_rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout)_rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        // Local view shadowing the field and found by the same id. Its icon is a glyph drawn from
        // the icon font bundled under fonts/.
        ImageView ivInfo = (ImageView)findViewById(R.id.ivInfo);

        if (ivInfo != null) {
            ivInfo.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_information_outline)
                    .iconColorRes(R.color.white)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }

        Button btFarmStats = (Button)findViewById(R.id.btFarmStats);
        btFarmStats.setOnClickListener(this);

        Button btCareSchedule = (Button)findViewById(R.id.btCareSchedule);
        btCareSchedule.setOnClickListener(this);

        ImageView ivShare = (ImageView)findViewById(R.id.ivShare);
        ivShare.setOnClickListener(this);

        // Get the selected types saved in Preferences
        if(_objPrefs.getSelectedClassIds().length() > 0) {

            // A TypeToken is needed because List<selectedClassifications> loses its element type
            // at runtime, and Gson must know it to build the elements.
            gson = new Gson();
            Type type = new TypeToken<List<selectedClassifications>>() {}.getType();
            lsClassificationsIds = gson.fromJson(_objPrefs.getSelectedClassIds(), type);
            // For two types named A and B the button reads "A,B" in dark text.
            if (lsClassificationsIds.size() > 0) {
                btNakhlaType.setText(getCommonSeperatedString(lsClassificationsIds));
                btNakhlaType.setTextColor(ContextCompat.getColor(this, R.color.txt_black_dark));
            }
        }

        // Get the selected farms saved in Preferences
        if(_objPrefs.getSelectedFarmIds().length() > 0) {

            gson = new Gson();
            Type type = new TypeToken<List<SelectedFarms>>() {}.getType();
            // The first selected farm's coordinates replace those of the preference farm, so
            // onMapReady centers on it; the trees it draws still come from the preference farm ID.
            lsSelectedFarms = gson.fromJson(_objPrefs.getSelectedFarmIds(), type);
            if (lsSelectedFarms.size() > 0) {
                btFarm = (Button)findViewById(R.id.btFarm);
                btFarm.setText(getCommonSeperatedStringFarmNames(lsSelectedFarms));
                btFarm.setTextColor(ContextCompat.getColor(this, R.color.txt_black_dark));

                Farms objFarm = _dHelper.getFarmByID(Integer.parseInt(lsSelectedFarms.get(0).id));
                lat = Double.parseDouble(objFarm.Lat);
                lon = Double.parseDouble(objFarm.Long);

                LatLng farmCenter = new LatLng(lat, lon);
            }
        }

        // Country-City Spinner
        _spCountry = (Spinner)findViewById(R.id.spCountry);
        // The country list is loaded once here; the city spinner is filled only after a country is
        // chosen.
        _spCity = (Spinner)findViewById(R.id.spCity);

        _lsCountry = _dHelper.getAllCountryFilter();
        final CountryAdapter adpCountry = new CountryAdapter(Home.this, R.layout.spinner_item, _lsCountry);
        _spCountry.setAdapter(adpCountry);
        // Notify the adapter to tell it the data has changed
        adpCountry.notifyDataSetChanged();

        _spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinners also report their initial selection after layout, so this runs once at
                // startup as well. Each run clears the picked farms, resets the farm button text
                // and rebuilds the city spinner for the new country, attaching a new city
                // listener.
                _countryID = _lsCountry.get(position).CountryID;
                lsSelectedFarms.clear();
                _spCountry.setSelection(position);
                btFarm.setText(getResources().getString(R.string.SelectFarmHeading));

                // An empty city list removes the city adapter and leaves _cityID at its last
                // value.
                _lsCity = _dHelper.getAllCityFilter(_countryID);
                if (_lsCity.size() > 0) {
                    CityAdapter adpCountry = new CityAdapter(Home.this, R.layout.spinner_item, _lsCity);
                    _spCity.setAdapter(adpCountry);
                    // Notify the adapter to tell it the data has changed
                    adpCountry.notifyDataSetChanged();
                    _spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Reads the current _lsCity field by position, the same list the
                            // adapter was built from.
                            _cityID = _lsCity.get(position).CityID;
                            _spCity.setSelection(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            // Falls back to the first city. The listener is only set when the list
                            // has entries, so get(0) has an element to return.
                            _cityID = _lsCity.get(0).CityID;
                        }
                    });
                } else {
                    _spCity.setAdapter(null);
                }

                // The -1 entry stands for all countries: the city spinner goes back to its first
                // row and the farm button reads "all" in light text.
                if (_countryID == -1) {

                    _spCity.setSelection(0);
                    btFarm.setText(getResources().getString(R.string.all));
                    btFarm.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_light));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                _countryID = _lsCountry.get(0).CountryID;
            }
        });

        // Builds 102 labels: index 0 is the heading, 1 is "<1", and indexes 2 to 101 are "1" to
        // "100".
        _spYears = (Spinner)findViewById(R.id.spYears);
        _lsYears = new ArrayList<>();
        _lsYears.add(getResources().getString(R.string.age_years));

        for (int i = 0; i < 100; i++) {
            if(i == 0){
                _lsYears.add("<1");
            }

            _lsYears.add(String.valueOf(i+1));
        }

        YearsAdapter adpYears = new YearsAdapter(Home.this, R.layout.spinner_item, _lsYears);
        _spYears.setAdapter(adpYears);
        _spYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Converts the choice to months. Position 0 gives 0, position 1 ("<1") gives 6,
                // and any later position parses its label, so position 4 ("3") gives 36. _age is
                // then reset to the years alone, so a month picked before the year must be picked
                // again to count.
                if(position <= 0){

                    _year = 0;

                }
                if(position == 1) {

                    _year = 6;

                }

                if(position > 1) {

                    int yearCount = Integer.parseInt(_spYears.getSelectedItem().toString());
                    _year = yearCount * 12;

                }

                _age = _year;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // Nothing selected clears both the year part and the whole age.
                _year = 0;
                _age = 0;

            }
        });

        // Months Spinner Code
        _spMonths = (Spinner)findViewById(R.id.spMonths);
        // Labels: index 0 is the placeholder, and indexes 1 to 12 are "0" to "11" months.
        _lsMonths = new ArrayList<>();
        _lsMonths.add("Select month(s)");
        for(int i=0; i<= 11; i++) {
            _lsMonths.add(String.valueOf(i));
        }

        MonthsAdapter adpMonths = new MonthsAdapter(Home.this, R.layout.spinner_item, _lsMonths);
        _spMonths.setAdapter(adpMonths);
        _spMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 leaves both values untouched. Otherwise the label is the month count:
                // with 3 years (36) chosen first and "5" now, _age becomes 41.
                if (position != 0) {

                    int monthCount = Integer.parseInt(_spMonths.getSelectedItem().toString());
                    _months = monthCount;
                    _age = _year + _months;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

                // With nothing selected the month part counts as 1, so 3 years yields an age of
                // 37.
                _months = 1;
                _age = _year + _months;
            }
        });

        tvAll = (TextView)findViewById(R.id.tvAll);
        tvProductive = (TextView)findViewById(R.id.tvProductive);
        tvYoung = (TextView)findViewById(R.id.tvYoung);

        // The three toggles act as a radio group. Each sets its code, fills itself green with
        // white text, and resets the other two to grey outlines with dark text.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productive = 2;
                tvAll.setBackgroundResource(R.drawable.rect_green_fill);
                tvAll.setTextColor(ContextCompat.getColor(Home.this, R.color.white));
                tvProductive.setBackgroundResource(R.drawable.rect_outline_gray);
                tvYoung.setBackgroundResource(R.drawable.rect_outline_gray);
                tvProductive.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_dark));
                tvYoung.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_dark));

            }
        });
        tvProductive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productive = 1;
                tvProductive.setBackgroundResource(R.drawable.rect_green_fill);
                tvProductive.setTextColor(ContextCompat.getColor(Home.this, R.color.white));
                tvAll.setBackgroundResource(R.drawable.rect_outline_gray);
                tvYoung.setBackgroundResource(R.drawable.rect_outline_gray);
                tvAll.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_dark));
                tvYoung.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_dark));
            }
        });

        tvYoung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                productive = 0;
                tvYoung.setBackgroundResource(R.drawable.rect_green_fill);
                tvYoung.setTextColor(ContextCompat.getColor(Home.this, R.color.white));
                tvAll.setBackgroundResource(R.drawable.rect_outline_gray);
                tvProductive.setBackgroundResource(R.drawable.rect_outline_gray);
                tvAll.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_dark));
                tvProductive.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_dark));
            }
        });

        // The stored panel flag is set when the farm picker opens and cleared by Apply and Back.
        // It decides whether the screen starts with the panel open and the toolbar farm row
        // hidden.
        if(_objPrefs.getFilterPanelShown()) {
            RelativeLayout rlFarmSelection1 = (RelativeLayout)_toolBar.findViewById(R.id.rlFarmSelection);
            rlFarmSelection1.setVisibility(View.GONE);
            rlFilterPanel.setVisibility(View.VISIBLE);
            ivFilter.setVisibility(View.GONE);
            ivArrowUp.setVisibility(View.VISIBLE);
            filterPanelVisible = true;

        }else {
            RelativeLayout rlFarmSelection1 = (RelativeLayout)_toolBar.findViewById(R.id.rlFarmSelection);
            rlFarmSelection1.setVisibility(View.VISIBLE);
            rlFilterPanel.setVisibility(View.GONE);
            ivFilter.setVisibility(View.VISIBLE);
            ivArrowUp.setVisibility(View.GONE);
            filterPanelVisible = false;
        }

        // Set selected farms & types to blank values
        _objPrefs.setSelectedFarmIds("");
        _objPrefs.setSelectedClassIds("");

        // These install the remaining listeners; none of them queries anything until tapped.
        handleFilterPanel();
        handleSelectNakhlaType();
        handleSelectFarms();
        handleApplyButton();

        // The running flag lives in preferences. When it is already set, this onCreate starts no
        // poller and hides the overlay at once. Otherwise the flag is set, and the timer checks
        // the done flag every 1000 ms starting at time 0. When it sees the flag, it clears the
        // running flag, hides the overlay and dialog, and cancels itself.
        allTaskSaveCheckTimer = new Timer();
        if(!_objPrefs.getAllTasksOperationRunning()){
            _objPrefs.setAllTasksOperationRunning(true);
            allTaskSaveCheckTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {

                    Log.e("Timer:","Called");
                    if(_objPrefs.getAllTaskDoneFlag()){
                        _objPrefs.setAllTasksOperationRunning(false);
                        // TimerTask.run executes on the timer's own thread, so view changes are
                        // posted to the UI thread.
                        Home.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rlLoader.setVisibility(View.GONE);
                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                            }
                        });

                        allTaskSaveCheckTimer.cancel();
                    }
                }

            }, 0, 1000);
        }else {
            rlLoader.setVisibility(View.GONE);
        }


        // User farms are fetched only when a network connection is reported at creation time.
        if(UtilHelper.isNetworkConnected(this)) {
            callGetUserFarms();
        }
    }

    // Function : To handle filter panel data
    private void handleFilterPanel(){

        // Opening and closing the panel mirror each other: opening hides the toolbar farm row and
        // filter icon and pops in the up-arrow, and closing shows them again. Only the in-memory
        // flag changes here, not the stored preference.
        slideUp = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.slide_down);
        popin = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.pop_in);

        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelativeLayout rlFarmSelection = (RelativeLayout)_toolBar.findViewById(R.id.rlFarmSelection);
                rlFarmSelection.setVisibility(View.GONE);
                rlFilterPanel.setVisibility(View.VISIBLE);
                ivFilter.setVisibility(View.GONE);
                ivArrowUp.startAnimation(popin);
                ivArrowUp.setVisibility(View.VISIBLE);
                filterPanelVisible = true;
            }
        });

        ivArrowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                RelativeLayout rlFarmSelection = (RelativeLayout)_toolBar.findViewById(R.id.rlFarmSelection);
                rlFarmSelection.setVisibility(View.VISIBLE);
                rlFilterPanel.setVisibility(View.GONE);
                ivArrowUp.setVisibility(View.GONE);
                ivFilter.setVisibility(View.VISIBLE);
                filterPanelVisible = false;
            }
        });
    }

    // Function : To handle "Select Nakhla Type" button click event
    private void handleSelectNakhlaType(){

        // Opens the type picker with the preference farm ID and Filter true, without finishing.
        // Returning therefore runs onResume, which reads any selection found in preferences.
        if(btNakhlaType != null){
            btNakhlaType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startActivity(new Intent(getApplicationContext(), SelectNakhlaType.class).putExtra("CallingClass", "Home")
                            .putExtra("farmID",_objPrefs.getFarmID())
                            .putExtra("Filter",true)
                            .putExtra("NakhlaObj",""));
                    overridePendingTransition(R.anim.enter, R.anim.exit);

                }
            });
        }

    }
    /**
     * Requires a country above 0, which excludes both the unset 0 and the -1 all-countries entry.
     * The country and city are written to the TempiSinwan preferences before the farm picker
     * opens. The stored panel flag is also set, so a newly created Home starts with the panel
     * open.
     */
    private void handleSelectFarms(){

        if(btFarm != null){
            btFarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (_countryID > 0) {
                        SharedPreferences prefs = getSharedPreferences("TempiSinwan", 0);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("countryid", _countryID);
                        edit.putInt("cityid", _cityID);
                        // commit writes synchronously, so the values are stored before the picker
                        // starts.
                        edit.commit();

                        if (_countryID > 0) {
                            // _cityID may still be 0 when no city was chosen; the lookup receives
                            // it unchanged.
                            _lsFarms = _dHelper.getFarmByCountryCityID(_countryID, _cityID);
                            if (_lsFarms.size() > 0) {
                                _objPrefs.setFilterPanelShown(true);
                                // The picker is opened with CallingClass "NakhlaFarmReport" and
                                // Filter true, and Home is not finished.
                                startActivity(new Intent(getApplicationContext(), SelectFarmMultiple.class)
                                        .putExtra("Filter",true)
                                        .putExtra("CallingClass",  "NakhlaFarmReport"));
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            } else {
                                GenericDialogHelper.oneButtonDialog(Home.this, getResources().getString(R.string.validation), getResources().getString(R.string.no_farm_found));
                            }
                        } else {
                            _lsFarms = _dHelper.getFarmByCountryCityID(0, 0);
                            if (_lsFarms.size() > 0) {
                                _objPrefs.setFilterPanelShown(true);
                                startActivity(new Intent(getApplicationContext(), SelectFarmMultiple.class)
                                        .putExtra("Filter",true)
                                        .putExtra("CallingClass",  "NakhlaFarmReport"));
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                            } else {
                                GenericDialogHelper.oneButtonDialog(Home.this, getResources().getString(R.string.validation), getResources().getString(R.string.no_farm_found));
                            }
                        }
                    } else {
                        GenericDialogHelper.oneButtonDialog(Home.this, getResources().getString(R.string.validation), getResources().getString(R.string.selectcountryfirst));
                    }


                }
            });
        }

    }
    /**
     * Runs after onCreate and on every return from a picker. It hides the overlay if the tasks
     * finished meanwhile, reapplies saved type and farm selections to the buttons, and starts
     * ChangeTaskStatusService whenever its static flag reports it is not running.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (_objPrefs.getAllTaskDoneFlag()) {
            if (allTaskSaveCheckTimer != null) {
                allTaskSaveCheckTimer.cancel();
            }
            _objPrefs.setAllTasksOperationRunning(false);
            rlLoader.setVisibility(View.GONE);
        }

        // Get the selected types saved in Preferences
        if(_objPrefs.getSelectedClassIds().length() > 0) {

            gson = new Gson();
            Type type = new TypeToken<List<selectedClassifications>>() {}.getType();
            lsClassificationsIds = gson.fromJson(_objPrefs.getSelectedClassIds(), type);
            if (lsClassificationsIds.size() > 0) {
                btNakhlaType.setSelected(true);
                // The 40-character filter also applies to text passed to setText, so a
                // 55-character list of names shows only its first 40 characters.
                btNakhlaType.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });

                btNakhlaType.setText(getCommonSeperatedString(lsClassificationsIds));
                btNakhlaType.setTextColor(ContextCompat.getColor(this, R.color.txt_black_dark));
            }else {
                // A stored but empty list such as "[]" resets the button to its light placeholder
                // text.
                btNakhlaType.setText(getResources().getString(R.string.selectnakhlatypeheading));
                btNakhlaType.setTextColor(ContextCompat.getColor(this, R.color.txt_black_light));
            }
        }

        // Get the selected farms saved in Preferences
        if(_objPrefs.getSelectedFarmIds().length() > 0) {

            gson = new Gson();
            Type type = new TypeToken<List<SelectedFarms>>() {}.getType();
            lsSelectedFarms = gson.fromJson(_objPrefs.getSelectedFarmIds(), type);
            if (lsSelectedFarms.size() > 0) {
                btFarm = (Button)findViewById(R.id.btFarm);
                btFarm.setSelected(true);
                btFarm.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
                btFarm.setText(getCommonSeperatedStringFarmNames(lsSelectedFarms));
                btFarm.setTextColor(ContextCompat.getColor(this, R.color.txt_black_dark));

                // As in onCreate, the first selected farm becomes the map center; its ID must
                // parse as an int.
                Farms objFarm = _dHelper.getFarmByID(Integer.parseInt(lsSelectedFarms.get(0).id));
                lat = Double.parseDouble(objFarm.Lat);
                lon = Double.parseDouble(objFarm.Long);
            }else{
                btFarm.setText(getResources().getString(R.string.SelectFarmHeading));
                btFarm.setTextColor(ContextCompat.getColor(this, R.color.txt_black_light));
            }
        }

        // Checked on every resume, so the service is started again whenever its static flag says
        // it is not running.
        if(!ChangeTaskStatusService.isStatusServiceRunning) {
            Log.e("CHANGE_TASK_SER","CALLING SERVICE");
            startService(new Intent(this, ChangeTaskStatusService.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel stops further runs, and purge removes the cancelled tasks from the timer's queue.
        allTaskSaveCheckTimer.cancel();
        allTaskSaveCheckTimer.purge();
        allTaskSaveCheckTimer = null;
    }

    @Override
    public void onBackPressed() {
        // Clears the panel flag so the next Home starts with the panel closed, then finishes
        // without calling super.
        _objPrefs.setFilterPanelShown(false);
        finish();
    }
    /**
     * Keeps the first map it receives and uses satellite tiles. When lat is positive, it centers
     * on the farm with a farm pin and zooms to 18. It then draws each tree of the preference farm
     * as a 2-meter circle with an invisible marker for its info window, showing a wait dialog
     * during the loop.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (mMap == null) {
            mMap = googleMap;
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }

        _btCurrentLocation = (Button) findViewById(R.id.btCurrentLoc);
        if (_btCurrentLocation != null) {
            // The current-location button is wired here, after the map exists, because its handler
            // moves mMap's camera.
            _btCurrentLocation.setOnClickListener(this);
        }

        // Only a positive latitude draws; the 0.0 left by a failed farm lookup skips everything
        // below.
        if(lat > 0) {
            LatLng firstFarm = new LatLng(lat, lon);

            // moveCamera jumps to the farm immediately, and animateCamera then eases in to zoom 18
            // over it.
            mMap.moveCamera(CameraUpdateFactory.newLatLng(firstFarm));

            mMap.addMarker(new MarkerOptions().position(firstFarm))
                    .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.farm_pointer));

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(firstFarm).zoom(18).build();
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            try {
                // Trees come from the preference farm ID even when lat/lon were taken from the
                // first selected farm.
                lsTrees = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());

                if (lsTrees.size() > 0) {
                    PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
                    Log.e("ADDING TREES:", "LOOP STARTED");
                    for (int i = 0; i < lsTrees.size(); i++) {
                        try {
                        double latitude = Double.parseDouble(lsTrees.get(i).Latitude);
                        double longitude = Double.parseDouble(lsTrees.get(i).Longitude);

                        // CircleOptions radius is in meters, so each tree is a disk 4 meters
                        // across; the stroke width is in screen pixels.
                        CircleOptions newCircle = new CircleOptions();
                        newCircle.center(new LatLng(latitude, longitude));
                        // ClassificationColor must be a string that Color.parseColor accepts, such
                        // as "#RRGGBB". Any other value throws, and the catch below skips that
                        // tree.
                        newCircle.fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor));

                        // A non-productive tree gets a green outline; a productive one is outlined
                        // in its own fill color, so no ring shows.
                        if (!lsTrees.get(i).IsProductive) {
                            newCircle.strokeColor(Color.parseColor("#8CC541"));
                        } else {
                            newCircle.strokeColor(Color.parseColor(lsTrees.get(i).ClassificationColor));
                        }

                        newCircle.strokeWidth(1);
                        newCircle.radius(2);

                        mMap.addCircle(newCircle);

                        LatLng nakhlaLocation = new LatLng(latitude, longitude);
                        MarkerOptions opt = new MarkerOptions();
                        opt.position(nakhlaLocation);
                        opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer));

                        Trees treeObj = lsTrees.get(i);

                        // Invisible marker that carries the tree's info window
                        Marker marker = mMap.addMarker(opt);

                        // Alpha 0 hides the pin while it still receives taps, which open the info
                        // window built from the tree stored in markerMap.
                        markerMap.put(marker, treeObj);
                        marker.setAlpha(0);
                        mMap.setInfoWindowAdapter(new circleInfoWindow(markerMap, _objPrefs));

                        // The dialog is hidden when the loop reaches the last index.
                        if (i == lsTrees.size() - 1) {
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        }
                        } catch (Exception ex) {
                            // A tree that cannot be drawn is skipped; the later ones still are.
                            ex.printStackTrace();
                        }
                    }

                    Log.e("ADDING TREES:", "LOOP STOPPED");
                }
            } catch (Exception e) {
                // A database failure outside the per-tree catch still hides the wait dialog.
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a custom info window for each tap from the tree mapped to the marker. Maps draws the
     * returned view as a static image, so the content, pending tasks included, is built again
     * every time a window opens.
     */
    private class circleInfoWindow implements GoogleMap.InfoWindowAdapter {

        private View myContentsView = getLayoutInflater().inflate(R.layout.custominfowindow, null);
        private HashMap<Marker, Trees> treesObj;
        ISinwanPrefs _objPrefs;

        public circleInfoWindow(HashMap<Marker, Trees> treesObj,ISinwanPrefs _objPrefs) {
            this.treesObj = treesObj;
            this._objPrefs = _objPrefs;
        }

        @Override
        public View getInfoContents(Marker marker) {

            // Hiding and showing an open window again makes the map request fresh content for it.
            if (marker != null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
            return null;
        }

        @Override
        public View getInfoWindow(final Marker marker) {
            // A fresh view is inflated on every call, so no text carries over from another tree's
            // window.
            View view = getLayoutInflater().inflate(R.layout.custominfowindow, null);
            // Markers missing from markerMap, such as the farm pin, give null here, and the method
            // then returns a null view.
            final Trees ratingValue = treesObj.get(marker);

            TextView tvNakhlaID = (TextView) view.findViewById(R.id.tvNakhlaID);
            TextView tvNakhlaType = (TextView) view.findViewById(R.id.tvNakhlaType);
            TextView tvNakhlaGender = (TextView) view.findViewById(R.id.tvNakhlaGender);
            TextView tvNakhlaTasks = (TextView) view.findViewById(R.id.tvNakhlaTasks);
            ImageView ivCheck = (ImageView) view.findViewById(R.id.ivCheck);
            final String className;

            if (ratingValue != null) {
                String treeID = String.valueOf(ratingValue.TreeID);
                if (_objPrefs.getIsEnglishSelected()) {

                    className = ratingValue.ClassificationNameEN;

                } else {

                    className = ratingValue.ClassificationNameAR;

                }

                // The number shown is the tree's TreeID, not its position in the list.
                tvNakhlaID.setText(getResources().getString(R.string.nakhlaListHeading) + " # " + treeID);
                tvNakhlaType.setText(getResources().getString(R.string.nakhla_type) + " : " + className);

                // Any Gender other than "M", including an empty one, shows female.
                if (ratingValue.Gender.equals("M")) {
                    tvNakhlaGender.setText(getResources().getString(R.string.gender_male));
                } else {
                    tvNakhlaGender.setText(getResources().getString(R.string.gender_female));
                }

                // Pending tasks are looked up by the tree's own farm ID and tree ID, both passed
                // as strings.
                _lsPendingTasks = _dHelper.getPendingTaskByTreeIDFarmID(String.valueOf(ratingValue.FarmID), String.valueOf(ratingValue.TreeID));
                // With no pending tasks, the check icon is hidden and the map's click listener is cleared.
                if (_lsPendingTasks.size() <= 0) {

                    tvNakhlaTasks.setText(getResources().getString(R.string.no_pending_tasks));
                    mMap.setOnInfoWindowClickListener(null);

                    ivCheck.setVisibility(View.GONE);
                } else {
                    // The count is appended directly after the localized label, for example the
                    // label followed by 3.
                    tvNakhlaTasks.setText(getResources().getString(R.string.pending_tasks) + String.valueOf(_lsPendingTasks.size()));

                    ivCheck.setImageDrawable(new PrintDrawable.Builder(Home.this)
                            .iconTextRes(R.string.mdi_check)
                            .iconColorRes(R.color.txt_black_light)
                            .iconSizeRes(R.dimen.ab_icon_size)
                            .iconFont("fonts/materialdesignicons-webfont.ttf")
                            .build());

                    // The listener is set on the whole map, so it serves whichever window is
                    // clicked next, with this tree's ID, localized type name and farm ID. It opens
                    // PendingTasks and finishes Home.
                    mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            startActivity(new Intent(Home.this, PendingTasks.class).putExtra("TreeID", ratingValue.TreeID).putExtra("TreeType", className).putExtra("FarmID", ratingValue.FarmID));
                            finish();
                        }
                    });
                }
            } else {
                // A null view lets Maps fall back to getInfoContents.
                view = null;
            }

            return view;
        }
    }

    /**
     * Element type that Gson builds from the selected-farms preference JSON, matching the keys
     * name and id. id must be numeric, since it is parsed as an int to look the farm up.
     */
    public class SelectedFarms {

        public String name = "";
        public String id = "";

    }

    /**
     * Element type for the selected-types preference JSON, with the same name and id keys; here id
     * goes into the filter string as text, without parsing.
     */
    public class selectedClassifications {

        public String name = "";
        public String id = "";

    }

    /**
     * Handles every click registered with this activity, by view id. Drawer entries close the
     * drawer first. Most entries then open another screen with a slide animation and finish Home,
     * so it does not stay on the back stack.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.ivShare:

                captureMapScreen();

                break;

            case R.id.btCurrentLoc:

                // Each press disconnects any old client and builds a new one that connects at
                // once. The labels still hold the previous fix, so the camera goes there right
                // away. With no fix yet, the press only connects; onConnected may then store a
                // fix, and a second press moves the camera.
                if(UtilHelper.isLocationServicesAvailable(this)) {

                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.disconnect();
                    }
                    buildGoogleApiClient();
                    // On Marshmallow and later, the manifest permissions are requested at runtime
                    // first. The camera code runs only once they are granted, and a denial
                    // disconnects the client.
                    if(UtilHelper.isMarshmallow()) {
                        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {
                                LatLng markerPositionDefault;
                                if (!(mLatitudeLabel == null) && !mLatitudeLabel.equals("")) {
                                    // Zoom 19 with bearing and tilt 0 gives a north-up top view,
                                    // one level closer than the farm view in onMapReady.
                                    markerPositionDefault = new LatLng(Double.parseDouble(mLatitudeLabel), Double.parseDouble(mLongitudeLabel));
                                    mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));

                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(markerPositionDefault) // Sets the center of the map to location user
                                            .zoom(19)                   // Sets the zoom
                                            .bearing(0)                // Sets the orientation of the camera to north
                                            .tilt(0)                   // Sets the tilt of the camera
                                            .build();                   // Creates a CameraPosition from the builder
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                } else {
                                    mGoogleApiClient.connect();
                                }
                            }

                            @Override
                            public void onDenied(String permission) {
                                mGoogleApiClient.disconnect();
                            }
                        });
                    }else {

                        // Same camera step as the granted path, for versions where permissions are
                        // granted at install time.
                        LatLng markerPositionDefault;
                        if (!(mLatitudeLabel == null) && !mLatitudeLabel.equals("")) {
                            markerPositionDefault = new LatLng(Double.parseDouble(mLatitudeLabel), Double.parseDouble(mLongitudeLabel));
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));

                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(markerPositionDefault) // Sets the center of the map to location user
                                    .zoom(19)                   // Sets the zoom
                                    .bearing(0)                // Sets the orientation of the camera to north
                                    .tilt(0)                   // Sets the tilt of the camera
                                    .build();                   // Creates a CameraPosition from the builder
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        } else {
                            mGoogleApiClient.connect();
                        }
                    }

                }else {
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.location) ,getResources().getString(R.string.enable_location));
                }

                break;

            case R.id.ivInfo:

                startActivity(new Intent(getApplicationContext(), InfoScreens.class).putExtra("CallingClass", "Home"));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                // Unlike the drawer entries, this finishes after setting the transition animation.
                finish();
                break;
            case R.id.ivAddNakhla:
                // commit writes synchronously, so TempPrefs holds the reset values before
                // AddNakhla starts.
                SharedPreferences preferences = getSharedPreferences("TempPrefs",MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt("ClassificationID",0);
                edit.putString("treeName","");
                edit.commit();
                startActivity(new Intent(getApplicationContext(), AddNakhla.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.btCareSchedule:
                // Uses lsTrees as last drawn, so after a filtered Apply it checks the filtered
                // trees. When checkTreeTaskSize returns true, ConfigureTask opens; otherwise
                // CareSchedule does.
                if(lsTrees != null && lsTrees.size() > 0) {
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if(isEmpty) {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    }else {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                }else{
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.no_nakhla),getResources().getString(R.string.add_nakhla_msg));
                }
                break;
            case R.id.btFarmStats:
                startActivity(new Intent(getApplicationContext(), FarmStats.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;

            case R.id.ivLoader:
                // The loader image only shows an explanatory message; it does not stop the
                // waiting.
                GenericDialogHelper.oneButtonDialog(Home.this, getResources().getString(R.string.alert) ,getResources().getString(R.string.loader_msg));

                break;

            case R.id.rlNotifications:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyNotifications.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;

            case R.id.rlHome:
                // Home is already showing, so only the drawer closes.
                _rightMenu.closeMenu();

                break;

            case R.id.rlFarmsLand:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(),FarmsLand.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlNakhlaTree:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(),NakhlaList.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;

            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(),NakhlaType.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;

            case R.id.rlCare:
                _rightMenu.closeMenu();

                // Unlike the care button, this reads all trees of the preference farm again and
                // ignores any filter; the local list shadows the field.
                List<Trees> lsTrees = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                if(lsTrees.size() > 0) {
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if(isEmpty) {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    }else {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                }else{
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.error_no_tree));
                }
                break;

            case R.id.rlUsers:
                _rightMenu.closeMenu();

                startActivity(new Intent(getApplicationContext(),UserManagement.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlReports:
                _rightMenu.closeMenu();

                startActivity(new Intent(getApplicationContext(),Reports.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;

            case R.id.rlStats:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(),FarmStats.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;

            case R.id.rlAccount:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(),MyAccount.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlSettings:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(),Settings.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;

            case R.id.rlHelp:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(),HelpScreen.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;

            case R.id.rlAbout:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(),AboutUsContactUs.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlFeedback:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(),Feedback.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;

            case R.id.rlSignout:

                _rightMenu.closeMenu();
                // Sign-out is handed to a dialog helper; nothing is cleared in this activity.
                GenericDialogHelper.logoutDialog(this);

                break;
            default:
                break;
        }
    }

    /**
     * Each call replaces mGoogleApiClient with a new client and connects it. The current-location
     * handler disconnects the old client before calling this, and onStart calls it only when none
     * exists.
     */
    protected synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }
    @Override
    protected void onStart() {
        // Uses the same check as onCreate, and builds the client if location was off there.
        if(UtilHelper.isLocationServicesAvailable(this)) {
            // A client already built in onCreate is reconnected here instead of being built again.
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            } else {
                mGoogleApiClient.connect();
            }
        }
        super.onStart();
    }

    /**
     * Disconnects only a connected client, then clears both selection keys after super. Together
     * with the clear in onCreate, onResume therefore only sees selections stored after the last
     * stop.
     */
    @Override
    protected void onStop() {
        if(UtilHelper.isLocationServicesAvailable(this)) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }

        super.onStop();
        _objPrefs.setSelectedFarmIds("");
        _objPrefs.setSelectedClassIds("");
    }
    /**
     * Left empty; clicks are handled by the listener that circleInfoWindow sets on the map.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {}

    /**
     * Returning true consumes a marker click in the Maps API, which suppresses the default camera
     * move and info window wherever this is registered as the map's marker listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }

    /**
     * Rebuilds the map from the filter. Farm IDs come from the picked farms, else from the chosen
     * country and city, else from every farm; type IDs come from the picked types, else from every
     * type. The query takes those lists, the age in months and the productivity code. Each
     * matching tree with a non-zero latitude is drawn with circles and an invisible info marker.
     * Needs mMap, so it works only after onMapReady.
     */
    private void handleApplyButton(){

        btApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // clear removes every circle and marker, including the farm pin.
                mMap.clear();
                if (lsTrees != null) {
                    lsTrees.clear();
                }

                // Country chosen but no farm picked: use all farms of that country and city. With
                // farms 12 and 15 found, farmIDs becomes "12,15". With none, it becomes empty and
                // a dialog reports no farm, though the steps below still run.
                if(lsSelectedFarms.size() <= 0 && _countryID > 0){
                    _lsFarms = _dHelper.getFarmByCountryCityID(_countryID,_cityID);

                    if(_lsFarms.size() > 0) {
                        farmIDs = getCommonSeperatedAllFarmIds(_lsFarms);
                    }else {
                        mMap.clear();
                        farmIDs = "";
                        GenericDialogHelper.oneButtonDialog(Home.this, getResources().getString(R.string.validation), getResources().getString(R.string.no_farm_found));
                    }
                }

                // The panel closes and its stored flag is cleared before the query runs.
                RelativeLayout rlFarmSelection = (RelativeLayout)_toolBar.findViewById(R.id.rlFarmSelection);
                rlFarmSelection.setVisibility(View.VISIBLE);
                rlFilterPanel.setVisibility(View.GONE);
                ivArrowUp.setVisibility(View.GONE);
                ivFilter.setVisibility(View.VISIBLE);
                _objPrefs.setFilterPanelShown(false);

                // With no farms and no country picked, the filter falls back to every farm in the database.
                if(lsSelectedFarms.size() > 0){
                    // Picked farms win over the country. With no picks and a country of 0 or -1,
                    // every farm in the database is used.
                    farmIDs = getCommonSeperatedStringFarmIDs(lsSelectedFarms);
                }else if(_countryID <= 0) {
                    _lsFarms = _dHelper.getAllFarms();
                    if (_lsFarms.size() > 0) {
                        farmIDs =  getCommonSeperatedAllFarmIds(_lsFarms);
                    }
                }

                String classificationIds;
                // With no picked types, the type filter expands to every classification ID from
                // the database.
                if(lsClassificationsIds.size() > 0){
                    classificationIds = getCommonSeperatedStringClassificationIDs(lsClassificationsIds);
                }else {
                    List<Classification> lsClassification = _dHelper.getAllClassification();
                    classificationIds =  getCommonSeperatedAllClassificationIds(lsClassification);
                }


                // Get filtered data
                String age = String.valueOf(_age);
                // age is the month total, "0" when no age was chosen; productive is 2, 1 or 0 from
                // the toggles.
                lsTrees = _dHelper.getTreesByHomeAndFarmStatsFilter(farmIDs,classificationIds,age,productive);
                if(lsTrees.size() > 0) {

                    LatLng firstFarm;
                    // The farm pin goes on the first picked farm, or else on the first farm of
                    // _lsFarms.
                    if (lsSelectedFarms.size() > 0) {

                        String str_firstFarmId = lsSelectedFarms.get(0).id;
                        Farms firstFarmID = _dHelper.getFarmByID(Integer.parseInt(str_firstFarmId));
                        firstFarm = new LatLng(Double.parseDouble(firstFarmID.Lat), Double.parseDouble(firstFarmID.Long));

                    } else {

                        String str_firstFarmId = String.valueOf(_lsFarms.get(0).FarmID);
                        Farms firstFarmID = _dHelper.getFarmByID(Integer.parseInt(str_firstFarmId));
                        firstFarm = new LatLng(Double.parseDouble(firstFarmID.Lat), Double.parseDouble(firstFarmID.Long));

                    }

                    mMap.addMarker(new MarkerOptions().position(firstFarm))
                            .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.farm_pointer));

                    // The camera centers on the first returned tree at zoom 19, closer than the 18
                    // used in onMapReady.
                    LatLng firstFarm1 = new LatLng(Double.parseDouble(lsTrees.get(0).Latitude), Double.parseDouble(lsTrees.get(0).Longitude));
                    mMap.moveCamera(CameraUpdateFactory.newLatLng(firstFarm1));

                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(firstFarm1).zoom(19).build();
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    try {

                        for (int i = 0; i < lsTrees.size(); i++) {
                            try {

                            // Trees whose Latitude is zero, such as "0" or "0.0", are skipped.
                            if(Double.valueOf(lsTrees.get(i).Latitude)!=0) {

                                // Both coordinates are parsed again after the zero check; an
                                // unparseable value throws into the per-tree catch.
                                double latitude = Double.parseDouble(lsTrees.get(i).Latitude);
                                double longitude = Double.parseDouble(lsTrees.get(i).Longitude);

                                // Base circle: 2 meters, with fill and 1-pixel stroke both in the
                                // type color.
                                mMap.addCircle(new CircleOptions()
                                        .center(new LatLng(latitude, longitude))
                                        .fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
                                        .strokeColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
                                        .strokeWidth(1)
                                        .radius(2));

                                // Non-productive trees get a second circle on top with an 8-pixel
                                // green stroke, a thicker ring than the 1-pixel green outline used
                                // in onMapReady.
                                if (!lsTrees.get(i).IsProductive) {

                                    mMap.addCircle(new CircleOptions()
                                            .center(new LatLng(latitude, longitude))
                                            .fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
                                            .strokeColor(Color.parseColor("#8CC541"))
                                            .strokeWidth(8)
                                            .radius(2));
                                }

                                LatLng nakhlaLocation = new LatLng(latitude, longitude);
                                MarkerOptions opt = new MarkerOptions();
                                opt.position(nakhlaLocation);
                                opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer));

                                // The tree for the info window is reloaded by its TreeID together
                                // with its own farm ID (the filter can span several farms).
                                Trees treeObj = _dHelper.getTreeByTreeIDFarmID(lsTrees.get(i).TreeID,lsTrees.get(i).FarmID);

                                // Same invisible-marker scheme as onMapReady: alpha 0, with the
                                // reloaded tree stored in markerMap for the info window.
                                Marker marker = mMap.addMarker(opt);

                                markerMap.put(marker, treeObj);
                                marker.setAlpha(0);
                                mMap.setInfoWindowAdapter(new circleInfoWindow(markerMap, _objPrefs));
                            }
                            } catch (Exception ex) {
                                // A tree that cannot be drawn is skipped; the later ones still are.
                                ex.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        // Outer catch for any failure outside the per-tree try.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Inflates a new row on every call, ignoring convertView, and shows each label in black,
     * placeholder included.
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
            label.setTextColor(Color.BLACK);

            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setText(values.get(position).toString());
            label.setTextColor(Color.BLACK);

            return view;
        }
    }

    /**
     * Like MonthsAdapter, but the placeholder at position 0 is drawn light grey in both the closed
     * spinner and the drop-down.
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
                label.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_light));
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
                label.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

    /**
     * Labels come from the activity's _lsCity field by position, not from values; both are the
     * same list when the adapter is built. Row 0 is grey and the others are black, with English or
     * Arabic names per the stored language.
     */
    public class CityAdapter extends ArrayAdapter<City> {

        private Context context;
        private List<City> values;
        LayoutInflater inflator;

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

            label.setSelected(true);
            // The 15-character filter also trims setText, so a 20-character city name shows only
            // its first 15 characters in the closed spinner; drop-down rows are not trimmed.
            label.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            if(_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCity.get(position).CityNameEN);
            }else {
                label.setText(_lsCity.get(position).CityNameAR);
            }

            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            // This grey is overwritten below, because every row then gets either the light
            // placeholder color or black.
            label.setTextColor(ContextCompat.getColor(Home.this, R.color.list_gray));

            if(_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCity.get(position).CityNameEN);
            }else {
                label.setText(_lsCity.get(position).CityNameAR);
            }


            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

    /**
     * Same layout rules as CityAdapter, reading _lsCountry by position: names trimmed to 15
     * characters in the closed spinner, full names in the drop-down, and a grey row 0.
     */
    public class CountryAdapter extends ArrayAdapter<Country> {

        private Context context;
        private List<Country> values;
        LayoutInflater inflator;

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
            label.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            if(_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCountry.get(position).CountryNameEN);
            }else {
                label.setText(_lsCountry.get(position).CountryNameAR);
            }

            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setTextColor(ContextCompat.getColor(Home.this, R.color.list_gray));

            if(_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCountry.get(position).CountryNameEN);
            }else {
                label.setText(_lsCountry.get(position).CountryNameAR);
            }


            if (position == 0) {
                label.setTextColor(ContextCompat.getColor(Home.this, R.color.txt_black_light));
            } else {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

    /**
     * Joins type names with commas and drops the trailing one: names A and B give "A,B", and an
     * empty list gives an empty string.
     */
    public String getCommonSeperatedString(List<selectedClassifications> actionObjects) {
        StringBuffer sb = new StringBuffer();
        if (actionObjects.size() > 0) {
            for (selectedClassifications actionObject : actionObjects) {
                sb.append(actionObject.name).append(",");
            }
            sb.deleteCharAt(sb.lastIndexOf(","));
        }

        return sb.toString();
    }

    /**
     * Same join over ids: 3 and 7 give "3,7", the form the tree query receives.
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
     * Has no empty check: on an empty buffer lastIndexOf returns -1 and deleteCharAt then throws.
     * Its callers in onCreate and onResume check for at least one farm first.
     */
    public String getCommonSeperatedStringFarmNames(List<SelectedFarms> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (SelectedFarms actionObject : actionObjects) {
            sb.append(actionObject.name).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Farm ids joined the same way, for example "12,15". It needs a non-empty list, which the
     * Apply handler checks before calling.
     */
    public String getCommonSeperatedStringFarmIDs(List<SelectedFarms> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (SelectedFarms actionObject : actionObjects) {
            sb.append(actionObject.id).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Joins the FarmID of each Farms; the Apply handler calls it only after checking that the list
     * has entries.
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
     * Joins every ClassificationID; like the farm joins, it needs at least one element.
     */
    public String getCommonSeperatedAllClassificationIds(List<Classification> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (Classification actionObject : actionObjects) {
            sb.append(actionObject.ClassificationID).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }

    /**
     * Requests a map snapshot. In the callback, it draws the mView drawing cache and then the map
     * snapshot at the origin into one bitmap, so the map's pixels come from the snapshot. The
     * result is offered through a share chooser as a timestamped PNG on external storage.
     */
    public void captureMapScreen()
    {
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {

            @Override
            public void onSnapshotReady(Bitmap snapshot) {

                try {

                    mView.setDrawingCacheEnabled(true);
                    Bitmap backBitmap = mView.getDrawingCache();
                    // The combined bitmap takes the size and pixel config of the view's cached
                    // bitmap.
                    Bitmap bmOverlay = Bitmap.createBitmap(backBitmap.getWidth(),backBitmap.getHeight(),backBitmap.getConfig());
                    Canvas canvas = new Canvas(bmOverlay);
                    canvas.drawBitmap(backBitmap, 0, 0, null);
                    canvas.drawBitmap(snapshot,new Matrix(),null);

                    // Same path for the written file and the shared uri
                    String dirPath = Environment.getExternalStorageDirectory() + "/MapScreenShot" + System.currentTimeMillis() + ".png";
                    FileOutputStream out = new FileOutputStream(dirPath);
                    File dir = new File(dirPath);
                    Uri uri = Uri.fromFile(dir);

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                    intent.putExtra(Intent.EXTRA_TEXT, "");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    startActivity(Intent.createChooser(intent, "Share Screenshot"));

                    // PNG is lossless, so the quality argument 40 has no effect on the output.
                    bmOverlay.compress(Bitmap.CompressFormat.PNG, 40, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mMap.snapshot(callback);
    }

    /**
     * Saves a screenshot of the whole window as map.png in the Screenshots folder on external
     * storage and shares it. It then also requests a map snapshot and writes it to a timestamped
     * file under the sdcard path.
     */
    public void CaptureMapScreenOldFunction()
    {
        try{
            Bitmap bmp = getScreenShot(rootView);
            store(bmp, "map.png");
            shareImage("map.png");
        }catch (Exception e){
            e.printStackTrace();
        }

        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() { Bitmap bitmap;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {

                bitmap = snapshot;
                try {
                    FileOutputStream out = new FileOutputStream("/mnt/sdcard/MyMapScreen" + System.currentTimeMillis() + ".png");
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
                    shareImage("/mnt/sdcard/MyMapScreen" + System.currentTimeMillis() + ".png");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mMap.snapshot(callback);
    }

    /**
     * Copies the root view's drawing cache into a new bitmap before turning the cache off, because
     * turning it off releases the cached bitmap.
     */
    public Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    /**
     * Creates the Screenshots folder on external storage if it is missing and writes the bitmap
     * there as PNG; write errors are only printed.
     */
    public  void store(Bitmap bm, String fileName){
        final String folderName = "/Screenshots";
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + folderName;
        File dir = new File(dirPath);
        if(!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.PNG, 50, fOut);
            fOut.flush();
            fOut.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a bare file name, resolves it inside the Screenshots folder, and shares it as a file
     * URI with the localized share text through a chooser.
     */
    private void shareImage(String file){
        final String folderName = "/Screenshots";
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + folderName + "/" + file;

        File dir = new File(dirPath);
        Uri uri = Uri.fromFile(dir);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT,  getResources().getString(R.string.share_text));
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        startActivity(Intent.createChooser(intent, "Share Screenshot"));
    }

    /**
     * Resets the retry flag, then reads the last known location only when fine or coarse location
     * is granted.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        mRetriedAfterFailure = false;
        // We need to check if app have enabled permission to track user

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        // getLastLocation may return null, for example when no fix has been recorded yet, which
        // leaves the labels as they were.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            mLatitudeLabel = String.valueOf(mLastLocation.getLatitude());
            mLongitudeLabel = String.valueOf(mLastLocation.getLongitude());
        }
    }

    /**
     * A suspended connection is reconnected straight away.
     */
    @Override
    public void onConnectionSuspended(int i) {

        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // A failed connection is retried once; a connection resets that.
        if (!mRetriedAfterFailure) {
            mRetriedAfterFailure = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * Fetches the user's farms from the web service. On a success status, deleteUserFarm runs
     * before UserFarms.parseFromWs reads the response, and exceptions from either are only
     * printed. A network error hides the wait dialog.
     */
    private void callGetUserFarms(){

        WsInvokerSingleton.getInstance().getUserFarms(this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("GetUserFarms", result.toString());

                try {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        _dHelper.deleteUserFarm();
                        UserFarms.parseFromWs(Home.this, result);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

                volleyError.printStackTrace();
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }
}
