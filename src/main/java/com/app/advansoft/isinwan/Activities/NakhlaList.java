/*
 * Lists the trees of the farm whose ID is kept in preferences, read from the local database, with
 * duplicate tree IDs removed, and shows them through the inner adapter. The layout sits inside a
 * MenuDrawer that opens from the left in Arabic and from the right in English. Swiping a row shows
 * Edit and Delete. Edit saves the tree's IDs to preferences and opens the update screen. Delete
 * asks for confirmation, calls the web service, and on success removes the tree from the database
 * and both lists. Typing in the search box rebuilds the adapter over a filtered copy, and the
 * drawer entries, handled in onClick, mostly open another screen and finish this one.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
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
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the add button and every side drawer entry go through
 * the single onClick switch below rather than separate listeners.
 */
public class NakhlaList extends AppCompatActivity implements View.OnClickListener {


    /**
     * Owns the content view as well as the side menu, so the drawer's entries and the badge count
     * are found through it.
     */
    private MenuDrawer _rightMenu;
    private Toolbar _toolBar;
    private SwipeMenuListView _lvFarms;
    /**
     * Full list of the farm's trees. Each search filters this list, and a delete removes rows from
     * it. It starts empty, so a search typed before loading finds nothing.
     */
    private List<Trees> _lsTrees = new ArrayList<>();
    private ISinwanPrefs _objPrefs;
    private Dialog _dialogDelConfirm;
    private int farmID = 0;
    /**
     * The adapter currently shown. It is replaced on every search keystroke, so positions reported
     * by the swipe menu refer to the filtered rows, not to the full list.
     */
    private NakhlaAdapter _nakhlaAdp;
    private Button _btAdd;
    private EditText _etSearch;
    private DatabaseHelper _dHelper;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _dHelper = new DatabaseHelper(this);
        _objPrefs = new ISinwanPrefs(this);

        // The language is applied before any layout is inflated further down in this method.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else
            UtilHelper.setLanguage("ar", this);

        // Both branches attach the same content and menu layouts and set the same touch mode. Only
        // the side the drawer opens from differs: LEFT for Arabic, RIGHT for English.
        if (!_objPrefs.getIsEnglishSelected()) {

            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);

            _rightMenu.setContentView(R.layout.activity_nakhla_list);

            _rightMenu.setMenuView(R.layout.side_drawer);

