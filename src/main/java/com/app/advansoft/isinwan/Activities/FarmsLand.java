/*
 * Lists the user's farms in a swipe list where each row can be edited or deleted, and routes to
 * the app's other screens through a side drawer and toolbar. onCreate picks the language and
 * drawer side from ISinwanPrefs, wires the toolbar, drawer rows and swipe menu, then fills the
 * list from DatabaseHelper. For user group 3 it shows only the farms linked to that user and hides
 * the users, reports and add controls. A delete runs in a fixed order: confirm in a dialog, remove
 * the farm and its trees locally, update the list, then call the server only when a network is
 * present. Every navigation starts the target screen and finishes this one, so the back key is
 * overridden to return to Home.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Adapters.FarmsLandAdapter;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.Models.UserFarms;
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

import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

/**
 * Activity that shows the farm list and handles clicks on the add controls and every drawer row
 * through its own onClick.
 */
public class FarmsLand extends AppCompatActivity implements View.OnClickListener{

    /**
     * Preferences singleton read throughout for language, user id, group id, selected farm and
     * notification count.
     */
    private ISinwanPrefs _objPrefs = null;
    private SwipeMenuListView _lvFarms;
    private DatabaseHelper _dHelper;
    /**
     * Side drawer attached in onCreate; its side depends on the selected language, and every
     * drawer row handler closes it before leaving.
     */
    private MenuDrawer _rightMenu;
    private Toolbar _toolBar;
    /**
     * Rows shown by the list and indexed by swipe position in the edit and delete handlers. It
     * stays null when a group-3 user has no linked farms, but the list then gets no adapter, so no
     * row exists to be swiped.
     */
    private List<Farms> _lsFarms;
    private FarmsLandAdapter _farmsAdp;
    /**
     * Kept as a field so the Yes and No listeners created in deleteFarm can dismiss the same
     * dialog.
     */
    private Dialog _dialogDelConfirm;
    private Button _btAdd;
    private ImageView ivAddNakhla;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Language is set before any layout is inflated, so the strings and layouts loaded below
        // follow the stored choice.
        _dHelper = new DatabaseHelper(this);
        _objPrefs=ISinwanPrefs.getInstance(this);
        if(_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        }else {
            UtilHelper.setLanguage("ar",this);
        }
        // Arabic places the drawer on the left and English on the right; both use the same content
        // and menu layouts.
        if(!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_farmsland);
            _rightMenu.setMenuView(R.layout.side_drawer);
            // Drag gestures are turned off, so the drawer opens only through the bell icon
            // listener set below.
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_farmsland);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        _lvFarms=(SwipeMenuListView)findViewById(R.id.lvFarms);
        ivAddNakhla=(ImageView)findViewById(R.id.ivAddNakhla);
        _btAdd=(Button)findViewById(R.id.btAdd);

        /************************************** Google Analytics *********************************************/
        Tracker mTracker;
        // Each creation of this screen sends one screen view, named by the localized heading plus
        // " - Android" and tagged with the stored user id, and also sends a "User Sign In" event.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.FarmHeading)+" - Android");
        mTracker.set("&uid",_objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        /**** Toolbar items ***/

        _toolBar= (android.support.v7.widget.Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0,0);
        TextView tvCount=(TextView)_toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        // The count label is looked up inside the drawer. Only when it is found does the bell icon
        // switch between the plain and the notify image, and the count text is filled in only when
        // the stored count is above zero.
        TextView tvCountNotifications=(TextView)_rightMenu.findViewById(R.id.tvCountNotifications);
        if(tvCountNotifications!=null){
            ImageView ivMenu=(ImageView)_toolBar.findViewById(R.id.ivBell);
            if(_objPrefs.getNotificationsCount()>0){
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));

            }else {
                ivMenu.setBackgroundResource(R.drawable.menu_icon);

            }
        }

        TextView tvDone=(TextView)_toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);
        TextView tvHeading=(TextView)_toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.FarmHeading));
        TextView _tvFarmName=(TextView)_toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setVisibility(View.GONE);
        ImageView ivBack=(ImageView)_toolBar.findViewById(R.id.ivBack);
        // The back chevron points left in English and right in Arabic, matching the reading
        // direction.
        if (_objPrefs.getIsEnglishSelected()){
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }
        else {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());

        }
        /********** Events **************/
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ImageView ivMenu=(ImageView)_toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        /********************************** Menu Section *****************************************************************/

        int groupId=Integer.parseInt(_objPrefs.getUserGroupID());
        // groupId comes from a stored string through Integer.parseInt, which throws if the stored
        // value is not numeric. For group 3 the users row and its two labels are hidden, and the
        // reports row is hidden further down.
        RelativeLayout rlSignout=(RelativeLayout)_rightMenu.findViewById(R.id.rlSignout);
        rlSignout.setOnClickListener(this);
        RelativeLayout rlFarmsLand=(RelativeLayout)_rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(this);
        RelativeLayout rlNakhlaTree=(RelativeLayout)_rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(this);
        RelativeLayout rlCare=(RelativeLayout)_rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(this);
        RelativeLayout rlHome=(RelativeLayout)_rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(this);
        RelativeLayout rlStats=(RelativeLayout)_rightMenu.findViewById(R.id.rlStats);
        rlStats.setOnClickListener(this);
        RelativeLayout rlAccount=(RelativeLayout)_rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);
        RelativeLayout rlUsers=(RelativeLayout)_rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(this);
        if(groupId==3){
            rlUsers.setVisibility(View.GONE);
            TextView tv7=(TextView)_rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);
            TextView tv8=(TextView)_rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }
        RelativeLayout rlSettings=(RelativeLayout)_rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);
        RelativeLayout rlFeedback=(RelativeLayout)_rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);
        RelativeLayout rlNotifications=(RelativeLayout)_rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);
        RelativeLayout rlReports=(RelativeLayout)_rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);
        if(groupId==3){
            rlReports.setVisibility(View.GONE);
        }
        RelativeLayout rlAbout=(RelativeLayout)_rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);
        RelativeLayout rlHelp=(RelativeLayout)_rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);
        RelativeLayout rlNakhlaTypes=(RelativeLayout)_rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);
        // Builds two buttons for every swiped row, edit at index 0 and delete at index 1. These
        // indexes are what onMenuItemClick switches on, so reordering them here changes which
        // action runs.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "edit" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(212, 212, 212)));
                // set item width
                openItem.setWidth(dp2px(90));
                // set item title
                openItem.setTitle(getResources().getString(R.string.edit));
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                deleteItem.setTitle(getResources().getString(R.string.delete));
                deleteItem.setTitleSize(17);
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        _lvFarms.setMenuCreator(creator);
        // Rows open from the right in English and from the left in Arabic.
        if(_objPrefs.getIsEnglishSelected()) {
            _lvFarms.setSwipeDirection(SwipeMenuListView.DIRECTION_RIGHT);
        }else {
            _lvFarms.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        }
        // Moves the add button and the add icon 200 px down while the list is being dragged, and
        // animates them back to the button's current scrollY when the state changes again.
        _lvFarms.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
                int  btn_initPosY = _btAdd.getScrollY();


                // In AbsListView a scroll state of 1 is SCROLL_STATE_TOUCH_SCROLL. Idle and fling
                // both go to the else branch.
                if (scrollState == 1) {
                    // Cancelling first stops any running animation, so the new one starts from the
                    // current position instead of queuing behind it.
                    _btAdd.animate().cancel();
                    _btAdd.animate().translationYBy(200);
                    ivAddNakhla.animate().cancel();
                    ivAddNakhla.animate().translationYBy(200);
                } else {
                    _btAdd.animate().cancel();
                    _btAdd.animate().translationY(btn_initPosY);
                    ivAddNakhla.animate().cancel();
                    ivAddNakhla.animate().translationY(btn_initPosY);
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        _lvFarms.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The index is the button's position in the swipe menu built above: 0 is edit and
                // 1 is delete.
                switch (index) {
                    case 0:
                        // edit
                        try {
                            // FarmID is passed as a string extra under RestKeys.FIELD_FARM_ID, and
                            // this list is finished so UpdateFarm replaces it.
                            String id = String.valueOf(_lsFarms.get(position).FarmID);
                            startActivity(new Intent(getApplicationContext(), UpdateFarm.class).putExtra(RestKeys.FIELD_FARM_ID, id));
                            overridePendingTransition(R.anim.enter, R.anim.exit);
                            finish();

                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                        break;
                    case 1:
                        // delete
                        String farmID = String.valueOf(_lsFarms.get(position).FarmID);
                        deleteFarm(farmID, position);
                        break;
                }
                return false;
            }
        });

        _lvFarms.setSwipeDirection(_objPrefs.getIsEnglishSelected() ? SwipeMenuListView.DIRECTION_RIGHT : SwipeMenuListView.DIRECTION_LEFT);

        // Group 3 reads only the farms linked to the user. Their ids are joined into a comma list,
        // for example farms 4 and 9 give "4,9", and that list is passed to the user-scoped query.
        // Other groups load every farm.
        if (groupId==3){

            List<UserFarms> lsUSerFarms=_dHelper.getFarmsCountByUserID(_objPrefs.getUserID());
            // The id-joining helper needs at least one entry, which this size check guarantees.
            // With no linked farms the list is left without an adapter.
            if (lsUSerFarms.size()>0){

                String farmIdsOfUser = getCommonSeperatedFarmIDsOfUser(lsUSerFarms);
                _lsFarms=_dHelper.getAllFarmsByUserID(farmIdsOfUser);
                _farmsAdp = new FarmsLandAdapter(this, R.layout.row_farms, _lsFarms);
                _lvFarms.setAdapter(_farmsAdp);
                _farmsAdp.notifyDataSetChanged();
            }

        }else {
            _lsFarms=_dHelper.getAllFarms();
            _farmsAdp=new FarmsLandAdapter(this,R.layout.row_farms,_lsFarms);
            _lvFarms.setAdapter(_farmsAdp);
            _farmsAdp.notifyDataSetChanged();

        }

        ivAddNakhla.setOnClickListener(this);
        // Only the add button is null-checked. For group 3 it is hidden but still wired, so
        // showing it again would restore its click.
        if(_btAdd!=null){
            if (groupId==3){
                _btAdd.setVisibility(View.GONE);
            }
            _btAdd.setOnClickListener(this);
        }

    }

    /*** Dimentions Conversion ***/
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(),Home.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btAdd:
                // NO_FARM false is sent to AddFarmLand, and this screen is finished.
                startActivity(new Intent(getApplicationContext(), AddFarmLand.class).putExtra("NO_FARM", false));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.ivAddNakhla:
                // Resets ClassificationID to 0 and treeName to empty in TempPrefs before AddNakhla
                // starts. commit writes synchronously, so the new screen reads the reset values.
                SharedPreferences sp = getSharedPreferences("TempPrefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("ClassificationID", 0);
                editor.putString("treeName", "");
                editor.commit();
                startActivity(new Intent(getApplicationContext(),AddNakhla.class));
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
            {
                _rightMenu.closeMenu();


                // Care needs at least one tree in the currently selected farm; otherwise a
                // validation dialog is shown and this screen stays open.
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                if (lsTreesInFarm.size() > 0) {


                    // When checkTreeTaskSize reports true, the user is sent to ConfigureTask;
                    // otherwise the user goes straight to CareSchedule.
                    boolean isEmpty=_dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if(isEmpty) {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    }else {

                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    finish();


                } else {
                    GenericDialogHelper.oneButtonDialog(this,
                            getResources().getString(R.string.validation),
                            getResources().getString(R.string.error_no_tree));
                }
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
                startActivity(new Intent(getApplicationContext(), Reports.class));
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
                // Sign-out closes the drawer and hands off to the shared logout dialog without
                // finishing this activity.
                GenericDialogHelper.logoutDialog(this);
                break;
        }

    }


    /**
     * Shows a confirm dialog for one farm. Yes dismisses it, shows the wait dialog, deletes the
     * farm row and its trees locally, removes the list entry at the given position and refreshes
     * the adapter, then syncs with the server.
     */
    private void deleteFarm(final String farmID, final int position){
        _dialogDelConfirm = new Dialog(this);
        _dialogDelConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogDelConfirm.setContentView(R.layout.dialog_del_confirm);

        Button rlYes=(Button)_dialogDelConfirm.findViewById(R.id.btYes);
        Button rlNo=(Button)_dialogDelConfirm.findViewById(R.id.btNo);
        rlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialogDelConfirm.dismiss();
            }
        });
        rlYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialogDelConfirm.dismiss();
                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(FarmsLand.this);
                // The local delete and the list update happen before and apart from the server
                // result, so a failed or skipped server call leaves the farm gone locally.
                _dHelper.deleteFarmById(farmID);
                _dHelper.deleteTreesByFarmId(farmID);
                _lsFarms.remove(position);
                _farmsAdp.notifyDataSetChanged();
                // Without a network the wait dialog is hidden at once and no server call is made.
                // With a network, callDelFarm hides it when its response arrives.
                if (UtilHelper.isNetworkConnected(FarmsLand.this)){
                    callDelFarm(farmID, position);
                } else {
                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                }
            }
        });
        // The animation style is set on the window's attributes before show so the dialog opens
        // with it.
        _dialogDelConfirm.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        _dialogDelConfirm.show();

    }

    /**
     * Joins each entry's FarmID into a comma-separated string by appending "id," each time and
     * then deleting the last comma. For example, ids 3 and 7 give "3,7,", which becomes "3,7". An
     * empty list has no comma, so lastIndexOf returns -1 and deleteCharAt throws; callers must
     * pass at least one entry.
     */
    private String getCommonSeperatedFarmIDsOfUser(List<UserFarms> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (UserFarms actionObject : actionObjects) {

            sb.append(actionObject.FarmID).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        String res = sb.toString();
        return res;
    }

    /**
     * Sends the delete to the server after the local delete. On success it hides the wait dialog
     * and, when the response status is false, shows the server's title and message in the selected
     * language.
     */
    private void callDelFarm(final String farmID, final int position){
        WsInvokerSingleton.getInstance().deleteFarm(this, farmID, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("DELETE", result.toString());
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                try {
                    // A true status shows nothing more, because the row was already removed
                    // locally. Exceptions from reading the response keys go to DiagnosticHelper.
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (!resStatus) {

                        if (_objPrefs.getIsEnglishSelected()) {
                            GenericDialogHelper.oneButtonDialog(FarmsLand.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                        } else {
                            GenericDialogHelper.oneButtonDialog(FarmsLand.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                        }
                    }
                }catch (Exception e1){
                    DiagnosticHelper.writeException(e1);
                }

            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
                GenericDialogHelper.oneButtonDialog(FarmsLand.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });

    }

    /**
     * Fetches farms from the server with the wait dialog shown. On a true status it stores
     * SyncTime and lets Farms.parseFromWs process the response. When that returns an object and
     * the local store holds at least one farm, the first local farm becomes the selected one.
     */
    private void callGetFarms() {
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
        WsInvokerSingleton.getInstance().getFarms(this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("FARMS", result.toString());
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                try {
                    boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        _objPrefs.setFarmSyncTime(result.getString("SyncTime"));
                        Farms farmObj = Farms.parseFromWs(FarmsLand.this, result);
                        if (farmObj != null) {
                            String selectedFarmName;
                            List<Farms> lsFarms = _dHelper.getAllFarms();
                            if (lsFarms.size() > 0) {
                                if (_objPrefs.getIsEnglishSelected()) {
                                    // The selected farm name is taken in the current language from
                                    // the first farm returned by getAllFarms.
                                    selectedFarmName = lsFarms.get(0).FarmNameEN;
                                } else {
                                    selectedFarmName = lsFarms.get(0).FarmNameAR;
                                }
                                String farmId = String.valueOf(lsFarms.get(0).FarmID);
                                _objPrefs.setSelectedFarmName(selectedFarmName);
                                _objPrefs.setFarmID(String.valueOf(farmId));
                                // Selected farm ids and class ids are cleared so no earlier filter
                                // carries into AddNakhla, which then replaces this screen.
                                _objPrefs.setSelectedFarmIds("");
                                _objPrefs.setSelectedClassIds("");
                                startActivity(new Intent(getApplicationContext(), AddNakhla.class));
                                overridePendingTransition(R.anim.enter, R.anim.exit);
                                finish();
                            }
                        }
                    }

                }catch (Exception e1){
                    DiagnosticHelper.writeException(e1);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Errors are only written to DiagnosticHelper. This path shows no dialog and does
                // not call hidePleaseWaitDialog.
                DiagnosticHelper.writeException(volleyError);
            }
        });
    }
}
