/*
 * Shows the farms from the database in a list where any number can be ticked, and hands the chosen
 * set back through preferences when the screen closes. onCreate loads either the farms matching a
 * country and city id kept in the TempiSinwan preferences or all farms, and for an UpdateUser
 * caller it pre-ticks the farms already linked to the sub-user. The shared list lsSelectedFarms
 * holds the ticks: the FarmsAdapter constructor empties or fills it, row taps add or remove one
 * farm, and the select-all label swaps in a new adapter. onBackPressed, reached from the back
 * icon, the Done label or the system back key, stores that list as JSON for the known calling
 * screens and finishes. Drawer side, labels and the back chevron follow the English or Arabic
 * preference.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.Models.UserFarms;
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

/**
 * The activity owns the selection state, and the inner FarmsAdapter changes lsSelectedFarms
 * directly, so the adapter must only be built after that list exists.
 */
public class SelectFarmMultiple extends AppCompatActivity implements View.OnClickListener {

    private Toolbar _toolBar;
    private ListView _lvFarms;
    private FarmsAdapter _farmsAdp;
    private List<Farms> _lsFarms;

    private ISinwanPrefs _objPrefs;

    private MenuDrawer _rightMenu;
    private Dialog _dialogLgout;
    private DatabaseHelper _dHelper;

    private String userID = "", userGroupId = "", firstname = "", lastname = "", email = "", mobile = "", username = "", password = "", confirmPassword = "";
    /**
     * _blForFilter comes from the Filter extra and picks where the farms are loaded from;
     * _blSelectAll decides whether the next select-all tap ticks or unticks every row.
     */
    private boolean _blForFilter = false, _blSelected = false, _blSelectAll = true;
    private TextView tvSelectAll;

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

