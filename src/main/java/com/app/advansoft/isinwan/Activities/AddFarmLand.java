/*
 * Registers a new farm: the user picks a point on a satellite map or types coordinates, enters a
 * name, chooses a country and city, and the farm is sent to a web service. onCreate attaches the
 * layout inside a side drawer whose side follows the selected language, fills the country spinner
 * from the local database and starts a location client. onMapReady then opens picking mode, where
 * every camera move is copied into the latitude and longitude fields, and a save tap drops a
 * marker and sets _blSaveNewLocation. The add button needs a name, that flag and a country ID
 * above zero. After a successful addFarm call, callGetFarms reloads the farms, makes the first
 * stored farm the selected one and opens the farm list. A true NO_FARM intent extra hides the back
 * and menu icons, blocks leaving through back, and marks the add as the user's first farm.
 */
package com.app.advansoft.isinwan.Activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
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
 * Serves as the map-ready callback, the click listener for the form and every drawer entry, and
 * the location client's connection callbacks, so the flows below meet in the fields this class
 * shares.
 */
public class AddFarmLand extends AppCompatActivity implements OnMapReadyCallback,View.OnClickListener, GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener
{
    private ISinwanPrefs _objPrefs;
    /**
     * Set from the country spinner's selection and 0 until a selection arrives; btAdd refuses to
     * submit while it is not above zero.
     */
    private int _countryID = 0;
    /**
     * Taken from the city spinner and sent with the farm as a string; it is reset to 0 when the
     * chosen country has no cities, and that 0 is still sent.
     */
    private int _cityID = 0;
    /**
     * These fields are overwritten on every camera move by the listener set in onMapReady, but the
     * user can also type in them; btAdd and the picking-mode save listener parse their text.
     */
    private EditText etLat,etLong;
    private Toolbar _toolBar;
    private Spinner _spCity, _spCountry;
    private List<Country> _lsCountry;
    private List<City> _lsCity;
    /**
     * This row and _ivPointer are visible only in picking mode, which onMapReady and the
     * llSelectTree tap open and either save listener closes.
     */
    private LinearLayout _llCoordinatesSave;
    private ImageView _ivPointer;
    /**
     * Set by either save listener and required by btAdd; once true it stays true for the life of
     * the activity, even when picking mode is reopened.
     */
    private boolean _blSaveNewLocation = false;
    private boolean _blLocationSet = false;
    /**
     * The latest camera target, written by the camera listener; the save listener set in
     * onMapReady places its marker here rather than reading the text fields.
     */
    private double _latitiude = 0, _longitude = 0;
    private RelativeLayout rlDataEntryPanel, rlSave;
    /**
     * Assigned in onMapReady, so it holds null until the map is ready; later code that shows or
     * hides it runs after that point.
     */
    private Button _btCurrentLocation;
    private EditText _etFarmName;

    //Location Services
    protected GoogleApiClient mGoogleApiClient;
    /**
     * Allows one reconnect after a failed connection; onConnected clears it so that a later
     * failure gets its own retry.
     */
    private boolean mRetriedAfterFailure = false;
    /**
     * The last fix from onConnected; onMapReady reads it when the fix arrived before the map did.
     */
    protected Location mLastLocation;
    /**
     * String forms of the last fix; an empty label means no fix yet, and the current-location
     * button parses these instead of asking the client again.
     */
    protected String mLatitudeLabel = "", mLongitudeLabel = "";

    /**
     * Assigned only on the first onMapReady call, and used by all the marker and camera code.
     */
    private GoogleMap mMap;
    /**
     * The drawer wraps the activity content, so the side-menu rows are looked up through it rather
     * than through the activity.
     */
    private MenuDrawer _rightMenu;
    private DatabaseHelper _dHelper;
    /**
     * _dialogLgout is built and wired once by showLogoutDialog during onCreate.
     */
    private Dialog dialogSuccess, _dialogLgout;
    /**
     * True when NO_FARM is set; a successful addFarm then also writes the chosen coordinates into
     * the TempPrefs preferences file.
     */
    boolean _blFirstTimeAddFarm = false;


