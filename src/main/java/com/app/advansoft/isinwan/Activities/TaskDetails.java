/*
 * Shows the trees scheduled under one task on one date for the current farm, lets the user mark
 * them done, reports that to the server and mirrors it in the local database. The list adapter and
 * the activity share two fields. treeTaskIds is a comma-joined list of TreeTaskID values that row
 * taps and select-all build up and the complete button sends. completionDate is today's date, used
 * both in staged rows and in the local write-back. Tapped or selected rows are also staged in a
 * local updated-task table, and after a successful status update the activity writes status 3 back
 * only for staged rows whose IDs were in the sent list. A side drawer, mirrored for Arabic, routes
 * to the app's other screens, and each drawer entry that opens a screen finishes this one.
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
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

public class TaskDetails extends AppCompatActivity implements View.OnClickListener {


	private MenuDrawer _rightMenu;

	private Toolbar _toolBar;
	private Dialog _dialogLgout;

	private ISinwanPrefs _objPrefs;

	private DatabaseHelper _dHelper;

	private ListView _lvTrees;

	private List<TreeTask> _lsTrees;
	private List<UpdatedTasks> _lsUpdatedTask;
	private TaskDetailsAdapter _taskListAdapter;

	/**
	 * Comes from the TaskID extra; it selects the trees to load, is stored in preferences and is
	 * passed on to EditConfigureTask.
	 */
	private int _taskID = 0;

	private String _taskName = "";
	/**
	 * The Date extra; it filters the loaded trees and is the date matched when completed tasks are
	 * written back locally.
	 */
	private String selectedDate = "";
	/**
	 * Comma-joined TreeTaskID values to send as completed; empty until a tap or select-all, and
	 * "0" after un-select-all, which a later tap replaces rather than extends, e.g. "0" then
	 * tapping row 12 gives "12", then row 15 gives "12,15".
	 */
	private String treeTaskIds = "";

	private boolean _blSelectAll = false;

	private TextView tvSelectAll;
	private Dialog dialogSuccess;


	/**
	 * Parsed from the MonthNumber string extra and handed back unchanged, as a string, to
	 * TasksList on every back navigation.
	 */
	private int monthNumber = 0;
	String startdate = "";
	String endDate = "";
	/**
	 * Today's date as yyyy-MM-dd; staged rows store it with " 00:00:00" appended, while the local
	 * write-back after completion passes it bare.
	 */
	String completionDate = "";

	/**
	 * The language is applied before any layout is inflated. The listed intent extras are
	 * required: getExtras() is dereferenced with no null check, and MonthNumber must be a numeric
	 * string.
	 */
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_dHelper = new DatabaseHelper(this);
		_objPrefs = ISinwanPrefs.getInstance(this);

		if (_objPrefs.getIsEnglishSelected()) {
			UtilHelper.setLanguage("en", this);
		} else {
			UtilHelper.setLanguage("ar", this);
		}

		// Arabic puts the drawer on the left and English on the right; both use the same content
		// and menu layouts, and touch mode is off so swiping never opens it.
		if (!_objPrefs.getIsEnglishSelected()) {
			_rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, 1);
			_rightMenu.setContentView(R.layout.activity_task_details);
			_rightMenu.setMenuView(R.layout.side_drawer);
			_rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		} else {
			_rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, 1);
			_rightMenu.setContentView(R.layout.activity_task_details);
			_rightMenu.setMenuView(R.layout.side_drawer);
			_rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		}

		_lsTrees = new ArrayList<TreeTask>();
		_lsUpdatedTask = new ArrayList<UpdatedTasks>();
		_lvTrees = (ListView) findViewById(R.id.lvTrees);
		tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);


		_taskName = this.getIntent().getExtras().getString("TaskName");
		_taskID = this.getIntent().getExtras().getInt("TaskID");
		selectedDate = this.getIntent().getExtras().getString("Date");
		startdate=this.getIntent().getExtras().getString("StartDate");
		endDate=this.getIntent().getExtras().getString("EndDate");
		// The task ID is also saved in preferences as a string, so it stays available after this
		// screen finishes.
		_objPrefs.setTaskID(String.valueOf(_taskID));

		// Integer.parseInt throws NumberFormatException if MonthNumber is null or not a whole
		// number.
		monthNumber= Integer.parseInt(this.getIntent().getExtras().getString("MonthNumber"));

		// Records a screen view tagged with the stored user ID, then sends a UX event.
		AnalyticsApplication application = (AnalyticsApplication) getApplication();
		Tracker mTracker = application.getDefaultTracker();
		mTracker.setScreenName(getResources().getString(R.string.TaskDetailsHeading) + " - " + "Android");
		mTracker.set("&uid", _objPrefs.getUserID());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());


		_toolBar = (Toolbar) findViewById(R.id.app_bar);
		this.setSupportActionBar(_toolBar);
		this._toolBar.setContentInsetsAbsolute(0, 0);

		TextView tvCount=(TextView) _toolBar.findViewById(R.id.tvCount);
		tvCount.setVisibility(View.GONE);

		// The count badge lives in the drawer layout and may be absent; the bell switches to its
		// notify icon only when the stored count is above zero.
		TextView tvCountNotifications = (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);
		if (tvCountNotifications != null) {
			ImageView ivMenu = (ImageView) this._toolBar.findViewById(R.id.ivBell);

			if (_objPrefs.getNotificationsCount() > 0) {
				ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
				tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
			} else {
				ivMenu.setBackgroundResource(R.drawable.menu_icon);
			}
		}

		// The toolbar is a shared app bar: here the farm-name row stays visible but its text, the
		// farm selector, the count, Done and the drop-down arrow are hidden.
		RelativeLayout rlFarmName = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmName);
		rlFarmName.setVisibility(View.VISIBLE);

		RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
		rlFarmSelection.setVisibility(View.GONE);

		TextView tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
		tvFarmName.setVisibility(View.GONE);

		TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
		tvDone.setVisibility(View.GONE);

		TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
		tvHeading.setText(getResources().getString(R.string.TaskDetailsHeading));

		ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);

		// The back chevron points left in English and right in Arabic to follow reading direction.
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
				onBackPressed();
			}
		});

		ImageView ivDown = (ImageView) _toolBar.findViewById(R.id.ivDown);
		ivDown.setVisibility(View.GONE);

		// The bell is the only way to open the drawer, since touch opening is disabled.
		ImageView ivMenu = (ImageView) this._toolBar.findViewById(R.id.ivBell);
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_rightMenu.openMenu();
			}
		});


		TextView tvTaskHeading = (TextView) findViewById(R.id.tvTaskHeading);
		tvTaskHeading.setText(_taskName);
		tvTaskHeading.setSelected(true);

		// Each bottom button gets a listener only if findViewById returns it.
		Button btComplete = (Button) findViewById(R.id.btComplete);
		if (btComplete != null) {
			btComplete.setOnClickListener(this);
		}

		Button btCancel = (Button) findViewById(R.id.btCancel);
		if (btCancel != null) {
			btCancel.setOnClickListener(this);
		}

		Button btsettings=(Button) findViewById(R.id.btsettings);
		if(btsettings !=null){
			btsettings.setOnClickListener(this);
		}

		// The stored group ID must parse as an integer; group 3 has the Users and Reports entries,
		// and the Users labels, hidden from the drawer.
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


		// Trees for this task, date and farm; the adapter starts in mode 0, which shows each row's
		// stored status.
		_lsTrees = _dHelper.getTreeIDbyTaskID(String.valueOf(_taskID),selectedDate,_objPrefs.getFarmID());
		Log.e("Size:",String.valueOf(_lsTrees.size()));

		_taskListAdapter=new TaskDetailsAdapter(this, R.layout.row_task_details, _lsTrees,0);
		_lvTrees.setAdapter(_taskListAdapter);
		_taskListAdapter.notifyDataSetChanged();
		_lvTrees.setAdapter(_taskListAdapter);

		tvSelectAll.setOnClickListener(this);

		// Locale.ENGLISH keeps the digits and pattern fixed whatever app language is set, since
		// the value is written to the database.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
		Date now = new Date();
		completionDate = formatter.format(now);

		// Builds the logout confirmation dialog; this call does not show it.
		showLogoutDialog();
	}
	/**
	 * Back always opens TasksList with the month number instead of calling super, then finishes;
	 * the wait dialog is hidden first so it is not left up after the activity closes.
	 */
	@Override
	public void onBackPressed() {
		PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
		startActivity(new Intent(getApplicationContext(),TasksList.class).putExtra("MonthNumber",String.valueOf(monthNumber)));
		finish();
		overridePendingTransition(R.anim.enter, R.anim.exit);
	}

	/**
	 * Handles every click this activity registers for: the bottom buttons, the select-all label
	 * and each drawer entry. Drawer entries that open a screen close the menu first and finish
	 * this activity.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.btCancel:
				onBackPressed();
				break;

			case R.id.tvSelectAll:
				// The label's current text picks the mode: if it reads select-all, mode 1 checks
				// and stages every row, otherwise mode 2 clears staging and shows stored status. A
				// new adapter replaces the old one so its per-instance flags start fresh.
				if(tvSelectAll.getText().equals(getResources().getString(R.string.select_all))){
						tvSelectAll.setText(getResources().getString(R.string.un_select_all));
					_taskListAdapter=new TaskDetailsAdapter(this, R.layout.row_task_details, _lsTrees,1);
				}else{
						tvSelectAll.setText(getResources().getString(R.string.select_all));
					_taskListAdapter=new TaskDetailsAdapter(this, R.layout.row_task_details, _lsTrees,2);
				}
				_lvTrees.setAdapter(_taskListAdapter);
				_taskListAdapter.notifyDataSetChanged();
				_lvTrees.setAdapter(_taskListAdapter);
				break;

			case R.id.btsettings:
				// Opens the task configuration screen with this task's ID, name and date under
				// lower-case keys, then finishes.
				startActivity(new Intent(this ,EditConfigureTask.class).putExtra("taskid",_taskID)
						.putExtra("taskname",_taskName)
						.putExtra("date",selectedDate));
				finish();
				break;

			case R.id.btComplete:
				// Completion needs a connection; without one only a dialog is shown and nothing
				// staged is touched.
				if (UtilHelper.isNetworkConnected(this)) {
					PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
					// Sends the whole treeTaskIds string with status 3; the wait dialog stays up
					// until one of the callbacks hides it.
					WsInvokerSingleton.getInstance().updateTaskStatus(this,treeTaskIds, 3, new VolleyCallBack() {
						@Override
						public void onSuccess(JSONObject result) {
							Log.e("updateTaskStatus", result.toString());
							PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
							try {
								boolean resStatus = UtilHelper.getResponseStatus(result);
								if (resStatus) {
									// Re-reads every staged row. IDs are matched exactly after
									// splitting on commas, e.g. sent "12,15" with staged rows 12,
									// 15 and 20 updates 12 and 15 only.
									_lsUpdatedTask= _dHelper.getAllUpdatedTreeTasks();
									for(int i=0;i<_lsUpdatedTask.size();i++){
										// Rows staged elsewhere and not sent here are left for CareSchedule.
										if (!Arrays.asList(treeTaskIds.split(",")).contains(String.valueOf(_lsUpdatedTask.get(i).TreeTaskID))) continue;
										// Writes status 3 and today's date for the staged row,
										// scoped to the current farm and the selected date.
										_dHelper.updateTreeTaskBydate(Integer.parseInt(_objPrefs.getFarmID()),_lsUpdatedTask.get(i).TreeTaskID,3,_lsUpdatedTask.get(i).TaskID,selectedDate,completionDate);
									}
									// After the write-back the user returns to TasksList, which
									// finishes this screen.
									onBackPressed();
								} else {
									// A false response status shows the server's title and message
									// in the app's language and leaves local data unchanged.
									if (_objPrefs.getIsEnglishSelected()) {
										GenericDialogHelper.oneButtonDialog(TaskDetails.this, result.getString(RestKeys.RES_TITLE_EN), result.getString(RestKeys.RES_MSG_EN));
									} else {
										GenericDialogHelper.oneButtonDialog(TaskDetails.this, result.getString(RestKeys.RES_TITLE_AR), result.getString(RestKeys.RES_MSG_AR));

									}
								}
							} catch (Exception e1) {
								// A parse or database error is logged and the screen stays as it
								// is; the wait dialog was already hidden.
								DiagnosticHelper.writeException(e1);
							}
						}
						// On a network error the wait dialog is hidden and the user told; the
						// staged rows stay in place for a retry.
						@Override
						public void onError(VolleyError volleyError) {
							PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
							GenericDialogHelper.oneButtonDialog(TaskDetails.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
						}
					});
				} else {
					GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.no_network_title), getResources().getString(R.string.no_network_msg));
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
				List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
				if (lsTreesInFarm.size() > 0) {
					// With trees present, checkTreeTaskSize picks the screen: true opens
					// ConfigureTask, false opens CareSchedule. With no trees an error is shown and
					// this screen stays open.
					boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
					if (isEmpty) {
						startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
					} else {
						startActivity(new Intent(getApplicationContext(), CareSchedule.class));
					}
					overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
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
				// Sign-out shows the shared logout dialog from GenericDialogHelper and does not
				// finish this screen.
				GenericDialogHelper.logoutDialog(this);
				break;


		}
	}

	/**
	 * Builds a no-title dialog on the delete-confirm layout. No dismisses it; Yes clears the
	 * remember-me flag, opens Login and finishes this activity. The title is a fixed English
	 * string, while the message comes from resources.
	 */
	private void showLogoutDialog() {
		_dialogLgout = new Dialog(this);
		this._dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this._dialogLgout.setContentView(R.layout.dialog_del_confirm);


		TextView tvtitle = (TextView) _dialogLgout.findViewById(R.id.tvtitle);
		tvtitle.setText("Logout");

		TextView tvMsg = (TextView) _dialogLgout.findViewById(R.id.tvMsg);
		tvMsg.setText(getResources().getString(R.string.logoutMsg));

		Button rlYes = (Button) _dialogLgout.findViewById(R.id.btYes);
		Button rlNo = (Button) _dialogLgout.findViewById(R.id.btNo);

		rlNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_dialogLgout.dismiss();
			}
		});

		rlYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				_dialogLgout.dismiss();
				_objPrefs.setRemMe(false);
				new DatabaseHelper(TaskDetails.this);
				startActivity(new Intent(getApplicationContext(), Login.class));
				finish();
			}
		});
	}


	private List<TreeTask> clearDuplicates(List<TreeTask> lsTrees) {
		Map<String, TreeTask> cleanMap = new LinkedHashMap<String, TreeTask>();
		for (int i = 0; i < lsTrees.size(); i++) {
			cleanMap.put(String.valueOf(lsTrees.get(i).TreeID), lsTrees.get(i));
		}
		List<TreeTask> list = new ArrayList<TreeTask>(cleanMap.values());

		return list;
	}

	/**
	 * Joins TreeTaskID values by appending each with a trailing comma and then deleting the last
	 * comma, e.g. IDs 4 and 9 give "4,9". The list must not be empty: with none, lastIndexOf
	 * returns -1 and deleteCharAt throws StringIndexOutOfBoundsException.
	 */
	String getCommonSeperatedString(List<TreeTask> actionObjects){
		StringBuffer sb = new StringBuffer();
		for(TreeTask actionObject : actionObjects){
			sb.append(actionObject.TreeTaskID).append(",");
		}
		sb.deleteCharAt(sb.lastIndexOf(","));
		return sb.toString();
	}



	/**
	 * Row adapter over the activity's tree list, working in one of three modes fixed at
	 * construction: 0 shows stored status, 1 checks and stages every row, and 2 clears staging
	 * once and then shows stored status. It writes the outer treeTaskIds and reads completionDate.
	 */
	public class TaskDetailsAdapter extends ArrayAdapter<TreeTask> {

		private Activity context;
		private LayoutInflater inflater;

		private List<TreeTask> _lsTrees;

		private ISinwanPrefs _objPrefs;
		private DatabaseHelper _dHelper;

		/**
		 * Mode 0, 1 or 2 as passed to the constructor; nothing changes it afterwards.
		 */
		private int _checked=0;
		private boolean singleCheck=false;
		/**
		 * Limits mode 2's clearing to the first row this adapter instance draws.
		 */
		private boolean _cleared=false;

		public TaskDetailsAdapter(Activity context, int resource, List<TreeTask> lsTrees,int checked) {
			super(context, resource, lsTrees);
			this.context = context;
			this._lsTrees = lsTrees;
			inflater = LayoutInflater.from(context);
			_objPrefs = new ISinwanPrefs(context);
			_dHelper = new DatabaseHelper(context);
			_checked=checked;
		}

		@Override
		public int getCount() {
			return _lsTrees.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Binds one row; a recycled view reuses the holder stored in its tag. It runs for each
		 * visible row and again as rows scroll, so the mode work below repeats on every call.
		 */
		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;

			if (view == null) {
				holder = new ViewHolder();
				// Inflated with a null root, so layout parameters set on the row's root element
				// are not used.
				view = inflater.inflate(R.layout.row_task_details, null);

				holder.tvTreeId = (TextView) view.findViewById(R.id.tvTreeId);
				holder.tvTreeType = (TextView) view.findViewById(R.id.tvTreeType);
				holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}


			// The label is the localized number prefix, a space, then the tree's ID; the type line
			// uses the English or Arabic classification name according to the language setting.
			holder.tvTreeId.setText(context.getResources().getString(R.string.nakhla_number) + " " + _lsTrees.get(position).TreeID);

			if (_objPrefs.getIsEnglishSelected()) {
				holder.tvTreeType.setText(context.getResources().getString(R.string.nakhla_type) + " " + _lsTrees.get(position).ClassificationNameEN);
			} else {
				holder.tvTreeType.setText(context.getResources().getString(R.string.nakhla_type) + " " + _lsTrees.get(position).ClassificationNameAR);
			}

			// On each call, mode 1 resets treeTaskIds to every row's ID, draws this row green and
			// writes a staged status-3 row for every tree in the list, dated today at midnight.
			if(_checked==1){
				treeTaskIds=getCommonSeperatedString(_lsTrees);
				holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
						.iconTextRes(R.string.mdi_check)
						.iconColorRes(R.color.txt_green)
						.iconSizeRes(R.dimen.ab_icon_size)
						.iconFont("fonts/materialdesignicons-webfont.ttf")
						.build());
				for (int i=0; i<_lsTrees.size();i++) {
					UpdatedTasks objUpdatedTasks = new UpdatedTasks();
					objUpdatedTasks.TreeTaskID = _lsTrees.get(i).TreeTaskID;
					objUpdatedTasks.StatusID = 3;
					objUpdatedTasks.TaskID = _lsTrees.get(i).TaskID;
					objUpdatedTasks.CompletionDate=completionDate+" 00:00:00";

					_dHelper.createUpdatedTreeTask(objUpdatedTasks);

				}

			}

			// Sets treeTaskIds to the "0" marker and empties the staging table, so no earlier
			// selection is sent or written back.
			if(_checked==2 && !_cleared){
				_cleared=true;
				treeTaskIds="0";
				_dHelper.deleteUpdatedTaskTable();
			}

			// Modes 0 and 2 show the stored state: a green check for status 3, which is the value the
			// complete flow sends and writes back, or for a row tapped since, and a light check otherwise.
			if (_checked==0 || _checked==2){

				if (_lsTrees.get(position).StatusID == 3 || Arrays.asList(treeTaskIds.split(",")).contains(String.valueOf(_lsTrees.get(position).TreeTaskID))) {
					holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
							.iconTextRes(R.string.mdi_check)
							.iconColorRes(R.color.txt_green)
							.iconSizeRes(R.dimen.ab_icon_size)
							.iconFont("fonts/materialdesignicons-webfont.ttf")
							.build());
				} else {
					holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
							.iconTextRes(R.string.mdi_check)
							.iconColorRes(R.color.txt_black_light)
							.iconSizeRes(R.dimen.ab_icon_size)
							.iconFont("fonts/materialdesignicons-webfont.ttf")
							.build());
				}

			}

			// Captured so the click handler recolours the icon of the holder this row was bound
			// to.
			final ViewHolder finalHolder = holder;
			// Each bind replaces the view's click listener, so a tap acts on the position most
			// recently bound to that view.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (singleCheck) {
						singleCheck = false;
					} else {
						singleCheck = true;
					}

					// Rows already at status 3 ignore taps. A tap adds this row's ID to
					// treeTaskIds, as the staging table keeps every row tapped so far.
					if (_lsTrees.get(position).StatusID != 3){
						treeTaskIds=(treeTaskIds.isEmpty() || treeTaskIds.equals("0") ? "" : treeTaskIds + ",") + _lsTrees.get(position).TreeTaskID;

						// The staged copy records status 3 with today's date at midnight, and the
						// check turns green at once without rebinding the list. A repeat tap on
						// the same row appends its ID again and stages it again.
						UpdatedTasks objUpdatedTasks = new UpdatedTasks();
						objUpdatedTasks.TreeTaskID = _lsTrees.get(position).TreeTaskID;
						objUpdatedTasks.StatusID = 3;
						objUpdatedTasks.TaskID = _lsTrees.get(position).TaskID;
						objUpdatedTasks.CompletionDate=completionDate+" 00:00:00";
						_dHelper.createUpdatedTreeTask(objUpdatedTasks);

						finalHolder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
								.iconTextRes(R.string.mdi_check)
								.iconColorRes(R.color.txt_green)
								.iconSizeRes(R.dimen.ab_icon_size)
								.iconFont("fonts/materialdesignicons-webfont.ttf")
								.build());
					}

				}
			});

			return view;
		}

		/**
		 * Holds a row's three views on its tag so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			public TextView tvTreeId;
			public TextView tvTreeType;
			public ImageView ivIcon;
		}
	}
}