        // With Arabic the drawer is attached on the left, and with English on the right;
        // TOUCH_MODE_NONE keeps a swipe from dragging it open.
        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_select_farm);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.activity_select_farm);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        _lvFarms = (ListView) findViewById(R.id.lvFarms);
        // Ticks are kept in lsSelectedFarms and drawn by the adapter, not taken from the list's
        // own checked state.
        _lvFarms.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

        // This has to run before the adapter is built below, because the FarmsAdapter constructor
        // clears or fills this list and would fail on a null field.
        lsSelectedFarms = new ArrayList<>();

        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        tvSelectAll.setVisibility(View.VISIBLE);

        // The intent must carry extras, since getExtras() is dereferenced straight away here and
        // again in onBackPressed.
        _blForFilter = getIntent().getExtras().getBoolean("Filter");
        // The stored farm id count and id string are reset to "0" and "" each time this screen
        // opens.
        _objPrefs.setFarmIdsCount("0");
        _objPrefs.setFarmIds("");

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is the localized heading plus " - Android", and the uid is set before
        // sending so that both the screen view and the sign-in event carry the user id.
        mTracker.setScreenName(getResources().getString(R.string.SelectFarmHeading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);


        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.VISIBLE);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait dialog is shown and then hidden within the same click, because
                // onBackPressed stores the selection and finishes the activity before returning.
                PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(SelectFarmMultiple.this);
                onBackPressed();
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.SelectFarmHeading));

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
                onBackPressed();
            }
        });

        ImageView ivBell = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivBell.setVisibility(View.GONE);

        // Farms are loaded synchronously between this show and the hide after the adapter is set,
        // so the dialog covers the whole load.
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);

        if (_blForFilter) {
            SharedPreferences prefs;
            prefs = getSharedPreferences("TempiSinwan",
                    Context.MODE_PRIVATE);
            // A missing country or city key reads as 0, and that 0 is passed to the query
            // unchanged.
            int countryid = prefs.getInt(
                    "countryid", 0);
            int cityid = prefs.getInt(
                    "cityid", 0);
            _lsFarms = _dHelper.getFarmByCountryCityID(countryid, cityid);
        } else {
            _lsFarms = _dHelper.getAllFarms();

            // The users' existing farms are loaded only for UpdateUser. They seed the selection
            // below, which gives the initial check marks.
            if (getIntent().getExtras().getString("CallingClass").equals("UpdateUser")) {
                // lsUSerFarms stays null for every other caller and in filter mode, which is what
                // the null check before seeding relies on.
                lsUSerFarms = _dHelper.getFarmsCountByUserID(_objPrefs.getSubUSerID());
            }
        }


        // The unchecked adapter clears lsSelectedFarms when it is built, so the pre-ticks must be
        // added after this line; doing the seeding first would wipe them.
        _farmsAdp = new FarmsAdapter(this, R.layout.row_farms, _lsFarms, false);
        // The farms already assigned to the user being updated start ticked, so they stay unless
        // unticked.
        if (lsUSerFarms != null)
            for (Farms objFarm : _lsFarms)
                for (UserFarms objUserFarm : lsUSerFarms)
                    if (objUserFarm.FarmID == objFarm.FarmID) {
                        // The break stops at the first matching user farm, so if FarmID 4 appears
                        // twice in lsUSerFarms, farm 4 is still added only once.
                        SelectedFarms objSelectedFarms = new SelectedFarms();
                        objSelectedFarms.id = String.valueOf(objFarm.FarmID);
                        objSelectedFarms.name = _objPrefs.getIsEnglishSelected() ? objFarm.FarmNameEN : objFarm.FarmNameAR;
                        lsSelectedFarms.add(objSelectedFarms);
                        break;
                    }
        // The adapter is attached after the seeding so that the first getView calls already see
        // the pre-ticked farms.
        _lvFarms.setAdapter(_farmsAdp);
        _farmsAdp.notifyDataSetChanged();
        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

        // The logout dialog is only prepared here, and handleSelectAll wires the select-all label
        // to its toggle.
        showLogoutDialog();
        handleSelectAll();
    }

    @Override
    public void onBackPressed() {

        // The CallingClass extra must be present, because equals is called on it. Each of the six
        // recognised values stores the selection the same way, and any other value stores nothing,
        // leaving whatever selection was saved earlier.
        if (getIntent().getExtras().getString("CallingClass").equals("AddUser")) {
            Gson gson = new Gson();
            // The selection becomes a JSON array of objects holding name and id strings, for
            // example [{"name":"Farm A","id":"12"}]; an empty selection gives [].
            String arraySelectedIds = gson.toJson(lsSelectedFarms);
            _objPrefs.setSelectedFarmIds(arraySelectedIds);
        }

        if (getIntent().getExtras().getString("CallingClass").equals("UpdateUser")) {
            Gson gson = new Gson();
            String arraySelectedIds = gson.toJson(lsSelectedFarms);
            _objPrefs.setSelectedFarmIds(arraySelectedIds);
        }

        if (getIntent().getExtras().getString("CallingClass").equals("Home")) {
            Gson gson = new Gson();
            String arraySelectedIds = gson.toJson(lsSelectedFarms);
            _objPrefs.setSelectedFarmIds(arraySelectedIds);
        }

        if (getIntent().getExtras().getString("CallingClass").equals("FarmStats")) {
            Gson gson = new Gson();
            String arraySelectedIds = gson.toJson(lsSelectedFarms);
            _objPrefs.setSelectedFarmIds(arraySelectedIds);
        }

        if (getIntent().getExtras().getString("CallingClass").equals("TaskStatusReport")) {
            Gson gson = new Gson();
            String arraySelectedIds = gson.toJson(lsSelectedFarms);
            _objPrefs.setSelectedFarmIds(arraySelectedIds);
        }

        if (getIntent().getExtras().getString("CallingClass").equals("NakhlaFarmReport")) {
            Gson gson = new Gson();
            String arraySelectedIds = gson.toJson(lsSelectedFarms);
            _objPrefs.setSelectedFarmIds(arraySelectedIds);
        }
        // The screen closes through finish() with the enter and exit animations, rather than
        // through the default back handling.
        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


        }
    }

    /**
     * The first tap rebuilds the list ticked because _blSelectAll starts true. Taps
     * alternate after that, and the label always names what the next tap will do.
     */
    private void handleSelectAll() {

        tvSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_blSelectAll) {
                    _blSelectAll = false;
                    tvSelectAll.setText(getResources().getString(R.string.un_select_all));
                    _farmsAdp = new FarmsAdapter(SelectFarmMultiple.this, R.layout.row_farms, _lsFarms, true);
                } else {
                    _blSelectAll = true;
                    tvSelectAll.setText(getResources().getString(R.string.select_all));
                    _farmsAdp = new FarmsAdapter(SelectFarmMultiple.this, R.layout.row_farms, _lsFarms, false);
                }

                // Making the new adapter fills lsSelectedFarms with every farm (ticked) or empties
                // it (unticked). That is how a select-all or unselect-all reaches the saved
                // selection.
                _lvFarms.setAdapter(_farmsAdp);
                _farmsAdp.notifyDataSetChanged();
            }
        });

    }


    /**
     * Builds a confirm dialog from the delete-confirm layout with the logout title and message. No
     * only dismisses it, while Yes clears the remember-me flag, opens Login and finishes this
     * activity.
     */
    private void showLogoutDialog() {
        _dialogLgout = new Dialog(this);
        _dialogLgout.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _dialogLgout.setContentView(R.layout.dialog_del_confirm);

        TextView tvtitle = (TextView) _dialogLgout.findViewById(R.id.tvtitle);
        tvtitle.setText(getResources().getString(R.string.logout));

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
                _dialogLgout.dismiss();
                // Turning off remember-me happens before Login starts, so Login reads the cleared
                // flag.
                _objPrefs.setRemMe(false);
                new DatabaseHelper(SelectFarmMultiple.this);
                startActivity(new Intent(getApplicationContext(), Login.class));
                finish();
            }
        });

    }

    /**
     * Draws one row per farm with its name, address, distinct tree count and a tick icon. It reads
     * and writes the outer lsSelectedFarms through isSelectedFarm and its row taps.
     */
    public class FarmsAdapter extends BaseAdapter {
        private Activity context;
        private List<Farms> _lsFarms;
        private LayoutInflater inflater;
        private ISinwanPrefs _objPrefs;
        private boolean _checked = false;
        private DatabaseHelper _dHelper;

        /**
         * Building an adapter also resets the selection. false empties lsSelectedFarms, and true
         * appends every farm and then drops repeated ids.
         */
        public FarmsAdapter(Activity context, int resourceId,
                            List<Farms> _lsFarms, boolean _checked) {
            this.context = context;
            this._lsFarms = _lsFarms;
            inflater = LayoutInflater.from(context);
            _objPrefs = new ISinwanPrefs(context);
            _dHelper = new DatabaseHelper(context);

            this._checked = _checked;
            if (!_checked)
                lsSelectedFarms.clear();
            else {
                for (Farms objFarm : _lsFarms) {
                    SelectedFarms objSelectedFarms = new SelectedFarms();
                    objSelectedFarms.id = String.valueOf(objFarm.FarmID);
                    objSelectedFarms.name = _objPrefs.getIsEnglishSelected() ? objFarm.FarmNameEN : objFarm.FarmNameAR;
                    lsSelectedFarms.add(objSelectedFarms);
                }
                // With true, entries added by earlier seeding stay in front. For example, [5] plus
                // all farms [5, 7] gives [5, 5, 7], which the dedupe turns into [5, 7], holding
                // the later entry for id 5. The field is then replaced by the returned new list.
                lsSelectedFarms = clearSelectedLIstDuplicates(lsSelectedFarms);
            }

        }

        @Override
        public int getCount() {
            // The row count comes from the farm list given to the constructor, which is the same
            // list object the activity loaded.
            return _lsFarms.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids shift if the farm list is reordered.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the views found on first inflation through the ViewHolder tag,
            // so findViewById runs once per row view.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.row_select_farms, null);

                holder.tvFarmName = (TextView) view.findViewById(R.id.tvFarmName);
                holder.tvArea = (TextView) view.findViewById(R.id.tvArea);
                holder.tvNakhla = (TextView) view.findViewById(R.id.tvNakhla);
                holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            if (_objPrefs.getIsEnglishSelected()) {
                holder.tvFarmName.setText(_lsFarms.get(position).FarmNameEN);
                holder.tvArea.setText(_lsFarms.get(position).AddressEN);

            } else {
                holder.tvArea.setText(_lsFarms.get(position).AddressAR);
                holder.tvFarmName.setText(_lsFarms.get(position).FarmNameAR);
            }

            try {
                List<Trees> lsTrees = _dHelper.getAllTreesByFarmID(String.valueOf(_lsFarms.get(position).FarmID));
                // Trees are counted by distinct TreeID. For example, IDs 3, 4 and 3 show a count
                // of 2. Any exception from the lookup is caught and printed, so one failing farm
                // does not stop the row from being drawn.
                int count = clearDuplicates(lsTrees).size();
                holder.tvNakhla.setText(String.valueOf(count));
            } catch (Exception ef) {
                ef.printStackTrace();
            }

            // Rows alternate backgrounds, with position 0 gray, position 1 white, position 2 gray,
            // and so on.
            if (position % 2 == 0) {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.list_gray));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            // A row is drawn ticked when its farm is in lsSelectedFarms. A checked adapter adds
            // every farm when it is made (select all); an unchecked one empties the list.
            if (isSelectedFarm(_lsFarms.get(position).FarmID)) {
                // Ticked and unticked rows use the same check glyph and differ only by color,
                // green when ticked and light black when not.
                holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                        .iconTextRes(R.string.mdi_check)
                        .iconColorRes(R.color.txt_green)
                        .iconSizeRes(R.dimen.ab_icon_size_med)
                        .iconFont("fonts/materialdesignicons-webfont.ttf")
                        .build());
            } else {
                holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                        .iconTextRes(R.string.mdi_check)
                        .iconColorRes(R.color.txt_black_light)
                        .iconSizeRes(R.dimen.ab_icon_size_med)
                        .iconFont("fonts/materialdesignicons-webfont.ttf")
                        .build());
            }


            // The holder is copied into a final local so that the click listener can update this
            // row's icon without redrawing the list.
            final ViewHolder holder1 = holder;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row is ticked when its farm is in lsSelectedFarms; a tap flips that row.
                    if (isSelectedFarm(_lsFarms.get(position).FarmID)) {
                        _blSelected = false;
                        holder1.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                                .iconTextRes(R.string.mdi_check)
                                .iconColorRes(R.color.txt_black_light)
                                .iconSizeRes(R.dimen.ab_icon_size_med)
                                .iconFont("fonts/materialdesignicons-webfont.ttf")
                                .build());

                        // Both the filter and non-filter paths update the list in the same way;
                        // only this row's icon is redrawn, because notifyDataSetChanged is not
                        // called.
                        if (_blForFilter) {

                            SelectedFarms objSelectedFarms = new SelectedFarms();
                            objSelectedFarms.id = String.valueOf(_lsFarms.get(position).FarmID);
                            if (_objPrefs.getIsEnglishSelected()) {
                                objSelectedFarms.name = _lsFarms.get(position).FarmNameEN;
                            } else {
                                objSelectedFarms.name = _lsFarms.get(position).FarmNameAR;
                            }

                            // Each entry whose id equals this farm's id as a string is removed, so
                            // the farm no longer counts as selected.
                            for (int i = 0; i < lsSelectedFarms.size(); i++) {
                                if (lsSelectedFarms.get(i).id.equals(String.valueOf(_lsFarms.get(position).FarmID))) {
                                    lsSelectedFarms.remove(i);
                                }
                            }

                            // The dedupe runs only when more than one entry is left, and it
                            // replaces lsSelectedFarms with a new list.
                            if (lsSelectedFarms.size() > 1) {
                                lsSelectedFarms = clearSelectedLIstDuplicates(lsSelectedFarms);
                            }

                        } else {
                            SelectedFarms objSelectedFarms = new SelectedFarms();
                            objSelectedFarms.id = String.valueOf(_lsFarms.get(position).FarmID);
                            if (_objPrefs.getIsEnglishSelected()) {
                                objSelectedFarms.name = _lsFarms.get(position).FarmNameEN;
                            } else {
                                objSelectedFarms.name = _lsFarms.get(position).FarmNameAR;
                            }

                            for (int i = 0; i < lsSelectedFarms.size(); i++) {
                                if (lsSelectedFarms.get(i).id.equals(String.valueOf(_lsFarms.get(position).FarmID))) {
                                    lsSelectedFarms.remove(i);
                                }
                            }

                            if (lsSelectedFarms.size() > 1) {
                                lsSelectedFarms = clearSelectedLIstDuplicates(lsSelectedFarms);
                            }

                        }


                    } else {
                        _blSelected = true;
                        holder1.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                                .iconTextRes(R.string.mdi_check)
                                .iconColorRes(R.color.txt_green)
                                .iconSizeRes(R.dimen.ab_icon_size_med)
                                .iconFont("fonts/materialdesignicons-webfont.ttf")
                                .build());
                        if (_blForFilter) {
                            SelectedFarms objSelectedFarms = new SelectedFarms();
                            objSelectedFarms.id = String.valueOf(_lsFarms.get(position).FarmID);
                            if (_objPrefs.getIsEnglishSelected()) {
                                objSelectedFarms.name = _lsFarms.get(position).FarmNameEN;
                            } else {
                                objSelectedFarms.name = _lsFarms.get(position).FarmNameAR;
                            }

                            // The farm is appended under its id string with the name in the
                            // current language, and the dedupe below folds it into any existing
                            // entry with the same id.
                            lsSelectedFarms.add(objSelectedFarms);

                            if (lsSelectedFarms.size() > 1) {
                                lsSelectedFarms = clearSelectedLIstDuplicates(lsSelectedFarms);
                            }
                        } else {
                            SelectedFarms objSelectedFarms = new SelectedFarms();
                            objSelectedFarms.id = String.valueOf(_lsFarms.get(position).FarmID);
                            if (_objPrefs.getIsEnglishSelected()) {
                                objSelectedFarms.name = _lsFarms.get(position).FarmNameEN;
                            } else {
                                objSelectedFarms.name = _lsFarms.get(position).FarmNameAR;
                            }

                            lsSelectedFarms.add(objSelectedFarms);

                            if (lsSelectedFarms.size() > 1) {
                                lsSelectedFarms = clearSelectedLIstDuplicates(lsSelectedFarms);
                            }
                        }

                    }
                }
            });
            return view;
        }

        /**
         * Caches one row's views so that getView does not have to look them up again for recycled
         * rows.
         */
        private class ViewHolder {
            public TextView tvFarmName;
            public TextView tvArea;
            public TextView tvNakhla;
            public ImageView ivIcon;
        }

    }


    /**
     * Keys a LinkedHashMap by TreeID string so that later trees with a repeated ID replace earlier
     * values while the order of first appearance is kept; for example, IDs 3, 4 and 3 return two
     * trees, 3 and then 4.
     */
    private List<Trees> clearDuplicates(List<Trees> lsTrees) {

        Map<String, Trees> cleanMap = new LinkedHashMap<>();
        for (int i = 0; i < lsTrees.size(); i++) {
            cleanMap.put(String.valueOf(lsTrees.get(i).TreeID), lsTrees.get(i));
        }

        List<Trees> list = new ArrayList<>(cleanMap.values());

        return list;
    }

    /**
     * A linear scan comparing each stored id string with the farm id turned into text, so 12
     * matches "12". An empty selection returns false.
     */
    private boolean isSelectedFarm(int farmId) {
        for (SelectedFarms objSelectedFarms : lsSelectedFarms)
            if (objSelectedFarms.id.equals(String.valueOf(farmId)))
                return true;
        return false;
    }

    /**
     * Uses the same LinkedHashMap approach as clearDuplicates, keyed by the selection id. It
     * returns a new list, so callers must assign the result back to the field.
     */
    private List<SelectedFarms> clearSelectedLIstDuplicates(List<SelectedFarms> lsClassification) {

        Map<String, SelectedFarms> cleanMap = new LinkedHashMap<>();
        for (int i = 0; i < lsClassification.size(); i++) {
            cleanMap.put(String.valueOf(lsClassification.get(i).id), lsClassification.get(i));
        }

        List<SelectedFarms> list = new ArrayList<>(cleanMap.values());

        return list;
    }


    /**
     * The farms already linked to the sub-user being edited. It is only loaded for the UpdateUser
     * caller and is read just once, to seed the ticks.
     */
    List<UserFarms> lsUSerFarms;

    /*
    * To store selected farms in array
    * */
    public class SelectedFarms {
        public String name = "";
        /**
         * Holds the FarmID as decimal text, which is the form isSelectedFarm compares against and
         * the form written to the stored JSON.
         */
        public String id = "";
    }

    /**
     * The one selection shared by onCreate seeding, the adapter constructor, row taps and
     * onBackPressed. It is replaced with a new list on every dedupe, so it should be read through
     * the field rather than through a saved reference.
     */
    private List<SelectedFarms> lsSelectedFarms;


}
