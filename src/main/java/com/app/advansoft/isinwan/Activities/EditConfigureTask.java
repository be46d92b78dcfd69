/*
 * Lets the user edit one care task's labor size, labor capacity, start date and starting tree for
 * the farm chosen in preferences. onCreate loads the stored configuration from the local database
 * into the on-screen counters and date, and works out the farm coordinates. onMapReady then draws
 * every located tree as a coloured circle with an invisible marker over it. Tapping a marker goes
 * through the info window adapter, which records the starting tree and moves a visible pointer
 * onto it. Submit sends the on-screen values to the web service, then re-reads all task
 * configurations and returns to CareSchedule. A side drawer leads to the other screens and to
 * logout.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

/**
 * Acts as the click listener for the buttons, the date text and the drawer rows, and as the date
 * picker and map callbacks, so all of these share this activity's fields.
 */
public class EditConfigureTask extends AppCompatActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener,OnMapReadyCallback,GoogleMap.OnInfoWindowClickListener
{
    /**
     * Holds both the screen layout and the side menu; the menu rows are looked up through it, not
     * through the activity.
     */
    private MenuDrawer _rightMenu;
    private ISinwanPrefs _objPrefs;
    private Dialog _dialogLgout;
    private DatabaseHelper _dHelper;

    /**
     * Scratch copies re-read from the on-screen counts at each tap. Submit sends the TextView
     * text, not these fields.
     */
    private int _iLaborSize=0;//default value
    private int _iLaborCapacity=0;//default value
    /**
     * Stays 0 until a tree marker is tapped, and submit refuses to send while it is 0.
     */
    private int _startingTreeID=0;//default value
    private TaskConfiguration _objTaskConfig;
    private int _farmID=0;
    private DateFormat dateFormat;
    private Calendar calendar;
    private int StartingTreeID = 0;
    private Dialog dialogSuccess;
    private Toolbar _toolBar;
    /**
     * Farm centre for the map camera; it stays at 0,0 when both farm lookups in onCreate fail.
     */
    private double lat=0;
    private double lon=0;
    /**
     * Start date sent by submit. It is empty when the stored configuration has none and no date
     * has been picked.
     */
    private String _taskStartDate="";
    /**
     * Links each invisible tree marker to its tree record, so a tap on a marker can be turned into
     * a tree.
     */
    private HashMap<Marker,Trees> markerMap = new HashMap<>();
    private GoogleMap mMap;
    private List<Trees> lsTrees;
    /**
     * The single visible pointer on the chosen tree; each new pick removes the old one before
     * adding another.
     */
    private Marker _marker;
    private int _taskID=0;
    private String _taskName="";
    private String selectedDate="";

