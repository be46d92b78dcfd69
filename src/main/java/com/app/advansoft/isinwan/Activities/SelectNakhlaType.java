/*
 * Lets the user pick classifications from a list that is loaded through DatabaseHelper,
 * deduplicated by ID and sorted by English or Arabic name to match the language preference. The
 * "CallingClass" intent extra decides where a pick goes. For Home, FarmStats, TaskStatusReport and
 * NakhlaFarmReport, taps add entries to the shared lsClassificationsIds list, which onBackPressed
 * writes to ISinwanPrefs as Gson JSON. For any other caller, a tap writes ClassificationID and
 * treeName into the "TempPrefs" shared preferences. A select-all toggle rebuilds the adapter,
 * whose constructor fills or empties the selection, and a right side drawer holds navigation rows
 * that open other screens.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.GenericDialogHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.navdrawer.SimpleSideDrawer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Expects intent extras "CallingClass" (a string) and "Filter" (a boolean). onBackPressed and the
 * row taps read getExtras() directly, so the activity must be started with an extras bundle.
 */
public class SelectNakhlaType extends AppCompatActivity implements OnClickListener{

    /**
     * The deduplicated, sorted list. The same reference is passed to every adapter, so row
     * positions here and in the adapter always refer to the same items.
     */
    private List<Classification> _lsClassification;
    /**
     * The current selection, shared with ClassificationAdapter. The dedupe helper returns a new
     * list and the code reassigns this field, so readers must always go through the field and
     * never keep an older reference.
     */
    private List<selectedClassifications> lsClassificationsIds;

    private ListView lvNakhlaTypes;

    private TextView tvSelectAll, tvSelectAllAr;

    private ClassificationAdapter nakhlaTypeAdapter;

    private DatabaseHelper _dHelper;

    private ISinwanPrefs _objPrefs;

    private Toolbar _toolBar;

    private SimpleSideDrawer _rightMenu;

