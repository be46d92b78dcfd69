/*
 * Shows the pending tasks of one tree and lets the user mark them done with status 3. The tasks
 * are read from the local database using the farm and tree IDs in the launching intent. The
 * marking happens in the list adapter: a row tap, or every row bind in select-all mode, writes an
 * UpdatedTasks row and the new status locally, and builds the comma-separated ID string
 * treeTaskIds. The Complete button sends that string to the server, and a success returns to Home.
 * The activity and its inner adapter share treeTaskIds, completionDate and _farmID, so
 * completionDate must be set before the adapter first draws. The side drawer entries open other
 * screens and finish this one.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.TreeTask;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.Models.UpdatedTasks;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

/**
 * Lists the pending tasks of one tree, whose TreeID, TreeType and FarmID come from the launching intent.
 * The user can mark one task or all of them as done (status 3), both locally and on the server.
 */
public class PendingTasks extends AppCompatActivity implements View.OnClickListener {
    private Toolbar _toolBar;
    private Dialog _dialogLgout;
    private DatabaseHelper _dHelper = null;
    private ISinwanPrefs _objPrefs = null;
    private List<TreeTask> _lsPendingTasks = null;
    private MenuDrawer _rightMenu = null;
    private ListView _lvTasks;
    private TextView tvSelectAll;
    private PendingTaskAdapter _pendingTaskAdapter = null;
    /**
     * Held in a field so the Dismiss listener built inside showSuccessDialog can reach the dialog
     * it belongs to.
     */
    private Dialog dialogSuccess;
    private int _treeID = 0;
    private int _farmID = 0;
    private String _treeTypeName = "";
    private String completionDate = "";
    private String selectedDate = "";
    /**
     * The comma-separated TreeTaskIDs that Complete sends. The adapter rewrites it: "0" after an
     * unchecked reset, the whole list in select-all mode (IDs 12, 15, 20 give "12,15,20"), and one
     * more ID on each row tap.
     */
    private String treeTaskIds = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);

        // The locale is chosen here, before the drawer attaches any layout and before any string
        // resource is read further down.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }

        // The two branches differ only in the drawer side: left for Arabic, right for English.
        // Touch mode none turns off swiping, so only the bell icon opens the drawer. The content
        // layout goes through the drawer, and the view lookups below search that layout.
        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_task_details);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_task_details);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        _lvTasks = (ListView) findViewById(R.id.lvTrees);
        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        // getExtras() must be non-null, so the launcher has to pass TreeID, TreeType and FarmID.
        // An int extra that is missing reads as 0.
        _treeID = getIntent().getExtras().getInt("TreeID");
        _treeTypeName = getIntent().getExtras().getString("TreeType");
        _farmID = getIntent().getExtras().getInt("FarmID");

        // The IDs go to the query as strings. Duplicates by TreeTaskID are dropped before the
        // adapter sees the list, so each row stands for one TreeTaskID.
        _lsPendingTasks = _dHelper.getTaskNameFromTreeFamID(String.valueOf(_farmID), String.valueOf(_treeID));
        _lsPendingTasks = clearDuplicates(_lsPendingTasks);
        // Today, as the staged rows and the local updates take it (as in TaskDetails).
        completionDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date());

        // Each launch sends one screen view, named from TaskDetailsHeading plus " - Android", and
        // one UX event, both tagged with the stored user ID.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.TaskDetailsHeading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);

        // The toolbar layout is shared with other screens. Here the count, farm selection, farm
        // name text and done label are hidden, and the farm-name block and the heading stay.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        RelativeLayout rlFarmName = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmName);
        rlFarmName.setVisibility(View.VISIBLE);

        RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);

        // Opens SelectFarm with CallingClass "FarmStats" and finishes, so pressing Back there
        // won't come back to this screen.
        rlFarmName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _objPrefs.setGoingFarmLand(false);
                startActivity(new Intent(getApplicationContext(), SelectFarm.class).putExtra("CallingClass", "FarmStats"));
                finish();
                overridePendingTransition(R.anim.enter, R.anim.exit);
            }
        });

        TextView tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        tvFarmName.setVisibility(View.GONE);
        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.TaskDetailsHeading));

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);

        // The chevron points the way of the reading direction: left for English, right for Arabic.
        if (_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_left).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        } else {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_right).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The down arrow is hidden, and the same variable is then reused for the bell, which opens
        // the drawer.
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivDown);
        ivMenu.setVisibility(View.GONE);

        ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        TextView tvTaskHeading = (TextView) findViewById(R.id.tvTaskHeading);
        // Builds the heading as nakhlaListHeading + tree ID + " " + type + " :" + tree type name.
        // For tree 42 the ID part is "42". setSelected(true) is what starts a marquee scroll if
        // the layout sets one.
        tvTaskHeading.setText(getResources().getString(R.string.nakhlaListHeading) + String.valueOf(_treeID) + " " + getResources().getString(R.string.type) + " :" + _treeTypeName);
        tvTaskHeading.setSelected(true);

        // The buttons are looked up with null checks, so the screen still loads if the layout
        // lacks any of them.
        Button btComplete = (Button) findViewById(R.id.btComplete);
        if (btComplete != null) {
            btComplete.setOnClickListener(this);
        }

        Button btCancel = (Button) findViewById(R.id.btCancel);
        if (btCancel != null) {
            btCancel.setOnClickListener(this);
        }

        Button btsettings = (Button) findViewById(R.id.btsettings);
        if (btsettings != null) {
            btsettings.setVisibility(View.INVISIBLE);
        }

        tvSelectAll.setOnClickListener(this);

        // parseInt throws NumberFormatException if the stored group ID is not numeric. Group 3
        // loses the Users entry, its two labels and the Reports entry below.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

        // Every drawer entry routes to this activity's onClick, which switches on the view ID.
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
        if (groupId == 3) {
            rlReports.setVisibility(View.GONE);
        }

        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        // Starts in unchecked mode. The first row bind then empties the updated-task table and
        // restores the listed statuses, as described in getView.
        _pendingTaskAdapter = new PendingTaskAdapter(this, R.layout.row_pending_tasks, _lsPendingTasks, false);
        _lvTasks.setAdapter(_pendingTaskAdapter);
        _pendingTaskAdapter.notifyDataSetChanged();
        _lvTasks.setAdapter(_pendingTaskAdapter);
        // Builds the logout dialog and wires its buttons. Nothing here calls show on it.
        showLogoutDialog();
    }

    @Override
    public void onBackPressed() {
        // Back, Cancel and a successful Complete all lead here: a new Home screen starts and this
        // one finishes, whatever screen opened it.
        startActivity(new Intent(getApplicationContext(), Home.class));
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btCancel:
                onBackPressed();
                break;
            case R.id.tvSelectAll:
                // The label text is the mode flag: it is compared with select_all to choose the
                // mode, then swapped. Each toggle builds a new adapter, whose _reset starts false,
                // so switching back to unchecked resets the statuses and treeTaskIds once more.
                if (tvSelectAll.getText().equals(getResources().getString(R.string.select_all))) {
                    tvSelectAll.setText(getResources().getString(R.string.un_select_all));
                    // The row_task_details ID goes only to the ArrayAdapter superclass. getView
                    // inflates row_pending_tasks in both modes.
                    _pendingTaskAdapter = new PendingTaskAdapter(this, R.layout.row_task_details, _lsPendingTasks, true);
                } else {
                    tvSelectAll.setText(getResources().getString(R.string.select_all));
                    _pendingTaskAdapter = new PendingTaskAdapter(this, R.layout.row_task_details, _lsPendingTasks, false);
                }
                _lvTasks.setAdapter(_pendingTaskAdapter);
                _pendingTaskAdapter.notifyDataSetChanged();
                _lvTasks.setAdapter(_pendingTaskAdapter);
                break;
            case R.id.btComplete:

                // The wait dialog only opens once the network check passes. With no network
                // nothing is sent and the local writes already made stay as they are.
                if (UtilHelper.isNetworkConnected(this)) {
                    PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
                    // Sends status 3 for whatever treeTaskIds holds at the moment of the tap. That
                    // is the full list after select-all, the rows tapped, or "0" if no row
                    // has been tapped in unchecked mode.
                    WsInvokerSingleton.getInstance().updateTaskStatus(this, treeTaskIds, 3, new VolleyCallBack() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            Log.e("updateTaskStatus", result.toString());
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                            try {
                                // getResponseStatus decides the outcome. On failure the server's
                                // title and message are shown in the chosen language. A missing
                                // key throws, and the catch only logs it, so no dialog appears;
                                // the wait dialog is already hidden by then.
                                boolean resStatus = UtilHelper.getResponseStatus(result);
                                if (resStatus) {
                                    onBackPressed();
                                } else {
                                    if (_objPrefs.getIsEnglishSelected()) {
                                        GenericDialogHelper.oneButtonDialog(PendingTasks.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
                                    } else {
                                        GenericDialogHelper.oneButtonDialog(PendingTasks.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));
                                    }
                                }
                            } catch (Exception e) {
                                DiagnosticHelper.writeException(e);
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            // The wait dialog is closed and the user told.
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                            GenericDialogHelper.oneButtonDialog(PendingTasks.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                        }
                    });
                } else {
                    GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.no_network_title), getResources().getString(R.string.no_network_msg));
                }
                break;
            // Each drawer entry closes the drawer, starts its screen with the slide animation and
            // finishes this one. rlNakhlaTree only closes the drawer, and Care and Sign out follow
            // their own rules.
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
                break;
            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaType.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlCare:
                _rightMenu.closeMenu();
                // Care uses the farm ID saved in prefs, not _farmID from the intent, and needs at
                // least one tree there. If checkTreeTaskSize returns true the user goes to
                // ConfigureTask, otherwise to CareSchedule. With no trees a dialog shows and this
                // screen stays.
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());

                if (lsTreesInFarm.size() > 0) {
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if (isEmpty) {
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    } else {
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    }
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                } else {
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
                // Sign out goes through GenericDialogHelper.logoutDialog, not the _dialogLgout
                // built in onCreate.
                GenericDialogHelper.logoutDialog(this);
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the delete-confirm layout with the Yes block hidden, which leaves a single Dismiss
     * button. The title and message come from the caller.
     */
    private void showSuccessDialog(String msg, String title) {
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
        btNo.setText("Dismiss");
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSuccess.dismiss();
            }
        });
        dialogSuccess.show();
    }

    /**
     * Uses the same confirm layout as showSuccessDialog, but keeps both buttons, and reads the
     * message from the logoutMsg string resource.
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
                // Yes dismisses the dialog, clears remember-me, builds a DatabaseHelper without
                // keeping it, opens Login and finishes this screen.
                _dialogLgout.dismiss();
                _objPrefs.setRemMe(false);
                new DatabaseHelper(PendingTasks.this);
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });
    }

    /**
     * Binds TreeTask rows, and also does the writes: getView, not a separate method, stores status
     * changes in the database and rewrites the outer treeTaskIds. _checked is fixed for the life
     * of an instance, and _reset lets the unchecked reset run once per instance.
     */
    public class PendingTaskAdapter extends ArrayAdapter<TreeTask> {

        private LayoutInflater inflater;
        private List<TreeTask> _lsPendingTasks;
        private Activity context;
        /**
         * These fields shadow the activity's fields of the same names. This instance builds its
         * own prefs and helper from the context it is given.
         */
        private ISinwanPrefs _objPrefs = null;
        private DatabaseHelper _dHelper = null;
        private boolean _checked = false;
        private boolean _reset = false;

        public PendingTaskAdapter(Activity context, int resourceId, List<TreeTask> _lsPendingTasks, boolean checked) {
            super(context, resourceId, _lsPendingTasks);
            this.context = context;
            this._lsPendingTasks = _lsPendingTasks;
            inflater = LayoutInflater.from(context);
            _objPrefs = new ISinwanPrefs(context);
            _dHelper = new DatabaseHelper(context);
            this._checked = checked;
        }

        @Override
        public int getCount() {
            // The count comes from the list passed in, which in this file is the deduplicated list
            // held by the activity.
            return _lsPendingTasks.size();
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item ID. The real key, TreeTaskID, is read from the list
            // when a row is bound or tapped.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are recycled, and the holder caches their lookups. Each bind first paints the
            // check gray, so a reused row shows gray unless select-all paints it green below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_pending_tasks, null);
                holder.tvTreeId = (TextView) convertView.findViewById(R.id.tvTreeId);
                holder.tvTreeType = (TextView) convertView.findViewById(R.id.tvTreeType);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (_objPrefs.getIsEnglishSelected()) {
                // The title follows the chosen language, EN or AR. The tree-type view in the row
                // is hidden.
                holder.tvTreeId.setText(_lsPendingTasks.get(position).TaskTitleEN);
            } else {
                holder.tvTreeId.setText(_lsPendingTasks.get(position).TaskTitleAR);
            }

            holder.tvTreeType.setVisibility(View.GONE);
            holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context).iconTextRes(R.string.mdi_check).iconColorRes(R.color.txt_black_light).iconSizeRes(R.dimen.ab_icon_size).iconFont("fonts/materialdesignicons-webfont.ttf").build());

            // This branch repeats on every bind of every row. treeTaskIds becomes the full list,
            // and each task gets a new UpdatedTasks row and local status 3. With three rows bound
            // once, the loop runs three times per bind, so createUpdatedTreeTask is called nine
            // times.
            if (_checked) {

                treeTaskIds = getCommonSeperatedString(_lsPendingTasks);
                holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context).iconTextRes(R.string.mdi_check).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size).iconFont("fonts/materialdesignicons-webfont.ttf").build());
                for (int i = 0; i < _lsPendingTasks.size(); i++) {
                    UpdatedTasks objUpdatedTasks = new UpdatedTasks();
                    objUpdatedTasks.TreeTaskID = _lsPendingTasks.get(i).TreeTaskID;
                    objUpdatedTasks.StatusID = 3;
                    // The completion time is today at midnight. The local status update gets the
                    // bare date.
                    objUpdatedTasks.CompletionDate = completionDate + " 00:00:00";
                    _dHelper.createUpdatedTreeTask(objUpdatedTasks);
                    // substring(0, 10) needs a DueDate of at least ten characters, and only those
                    // first ten go to the query.
                    _dHelper.updateTreeTaskBydate(_farmID, _lsPendingTasks.get(i).TreeTaskID, 3, _lsPendingTasks.get(i).TaskID, _lsPendingTasks.get(i).DueDate.substring(0, 10), completionDate);
                }
            } else if (!_reset) {
                // In unchecked mode, the first bind of a row empties the updated-task table and
                // sets every listed task back to the status it was listed with. Later redraws keep
                // the statuses written by row taps. "0" is what the Complete button sends if no
                // row is tapped after this.
                _reset = true;
                treeTaskIds = "0";
                _dHelper.deleteUpdatedTaskTable();
                for (int i = 0; i < _lsPendingTasks.size(); i++) {
                    // Each task goes back to the StatusID it was listed with, which undoes status
                    // 3 written in an earlier select-all pass.
                    _dHelper.updateTreeTaskBydate(_farmID, _lsPendingTasks.get(i).TreeTaskID, _lsPendingTasks.get(i).StatusID, _lsPendingTasks.get(i).TaskID, _lsPendingTasks.get(i).DueDate.substring(0, 10), completionDate);
                }
            }
            // A tap marks this row: its ID is added to treeTaskIds, and status 3 is written
            // locally before anything is sent to the server.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starting from "0", a tap on ID 15 gives "15" and a tap on 20 then gives
                    // "15,20". A second tap on 15 appends it again, giving "15,20,15". In
                    // select-all mode a tap appends to the full list.
                    treeTaskIds = (treeTaskIds.isEmpty() || treeTaskIds.equals("0") ? "" : treeTaskIds + ",") + _lsPendingTasks.get(position).TreeTaskID;

                    holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context).iconTextRes(R.string.mdi_check).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size).iconFont("fonts/materialdesignicons-webfont.ttf").build());

                    UpdatedTasks objUpdatedTasks = new UpdatedTasks();
                    objUpdatedTasks.TreeTaskID = _lsPendingTasks.get(position).TreeTaskID;
                    objUpdatedTasks.StatusID = 3;
                    objUpdatedTasks.CompletionDate = completionDate + " 00:00:00";
                    _dHelper.createUpdatedTreeTask(objUpdatedTasks);
                    // The same pair of writes that select-all makes, here for the tapped row only.
                    // It happens before Complete and stays if the server call later fails.
                    _dHelper.updateTreeTaskBydate(_farmID, _lsPendingTasks.get(position).TreeTaskID, 3, _lsPendingTasks.get(position).TaskID, _lsPendingTasks.get(position).DueDate.substring(0, 10), completionDate);
                }
            });
            return convertView;
        }

        /**
         * Caches the three views of a row, so a recycled row skips findViewById. tvTreeType is
         * kept only to be hidden on each bind.
         */
        private class ViewHolder {

            public ImageView ivIcon;
            public TextView tvTreeId;
            public TextView tvTreeType;
        }
    }

    // Keeps one task per TreeTaskID, preserving the original order.
    private List<TreeTask> clearDuplicates(List<TreeTask> lsTreeTask) {
        // In a LinkedHashMap a repeated ID keeps its first slot, but the later task replaces the
        // value. The loop bound reads the field _lsPendingTasks, which at the one call in onCreate
        // is the same list passed in.
        Map<String, TreeTask> cleanMap = new LinkedHashMap<String, TreeTask>();
        for (int i = 0; i < _lsPendingTasks.size(); i++) {
            cleanMap.put(String.valueOf(lsTreeTask.get(i).TreeTaskID), lsTreeTask.get(i));
        }
        List<TreeTask> list = new ArrayList<TreeTask>(cleanMap.values());
        return list;
    }

    /**
     * Appends each TreeTaskID and a comma, then deletes the last comma: IDs 12 and 15 build
     * "12,15," and then "12,15". The list must have at least one item, because with none
     * lastIndexOf gives -1 and deleteCharAt throws. getView only calls it while binding a row, so
     * it always has one.
     */
    String getCommonSeperatedString(List<TreeTask> actionObjects) {
        StringBuffer sb = new StringBuffer();
        for (TreeTask actionObject : actionObjects) {
            sb.append(actionObject.TreeTaskID).append(",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));
        return sb.toString();
    }
}