            _rightMenu.setTouchMode(MenuDrawer.MENU_DRAG_CONTENT);
        } else {

            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_nakhla_list);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.MENU_DRAG_CONTENT);
        }

        // These lookups work only after the drawer has set the content view above; before that,
        // findViewById would find none of these views.
        _lvFarms = (SwipeMenuListView) findViewById(R.id.lvNakhla);
        _etSearch = (EditText) findViewById(R.id.etSearch);
        _btAdd = (Button) findViewById(R.id.btAdd);
        _btAdd.setOnClickListener(this);


        // The farm ID is stored as a string. A non-numeric value makes parseInt throw here,
        // outside any try block. A null objFarm means no farm has that ID; it then blocks both the
        // toolbar farm name and the list loading at the end of onCreate.
        farmID = Integer.parseInt(_objPrefs.getFarmID());
        Farms objFarm = _dHelper.getFarmByID(farmID);


        //google analytics
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // The screen name is the localized heading plus " - Android". The uid is set on the
        // tracker itself, so both hits sent below carry it.
        mTracker.setScreenName(getResources().getString(R.string.nakhlaListHeading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID()); // UserID
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // This event will also be tagged with the userID
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Zero insets let the custom toolbar layout reach both edges instead of starting after the
        // default inset.
        _toolBar.setContentInsetsAbsolute(0, 0);


        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.nakhlaListHeading));

        RelativeLayout rlFarmName = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmName);
        rlFarmName.setVisibility(View.VISIBLE);

        RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.VISIBLE);

        // Tapping the farm name opens SelectFarm and tells it, through the CallingClass extra,
        // that this list was the caller; this screen is finished.
        rlFarmName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(),SelectFarm.class)
                        .putExtra("CallingClass","NakhlaList"));
                finish();
                overridePendingTransition(R.anim.enter,R.anim.exit);
            }
        });
        // The try covers both the ID parse and the lookup. The name is written only when the
        // earlier lookup found a farm, and the English farm name is used in both languages.
        try {
            Farms farm = _dHelper.getFarmByID(Integer.parseInt(_objPrefs.getFarmID()));

            if (objFarm != null){
                TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);

                _tvFarmName.setText(farm.FarmNameEN);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The done button and count label belong to the shared toolbar layout and are hidden on
        // this screen.
        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        // The badge lives in the drawer layout. When it exists, the bell icon switches to its
        // notify variant and the badge shows the stored count; a count of 0 or less keeps the
        // plain icon.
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


        // The back chevron follows reading direction: left-pointing in English, right-pointing in
        // Arabic. It is drawn from the icon font rather than from a bitmap.
        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);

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

                // Routes through the overridden onBackPressed, which always goes to Home.
                onBackPressed();
            }
        });

        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bell opens the side drawer from whichever side was chosen at attach time.
                _rightMenu.openMenu();

            }
        });


        // Builds the same two swipe buttons for every row: Edit is added first and Delete second.
        // onMenuItemClick switches on that index (0 and 1), so reordering the addMenuItem calls
        // swaps the actions. Each button is 90dp wide, converted to pixels by dp2px.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem editItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                editItem.setBackground(new ColorDrawable(Color.rgb(212, 212,
                        212)));
                // set item width
                editItem.setWidth(dp2px(90));
                // set item title
                editItem.setTitle(getResources().getString(R.string.edit));
                // set item title fontsize
                editItem.setTitleSize(18);
                // set item title font color
                editItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(editItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set item title
                deleteItem.setTitle(getResources().getString(R.string.delete));
                // set item title fontsize
                deleteItem.setTitleSize(17);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        _lvFarms.setMenuCreator(creator);


        // The swipe direction follows the language, so the buttons appear on the side that matches
        // reading direction.
        if (_objPrefs.getIsEnglishSelected()) {
            _lvFarms.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);//change drection of the swipe column according to the language
        } else {
            _lvFarms.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);

        }
        // listener item click event
        _lvFarms.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            // The position indexes the adapter shown now, so while a search is active it refers to
            // the filtered list.
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {

                switch (index) {


                    // Sets the update flag and the tree ID, then writes the row's ClassificationID
                    // and an empty treeName into TempPrefs. commit() writes synchronously, so the
                    // values are stored before UpdateNakhla starts. This screen then finishes.
                    case 0://Update

                        try {
                            int id = _nakhlaAdp.getItem(position).TreeID;

                            int i =_nakhlaAdp.getItem(position).ClassificationID;

                            _objPrefs.setUpdateFarm(true);

                            _objPrefs.setTreeID(String.valueOf(id));


                            SharedPreferences preferences = getSharedPreferences("TempPrefs", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = preferences.edit();
                            edit.putInt("ClassificationID", _nakhlaAdp.getItem(position).ClassificationID);
                            edit.putString("treeName", "");
                            edit.commit();

                            startActivity(new Intent(getApplicationContext(), UpdateNakhla.class));
                            overridePendingTransition(R.anim.enter,R.anim.exit);
                            finish();

                        } catch (Exception e) {

                            // A failure here leaves the user on this screen; the trace is only
                            // printed.
                            e.printStackTrace();

                        }

                        break;

                    case 1://Delete

                        // Both IDs come from the tapped row as strings for the web request. The
                        // position is passed along so the success callback can find the same row
                        // again.
                        String farmID = String.valueOf(_nakhlaAdp.getItem(position).FarmID);
                        String treeID = String.valueOf(_nakhlaAdp.getItem(position).TreeID);

                        deleteTree(farmID, treeID, position);
                        break;
                }

                // false : close the menu; true : not close the menu
                return false;
            }
        });
        // Sets the same direction as the branch above when Arabic is selected.
        if (!_objPrefs.getIsEnglishSelected())
            _lvFarms.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);


        // The user group ID is stored as a string and parsed here. A group ID of 3 hides the users
        // entry, the tv7 and tv8 labels, and the reports entry.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());


        // Every drawer entry below routes to this activity's onClick, which switches on the view
        // ID.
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

        if (groupId == 3)
            rlReports.setVisibility(View.GONE);

        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        // Runs on every keystroke and rebuilds the shown list from the full _lsTrees. An empty box
        // fails the digit pattern and falls to the name branch, where contains("") is true for
        // every tree, so clearing the search shows the full list again.
        _etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {

                String searchedText = cs.toString();
                int textlength = cs.length();

                ArrayList<Trees> tempArrayList = new ArrayList<>();

                for (Trees c : _lsTrees) {

                    // numeric input matches tree numbers, anything else matches classification names
                    if (searchedText.matches("[0-9]+")) {

                        // A digits-only search must equal the whole tree number. For example, "12"
                        // matches tree 12 but not tree 123; the length check only skips trees
                        // whose number is shorter than the input.
                        if (textlength <= String.valueOf(c.TreeID).length()) {

                            if (String.valueOf(c.TreeID).equals(cs.toString().toLowerCase())) {

                                tempArrayList.add(c);
                            }
                        }
                    } else {

                        // Any other text is a case-insensitive substring match on the English
                        // classification name. For example, "ab" matches a name containing "AB"
                        // anywhere.
                        if (textlength <= c.ClassificationNameEN.length()) {

                            if (c.ClassificationNameEN.toLowerCase().contains(cs.toString().toLowerCase())) {

                                tempArrayList.add(c);
                            }
                        }
                    }
                }

                // A new adapter is created over the filtered copy, so swipe positions and deletes
                // then index this copy rather than _lsTrees.
                _nakhlaAdp = new NakhlaAdapter(NakhlaList.this, R.layout.row_nakhla, tempArrayList);
                _lvFarms.setAdapter(_nakhlaAdp);

            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });





        // Trees are loaded only when the stored farm exists, and duplicates are collapsed by tree
        // ID. When the list is empty, no adapter is set and the list view stays empty.
        if (objFarm != null) {

            _lsTrees = _dHelper.getAllTreesByFarmID(String.valueOf( farmID));
            _lsTrees = clearDuplicates(_lsTrees);

            if (_lsTrees.size() > 0) {

                _nakhlaAdp = new NakhlaAdapter(this, R.layout.row_nakhla, _lsTrees);
                _lvFarms.setAdapter(_nakhlaAdp);
                _nakhlaAdp.notifyDataSetChanged();
            }
        }
    }


    /**
     * Converts density-independent pixels with the screen density and truncates to int. For
     * example, 90dp at density 2.0 gives 180px, and at 1.5 gives 135px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }


    /**
     * Back always starts Home explicitly and finishes this screen instead of returning to whatever
     * screen opened this one.
     */
    @Override
    public void onBackPressed() {

        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.enter,R.anim.exit);
        finish();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){

            // Resets TempPrefs to ClassificationID 0 and an empty treeName, overwriting anything
            // the edit swipe stored, before AddNakhla opens.
            case R.id.btAdd://Add nakhlaa

                SharedPreferences preferences = getSharedPreferences("TempPrefs",Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putInt("ClassificationID",0);
                edit.putString("treeName","");
                edit.commit();

                startActivity(new Intent(getApplicationContext(),AddNakhla.class));
                finish();
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

                break;

            // Each navigation entry follows the same order: close the drawer, start the target,
            // set the slide animation, then finish this screen.
            case R.id.rlNotifications:

                _rightMenu.closeMenu();

                startActivity(new Intent(getApplicationContext(),MyNotifications.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

                finish();

                break;




            case R.id.rlHome:

                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Home.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;

            case R.id.rlFarmsLand:

                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmsLand.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;



            // This entry is the current screen, so it only closes the drawer.
            case R.id.rlNakhlaTree:

                _rightMenu.closeMenu();
                break;



            case R.id.rlNakhlaTypes:

                _rightMenu.closeMenu();

                startActivity(new Intent(getApplicationContext(),NakhlaType.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);

                finish();

                break;


            // Care needs at least one tree in the stored farm. With trees, checkTreeTaskSize
            // returning true leads to ConfigureTask and false leads to CareSchedule, and this
            // screen finishes. With none, a validation dialog shows and the user stays here.
            case R.id.rlCare:
                _rightMenu.closeMenu();

                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());

                if(lsTreesInFarm.size() > 0){

                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());

                    if(isEmpty){

                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));

                    }else{

                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));

                    }

                    overridePendingTransition(R.anim.enter,R.anim.exit);
                    finish();

                }else{

                    GenericDialogHelper.oneButtonDialog(this,getResources().getString(R.string.validation),getResources().getString(R.string.error_no_tree));
                }

                break;

            case R.id.rlUsers:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), UserManagement.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;

            case R.id.rlReports:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Reports.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;

            case R.id.rlStats:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmStats.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;

            case R.id.rlAccount:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyAccount.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;

            case R.id.rlSettings:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Settings.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;

            case R.id.rlHelp:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), HelpScreen.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;

            case R.id.rlAbout:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), AboutUsContactUs.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;

            case R.id.rlFeedback:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Feedback.class));
                overridePendingTransition(R.anim.slide_in,R.anim.slide_out);
                finish();
                break;

            case R.id.rlSignout:
                _rightMenu.closeMenu();
                // Sign-out is left to the shared logout dialog; this screen is not finished here.
                GenericDialogHelper.logoutDialog(NakhlaList.this);
                break;
        }
    }


    /**
     * Sends the delete request. The please-wait dialog, shown by deleteTree, is hidden in both the
     * success and the error callbacks, so each path must keep its hide call.
     */
    private void callDelTree(String farmID, final String treeID, final int position) {


        WsInvokerSingleton.getInstance().deleteNakhla(this, farmID, treeID,
                new VolleyCallBack() {
                    @Override
                    public void onSuccess(JSONObject result) {

                        Log.e("DELETE", result.toString());
                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        try {
                            // The local removal happens only when the response status is true.
                            // Otherwise the server's own title and message are shown in the
                            // selected language.
                            boolean resStatus = UtilHelper.getResponseStatus(result);
                            // On a successful status the tree is removed from the local database
                            // first, then from the full list and from the shown (possibly
                            // searched) rows, which are then redrawn.
                            if (resStatus) {

                                _dHelper.delTreeByID(String.valueOf(treeID));
                                // The row is fetched from the adapter at the position captured at
                                // swipe time, then removed by object, so the same tree leaves the
                                // full list even when the shown rows are a filtered copy.
                                Trees shown = _nakhlaAdp.getItem(position);
                                _lsTrees.remove(shown);
                                _nakhlaAdp.remove(shown);

                            } else {

                                if (_objPrefs.getIsEnglishSelected()) {

                                    GenericDialogHelper.oneButtonDialog(NakhlaList.this,
                                            result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));

                                } else {

                                    GenericDialogHelper.oneButtonDialog(NakhlaList.this,
                                            result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                                }

                            }
                        } catch (Exception e) {
                            // Exceptions from parsing the response, such as a missing title or
                            // message key, are written to the diagnostic log instead of being
                            // shown.
                            DiagnosticHelper.writeException(e);
                        }
                    }

                    @Override
                    public void onError(VolleyError volleyError) {

                        volleyError.printStackTrace();

                        // Network or server failures show a generic server error and leave both
                        // the database and the list unchanged.
                        GenericDialogHelper.oneButtonDialog(NakhlaList.this,
                                getResources().getString(R.string.validation), getResources().getString(R.string.server_error));

                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                    }
                });
    }


    /**
     * A new confirmation dialog is built on every delete swipe and kept in a field so that its
     * button listeners can dismiss it.
     */
    private void deleteTree(final String farmID, final String treeID, final int position) {

        _dialogDelConfirm = new Dialog(this);
        _dialogDelConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogDelConfirm.setContentView(R.layout.dialog_del_confirm);

        Button btYes = (Button) _dialogDelConfirm.findViewById(R.id.btYes);
        Button btNo = (Button) _dialogDelConfirm.findViewById(R.id.btNo);

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                _dialogDelConfirm.dismiss();
            }
        });

        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The wait dialog is shown before the network check. Without a connection it is
                // hidden again at once, and no message is shown and nothing is deleted.
                _dialogDelConfirm.dismiss();
                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(NakhlaList.this);
                if (UtilHelper.isNetworkConnected(NakhlaList.this))
                    callDelTree(farmID, treeID, position);
                else
                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });

        // The animation style is set before show() so the dialog opens with it.
        _dialogDelConfirm.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        _dialogDelConfirm.show();
    }


    /**
     * Collapses trees that share a TreeID. LinkedHashMap keeps the position where a key first
     * appeared, but a later duplicate replaces the stored value. For example, [A(5), B(7), C(5)]
     * becomes [C(5), B(7)]. An empty input gives an empty list.
     */
    private List<Trees> clearDuplicates(List<Trees> _lsFarms) {

        Map<String, Trees> cleanMap = new LinkedHashMap<>();

        for (int i = 0; i < _lsFarms.size(); i++) {
            cleanMap.put(String.valueOf(_lsFarms.get(i).TreeID), _lsFarms.get(i));

        }
        List<Trees> list = new ArrayList<>(cleanMap.values());
        return list;
    }



    /**
     * Binds Trees to row_nakhla rows. Each row shows the farm name, tree number, classification
     * name, gender and age, and has an icon that opens the tree's location.
     */
    public class NakhlaAdapter extends ArrayAdapter<Trees> {

        private Activity context;
        private List<Trees> _lsTrees;
        private LayoutInflater inflater;
        private SparseBooleanArray mSelectedItemsIds;
        private boolean _itemChecked = false;
        private ISinwanPrefs _objPrefs;
        private DatabaseHelper _dHelper;
        private List<Trees> mDisplayedValues;

        /**
         * The list passed in is the one getView reads from, so callers give either the full list
         * or a search-filtered copy.
         */
        public NakhlaAdapter(Activity context, int resourceId,
                             List<Trees> _lsTrees) {
            super(context, resourceId, _lsTrees);
            mSelectedItemsIds = new SparseBooleanArray();
            this.context = context;
            this._lsTrees = _lsTrees;
            inflater = LayoutInflater.from(context);
            _objPrefs = new ISinwanPrefs(context);
            _dHelper = new DatabaseHelper(context);
            this.mDisplayedValues = _lsTrees;

        }


        /**
         * Recycled rows reuse the ViewHolder stored in their tag. Only new rows inflate the layout
         * and look up their child views.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;

            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_nakhla, null);

                holder.tvFarmName = (TextView) view.findViewById(R.id.tvFarmName);
                holder.tvTreeNum = (TextView) view.findViewById(R.id.tvTreeNum);
                holder.tvTreeType = (TextView) view.findViewById(R.id.tvTreeType);
                holder.tvTreeGender = (TextView) view.findViewById(R.id.tvTreeGender);
                holder.tvTreeAge = (TextView) view.findViewById(R.id.tvTreeAge);

                holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            // Alternating background: even positions are gray, odd positions are white. It is
            // recomputed on every bind because recycled views keep their last color.
            if (position % 2 == 0) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.list_gray));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }


            holder.tvTreeNum.setText(String.valueOf(_lsTrees.get(position).TreeID));
            holder.tvTreeGender.setText(_lsTrees.get(position).Gender);

            if (_objPrefs.getIsEnglishSelected()) {
                // The farm name is prefixed with the localized "farm" label and picks the English
                // or Arabic name to match the selected language.
                holder.tvFarmName.setText(getResources().getString(R.string.farm) + " " + _lsTrees.get(position).FarmNameEN);
            } else {
                holder.tvFarmName.setText(getResources().getString(R.string.farm) + " " + _lsTrees.get(position).FarmNameAR);
            }

            // The classification name is looked up in the database by ID for each bound row, not
            // read from the model.
            String className = _dHelper.getClassificationNameByID(String.valueOf(_lsTrees.get(position).ClassificationID));
            holder.tvTreeType.setText(className);


            // age is stored in months; shown as years.months
            int treeyears=_lsTrees.get(position).TreeAge / 12;
            // For example, an age of 30 months gives 2 and 6, shown as "2.6", and 11 months shows
            // as "0.11". The digits after the dot are whole months, not a decimal fraction of a
            // year.
            int treemonths=_lsTrees.get(position).TreeAge % 12;
            String treeAgefinal=treeyears+"."+treemonths;
            holder.tvTreeAge.setText(treeAgefinal+" "+getResources().getString(R.string.years));


            try{

                // Each bound row writes its own farm's ID back into preferences. The try covers a
                // farm ID that does not parse or a lookup that returns no farm.
                Farms farm = _dHelper.getFarmByID(Integer.parseInt(String.valueOf(_lsTrees.get(position).FarmID)));
                _objPrefs.setFarmID(String.valueOf(farm.FarmID));

            }catch (Exception e){
                e.printStackTrace();
            }

            // The icon opens NakhlaLocation with the row's tree ID under RestKeys.FIELD_TREE_ID
            // and finishes the hosting activity.
            holder.ivIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    context.startActivity(new Intent(context, NakhlaLocation.class)
                            .putExtra(RestKeys.FIELD_TREE_ID, _lsTrees.get(position).TreeID));
                    context.finish();
                }
            });

            return view;
        }


        /**
         * Holds the row's child views so that recycled rows skip findViewById on every bind.
         */
        private class ViewHolder {

            public TextView tvFarmName, tvTreeNum, tvTreeType, tvTreeGender, tvTreeAge;
            public ImageView ivIcon;
        }

    }

}
