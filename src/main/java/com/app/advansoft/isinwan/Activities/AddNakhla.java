/*
 * Runs a screen where the user taps one or more points on a satellite map of the selected farm to
 * place new trees, fills in one shared set of attributes (type, productive state or production
 * date, age, timing, soil, irrigation), and submits one record per placed point to the web service
 * as a single JSON array. onMapReady centres the map on the farm, draws the farm's stored trees as
 * small circles and opens in placement mode, where onMapClick adds draggable markers up to a limit
 * read from preferences. Pressing the save panel locks the map and shows the entry panel. The Add
 * button runs a fixed chain of checks before addNakhla builds and sends the batch. On success,
 * callGetTrees reloads the local tree table and addMoreTreeDialog offers to start another round or
 * leave. Spinner listeners, the toggle and the date picker write into fields that the Add handler
 * reads, and blDoNotAddMore and _blLocationSet switch the screen between placement mode and entry
 * mode.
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
import android.widget.ToggleButton;

import com.android.datetimepicker.date.DatePickerDialog;
import com.android.volley.VolleyError;
import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.FinalAddedNakhla;
import com.app.advansoft.isinwan.Models.IrrigationType;
import com.app.advansoft.isinwan.Models.ObjTreeToSend;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DateFormat;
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
 * The activity is itself the listener for map readiness, date picks, view clicks, location-client
 * callbacks and map taps, so each of those callbacks runs on this instance and reads and writes
 * the same fields.
 */
public class AddNakhla extends AppCompatActivity implements OnMapReadyCallback, DatePickerDialog.OnDateSetListener, View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMapClickListener {

	/**
	 * Stays null when location services were unavailable in onCreate; onStart and onStop only
	 * connect or disconnect it when it exists, and the current-location button replaces it with a
	 * fresh instance.
	 */
	protected GoogleApiClient mGoogleApiClient;
	/**
	 * Filled in onConnected only when a location permission is granted; its coordinates are copied
	 * into mLatitudeLabel and mLongitudeLabel, which the current-location button reads.
	 */
	protected Location mLastLocation;
	/**
	 * Allows one reconnect after a failed connection; onConnected clears it, so each later streak
	 * of failures again gets one retry.
	 */
	private boolean mRetriedAfterFailure = false;

