/*
 * Lists every task from the local database, lets the user mark tasks by tapping rows, and saves
 * the marked tasks as JSON in preferences when the screen closes. The stored language preference
 * is read first and decides the locale, which side the drawer opens from, which task title is
 * shown, and which way the back chevron points. The activity's lsSelectedTasks list is shared with
 * the inner adapter. Row taps add to it and remove repeated ids, each row bind reads it to colour
 * the check icon, and onBackPressed serialises it. A logout dialog is also built here, and its Yes
 * button clears remember-me and opens Login.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.advansoft.isinwan.Models.Task;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.PleaseWaitDialogSingleton;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class SelectTasks extends AppCompatActivity {

	private ListView _lvFarms;
	private DatabaseHelper _dHelper;
	private ISinwanPrefs _objPrefs;
	private List<Task> lsTasks;
    private TextView tvSelectAll;
    /**
     * Holds the marked tasks as id/name pairs. Removing duplicates replaces this reference with a
     * new list, so code must read the field each time rather than keep an earlier copy.
     */
    private List<SelectedTasks> lsSelectedTasks;
    private MenuDrawer _rightMenu;
	private Toolbar _toolBar;
	private Dialog _dialogLgout;
	private TaskAdapater taskAdapater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		_dHelper = new DatabaseHelper(this);
		_objPrefs = ISinwanPrefs.getInstance(this);
		if (_objPrefs.getIsEnglishSelected()) {
			UtilHelper.setLanguage("en", this);
		} else {
			UtilHelper.setLanguage("ar", this);
		}

        // Arabic attaches the drawer on the left and English on the right. Both branches use the
        // same content and menu layouts and touch mode 0. Because the content view is set through
        // the drawer, the findViewById calls below look inside activity_select_farm.
        if (!_objPrefs.getIsEnglishSelected()) {
			_rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,
					Position.LEFT, 1);
			_rightMenu.setContentView(R.layout.activity_select_farm);
			_rightMenu.setMenuView(R.layout.side_drawer);
			_rightMenu.setTouchMode(0);
		}else {
			_rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,
					Position.RIGHT, 1);
			_rightMenu.setContentView(R.layout.activity_select_farm);
			_rightMenu.setMenuView(R.layout.side_drawer);
			_rightMenu.setTouchMode(0);
		}


        // The ListView's own choice mode is set, but which tasks are marked is tracked only in
        // lsSelectedTasks.
        _lvFarms = (ListView) findViewById(R.id.lvFarms);
        _lvFarms.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Must exist before the adapter is attached, because every getView iterates this list.
        lsSelectedTasks = new ArrayList<SelectedTasks>();
        // Sends a screen view named after the heading plus " - Android", tagged with the stored
        // user id, and a "User Sign In" event. This happens on every run of onCreate, including
        // recreation.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.SelectFarmHeading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

		_toolBar = (Toolbar)findViewById(R.id.app_bar);
		setSupportActionBar(_toolBar);
		_toolBar.setContentInsetsAbsolute(0, 0);

		// This screen hides the counter and shows the Done action instead.
		TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
		tvCount.setVisibility(View.GONE);

		final TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
		tvDone.setVisibility(View.VISIBLE);
		tvDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onBackPressed saves the selection and finishes. The wait dialog is hidden
				// afterwards.
				PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(SelectTasks.this);
				onBackPressed();
				PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
			}
		});

		TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
		tvHeading.setText(getResources().getString(R.string.SelectFarmHeading));
		
		
		ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);


		// The chevron points left for English and right for Arabic, matching the reading
		// direction.
		if (_objPrefs.getIsEnglishSelected()) {

            Drawable iconBack = new PrintDrawable.Builder(SelectTasks.this)
                    .iconTextRes(R.string.mdi_chevron_left).iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf").build();
            ivBack.setImageDrawable(iconBack);

		} else {

            Drawable iconBack = new PrintDrawable.Builder(SelectTasks.this)
                    .iconTextRes(R.string.mdi_chevron_right).iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf").build();
            ivBack.setImageDrawable(iconBack);
        }

		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// The bell view is hidden on this screen.
		final ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        // getAllTasks runs synchronously on this thread, so the wait dialog is shown and hidden
        // within this one call.
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
		lsTasks = _dHelper.getAllTasks();
        taskAdapater = new TaskAdapater(SelectTasks.this,
                R.layout.row_farms, lsTasks);
		_lvFarms.setAdapter(taskAdapater);
        taskAdapater.notifyDataSetChanged();
        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

		// Only builds the logout dialog and stores it in _dialogLgout; nothing in onCreate shows
		// it.
		showLogoutDialog();
	}

	@Override
	public void onBackPressed() {
        // Persist the selected tasks as JSON before leaving
        Gson gson = new Gson();
        // Produces a JSON array of objects with name and id strings; an empty selection is saved
        // as "[]".
        String arraySelectedIds = gson.toJson(lsSelectedTasks);
        _objPrefs.setSelectedTaskIDs(arraySelectedIds);

		// The superclass onBackPressed is not called; finish() is what closes the screen.
		overridePendingTransition(R.anim.enter, R.anim.exit);
		finish();
	}

	public class TaskAdapater extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Task> lsTasks;
		private Activity context;
		private ISinwanPrefs _objPrefs;

		public TaskAdapater(Activity context,
                                        int resourceId, List<Task> lsTasks) {
			this.context = context;
			this.lsTasks = lsTasks;
			inflater = LayoutInflater.from(context);
			// The adapter keeps its own prefs instance, and the next line replaces the activity's
			// _dHelper field with a new helper.
			_objPrefs = new ISinwanPrefs(context);
			_dHelper = new DatabaseHelper(context);
		}

		@Override
		public int getCount() {
			// This is the same list object the activity loaded, so the count always matches the
			// loaded tasks.
			return lsTasks.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				holder = new ViewHolder();
				view = inflater.inflate(R.layout.row_select_nakhla_type, null);
				holder.tvNakhlaTypeName = (TextView) view
						.findViewById(R.id.tvNakhlaTypeName);
				holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Rows alternate by position: rows 0, 2 and 4 are gray, and rows 1, 3 and 5 are white.
			if (position % 2 == 0) {
				view.setBackgroundColor(ContextCompat.getColor(context,
						R.color.list_gray));
			} else {
				view.setBackgroundColor(ContextCompat.getColor(context,
						R.color.white));
			}

			if (_objPrefs.getIsEnglishSelected()) {
				holder.tvNakhlaTypeName.setText(lsTasks.get(position).TaskTitleEN);
			} else {
				holder.tvNakhlaTypeName.setText(lsTasks.get(position).TaskTitleAR);
			}
            // Compares the task id, converted to text, against each stored id. A row is green if
            // any stored entry matches, so the scan grows with the number of selections.
            boolean isSelected = false;
            String rowId = String.valueOf(lsTasks.get(position).TaskID);
            for (SelectedTasks selected : lsSelectedTasks) {
                if (rowId.equals(selected.id)) {
                    isSelected = true;
                    break;
                }
            }
            Drawable iconBack = new PrintDrawable.Builder(context)
                    .iconTextRes(R.string.mdi_check)
                    .iconColorRes(isSelected ? R.color.txt_green : R.color.txt_black_light)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf").build();
            // Every bind sets the check colour from the stored selection, so selected rows stay
            // green when this row view is rebound.
            holder.ivIcon.setImageDrawable(iconBack);

			// Gives the listener a final reference to the holder bound on this call.
			final ViewHolder holder1 = holder;
			// The listener is reattached on every bind, so a recycled view always reports the
			// position it currently shows.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
                    // Turns the icon green at once, without waiting for the list to rebind.
                    Drawable iconBack = new PrintDrawable.Builder(context)
                            .iconTextRes(R.string.mdi_check).iconColorRes(R.color.txt_green)
                            .iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf").build();
                    holder1.ivIcon.setImageDrawable(iconBack);

                    SelectedTasks objSelectedFarms = new SelectedTasks();
                    // The name is taken in the language active at tap time, and that name is what
                    // gets saved.
                    objSelectedFarms.id = String.valueOf(lsTasks.get(position).TaskID);
                    if (_objPrefs.getIsEnglishSelected()) {
                        objSelectedFarms.name = lsTasks.get(position).TaskTitleEN;
                    } else {
                        objSelectedFarms.name = lsTasks.get(position).TaskTitleAR;
                    }
                    // A tap always adds an entry. Nothing in this class removes one, so tapping a
                    // marked row again leaves it marked.
                    lsSelectedTasks.add(objSelectedFarms);
                    // With ids [3, 5] and a new tap on 3, the list [3, 5, 3] becomes [3, 5]. A
                    // single entry cannot repeat, so that case is skipped.
                    if (lsSelectedTasks.size() > 1) {
                        lsSelectedTasks = clearSelectedLIstDuplicates(lsSelectedTasks);
                    }
                }
			});

			return view;
		}

		/**
		 * Caches the two row views so a recycled row skips findViewById.
		 */
		private class ViewHolder {
			public TextView tvNakhlaTypeName;
			public ImageView ivIcon;
		}
	}

	/**
	 * Plain holder that Gson serialises. Both fields default to empty strings until a tap fills
	 * them.
	 */
	public class SelectedTasks {
		public String name = "";
		public String id = "";
	}

	private void showLogoutDialog() {
		_dialogLgout = new Dialog(this);
		// Removes the title bar so the layout's own tvtitle acts as the heading.
		_dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
		_dialogLgout.setContentView(R.layout.dialog_del_confirm);
		TextView dialogTitle = (TextView) _dialogLgout.findViewById(R.id.tvtitle);
		dialogTitle.setText("Logout");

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
		// Clears remember-me, starts Login, and finishes this screen, so Back from Login does not
		// return here.
		rlYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				_dialogLgout.dismiss();

				_objPrefs.setRemMe(false);
				new DatabaseHelper(SelectTasks.this);
				startActivity(new Intent(getApplicationContext(), Login.class));
				finish();
			}
		});
	}

    // Removes entries with the same id, keeping insertion order
    private List<SelectedTasks> clearSelectedLIstDuplicates(List<SelectedTasks> lsClassification) {

		// LinkedHashMap keeps a key at its first position but replaces its value on a repeat put.
		// For example, entries A(3), B(5), C(3) give keys 3 then 5, with key 3 holding C.
		Map<String, SelectedTasks> cleanMap = new LinkedHashMap<String, SelectedTasks>();
		for (int i = 0; i < lsClassification.size(); i++) {
			cleanMap.put(String.valueOf(lsClassification.get(i).id), lsClassification.get(i));
		}

		List<SelectedTasks> list = new ArrayList<SelectedTasks>(cleanMap.values());
		return list;
	}

}