    /**
     * Builds the screen in a fixed order: language, drawer layouts, analytics, toolbar, farm
     * coordinates, task values, then listeners. The map and the tree markers arrive later through
     * onMapReady.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this._dHelper=new DatabaseHelper(this);
        this._objPrefs=ISinwanPrefs.getInstance(this);

        // Runs before the drawer layouts are attached and before any string resource is read in
        // this method.
        if(_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en", this);
        else
            UtilHelper.setLanguage("ar", this);

        // TOUCH_MODE_NONE stops the side menu from being dragged open with a swipe.
        _rightMenu=MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,Position.RIGHT,MenuDrawer.MENU_DRAG_WINDOW);
        _rightMenu.setContentView(R.layout.activity_configure_task);
        _rightMenu.setMenuView(R.layout.side_drawer);
        _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

        calendar = Calendar.getInstance();
        dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.getDefault());

        // The screen name gets " - Android" appended, and the user ID is set as "&uid" before both
        // hits are sent.
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.ConfigTaskHeading) + " - Android");
        mTracker.set("&uid",_objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        this._toolBar=(Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0,0);

        TextView tvCount=(TextView)_toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        RelativeLayout rlFarmName=(RelativeLayout)_toolBar.findViewById(R.id.rlFarmName);
        rlFarmName.setVisibility(View.VISIBLE);

        RelativeLayout rlFarmSelection=(RelativeLayout)_toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);

        TextView _tvFarmName=(TextView)_toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setText(_objPrefs.getSelectedFarmName());

        // The first lookup is by the stored farm name. A null farm or an unparsable coordinate
        // throws; the exception is printed and lat and lon keep their previous values.
        DatabaseHelper dh=new DatabaseHelper(this);
        try
        {
            Farms farm=dh.getFarmByName(_objPrefs.getSelectedFarmName());
            lat=Double.valueOf(farm.Lat);
            lon=Double.valueOf(farm.Long);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        TextView tvDone=(TextView)_toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        TextView tvHeading=(TextView)_toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.ConfigTaskHeading));

        ImageView ivBack=(ImageView)_toolBar.findViewById(R.id.ivBack);
        ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_left).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        ivBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        ImageView ivMenu=(ImageView)_toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        // These extras must be present. The task ID selects the configuration loaded below and is
        // sent back on submit.
        this._taskName = getIntent().getExtras().getString("taskname");
        this._taskID = getIntent().getExtras().getInt("taskid");
        this.selectedDate = getIntent().getExtras().getString("date");

        TextView tvConfigHeading=(TextView)this.findViewById(R.id.tvConfigHeading);
        tvConfigHeading.setText("Task:" + _taskName);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);


        // The farm ID preference is parsed outside the try, so a non-numeric stored ID ends
        // onCreate with an exception.
        this._farmID=Integer.parseInt(_objPrefs.getFarmID());
        try
        {
            // This lookup by ID runs second, so its coordinates replace the name-based ones
            // whenever they are usable.
            Farms farm=_dHelper.getFarmByID(_farmID);

            // A latitude of zero counts as no location, so the name-based coordinates are kept.
            if(Double.valueOf(farm.Lat)!=0)
            {
                lat = Double.valueOf(farm.Lat);
                lon = Double.valueOf(farm.Long);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Both counters start from the stored configuration, and their text is what the +/-
        // handlers and submit parse later.
        this._objTaskConfig=_dHelper.getTaskInfo(this._farmID,_taskID);
        TextView tvLaborCountCapacity=(TextView)this.findViewById(R.id.tvLaborCountCapacity);
        TextView tvTaskDate=(TextView)this.findViewById(R.id.tvTaskDate);
        TextView tvLaborCount=(TextView)this.findViewById(R.id.tvLaborCount);

        tvLaborCountCapacity.setText(String.valueOf(_objTaskConfig.LaborCapacity));
        tvLaborCount.setText(String.valueOf(_objTaskConfig.LaborSize));

        // A null stored date becomes "", so submit sends an empty date unless the picker is used.
        String dateAlreadySet=_objTaskConfig.TaskStartDate;
        this._taskStartDate = dateAlreadySet != null ? dateAlreadySet : "";
        // The stored start date is in "yyyy-MM-dd HH:mm:ss", the form onDateSet also sends.
        String prefetchedDate=UtilHelper.formattedDateFromString("yyyy-MM-dd HH:mm:ss","EEEE, MMMM dd",dateAlreadySet);
        tvTaskDate.setText(prefetchedDate);

        // Every drawer row is routed to onClick, which tells them apart by view ID.
        RelativeLayout rlSignout=(RelativeLayout)_rightMenu.findViewById(R.id.rlSignout);
        rlSignout.setOnClickListener(this);

        RelativeLayout rlFarmsLand=(RelativeLayout)_rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(this);

        RelativeLayout rlAccount=(RelativeLayout)_rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);

        RelativeLayout rlNakhlaTree=(RelativeLayout)_rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(this);

        RelativeLayout rlCare=(RelativeLayout)_rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(this);

        RelativeLayout rlHome=(RelativeLayout)_rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(this);

        RelativeLayout rlUsers=(RelativeLayout)_rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(this);

        // The info icon is optional in the layout, so it is styled only when present.
        ImageView ivInfo=(ImageView)findViewById(R.id.ivInfo);
        if(ivInfo!=null)
            ivInfo.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_information_outline).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size).iconFont("fonts/materialdesignicons-webfont.ttf").build());

        Button btCancel=(Button)findViewById(R.id.btCancel);
        btCancel.setOnClickListener(this);

        Button btSubmit=(Button)findViewById(R.id.btAdd);
        btSubmit.setOnClickListener(this);

        tvTaskDate.setOnClickListener(this);

        // The logout dialog is built here once so the sign-out row can show it. The two helper
        // calls attach the +/- handlers for capacity and size.
        showLogoutDialog();
        changeLaborCapacity();
        changeLaborSize();

    }

    /**
     * Always goes to CareSchedule, not to whichever screen came before, hides any please-wait
     * dialog and finishes. Cancel, and the end of a submit on every path, both arrive here.
     */
    @Override
    public void onBackPressed()
    {
        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btAdd:
            {
                // The values are read from the screen as strings when the button is clicked, so
                // they include every +/- tap made so far.
                String farmID = _objPrefs.getFarmID();
                String taskID = String.valueOf(this._taskID);
                String laborSize = ((TextView)findViewById(R.id.tvLaborCount)).getText().toString();
                String laborCapacity = ((TextView)findViewById(R.id.tvLaborCountCapacity)).getText().toString();

                    // A tree ID of 0 means no tree has been picked. The break leaves the switch
                    // without sending a request.
                    if (this._startingTreeID == 0)
                    {
                        showSuccessDialog("Please select a Starting Tree", "Configure Task");
                        break;
                    } else
                    {
                        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
                        // The labor values are the counts shown on screen. The start date is the
                        // loaded one unless onDateSet has produced another.
                        WsInvokerSingleton.getInstance().updateTaskConfig(this, farmID, taskID, laborSize, laborCapacity, String.valueOf(this._startingTreeID), this._taskStartDate, new VolleyCallBack()
                        {
                            @Override
                            public void onSuccess(JSONObject result)
                            {
                                try
                                {
                                    // On a false status the server's own title and message are
                                    // shown, in English or Arabic as the preference selects.
                                    boolean resStatus = UtilHelper.getResponseStatus(result);
                                    if (resStatus)
                                    {
                                        // A successful status re-reads the configurations, then
                                        // leaves through onBackPressed, which also hides the
                                        // please-wait dialog.
                                        callGetAllTaskConfig();
                                    } else
                                    {
                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                        if (_objPrefs.getIsEnglishSelected())
                                            GenericDialogHelper.oneButtonDialog(EditConfigureTask.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                                        else
                                            GenericDialogHelper.oneButtonDialog(EditConfigureTask.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                                    }
                                } catch (Exception e)
                                {
                                    DiagnosticHelper.writeException(e);
                                }
                            }

                            // On a network error the please-wait dialog is hidden and a generic
                            // message is shown. The screen stays open, so the user can submit
                            // again.
                            @Override
                            public void onError(VolleyError volleyError)
                            {
                                volleyError.printStackTrace();
                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                GenericDialogHelper.oneButtonDialog(EditConfigureTask.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                            }
                        });
                    }
                break;
            }
            case R.id.btCancel:
            {
                onBackPressed();
                break;
            }
            case R.id.tvTaskDate:
            {
                // The picker opens on the calendar field. That field starts at today and
                // afterwards holds the last picked day, not the loaded start date.
                DatePickerDialog.newInstance(EditConfigureTask.this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show(getFragmentManager(), "datePicker");
                break;
            }
            // The drawer navigation cases share one pattern: close the menu, start the target
            // screen, apply the transition and finish, so this screen leaves the back stack.
            case R.id.rlHome:
            {
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Home.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            }
            case R.id.rlFarmsLand:
            {
                _rightMenu.closeMenu();
                // The FarmsLand flag is cleared before that screen opens.
                _objPrefs.setGoingFarmLand(false);
                startActivity(new Intent(getApplicationContext(), FarmsLand.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            }
            case R.id.rlNakhlaTree:
            {
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaList.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            }
            case R.id.rlCare:
            {
                _rightMenu.closeMenu();
                // When the farm has no trees, only a dialog is shown and this screen stays open.
                List<Trees> lsTrees = this._dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());

                if (lsTrees.size() > 0)
                {
                    // A true result opens ConfigureTask and a false one opens CareSchedule.
                    boolean isEmpty = this._dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if (isEmpty)
                    {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    } else
                    {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }

                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                } else
                {
                    showSuccessDialog("Please add Nakhla(s)", "No Nakhla");
                }


                break;
            }
            case R.id.rlUsers:
            {
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), UserManagement.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            }
            case R.id.rlAccount:
            {
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyAccount.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            }
            // Only shows the dialog built in showLogoutDialog. Logging out itself happens in that
            // dialog's Yes handler.
            case R.id.rlSignout:
            {
                _rightMenu.closeMenu();
                _dialogLgout.show();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds the logout confirmation on the shared confirm layout. No only dismisses the dialog,
     * and Yes ends the session.
     */
    private void showLogoutDialog()
    {
        _dialogLgout=new Dialog(this);
        _dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogLgout.setContentView(R.layout.dialog_del_confirm);

        TextView tvtitle=(TextView)_dialogLgout.findViewById(R.id.tvtitle);
        tvtitle.setText("Logout");

        TextView tvMsg=(TextView)_dialogLgout.findViewById(R.id.tvMsg);
        tvMsg.setText(getResources().getString(R.string.logoutMsg));

        Button rlYes=(Button)_dialogLgout.findViewById(R.id.btYes);
        Button rlNo=(Button) _dialogLgout.findViewById(R.id.btNo);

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
                // Remember-me is cleared before Login opens, and this screen is finished so back
                // does not return to it.
                _dialogLgout.dismiss();
                _objPrefs.setRemMe(false);

                new DatabaseHelper(EditConfigureTask.this);

                startActivity(new Intent(getApplicationContext(),Login.class));
                finish();
            }
        });
    }

    /**
     * Wires the labor size controls. tvPlus lowers the count by one but not below zero, and
     * tvMinus raises it with no upper bound. For example, with a count of 1, tvPlus gives 0 and a
     * second tvPlus leaves it at 0. Missing views are skipped.
     */
    private void changeLaborSize()
    {
        TextView tvPlus=(TextView)findViewById(R.id.tvPlus);
        TextView tvMinus=(TextView)findViewById(R.id.tvMinus);

        if(tvPlus!=null)
        {
            tvPlus.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TextView tvLaborCount=(TextView)findViewById(R.id.tvLaborCount);
                    // The text was always written from an int, so it parses back without error.
                    EditConfigureTask.this._iLaborSize=Integer.parseInt(tvLaborCount.getText().toString());

                    if(EditConfigureTask.this._iLaborSize>0)
                        EditConfigureTask.this._iLaborSize=EditConfigureTask.this._iLaborSize-1;
                    tvLaborCount.setText(String.valueOf(EditConfigureTask.this._iLaborSize));
                }
            });
        }

        if(tvMinus!=null)
        {
            tvMinus.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TextView tvLaborCount=(TextView)findViewById(R.id.tvLaborCount);
                    EditConfigureTask.this._iLaborSize=Integer.parseInt(tvLaborCount.getText().toString());
                    EditConfigureTask.this._iLaborSize=EditConfigureTask.this._iLaborSize+1;
                    tvLaborCount.setText(String.valueOf(EditConfigureTask.this._iLaborSize));
                }
            });
        }
    }

    /**
     * Wires the capacity controls the same way: tvPlusCapacity lowers the count and
     * tvMinusCapacity raises it. At zero, tvPlusCapacity leaves both the field and the text
     * untouched.
     */
    private void changeLaborCapacity()
    {
        TextView tvPlusCapacity=(TextView)findViewById(R.id.tvPlusCapacity);
        TextView tvMinusCapacity=(TextView)findViewById(R.id.tvMinusCapacity);

        if(tvPlusCapacity!=null)
        {
            tvPlusCapacity.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TextView tvLaborCountCapacity=(TextView)findViewById(R.id.tvLaborCountCapacity);
                    EditConfigureTask.this._iLaborCapacity=Integer.parseInt(tvLaborCountCapacity.getText().toString());

                    if(EditConfigureTask.this._iLaborCapacity>0)
                    {
                        EditConfigureTask.this._iLaborCapacity = EditConfigureTask.this._iLaborCapacity - 1;
                        tvLaborCountCapacity.setText(String.valueOf(EditConfigureTask.this._iLaborCapacity));
                    }
                }
            });
        }

        if(tvMinusCapacity!=null)
        {
            tvMinusCapacity.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TextView tvLaborCountCapacity=(TextView)findViewById(R.id.tvLaborCountCapacity);

                    EditConfigureTask.this._iLaborCapacity=Integer.parseInt(tvLaborCountCapacity.getText().toString());
                    EditConfigureTask.this._iLaborCapacity=EditConfigureTask.this._iLaborCapacity+1;
                    tvLaborCountCapacity.setText(String.valueOf(EditConfigureTask.this._iLaborCapacity));
                }
            });
        }
    }

    /**
     * Shows the farm on a satellite map at zoom 18, then draws every tree of the farm that has a
     * usable location.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        LatLng firstFarm = new LatLng(lat,lon);
        // moveCamera jumps to the farm first, so animateCamera only zooms from there to level 18.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(firstFarm));
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(firstFarm)      // Sets the center of the map to the farm location
                .zoom(18)                  // Sets the zoom
                .build();                     // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        try
        {
            // The outer try covers fetching the list, and the inner one covers each tree, so one
            // bad record does not stop the loop.
            lsTrees = this._dHelper.getAllTreesByFarmID(this._objPrefs.getFarmID());

            for(int i=0;i<lsTrees.size();i++)
            {
                try {
                // Same rule as for the farm: a latitude of zero is treated as unset, and the tree
                // is skipped.
                if(Double.valueOf(lsTrees.get(i).Latitude)!=0)
                {
                    double latitude = Double.parseDouble(lsTrees.get(i).Latitude);
                    double longitude = Double.parseDouble(lsTrees.get(i).Longitude);

                    // A circle with a 2 metre radius, filled and outlined in the classification
                    // colour. Color.parseColor throws on a bad colour string, and the tree is then
                    // skipped.
                    CircleOptions redCircle = new CircleOptions().center(new LatLng(latitude, longitude)).fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor)).strokeColor(Color.parseColor(lsTrees.get(i).ClassificationColor)).strokeWidth(1).radius(2);

                    //then add the circle to the google map
                    mMap.addCircle(redCircle);

                    // A tree that is not productive gets a second circle with the same fill and a
                    // thick green ring, which marks it on the map.
                    if (!lsTrees.get(i).IsProductive)
                    {
                        CircleOptions strokeCicle = new CircleOptions().center(new LatLng(latitude, longitude)).fillColor(Color.parseColor(lsTrees.get(i).ClassificationColor)).strokeColor(Color.parseColor("#8CC541")).strokeWidth(8).radius(2);
                        mMap.addCircle(strokeCicle);
                    }

                    LatLng nakhlaLocation = new LatLng(latitude, longitude);
                    MarkerOptions opt = new MarkerOptions();
                    opt.position(nakhlaLocation);
                    opt.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer));

                    // The record stored for the marker is read again from the database by tree and
                    // farm ID, not taken from the list item.
                    Trees treeObj = this._dHelper.getTreeByTreeIDFarmID(lsTrees.get(i).TreeID, Integer.parseInt(this._objPrefs.getFarmID()));
                    Marker marker = mMap.addMarker(opt);
                    markerMap.put(marker, treeObj);
                    // invisible marker, used only to pick the tree on tap
                    marker.setAlpha(0);
                    // The adapter keeps a reference to markerMap itself, so markers added after it
                    // is set are still found. Each pass of the loop sets a new adapter.
                    mMap.setInfoWindowAdapter(new circleInfoWindow(markerMap));
                }
                } catch (Exception ex) {
                    // A tree that cannot be drawn is skipped; the later ones still are.
                    ex.printStackTrace();
                }
            }

        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Stores the picked day for the request and shows it in a readable form. The picker is
     * reopened from the updated calendar.
     */
    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth)
    {
        calendar.set(year, monthOfYear, dayOfMonth);
        String month=null,date=null;
        // monthOfYear is zero-based, so 1 is added. Month and day are padded to two digits:
        // monthOfYear 0 and dayOfMonth 5 give "01" and "05", so dateFull starts "05-01-" and ends
        // with the year.
        if(monthOfYear + 1<10)
            month="0"+String.valueOf(monthOfYear + 1);
        else
            month=String.valueOf(monthOfYear + 1);

        if(dayOfMonth<10)
            date="0"+String.valueOf(dayOfMonth);
        else
            date=String.valueOf(dayOfMonth);

        String dateFull=date+"-"+month+"-"+String.valueOf(year);

        // The display form, a weekday name followed by a month name and a day, matches the one
        // used for the loaded date in onCreate.
        String formattedDate=UtilHelper.formattedDateFromString("dd-MM-yyyy","EEEE, MMMM dd",dateFull);
        // This value is what the update request sends. Until a date is picked it holds the loaded start date.
        String formattedStartingDate=UtilHelper.formattedDateFromString("dd-MM-yyyy","yyyy-MM-dd HH:mm:ss",dateFull);
        this._taskStartDate=formattedStartingDate;

        TextView tvTaskDate=(TextView)this.findViewById(R.id.tvTaskDate);

        if(tvTaskDate!=null)
        {
            tvTaskDate.setText(formattedDate);
        }
    }

    /**
     * Serves as the tap handler for the tree markers. Showing an info window is what triggers the
     * tree selection and the pointer move.
     */
    private class circleInfoWindow implements GoogleMap.InfoWindowAdapter
    {
        private final View myContentsView;
        private HashMap<Marker, Trees> treesObj;

        public circleInfoWindow(HashMap<Marker,Trees> treesObj)
        {
            myContentsView = getLayoutInflater().inflate(R.layout.custominfowindow, null);
            this.treesObj = treesObj;
        }

        @Override
        public View getInfoContents(Marker marker)
        {
            // Returning null here as well hands the window back to the map's default when
            // getInfoWindow gives no view.
            return null;
        }

        /**
         * Looks up the tapped marker's tree, makes it the starting tree and moves the visible
         * pointer onto that marker's position. It returns null on every path.
         */
        @Override
        public View getInfoWindow(Marker marker)
        {
            View view = getLayoutInflater().inflate(R.layout.custominfowindow, null);

            // Markers that are not in the map return null and leave the selection unchanged. This
            // includes the visible pointer added below.
            Trees ratingValue = treesObj.get(marker);
            if (ratingValue == null)
            {
                return null;
            }

            TextView tvNakhlaID = ((TextView)view.findViewById(R.id.tvNakhlaID));
            TextView tvNakhlaType = ((TextView)view.findViewById(R.id.tvNakhlaType));
            TextView tvNakhlaGender = ((TextView)view.findViewById(R.id.tvNakhlaGender));
            TextView tvTasksHeading = (TextView)view.findViewById(R.id.tvTasksHeading);
            LinearLayout llPending = (LinearLayout)view.findViewById(R.id.llPending);
            tvTasksHeading.setVisibility(View.GONE);
            llPending.setVisibility(View.GONE);

            tvNakhlaID.setText("Nakhla# :" + String.valueOf(ratingValue.TreeID));
            tvNakhlaType.setText("Type :" + ratingValue.ClassificationNameEN);
            tvNakhlaGender.setText("Gender :" + ratingValue.Gender);

            view.setVisibility(View.GONE);
            // the tapped tree becomes the starting tree
            _startingTreeID = ratingValue.TreeID;

            // Removing the old pointer first keeps exactly one pointer on the map.
            if(_marker !=null)
            {
                _marker.remove();
            }

            double lat= marker.getPosition().latitude;
            double longitude= marker.getPosition().longitude;
            LatLng markerPosition = new LatLng(lat,longitude);
            // The new pointer is not added to treesObj, so tapping it never changes the chosen
            // tree.
            _marker =mMap.addMarker(new MarkerOptions().position(markerPosition).icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pointer)));
            return null;
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker)
    {

    }

    /**
     * Re-reads every task configuration after a successful save, as Login does, so the local table
     * holds the edited one. The local tree tasks are dropped so that the next GetAllTaskService run
     * stores the new schedule. Then leaves.
     */
    private void callGetAllTaskConfig()
    {
        WsInvokerSingleton.getInstance().getAllTaskConfiguration(this, new VolleyCallBack()
        {
            @Override
            public void onSuccess(JSONObject result)
            {
                try
                {
                    // Local data changes only on a true status. The sync time is saved first, and
                    // the configuration table is emptied before parseFromWs writes the fresh rows.
                    if (UtilHelper.getResponseStatus(result))
                    {
                        _objPrefs.setTaskConfigSyncTime(result.getString("SyncTime"));
                        _dHelper.deleteTaskConfigTable();
                        TaskConfiguration.parseFromWs(EditConfigureTask.this, result);
                        _dHelper.deleteTreeTaskTable();
                    }
                } catch (Exception e)
                {
                    DiagnosticHelper.writeException(e);
                }
                // Runs on every success path, including a parse failure, so the screen always
                // leaves after a save.
                onBackPressed();
            }

            @Override
            public void onError(VolleyError volleyError)
            {
                // A failed re-read is only logged. The save has already succeeded on the server,
                // so the screen still leaves.
                DiagnosticHelper.writeException(volleyError);
                onBackPressed();
            }
        });
    }

    /**
     * Keys each tree by its TreeID string in a LinkedHashMap, so each ID appears once in the order
     * it was first seen, holding the last record with that ID. For example, IDs 5, 7, 5 give two
     * items: the second record for 5, then 7. An empty list gives an empty list.
     */
    private List<Trees> clearDuplicates(List<Trees> lsTrees)
    {
        Map<String, Trees> cleanMap = new LinkedHashMap<String, Trees>();

        for(int i = 0; i < lsTrees.size(); i++)
        {
            cleanMap.put(String.valueOf(lsTrees.get(i).TreeID), lsTrees.get(i));
        }
        List<Trees> list = new ArrayList<Trees>(cleanMap.values());

        return list;
    }

    /**
     * Reuses the confirm layout as a one-button notice: the Yes row is hidden and No is relabelled
     * Dismiss. Each call builds a new dialog and replaces the field.
     */
    private void showSuccessDialog(String msg,String title)
    {
        this.dialogSuccess=new Dialog(this);
        this.dialogSuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogSuccess.setContentView(R.layout.dialog_del_confirm);

        TextView tvtitle=(TextView)this.dialogSuccess.findViewById(R.id.tvtitle);
        tvtitle.setText(title);
        TextView tvMsg=(TextView)this.dialogSuccess.findViewById(R.id.tvMsg);
        tvMsg.setText(msg);

        RelativeLayout rlYes=(RelativeLayout)this.dialogSuccess.findViewById(R.id.rlYes);
        rlYes.setVisibility(View.GONE);

        Button btNo=(Button) this.dialogSuccess.findViewById(R.id.btNo);
        btNo.setText("Dismiss");

        btNo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogSuccess.dismiss();
            }
        });

        this.dialogSuccess.show();
    }
}