	/**
	 * Builds the client and registers this activity for its callbacks but does not connect it;
	 * connecting happens in onStart or in the current-location handler.
	 */
	synchronized protected void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
	}


	/**
	 * Created only when the calendar icon is tapped, just before the date picker opens; onDateSet
	 * calls set on it, so it relies on the picker having been opened from that icon.
	 */
	Calendar calendar;
	DateFormat dateFormat;

	/**
	 * Zero means no tree type has been chosen, and the Add handler rejects the form in that case;
	 * it is filled from intent extras in onCreate or from TempPrefs in onResume.
	 */
	private int _ClassificationID = 0;
	/**
	 * Taken from the irrigation spinner row's IrrigationTypeID; the Add handler only proceeds when
	 * it is non-zero.
	 */
	private int _irrigationTypeID = 0;
	/**
	 * Holds the timing spinner's position index, so the third row gives 2; zero means the hint row
	 * was never left, and the Add handler rejects it.
	 */
	private int _timingID = 0;
	/**
	 * Taken from the soil spinner row's SoilTypeID; zero blocks submission.
	 */
	private int _soilTypeID = 0;
	/**
	 * The year spinner's share of the age, already in months: 6 for the "<1" row, otherwise the
	 * picked number of years times 12.
	 */
	private int _year = 0;
	/**
	 * The month spinner's share of the age, 0 to 11 when a real row is picked.
	 */
	private int _months = 0;
	/**
	 * Tree age in months, the sum of _year and _months; it is sent as TreeAge and must be non-zero
	 * to submit.
	 */
	private int _age = 0;

	/**
	 * Set by onDateSet to a "yyyy-MM-dd HH:mm:ss" string when a future date is picked, and emptied
	 * when a past date is picked or the toggle returns to productive; sent as both ProductionDate
	 * and PlantingDate.
	 */
	private String _productionDate = "";
	/**
	 * Kept as the text "True" or "False"; addNakhla turns it into a boolean by comparing it with
	 * "True".
	 */
	private String _IsProductive = "True";

	private EditText _etFarmName;

	/**
	 * Mirrors the toggle state in its own field: false means productive, and the first click
	 * switches to non-productive.
	 */
	private boolean isChecked = false;
	/**
	 * Set when the save panel is pressed; the Add handler refuses to submit until it is true, and
	 * the Yes button of the add-more dialog resets it.
	 */
	private boolean _blLocationSet = false;

	/**
	 * Follow the map camera's centre on every camera change.
	 */
	private double _latitiude = 0.0D;
	private double _longitude = 0.0D;
	/**
	 * Empty until onConnected finds a last known location; the current-location button centres on
	 * these when they are non-empty and otherwise asks the client to connect.
	 */
	protected String mLatitudeLabel = "";
	protected String mLongitudeLabel = "";

	/**
	 * Increased by one for each marker placed during the life of the activity.
	 */
	private int markerID = 0;

	//Map attributes
	private Circle mapCircle;
	/**
	 * Links each placed marker to its AddedNakhla record; the info window adapter shows its custom
	 * window only for markers found here.
	 */
	private HashMap<Marker, AddedNakhla> markerMap = new HashMap<>();
	/**
	 * Reloaded from the database when Add is pressed.
	 */
	private List<FinalAddedNakhla> lsAddedMarkers = new ArrayList<>();
	/**
	 * Markers still waiting to be sent; its size is checked against the add limit, addNakhla turns
	 * each entry into one tree record, and the add-more dialog clears it.
	 */
	private List<Marker> mMarkerArray = new ArrayList<>();

	private EditText etLat, etLong;

	private Button _btCurrentLocation;

	private GoogleMap mMap;
	private DatabaseHelper _dHelper;

	/**
	 * The side drawer also hosts the screen's content layout, which is why drawer rows are looked
	 * up through it.
	 */
	private MenuDrawer _rightMenu;
	/**
	 * The farm's stored trees, with duplicate TreeIDs removed, drawn on the map as circles.
	 */
	private List<Trees> lsTrees = new ArrayList<>();
	/**
	 * Index 0 is the hint row, index 1 is "<1", and indices 2 to 101 hold "1" to "100".
	 */
	private ArrayList<String> _lsYears;
	/**
	 * Index 0 is the hint row and indices 1 to 12 hold "0" to "11".
	 */
	private ArrayList<String> _lsMonths;
	private List<SoilType> lsSoilType;
	private List<IrrigationType> lsIrrigationTYpe;

	private LinearLayout _llCoordinatesSave;
	private RelativeLayout rlDataEntryPanel;
	private RelativeLayout rlSave;

	private ToggleButton tgSwitch;
	private Button spType;
	private Spinner _spYears;
	private Spinner _spMonths;
	private Spinner spSoilType;
	private Spinner spTiming;
	private Spinner spIrrigationType;

	private ISinwanPrefs _objPrefs;
	private Toolbar _toolBar;
	private Dialog _dialogLgout;
	/**
	 * Read again from the AccountInfo preferences on every map tap; with the default of 0 no
	 * marker can be placed.
	 */
	private int treeAddLimit = 0;

	/**
	 * Set after a successful submission, so reopening placement mode clears the map before the
	 * trees are redrawn.
	 */
	private boolean blAddedToServer = false;
	/**
	 * True while the entry panel is shown; onMapClick ignores taps while it is set.
	 */
	private boolean blDoNotAddMore = false;


	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The database helper and preferences are created first because the language, drawer side
		// and toolbar all depend on stored preferences.
		super.onCreate(savedInstanceState);

		_dHelper = new DatabaseHelper(this);
		_objPrefs = ISinwanPrefs.getInstance(this);

		// The app locale follows the saved choice: "en" when English is selected, otherwise "ar".
		if(_objPrefs.getIsEnglishSelected()) {
			UtilHelper.setLanguage("en", this);
		}
		else {
			UtilHelper.setLanguage("ar", this);
		}

		// The two branches differ only in drawer side, left for Arabic and right for English;
		// touch mode none means only the menu icon opens the drawer.
		if(!_objPrefs.getIsEnglishSelected()) {
			_rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, 1);
			_rightMenu.setContentView(R.layout.add_nakhla);
			_rightMenu.setMenuView(R.layout.side_drawer);
			_rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		}
		else {
			_rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, 1);
			_rightMenu.setContentView(R.layout.add_nakhla);
			_rightMenu.setMenuView(R.layout.side_drawer);
			_rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		}

		etLat = (EditText) findViewById(R.id.etLat);
		etLong = (EditText) findViewById(R.id.etLong);

		// Get tracker.
		Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
		// The screen name is the heading string plus " - Android"; the user id is set on the
		// tracker before the two hits are sent, so both carry it.
		mTracker.setScreenName(getResources().getString(R.string.addNakhlaHeading)+" - Android");

		mTracker.set("&uid", _objPrefs.getUserID());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

		_toolBar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(_toolBar);
		_toolBar.setContentInsetsAbsolute(0, 0);
		// The toolbar's count badge is not used on this screen.
		TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
		tvCount.setVisibility(View.GONE);

		TextView tvCountNotifications = (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);
		// The notification badge is only updated when the drawer layout contains it; a positive
		// count switches the menu icon to its notify variant and shows the number.
		if(tvCountNotifications != null) {

			ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
			if(_objPrefs.getNotificationsCount() > 0) {
				ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
				tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
			}
			else {
				ivMenu.setBackgroundResource(R.drawable.menu_icon);
			}

		}

		// Tapping the farm name opens farm selection with CallingClass "AddNakhla" and finishes
		// this screen, so any markers already placed are dropped.
		RelativeLayout rlFarmName = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmName);
		rlFarmName.setVisibility(View.VISIBLE);
		rlFarmName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				startActivity(new Intent(getApplicationContext(), SelectFarm.class).putExtra("CallingClass", "AddNakhla"));
				finish();
				overridePendingTransition(R.anim.enter, R.anim.exit);
			}
		});

		TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
		_tvFarmName.setText(_objPrefs.getSelectedFarmName());

		TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
		tvDone.setVisibility(View.GONE);

		TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
		tvHeading.setText(getResources().getString(R.string.addNakhlaHeading));

		ImageView ivBack = (ImageView)_toolBar. findViewById(R.id.ivBack);
		// The back chevron is mirrored for right-to-left use: it points left in English and right
		// in Arabic.
		if(_objPrefs.getIsEnglishSelected()) {
			ivBack.setImageDrawable(
					new PrintDrawable.Builder(this)
							.iconTextRes(R.string.mdi_chevron_left)
							.iconColorRes(R.color.txt_green)
							.iconSizeRes(R.dimen.ab_icon_size_med)
							.iconFont("fonts/materialdesignicons-webfont.ttf")
							.build());
		}
		else {
			ivBack.setImageDrawable(
					new PrintDrawable.Builder(this)
							.iconTextRes(R.string.mdi_chevron_right)
							.iconColorRes(R.color.txt_green)
							.iconSizeRes(R.dimen.ab_icon_size_med)
							.iconFont("fonts/materialdesignicons-webfont.ttf")
							.build());
		}


		// The back icon goes through onBackPressed, which opens the tree list instead of popping
		// the back stack.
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

		// Integer.parseInt throws if the stored group id is not numeric; group 3 later hides the
		// Users and Reports rows and two labels.
		int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

		// Every drawer row shares the onClick switch below, which tells them apart by view id.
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

		// For group 3 the Users row and the labels tv7 and tv8 are hidden, so that group never
		// reaches user management from this drawer.
		if(groupId == 3) {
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
		if(groupId == 3) {
			rlReports.setVisibility(View.GONE);
		}

		RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
		rlAbout.setOnClickListener(this);

		RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
		rlHelp.setOnClickListener(this);

		RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
		rlNakhlaTypes.setOnClickListener(this);


		//Get google map object and background services
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		// onMapReady uses rlDataEntryPanel and _llCoordinatesSave, which are assigned further down
		// in this method, so it relies on the map callback arriving after onCreate has finished.
		mapFragment.getMapAsync(this);

		// When location services are off, no client is built and the current-location button shows
		// an enable-location prompt instead.
		if(UtilHelper.isLocationServicesAvailable(this)) {
			buildGoogleApiClient();
		}

		tgSwitch = (ToggleButton) findViewById(R.id.swProductive);
		// Each click flips between productive and non-productive, with isChecked tracking which
		// way to go.
		if (tgSwitch != null) {
			tgSwitch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Switching to non-productive shows the date label and calendar icon;
					// _productionDate takes the label's current text, which is empty unless a date
					// is still showing.
					if (isChecked == false) {
						isChecked = true;
						_IsProductive = "False";

						TextView tvDate = (TextView) findViewById(R.id.tvDate);
						tvDate.setVisibility(View.VISIBLE);
						_productionDate = tvDate.getText().toString();
						final ImageView ivCal = (ImageView) findViewById(R.id.ivCalendar);
						if (ivCal != null) {
							ivCal.setVisibility(View.VISIBLE);
							ivCal.setImageDrawable(
									new PrintDrawable.Builder(AddNakhla.this)
											.iconTextRes(R.string.mdi_calendar)
											.iconColorRes(R.color.txt_green)
											.iconSizeRes(R.dimen.ab_icon_size)
											.iconFont("fonts/materialdesignicons-webfont.ttf")
											.build());
							// A new listener is attached each time the toggle goes to
							// non-productive and replaces the previous one.
							ivCal.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									calendar = Calendar.getInstance();
									dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());
									// The picker opens on today's date; onDateSet only accepts a
									// date after today.
									DatePickerDialog newInstance = DatePickerDialog.newInstance(AddNakhla.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
									newInstance.show(getFragmentManager(), "datePicker");

								}
							});
						}


					} else {
						// Switching back to productive discards any chosen date, label included.
						_IsProductive = "True";
						_productionDate = "";
						isChecked = false;
						ImageView ivCal = (ImageView) findViewById(R.id.ivCalendar);
						ivCal.setVisibility(View.GONE);
						TextView tvDate = (TextView) findViewById(R.id.tvDate);
						tvDate.setVisibility(View.GONE);
						tvDate.setText("");
					}


				}
			});
		}

		//Add nakhla layout
		rlDataEntryPanel = (RelativeLayout) findViewById(R.id.ivHeader);
		// Tapping the tree selector reopens placement mode through the llSelectTree case in
		// onClick.
		LinearLayout llSelectTree = (LinearLayout) findViewById(R.id.llSelectTree);
		llSelectTree.setOnClickListener(this);

		_llCoordinatesSave = (LinearLayout) findViewById(R.id.llCoordinatesSave);
		_etFarmName = (EditText) findViewById(R.id.etFarmName);

		// The Add button's text and listener are set here and again in onResume.
		Button btDone = (Button) findViewById(R.id.btAdd);
		btDone.setText(getResources().getString(R.string.btAdd));
		btDone.setOnClickListener(this);

		Button btCancel = (Button) findViewById(R.id.btCancel);
		btCancel.setOnClickListener(this);

		//Set nakhla type
		spType = (Button) findViewById(R.id.spType);
		// spType is a button used as a picker; its label shows the chosen tree type.
		if (spType != null) {

			// A non-empty "treeName" in TempPrefs marks that a type was chosen earlier; in that
			// case the name and ClassificationID come from this activity's intent extras, with the
			// ID read as a string and parsed to int.
			SharedPreferences prefs = getSharedPreferences("TempPrefs", Context.MODE_PRIVATE);
			String restoredText = prefs.getString("treeName", "");
			if (!restoredText.equals("")) {
				String name = getIntent().getExtras().getString("treeName");
				spType.setText(name);
				spType.setTextColor(Color.BLACK);

				_ClassificationID = Integer.parseInt(getIntent().getExtras().getString("ClassificationID"));
			}

			spType.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The type picker is opened without finishing this screen; when it returns,
					// onResume reads the choice from TempPrefs.
					startActivity(new Intent(getApplicationContext(), SelectNakhlaType.class)
							.putExtra("CallingClass", "AddNakhla")
							.putExtra("Filter", false)
							.putExtra("farmID", _objPrefs.getFarmID())
					);
					overridePendingTransition(R.anim.enter, R.anim.exit);

				}
			});
		}

		//Fill dropdowns
		spIrrigationType = (Spinner) findViewById(R.id.spIrrigationType);
		// Irrigation types come from the local database; the selected row's IrrigationTypeID is
		// stored, and if nothing is selected the first row's ID is used.
		lsIrrigationTYpe = _dHelper.getAllIrrigationType();
		IrrigationTypeAdapter adpIrrigation = new IrrigationTypeAdapter(this, R.layout.spinner_item, lsIrrigationTYpe);
		spIrrigationType.setAdapter(adpIrrigation);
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


		spTiming = (Spinner) findViewById(R.id.spTiming);
		// Position 0 is treated as a hint, so its text is greyed and _timingID keeps its previous
		// value; any other row stores its index.
		spTiming.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				if (position == 0) {
					((TextView) parent.getChildAt(position)).setTextColor(ContextCompat.getColor(AddNakhla.this, R.color.txt_black_light));
				}

				if (position != 0) {
					_timingID = position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected the timing falls back to 1.
				_timingID = 1;

			}
		});

		_spYears = (Spinner) findViewById(R.id.spYears);
		_lsYears = new ArrayList<String>();
		_lsYears.add(getResources().getString(R.string.age_years));
		// The first iteration adds both "<1" and "1"; the last adds "100", giving 102 rows
		// including the hint.
		for (int i = 0; i < 100; i++) {
			if (i == 0) {
				_lsYears.add("<1");
			}
			_lsYears.add(String.valueOf(i + 1));
		}

		YearsAdapter adpYears = new YearsAdapter(this, R.layout.spinner_item, _lsYears);
		_spYears.setAdapter(adpYears);
		_spYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Example: row 4 holds "3", so _year becomes 36; with 5 months already picked,
				// _age becomes 41. The hint row at position 0 leaves _year unchanged.
				if (position == 1) {
					_year = 6;
				}
				if (position > 1) {
					int yearCount = Integer.parseInt(_spYears.getSelectedItem().toString());
					_year = (yearCount * 12);
				}
				// Age is kept in months: the year part and the months, in whatever order they are picked.
				_age = _year + _months;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Clearing the year selection resets the whole age to zero, including any months
				// already picked.
				_year = 0;
				_age = 0;
			}
		});

		_spMonths = (Spinner) findViewById(R.id.spMonths);
		_lsMonths = new ArrayList<String>();
		_lsMonths.add(getResources().getString(R.string.age_months));
		// Months run from 0 to 11, so a whole year is only expressed through the year spinner.
		for (int i = 0; i <= 11; i++) {
			_lsMonths.add(String.valueOf(i));
		}
		MonthsAdapter adpMonths = new MonthsAdapter(this, R.layout.spinner_item, _lsMonths);
		_spMonths.setAdapter(adpMonths);
		_spMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Row 1 holds "0", so picking it sets _months to 0; the hint row leaves both
				// _months and _age unchanged.
				if (position != 0) {
					int monthCount = Integer.parseInt(_spMonths.getSelectedItem().toString());
					_months = monthCount;
					_age = _year + _months;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// With nothing selected the months fall back to 1.
				_months = 1;
				_age = _year + _months;
			}
		});

		// Soil types come from the local database; as with irrigation, the selected row's ID is
		// stored and the first row's ID is used when nothing is selected.
		lsSoilType = _dHelper.getAllSoilType();
		spSoilType = (Spinner) findViewById(R.id.spSoilType);
		SoilTypeAdapter adpSoilType = new SoilTypeAdapter(this, R.layout.spinner_item, lsSoilType);
		spSoilType.setAdapter(adpSoilType);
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

		//Show logout dialog
		showLogoutDialog();

		//Show prompt to add new nakhla
		GenericDialogHelper.oneButtonDialog(this, "", getResources().getString(R.string.add_nakhla_prompt));
	}

	@Override
	protected void onResume() {
		// Runs after returning from the type picker; here ClassificationID is read from TempPrefs
		// as an int, unlike the intent extra parsed in onCreate.
		super.onResume();

		//Set nakhla type
		SharedPreferences prefs = getSharedPreferences("TempPrefs", Context.MODE_PRIVATE);
		String restoredText = prefs.getString("treeName", "");
		if (!restoredText.equals("")) {
			String name = prefs.getString("treeName", "");
			spType.setText(name);
			spType.setTextColor(Color.BLACK);

			_ClassificationID = prefs.getInt("ClassificationID", 0);
		}

		Button btDone = (Button) findViewById(R.id.btAdd);
		btDone.setText(getResources().getString(R.string.btAdd));
		btDone.setOnClickListener(this);

		Button btCancel = (Button) findViewById(R.id.btCancel);
		btCancel.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		// Connecting before super.onStart lets onConnected fill the last location while the screen
		// is visible.
		if(mGoogleApiClient != null && UtilHelper.isLocationServicesAvailable(this)) {
			mGoogleApiClient.connect();
		}
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Disconnects only an existing client that is still connected.
		if(mGoogleApiClient != null && UtilHelper.isLocationServicesAvailable(this) && mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		// Back opens the tree list with CLEAR_TOP and finishes this screen, so pending markers and
		// form values are dropped.
		startActivity(new Intent(getApplicationContext(), NakhlaList.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

		finish();
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	@Override
	public void onClick(View v) {

		// One dispatcher serves the drawer rows, the Add and Cancel buttons, the tree selector and
		// the current-location button.
		switch (v.getId()) {


			case R.id.llSelectTree:
				if (rlDataEntryPanel != null) {

					// Placement mode again: taps add markers, the info window adapter is rebuilt
					// from markerMap, and the coordinate panel replaces the entry panel.
					blDoNotAddMore = false; //Can add nakhla's to map

					mMap.setInfoWindowAdapter(new circleInfoWindow(markerMap));
					mMap.setOnMapClickListener(this);

					rlDataEntryPanel.setVisibility(View.GONE);
					_llCoordinatesSave.setVisibility(View.VISIBLE);
					_btCurrentLocation.setVisibility(View.VISIBLE);

					// After a successful submission the map is cleared, so only the redrawn stored
					// trees remain.
					if (blAddedToServer) {
						mMap.clear();
					}

					// Each stored tree becomes a 2-metre circle filled with its
					// ClassificationColor; non-productive trees get a fixed stroke colour and the
					// others a stroke in their own colour. A tree whose coordinates or colour fail
					// to parse is skipped.
					for (int i = 0; i < lsTrees.size(); i++) {
						try {
						double treeLat = Double.parseDouble(lsTrees.get(i).Latitude);
						double treeLng = Double.parseDouble(lsTrees.get(i).Longitude);
						CircleOptions newCircle = new CircleOptions();
						newCircle.center(new LatLng(treeLat, treeLng));
						newCircle.fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor));
						if (!lsTrees.get(i).IsProductive) {
							newCircle.strokeColor(Color.parseColor("#8CC541"));
						} else {
							newCircle.strokeColor(Color.parseColor(lsTrees.get(i).ClassificationColor));
						}
						newCircle.strokeWidth(1.0F);
						newCircle.radius(2.0D);
						mMap.addCircle(newCircle);
						} catch (Exception ex) {
							// A tree that cannot be drawn is skipped; the later ones still are.
							ex.printStackTrace();
						}
					}

					// This listener replaces the one set in onMapReady and also shows the camera
					// centre in etLat and etLong.
					mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

						@Override
						public void onCameraChange(CameraPosition cameraPosition) {
							_latitiude = cameraPosition.target.latitude;
							_longitude = cameraPosition.target.longitude;

							etLat.setText(String.valueOf(cameraPosition.target.latitude));
							etLong.setText(String.valueOf(cameraPosition.target.longitude));

						}
					});

					rlSave = (RelativeLayout) findViewById(R.id.rlSave);
					if (rlSave != null) {
						// This save handler only switches back to the entry panel; unlike the one
						// set in onMapReady, it writes no markers to the database.
						rlSave.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {


								_blLocationSet = true;
								blDoNotAddMore = true;
								mMap.setOnMapClickListener(null);
								mMap.setOnMarkerClickListener(null);
								rlDataEntryPanel.setVisibility(View.VISIBLE);
								_llCoordinatesSave.setVisibility(View.GONE);
								_btCurrentLocation.setVisibility(View.GONE);
							}
						});
					}
				}

				break;
			// The checks run in a fixed order (type, saved location, soil, irrigation, age,
			// timing, then a production date when non-productive, then network), and the first
			// failing one shows its message and stops. For example, with a type chosen and the
			// location saved but soil still 0, only the soil message appears.
			case R.id.btAdd:
				try {

					lsAddedMarkers = _dHelper.getAllAddedMarkers();

					if(_ClassificationID != 0) {
						if(_blLocationSet) {
							if(_soilTypeID != 0) {
								if(_irrigationTypeID != 0) {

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

									// An age of 0 means neither spinner has produced any months,
									// for example when both are still on their hint rows.
									if(_age == 0) {
										GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.treeage));
									}
									else if(TimingID.equalsIgnoreCase("0")) {
										GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.timing));
									}
									else if(IsProductive.equals("False")) {

										// The production date check reads the visible label rather
										// than _productionDate; onDateSet empties the label when
										// it rejects a date.
										TextView tvDate = (TextView) findViewById(R.id.tvDate);
										String Date = tvDate.getText().toString();
										if(Date.equals("")) {
											GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.production_date));
										}
										else {

											if (UtilHelper.isNetworkConnected(this)) {
												addNakhla(farmID, ClassificationID, IsProductive, TreeAge, ProductionDate, SoilTypeID, IrrigationTypeID, Latitude, Longitude, TimingID);
											}
											else {
												GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.no_network_title), getResources().getString(R.string.no_network_msg));
											}

										}
									}
									else {

										if (UtilHelper.isNetworkConnected(this)) {
											addNakhla(farmID, ClassificationID, IsProductive, TreeAge, ProductionDate, SoilTypeID, IrrigationTypeID, Latitude, Longitude, TimingID);
										}
										else {
											GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.no_network_title), getResources().getString(R.string.no_network_msg));
										}

									}

								}
								else {
									GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.irrigationType));
								}
							}
							else {
								GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.soilType));
							}
						}
						else {
							GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.nakhlaLocationSelect));
						}
					}
					else {
						GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.nakhlatype));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.btCancel:
				onBackPressed();
				break;


			// The client is disconnected and rebuilt on every press; if a location is already
			// known the camera moves to it at zoom 19, otherwise the client connects so
			// onConnected can record one and a later press can centre on it.
			case R.id.btCurrentLoc:

				if (UtilHelper.isLocationServicesAvailable(this)) {
					if (mGoogleApiClient != null) {
						mGoogleApiClient.disconnect();
					}
					buildGoogleApiClient();
				} else {
					GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.location), getResources().getString(R.string.enable_location));
					// This break leaves the switch, so no permission request is made while
					// location services are off.
					break;
				}
				// On Marshmallow and later the manifest permissions are requested first; onGranted
				// runs the same centring as the older-version branch, and onDenied disconnects the
				// client.
				if (UtilHelper.isMarshmallow()) {
					PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this,
							new PermissionsResultAction() {
								@Override
								public void onGranted() {
									if (mLatitudeLabel != null && !mLatitudeLabel.equals("")) {
										LatLng markerPositionDefault = new LatLng(Double.parseDouble(mLatitudeLabel), Double.parseDouble(mLongitudeLabel));
										mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));
										CameraPosition cameraPosition = new CameraPosition.Builder()
												.target(markerPositionDefault)                   // Sets the center of the map to location user
												.zoom(19)                   // Sets the zoom
												.bearing(0)                // Sets the orientation of the camera to north
												.tilt(0)                   // Sets the tilt of the camera to 0 degrees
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
				} else {
					if (mLatitudeLabel != null && !mLatitudeLabel.equals("")) {
						LatLng markerPositionDefault = new LatLng(Double.parseDouble(mLatitudeLabel), Double.parseDouble(mLongitudeLabel));
						mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));
						CameraPosition cameraPosition = new CameraPosition.Builder()
								.target(markerPositionDefault)                   // Sets the center of the map to location user
								.zoom(19)                   // Sets the zoom
								.bearing(0)                // Sets the orientation of the camera to north
								.tilt(0)                   // Sets the tilt of the camera to 0 degrees
								.build();                   // Creates a CameraPosition from the builder
						mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
					} else {
						mGoogleApiClient.connect();
					}
				}
				break;
			case R.id.rlNotifications:
				// Each navigation row closes the drawer, opens its screen and finishes this one,
				// discarding pending markers.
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
				// Care screens open only when the farm has stored trees; checkTreeTaskSize chooses
				// task setup over the care schedule. With no trees an error dialog appears and
				// this screen stays open.
				List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
				if(lsTreesInFarm.size() > 0) {
					boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
					if (isEmpty) {
						startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
					}
					else {
						startActivity(new Intent(getApplicationContext(), CareSchedule.class));
					}
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
					finish();
				}
				else {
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
				// Sign-out shows the confirmation built by GenericDialogHelper.
				GenericDialogHelper.logoutDialog(this);
				break;
			default:
				break;
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map reference is set only once, on satellite imagery, with this activity handling
		// taps.
		if (mMap == null) {
			mMap = googleMap;

			mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

			mMap.setOnMapClickListener(this);
		}

		// The current-location button is bound here rather than in onCreate and then shown.
		_btCurrentLocation = (Button) findViewById(R.id.btCurrentLoc);
		if (_btCurrentLocation != null) {
			_btCurrentLocation.setOnClickListener(this);
		}

		// The screen starts in placement mode: coordinate panel shown, entry panel hidden.
		rlDataEntryPanel.setVisibility(View.GONE);
		_llCoordinatesSave.setVisibility(View.VISIBLE);
		_btCurrentLocation.setVisibility(View.VISIBLE);

		// The farm id is parsed before the try block, so a non-numeric id is not caught by it.
		int farmID = Integer.parseInt(_objPrefs.getFarmID());

		try {
			Farms farmObj = _dHelper.getFarmByID(farmID);

			SharedPreferences prefs = getSharedPreferences("TempPrefs", Context.MODE_PRIVATE);

			LatLng markerPositionDefault;

			// A farm stored locally centres the map on its coordinates and has its deduplicated
			// trees drawn. Otherwise the centre comes from TempPrefs "farmLat" and "farmLng", and
			// if those are missing, parseDouble fails and the catch below skips the camera move
			// and listeners.
			if(farmObj != null) {
				double lat = Double.parseDouble(farmObj.Lat);
				double longitude = Double.parseDouble(farmObj.Long);
				markerPositionDefault = new LatLng(lat, longitude);

				lsTrees = _dHelper.getAllTreesByFarmID(String.valueOf(farmID));
				lsTrees = clearDuplicates(lsTrees);

				if (lsTrees.size() > 0) {
					for (int i = 0; i < lsTrees.size(); i++) {
						try {
						double treeLat = Double.parseDouble(lsTrees.get(i).Latitude);
						double treeLng = Double.parseDouble(lsTrees.get(i).Longitude);
						CircleOptions newCircle = new CircleOptions();
						newCircle.center(new LatLng(treeLat, treeLng));
						newCircle.fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor));
						if (!lsTrees.get(i).IsProductive) {
							newCircle.strokeColor(Color.parseColor("#8CC541"));
						} else {
							newCircle.strokeColor(Color.parseColor(lsTrees.get(i).ClassificationColor));
						}
						newCircle.strokeWidth(1.0F);
						newCircle.radius(2.0D);
						mMap.addCircle(newCircle);
						} catch (Exception ex) {
							// A tree that cannot be drawn is skipped; the later ones still are.
							ex.printStackTrace();
						}
					}
				}
			}
			else {

				double lat = Double.parseDouble(prefs.getString("farmLat", ""));
				double longitude = Double.parseDouble(prefs.getString("farmLng", ""));
				markerPositionDefault = new LatLng(lat, longitude);
			}

			//Move camera to marker and set zoom to 20
			mMap.moveCamera(CameraUpdateFactory.newLatLng(markerPositionDefault));
			// The camera jumps to the centre first and then animates to zoom 20, facing north with
			// no tilt.
			CameraPosition cameraPosition = new CameraPosition.Builder()
					.target(markerPositionDefault)                   // Sets the center of the map to location user
					.zoom(20)                   						// Sets the zoom
					.bearing(0)                						// Sets the orientation of the camera to north
					.tilt(0)                   							// Sets the tilt of the camera to 0 degrees
					.build();                   						// Creates a CameraPosition from the builder
			mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


			// Only records the camera centre; the placed markers' own positions are what addNakhla
			// sends.
			mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

				@Override
				public void onCameraChange(CameraPosition cameraPosition) {
					_latitiude = cameraPosition.target.latitude;
					_longitude = cameraPosition.target.longitude;

				}
			});

			rlSave = (RelativeLayout) findViewById(R.id.rlSave);
			if (rlSave != null) {

				// Saving locks the map against further taps and marker clicks, writes each pending
				// marker's id and position through createAddedNakla, and then shows the entry
				// panel.
				rlSave.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						_blLocationSet = true;
						blDoNotAddMore = true;
						mMap.setOnMapClickListener(null);
						mMap.setOnMarkerClickListener(null);

						for(int i=0; i<mMarkerArray.size(); i++) {

							FinalAddedNakhla objAddedNAkhla = new FinalAddedNakhla();
							objAddedNAkhla.markerId = String.valueOf(mMarkerArray.get(i).getId());
							objAddedNAkhla.latitude = String.valueOf(mMarkerArray.get(i).getPosition().latitude);
							objAddedNAkhla.longitude = String.valueOf(mMarkerArray.get(i).getPosition().longitude);

							_dHelper.createAddedNakla(objAddedNAkhla);

						}

						rlDataEntryPanel.setVisibility(View.VISIBLE);
						_llCoordinatesSave.setVisibility(View.GONE);
						_btCurrentLocation.setVisibility(View.GONE);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		// A successful connection resets the one-retry allowance.
		mRetriedAfterFailure = false;
		// The last location is read only when fine or coarse location is granted; it can be null,
		// leaving the labels unchanged so the next button press connects again.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
			if (mLastLocation != null) {
				mLatitudeLabel = String.valueOf(mLastLocation.getLatitude());
				mLongitudeLabel = String.valueOf(mLastLocation.getLongitude());
			}
		}
	}

	@Override
	public void onConnectionSuspended(int i) {
		// A suspended connection is reconnected right away.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

		// Refer to the javadoc for ConnectionResult to see what error codes might
		// be returned in onConnectionFailed.
		if (!mRetriedAfterFailure) {
			// At most one reconnect is attempted until a connection succeeds.
			mRetriedAfterFailure = true;
			mGoogleApiClient.connect();
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {

		// Taps are ignored while the entry panel is shown.
		if(!blDoNotAddMore) {

			SharedPreferences prefs = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
			treeAddLimit = prefs.getInt("treeAddLimit", 0);

			// Example: with a limit of 5, taps add markers while 0 to 4 are pending, and the sixth
			// tap shows the limit message; removing a marker through its info window frees a slot.
			if(mMarkerArray.size() < treeAddLimit) {

				markerID = markerID + 1;
				AddedNakhla objAddedNAkhla = new AddedNakhla();

				objAddedNAkhla.latitude = latLng.latitude;
				objAddedNAkhla.longtitude = latLng.longitude;

				MarkerOptions opt = new MarkerOptions();
				opt.position(latLng);
				opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_tree_marker));

				// Each marker is draggable and is recorded in markerMap and mMarkerArray, and its
				// position is shown in the coordinate fields.
				Marker marker = mMap.addMarker(opt);
				markerMap.put(marker, objAddedNAkhla);
				marker.setDraggable(true);
				mMap.setInfoWindowAdapter(new circleInfoWindow(markerMap));
				mMarkerArray.add(marker);

				etLat.setText(String.valueOf(marker.getPosition().latitude));
				etLong.setText(String.valueOf(marker.getPosition().longitude));

				// Clicking a marker's info window removes that marker from the map and from both
				// collections, so it is not sent; this listener and the drag listener are set
				// again on every tap, each replacing the last.
				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						marker.remove();
						mMarkerArray.remove(marker);
						markerMap.remove(marker);
					}
				});

				// Dragging keeps the coordinate fields on the marker's current position;
				// mMarkerArray holds the Marker objects themselves, so addNakhla reads wherever
				// each marker was dropped.
				mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
					@Override
					public void onMarkerDragStart(Marker marker) {
						etLat.setText(String.valueOf(marker.getPosition().latitude));
						etLong.setText(String.valueOf(marker.getPosition().longitude));
					}

					@Override
					public void onMarkerDrag(Marker marker) {
						etLat.setText(String.valueOf(marker.getPosition().latitude));
						etLong.setText(String.valueOf(marker.getPosition().longitude));
					}

					@Override
					public void onMarkerDragEnd(Marker marker) {
						etLat.setText(String.valueOf(marker.getPosition().latitude));
						etLong.setText(String.valueOf(marker.getPosition().longitude));
					}
				});
			}
			else {
				GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.error_tree_add_limit));
			}
		}
	}

	/**
	 * Builds one tree record per pending marker, all sharing the form values and each taking its
	 * own marker's position. The wait dialog is shown only when markers exist; error paths hide
	 * it, and after success it stays up until addMoreTreeDialog hides it. Example: three markers
	 * and an age of 41 give a JSON array of three objects, each with TreeAge 41.0.
	 */
	private void addNakhla(String FarmID,
						   String ClassificationID,
						   String IsProductive,
						   String TreeAge,
						   String ProductionDate,
						   String SoilTypeID,
						   String IrrigationTypeID,
						   String Latitude,
						   String Longitude,
						   String TimingID) {

		List<ObjTreeToSend> lsObjTreeToSend = new ArrayList<ObjTreeToSend>();

		// With no pending markers nothing is sent and a no-location message is shown.
		if(mMarkerArray.size() > 0) {

			PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
			for(int i=0; i<mMarkerArray.size(); i++) {

				ObjTreeToSend obj = new ObjTreeToSend();
				obj.FarmID = Integer.parseInt(FarmID);
				// TreeID 0, HarvestTypeID 0, Gender "F" and TreeHeight 1.0 are fixed for every new
				// record.
				obj.TreeID = 0;
				obj.ClassificationID = Integer.parseInt(ClassificationID);
				obj.HarvestTypeID = 0;
				obj.SoilTypeID = Integer.parseInt(SoilTypeID);
				obj.IrrigationTypeID = Integer.parseInt(IrrigationTypeID);
				// The age string holds whole months and is sent as a double.
				obj.TreeAge = Double.parseDouble(TreeAge);
				obj.Gender = "F";
				// The text flag becomes a boolean here, so any value other than "True" counts as
				// not productive.
				if(IsProductive.equals("True")) {
					obj.IsProductive = true;
				}
				else {
					obj.IsProductive = false;
				}
				obj.ProductionDate = ProductionDate;
				obj.PlantingDate = ProductionDate;
				obj.TreeHeight = 1.0D;
				obj.TimingID = Integer.parseInt(TimingID);
				obj.Latitude = String.valueOf(mMarkerArray.get(i).getPosition().latitude);
				obj.Longitude = String.valueOf(mMarkerArray.get(i).getPosition().longitude);

				lsObjTreeToSend.add(obj);
			}

			Gson gson = new GsonBuilder().create();
			// Gson turns the whole list into one JSON array string, which is posted in a single
			// request.
			final String arrayToSend = gson.toJson(lsObjTreeToSend);

			WsInvokerSingleton.getInstance()
					.addNakhla(this, arrayToSend, new VolleyCallBack() {
						@Override
						public void onSuccess(JSONObject result) {

							Log.e("NEW ADDED:",result.toString());

							try {

								// A positive status triggers the tree refresh; a negative one
								// hides the wait dialog and shows the server's title and message
								// in the selected language.
								boolean resStatus = UtilHelper.getResponseStatus(result);
								if(resStatus) {

									blAddedToServer = true;
									callGetTrees();

								}
								else {
									PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
									if(_objPrefs.getIsEnglishSelected()) {
										GenericDialogHelper.oneButtonDialog(AddNakhla.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
									}
									else {
										GenericDialogHelper.oneButtonDialog(AddNakhla.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
									}
								}
							}


							catch(Exception e) {

								// A reply that fails to parse only hides the wait dialog and
								// prints the error.
								PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
								e.printStackTrace();
							}
						}

						@Override
						public void onError(VolleyError volleyError) {

							PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
							volleyError.printStackTrace();
						}
					});

		}
		else {
			GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.no_loc_error));
		}
	}

	/**
	 * Fetches the trees again after a successful add, stores the sync time and replaces the stored
	 * trees with the reply (the server's full list), as Login does. It then rebuilds
	 * lsTrees from the database, deduplicated, before offering to add more.
	 */
	private void callGetTrees() {

		// On a failed status, parse error or network error the wait dialog is hidden and nothing
		// else happens; on success the dialog stays up until addMoreTreeDialog hides it.
		WsInvokerSingleton.getInstance()
				.getTrees(this, new VolleyCallBack() {

					@Override
					public void onSuccess(JSONObject result) {

						Log.e("TREES", result.toString());

						try {

							boolean resStatus = UtilHelper.getResponseStatus(result);

							if (resStatus) {

								_objPrefs.setTreesSyncTime(result.getString("SyncTime"));
								// The table is emptied before the reply is parsed, so the stored
								// trees match the reply.
								_dHelper.deleteTreetable();
								Trees.parseFromWs(AddNakhla.this, result);

								// The list is rebuilt from the database for the current farm, so
								// the next redraw includes the trees just added.
								lsTrees.clear();
								lsTrees = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
								lsTrees = clearDuplicates(lsTrees);

								addMoreTreeDialog(AddNakhla.this, getResources().getString(R.string.validation), getResources().getString(R.string.add_more_nakhla));

							}
							else {
								PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
							}
						} catch (Exception e) {
							PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
							DiagnosticHelper.writeException(e);
						}
					}

					@Override
					public void onError(VolleyError volleyError) {
						PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
						volleyError.printStackTrace();
					}
				});
	}

	public void addMoreTreeDialog(Context context, String title, String message) {

		// Entry and exit are logged through DiagnosticHelper around the dialog setup.
		DiagnosticHelper.writeMemberEntry();
		try {

			// Hides the wait dialog left up by addNakhla and callGetTrees.
			PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

			final Dialog oneButtonDialog = new Dialog(context);
			oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Reuses the two-button confirm layout with this method's title and message.
			oneButtonDialog.setContentView(R.layout.dialog_del_confirm);

			TextView tvtitle = (TextView) oneButtonDialog.findViewById(R.id.tvtitle);
			tvtitle.setText(title);

			TextView tvMsg = (TextView) oneButtonDialog.findViewById(R.id.tvMsg);
			tvMsg.setText(message);

			// Map taps are handled by this activity again, but onMapClick still ignores them until
			// Yes clears blDoNotAddMore.
			mMap.setOnMapClickListener(this);

			Button btYes = (Button)oneButtonDialog.findViewById(R.id.btYes);
			btYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// Yes starts a new round: placement mode, no pending markers, a cleared map
					// and the refreshed trees redrawn.
					_blLocationSet = false;
					blDoNotAddMore = false;
					mMarkerArray.clear();
					mMap.clear();
					rlDataEntryPanel.setVisibility(View.GONE);
					_llCoordinatesSave.setVisibility(View.VISIBLE);
					_btCurrentLocation.setVisibility(View.VISIBLE);

					// Every tree gets a circle whose stroke matches its fill; non-productive trees
					// get a second circle on top with an 8-pixel stroke in a fixed colour.
					for(int i=0; i<lsTrees.size(); i++) {

						double latitude = Double.parseDouble(lsTrees.get(i).Latitude);
						double lng = Double.parseDouble(lsTrees.get(i).Longitude);

						CircleOptions redCircle = new CircleOptions()
								.center(new LatLng(latitude, lng))
								.fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
								.strokeColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
								.strokeWidth(1)
								.radius(2);

						mMap.addCircle(redCircle);

						if(!lsTrees.get(i).IsProductive) {
							CircleOptions strokeCicle = new CircleOptions()
									.center((new LatLng(latitude, lng)))
									.fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
									.strokeColor(Color.parseColor("#8CC541"))
									.strokeWidth(8)
									.radius(2);
							mMap.addCircle(strokeCicle);
						}

					}


					oneButtonDialog.dismiss();
				}
			});

			// No leaves through onBackPressed to the tree list.
			Button btNo = (Button) oneButtonDialog.findViewById(R.id.btNo);
			btNo.setText(context.getResources().getString(R.string.no));
			btNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					oneButtonDialog.dismiss();
					onBackPressed();

				}
			});

			// The dialog uses the DialogAnimation style when it appears and disappears.
			oneButtonDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			oneButtonDialog.show();
		} catch (Exception e) {
			DiagnosticHelper.writeException(e);
		}

		DiagnosticHelper.writeMemberExit();
	}

	/**
	 * Keys are TreeIDs as strings in a LinkedHashMap, so each ID keeps the position of its first
	 * occurrence but holds its last object. Example: IDs 5, 7, 5 give two entries, the second 5's
	 * object first, then 7.
	 */
	private List<Trees> clearDuplicates(List<Trees> lsTrees) {

		Map<String, Trees> cleanMap = new LinkedHashMap<String, Trees>();
		for (int i = 0; i < lsTrees.size(); i++) {
			cleanMap.put(String.valueOf(lsTrees.get(i).TreeID), lsTrees.get(i));
		}
		List<Trees> list = new ArrayList<Trees>(cleanMap.values());

		return list;
	}

	@Override
	public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {

		// monthOfYear is zero-based, so one is added before padding; for example month index 2
		// becomes "03" and day 5 becomes "05".
		String month = "";
		String date = "";
		String dateFull = "";
		calendar.set(year, monthOfYear, dayOfMonth);
		if(monthOfYear < 10) {
			month = "0"+String.valueOf(monthOfYear+1);
		}
		else {
			month = String.valueOf(monthOfYear+1);
		}
		if(dayOfMonth < 10) {
			date = "0"+String.valueOf(dayOfMonth);
		}
		else {
			date = String.valueOf(dayOfMonth);
		}
		// dateFull is built as dd-MM-yyyy, the input pattern both conversions below expect.
		dateFull = date+"-"+month+"-"+String.valueOf(year);

		// The label shows the month name and year, while the value stored for sending uses
		// "yyyy-MM-dd HH:mm:ss".
		String formatteDate = UtilHelper.formattedDateFromString("dd-MM-yyyy", "MMMM yyyy", dateFull);
		String dateToSend = UtilHelper.formattedDateFromString("dd-MM-yyyy", "yyyy-MM-dd HH:mm:ss", dateFull);

		try {

			SimpleDateFormat currentDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
			String currentDate = currentDateFormat.format(new Date());
			Date mycurrentDate = currentDateFormat.parse(currentDate);
			Date mySelectedDate = currentDateFormat.parse(dateFull);

			// Both dates are parsed from day-level text, so time of day is ignored; today or any
			// earlier date clears the stored date and label and asks for a future date.
			if(mySelectedDate.compareTo(mycurrentDate) <= 0) {

				_productionDate = "";
				TextView tvDate = (TextView) findViewById(R.id.tvDate);
				tvDate.setText("");
				GenericDialogHelper.oneButtonDialog(AddNakhla.this, getResources().getString(R.string.validation), getResources().getString(R.string.future_date_select));
			}
			else {
				_productionDate = dateToSend;
				TextView tvDate = (TextView) findViewById(R.id.tvDate);
				if(tvDate != null) {
					tvDate.setText(formatteDate);
				}
			}

		} catch (Exception e) {
			DiagnosticHelper.writeException(e);
		}

	}

	/**
	 * Builds the logout confirmation without showing it; Yes turns off remember-me, opens Login
	 * and finishes this screen, and No only closes the dialog.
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
			public void onClick(View v) {

				_dialogLgout.dismiss();
			}
		});
		rlYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_dialogLgout.dismiss();
				_objPrefs.setRemMe(false);
				new DatabaseHelper(AddNakhla.this);
				startActivity(new Intent(getApplicationContext(), Login.class));
				finish();
			}
		});
	}

	/**
	 * Inflates a new row for every call and greys row 0 so it reads as a hint, both in the closed
	 * spinner and in its drop-down.
	 */
	public class MonthsAdapter extends ArrayAdapter<String> {

		private Context context;
		private List<String> values;
		LayoutInflater flater;

		public MonthsAdapter(Context context, int textViewResourceId, List<String> values) {
			super(context, textViewResourceId, values);
			this.context = context;
			this.values = values;
			flater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public String getItem(int position){
			return values.get(position);
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View view=flater.inflate(R.layout.spinner_item, null);
			TextView label=(TextView)view.findViewById(R.id.tvName);
			label.setText(values.get(position).toString());

			if(position == 0) {
				label.setTextColor(ContextCompat.getColor(AddNakhla.this, R.color.txt_black_light));
			}
			else {
				label.setTextColor(Color.BLACK);
			}

			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			View view=flater.inflate(R.layout.spinner_item, null);
			TextView label=(TextView)view.findViewById(R.id.tvName);
			label.setText(values.get(position).toString());

			if(position == 0) {
				label.setTextColor(ContextCompat.getColor(AddNakhla.this, R.color.txt_black_light));
			}
			else {
				label.setTextColor(Color.BLACK);
			}

			return view;
		}
	}

	/**
	 * Same hint styling as the months adapter; row 1 additionally has its "<1" text replaced by
	 * the lessThanOneYear string, shown in black.
	 */
	public class YearsAdapter extends ArrayAdapter<String> {

		private Context context;
		private List<String> values;
		LayoutInflater flater;

		public YearsAdapter(Context context, int textViewResourceId, List<String> values) {
			super(context, textViewResourceId, values);
			this.context = context;
			this.values = values;
			flater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public String getItem(int position){
			return values.get(position);
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View view=flater.inflate(R.layout.spinner_item, null);
			TextView label=(TextView)view.findViewById(R.id.tvName);
			label.setText(values.get(position).toString());

			if(position == 0) {
				label.setTextColor(ContextCompat.getColor(AddNakhla.this, R.color.txt_black_light));
			}
			else {
				label.setTextColor(Color.BLACK);
			}

			if(position == 1) {
				label.setText(context.getResources().getString(R.string.lessThanOneYear));
				label.setTextColor(Color.BLACK);
			}

			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			View view=flater.inflate(R.layout.spinner_item, null);
			TextView label=(TextView)view.findViewById(R.id.tvName);
			label.setText(values.get(position).toString());

			if(position == 0) {
				label.setTextColor(ContextCompat.getColor(AddNakhla.this, R.color.txt_black_light));
			}
			else {
				label.setTextColor(Color.BLACK);
			}

			if(position == 1) {
				label.setText(context.getResources().getString(R.string.lessThanOneYear));
				label.setTextColor(Color.BLACK);
			}

			return view;
		}
	}

	/**
	 * Row labels are read from the activity's lsSoilType field rather than from values; onCreate
	 * passes that same list in, so both refer to the same rows.
	 */
	public class SoilTypeAdapter extends ArrayAdapter<SoilType> {

		private Context context;
		private List<SoilType> values;
		LayoutInflater flater;

		public SoilTypeAdapter(Context context, int textViewResourceId, List<SoilType> values) {
			super(context, textViewResourceId, values);
			this.context = context;
			this.values = values;
			flater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public SoilType getItem(int position){
			return values.get(position);
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View view=flater.inflate(R.layout.spinner_item, null);
			TextView label=(TextView)view.findViewById(R.id.tvName);
			if(_objPrefs.getIsEnglishSelected()) {
				label.setText(lsSoilType.get(position).SoilNameEN);
			}
			else {
				label.setText(lsSoilType.get(position).SoilNameAR);
			}

			if(position == 0) {
				label.setTextColor(ContextCompat.getColor(AddNakhla.this, R.color.txt_black_light));
			}
			else {
				label.setTextColor(Color.BLACK);
			}

			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			View view=flater.inflate(R.layout.spinner_item, null);
			TextView label=(TextView)view.findViewById(R.id.tvName);
			if(_objPrefs.getIsEnglishSelected()) {
				label.setText(lsSoilType.get(position).SoilNameEN);
			}
			else {
				label.setText(lsSoilType.get(position).SoilNameAR);
			}

			if(position == 0) {
				label.setTextColor(ContextCompat.getColor(AddNakhla.this, R.color.txt_black_light));
			}
			else {
				label.setTextColor(Color.BLACK);
			}

			return view;
		}
	}

	/**
	 * Shows the English or Arabic irrigation name depending on the saved language, with row 0
	 * greyed as a hint.
	 */
	public class IrrigationTypeAdapter extends ArrayAdapter<IrrigationType> {

		private Context context;
		private List<IrrigationType> values;
		LayoutInflater flater;

		public IrrigationTypeAdapter(Context context, int textViewResourceId, List<IrrigationType> values) {
			super(context, textViewResourceId, values);
			this.context = context;
			this.values = values;
			flater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public IrrigationType getItem(int position){
			return values.get(position);
		}

		@Override
		public long getItemId(int position){
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			View view=flater.inflate(R.layout.spinner_item, null);
			TextView label=(TextView)view.findViewById(R.id.tvName);
			if(_objPrefs.getIsEnglishSelected()) {
				label.setText(values.get(position).IrrigationTypeNameEN);
			}
			else {
				label.setText(values.get(position).IrrigationTypeNameAR);
			}

			if(position == 0) {
				label.setTextColor(ContextCompat.getColor(AddNakhla.this, R.color.txt_black_light));
			}
			else {
				label.setTextColor(Color.BLACK);
			}

			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {

			View view=flater.inflate(R.layout.spinner_item, null);
			TextView label=(TextView)view.findViewById(R.id.tvName);

			if(position == 0) {
				label.setTextColor(ContextCompat.getColor(AddNakhla.this, R.color.txt_black_light));
			}
			else {
				label.setTextColor(Color.BLACK);
			}

			if(_objPrefs.getIsEnglishSelected()) {
				label.setText(values.get(position).IrrigationTypeNameEN);
			}
			else {
				label.setText(values.get(position).IrrigationTypeNameAR);
			}

			return view;
		}
	}

	/**
	 * For markers in the shared markerMap a custom window with a delete pin is returned; for any
	 * other marker getInfoWindow returns null, and getInfoContents also returns null, so the map
	 * falls back to its default window.
	 */
	private class circleInfoWindow implements GoogleMap.InfoWindowAdapter {
		private final View myContentsView;
		private HashMap<Marker, AddedNakhla> myHashMap = new HashMap<>();

		public circleInfoWindow(HashMap<Marker, AddedNakhla> myHashMap) {
			myContentsView = getLayoutInflater().inflate(R.layout.custominfowindow, null);
			this.myHashMap = myHashMap;
		}

		@Override
		public View getInfoContents(Marker marker) {

			// A window that is already open is hidden and reopened before null is returned.
			if (marker != null && marker.isInfoWindowShown()) {
				marker.hideInfoWindow();
				marker.showInfoWindow();
			}
			return null;
		}

		@Override
		public View getInfoWindow(final Marker marker) {

			View view = getLayoutInflater().inflate(R.layout.delete_pin_infowindow, null);

			// Only markers present in the map get the delete view; the AddedNakhla value itself is
			// only checked for null.
			final AddedNakhla ratingValue = myHashMap.get(marker);
			if(ratingValue != null) {

				ImageView ivDelPin = (ImageView) view.findViewById(R.id.ivDelPin);
				ivDelPin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						marker.remove();
					}
				});
			}
			else {
				view = null;
			}

			return view;
		}
	}

	/**
	 * One record per placed marker, stored as the value in markerMap.
	 */
	private class AddedNakhla {
		double latitude = 0.0d;
		double longtitude = 0.0d;
		int markerID = 0;
	}
}