    /**
     * Order matters here: preferences and language first, then the drawer and content view, then
     * view lookups, then spinner data and the location client, and last the prompt dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Both helpers must exist before the language check and the country list below use them.
        _objPrefs = ISinwanPrefs.getInstance(this);
        _dHelper=new DatabaseHelper(this);

        //GENERAL UTIL - STARTS

        if (_objPrefs.getIsEnglishSelected())
        {
            // Applied before the drawer and content view are attached below, so the layout is
            // built after the language switch.
            UtilHelper.setLanguage("en", this);
        }
        else
        {
            UtilHelper.setLanguage("ar", this);
        }

        if (!_objPrefs.getIsEnglishSelected())
        {
            // For Arabic the drawer sits on the left and for English on the right; both branches
            // set the same content and menu layouts, and with TOUCH_MODE_NONE the drawer opens
            // only through openMenu on the bell icon.
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_addfarm);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }
        else
        {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_addfarm);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        // Needs the content view set above; getMapAsync later calls onMapReady, which is where
        // mMap and the current-location button come from.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // Reports the screen as the heading string plus " - Android", tags it with the user ID,
        // and sends one screen view and one "User Sign In" event on every creation.
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.headindAddFarm) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        // The notification count lives in the drawer layout; only when it is found does the bell
        // switch to the notify icon for a count above zero and show that count.
        TextView tvCountNotifications = (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);
        if (tvCountNotifications != null)
        {
            ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
            if (_objPrefs.getNotificationsCount() > 0)
            {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            }
            else
            {
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
            }
        }

        // The toolbar shows the farm currently selected in preferences, which callGetFarms
        // replaces after a successful add.
        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setText(_objPrefs.getSelectedFarmName());

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.headindAddFarm));

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // Reads NO_FARM from the launching intent's extras, so the intent must carry an extras
        // bundle; onBackPressed reads the same flag.
        if (getIntent().getExtras().getBoolean("NO_FARM"))
        {
            ivBack.setVisibility(View.GONE);
        }
        else
        {
            ivBack.setVisibility(View.VISIBLE);
            // The chevron points with the reading direction: left for English, right for Arabic.
            if (_objPrefs.getIsEnglishSelected())
            {
                ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                        .iconTextRes(R.string.mdi_chevron_left)
                        .iconColorRes(R.color.txt_green)
                        .iconSizeRes(R.dimen.ab_icon_size_med)
                        .iconFont("fonts/materialdesignicons-webfont.ttf")
                        .build());
            }
            else
            {
                ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                        .iconTextRes(R.string.mdi_chevron_right)
                        .iconColorRes(R.color.txt_green)
                        .iconSizeRes(R.dimen.ab_icon_size_med)
                        .iconFont("fonts/materialdesignicons-webfont.ttf")
                        .build());
            }
        }

        // The back icon goes through onBackPressed so the NO_FARM rule applies to it as well.
        ivBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        // Under NO_FARM the bell is hidden, which also leaves the drawer with no way to open;
        // otherwise a tap opens it.
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        if (getIntent().getExtras().getBoolean("NO_FARM"))
        {
            ivMenu.setVisibility(View.GONE);
            _blFirstTimeAddFarm=true;
        }
        else
        {
            _blFirstTimeAddFarm=false;
            ivMenu.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    _rightMenu.openMenu();
                }
            });
        }

        // The panel with id ivHeader is the data entry panel, hidden while the user picks a
        // location.
        rlDataEntryPanel = (RelativeLayout) findViewById(R.id.ivHeader);

        RelativeLayout rlAdd = (RelativeLayout) findViewById(R.id.rlAdd);
        rlAdd.setOnClickListener(this);

        RelativeLayout rlCancel = (RelativeLayout) findViewById(R.id.rlCancel);
        rlCancel.setOnClickListener(this);

        LinearLayout llSelectTree = (LinearLayout) findViewById(R.id.llSelectTree);
        llSelectTree.setOnClickListener(this);

        _spCountry = (Spinner) findViewById(R.id.spCountry);
        _spCity = (Spinner) findViewById(R.id.spCity);
        etLat = (EditText) findViewById(R.id.etLat);
        etLong = (EditText) findViewById(R.id.etLong);
        _llCoordinatesSave = (LinearLayout) findViewById(R.id.llCoordinatesSave);
        _ivPointer = (ImageView) findViewById(R.id.ivPointer);
        _etFarmName=(EditText)findViewById(R.id.etFarmName);

        // The stored group ID must be an integer string; parseInt throws NumberFormatException
        // here otherwise.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

        //GENERAL UTIL - ENDS
        RelativeLayout rlSignout = (RelativeLayout) _rightMenu.findViewById(R.id.rlSignout);
        // Every drawer row uses this activity as its listener, so onClick tells them apart by view
        // id.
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

        // For group 3 the users row and the tv7 and tv8 text views are hidden; the reports row is
        // hidden for the same group further down.
        if (groupId == 3)
        {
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
        {
            rlReports.setVisibility(View.GONE);
        }

        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        ImageView ivInfo = (ImageView) findViewById(R.id.ivInfo);
        if (ivInfo != null)
        {
            ivInfo.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_information_outline)
                    .iconColorRes(R.color.white)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }

        // Countries come from the local database; both adapters draw position 0 in a lighter color
        // than the other rows.
        _lsCountry = _dHelper.getAllCountry();
        CountryAdapter adpCountry = new CountryAdapter(this, R.layout.spinner_item, _lsCountry);
        _spCountry.setAdapter(adpCountry);
        adpCountry.notifyDataSetChanged();

        // Each country pick reloads that country's cities and builds a new city adapter and
        // listener, so the city spinner always lists the current country's cities.
        _spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
            {
                // The spinner position indexes _lsCountry directly, because the adapter reads the
                // same list.
                _countryID = _lsCountry.get(position).CountryID;
                _spCountry.setSelection(position);

                // _lsCity is replaced on every country pick; the city adapter's labels read this
                // field, which matches the list that adapter was built with.
                _lsCity = _dHelper.getAllCity(_countryID);
                if (_lsCity.size() > 0)
                {
                    CityAdapter adpCountry = new CityAdapter(AddFarmLand.this, R.layout.spinner_item, _lsCity);
                    _spCity.setAdapter(adpCountry);
                    adpCountry.notifyDataSetChanged();

                    _spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                    {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id)
                        {
                            _cityID = _lsCity.get(position).CityID;
                            _spCity.setSelection(position);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent)
                        {
                            // With nothing selected the first city is used, which relies on the
                            // list being non-empty; this branch is reached only when it had at
                            // least one city.
                            _cityID = _lsCity.get(0).CityID;
                        }
                    });
                }
                else
                {
                    // For a country without cities the city spinner is cleared and _cityID is
                    // reset to 0.
                    _spCity.setAdapter(null);
                    _cityID = 0;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
                // Falls back to the first country; on an empty country list get(0) throws
                // IndexOutOfBoundsException.
                _countryID = _lsCountry.get(0).CountryID;
            }
        });

        TextView tvSelect = (TextView) findViewById(R.id.tvSelect);
        tvSelect.setText(getResources().getString(R.string.farm_location));

        // The form's add and cancel buttons share onClick with the drawer rows.
        Button btDone = (Button) findViewById(R.id.btAdd);
        btDone.setOnClickListener(this);

        Button btCancel = (Button) findViewById(R.id.btCancel);
        btCancel.setOnClickListener(this);

        // Builds and wires the logout dialog now without showing it.
        showLogoutDialog();

        // mGoogleApiClient exists only if location services were available at this point. onStart
        // builds it later if it is still missing.
        if (UtilHelper.isLocationServicesAvailable(AddFarmLand.this))
        {
            buildGoogleApiClient();
        }

        // Shown on every creation, with an empty title, before the user starts picking a location.
        GenericDialogHelper.oneButtonDialog(AddFarmLand.this, "", getResources().getString(R.string.add_farm_prompt));
    }

    /**
     * Each call replaces mGoogleApiClient with a new client that reports to this activity and
     * starts connecting; the result arrives later in onConnected or onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient()
    {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();

        mGoogleApiClient.connect();
    }

    /**
     * Reconnects the existing client, or builds one if location services were off during onCreate
     * and have since come on.
     */
    @Override
    protected void onStart()
    {
        if (UtilHelper.isLocationServicesAvailable(AddFarmLand.this))
        {
            // Connect the client.
            if (mGoogleApiClient == null)
            {
                buildGoogleApiClient();
            }
            else
            {
                mGoogleApiClient.connect();
            }
        }

        super.onStart();
    }

