/*
 * Shows a summary report of palm trees and tasks, with a side drawer for moving to the app's other
 * screens. onCreate applies the saved language, attaches the drawer with the reports layout as its
 * content, sends an analytics screen view, and wires toolbar and drawer clicks before calling
 * populateData. populateData fills the tree and task counts from DatabaseHelper, loading the
 * female, male and young counts on a background thread. It then calls populateHighestThree, which
 * ranks the top classifications, shows their counts and shares of all trees, and sums an estimated
 * production. Most navigation starts the target activity and finishes this one.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.Models.TreeTask;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.GenericDialogHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

// Desc -  In this activity Reports are displayed
// *********************************************


public class Reports extends AppCompatActivity implements View.OnClickListener {

    /**
     * Database access behind every count on the screen and behind the care-menu checks in onClick.
     */
    private DatabaseHelper _dHelper;
    /**
     * Saved preferences supplying the language choice, user and group IDs, farm ID and
     * notification count.
     */
    private ISinwanPrefs _objPrefs;
    private Button btLoadDetailsUpper,btLoadDetailsLower;

    private TextView tvTotalNakhla,tvProductive;

    /**
     * Starts as an empty list and is replaced in populateData. Its size is the denominator for the
     * percentages in populateHighestThree, so it must be loaded before that method runs.
     */
    private List<Trees> lsTrees;

    /**
     * Running total built in populateHighestThree and never reset there. The shown value starts
     * from zero only because that method is reached once per instance, through onCreate.
     */
    private int 	    		  		  _estimatedProduction   = 0;

    /**
     * Assigned on the background thread in populateData and read only inside the runnable posted
     * back to the UI thread after all three are set.
     */
    private List<Trees> lsFemale;
    private List<Trees> lsMale;
    private List<Trees> lsYoung;

    /**
     * Filled from getAllProductiveNakhla; only its size is shown.
     */
    private List<Trees> lsProductive;

    private List<TreeTask>             lsTreeTask;


    /**
     * Hosts both the reports layout as content and the side menu layout; drawer rows are looked up
     * through it.
     */
    private MenuDrawer                          _rightMenu;
    private Toolbar    					  	  _toolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        _dHelper    = new DatabaseHelper(this);
        _objPrefs   = ISinwanPrefs.getInstance(this);

        // The language is applied before any layout is inflated below.
        if(_objPrefs.getIsEnglishSelected())
        {
            UtilHelper.setLanguage("en", Reports.this);
        }
        else
        {
            UtilHelper.setLanguage("ar", Reports.this);
        }

        // Arabic puts the drawer on the left and English on the right. TOUCH_MODE_NONE disables
        // swipe gestures, so the drawer opens only through the bell icon's click handler.
        if(!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT,
                                                                          1);
            // The reports layout becomes the drawer's content, which is why findViewById on the
            // activity finds the report views.
            _rightMenu.setContentView(R.layout.reports);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }
        else
        {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT,
                                                                          1);
            _rightMenu.setContentView(R.layout.reports);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        lsTrees		      = new ArrayList<>();

        // The upper and lower detail buttons open the farm report and the task status report
        // respectively, as handled in onClick.
        btLoadDetailsUpper  = (Button)findViewById(R.id.btLoadDetailsUpper);
        btLoadDetailsUpper.setOnClickListener(this);

        btLoadDetailsLower  = (Button)findViewById(R.id.btLoadDetailsLower);
        btLoadDetailsLower.setOnClickListener(this);

        // Obtain the shared Tracker instance.
        AnalyticsApplication 	  application  = (AnalyticsApplication)getApplication();
        Tracker 				   mTracker    = application.getDefaultTracker();
        // The screen name is the localized heading plus a fixed platform suffix, so it differs
        // with the chosen language.
        mTracker.setScreenName(getResources().getString(R.string.headingReports) + " - " + "Android");
        // Setting the user ID on the tracker makes the hits sent after it carry that ID.
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // A UX event with the action "User Sign In" is sent each time this screen is created.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        _toolBar	  			  = (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Removing the insets lets the custom centered title layout span the full toolbar width.
        _toolBar				  .setContentInsetsAbsolute(0,0);

        //for center title
        TextView tvHeading		  = _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.headingReports));

        //for count
        TextView tvCount		  = _toolBar.findViewById(R.id.tvCount);
        // The counter, done button and farm name come from the toolbar layout and are all hidden
        // on this screen.
        tvCount.setVisibility(View.GONE);

        //for notifications count
        TextView tvCountNotifications = _rightMenu.findViewById(R.id.tvCountNotifications);
        // The badge view is looked up in the drawer layout; when it is absent the bell icon is
        // left unchanged. A positive count swaps in the notify icon and writes the number into the
        // badge.
        if(tvCountNotifications != null) {
            ImageView ivMenu = _toolBar.findViewById(R.id.ivBell);

            if (_objPrefs.getNotificationsCount() > 0) {
                //red menu
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            } else {
                //normal menu
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
            }
        }

        //for done button
        TextView tvDone			  = _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        //for farm name
        final TextView _tvFarmName= _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setVisibility(View.GONE);

        ImageView ivBack = _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left for English and right for Arabic, matching the reading
        // direction.
        if(_objPrefs.getIsEnglishSelected()) {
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
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden onBackPressed, so it opens Home.
                onBackPressed();
            }
        });

        final ImageView ivMenu = _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The only way to open the drawer, since touch gestures are disabled above.
                _rightMenu.openMenu();
            }
        });

        // User management
        int    groupId        = Integer.parseInt(_objPrefs.getUserGroupID());
        RelativeLayout rlSignout  = _rightMenu.findViewById(R.id.rlSignout);
        // Every drawer row uses this activity as its listener, and onClick dispatches on the view
        // ID.
        rlSignout.setOnClickListener(this);

        RelativeLayout rlFarmsLand  = _rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(this);

        RelativeLayout rlNakhlaTree  = _rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(this);

        RelativeLayout rlCare = _rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(this);

        RelativeLayout rlHome = _rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(this);

        RelativeLayout rlStats = _rightMenu.findViewById(R.id.rlStats);
        rlStats.setOnClickListener(this);

        RelativeLayout rlAccount = _rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);

        /* User Management */
        RelativeLayout rlUsers = _rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(this);

        // groupId comes from parseInt on the saved group ID string, which throws
        // NumberFormatException if it is not numeric. Group 3 hides the users row and the tv7 and
        // tv8 labels here, and the reports row below.
        if(groupId == 3)
        {
            rlUsers.setVisibility(View.GONE);
            TextView tv7 = _rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);

            TextView tv8 = _rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }

        RelativeLayout rlSettings = _rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);

        RelativeLayout rlFeedback = _rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);

        RelativeLayout rlNotifications = _rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);

        RelativeLayout rlReports = _rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);

        if(groupId == 3) {
            rlReports.setVisibility(View.GONE);
        }

        RelativeLayout rlAbout = _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        // Runs last, once all views and listeners are in place.
        populateData();
    }


    @Override
    public void onBackPressed() {
        // Back opens Home and finishes this screen instead of returning to whatever activity was
        // below it.
        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Most cases start their target, apply the slide animation and finish this activity;
        // drawer cases close the drawer first.
        switch (v.getId()) {
            case R.id.btLoadDetailsUpper:
                startActivity(new Intent(getApplicationContext(), NakhlaFarmReport.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
            break;

            case R.id.btLoadDetailsLower:
                startActivity(new Intent(getApplicationContext(), TaskStatusReport.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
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

                // Care needs at least one tree in the current farm. With none, a validation dialog
                // is shown and this activity stays open.
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());

                if(lsTreesInFarm.size() > 0)
                {
                    // When checkTreeTaskSize returns true for the farm, the user goes to
                    // ConfigureTask; otherwise to CareSchedule.
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());

                    if (isEmpty) {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }

                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();
                }
                else
                {
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation),
                                                        getResources().getString(R.string.error_no_tree));
                }
                break;

            case R.id.rlUsers:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), UserManagement.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlReports:
                // This screen is already Reports, so the drawer is only closed.
                _rightMenu.closeMenu();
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
                // Sign out only shows the logout dialog; this activity is not finished here.
                GenericDialogHelper.logoutDialog(this);
            break;
        }
    }

    private void populateData()
    {
        tvTotalNakhla = (TextView)findViewById(R.id.tvTotalNakhla);
        // The total is queried on the UI thread and stored in the field that populateHighestThree
        // later divides by.
        lsTrees		  = _dHelper.getAllTrees();
        tvTotalNakhla.setText(String.valueOf(lsTrees.size())+ " "+ getResources().getString(R.string.nakhlaListHeading));

        tvProductive = (TextView)findViewById(R.id.tvProductive);

        lsProductive     = _dHelper.getAllProductiveNakhla();
        tvProductive.setText(String.valueOf(lsProductive.size()) + " " + getResources().getString(R.string.productive));

        final Button btFemale = (Button)findViewById(R.id.btFemale);
        final Button btMale   = (Button)findViewById(R.id.btMale);
        final Button btYoung  = (Button)findViewById(R.id.btYoung);

        // The three gender and age queries run on a separate thread. Their counts reach the
        // buttons only through runOnUiThread, since views may be changed only on the UI thread;
        // until then the buttons keep their layout text.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                lsFemale = _dHelper.getAllFemaleNakhla();
                lsMale	 = _dHelper.getAllMaleNakhla();
                lsYoung  = _dHelper.getAllYoungNakhla();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btFemale.setText(String.valueOf(lsFemale.size())+ " " +getResources().getString(R.string.female));
                        btMale.setText(String.valueOf(lsMale.size())+ " " +getResources().getString(R.string.male));
                        btYoung.setText(String.valueOf(lsYoung.size())+ " " +getResources().getString(R.string.young));
                    }
                });
            }
        });

        thread.start();

        TextView tvAssignedTasks 		= (TextView)findViewById(R.id.tvAssignedTasks);
        TextView tvPendingTasks			= (TextView)findViewById(R.id.tvPendingTasks);
        TextView tvCompletedTasks	    = (TextView)findViewById(R.id.tvCompletedTasks);
        TextView tvCriticalTasksCount   = (TextView)findViewById(R.id.tvCriticalTasksCount);

        // Status IDs 1 to 4 are written to the assigned, pending, completed and critical views in
        // that order.
        tvAssignedTasks.setText(String.valueOf(_dHelper.getTaskCountByStatusID("1")));
        tvPendingTasks.setText(String.valueOf(_dHelper.getTaskCountByStatusID("2")));
        tvCompletedTasks.setText(String.valueOf(_dHelper.getTaskCountByStatusID("3")));
        tvCriticalTasksCount.setText(String.valueOf(_dHelper.getTaskCountByStatusID("4")));

        // Runs on the UI thread while the background counts may still be loading. It reads
        // lsTrees, not the lists the thread fills.
        populateHighestThree();
    }


    /**
     * Shows up to three classifications from getTopThree with their de-duplicated tree counts and
     * integer percentages of all trees, then adds up their estimated production.
     */
    private void populateHighestThree()
    {
        TextView tvHighOne 		= (TextView)findViewById(R.id.tvHighOne);
        TextView tvHighTwo      = (TextView)findViewById(R.id.tvHighTwo);
        TextView tvHighThree    = (TextView)findViewById(R.id.tvHighThree);

        TextView tvHighOneCount = (TextView)findViewById(R.id.tvHighOneCount);
        TextView tvHighTwoCount = (TextView)findViewById(R.id.tvHighTwoCount);
        TextView tvHighThreeCount = (TextView)findViewById(R.id.tvHighThreeCount);


        TextView tvHighPercent  = (TextView)findViewById(R.id.tvHighPercent);
        TextView tvHighTwoPercent = (TextView)findViewById(R.id.tvHighTwoPercent);
        TextView tvHighThreePercent = (TextView)findViewById(R.id.tvHighThreePercent);

        TextView tvTonCount	 = (TextView)findViewById(R.id.tvTonCount);

        // Entries are taken in list order as first, second and third, and only their
        // ClassificationID is read.
        List<Trees> lsTopThreeTypes = _dHelper.getTopThree();

        String one="",two="",three="";

        // The three checks are cumulative: each later block overwrites the names, so the largest
        // size that applies wins. With two entries, the first block sets one and fills "Type 2"
        // and "Type 3", then the second replaces two with a real name, leaving "Type 3". With
        // none, all three labels become empty strings.
        if(lsTopThreeTypes.size() >= 1)
        {
            one   = _dHelper.getClassificationNameByID(String.valueOf(lsTopThreeTypes.get(0).ClassificationID));
            two   = "Type 2";
            three = "Type 3";
        }

        if(lsTopThreeTypes.size() >= 2)
        {
            one   = _dHelper.getClassificationNameByID(String.valueOf(lsTopThreeTypes.get(0).ClassificationID));
            two   = _dHelper.getClassificationNameByID(String.valueOf(lsTopThreeTypes.get(1).ClassificationID));
            three = "Type 3";
        }

        if(lsTopThreeTypes.size() >= 3)
        {
            one   = _dHelper.getClassificationNameByID(String.valueOf(lsTopThreeTypes.get(0).ClassificationID));
            two   = _dHelper.getClassificationNameByID(String.valueOf(lsTopThreeTypes.get(1).ClassificationID));
            three = _dHelper.getClassificationNameByID(String.valueOf(lsTopThreeTypes.get(2).ClassificationID));
        }

        tvHighOne.setText(one);
        tvHighTwo.setText(two);
        tvHighThree.setText(three);

        // Stays empty when there are no top types. In that case the first count and percent keep
        // their layout text, whereas the second and third are set to zero.
        List<Trees> lsTreeOne = new ArrayList<>();
        if(lsTopThreeTypes.size() > 0)
        {
            lsTreeOne             = _dHelper.getTreeByClass(String.valueOf(lsTopThreeTypes.get(0).ClassificationID));
            lsTreeOne             = clearDuplicates(lsTreeOne);
        }

        int totalNakhlas  = lsTrees.size();

        if(lsTreeOne.size() > 0)
        {
            int size = lsTreeOne.size();

            // The percent is truncated, not rounded: 7 of 30 trees gives 23.33, shown as 23%.
            Double percent   = ((double)size /(double)totalNakhlas) * 100;
            int    ipercent  = percent.intValue();

            tvHighOneCount.setText(String.valueOf(lsTreeOne.size()));
            tvHighPercent.setText(String.valueOf(ipercent)+ "%");
        }

        // If a second or third type's de-duplicated list is empty, neither branch writes, so its
        // views keep their layout text.
        if(lsTopThreeTypes.size() > 1)
        {
            List<Trees> lsTreeTwo = _dHelper.getTreeByClass(String.valueOf(lsTopThreeTypes.get(1).ClassificationID));
            lsTreeTwo             = clearDuplicates(lsTreeTwo);

            if(lsTreeTwo.size() > 0) {

                int size  = lsTreeTwo.size();

                Double percent   = ((double)size /(double)totalNakhlas) * 100;
                int    ipercent  = percent.intValue();

                tvHighTwoCount.setText(String.valueOf(lsTreeTwo.size()));
                tvHighTwoPercent.setText(String.valueOf(ipercent)+ "%");
            }
        }
        else
        {
            tvHighTwoCount.setText("0");
            tvHighTwoPercent.setText("0%");
        }

        if(lsTopThreeTypes.size() > 2) {
            List<Trees> lsTreeTHree = _dHelper.getTreeByClass(String.valueOf(lsTopThreeTypes.get(2).ClassificationID));
            lsTreeTHree             = clearDuplicates(lsTreeTHree);

            if(lsTreeTHree.size() > 0) {

                int size  = lsTreeTHree.size();

                Double percent   = ((double)size /(double)totalNakhlas) * 100;
                int    ipercent  = percent.intValue();

                tvHighThreeCount.setText(String.valueOf(lsTreeTHree.size()));
                tvHighThreePercent.setText(String.valueOf(ipercent)+ "%");
            }
        }
        else
        {
            tvHighThreeCount.setText("0");
            tvHighThreePercent.setText("0%");
        }

        // Estimated production
        for(int i=0; i<lsTopThreeTypes.size(); i++)
        {
            // Each top type adds its de-duplicated tree count times the ModerateProduction of its
            // first classification record; a type without a record adds nothing. With 10 trees at
            // 5 and 4 trees at 3, the total goes to 50, then 62.
            int id = lsTopThreeTypes.get(i).ClassificationID;

            // This local list shadows the lsTrees field inside the loop. totalNakhlas was already
            // read from the field above.
            List<Trees> lsTrees = _dHelper.getTreeByClass(String.valueOf(lsTopThreeTypes.get(i).ClassificationID));
            lsTrees             = clearDuplicates(lsTrees);

            List<Classification> lsClassificationObj = _dHelper.getClassificationByID(String.valueOf(id));

            if(lsClassificationObj.size() > 0)
            {
                int moderatePro = lsClassificationObj.get(0).ModerateProduction;
                _estimatedProduction = (lsTrees.size() * moderatePro) + _estimatedProduction;

                // Written on each matching iteration, so the view ends with the final sum. If no
                // type has a record, the view keeps its layout text.
                tvTonCount.setText(String.valueOf(_estimatedProduction));
            }
        }
    }

    /**
     * Removes repeated trees, keyed by TreeID as a string. LinkedHashMap keeps each ID at the
     * position where it first appeared, but put replaces the stored value, so the last object for
     * an ID survives: [A(1), B(2), C(1)] becomes [C, B]. An empty input gives an empty list.
     */
    private List<Trees> clearDuplicates(List<Trees> lsTrees)
    {
        Map<String, Trees> cleanMap   = new LinkedHashMap<>();

        for (int i = 0; i < lsTrees.size(); i++) {
            cleanMap.put(String.valueOf(lsTrees.get(i).TreeID), lsTrees.get(i));
        }

        List<Trees> list = new ArrayList<>(cleanMap.values());
        return list;
    }
}
