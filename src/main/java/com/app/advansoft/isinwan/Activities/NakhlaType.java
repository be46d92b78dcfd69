/*
 * Shows the palm classification list. onCreate loads every classification through DatabaseHelper,
 * removes repeated IDs and sorts them by English name. The inner ClassificationAdapter then binds
 * them to a ListView, and each row shows a localized name and three stage images. The saved
 * language preference sets the locale, the side the overlay drawer opens from, the direction of
 * the back chevron and which name column the rows show. The drawer rows and the add button all go
 * through the one onClick switch, and most branches open another screen and finish this one. Back
 * always returns to Home, and analytics hits are sent once per creation.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.bumptech.glide.Glide;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class NakhlaType extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds both the nakhlatype content layout and the side_drawer menu layout. Drawer rows and
     * the notification counter are looked up through it, not through the activity.
     */
    private MenuDrawer _rightMenu;
    private Button bttype, btbisr, btrutab, bttamar;
    private ListView lvNakhlaTypes;
    /**
     * The ClassificationAdapter constructor replaces this with a new instance, so everything after
     * the adapter is built, including onClick, uses that instance.
     */
    private DatabaseHelper _dHelper;
    /**
     * Deduplicated by ID and sorted by English name in onCreate. The adapter keeps this same list
     * reference, so changes to the list show up in the rows.
     */
    private List<Classification> _lsClassification;
    /**
     * The adapter constructor also replaces this, with an instance built through the public
     * constructor instead of getInstance.
     */
    private ISinwanPrefs _objPrefs;
    private Toolbar _toolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        _objPrefs = ISinwanPrefs.getInstance(this);
        _dHelper = new DatabaseHelper(this);

        // Runs before the drawer inflates the layout and before any getString call below, so the
        // text resolved in this method uses the chosen locale.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }

        // Arabic attaches the drawer on the left and English on the right. In both cases
        // TOUCH_MODE_NONE stops the drawer from being dragged open, so it opens only through the
        // bell icon's openMenu call.
        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.nakhlatype);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.nakhlatype);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        // The list is looked up under the lvHelp id inside the nakhlatype layout.
        lvNakhlaTypes = (ListView) findViewById(R.id.lvHelp);

        _lsClassification = _dHelper.getAllClassification();
        // Deduplication must run before the sort, because clearDuplicates rebuilds the list in
        // first-seen order.
        _lsClassification = clearDuplicates(_lsClassification);

        // Sorts by ClassificationNameEN even when Arabic is selected, so the Arabic rows follow
        // English alphabetical order. String.compareTo is case-sensitive, so "Zahidi" sorts before
        // "barhi", and every English name must be non-null or the comparison throws.
        Collections.sort(_lsClassification, new Comparator<Classification>() {
            @Override
            public int compare(final Classification object1, final Classification object2) {
                return object1.ClassificationNameEN.compareTo(object2.ClassificationNameEN);
            }
        });

        Tracker mTracker;

                   /* Get the Tracker instance for the application */
        mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();

                   /* Set screen name */
        mTracker.setScreenName(getResources().getString(R.string.headingNakhlaType) + " - Android");

        // The user id is set on the tracker before either send, so both the screen view and the
        // event carry it.
        mTracker.set("&uid", _objPrefs.getUserID());

                   /* Send a screen view */
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                   /* Send interaction event */
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX").setAction("User Sign In").build());


        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);

        // Only the notification counter inside the drawer is used on this screen; the toolbar
        // counter is hidden.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        // This is null when the side_drawer layout has no such view. In that case the bell keeps
        // its default background and no count is shown.
        TextView tvCountNotifications = (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);

        if (tvCountNotifications != null) {
            ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);

            // With a count of 3, the bell gets the notify icon and the drawer label reads "3".
            // With a count of 0 or below, the plain icon is shown and the label text is left as it
            // was.
            if (_objPrefs.getNotificationsCount() > 0) {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            } else {
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
            }
        }

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);

        tvHeading.setText(getResources().getString(R.string.headingNakhlaType));

        if (_objPrefs.getIsEnglishSelected()) {
            tvHeading.setTextSize(UtilHelper.pxFromDp(6, NakhlaType.this));
        } else {
            tvHeading.setTextSize(UtilHelper.pxFromDp(6, NakhlaType.this));
        }

        // Shows the read-only farm name and hides the farm selector, so the farm cannot be changed
        // from this screen.
        RelativeLayout rlFarmName = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmName);
        rlFarmName.setVisibility(View.VISIBLE);

        RelativeLayout rlFarmSelection = (RelativeLayout) _toolBar.findViewById(R.id.rlFarmSelection);
        rlFarmSelection.setVisibility(View.GONE);

        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setText(_objPrefs.getSelectedFarmName());

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);

        // The chevron points toward the reading start: left for English and right for Arabic.
        if (_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf").build());
        } else {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf").build());
        }

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The same bell view set up above; its click is the only way to open the drawer.
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        // The stored group ID must be a decimal string, because Integer.parseInt throws
        // NumberFormatException for anything else, including null. Group 3 has the Users and
        // Reports entries hidden below.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

        RelativeLayout rlSignout = (RelativeLayout) _rightMenu.findViewById(R.id.rlSignout);
        // Every drawer row shares the activity's onClick, which tells them apart by view id.
        rlSignout.setOnClickListener(NakhlaType.this);

        RelativeLayout rlFarmsLand = (RelativeLayout) _rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(NakhlaType.this);

        RelativeLayout rlNakhlaTree = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(NakhlaType.this);

        RelativeLayout rlCare = (RelativeLayout) _rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(NakhlaType.this);

        RelativeLayout rlHome = (RelativeLayout) _rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(NakhlaType.this);

        RelativeLayout rlStats = (RelativeLayout) _rightMenu.findViewById(R.id.rlStats);
        rlStats.setOnClickListener(NakhlaType.this);

        RelativeLayout rlAccount = (RelativeLayout) _rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(NakhlaType.this);

        RelativeLayout rlUsers = (RelativeLayout) _rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(NakhlaType.this);

        // For group 3 the Users row and the tv7 and tv8 labels are hidden, so the hidden rows
        // cannot be tapped.
        if (groupId == 3) {
            rlUsers.setVisibility(View.GONE);

            TextView tv7 = (TextView) _rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);

            TextView tv8 = (TextView) _rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }

        RelativeLayout rlSettings = (RelativeLayout) _rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(NakhlaType.this);

        RelativeLayout rlFeedback = (RelativeLayout) _rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(NakhlaType.this);

        RelativeLayout rlNotifications = (RelativeLayout) _rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(NakhlaType.this);

        RelativeLayout rlReports = (RelativeLayout) _rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(NakhlaType.this);

        if (groupId == 3) {
            rlReports.setVisibility(View.GONE);
        }

        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(NakhlaType.this);

        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(NakhlaType.this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(NakhlaType.this);

        bttype = (Button) findViewById(R.id.bttype);
        btbisr = (Button) findViewById(R.id.btbisr);
        btrutab = (Button) findViewById(R.id.btrutab);
        bttamar = (Button) findViewById(R.id.bttamar);

        // Only the Arabic layout gets the smaller 5dp-derived text size; English keeps the sizes
        // from the layout.
        if (!_objPrefs.getIsEnglishSelected()) {
            bttype.setTextSize(UtilHelper.pxFromDp(5, NakhlaType.this));
            btbisr.setTextSize(UtilHelper.pxFromDp(5, NakhlaType.this));
            btrutab.setTextSize(UtilHelper.pxFromDp(5, NakhlaType.this));
            bttamar.setTextSize(UtilHelper.pxFromDp(5, NakhlaType.this));

        }

        // The resource argument is passed in, but getView inflates row_nakhla_types directly.
        ClassificationAdapter nakhlaTypeAdapter = new ClassificationAdapter(this, R.layout.row_nakhla_types, _lsClassification);
        lvNakhlaTypes.setAdapter(nakhlaTypeAdapter);

        Button _btAdd = (Button) findViewById(R.id.btAdd);

        // The add button may be absent from the layout; when it is present, its click reaches the
        // btAdd case in onClick.
        if (_btAdd != null)
            _btAdd.setOnClickListener(NakhlaType.this);
    }

    /**
     * Does not call super. Back always starts Home with the enter and exit animations and
     * finishes, so this screen is never just popped off the stack.
     */
    @Override
    public void onBackPressed() {
        Intent _intent = new Intent(getApplicationContext(), Home.class);
        startActivity(_intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);

        finish();
    }

    @Override
    public void onClick(View v) {
        Intent _intent;

        // Navigation cases follow one pattern: close the drawer, start the target, set the slide
        // transition, then finish. overridePendingTransition has to come right after startActivity
        // to apply to that transition, and finish keeps this screen off the back stack.
        switch (v.getId()) {
            case R.id.rlFeedback:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), Feedback.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;

            case R.id.rlSettings:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;

            case R.id.rlAccount:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), MyAccount.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;

            case R.id.rlHome:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), Home.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;

            case R.id.rlStats:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), FarmStats.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;

            case R.id.rlHelp:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), HelpScreen.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;


            case R.id.rlNotifications:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), MyNotifications.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;


            case R.id.rlAbout:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), AboutUsContactUs.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;

            case R.id.rlReports:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), Reports.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;

            // Sign-out only shows the logout dialog and leaves this activity running; whatever
            // happens next is up to the dialog.
            case R.id.rlSignout:
                _rightMenu.closeMenu();

                GenericDialogHelper.logoutDialog(NakhlaType.this);
                break;

            case R.id.rlFarmsLand:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), FarmsLand.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;

            case R.id.rlNakhlaTree:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), NakhlaList.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();
                break;

            case R.id.rlUsers:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), UserManagement.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                finish();

                break;

            // The Care entry depends on the selected farm. With no trees, an error dialog is shown
            // and this screen stays open. With trees, checkTreeTaskSize picks the screen: when it
            // returns true, the farm goes to task configuration, and otherwise to the care
            // schedule.
            case R.id.rlCare:
                _rightMenu.closeMenu();

                // check if trees in the selected farm
                List<Trees> lsTreesInFarm;
                // Uses the DatabaseHelper instance that the adapter constructor put in place.
                lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());

                if (lsTreesInFarm.size() > 0) {

                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());

                    if (isEmpty) {
                        _intent = new Intent(getApplicationContext(), ConfigureTask.class);
                        startActivity(_intent);
                    } else {
                        _intent = new Intent(getApplicationContext(), CareSchedule.class);
                        startActivity(_intent);
                    }

                    // Runs for either target activity, and finish comes after it, just as in the
                    // other navigation cases.
                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);

                    finish();

                } else {
                    GenericDialogHelper.oneButtonDialog(NakhlaType.this, getResources().getString(R.string.validation), getResources().getString(R.string.error_no_tree));
                }

                break;

            // This entry is the current screen, so it only closes the drawer.
            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                break;

            case R.id.btAdd:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), AddClassificationType.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

        }

    }

    /**
     * Keys each item by its ClassificationID in a LinkedHashMap. For IDs 4, 7, 4 the map ends with
     * keys "4" and "7" in that order, and key "4" holds the second item with ID 4, because put
     * replaces the value but keeps the key's first position. An empty input gives an empty list.
     */
    private List<Classification> clearDuplicates(List<Classification> lsClassification) {
        Map<String, Classification> cleanMap = new LinkedHashMap<>();

        for (int i = 0; i < lsClassification.size(); i++) {
            cleanMap.put(String.valueOf(lsClassification.get(i).ClassificationID), lsClassification.get(i));
        }

        // Copies the values into a new ArrayList, which is mutable, so the Collections.sort call
        // that follows can reorder it.
        List<Classification> list = new ArrayList<>(cleanMap.values());
        return list;
    }

    /**
     * Binds classifications to list rows. It reads the list by position instead of through
     * getItem, and it makes three image-URL lookups per row each time the row is bound.
     */
    public class ClassificationAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Activity context;
        private List<Classification> _lsClassification;

        /**
         * Caches the row's views in the row's tag, so recycled rows skip the findViewById calls.
         */
        private class ViewHolder {
            public TextView tvNakhlaTypeName;
            public ImageView ivStage1, ivStage2, ivStage3;
        }

        /**
         * As well as storing its own fields, this reassigns the enclosing activity's _objPrefs and
         * _dHelper fields, which getView then reads.
         */
        public ClassificationAdapter(Activity context, int resource, List<Classification> _lsClassification) {

            this.context = context;
            this._lsClassification = _lsClassification;
            this.inflater = LayoutInflater.from(context);

            _objPrefs = new ISinwanPrefs(context);
            _dHelper = new DatabaseHelper(context);

        }

        @Override
        public int getCount() {
            return _lsClassification.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for every position; getView reads _lsClassification directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, so ids follow list order and not
            // ClassificationID.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;

            // A null convertView means a fresh row, which is inflated and gets a new holder.
            // Otherwise the holder stored in the recycled row's tag is reused.
            if (convertView == null) {

                holder = new ViewHolder();

                // The row is inflated with a null parent, so the parent's layout params are not
                // applied to its root.
                convertView = inflater.inflate(R.layout.row_nakhla_types, null);

                holder.tvNakhlaTypeName = (TextView) convertView.findViewById(R.id.tvNakhlaTypeName);
                holder.ivStage1 = (ImageView) convertView.findViewById(R.id.ivStage1);
                holder.ivStage2 = (ImageView) convertView.findViewById(R.id.ivStage2);
                holder.ivStage3 = (ImageView) convertView.findViewById(R.id.ivStage3);

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // English rows show ClassificationNameEN at the layout's size. Arabic rows show
            // ClassificationNameAR and set the smaller text size on every bind, so a recycled row
            // never keeps a size it didn't set itself.
            if (_objPrefs.getIsEnglishSelected()) {
                holder.tvNakhlaTypeName.setText(_lsClassification.get(position).ClassificationNameEN);
            } else {
                holder.tvNakhlaTypeName.setText(_lsClassification.get(position).ClassificationNameAR);
                holder.tvNakhlaTypeName.setTextSize(UtilHelper.pxFromDp(5, NakhlaType.this));
            }

            // Puts the name in the selected state, which a marquee-ellipsized TextView needs
            // before it will scroll long text.
            holder.tvNakhlaTypeName.setSelected(true);

            String stage1Pic, stage2Pic, stage3Pic;

            // Each stage image is looked up by the stage number as a string, "1" to "3", together
            // with the classification ID as a string. For ID 12, the first lookup is ("1", "12").
            stage1Pic = _dHelper.getImageUrlByStageNumber("1", String.valueOf(_lsClassification.get(position).ClassificationID));
            stage2Pic = _dHelper.getImageUrlByStageNumber("2", String.valueOf(_lsClassification.get(position).ClassificationID));
            stage3Pic = _dHelper.getImageUrlByStageNumber("3", String.valueOf(_lsClassification.get(position).ClassificationID));

            // Images are requested only while a network is connected and only for non-null URLs.
            // Otherwise a null load is issued, which cancels any pending request and clears the
            // ImageView, which matters when a row is recycled.
            boolean isConnected = UtilHelper.isNetworkConnected(context);

            Glide.with(context).load(isConnected ? stage1Pic : null).into(holder.ivStage1);

            Glide.with(context).load(isConnected ? stage2Pic : null).into(holder.ivStage2);

            Glide.with(context).load(isConnected ? stage3Pic : null).into(holder.ivStage3);

            return convertView;

        }
    }

}