    /**
     * Disconnects only a client that is connected; with location services off at this moment, the
     * client is left as it is.
     */
    @Override
    protected void onStop()
    {
        // Disconnect the client.
        if (UtilHelper.isLocationServicesAvailable(AddFarmLand.this))
        {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            {
                mGoogleApiClient.disconnect();
            }
        }
        super.onStop();
    }

    /**
     * Drawer rows open their screen with a slide animation and finish this activity; the form
     * buttons validate, submit or go back.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Reopens picking mode: the form panel hides, the pointer, coordinate row and
            // current-location button return, and mMap.clear removes the earlier marker.
            case R.id.llSelectTree:

                final RelativeLayout rlDataEntryPanel = (RelativeLayout) findViewById(R.id.ivHeader);
                if (rlDataEntryPanel != null)
                {
                    rlDataEntryPanel.setVisibility(View.GONE);
                    _ivPointer.setVisibility(View.VISIBLE);
                    _llCoordinatesSave.setVisibility(View.VISIBLE);
                    _btCurrentLocation.setVisibility(View.VISIBLE);

                    mMap.clear();
                    // Replaces the save listener set in onMapReady, so from this point on saving
                    // reads the text fields; the camera listener keeps writing them, so they hold
                    // the camera target unless they were edited after the last move.
                    final RelativeLayout rlSave = (RelativeLayout) findViewById(R.id.rlSave);
                    if (rlSave != null)
                    {
                        rlSave.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                String newLat = etLat.getText().toString().trim();
                                String newLong = etLong.getText().toString().trim();
                                // Both fields must hold numbers here. On empty or non-numeric text
                                // a message is shown and picking mode stays open. This path takes
                                // the typed coordinates, while the listener set in onMapReady
                                // takes the camera target.
                                LatLng newManuaLocation;
                                try
                                {
                                    newManuaLocation = new LatLng(Double.parseDouble(newLat), Double.parseDouble(newLong));
                                }
                                catch (NumberFormatException e)
                                {
                                    GenericDialogHelper.oneButtonDialog(AddFarmLand.this, getResources().getString(R.string.headindAddFarm), getResources().getString(R.string.select_farm_location));
                                    return;
                                }

                                // Once both values parse, picking mode closes, a marker is placed
                                // at the typed point, the camera jumps there and the location
                                // counts as chosen.
                                rlDataEntryPanel.setVisibility(View.VISIBLE);
                                _ivPointer.setVisibility(View.GONE);
                                _llCoordinatesSave.setVisibility(View.GONE);
                                _btCurrentLocation.setVisibility(View.GONE);

                                mMap.addMarker((new MarkerOptions().position(newManuaLocation)))
                                        .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer));
                                mMap.moveCamera(CameraUpdateFactory.newLatLng(newManuaLocation));
                                _blSaveNewLocation = true;
                            }
                        });
                    }
                }
                break;

            // Checks run in this order: non-empty name, both coordinates parse, a location was
            // saved, a country was chosen, and the network is up; each failure shows its own
            // dialog.
            case R.id.btAdd:

                try
                {
                    if (_etFarmName.getText().toString().trim().length()>0)
                    {
                        // Parsing happens before the saved-location check, so empty or non-numeric
                        // fields throw here and reach the catch, which shows the select-location
                        // message.
                        double newLat = Double.parseDouble(etLat.getText().toString().trim());
                        double newLong = Double.parseDouble(etLong.getText().toString().trim());
                        // Each coordinate goes through UtilHelper.roundNumber with 5 before it is
                        // turned into the strings that are sent.
                        newLat = UtilHelper.roundNumber(newLat, 5);
                        newLong = UtilHelper.roundNumber(newLong, 5);
                        LatLng newManuaLocation = new LatLng(newLat, newLong);

                        if (_blSaveNewLocation)
                        {
                            if (_countryID > 0)
                            {
                                if (UtilHelper.isNetworkConnected(this))
                                {
                                    // The trimmed farm name is sent as both the English and the
                                    // Arabic name; the city ID can be 0 when the country has no
                                    // cities.
                                    addFarm(_etFarmName.getText().toString().trim(),_etFarmName.getText().toString().trim(), String.valueOf(newLat), String.valueOf(newLong), String.valueOf(_cityID), String.valueOf(_countryID));
                                }
                                else
                                {
                                    GenericDialogHelper.oneButtonDialog(AddFarmLand.this, getResources().getString(R.string.no_network_title), getResources().getString(R.string.no_network_msg));
                                }
                            }
                            else
                            {
                                GenericDialogHelper.oneButtonDialog(AddFarmLand.this, getResources().getString(R.string.validation), getResources().getString(R.string.select_country));
                            }
                        }
                        else
                        {
                            GenericDialogHelper.oneButtonDialog(AddFarmLand.this, getResources().getString(R.string.headindAddFarm), getResources().getString(R.string.select_farm_location));
                        }
                    }
                    else
                    {
                        GenericDialogHelper.oneButtonDialog(AddFarmLand.this, getResources().getString(R.string.validation), getResources().getString(R.string.enter_farm_name));
                    }
                }
                catch (Exception e1)
                {
                    // Any exception thrown in the block, not only a parse failure, ends here with
                    // the select-location message.
                    e1.printStackTrace();
                    GenericDialogHelper.oneButtonDialog(AddFarmLand.this, getResources().getString(R.string.headindAddFarm), getResources().getString(R.string.select_farm_location));
                }
                break;

            // Both cancel controls go through onBackPressed, so under NO_FARM they show the
            // first-farm message instead of leaving.
            case R.id.rlCancel:
                onBackPressed();
                break;

            case R.id.btCancel:
                onBackPressed();
                break;

            case R.id.btCurrentLoc:

                if (UtilHelper.isLocationServicesAvailable(AddFarmLand.this))
                {
                    // Builds a fresh client on every tap, replacing the one held in
                    // mGoogleApiClient after disconnecting it.
                    if (mGoogleApiClient != null)
                    {
                        mGoogleApiClient.disconnect();
                    }
                    buildGoogleApiClient();
                    // On Marshmallow and later the manifest permissions are requested first
                    // through the Grant library, and the camera code runs only in onGranted;
                    // earlier versions run the same code directly.
                    if (UtilHelper.isMarshmallow())
                    {

                        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(AddFarmLand.this, new PermissionsResultAction()
                        {
                            @Override
                            public void onGranted()
                            {
                                // The labels come from an earlier fix, because the client built
                                // just above is still connecting; when they hold a value the
                                // camera goes there at once.
                                if ((mLatitudeLabel != null) && (!mLatitudeLabel.equals("")))
                                {
                                    // Getting latitude of the current location
                                    double latitude = Double.parseDouble(mLatitudeLabel);
                                    // Getting longitude of the current location
                                    double longitude = Double.parseDouble(mLongitudeLabel);

                                    // Creating a LatLng object for the current location
                                    LatLng markerPositionDefault = new LatLng(latitude, longitude);

                                    // Showing the current location in Google Map
                                    mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));

                                    // After the instant move above, this animates to the same
                                    // point at zoom 19, facing north with no tilt.
                                    CameraPosition cameraPosition = new CameraPosition.Builder()
                                            .target(markerPositionDefault)
                                            .zoom(19)                  // Sets the zoom
                                            .bearing(0)                // Sets the orientation of the camera to north
                                            .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                                            .build();                  // Creates a CameraPosition from the builder

                                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                                }
                                else
                                {
                                    // With no fix yet, connecting again lets onConnected move the
                                    // camera once a location becomes available.
                                    mGoogleApiClient.connect();
                                }
                            }

                            @Override
                            public void onDenied(String permission)
                            {
                                // On denial the new client is disconnected, so no fix is read and
                                // the camera does not move.
                                mGoogleApiClient.disconnect();
                            }
                        });

                    }
                    else
                    {
                        // Before Marshmallow, permissions are granted at install, so the stored
                        // fix is used straight away.
                        if ((mLatitudeLabel != null) && (!mLatitudeLabel.equals("")))
                        {
                            // Getting latitude of the current location
                            double latitude = Double.parseDouble(mLatitudeLabel);
                            // Getting longitude of the current location
                            double longitude = Double.parseDouble(mLongitudeLabel);

                            // Creating a LatLng object for the current location
                            LatLng markerPositionDefault = new LatLng(latitude, longitude);

                            // Showing the current location in Google Map
                            mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));

                            CameraPosition cameraPosition = new CameraPosition.Builder()
                                    .target(markerPositionDefault)
                                    .zoom(19)                  // Sets the zoom
                                    .bearing(0)                // Sets the orientation of the camera to north
                                    .tilt(0)                   // Sets the tilt of the camera to 0 degrees
                                    .build();                  // Creates a CameraPosition from the builder

                            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        }
                        else
                        {
                            // As on the newer path, an empty label means no fix, so the client is
                            // asked to connect and onConnected handles the camera.
                            mGoogleApiClient.connect();
                        }
                    }

                }
                else
                {
                    // Without location services the client is not rebuilt and the user is asked to
                    // enable location.
                    GenericDialogHelper.oneButtonDialog(AddFarmLand.this, getResources().getString(R.string.location), getResources().getString(R.string.enable_location));
                }

                break;

            // Each navigation row closes the drawer, starts its screen, plays the slide animation
            // and finishes this activity so it does not stay on the back stack.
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

                // Care is reachable only when the selected farm has trees; otherwise a dialog is
                // shown and the activity stays open.
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                if (lsTreesInFarm.size() > 0)
                {
                    // When checkTreeTaskSize returns true the task configuration screen opens,
                    // otherwise the care schedule.
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if (isEmpty)
                    {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    }
                    else
                    {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                }
                else
                {
                    GenericDialogHelper.oneButtonDialog(AddFarmLand.this, getResources().getString(R.string.validation), getResources().getString(R.string.error_no_tree));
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

            // Sign-out shows the dialog from GenericDialogHelper.logoutDialog rather than
            // _dialogLgout.
            case R.id.rlSignout:
                _rightMenu.closeMenu();
                GenericDialogHelper.logoutDialog(this);
                break;
        }
    }

    /**
     * Under NO_FARM the user cannot leave this screen by going back; otherwise back always goes to
     * the farm list and not to whichever screen opened this one.
     */
    @Override
    public void onBackPressed()
    {
        if (getIntent().getExtras().getBoolean("NO_FARM"))
        {
            GenericDialogHelper.oneButtonDialog(AddFarmLand.this, getResources().getString(R.string.validation), getResources().getString(R.string.addFirstFarm));
        }
        else
        {
            startActivity(new Intent(getApplicationContext(), FarmsLand.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
            finish();
        }
    }

    /**
     * Runs once the map fragment is ready and always opens picking mode, because the user must
     * choose a location before adding.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // The map is kept from the first call only and is shown as satellite imagery.
        if (mMap == null)
        {
            mMap = googleMap;
            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        }

        // The current-location button is found and wired only here, so its taps can use mMap from
        // the start.
        _btCurrentLocation = (Button) findViewById(R.id.btCurrentLoc);
        if (_btCurrentLocation != null)
        {
            _btCurrentLocation.setOnClickListener(this);
        }

        rlDataEntryPanel.setVisibility(View.GONE);
        _ivPointer.setVisibility(View.VISIBLE);
        _llCoordinatesSave.setVisibility(View.VISIBLE);
        _btCurrentLocation.setVisibility(View.VISIBLE);

        if (UtilHelper.isLocationServicesAvailable(AddFarmLand.this))
        {
            // Covers a fix that onConnected got before the map existed: the camera skipped it
            // then, so it moves here and the labels are filled.
            if (mLastLocation != null)
            {
                mLatitudeLabel = String.valueOf(mLastLocation.getLatitude());
                mLongitudeLabel = String.valueOf(mLastLocation.getLongitude());

                LatLng currentLocation = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(currentLocation)
                        .zoom(19)                  // Sets the zoom
                        .build();                  // Creates a CameraPosition from the builder

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }

        // Every camera change, including the programmatic moves and animations, copies the target
        // into _latitiude, _longitude and both text fields, so manual edits are lost on the next
        // move.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition cameraPosition)
            {
                _latitiude = cameraPosition.target.latitude;
                _longitude = cameraPosition.target.longitude;
                etLat.setText(String.valueOf(cameraPosition.target.latitude));
                etLong.setText(String.valueOf(cameraPosition.target.longitude));
            }
        });

        // The first save listener places the marker at the camera target rather than at the parsed
        // text; an llSelectTree tap later replaces it with one that reads the fields.
        rlSave = (RelativeLayout) findViewById(R.id.rlSave);
        if (rlSave != null)
        {
            rlSave.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Sets both flags, leaves picking mode and drops the pointer-icon marker, but
                    // does not move the camera.
                    _blLocationSet = true;
                    _blSaveNewLocation = true;
                    rlDataEntryPanel.setVisibility(View.VISIBLE);
                    _ivPointer.setVisibility(View.GONE);
                    _llCoordinatesSave.setVisibility(View.GONE);
                    _btCurrentLocation.setVisibility(View.GONE);
                    LatLng newManuaLocation = new LatLng(_latitiude, _longitude);
                    mMap.addMarker((new MarkerOptions().position(newManuaLocation)))
                            .setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer));
                }
            });
        }

    }

    /**
     * Shows the wait dialog and sends the farm; a positive response status leads to callGetFarms,
     * and a negative one shows the server's own title and message.
     */
    private void addFarm(String farmNameEN, String farmNameAR, final String lat, final String longitude, String CityID, String CountryId)
    {
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
        WsInvokerSingleton.getInstance().addFarm(this, farmNameEN, farmNameAR, lat, longitude, CityID, CountryId, new VolleyCallBack()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                // Logs the raw response at error level under the ADD FARM tag.
                Log.e("ADD FARM", result.toString());

                // Hidden before any parsing, so the dialog closes even when reading the response
                // throws.
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                try
                {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus)
                    {
                        // On a first farm the coordinates, a ClassificationID of 0 and an empty
                        // treeName go into the TempPrefs file before the farms are reloaded;
                        // either branch then calls callGetFarms.
                        if (_blFirstTimeAddFarm)
                        {
                            //SAVE LAT-LNG IN PREFERENCES
                            SharedPreferences preferences = getSharedPreferences("TempPrefs", Context.MODE_PRIVATE);
                            // commit writes synchronously, so the values are stored before
                            // callGetFarms starts.
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt("ClassificationID", 0);
                            edit.putString("treeName", "");
                            edit.putString("farmLat", lat);
                            edit.putString("farmLng", longitude);
                            edit.commit();

                            callGetFarms();
                        }
                        else
                        {
                            callGetFarms();
                        }
                    }
                    else
                    {
                        // The failure text is read from the response keys for the user's language;
                        // a missing key throws JSONException into the catch below and no dialog
                        // appears.
                        if (_objPrefs.getIsEnglishSelected())
                        {
                            GenericDialogHelper.oneButtonDialog(AddFarmLand.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                        }
                        else
                        {
                            GenericDialogHelper.oneButtonDialog(AddFarmLand.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                        }
                    }
                }
                catch (Exception e)
                {
                    // Failures while handling the response are recorded only; the user stays on
                    // this screen.
                    DiagnosticHelper.writeException(e);
                }
            }

            @Override
            public void onError(VolleyError volleyError)
            {
                // Hides the wait dialog and tells the user; the user stays on this screen.
                volleyError.printStackTrace();
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                GenericDialogHelper.oneButtonDialog(AddFarmLand.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
            }

        });
    }

    /**
     * Each successful connection clears the retry flag and then tries to read the last known
     * location.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        mRetriedAfterFailure = false;
        // Either the fine or the coarse permission is enough; with neither, no location is read
        // and the camera stays where it is.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            // getLastLocation returns null when the device has no cached fix. The camera then
            // stays where it is, and the labels stay empty. Before the map is ready, onMapReady
            // moves the camera to mLastLocation instead.
            if (mLastLocation != null && mMap != null)
            {
                mLatitudeLabel = String.valueOf(mLastLocation.getLatitude());
                mLongitudeLabel = String.valueOf(mLastLocation.getLongitude());

                LatLng currentLocation = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(currentLocation)
                        .zoom(19)                  // Sets the zoom
                        .build();                  // Creates a CameraPosition from the builder

                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    /**
     * Asks to reconnect straight away each time; this path has no retry limit.
     */
    @Override
    public void onConnectionSuspended(int i)
    {
        mGoogleApiClient.connect();
    }

    /**
     * For example, a first failure sets the flag and reconnects, a second failure does nothing,
     * and a later success clears the flag so the next failure retries again.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult)
    {
        // Retries once after a failure; a connection resets that.
        if (!mRetriedAfterFailure) {
            mRetriedAfterFailure = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * Builds a title-less confirmation dialog from the delete-confirm layout; Yes clears the
     * remember-me preference, opens Login and finishes, while No only dismisses it.
     */
    private void showLogoutDialog()
    {
        _dialogLgout = new Dialog(AddFarmLand.this);
        _dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogLgout.setContentView(R.layout.dialog_del_confirm);

        TextView tvtitle = (TextView) _dialogLgout.findViewById(R.id.tvtitle);
        // The title is a fixed English string, while the message comes from resources.
        tvtitle.setText("Logout");

        TextView tvMsg = (TextView) _dialogLgout.findViewById(R.id.tvMsg);
        tvMsg.setText(getResources().getString(R.string.logoutMsg));

        Button rlYes = (Button) _dialogLgout.findViewById(R.id.btYes);
        Button rlNo = (Button) _dialogLgout.findViewById(R.id.btNo);

        rlNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _dialogLgout.dismiss();
            }
        });

        rlYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                _dialogLgout.dismiss();
                // With remember-me cleared, the user goes to the login screen after this dialog.
                _objPrefs.setRemMe(false);

                new DatabaseHelper(AddFarmLand.this);

                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }

    /**
     * Spinner adapter for cities; the count and items come from the list passed in, while the
     * labels read the outer _lsCity, which is that same list because a new adapter is built
     * whenever _lsCity is replaced.
     */
    public class CityAdapter extends ArrayAdapter<City>
    {
        private Context context;
        private List<City> values;
        LayoutInflater inflator;

        public CityAdapter(Context context, int textViewResourceId, List<City> values)
        {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
            inflator = LayoutInflater.from(context);
        }

        public int getCount()
        {
            return values.size();
        }

        public City getItem(int position)
        {
            return values.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Inflates a fresh view on each call without reusing convertView; the label shows the city
         * name in the user's language.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected())
            {
                label.setText(_lsCity.get(position).CityNameEN);
            }
            else
            {
                label.setText(_lsCity.get(position).CityNameAR);
            }

            // Position 0 is drawn in the lighter color and every other row in black, the same rule
            // getDropDownView ends up applying.
            if (position == 0)
            {
                label.setTextColor(ContextCompat.getColor(AddFarmLand.this, R.color.txt_black_light));
            }
            else
            {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }

        /**
         * The list_gray color set first is always replaced by the position rule below, so
         * drop-down rows end up looking the same as the selected view.
         */
        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setTextColor(ContextCompat.getColor(AddFarmLand.this, R.color.list_gray));

            if (_objPrefs.getIsEnglishSelected())
            {
                label.setText(_lsCity.get(position).CityNameEN);
            }
            else
            {
                label.setText(_lsCity.get(position).CityNameAR);
            }
            if (position == 0)
            {
                label.setTextColor(ContextCompat.getColor(AddFarmLand.this, R.color.txt_black_light));
            }
            else
            {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

    /**
     * Works like CityAdapter for countries, reading labels from the outer _lsCountry list it was
     * built with.
     */
    public class CountryAdapter extends ArrayAdapter<Country>
    {
        private Context context;
        private List<Country> values;
        LayoutInflater inflator;

        public CountryAdapter(Context context, int textViewResourceId, List<Country> values)
        {
            super(context, textViewResourceId, values);
            this.context = context;
            this.values = values;
            inflator = LayoutInflater.from(context);
        }

        public int getCount()
        {
            return values.size();
        }

        public Country getItem(int position)
        {
            return values.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Shows the country name in the user's language, with position 0 in the lighter color and
         * the rest in black.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            if (_objPrefs.getIsEnglishSelected())
            {
                label.setText(_lsCountry.get(position).CountryNameEN);
            }
            else
            {
                label.setText(_lsCountry.get(position).CountryNameAR);
            }

            if (position == 0)
            {
                label.setTextColor(ContextCompat.getColor(AddFarmLand.this, R.color.txt_black_light));
            }
            else
            {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }

        public View getDropDownView(int position, View convertView, ViewGroup parent)
        {
            View view = inflator.inflate(R.layout.spinner_item, null);
            TextView label = (TextView) view.findViewById(R.id.tvName);
            label.setTextColor(ContextCompat.getColor(AddFarmLand.this, R.color.list_gray));

            if (_objPrefs.getIsEnglishSelected())
            {
                label.setText(_lsCountry.get(position).CountryNameEN);
            }
            else
            {
                label.setText(_lsCountry.get(position).CountryNameAR);
            }
            if (position == 0)
            {
                label.setTextColor(ContextCompat.getColor(AddFarmLand.this, R.color.txt_black_light));
            }
            else
            {
                label.setTextColor(Color.BLACK);
            }
            return view;
        }
    }

    /**
     * Reloads the farms after an add; on success the first stored farm becomes the selected farm
     * and the farm list opens, otherwise this screen stays open without a message.
     */
    private void callGetFarms()
    {
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
        WsInvokerSingleton.getInstance().getFarms(this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("FARMS", result.toString());
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                try {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus)
                    {
                        // The SyncTime key must be present; a missing key throws JSONException
                        // into the catch, and no farm gets selected.
                        _objPrefs.setFarmSyncTime(result.getString("SyncTime"));
                        // The response is parsed first, and the farms are then read back from the
                        // local database below; a null result ends the flow silently.
                        Farms farmObj = Farms.parseFromWs(AddFarmLand.this, result);
                        if (farmObj != null)
                        {
                            // The first row of the local farm list is selected, not necessarily
                            // the farm just added; with no rows nothing happens.
                            List<Farms> lsFarms = _dHelper.getAllFarms();
                            if (lsFarms.size() > 0)
                            {
                                String selectedFarmName, farmId;
                                // The stored farm name follows the user's language, and the farm
                                // ID is stored as a string.
                                if (_objPrefs.getIsEnglishSelected())
                                {
                                    selectedFarmName = lsFarms.get(0).FarmNameEN;
                                }
                                else
                                {
                                    selectedFarmName = lsFarms.get(0).FarmNameAR;
                                }
                                farmId = String.valueOf(lsFarms.get(0).FarmID);
                                _objPrefs.setSelectedFarmName(selectedFarmName);
                                _objPrefs.setFarmID(String.valueOf(farmId));
                                // The saved farm and class ID selections are reset to empty
                                // strings.
                                _objPrefs.setSelectedFarmIds("");
                                _objPrefs.setSelectedClassIds("");
                                startActivity(new Intent(getApplicationContext(), FarmsLand.class));
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                finish();
                            }
                        }
                    }
                } catch (Exception e) {
                    DiagnosticHelper.writeException(e);
                }
            }
            // On a network error the activity stays open and no message is shown to the user.
            @Override
            public void onError(VolleyError volleyError) {
				// Logged, and the wait dialog shown above is hidden.
				DiagnosticHelper.writeException(volleyError);
				PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }
}
