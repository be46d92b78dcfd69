/*
 * Lets the user edit an existing farm, found by the farm ID in the launching intent's extras. It
 * loads that farm from the local database, fills the name field and the country and city spinners,
 * and marks the farm's stored coordinates on a satellite map. Each camera move writes the camera
 * target into the latitude and longitude fields and into latitiude and longitude. btAdd sends the
 * trimmed name, those coordinates and the selected city and country through
 * WsInvokerSingleton.updateFarm, and the local row is written only after the server accepts. A
 * GoogleApiClient for LocationServices connects in onStart and disconnects in onStop, and most
 * entries of the language-sided drawer start another screen and finish this one.
 */
package com.app.advansoft.isinwan.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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

import com.android.volley.VolleyError;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.City;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.Models.Farms;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

/**
 * Activity that is its own map-ready callback, its own click listener and its own Play services
 * connection listener. The single onClick tells its sources apart by view ID: drawer rows, form
 * buttons, the location-picking panel and the current-location button.
 */
public class UpdateFarm extends AppCompatActivity implements OnMapReadyCallback, View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{

    //  UI Componenets
    private EditText _etFarmName;
    /**
     * Coordinate text fields. onCameraChange overwrites them on every camera move, the rlSave
     * handler parses them to place a marker, and btAdd only checks that they are non-empty.
     */
    private EditText etLat,etLong;
    /**
     * Shown only while picking a location. Its click listener is set in onMapReady, not in
     * onCreate, so the current-location action is wired only once the map exists.
     */
    private Button _btCurrentLocation;

    //  Classes
    private ISinwanPrefs _objPrefs;
    /**
     * Null until onMapReady runs. The location-picking and current-location handlers call it
     * directly, so they rely on the map having arrived first.
     */
    private GoogleMap mMap;
    /**
     * Attached in onCreate. It also holds the activity content view, which is why drawer rows are
     * looked up through it and form views through findViewById.
     */
    private MenuDrawer _rightMenu;
    private DatabaseHelper _dHelper;

    // Menu Icon
    private Toolbar _toolBar;
    private Dialog _dialogLgout;

    /**
     * _countryID and _cityID follow the spinner selections and are what btAdd sends. Submission
     * needs _cityID > 0, and the value 0 marks that no city is chosen.
     */
    private int _countryID = 0, _cityID = 0, _countryindex = 0, _cityindex = 0;

    private Spinner _spCountry, _spCity;
    /**
     * Loaded once in onCreate. CountryAdapter reads this field by position, so the field and the
     * spinner's adapter must stay the same list.
     */
    private List<Country> _lsCountry;
    /**
     * Replaced on each country selection, at the same moment a new CityAdapter is built over it.
     * The adapter and the city listener both index this field by spinner position.
     */
    private List<City> _lsCity;
    private ImageView _ivPointer;
    private LinearLayout _llCoordinatesSave;
    private RelativeLayout rlDataEntryPanel;
    /**
     * Farm row loaded in onCreate. Its CityID is used to preselect the city each time the country
     * listener fires.
     */
    private Farms objFarms;
    /**
     * Camera target copied in by onCameraChange. btAdd sends these values rather than the text
     * fields, and they stay 0.0 until the first camera change.
     */
    private double latitiude = 0.0, longitude = 0.0;
    /**
     * Shared by showSuccessDialog and showPrompt, and each call replaces the reference with a new
     * dialog.
     */
    private Dialog dialogSuccess;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first because the language and the drawer side below both depend on the stored
        // preference.
        _objPrefs = ISinwanPrefs.getInstance(this);
        _dHelper = new DatabaseHelper(this);

        // The locale is set before MenuDrawer attaches the layout below, so the strings inflated
        // there follow the chosen language.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }

        // set menu drawer according to language selected
        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, 1);
            _rightMenu.setContentView(R.layout.activity_addfarm);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, 1);
            _rightMenu.setContentView(R.layout.activity_addfarm);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        // The map arrives asynchronously in onMapReady. Nothing else in onCreate touches mMap.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        //  Native Ananlytics
        // [START shared_tracker]
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is the updatefarm string plus " - Android", and the user ID from
        // preferences is attached to every hit. One screen view and one UX event are then sent.
        mTracker.setScreenName(getResources().getString(R.string.updatefarm) + " - " + "Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());
        // [END shared_tracker]

        // Configure ActionBar
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        // The badge view may be absent from the drawer layout. When it is present and the stored
        // count is above zero, for example 4, the bell switches to the notify icon and the badge
        // reads "4"; otherwise the plain icon is used.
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

        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setText(_objPrefs.getSelectedFarmName());

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.updatefarm));

        // The back chevron points left in English and right in Arabic, matching the reading
        // direction, and is drawn from the bundled icon font.
        PrintDrawable _drawableBack = null;
        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        if (ivBack != null) {
            if (_objPrefs.getIsEnglishSelected()) {
                _drawableBack = new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_left).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build();
            } else {
                _drawableBack = new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_right).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build();
            }
            ivBack.setImageDrawable(_drawableBack);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Delegates to onBackPressed, which chooses the destination from the NO_FARM
                    // extra.
                    onBackPressed();
                }
            });
        }

        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        etLat = (EditText)findViewById(R.id.etLat);
        etLong = (EditText)findViewById(R.id.etLong);

        // Integer.parseInt throws NumberFormatException if the stored group ID is not a decimal
        // integer, and nothing here catches it.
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
        // For group ID 3 the users row and labels tv7 and tv8 are hidden. The row keeps its click
        // listener but cannot be tapped while GONE.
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
        // The reports row is hidden under the same group ID 3 condition.
        if (groupId == 3) {
            rlReports.setVisibility(View.GONE);
        }

        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        RelativeLayout rlAdd = (RelativeLayout) findViewById(R.id.rlAdd);
        rlAdd.setOnClickListener(this);

        RelativeLayout rlCancel = (RelativeLayout) findViewById(R.id.rlCancel);
        rlCancel.setOnClickListener(this);

        // Tapping this switches the screen into location-picking mode in onClick.
        LinearLayout llSelectTree = (LinearLayout) findViewById(R.id.llSelectTree);
        llSelectTree.setOnClickListener(this);

        _spCountry = (Spinner) findViewById(R.id.spCountry);
        _spCity = (Spinner) findViewById(R.id.spCity);
        _llCoordinatesSave = (LinearLayout) findViewById(R.id.llCoordinatesSave) ;
        _ivPointer = (ImageView)findViewById(R.id.ivPointer) ;
        _etFarmName =(EditText) findViewById(R.id.etFarmName);
        rlDataEntryPanel = (RelativeLayout) findViewById(R.id.ivHeader);
        _llCoordinatesSave = (LinearLayout) findViewById(R.id.llCoordinatesSave) ;
        _ivPointer = (ImageView)findViewById(R.id.ivPointer) ;
        _etFarmName =(EditText) findViewById(R.id.etFarmName);
        _btCurrentLocation = (Button)findViewById(R.id.btCurrentLoc) ;

        PrintDrawable _drawableShareIcon;
        ImageView ivShare = (ImageView) findViewById(R.id.ivShare);
        if (ivShare != null) {
            _drawableShareIcon = new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_share_variant).iconColorRes(R.color.white).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build();
            ivShare.setImageDrawable(_drawableShareIcon);
        }

        PrintDrawable _drawableInfoIcon;
        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);
        if (ivInfo != null) {
            _drawableInfoIcon = new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_information_outline).iconColorRes(R.color.white).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build();
            ivInfo.setImageDrawable(_drawableInfoIcon);
        }

        // Any exception in this block, such as missing extras or a non-numeric farm ID, is only
        // printed. onCreate then continues, and the spinners may be left without adapters.
        try{
            String id = getIntent().getExtras().getString(RestKeys.FIELD_FARM_ID);
            objFarms = _dHelper.getFarmByID(Integer.parseInt(id));

            _lsCountry=_dHelper.getAllCountry();
            // Seeding from the stored farm means an unchanged form submits the farm's current city
            // and country.
            _cityID = objFarms.CityID;
            _countryID = objFarms.CountryID;


            // Only the English name is loaded into the field, and btAdd later sends this one text
            // as both the English and Arabic names.
            if(_etFarmName != null){
                String name = objFarms.FarmNameEN;
                _etFarmName.setText(name);
            }

            Button btDone = (Button) findViewById(R.id.btAdd);
            if ( btDone != null ) {
                btDone.setText(getResources().getText(R.string.btUpdate));
            }
            CountryAdapter adpCountry = new CountryAdapter(UpdateFarm.this, R.layout.spinner_item,_lsCountry);
            _spCountry.setAdapter(adpCountry);

            // Preselection happens before the listener below is attached. A spinner reports its
            // selection on layout, so the listener still receives this position and loads the
            // matching cities.
            setCountry(_spCountry,objFarms.CountryID);


            _spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                    // pos indexes _lsCountry because that list backs the country adapter.
                    _countryID = _lsCountry.get(pos).CountryID;
                    // The city list is reloaded from the database for the newly chosen country.
                    _lsCity = _dHelper.getAllCity(_countryID);
                    if(_lsCity.size() > 0){
                        CityAdapter adpCity = new CityAdapter(UpdateFarm.this, R.layout.spinner_item,_lsCity);
                        _spCity.setAdapter(adpCity);

                        // Each time, this tries to reselect the farm's stored CityID. If the new
                        // country has no such city, the new adapter keeps its first item, and the
                        // city listener then sets _cityID from it.
                        selectCity(_spCity,objFarms.CityID);

                        _spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                                // Records the chosen city's ID, which is what btAdd sends. For
                                // example, pos 2 over cities with IDs [11, 14, 20] gives _cityID
                                // 20.
                                _cityID = _lsCity.get(pos).CityID;
                                _spCity.setSelection(pos);
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                                // Falls back to the first city of the current list.
                                _cityID = _lsCity.get(0).CityID;
                            }
                        });
                    }else{
                        // With no cities the spinner is emptied and _cityID drops to 0. A btAdd
                        // tap then gets the select-city prompt instead of sending the update.
                        _spCity.setAdapter(null);
                        _cityID = 0;
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    // Falls back to the first country in the list.
                    _countryID = _lsCountry.get(0).CountryID;
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }
        TextView tvSelect = (TextView)findViewById(R.id.tvSelect);
        tvSelect.setText(getResources().getString(R.string.update_farm_loc));



        Button btDone = (Button) findViewById(R.id.btAdd);
        btDone.setText(getResources().getString(R.string.btUpdate));
        btDone.setOnClickListener(this);

        Button btCancel = (Button) findViewById(R.id.btCancel);
        btCancel.setOnClickListener(this);

        // Only builds the logout dialog and wires its buttons. Nothing here shows it.
        showLogoutDialog();


        // The client is built only when location services are available. onStart builds it later
        // if needed, and onStop disconnects any connected client.
        if(UtilHelper.isLocationServicesAvailable(this)){
            buildGoogleApiClient();
        }

        // Initial state: the data-entry panel is visible and the picking controls are hidden.
        // llSelectTree swaps this state, and rlSave swaps it back.
        rlDataEntryPanel.setVisibility(View.VISIBLE);
        _ivPointer.setVisibility(View.GONE);
        _llCoordinatesSave.setVisibility(View.GONE);
        _btCurrentLocation.setVisibility(View.GONE);




    }

    /**
     * Linear scan that selects the first country whose ID matches. For IDs [5, 9, 12] and
     * countryID 9 it selects index 1. With no match the selection is left unchanged.
     */
    private void setCountry(Spinner spinner,int countryID) {

        for(int i=0; i<_lsCountry.size(); i++){
            if(_lsCountry.get(i).CountryID == countryID){
                int index = i;
                spinner.setSelection(index);
                break;
            }
        }
    }
    /**
     * Same scan over _lsCity. With no matching city the spinner keeps its current selection.
     */
    private void selectCity(Spinner spinner,int cityID) {

        for(int i=0; i<_lsCity.size(); i++){
            if(_lsCity.get(i).CityID == cityID){
                spinner.setSelection(i);
                break;
            }
        }
    }
    /**
     * Last known location as strings, set in onConnected. They stay empty until a location is
     * read, and the current-location handler uses that empty state to choose between moving the
     * camera and connecting.
     */
    protected String mLatitudeLabel = "", mLongitudeLabel ="";
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Limits onConnectionFailed to one reconnect attempt until the next successful connection.
     */
    private boolean mRetriedAfterFailure = false;
    /**
     * Provides the entry point to Google Play services.
     */
    protected synchronized void buildGoogleApiClient() {
        // Only builds the client. Connecting is left to onStart and to the current-location
        // handler.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    protected void onStart() {
        // This connects before super.onStart when location services are available, building the
        // client first if it was not built yet.
        if(UtilHelper.isLocationServicesAvailable(this)){
            if (mGoogleApiClient == null) {
                buildGoogleApiClient();
            }
            mGoogleApiClient.connect();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        // This disconnects only a connected client.
        if(mGoogleApiClient != null){
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
        super.onStop();
    }

    /**
     * Represents a geographical location.
     */
    protected Location mLastLocation;

    /**
     * One dispatcher for every registered view, chosen by view ID. Drawer cases close the drawer
     * first, and most of them then start another activity and finish this one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSelectTree:
                // Looks up the same ivHeader view as the field of that name. It is final so the
                // rlSave listener below can capture it.
                final RelativeLayout rlDataEntryPanel = (RelativeLayout) findViewById(R.id.ivHeader);

                if ( rlDataEntryPanel != null ) {
                    rlDataEntryPanel.setVisibility(View.GONE);
                    _ivPointer.setVisibility(View.VISIBLE) ;
                    _llCoordinatesSave.setVisibility(View.VISIBLE) ;
                    _btCurrentLocation.setVisibility(View.VISIBLE);
                    // Removes the farm marker, leaving the centred pointer overlay as the only
                    // location indicator while picking.
                    mMap.clear();

                    // The save listener is set again on each entry into picking mode, replacing
                    // the earlier one.
                    RelativeLayout rlSave = (RelativeLayout) findViewById(R.id.rlSave);
                    if ( rlSave != null ) {
                        rlSave.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {


                                rlDataEntryPanel.setVisibility(View.VISIBLE);
                                _ivPointer.setVisibility(View.GONE);
                                _llCoordinatesSave.setVisibility(View.GONE);
                                _btCurrentLocation.setVisibility(View.GONE);

                                // The text fields equal the camera target unless the user typed
                                // into them after the last camera move.
                                String newLat = etLat.getText().toString().trim();
                                String newLong= etLong.getText().toString().trim();

                                LatLng newManuaLocation;
                                try {
                                    // If either field is not a number, a validation dialog is
                                    // shown and nothing is placed. The panels have already been
                                    // switched back by then.
                                    newManuaLocation = new LatLng(Double.parseDouble(newLat),Double.parseDouble(newLong));
                                } catch (NumberFormatException e) {
                                    GenericDialogHelper.oneButtonDialog(UpdateFarm.this,getResources().getString(R.string.validation),getResources().getString(R.string.all_fields_error));
                                    return;
                                }
                                // Places the pointer marker at the parsed coordinates.
                                mMap.addMarker(new MarkerOptions().position(newManuaLocation))
                                        .setIcon(BitmapDescriptorFactory
                                                .fromResource(R.drawable.ic_pointer));
                                // The camera stays centred on the marker: onCameraChange copies the
                                // camera target into the coordinates that btAdd sends.
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(newManuaLocation));
                            }
                        });
                    }
                }
                break;
            case R.id.btAdd:
                try{
                    // Requires a trimmed name of at least 3 characters and non-empty coordinate
                    // fields. For example, "Ab " trims to "Ab" (length 2) and gets the all-fields
                    // error.
                    if(_etFarmName.getText().toString().trim().length() >=3 &&
                            etLat.getText().toString().trim().length() > 0 &&
                            etLong.getText().toString().trim().length() >0){
                        // A city must be chosen; _cityID is 0 when the selected country has no
                        // cities.
                        if(_cityID > 0){
                            String id = getIntent().getExtras().getString(RestKeys.FIELD_FARM_ID);
                            // The farm ID is read again from the intent. The name goes out as both
                            // language names, and the coordinates come from the camera-tracked
                            // doubles, for example 24.5 becomes "24.5".
                            updateFarm(id,_etFarmName.getText().toString().trim(),_etFarmName.getText().toString().trim(),String.valueOf(latitiude),String.valueOf(longitude),String.valueOf(_cityID),String.valueOf(_countryID));
                        }else{
                            showPrompt(getResources().getString(R.string.select_city),getResources().getString(R.string.validation));
                        }
                    }else{
                        GenericDialogHelper.oneButtonDialog(this,getResources().getString(R.string.validation),getResources().getString(R.string.all_fields_error));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.rlCancel:
                onBackPressed();
                break;
            case R.id.btCancel:
                onBackPressed();
                break;
            case R.id.btCurrentLoc:
                if(UtilHelper.isLocationServicesAvailable(this)){
                    // Each tap disconnects the previous client and builds a new one that replaces
                    // mGoogleApiClient. The connect() calls below, and the disconnect in onStop,
                    // act on this new instance.
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.disconnect();
                    }
                    buildGoogleApiClient();

                    // On Marshmallow and later, runtime permissions are requested first, and the
                    // callbacks do the work. Earlier versions grant permissions at install and go
                    // straight to the same logic.
                    if (UtilHelper.isMarshmallow()) {
                        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
                            @Override
                            public void onGranted() {

                                // With a known last location the camera jumps there and then
                                // animates to zoom 19, facing north with no tilt. Otherwise it
                                // connects, and onConnected only stores the location, so the
                                // camera moves on a later tap.
                                if(mLatitudeLabel != null  && !mLatitudeLabel.equals("")){
                                    LatLng markerPositionDefault = new LatLng(Double.parseDouble(mLatitudeLabel),Double.parseDouble(mLongitudeLabel));
                                    mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(markerPositionDefault)
                                            .zoom(19)
                                            .bearing(0)
                                            .tilt(0)
                                            .build();
                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                                }else{

                                    mGoogleApiClient.connect();
                                }
                            }

                            @Override
                            public void onDenied(String permission) {
                                // A denial disconnects the client just built.
                                mGoogleApiClient.disconnect();
                            }
                        });
                    } else {

                        // Same choice as the granted branch: move to the stored location, or
                        // connect to obtain one.
                        if (mLatitudeLabel != null && !mLatitudeLabel.equals("")) {
                            LatLng markerPositionDefault = new LatLng(Double.parseDouble(mLatitudeLabel), Double.parseDouble(mLongitudeLabel));
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));
                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(markerPositionDefault)
                                    .zoom(19)
                                    .bearing(0)
                                    .tilt(0)
                                    .build();
                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        } else {
                            mGoogleApiClient.connect();
                        }
                    }

                }else{
                    GenericDialogHelper.oneButtonDialog(this,getResources().getString(R.string.location),getResources().getString(R.string.enable_location));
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
                // Checks the trees of the farm stored in preferences, not of the farm being
                // edited. With trees present, checkTreeTaskSize decides between ConfigureTask
                // (true) and CareSchedule.
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                if(lsTreesInFarm.size() > 0){
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if (isEmpty) {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                    break;
                }else{
                    // With no trees, an error dialog is shown. The drawer is already closed and
                    // this screen stays open.
                    GenericDialogHelper.oneButtonDialog(this,getResources().getString(R.string.validation),getResources().getString(R.string.error_no_tree));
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
                // Logout goes through GenericDialogHelper, not the _dialogLgout built in onCreate.
                GenericDialogHelper.logoutDialog(this);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Reads the launching intent's extras directly. When NO_FARM is true this screen just
        // finishes; otherwise FarmsLand is started first.
        if(getIntent().getExtras().getBoolean("NO_FARM")){
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
        }else{
            startActivity(new Intent(getApplicationContext(), FarmsLand.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Satellite imagery is used for the farm map.
        mMap = googleMap;

        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        // The current-location button is looked up again and wired here, so it responds only after
        // the map is ready.
        _btCurrentLocation = (Button)findViewById(R.id.btCurrentLoc) ;

        if ( _btCurrentLocation != null ) {
            _btCurrentLocation.setOnClickListener(this);
        }


        // The farm is read again from the database into a local variable that shadows the field.
        String id = getIntent().getExtras().getString(RestKeys.FIELD_FARM_ID);
        LatLng markerPositionDefault = null;

        try {
            Farms objFarms = _dHelper.getFarmByID(Integer.parseInt(id));
             // Lat and Long are stored as strings. A parse failure skips to the catch, so no
             // marker is added and markerPositionDefault stays null.
             markerPositionDefault = new LatLng(Double.parseDouble(objFarms.Lat),Double.parseDouble(objFarms.Long));
            mMap.addMarker(new MarkerOptions().position(markerPositionDefault))
                    .setIcon(BitmapDescriptorFactory
                            .fromResource(R.drawable.ic_pointer));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));

            // For example, a farm drawn at screen point (540, 960) gives a new target at (540,
            // 460), converted back to coordinates.
            Point mappoint = mMap.getProjection().toScreenLocation(new LatLng(Double.parseDouble(objFarms.Lat),Double.parseDouble(objFarms.Long)));
            // This shifts the camera 500 pixels up, so the marker shows below the centre of the
            // map rather than on it.
            mappoint.set(mappoint.x, mappoint.y - 500);
            mMap.animateCamera(CameraUpdateFactory.newLatLng(mMap.getProjection().fromScreenLocation(mappoint)));
        }catch (Exception e){
            e.printStackTrace();
        }

        // A second animation is started straight after the offset one, centring the farm at zoom
        // 17.
        if (markerPositionDefault != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(markerPositionDefault)      // Sets the center of the map to the farm location
                    .zoom(17)                   // Sets the zoom
                    .bearing(0)                // Sets the orientation of the camera to north
                    .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                    .build();                   // Creates a CameraPosition from the builder

            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
        // code to get the exact location of user pointer....

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition position) {
                // Runs on every camera change, including the animations started above, so the
                // fields and the doubles always hold the current camera centre.
                latitiude = position.target.latitude;
                longitude = position.target.longitude;

                etLat.setText(String.valueOf(position.target.latitude));
                etLong.setText(String.valueOf(position.target.longitude));

            }
        });

    }

    /**
     * Uses the confirm layout with the title "Logout". Yes dismisses, clears remember-me, opens
     * Login and finishes; No only dismisses.
     */
    private void showLogoutDialog() {
        _dialogLgout = new Dialog(this);
        _dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogLgout.setContentView(R.layout.dialog_del_confirm);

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
                new DatabaseHelper(UpdateFarm.this);
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }


    /**
     * Sends the update through WsInvokerSingleton and hides the please-wait dialog on both success
     * and error. With a positive status it stores SyncTime, writes the same values into the local
     * farm row and shows the server's message in the current language. With a negative status it
     * shows the server's title and message, and any JSON error goes to DiagnosticHelper.
     */
    private void updateFarm(final String farmID,String FarmNameEN,String FarmNameAR, String Lat, String Longitude, String CityID, String CountryID) {
        WsInvokerSingleton.getInstance().updateFarm(this,farmID, FarmNameEN, FarmNameAR, Lat, Longitude, CityID, CountryID, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("UPDATE", result.toString());
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                try {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        _objPrefs.setFarmSyncTime(result.getString("SyncTime"));
                        // The local row changes only after the server accepts, so the local and
                        // server data change together.
                        _dHelper.updateFarm(farmID, FarmNameEN, FarmNameAR,  Lat, Longitude,  CityID,  CountryID);

                        if(_objPrefs.getIsEnglishSelected()){
                            showSuccessDialog(result.getString(RestKeys.RES_TITLE_EN),result.getString(RestKeys.RES_MSG_EN));
                        }else{
                            showSuccessDialog(result.getString(RestKeys.RES_TITLE_AR),result.getString(RestKeys.RES_MSG_AR));
                        }

                    } else {
                        if(_objPrefs.getIsEnglishSelected()){
                            GenericDialogHelper.oneButtonDialog(UpdateFarm.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                        }else{
                            GenericDialogHelper.oneButtonDialog(UpdateFarm.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                        }
                    }
                } catch (Exception ex) {
                    DiagnosticHelper.writeException(ex);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
                // show error msg
                Toast.makeText(getApplicationContext(), "Problem fetching data", Toast.LENGTH_SHORT).show();
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // A successful connection re-arms the single retry in onConnectionFailed.
        mRetriedAfterFailure = false;

        // Either fine or coarse permission is enough. A null last location leaves the stored
        // labels as they were.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            if (mLastLocation != null) {
                mLatitudeLabel = String.valueOf(mLastLocation.getLatitude());
                mLongitudeLabel = String.valueOf(mLastLocation.getLongitude());
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects whenever the connection is suspended.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // This reconnects once after a failed connection attempt; a connection resets that.
        if (!mRetriedAfterFailure) {
            mRetriedAfterFailure = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * Renders country names in the current language. Rows read the outer _lsCountry by position,
     * which is the same list the adapter is built with in onCreate.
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

        /**
         * Count and items come from the list passed to the constructor.
         */
        public int getCount() {
            return values.size();
        }

        public Country getItem(int position) {
            return values.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        // This is for the "passive" state of the spinner
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each call, and convertView is not reused.
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCountry.get(position).CountryNameEN);
            } else {
                label.setText(_lsCountry.get(position).CountryNameAR);
            }
            label.setTextColor(Color.BLACK);

            return view;
        }

        // And here is when the "chooser" is popped up
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);

            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCountry.get(position).CountryNameEN);
            } else {
                label.setText(_lsCountry.get(position).CountryNameAR);
            }
            label.setTextColor(Color.BLACK);

            return view;
        }
    }

    /**
     * Renders city names in the current language from the outer _lsCity. A new adapter is built
     * whenever _lsCity is replaced, so both stay the same list.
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

        public int getCount() {
            return values.size();
        }

        public City getItem(int position) {
            return values.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        // This is for the "passive" state of the spinner
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row each time and labels it from _lsCity at this position.
            View view = inflator.inflate(R.layout.spinner_item, null);

            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCity.get(position).CityNameEN);
            } else {
                label.setText(_lsCity.get(position).CityNameAR);
            }
            label.setTextColor(Color.BLACK);

            return view;
        }

        // And here is when the "chooser" is popped up
        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = inflator.inflate(R.layout.spinner_item, null);

            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected()) {
                label.setText(_lsCity.get(position).CityNameEN);
            } else {
                label.setText(_lsCity.get(position).CityNameAR);
            }
            label.setTextColor(Color.BLACK);

            return view;
        }
    }
    /**
     * Reuses the confirm layout with its Yes row hidden and No relabelled as dismiss. Dismissing
     * opens FarmsLand and finishes this screen.
     */
    private void showSuccessDialog(String title,String message) {
        dialogSuccess = new Dialog(this);
        dialogSuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSuccess.setContentView(R.layout.dialog_del_confirm);
        TextView tvtitle = (TextView) dialogSuccess.findViewById(R.id.tvtitle);
        tvtitle.setText(title);
        TextView tvMsg = (TextView) dialogSuccess.findViewById(R.id.tvMsg);
        tvMsg.setText(message);

        RelativeLayout rlYes = (RelativeLayout) dialogSuccess.findViewById(R.id.rlYes);
        rlYes.setVisibility(View.GONE);
        Button btNo = (Button) dialogSuccess.findViewById(R.id.btNo);
        btNo.setText(getResources().getString(R.string.dismiss));
        btNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogSuccess.dismiss();
                startActivity(new Intent(getApplicationContext(), FarmsLand.class));
                finish();
            }
        });
        dialogSuccess.show();
    }
    /**
     * Parameters come in (msg, title) order, the reverse of showSuccessDialog. The city check
     * passes select_city as the message and validation as the title. Dismissing only closes the
     * dialog.
     */
    private void showPrompt(String msg,String title) {
        dialogSuccess = new Dialog(this);
        dialogSuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSuccess.setContentView(R.layout.dialog_del_confirm);
        TextView tvtitle = (TextView) dialogSuccess.findViewById(R.id.tvtitle);
        tvtitle.setText(title);
        TextView tvMsg = (TextView) dialogSuccess.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);

        RelativeLayout rlYes = (RelativeLayout) dialogSuccess.findViewById(R.id.rlYes);
        rlYes.setVisibility(View.GONE);
        Button btNo = (Button) dialogSuccess.findViewById(R.id.btNo);
        btNo.setText(getResources().getString(R.string.dismiss));
        btNo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogSuccess.dismiss();
            }
        });
        dialogSuccess.show();
    }

}
