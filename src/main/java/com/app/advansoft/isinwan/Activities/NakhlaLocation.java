/*
 * Shows the current farm and its trees on a satellite map. The camera goes first to the farm's
 * stored coordinates and then to the tree whose ID arrives in the launching Intent. onCreate reads
 * preferences for language, user group and farm, builds a drawer-wrapped layout with toolbar and
 * side menu, and sends analytics hits. It then fills lat and lon from the farm record and requests
 * the map; onMapReady later reads those fields and _treeID. Each tree becomes a small circle with
 * a transparent marker kept in markerMap, which the info window adapter uses to find the tree
 * behind a tapped marker. Most side-menu taps in onClick start another activity and finish this
 * one.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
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

public class NakhlaLocation extends AppCompatActivity implements OnMapReadyCallback,View.OnClickListener, GoogleMap.OnInfoWindowClickListener {

    /**
     * Local database access: the farm lookup in onCreate, the tree list in onMapReady and the tree
     * and task checks for the Care menu item.
     */
    private DatabaseHelper _dHelper;
    /**
     * Preferences singleton supplying language choice, user ID, user group ID, farm ID and
     * notification count; several of these are numeric strings parsed here.
     */
    private ISinwanPrefs _objPrefs;
    /**
     * Drawer that owns the content view, so every side-menu row and the notification badge are
     * looked up through it rather than through the activity.
     */
    private MenuDrawer _rightMenu;
    /**
     * Built once by showLogoutDialog at the end of onCreate; its Yes button clears remember-me and
     * opens Login, its No button only dismisses.
     */
    private Dialog _dialogLgout;
    private Toolbar _toolBar;
    /**
     * Assigned in onMapReady, so it is null until the map callback has run.
     */
    private GoogleMap mMap;
    private List<Trees> lsTrees;
    /**
     * Tree to centre on, read from the Intent; getInt yields 0 when the key is absent, and then
     * only the farm position is used unless a tree has ID 0.
     */
    private int _treeID=0;
    /**
     * Replaced by a new Dialog on every showSuccessDialog call.
     */
    private Dialog dialogSuccess;
    /**
     * Links each transparent tree marker to its Trees row. The farm pointer and the selected-tree
     * pointer are never put here, so lookups for them return null and they get the default info
     * window.
     */
    private HashMap<Marker,Trees> markerMap = new HashMap<Marker, Trees>();
    /**
     * Parsed from the preference string outside the try below, so a non-numeric farm ID throws
     * before the coordinates are loaded.
     */
    private int _farmID = 0;

    /**
     * Farm coordinates used by onMapReady; they stay 0.0 when the farm has no location or its
     * lookup fails.
     */
    private double lat = 0.0;
    private double lon = 0.0;

    /**
     * Steps run in a fixed order: preferences, language, drawer layout, analytics, toolbar, map
     * request, Intent extras, side menu, farm coordinates, then logout dialog. Any step outside
     * the try throws out of onCreate, such as missing extras or a non-numeric group ID.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Preferences are loaded first because nearly every later step reads them.
        _objPrefs = ISinwanPrefs.getInstance(NakhlaLocation.this);
        _dHelper = new DatabaseHelper(NakhlaLocation.this);



        // set the language as per settings
        if(_objPrefs.getIsEnglishSelected()){
            // Language is applied before the drawer sets the content view, so the layout is
            // inflated after the setting is in place.
            UtilHelper.setLanguage("en",NakhlaLocation.this);
        }
        else{
            UtilHelper.setLanguage("ar",NakhlaLocation.this);
        }


        // Arabic puts the drawer on the left, English on the right. Both use the overlay type and
        // TOUCH_MODE_NONE, so it cannot be dragged open and opens only through the bell icon.
        if(!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.nakhla_location);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }
        else{
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.nakhla_location);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        // Get tracker.
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName(getResources().getString(R.string.nakhlaLocation)+" - Android");
        // The user ID is set on the tracker before either send, so both the screen view and the
        // event carry it.
        mTracker.set("&uid",_objPrefs.getUserID());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // This event is sent on every run of onCreate, not just once per sign-in.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());


        // setup header
        // initialize the header
        _toolBar = (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Clearing the toolbar's default content insets lets the custom header layout start at the
        // very edge.
        _toolBar.setContentInsetsAbsolute(0,0);

        TextView tvCount = (TextView)_toolBar.findViewById(R.id.tvCount);
        // The toolbar's count badge is not used on this screen.
        tvCount.setVisibility(View.GONE);

        TextView tvCountNotifications = (TextView)_rightMenu.findViewById(R.id.tvCountNotifications);
        // The badge is handled only when the drawer layout contains this view. A count of 2, for
        // example, shows "2" and the notify icon; a count of 0 uses the plain icon and leaves the
        // text unchanged.
        if(tvCountNotifications !=null) {
            ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
            if (_objPrefs.getNotificationsCount() > 0) {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            } else
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
        }


        // set the heading
        TextView tvHeading = (TextView)_toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.nakhlaLocation));


        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left for English and right for Arabic, matching reading
        // direction.
        ivBack.setVisibility(View.VISIBLE);




        // set arrow as per arabic/english
        if(_objPrefs.getIsEnglishSelected()) {
            Drawable drawable = new PrintDrawable.Builder(NakhlaLocation.this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build();
            ivBack.setImageDrawable(drawable);
        }
        else{
            Drawable drawable = new PrintDrawable.Builder(NakhlaLocation.this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build();
            ivBack.setImageDrawable(drawable);
        }


        // The toolbar arrow goes through onBackPressed, so it behaves exactly like the system back
        // button.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // header end


        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        // With drag disabled on the drawer, this bell tap is the only way to open the side menu.
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later through onMapReady on this activity.
        mapFragment.getMapAsync(this);


        // getExtras returns null for an Intent with no extras, which makes this line throw, so the
        // caller must always pass the tree ID.
        _treeID = getIntent().getExtras().getInt(RestKeys.FIELD_TREE_ID);

        // database helper
        _dHelper = new DatabaseHelper(NakhlaLocation.this);

        // The group ID is stored as a string; a non-numeric value makes parseInt throw
        // NumberFormatException, which nothing here catches.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());


        // side nav drawer items
        RelativeLayout rlSignout = (RelativeLayout)_rightMenu.findViewById(R.id.rlSignout);
        // Every side-menu row uses this activity as its listener, and onClick tells them apart by
        // view ID.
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

        // hide the views related to farm operator
        if(groupId==3) {
            rlUsers.setVisibility(View.GONE);
            TextView tv7 = (TextView)_rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);
            TextView tv8 = (TextView)_rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }

        RelativeLayout rlSettings = (RelativeLayout)_rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);


        RelativeLayout rlFeedback = (RelativeLayout)_rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);

        RelativeLayout rlNotifications = (RelativeLayout)_rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);

        RelativeLayout rlReports = (RelativeLayout)_rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);


        // hide reports in case of farm operator
        if(groupId==3){
            // Uses the same group check as the Users row above, so that group also loses Reports.
            rlReports.setVisibility(View.GONE);
        }


        RelativeLayout rlAbout = (RelativeLayout)_rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout)_rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout)_rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        _farmID = Integer.parseInt(_objPrefs.getFarmID());

        // load the coordinates
            try {
            // A missing farm or unparsable coordinate text is caught below and gives the same
            // message as a farm with no location.
            Farms farm = _dHelper.getFarmByID(_farmID);




            // A stored latitude of zero, for example "0" or "0.0", counts as no location; lat and
            // lon then stay 0.0 and the map is centered at 0,0.
            if(Double.valueOf(farm.Lat)!=0) {
                 lat = Double.valueOf(farm.Lat);
                 lon = Double.valueOf(farm.Long);

            }

            else{
                Toast.makeText(getApplicationContext(), "No location set for this farm", Toast.LENGTH_SHORT).show();
            }



        } catch (Exception ex) {
            ex.printStackTrace();
            // Exceptions also end with lat and lon possibly still 0.0, so the map then centres on
            // 0,0.
            Toast.makeText(getApplicationContext(), "No location set for this farm", Toast.LENGTH_SHORT).show();
        }


        // initialize dialog
        showLogoutDialog();


    }

    /**
     * Always starts NakhlaList and finishes this activity instead of returning to whatever
     * launched it. It uses the enter/exit animation pair rather than the slide pair used by the
     * menu.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(getApplicationContext(), NakhlaList.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }


    /**
     * Most cases follow one pattern: close the drawer, start the target activity, apply the slide
     * animation, then finish this one. Care may stay on this screen, and Sign out stays on it.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rlNotifications:

                _rightMenu.closeMenu();

                startActivity(new Intent(getApplicationContext(), MyNotifications.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;
            case R.id.rlHome:

                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), com.app.advansoft.isinwan.Activities.Home.class));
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
                startActivity(new Intent(getApplicationContext(), com.app.advansoft.isinwan.Activities.NakhlaList.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), com.app.advansoft.isinwan.Activities.NakhlaType.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlCare:

                _rightMenu.closeMenu();

                // get trees in a farm
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());

                // Care navigates only when the farm has at least one tree. checkTreeTaskSize
                // returning true goes to ConfigureTask and false goes to CareSchedule; both paths
                // then finish this activity.
                if(lsTreesInFarm.size()>0){
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if(isEmpty) {

                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    }
                    else{
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }

                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                }
                else{
                    // With no trees the drawer is already closed and this activity stays open
                    // behind the validation dialog.
                    GenericDialogHelper.oneButtonDialog(NakhlaLocation.this, getResources().getString(R.string.validation),getResources().getString(R.string.error_no_tree));
                }


                break;
            case R.id.rlUsers:

                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), com.app.advansoft.isinwan.Activities.UserManagement.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlReports:

                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), com.app.advansoft.isinwan.Activities.Reports.class));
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
                startActivity(new Intent(getApplicationContext(), com.app.advansoft.isinwan.Activities.MyAccount.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlSettings:

                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), com.app.advansoft.isinwan.Activities.Settings.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;
            case R.id.rlHelp:

                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), com.app.advansoft.isinwan.Activities.HelpScreen.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;
            case R.id.rlAbout:


                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), com.app.advansoft.isinwan.Activities.AboutUsContactUs.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();


                break;
            case R.id.rlFeedback:

                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), com.app.advansoft.isinwan.Activities.Feedback.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();

                break;
            case R.id.rlSignout:

                _rightMenu.closeMenu();
                // Sign out uses the shared GenericDialogHelper dialog rather than _dialogLgout,
                // and this activity is not finished here.
                GenericDialogHelper.logoutDialog(NakhlaLocation.this);


                break;

        }
    }

    /**
     * Info window adapter for the tree markers. It keeps the HashMap instance it is given rather
     * than a copy, so entries put into markerMap later are still found.
     */
    private class circleInfoWindow implements GoogleMap.InfoWindowAdapter {

        private final View myContentsView;
        private HashMap<Marker, Trees> treesObj;

        public circleInfoWindow(HashMap<Marker, Trees> treesObj){
            myContentsView = getLayoutInflater().inflate(R.layout.custominfowindow,null);
            this.treesObj = treesObj;
        }

        /**
         * The map calls this only when getInfoWindow returns null, meaning a marker absent from
         * treesObj. Returning null keeps the default contents; an already showing window is hidden
         * and shown again, which makes the map query the adapter afresh.
         */
        @Override
        public View getInfoContents(Marker marker) {

            if(marker!=null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
            return null;
        }

        /**
         * Fills a new window with the tapped tree's ID, English classification name and gender.
         * For TreeID 12, for example, the first line reads "Nakhla# :12".
         */
        @Override
        public View getInfoWindow(Marker marker) {

            // A fresh view is inflated on every call, so no text from a previously shown tree
            // carries over.
            View view = getLayoutInflater().inflate(R.layout.custominfowindow, null);

            Trees ratingValue = this.treesObj.get(marker);

            // markers without a tree (farm / selected tree pointer) use the default window
            if(ratingValue == null)
                return null;


            TextView tvNakhlaID = (TextView) view.findViewById(R.id.tvNakhlaID);
            TextView tvNakhlaType = (TextView) view.findViewById(R.id.tvNakhlaType);
            TextView tvNakhlaGender = (TextView) view.findViewById(R.id.tvNakhlaGender);

            // The labels are fixed English text whatever the language setting.
            tvNakhlaID.setText("Nakhla# :" + String.valueOf(ratingValue.TreeID));
            tvNakhlaType.setText("Type :" + ratingValue.ClassificationNameEN);
            tvNakhlaGender.setText("Gender :" + ratingValue.Gender);
            tvNakhlaID.setText("Nakhla# :" + String.valueOf(ratingValue.TreeID));

            return view;
        }
    }



    /**
     * This callback is triggered when the map is ready to be used.
     * Marks the farm, zooms in on the selected tree and draws a circle with an
     * invisible info marker for every tree of the farm.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map type, farm marker and camera are set first; the tree loop below may then move
        // the camera again to the selected tree.
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        LatLng firstFarm = new LatLng(lat, lon);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(firstFarm));
        // The farm pointer is added even when lat and lon are still 0.0, and it is not stored in
        // markerMap.
        mMap.addMarker(new MarkerOptions().position(firstFarm)).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer));

        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(firstFarm)      // Sets the center of the map to the farm
                .zoom(19)            // Sets the zoom
                .build();              // Creates a CameraPosition from the builder
        // Zoom 19 is applied by animation after the instant move. If a tree matches _treeID, its
        // own move and animation replace this one.
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        // load the coordinates
        try {
            // The farm ID is passed here as the preference string, not the parsed _farmID. The
            // outer try covers a failure of the query itself.
            lsTrees = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
            if(lsTrees.size()>0){
                // The inner try means a bad row skips only that tree and the loop goes on with the
                // next one.
                for(int i=0;i<lsTrees.size();i++){
                    try {

                    // zoom in the specified tree
                    if(lsTrees.get(i).TreeID==_treeID){
                        double latitude = Double.parseDouble(lsTrees.get(i).Latitude);
                        double longitude = Double.parseDouble(lsTrees.get(i).Longitude);


                        LatLng treeloc = new LatLng(latitude,longitude);
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(treeloc));
                        mMap.addMarker(new MarkerOptions().position(treeloc)).setIcon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer));

                        CameraPosition treePosCam = new CameraPosition.Builder()
                                .target(treeloc)      // Sets the center of the map to the tree
                                .zoom(19)            // Sets the zoom
                                .build();              // Creates a CameraPosition from the builder
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(treePosCam));

                    }




                    // Coordinates and colours are stored as strings; one bad value throws, and the
                    // catch below skips only that tree.
                    double latitude = Double.parseDouble(lsTrees.get(i).Latitude);
                    double longitude = Double.parseDouble(lsTrees.get(i).Longitude);

                    CircleOptions newCircle = new CircleOptions();
                    newCircle.center(new LatLng(latitude,longitude));
                    // Color.parseColor throws on text it cannot read. That happens before anything
                    // is added, so such a tree gets neither circle nor marker.
                    newCircle.fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor));
                    // check if the tree non productive or not
                    if(!lsTrees.get(i).IsProductive)
                        newCircle.strokeColor(Color.parseColor("#8CC541"));
                    else
                        newCircle.strokeColor(Color.parseColor(lsTrees.get(i).ClassificationColor));

                    // Stroke width is in screen pixels, while the radius of 2 is in metres on the
                    // ground, so circles grow and shrink with zoom.
                    newCircle.strokeWidth(1);
                        newCircle.radius(2);

                    mMap.addCircle(newCircle);


                    // Circles cannot open info windows, so a marker at the same point carries the
                    // window for the tree.
                    LatLng nakhlaLocation = new LatLng(latitude,longitude);


                    MarkerOptions opt = new MarkerOptions();
                    opt.position(nakhlaLocation);
                    opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer));
                    Trees treeObj = lsTrees.get(i);
                    Marker marker = mMap.addMarker(opt);
                    // The key is the Marker object returned by addMarker, the same one the map
                    // later passes to the adapter. Setting alpha to 0 hides the icon but keeps the
                    // marker on the map.
                    markerMap.put(marker,treeObj);
                    marker.setAlpha(0.0f);
                    // Each iteration installs a new adapter over the same markerMap. Because they
                    // share it, the one left installed last sees every tree added.
                    mMap.setInfoWindowAdapter(new circleInfoWindow(markerMap));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the info window again for the clicked marker, so tapping a window leaves it showing.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

        marker.showInfoWindow();
    }

    // show logout dialog
    private void showLogoutDialog() {

        // Builds the logout confirmation without showing it. The title is the fixed English word
        // "Logout" and the message comes from resources.
        _dialogLgout = new Dialog(NakhlaLocation.this);
        _dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogLgout.setContentView(R.layout.dialog_del_confirm);
        TextView tvtitle = (TextView)_dialogLgout.findViewById(R.id.tvtitle);
        tvtitle.setText("Logout");
        TextView tvMsg = (TextView)_dialogLgout.findViewById(R.id.tvMsg);
        tvMsg.setText(getResources().getString(R.string.logoutMsg));



        final Button rlYes = (Button)_dialogLgout.findViewById(R.id.btYes);
        Button rlNo = (Button)_dialogLgout.findViewById(R.id.btNo);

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
                // Remember-me is turned off before Login starts, then this activity finishes.
                _objPrefs.setRemMe(false);
                new DatabaseHelper(NakhlaLocation.this);
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();

            }
        });
    }

    // show success dialogue
    private void showSuccessDialog(String msg,String title) {

        // Reuses the confirm-dialog layout as a one-button notice: the Yes row is hidden and the
        // No button, relabelled "Dismiss", just closes it.
        dialogSuccess = new Dialog(NakhlaLocation.this);
        dialogSuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSuccess.setContentView(R.layout.dialog_del_confirm);

        TextView tvtitle = (TextView)dialogSuccess.findViewById(R.id.tvtitle);
        tvtitle.setText(title);

        TextView tvMsg = (TextView)dialogSuccess.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);

        // hide the button
        RelativeLayout rlYes = (RelativeLayout)dialogSuccess.findViewById(R.id.rlYes);
        // Hides the whole Yes container rather than only the Yes button.
        rlYes.setVisibility(View.GONE);

        Button btNo = (Button)dialogSuccess.findViewById(R.id.btNo);
        btNo.setText("Dismiss");

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSuccess.dismiss();
            }
        });
        dialogSuccess.show();
    }

}
