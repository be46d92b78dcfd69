/*
 * Lets the user pick the current farm. It loads all farms from the local database into a
 * single-choice list and gives the farm whose ID is saved in preferences a green tick. A tap on a
 * row writes that farm's ID and localized name back to preferences. The screen sits inside a
 * right-side overlay drawer, and onClick routes drawer items and buttons by view id to other
 * screens, finishing this one. The Done and back controls go through onBackPressed, which reopens
 * the screen named by the CallingClass intent extra. _positionCheck is shared by the activity and
 * its inner adapter: onCreate seeds it from preferences and each row tap overwrites it before a
 * redraw.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.PleaseWaitDialogSingleton;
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

public class SelectFarm extends AppCompatActivity implements OnClickListener {

    /**
     * The activity layout is installed through this drawer rather than through setContentView,
     * with side_drawer as the drawer's menu layout.
     */
    private MenuDrawer _rightMenu;
    private Toolbar _toolBar;
    /**
     * Read once in onCreate. The same list object is handed to the adapter, so the activity's
     * seeding loop and the adapter index the same rows.
     */
    private List<Farms> _lsFarms;
    private FarmsAdapter _farmsAdp;
    private DatabaseHelper _dHelper;
    private ISinwanPrefs _objPrefs;
    private ListView _lvFarms;
    /**
     * Built once by showLogoutDialog at the end of onCreate and only shown later, from the
     * sign-out drawer item.
     */
    private Dialog _dialogLgout;

    /**
     * Row index that gets the green tick. It stays 0 when no farm ID in the list matches the saved
     * one, so in that case the first row is ticked.
     */
    private int _positionCheck = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _objPrefs = ISinwanPrefs.getInstance(this);
        _dHelper = new DatabaseHelper(this);
        // The language is chosen from the saved preference before any layout or string resource
        // below is loaded.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }

        // Attach to prime MenuDrawer for right side.
        _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY,
                Position.RIGHT, 1);
        _rightMenu.setContentView(R.layout.activity_select_farm);
        _rightMenu.setMenuView(R.layout.side_drawer);
        // With touch mode none, swipes do not open the drawer.
        _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

        _lvFarms = (ListView)findViewById(R.id.lvFarms);
        // Single choice is set on the list, but the visible selection comes from the tick icons
        // the adapter draws from _positionCheck.
        _lvFarms.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        /*
         * Get the Google Analytics tracker and send analytics information to
		 * to Google Analytics.
		 */
        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.SelectFarmHeading) + " - Android");
        // The user ID is set on the tracker before both sends, so the screen view and the event
        // both carry it.
        mTracker.set("&uid", this._objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // This event is sent every time onCreate runs, including when the activity is recreated.
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX")
                .setAction("User Sign In").build());

        _toolBar = (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Zero insets let the custom toolbar views start at the toolbar's edges.
        _toolBar.setContentInsetsAbsolute(0, 0);

        final TextView tvCount = (TextView)_toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        /*
         * Done button click listener
         */
        final TextView tvDone = (TextView)_toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog shown here is hidden at the end of onBackPressed, after the next
                // screen has been started.
                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(SelectFarm.this);
                onBackPressed();
            }
        });

        final TextView tvHeading = (TextView)_toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.SelectFarmHeading));

		/*
         * ToolBar back button click listener
		 */
        final ImageView ivBack = (ImageView)_toolBar.findViewById(R.id.ivBack);
        // Change chevron, depends on arabic or english language selected.
        if(_objPrefs.getIsEnglishSelected()){
            // left chevron
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }else{
            // right chevron
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }

        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView ivMenu = (ImageView)_toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);

        // The database read and the adapter setup run synchronously between this show and the hide
        // below.
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(SelectFarm.this);

        _lsFarms = _dHelper.getAllFarms();
        // The passed position is not used for the tick. Ticks come from _positionCheck, which is
        // set to the row of the farm saved in preferences, or stays 0 if none matches. Preferences
        // change only on a tap.
        for (int i = 0; i < _lsFarms.size(); i++) {
            // Both IDs are compared as strings. For example, a farm with FarmID 7 becomes "7", and
            // if the saved ID is "7" that row's index becomes _positionCheck; the first match
            // wins.
            if ((_lsFarms.get(i).FarmID + "").equals(String.valueOf(_objPrefs.getFarmID()))) {
                _positionCheck = i;
                break;
            }
        }
        _farmsAdp = new FarmsAdapter(SelectFarm.this, R.layout.row_farms, _lsFarms, -1);
        _lvFarms.setAdapter(_farmsAdp);
        _farmsAdp.notifyDataSetChanged();

        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

        // Prepare logout confirmation dialog
        showLogoutDialog();
    }

    @Override
    public void onBackPressed() {

        // CallingClass names the screen that opened this one, and the matching branch restarts it.
        // The names are distinct, so at most one branch fires. A value that matches none just
        // finishes.
        if (this.getIntent().getExtras().getString("CallingClass").equals("ConfigureTask")) {
            this.startActivity(new Intent(this.getApplicationContext(),
                    ConfigureTask.class));
        }
        if (this.getIntent().getExtras().getString("CallingClass").equals("FarmStats")) {
            this.startActivity(new Intent(this.getApplicationContext(),
                    FarmStats.class));
        }
        if (this.getIntent().getExtras().getString("CallingClass").equals("Home")) {
            this.startActivity(new Intent(this.getApplicationContext(),
                    Home.class));
        }
        if (this.getIntent().getExtras().getString("CallingClass").equals("NakhlaList")) {
            this.startActivity(new Intent(this.getApplicationContext(),
                    NakhlaList.class));
        }
        if (this.getIntent().getExtras().getString("CallingClass").equals("CareSchedule")) {
            this.startActivity(new Intent(this.getApplicationContext(),
                    CareSchedule.class));
        }
        if (this.getIntent().getExtras().getString("CallingClass").equals("AddNakhla")) {
            // Initialize the Shared Preferences variable
            SharedPreferences prefs = getSharedPreferences("TempPrefs", 0);
            // Resets ClassificationID to 0 and treeName to blank in TempPrefs before AddNakhla
            // opens.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putInt("ClassificationID", 0);
            edit.putString("treeName", "");
            // commit writes synchronously, so the values are stored before AddNakhla starts.
            edit.commit();
            this.startActivity(new Intent(this.getApplicationContext(),
                    AddNakhla.class));
        }

        // Every path ends here, so this screen never stays in the back stack after back or Done.
        finish();
        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
    }

    @Override
    public void onClick(View v) {

        // Handles drawer items and buttons by view id. Every navigation branch starts its target
        // and then finishes this activity.
        switch (v.getId()) {
            case R.id.btCareSchedule:
                // Check Nakhlat tasks added or not. If not then redirect to
                // ConfigureTask activity, otherwise redirect to CareSchedule
                // activity
                DatabaseHelper dh2 = new DatabaseHelper(SelectFarm.this);
                // Uses the farm ID currently in preferences, which includes any row tapped on this
                // screen. A true result means the farm has no tree tasks, so ConfigureTask opens
                // instead of CareSchedule.
                boolean isEmpty2 = dh2.checkTreeTaskSize(this._objPrefs
                        .getFarmID());
                if (isEmpty2) {
                    this.startActivity(new Intent(getApplicationContext(),
                            ConfigureTask.class));
                } else {
                    this.startActivity(new Intent(getApplicationContext(),
                            CareSchedule.class));
                }
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            case R.id.btFarmStats:
                this.startActivity(new Intent(getApplicationContext(),
                        FarmStats.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlHome:
                _rightMenu.closeMenu();
                this.startActivity(new Intent(getApplicationContext(),
                        Home.class));
                finish();
                break;
            case R.id.rlFarmsLand:
                _rightMenu.closeMenu();
                // The flag is written before FarmsLand starts, so that screen can read it.
                this._objPrefs.setGoingFarmLand(true);
                this.startActivity(new Intent(getApplicationContext(),
                        FarmsLand.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlNakhlaTree:
                _rightMenu.closeMenu();
                this.startActivity(new Intent(getApplicationContext(),
                        NakhlaList.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlCare:
                // Check Nakhlat tasks added or not. If not then redirect to
                // ConfigureTask activity, otherwise redirect to CareSchedule
                // activity
                DatabaseHelper dh = new DatabaseHelper(SelectFarm.this);
                // Same check as the care schedule button, but reached from the drawer; this branch
                // does not call closeMenu first.
                boolean isEmpty = dh.checkTreeTaskSize(this._objPrefs
                        .getFarmID());
                if (isEmpty) {
                    this.startActivity(new Intent(getApplicationContext(),
                            ConfigureTask.class));
                } else {
                    this.startActivity(new Intent(getApplicationContext(),
                            CareSchedule.class));
                }
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlAccount:
                _rightMenu.closeMenu();
                this.startActivity(new Intent(getApplicationContext(),
                        MyAccount.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            // Only the confirmation dialog is shown here; its Yes button performs the logout.
            case R.id.rlSignout:
                _rightMenu.closeMenu();
                // Show logout confirmation dialog
                _dialogLgout.show();
                break;
            default:
                break;
        }
    }

	/*
	 * Farms adapter
	 */
    public class FarmsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Activity context;
        /**
         * Holds the list passed in by onCreate, which is the same object as the activity's field
         * of the same name.
         */
        private List<Farms> _lsFarms;
        private DatabaseHelper _dHelper;

        private class ViewHolder {
            public TextView tvFarmName;
            public TextView tvArea;
            public TextView tvNakhla;
            public ImageView ivIcon;
        }

        /**
         * The adapter has no _objPrefs field, so the assignment below replaces the enclosing
         * activity's preferences instance, which both then share.
         */
        public FarmsAdapter(Activity context, int resourceId,
                            List<Farms> _lsFarms, int positionCheck) {
            this.context = context;
            this._lsFarms = _lsFarms;
            inflater = LayoutInflater.from(this.context);
            // Get shared preference variable
            _objPrefs = new ISinwanPrefs(context);
            // Database helper class variable
            _dHelper = new DatabaseHelper(context);
        }

        @Override
        public int getCount() {
            return this._lsFarms.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they change if the list order changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A new row inflates its layout and caches its child views in a ViewHolder tag. A
            // recycled row reuses the cached views, and every field is set again below.
            if (convertView == null) {

                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.row_select_farms, null);

                holder.tvFarmName = (TextView) convertView.findViewById(R.id.tvFarmName);
                holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
                holder.tvNakhla = (TextView) convertView.findViewById(R.id.tvNakhla);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);

                convertView.setTag(holder);
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Rows alternate in colour by index: rows 0 and 2 get list_gray, rows 1 and 3 get
            // white. It is set on each bind because recycled views keep their old colour.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.list_gray));
            } else {
                convertView.setBackgroundColor(ContextCompat.getColor(context,
                        R.color.white));
            }

            if(_objPrefs.getIsEnglishSelected()){
                holder.tvFarmName.setText(this._lsFarms.get(position).FarmNameEN);
                holder.tvArea.setText(this._lsFarms.get(position).AddressEN);
            }else{
                holder.tvFarmName.setText(this._lsFarms.get(position).FarmNameAR);
                holder.tvArea.setText(this._lsFarms.get(position).AddressAR);
            }

            try {
                // A farm's trees are counted after removing repeated TreeIDs. For example, rows
                // with IDs 3, 3 and 5 give a count of 2. If the lookup throws, the trace is
                // printed and the count text is left as it was.
                List<Trees> _lsTrees = _dHelper.getAllTreesByFarmID(_lsFarms.get(position).FarmID + "");
                int count = clearDuplicates(_lsTrees).size();
                holder.tvNakhla.setText(count + "");
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Reads the activity's _positionCheck on each bind. After a tap changes it,
            // notifyDataSetChanged redraws the rows and exactly one visible row gets the green
            // tick.
            if(_positionCheck == position){
                // green tick icon
                holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                        .iconTextRes(R.string.mdi_check)
                        .iconColorRes(R.color.txt_green)
                        .iconSizeRes(R.dimen.ab_icon_size_med)
                        .iconFont("fonts/materialdesignicons-webfont.ttf")
                        .build());
            }else{
                // light tick icon
                holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                        .iconTextRes(R.string.mdi_check)
                        .iconColorRes(R.color.txt_black_light)
                        .iconSizeRes(R.dimen.ab_icon_size_med)
                        .iconFont("fonts/materialdesignicons-webfont.ttf")
                        .build());
            }

            // The listener is set again on each bind and captures this bind's position, so a
            // recycled row never keeps a stale position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Store the selection first so the redraw below draws the green tick
                    // on this row.
                    _positionCheck = position;
                    String farmId = _lsFarms.get(position).FarmID + "";
                    String farmName = "";
                    if(_objPrefs.getIsEnglishSelected()){
                        farmName = _lsFarms.get(position).FarmNameEN;
                    }else{
                        farmName = _lsFarms.get(position).FarmNameAR;
                    }

                    // The farm name is saved in the language active at tap time. Later screens
                    // read the selection from these preferences.
                    _objPrefs.setFarmID(String.valueOf(farmId));
                    _objPrefs.setSelectedFarmName(farmName);

                    // The adapter is notified so every visible row redraws and the tick moves to
                    // the tapped row.
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Keys each tree by its TreeID string in a LinkedHashMap. A later duplicate replaces the
     * stored tree but keeps the first occurrence's place, so the result follows first-seen order.
     * An empty input gives an empty list.
     */
    private List<Trees> clearDuplicates(List<Trees> lsTrees) {
        Map<String, Trees> cleanMap = new LinkedHashMap<String, Trees>();
        for (int i = 0; i < lsTrees.size(); i++) {
            cleanMap.put(String.valueOf(lsTrees.get(i).TreeID), lsTrees.get(i));
        }
        List<Trees> list = new ArrayList<Trees>(cleanMap.values());
        return list;
    }

    /*
     * Build logout confirmation dialog
     */
    private void showLogoutDialog(){
        // The dialog uses the shared confirm layout with its title bar removed. The title and
        // message are replaced with the logout strings.
        _dialogLgout = new Dialog(SelectFarm.this);
        _dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogLgout.setContentView(R.layout.dialog_del_confirm);

        TextView tvtitle = (TextView)_dialogLgout.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.logout));

        TextView tvMsg = (TextView)_dialogLgout.findViewById(R.id.tvMsg);
        tvMsg.setText(getResources().getString(R.string.logoutMsg));

        Button rlYes = (Button)_dialogLgout.findViewById(R.id.btYes);
        Button rlNo = (Button)_dialogLgout.findViewById(R.id.btNo);

		/*
         * No button click listener
		 */
        rlNo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialogLgout.dismiss();
            }
        });

		/*
         * Yes button click listener, logout and go to login screen
		 */
        rlYes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                _dialogLgout.dismiss();
                // Clears the remember-me flag before Login starts, then finishes this screen so
                // back does not return here.
                _objPrefs.setRemMe(false);
                new DatabaseHelper(SelectFarm.this);
                startActivity(new Intent(getApplicationContext(),
                        Login.class));
                finish();
            }
        });
    }
}