    /**
     * Read from the "Filter" extra. When false, a row tap closes the screen at once; when true,
     * the user can tap several rows.
     */
    private boolean _blForFilter = false;
    private boolean _blSelected = false;
    /**
     * True means the next select-all tap selects every type. It starts true because the first
     * adapter is built with nothing selected.
     */
    private boolean _blSelectAll = true;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_nakhla_type);

        _rightMenu = new SimpleSideDrawer(this);
        _rightMenu.setRightBehindContentView(R.layout.side_drawer);

        lvNakhlaTypes = (ListView) findViewById(R.id.lvNakhlaTypes);

        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(SelectNakhlaType.this);

        lsClassificationsIds = new ArrayList<>();

        tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
        tvSelectAll.setOnClickListener(this);

        tvSelectAllAr = (TextView) findViewById(R.id.tvSelectAllAr);
        tvSelectAllAr.setOnClickListener(this);

        // Only the label for the current language is shown. Both labels go through onClick with
        // the same toggle logic.
        if(_objPrefs.getIsEnglishSelected()){
            tvSelectAll.setVisibility(View.VISIBLE);
            tvSelectAllAr.setVisibility(View.GONE);
        } else {
            tvSelectAll.setVisibility(View.GONE);
            tvSelectAllAr.setVisibility(View.VISIBLE);
        }

        _lsClassification = _dHelper.getAllClassification();
        // The database list may contain the same ClassificationID more than once. After this call
        // each ID appears once, at the position where it first occurred.
        _lsClassification = clearDuplicates(_lsClassification);

        // String.compareTo orders by UTF-16 code units, so the sort is case-sensitive: "Zahidi"
        // sorts before "barhi".
        if(_objPrefs.getIsEnglishSelected()) {
            Collections.sort(_lsClassification, new Comparator<Classification>() {
                @Override
                public int compare(Classification o1, Classification o2) {
                    return o1.ClassificationNameEN.compareTo(o2.ClassificationNameEN);
                }
            });
        } else {
            Collections.sort(_lsClassification, new Comparator<Classification>() {
                @Override
                public int compare(Classification o1, Classification o2) {
                    return o1.ClassificationNameAR.compareTo(o2.ClassificationNameAR);
                }
            });
        }

        // Bundle.getBoolean returns false when the key is absent, so a caller that omits "Filter"
        // gets the single-tap-and-close behaviour.
        _blForFilter = getIntent().getExtras().getBoolean("Filter");

        // Google Analytics
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        // The screen name is the localized heading text with " - Android" appended, and it is sent
        // with the user ID as "&uid".
        mTracker.setScreenName("" + getResources().getString(R.string.selectnakhlatypeheading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Removes the toolbar's default start and end insets so the custom heading layout sits
        // flush against both edges.
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.selectnakhlatypeheading));

        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.VISIBLE);

        // Done and back both go through onBackPressed, so either one saves or resets the selection
        // for the caller.
        tvDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left in English and right in Arabic, matching the reading
        // direction.
        if(_objPrefs.getIsEnglishSelected()){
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
        ivBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        final ImageView ivBell = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivBell.setVisibility(View.GONE);

        // Integer.parseInt throws NumberFormatException if the stored group ID is not numeric.
        // Group 2 hides the Users and Reports rows below.
        final int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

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

        if(groupId == 2){
            rlUsers.setVisibility(View.GONE);
        }

        RelativeLayout rlSettings = (RelativeLayout) _rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);

        RelativeLayout rlFeedback = (RelativeLayout) _rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);

        RelativeLayout rlNotifications = (RelativeLayout) _rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);

        RelativeLayout rlReports = (RelativeLayout) _rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);
        if(groupId == 2){
            rlReports.setVisibility(View.GONE);
        }

        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

        // Built with selectAll false, so the constructor starts the screen with an empty
        // selection.
        nakhlaTypeAdapter = new ClassificationAdapter(this, R.layout.row_select_nakhla_type, _lsClassification, false);
        lvNakhlaTypes.setAdapter(nakhlaTypeAdapter);
    }

    @Override
    public void onBackPressed() {
        if(getIntent().getExtras().getString("CallingClass").equals("AddNakhla")) {
            final SharedPreferences preferences = getSharedPreferences("TempPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("ClassificationID", 0);
            edit.putString("treeName", "");

            // commit() writes synchronously, so the reset is on disk before finish() returns
            // control to the caller.
            edit.commit();
        }

        if(getIntent().getExtras().getString("CallingClass").equals("Home")){
            Gson gson = new Gson();
            String arraySelectedIds = gson.toJson(lsClassificationsIds);
            _objPrefs.setSelectedClassIds(arraySelectedIds);
        }

        if(getIntent().getExtras().getString("CallingClass").equals("FarmStats")){
            Gson gson = new Gson();
            String arraySelectedIds = gson.toJson(lsClassificationsIds);
            _objPrefs.setSelectedClassIds(arraySelectedIds);
        }

        if(getIntent().getExtras().getString("CallingClass").equals("TaskStatusReport")){
            Gson gson = new Gson();
            String arraySelectedIds = gson.toJson(lsClassificationsIds);
            _objPrefs.setSelectedClassIds(arraySelectedIds);
        }

        if(getIntent().getExtras().getString("CallingClass").equals("UpdateNakhla")) {
            final SharedPreferences preferences = getSharedPreferences("TempPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt("ClassificationID", 0);
            edit.putString("treeName", "");

            edit.commit();
        }

        if(getIntent().getExtras().getString("CallingClass").equals("NakhlaFarmReport")){
            Gson gson = new Gson();
            String arraySelectedIds = gson.toJson(lsClassificationsIds);
            _objPrefs.setSelectedClassIds(arraySelectedIds);
        }

        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    /**
     * LinkedHashMap keeps the order in which each key was first inserted, but a repeated key
     * replaces the stored value. For IDs [1:A, 2:B, 1:A'], the result is [1:A', 2:B].
     */
    private List<Classification> clearDuplicates(List<Classification> lsClassification){
        Map<String, Classification> cleanMap = new LinkedHashMap<>();

        for(int i = 0; i < lsClassification.size(); i++) {
            cleanMap.put(String.valueOf(lsClassification.get(i).ClassificationID), lsClassification.get(i));
        }

        List<Classification> list = new ArrayList<Classification>(cleanMap.values());
        return list;
    }

    /**
     * Works like clearDuplicates, but keys on the id string of a selection entry. It returns a new
     * list, so callers must assign the result back to the field.
     */
    private List<selectedClassifications> clearSelectedLIstDuplicates(List<selectedClassifications> lsClassification){
        Map<String, selectedClassifications> cleanMap = new LinkedHashMap<>();

        for(int i = 0; i < lsClassification.size(); i++) {
            cleanMap.put(String.valueOf(lsClassification.get(i).id), lsClassification.get(i));
        }

        List<selectedClassifications> list = new ArrayList<selectedClassifications>(cleanMap.values());
        return list;
    }

    @Override
    public void onClick(View v) {
        // Shared by both select-all labels and every row in the drawer. Most drawer rows start
        // another screen and finish this one.
        switch(v.getId()){
            case R.id.tvSelectAll:
                // The selection is emptied before the adapter is rebuilt, which refills it with
                // every type or leaves it empty.
                if(lsClassificationsIds.size() > 0){lsClassificationsIds.clear();}

                // When _blSelectAll is true, the new adapter is built with selectAll true, which
                // fills the selection with every type. The label then changes to un_select_all so
                // the next tap clears the selection.
                if(_blSelectAll){
                    _blSelectAll = false;
                    tvSelectAll.setText(getResources().getString(R.string.un_select_all));
                    nakhlaTypeAdapter = new ClassificationAdapter(SelectNakhlaType.this, R.layout.row_select_nakhla_type, _lsClassification, true);

                } else {
                    _blSelectAll = true;
                    tvSelectAll.setText(getResources().getString(R.string.select_all));
                    nakhlaTypeAdapter = new ClassificationAdapter(SelectNakhlaType.this, R.layout.row_select_nakhla_type, _lsClassification, false);
                }

                // Setting a new adapter makes the list rebind its visible rows, which repaints
                // their checks from the new selection.
                lvNakhlaTypes.setAdapter(nakhlaTypeAdapter);
                nakhlaTypeAdapter.notifyDataSetChanged();

                break;

            case R.id.tvSelectAllAr:
                // Mirrors the English label's branch and shares _blSelectAll with it. Only one of
                // the two labels is ever visible.
                if(lsClassificationsIds.size() > 0){lsClassificationsIds.clear();}

                if(_blSelectAll){
                    _blSelectAll = false;
                    tvSelectAllAr.setText(getResources().getString(R.string.un_select_all));
                    nakhlaTypeAdapter = new ClassificationAdapter(SelectNakhlaType.this, R.layout.row_select_nakhla_type, _lsClassification, true);

                } else {
                    _blSelectAll = true;
                    tvSelectAllAr.setText(getResources().getString(R.string.select_all));
                    nakhlaTypeAdapter = new ClassificationAdapter(SelectNakhlaType.this, R.layout.row_select_nakhla_type, _lsClassification, false);
                }

                lvNakhlaTypes.setAdapter(nakhlaTypeAdapter);
                nakhlaTypeAdapter.notifyDataSetChanged();

                break;
            case R.id.rlNotifications:
                _rightMenu.closeRightSide();
                startActivity(new Intent(getApplicationContext(), MyNotifications.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            // This screen does not count as Home, so the row only closes the drawer.
            case R.id.rlHome:
                _rightMenu.closeRightSide();
                break;
            case R.id.rlFarmsLand:
                _rightMenu.closeRightSide();

                startActivity(new Intent(getApplicationContext(), FarmsLand.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlNakhlaTree:
                _rightMenu.closeRightSide();

                startActivity(new Intent(getApplicationContext(), NakhlaList.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlNakhlaTypes:
                _rightMenu.closeRightSide();

                startActivity(new Intent(getApplicationContext(), NakhlaType.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlCare:
                _rightMenu.closeRightSide();

                // Care needs at least one tree on the current farm. checkTreeTaskSize then picks
                // ConfigureTask or CareSchedule. With no trees, a dialog is shown and this screen
                // stays open.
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
                _rightMenu.closeRightSide();
                startActivity(new Intent(getApplicationContext(), UserManagement.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlStats:
                _rightMenu.closeRightSide();
                startActivity(new Intent(getApplicationContext(), FarmStats.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlAccount:
                _rightMenu.closeRightSide();
                startActivity(new Intent(getApplicationContext(), MyAccount.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlSettings:
                _rightMenu.closeRightSide();
                startActivity(new Intent(getApplicationContext(), Settings.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlHelp:
                _rightMenu.closeRightSide();
                startActivity(new Intent(getApplicationContext(), HelpScreen.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlAbout:
                _rightMenu.closeRightSide();
                startActivity(new Intent(getApplicationContext(), AboutUsContactUs.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlFeedback:
                _rightMenu.closeRightSide();
                startActivity(new Intent(getApplicationContext(), Feedback.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            // Sign-out only opens the logout dialog. This screen is not finished here.
            case R.id.rlSignout:
                _rightMenu.closeRightSide();
                GenericDialogHelper.logoutDialog(this);
                break;
        }
    }

    /**
     * Binds the classification list to rows. Selection state lives in the outer activity's
     * lsClassificationsIds, which this adapter changes when it is made and on taps.
     */
    public class ClassificationAdapter extends BaseAdapter{

        /**
         * The hosting activity. Row taps read its intent extras and call its finish().
         */
        private Activity context;

        private List<Classification> _lsClassification;

        private LayoutInflater inflater;

        private ISinwanPrefs _objPrefs;
        /**
         * Copied from the constructor argument. Only the constructor acts on it.
         */
        private boolean selectAll = false;
        private boolean blClicked = false;

        /**
         * The constructor changes the activity's selection list. With selectAll true it appends
         * one entry per classification, named in the current language, and then dedupes. Because
         * onClick clears the list first, three types give exactly three entries. With selectAll
         * false it empties the list.
         */
        public ClassificationAdapter(final Activity context, final int resourceId, List<Classification> _lsClassification, boolean selectAll){
            this.context = context;
            this.selectAll = selectAll;
            this._lsClassification = _lsClassification;
            inflater = LayoutInflater.from(context);

            _objPrefs = new ISinwanPrefs(context);
            _dHelper = new DatabaseHelper(context);
            _objPrefs = new ISinwanPrefs(context);
            if (selectAll) {
                for (Classification objClassification : _lsClassification) {
                    selectedClassifications obj = new selectedClassifications();
                    obj.id = String.valueOf(objClassification.ClassificationID);
                    obj.name = _objPrefs.getIsEnglishSelected() ? objClassification.ClassificationNameEN : objClassification.ClassificationNameAR;
                    lsClassificationsIds.add(obj);
                }
                lsClassificationsIds = clearSelectedLIstDuplicates(lsClassificationsIds);
            } else {
                lsClassificationsIds.clear();
            }
        }

        /**
         * One row for each entry in the deduplicated list.
         */
        @Override
        public int getCount() {
            return _lsClassification.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        /**
         * The position serves as the row ID. No stable IDs are derived from ClassificationID.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, final ViewGroup parent) {
            ViewHolder holder;
            if(view == null){
                holder = new ViewHolder();

                view = inflater.inflate(R.layout.row_select_nakhla_type, null);

                holder.tvNakhlaTypeName = (TextView) view.findViewById(R.id.tvNakhlaTypeName);
                holder.ivIcon = (ImageView) view.findViewById(R.id.ivIcon);

                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            // Rows alternate gray at positions 0, 2, 4 and white at 1, 3, 5. Both colors are set
            // because a recycled view keeps its last background.
            if(position % 2 == 0){
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.list_gray));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            if(_objPrefs.getIsEnglishSelected()) {
                holder.tvNakhlaTypeName.setText(_lsClassification.get(position).ClassificationNameEN);
            } else  {
                holder.tvNakhlaTypeName.setText(_lsClassification.get(position).ClassificationNameAR);
            }
            // A TextView only runs a marquee while it is selected, so this lets a long name scroll
            // if the row layout asks for one.
            holder.tvNakhlaTypeName.setSelected(true);

            // Starts every row with the light unselected check, so a recycled row never keeps a
            // green check from a different item.
            holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                    .iconTextRes(R.string.mdi_check)
                    .iconColorRes(R.color.txt_black_light)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());


            // A row is drawn ticked when its type is in lsClassificationsIds. The adapter fills
            // that list with every type (select all) or empties it when it is made.
            for (selectedClassifications obj : lsClassificationsIds) {
                // Compares string forms, because selection entries store the ID as a string. This
                // scans the whole selection for each row drawn.
                if (obj.id.equals(String.valueOf(_lsClassification.get(position).ClassificationID))) {
                    holder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                            .iconTextRes(R.string.mdi_check)
                            .iconColorRes(R.color.txt_green)
                            .iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf")
                            .build());
                }
            }

            // The anonymous listener needs a final reference to this row's holder.
            final ViewHolder clickHolder = holder;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is final and captured, so the listener acts on the item this view
                    // was last bound to.
                    String classificationID = String.valueOf(_lsClassification.get(position).ClassificationID);
                    // The tapped row's check turns green at once. A later rebind repaints it
                    // from lsClassificationsIds, which the tap below fills.
                    clickHolder.ivIcon.setImageDrawable(new PrintDrawable.Builder(context)
                            .iconTextRes(R.string.mdi_check)
                            .iconColorRes(R.color.txt_green)
                            .iconSizeRes(R.dimen.ab_icon_size_med)
                            .iconFont("fonts/materialdesignicons-webfont.ttf")
                            .build());

                    // The name is taken in the current language and stored alongside the ID for
                    // the AddNakhla and fallback callers.
                    String treeName = "";

                    if(_objPrefs.getIsEnglishSelected()) {
                        treeName = String.valueOf(_lsClassification.get(position).ClassificationNameEN);
                    } else  {
                        treeName = String.valueOf(_lsClassification.get(position).ClassificationNameAR);
                    }

                    // context is this activity, so context.getIntent() and the plain getIntent()
                    // calls below read the same intent. The ID goes from int to string and back
                    // through parseInt.
                    if(context.getIntent().getExtras().getString("CallingClass").equals("AddNakhla")) {
                        final SharedPreferences preferences = getSharedPreferences("TempPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putInt("ClassificationID", Integer.parseInt(classificationID));
                        edit.putString("treeName", treeName);

                        edit.commit();
                    } else if(getIntent().getExtras().getString("CallingClass").equals("Home")){
                        selectedClassifications obj = new selectedClassifications();
                        obj.id = String.valueOf(_lsClassification.get(position).ClassificationID);
                        if(_objPrefs.getIsEnglishSelected()) {
                            obj.name = _lsClassification.get(position).ClassificationNameEN;
                        } else  {
                            obj.name = _lsClassification.get(position).ClassificationNameAR;
                        }

                        lsClassificationsIds.add(obj);
                        lsClassificationsIds = clearSelectedLIstDuplicates(lsClassificationsIds);
                    } else if(getIntent().getExtras().getString("CallingClass").equals("FarmStats")){
                        selectedClassifications obj = new selectedClassifications();
                        obj.id = String.valueOf(_lsClassification.get(position).ClassificationID);
                        if(_objPrefs.getIsEnglishSelected()) {
                            obj.name = _lsClassification.get(position).ClassificationNameEN;
                        } else  {
                            obj.name = _lsClassification.get(position).ClassificationNameAR;
                        }

                        lsClassificationsIds.add(obj);
                        lsClassificationsIds = clearSelectedLIstDuplicates(lsClassificationsIds);
                    } else if(getIntent().getExtras().getString("CallingClass").equals("TaskStatusReport")){
                        selectedClassifications obj = new selectedClassifications();
                        obj.id = String.valueOf(_lsClassification.get(position).ClassificationID);
                        if(_objPrefs.getIsEnglishSelected()) {
                            obj.name = _lsClassification.get(position).ClassificationNameEN;
                        } else  {
                            obj.name = _lsClassification.get(position).ClassificationNameAR;
                        }

                        lsClassificationsIds.add(obj);
                        lsClassificationsIds = clearSelectedLIstDuplicates(lsClassificationsIds);
                    } else if(getIntent().getExtras().getString("CallingClass").equals("NakhlaFarmReport")){
                        selectedClassifications obj = new selectedClassifications();
                        obj.id = String.valueOf(_lsClassification.get(position).ClassificationID);
                        if(_objPrefs.getIsEnglishSelected()) {
                            obj.name = _lsClassification.get(position).ClassificationNameEN;
                        } else  {
                            obj.name = _lsClassification.get(position).ClassificationNameAR;
                        }

                        lsClassificationsIds.add(obj);
                        lsClassificationsIds = clearSelectedLIstDuplicates(lsClassificationsIds);
                    } else {
                        final SharedPreferences preferences = getSharedPreferences("TempPrefs", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = preferences.edit();
                        edit.putInt("ClassificationID", Integer.parseInt(classificationID));
                        edit.putString("treeName", treeName);

                        edit.commit();
                    }

                    // finish() here does not go through onBackPressed. On this path the TempPrefs
                    // reset and the Gson save to ISinwanPrefs do not run.
                    if(!_blForFilter) {context.finish();}
                }
            });

            return view;
        }

        /**
         * Caches the two child views so getView can skip findViewById on recycled rows.
         */
        private class ViewHolder{
            public TextView tvNakhlaTypeName;
            public ImageView ivIcon;
        }
    }

    /**
     * One selected type. id holds ClassificationID as a string and name holds the label in the
     * language active when it was picked. Both default to empty strings.
     */
    public class selectedClassifications{
        public String name = "";
        public String id = "";
    }

}
