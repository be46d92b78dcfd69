/*
 * Shows one farm on a satellite map and marks each of its trees with a coloured circle and an
 * invisible, tappable marker whose info window gives the tree's ID, type and gender. A side drawer
 * beside it opens the app's other screens. onCreate applies the language, builds the drawer and
 * toolbar, sends analytics, and reads the farm ID from the intent and the farm's coordinates into
 * lat and lon. It then requests the map; onMapReady reads lat, lon and _farmID, so they must
 * already be set. onMapReady fills markerMap, and circleInfoWindow reads it to build each info
 * window. Leaving by back or by most drawer rows starts another activity and finishes this one.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.GenericDialogHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.RestKeys;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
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

import java.util.HashMap;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class FarmLocation extends AppCompatActivity implements
		OnMapReadyCallback,View.OnClickListener,  GoogleMap.OnInfoWindowClickListener{
	/**
	 * Drawer that hosts this activity's layout. It opens from the left in Arabic and from the
	 * right in English.
	 */
	private MenuDrawer _rightMenu;
	private Toolbar _toolBar;
	private ISinwanPrefs _objPrefs;
	private DatabaseHelper _dHelper;
	/**
	 * Farm shown here, taken from the intent extras. It is used for the farm lookup, the tree
	 * query and each tree's info lookup.
	 */
	private int _farmID=0;
	/**
	 * Both at 0.0 means no location is known, and onMapReady then skips centring and the farm pin.
	 */
	private double lat=0.0, lon=0.0;
	private List<Trees> lsTrees;
	
	private GoogleMap mMap;
	/**
	 * Links each invisible tree marker to the tree record fetched for its info window. The adapter
	 * keeps this same map object, so entries added after the adapter is set are still found.
	 */
	private HashMap< Marker, Trees> markerMap = new HashMap<Marker, Trees>();
	private Dialog _dialogLgout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_objPrefs=ISinwanPrefs.getInstance(this);
		_dHelper = new DatabaseHelper(this);
		// The same English flag is checked again below to choose the drawer side and the direction
		// of the back chevron.
		if (_objPrefs.getIsEnglishSelected()) {
			UtilHelper.setLanguage("en", this);
		} else {
			UtilHelper.setLanguage("ar", this);
		}

		// Both branches attach the same content and menu layouts with the same touch mode; only
		// the drawer side differs.
		if (!_objPrefs.getIsEnglishSelected()) {
			_rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,
					Position.LEFT, 1);
			_rightMenu.setContentView(R.layout.activity_farmlocation);
			_rightMenu.setMenuView(R.layout.side_drawer);
			_rightMenu.setTouchMode(0);
		} else {
			_rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,
					Position.RIGHT, 1);
			_rightMenu.setContentView(R.layout.activity_farmlocation);
			_rightMenu.setMenuView(R.layout.side_drawer);
			_rightMenu.setTouchMode(0);
		}
		
		
		//Needed for Analytics
				Tracker mTracker = ((AnalyticsApplication) FarmLocation.this
						.getApplication()).getDefaultTracker();
				// The screen name is the localized heading plus " - Android", so it differs
				// between the English and Arabic sessions.
				mTracker.setScreenName("" + getResources().getString(R.string.headingFarmLocation) + " - Android");
				// Update app views with user identifier
				mTracker.set("&uid", _objPrefs.getUserID());
				mTracker.send(new HitBuilders.ScreenViewBuilder().build());
				mTracker.send(new HitBuilders.EventBuilder().setCategory("UX")
						.setAction("User Sign In").build());


		_toolBar = (Toolbar) findViewById(R.id.app_bar);
		setSupportActionBar(_toolBar);
		_toolBar.setContentInsetsAbsolute(0, 0);

		TextView tvCount=(TextView)_toolBar.findViewById(R.id.tvCount);
		tvCount.setVisibility(View.GONE);
		
		// The count label lives in the drawer. When it exists and the stored count is above zero,
		// the bell switches to its notify icon and the count is shown; otherwise the plain icon is
		// used.
		final TextView tvCountNotifications = (TextView) _rightMenu
				.findViewById(R.id.tvCountNotifications);
		if (tvCountNotifications != null) {
			final ImageView ivMenu = (ImageView) _toolBar
					.findViewById(R.id.ivBell);
			if (_objPrefs.getNotificationsCount() > 0) {
				ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
				tvCountNotifications.setText(""
						+ _objPrefs.getNotificationsCount());
			} else {
				ivMenu.setBackgroundResource(R.drawable.menu_icon);
			}
		}

		TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
		tvHeading
				.setText(getResources().getString(R.string.headingFarmLocation));
		ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
		ivBack.setVisibility(View.VISIBLE);
		// The chevron points left for English and right for Arabic, matching the reading direction
		// of each language.
		if (_objPrefs.getIsEnglishSelected()) {
			ivBack.setImageDrawable(new PrintDrawable.Builder(this)
					.iconTextRes(R.string.mdi_chevron_left)
					.iconColorRes(R.color.txt_green)
					.iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());

		} else {
			ivBack.setImageDrawable(new PrintDrawable.Builder(this)
					.iconTextRes(R.string.mdi_chevron_right)
					.iconColorRes(R.color.txt_green)
					.iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
		}
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});

		ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
		ivMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_rightMenu.openMenu();

			}
		});

		// The group ID is stored as text, and a non-numeric value throws here and stops onCreate.
		// Group 3 loses the users row, with its tv7 and tv8 labels, and the reports row.
		int groupId = Integer.parseInt(_objPrefs.getUserGroupID());
		
		RelativeLayout rlSignout = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlSignout);
		rlSignout.setOnClickListener(this);

		RelativeLayout rlFarmsLand = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlFarmsLand);
		rlFarmsLand.setOnClickListener(this);
				

		RelativeLayout rlNakhlaTree = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlNakhlaTree);
		rlNakhlaTree.setOnClickListener(this);

		RelativeLayout rlCare = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlCare);
		rlCare.setOnClickListener(this);

		RelativeLayout rlHome = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlHome);
		rlHome.setOnClickListener(this);

		RelativeLayout rlStats = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlStats);
		rlStats.setOnClickListener(this);

		RelativeLayout rlAccount = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlAccount);
		rlAccount.setOnClickListener(this);

		RelativeLayout rlUsers = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlUsers);
		rlUsers.setOnClickListener(this);

		if (groupId == 3) {
			rlUsers.setVisibility(View.GONE);
			TextView tv7 = (TextView) _rightMenu.findViewById(R.id.tv7);
			tv7.setVisibility(View.GONE);
			TextView tv8 = (TextView) _rightMenu.findViewById(R.id.tv8);
			tv8.setVisibility(View.GONE);
		}

		RelativeLayout rlSettings = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlSettings);
		rlSettings.setOnClickListener(this);

		RelativeLayout rlFeedback = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlFeedback);
		rlFeedback.setOnClickListener(this);

		RelativeLayout rlNotifications = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlNotifications);
		rlNotifications.setOnClickListener(this);

		RelativeLayout rlReports = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlReports);
		rlReports.setOnClickListener(this);
		if (groupId == 3) {
			rlReports.setVisibility(View.GONE);
		}

		RelativeLayout rlAbout = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlAbout);
		rlAbout.setOnClickListener(this);

		RelativeLayout rlHelp = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlHelp);
		rlHelp.setOnClickListener(this);

		RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu
				.findViewById(R.id.rlNakhlaTypes);
		rlNakhlaTypes.setOnClickListener(this);
	
		// The map loads asynchronously, and onMapReady does the drawing once it is ready.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
		// If the key is missing, getInt returns 0. If the intent has no extras at all, getExtras()
		// is null and this line throws.
		_farmID=getIntent().getExtras().getInt(RestKeys.FIELD_FARM_ID);
		// A missing farm or an unparseable coordinate ends up here, leaving lat and lon at 0.0
		// and telling the user no location is set.
		try {
			Farms farm=_dHelper.getFarmByID(_farmID);
			// A latitude of zero counts as unset; lat and lon then stay at 0.0 and the map does
			// not centre on that point.
			if(Double.valueOf(farm.Lat)!=0){
				lat=Double.valueOf(farm.Lat);
				lon=Double.valueOf(farm.Long);
				
			}else{
				Toast.makeText(this.getApplicationContext(), "No location set for this farm", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			
			e.printStackTrace();
			// Both values are reset because the exception can come after lat is assigned. For
			// example, Lat "24.5" with Long "abc" sets lat to 24.5 and then throws on lon, which
			// would leave a half-set pair.
			lat=0.0;
			lon=0.0;
			Toast.makeText(this.getApplicationContext(), "No location set for this farm", Toast.LENGTH_SHORT).show();
		}
		
		showLogoutDialog();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

        // onCreate only sets these from a non-zero latitude, so in practice this is true only for
        // a farm with a stored location.
        if (lat != 0.0 || lon != 0.0) {
        LatLng firstFarm = new LatLng(lat, lon);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(firstFarm));
        // The farm pin is placed only when the coordinates were set.
        mMap.addMarker(new MarkerOptions().position(firstFarm)).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.farm_pointer));
        
        // The camera is first moved to the farm without animation, then animated to zoom 18 on the
        // same target.
        CameraPosition cameraPosition = new CameraPosition.Builder()
        .target(firstFarm)      // Sets the center of the map
        .zoom(18)                   // Sets the zoom
        .build();                   // Creates a CameraPosition from the builder
mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
 
        try {
        	// If the query itself fails, the outer catch ends up here and no trees are drawn,
        	// while the farm pin stays.
        	lsTrees= _dHelper.getAllTreesByFarmID(String.valueOf(_farmID));
        
        // A tree with an unparseable coordinate or colour is skipped, and the later trees are
        // still drawn.
        for(int i=0; i<lsTrees.size(); i++)
        {
        try {
            double latitude = Double.parseDouble(lsTrees.get(i).Latitude);
            double longitude = Double.parseDouble(lsTrees.get(i).Longitude);

            // Each tree becomes a 2-metre circle filled and outlined in its classification colour.
            // Color.parseColor throws on a malformed value such as "#GGG", which sends the tree to
            // the inner catch.
            CircleOptions redCircle = new CircleOptions()
                    .center( new LatLng(latitude, longitude))
                    .fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
                    .strokeColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
                    .strokeWidth(1)
                    .radius(2); //In meters
            mMap.addCircle(redCircle);

	           // A non-productive tree gets a second circle of the same size and centre with a
	           // thick green outline. Drawn after the first, it shows as a green ring.
	           if(!lsTrees.get(i).IsProductive ){
	        	   CircleOptions strokeCicle = new CircleOptions()
	                   .center( new LatLng(latitude, longitude))
	                   .fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor))
	                   .strokeColor(Color.parseColor("#8CC541"))
	                   .strokeWidth(8)
	                   .radius(2); //In meters
	           		mMap.addCircle(strokeCicle);
	           }
           
            LatLng nakhlaLocation=new LatLng(latitude, longitude);
        	MarkerOptions opt=new MarkerOptions();
        	opt.position(nakhlaLocation);
	   		opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer));
	   		// The info-window tree comes from this lookup with the farm shown here, not from
	   		// lsTrees. A null result makes getInfoWindow return null for this marker.
	   		Trees treeObj=_dHelper.getTreeByTreeIDFarmID(lsTrees.get(i).TreeID, _farmID);
	   		// The marker sits on the circle's centre, so tapping the circle's spot can open that
	   		// tree's info window.
	   		Marker marker=mMap.addMarker(opt);
	
	     // A null treeObj is stored as well, so the marker exists but gets no custom window.
	     markerMap.put(marker, treeObj);
	     // Alpha 0 hides the pin icon, leaving only the coloured circle visible.
	     marker.setAlpha(0);
	     // Setting the adapter inside the loop replaces it once per tree. Every instance shares
	     // the same markerMap, so the last one set covers all markers.
	     mMap.setInfoWindowAdapter(new circleInfoWindow(markerMap));
        }catch (Exception e) {
        	  e.printStackTrace();
		}
        }
        }catch (Exception e) {
        	  e.printStackTrace();
		}
       
		
		
	}
	
	/**
	 * Info-window adapter that looks up each marker's tree in the shared map and fills the custom
	 * info window layout with it.
	 */
	private class circleInfoWindow implements GoogleMap.InfoWindowAdapter {

		private final View myContentsView = getLayoutInflater().inflate(R.layout.custominfowindow, null);
		    
		private HashMap<Marker, Trees> treesObj;

	    public circleInfoWindow(HashMap<Marker, Trees> treesObj) {
	         this.treesObj = treesObj;
	         
	     }

		@Override
		public View getInfoContents(Marker marker) {
			// This is reached only when getInfoWindow returns null. If the window is already
			// shown, it is hidden and shown again, and returning null leaves the default contents.
			if (marker != null
	                && marker.isInfoWindowShown()) {
	            marker.hideInfoWindow();
	            marker.showInfoWindow();
	        }
	        return null;
			
			
		}

		@Override
		public View getInfoWindow(final Marker marker) {
			// A fresh view is inflated on every call. The map draws the returned view as a fixed
			// image, so the text is captured at the moment of the call.
			View v=getLayoutInflater().inflate(R.layout.custominfowindow, null);
			Trees tree = treesObj.get(marker);
			
		    if(tree!=null)
		    {
				TextView tvNakhlaID=(TextView)v.findViewById(R.id.tvNakhlaID);
				TextView tvNakhlaType=(TextView)v.findViewById(R.id.tvNakhlaType);
				TextView tvNakhlaGender=(TextView)v.findViewById(R.id.tvNakhlaGender);
				
				// For tree 15 this reads as the heading text followed by "#: 15". The type always
				// uses the English classification name, and the gender follows its label after a
				// space, with no colon.
				tvNakhlaID.setText(getResources().getString(R.string.nakhlaListHeading)+"#: "+String.valueOf(tree.TreeID)); 
		        tvNakhlaType.setText(getResources().getString(R.string.type)+": "+tree.ClassificationNameEN); 
		        tvNakhlaGender.setText(getResources().getString(R.string.Gender) +" "+ tree.Gender);
		    }else{
		        v = null;
		    }
		    
			return v;
			
		}
		
	}

	@Override
	public void onBackPressed() {
		// The going-farm-land flag is stored before the farms list opens. Finishing this activity
		// keeps it off the back stack.
		ISinwanPrefs.getInstance(FarmLocation.this).setGoingFarmLand(true);
		startActivity(new Intent(getApplicationContext(),
				FarmsLand.class));
		overridePendingTransition(R.anim.enter, R.anim.exit);
		finish();

	}

	@Override
	public void onClick(View v) {
		// Most rows close the drawer, start their screen with the slide animation and finish this
		// activity. The care and sign-out rows are handled differently.
		switch (v.getId()) {

		case R.id.rlNotifications: {
			_rightMenu.closeMenu();
			startActivity(new Intent(getApplicationContext(),
					MyNotifications.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();
			break;
		}
		case R.id.rlHome: {
			_rightMenu.closeMenu();
			startActivity(new Intent(getApplicationContext(), Home.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();
			break;
		}
		
		case R.id.rlFarmsLand: {
			_rightMenu.closeMenu();
			
				startActivity(new Intent(getApplicationContext(),
						FarmsLand.class));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				finish();
			
		
			break;
		}
		case R.id.rlNakhlaTree: {
			_rightMenu.closeMenu();
			
				startActivity(new Intent(getApplicationContext(),
						NakhlaList.class));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				finish();
			
			
			
			break;
		}

		case R.id.rlNakhlaTypes: {
			_rightMenu.closeMenu();
			
				startActivity(new Intent(getApplicationContext(),
						NakhlaType.class));
				overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				finish();
			
			
			
			break;
		}
		case R.id.rlCare: {
			_rightMenu.closeMenu();
			// The care row checks the farm ID stored in preferences, not _farmID, so it acts on
			// that stored farm. A farm with no trees shows a validation dialog and stays on this
			// screen.
			List<Trees> lsTreesInFarm=_dHelper.getAllTreesByFarmID(_objPrefs.getFarmID()); 
			if (lsTreesInFarm.size() > 0) {
			boolean isEmpty=_dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
			// When checkTreeTaskSize returns true, the user is sent to task configuration;
			// otherwise the care schedule opens.
			if(isEmpty){
				startActivity(new Intent(getApplicationContext(),
						ConfigureTask.class));
			}else{
				startActivity(new Intent(getApplicationContext(),
						CareSchedule.class));
			}
			
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();
			} else {
				GenericDialogHelper.oneButtonDialog(this,
						getResources().getString(R.string.validation),
						getResources().getString(R.string.error_no_tree));
			}
			break;
		}
		
		case R.id.rlUsers: {
			_rightMenu.closeMenu();

			startActivity(new Intent(getApplicationContext(),
					UserManagement.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();
			break;
		}
		case R.id.rlReports: {
			_rightMenu.closeMenu();

			startActivity(new Intent(getApplicationContext(),
					Reports.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();
			break;
		}
		case R.id.rlStats: {
			_rightMenu.closeMenu();
			startActivity(new Intent(getApplicationContext(),
					FarmStats.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();

			break;
		}
		case R.id.rlAccount: {
			_rightMenu.closeMenu();
			startActivity(new Intent(getApplicationContext(),
					MyAccount.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();

			break;
		}
		
		case R.id.rlSettings:{
			_rightMenu.closeMenu();
			startActivity(new Intent(getApplicationContext(),
					Settings.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();
			break;
		}
		case R.id.rlHelp: {
			_rightMenu.closeMenu();
			
			startActivity(new Intent(getApplicationContext(),
					HelpScreen.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();

			
			break;
		}

		case R.id.rlAbout: {
			_rightMenu.closeMenu();
			
			startActivity(new Intent(getApplicationContext(),
					AboutUsContactUs.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();

			
			break;
		}
		case R.id.rlFeedback: {
			_rightMenu.closeMenu();
			
			startActivity(new Intent(getApplicationContext(),
					Feedback.class));
			overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
			finish();

			
			break;
		}
		case R.id.rlSignout: {
			_rightMenu.closeMenu();
			// Sign-out uses the shared helper dialog, not _dialogLgout, and does not finish this
			// activity itself.
			GenericDialogHelper.logoutDialog(this);
			break;
		}

		default:
			break;
		}

	}
	/**
	 * Builds a confirmation dialog with no title bar. The title text is fixed in English, while
	 * the message comes from resources.
	 */
	private void showLogoutDialog() {
		_dialogLgout = new Dialog(this);
		_dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialogLgout.setContentView(R.layout.dialog_del_confirm);
		TextView tvtitle = (TextView) _dialogLgout.findViewById(R.id.tvtitle);
		tvtitle.setText("Logout");

		TextView tvMsg = (TextView) _dialogLgout.findViewById(R.id.tvMsg);
		tvMsg.setText(getResources().getString(R.string.logoutMsg));
		Button yesButton = (Button) _dialogLgout.findViewById(R.id.btYes);
		Button noButton = (Button) _dialogLgout.findViewById(R.id.btNo);
		noButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_dialogLgout.dismiss();

			}
		});
		// Confirming clears the remember-me preference, opens Login and finishes this activity.
		// Declining only dismisses the dialog.
		yesButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_dialogLgout.dismiss();
				_objPrefs.setRemMe(false);
				new DatabaseHelper(FarmLocation.this);

				startActivity(new Intent(getApplicationContext(), Login.class));
				finish();

			}
		});
	}
	@Override
	public void onInfoWindowClick(Marker marker) {
		// Tapping an info window calls showInfoWindow again on the same marker, so the window
		// stays up.
		marker.showInfoWindow();
	}
}
