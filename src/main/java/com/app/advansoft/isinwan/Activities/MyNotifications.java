/*
 * Shows the user's notifications as a list. It applies the stored language, sets up the toolbar
 * and right side drawer, and reports a screen view and an event to analytics. When a network is
 * available, a web-service call runs, and its callback fills the list from the database. Otherwise
 * the list is filled from the database straight away. Both paths build a fresh
 * NotificationsAdapter over that list and store the list size as the notification count in
 * preferences. The adapter shares the activity's preferences and _adapter field, and its delete
 * icon removes rows from the in-memory list only.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.Notifications;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.AnalyticsApplication;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.GenericDialogHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.PleaseWaitDialogSingleton;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.app.advansoft.isinwan.WSClient.WsInvokerSingleton;
import com.github.johnkil.print.PrintDrawable;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.navdrawer.SimpleSideDrawer;
import com.twotoasters.jazzylistview.JazzyListView;
import com.twotoasters.jazzylistview.effects.SlideInEffect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * MyNotifications class lists all notifications
 */
public class MyNotifications extends AppCompatActivity {

    /**
     * Source of every list shown here, read through getAllNotifications on the offline path and
     * again inside the web-service callback.
     */
    private DatabaseHelper _dHelper;
    /**
     * Read by both the activity and the adapter rows for the language choice; also stores the
     * notification count and sync time.
     */
    private ISinwanPrefs _objPrefs;
    private JazzyListView lvNotifications;
    /**
     * Rebuilt on each load; the row delete listener calls notifyDataSetChanged on this field, so
     * it must be the adapter currently attached to the list view.
     */
    private NotificationsAdapter _adapter;
    /**
     * Starts as an empty list in onCreate and is replaced by each database read; the adapter keeps
     * its own reference to whichever list it was built with.
     */
    private List<Notifications> _lsNotifications;
    /**
     * Right-hand drawer whose layout holds the notification count label read in onCreate.
     */
    private SimpleSideDrawer _rightMenu;
    private Toolbar _toolBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);
        // The locale is set before setContentView, so views inflated afterwards pick up strings
        // for the chosen language.
        if (_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en", this);
        else
            UtilHelper.setLanguage("ar", this);
        setContentView(R.layout.notifications);
        _lsNotifications = new ArrayList<>();
        _rightMenu = new SimpleSideDrawer(this);
        // The drawer layout must be attached before tvCountNotifications is looked up on the
        // drawer below.
        _rightMenu.setRightBehindContentView(R.layout.side_drawer);

        // Cast assumes the application object is an AnalyticsApplication; any other application
        // class throws ClassCastException here.
        AnalyticsApplication application = (AnalyticsApplication)getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.notifications) + " - Android");
        // Setting "&uid" on the tracker attaches the stored user ID to every hit sent after this
        // line.
        mTracker.set("&uid", _objPrefs.getUserID());

        // Two hits go out per screen creation: a screen view, then a UX event.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        // Toolbar Settings
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Zero insets let the custom toolbar content start at the toolbar's edges.
        _toolBar.setContentInsetsAbsolute(0, 0);

        // Hidden here, yet its text is still set at the end of onCreate.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        TextView tvCountNotifications = (TextView)_rightMenu.findViewById(R.id.tvCountNotifications);
        // Guarded because the drawer layout may not contain this view.
        if (tvCountNotifications != null) {
            // Shows the count saved by an earlier load; this screen does not refresh the label
            // after its own load finishes.
            tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
        }

        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.notifications));

        TextView tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        tvFarmName.setVisibility(View.GONE);

        ImageView ivBell = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivBell.setVisibility(View.GONE);

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // Back chevron points left for English and right for Arabic, matching the reading
        // direction.
        if (_objPrefs.getIsEnglishSelected())
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        else
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes the icon through the overridden onBackPressed, so it behaves like the
                // system back key.
                onBackPressed();
            }
        });

        // List View Settings
        lvNotifications = (JazzyListView) findViewById(R.id.lvNotifications);
        lvNotifications.setTransitionEffect(new SlideInEffect());

        // Chooses the data path: online starts an asynchronous fetch, offline reads the local
        // database immediately.
        if (UtilHelper.isNetworkConnected(MyNotifications.this))
            callGetAllNotifications();
        else {
            _lsNotifications = _dHelper.getAllNotifications();
            _adapter = new NotificationsAdapter(MyNotifications.this, R.layout.row_notifications, _lsNotifications);
            lvNotifications.setAdapter(_adapter);
            _adapter.notifyDataSetChanged();
            // Offline, the stored count becomes the number of rows read, e.g. 4 rows stores 4.
            _objPrefs.setNotificationsCount(_lsNotifications.size());
        }
        // On the network path the callback replaces _lsNotifications only after the response
        // arrives and stores the count then; here the list is the empty one from onCreate
        // when online, the database rows when offline.
        tvCount.setText(String.valueOf(_lsNotifications.size()));
    }

    //region onBackPressed() Method
    @Override
    public void onBackPressed() {
        // Back always opens Home instead of returning to the previous screen, and finish removes
        // this activity from the stack.
        Intent iHome = new Intent(getApplicationContext(), Home.class);
        startActivity(iHome);
        // Applied right after startActivity so the custom enter/exit animations replace the
        // default transition.
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }
    //endregion

    //region callGetAllNotifications() Method
    private void callGetAllNotifications() {
        WsInvokerSingleton.getInstance().getAllNotifications(MyNotifications.this, false, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // Logs the whole response at error level.
                Log.e("NOTIFICATIONS", result.toString());
                try {
                    // The response status picks between refreshing from the server data and
                    // falling back to existing local rows.
                    boolean resStatus = UtilHelper.getResponseStatus(result);

                    if (resStatus) {
                        // getString throws if "SyncTime" is absent, which jumps to the catch block
                        // and skips the list update.
                        _objPrefs.setAllNotificationsSyncTime(result.getString("SyncTime"));
                        // The list is re-read from the database after this call rather than built
                        // from the JSON directly.
                        Notifications.parseFromWs(MyNotifications.this, result);
                        _objPrefs.setFilterPanelShown(false);
                        _lsNotifications = _dHelper.getAllNotifications();
                        _objPrefs.setNotificationsCount(_lsNotifications.size());
                        _adapter = new NotificationsAdapter(MyNotifications.this, R.layout.row_notifications, _lsNotifications);
                        lvNotifications.setAdapter(_adapter);
                        _adapter.notifyDataSetChanged();
                    } else {
                        // On a failed status the screen still shows local rows and their count,
                        // like the offline path.
                        _lsNotifications = _dHelper.getAllNotifications();
                        _objPrefs.setNotificationsCount(_lsNotifications.size());
                        _adapter = new NotificationsAdapter(MyNotifications.this, R.layout.row_notifications, _lsNotifications);
                        lvNotifications.setAdapter(_adapter);
                        _adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    // Any exception from parsing or the database ends here; no adapter is attached
                    // on this path, so the list stays as it was.
                    DiagnosticHelper.writeException(e);
                    GenericDialogHelper.oneButtonDialog(MyNotifications.this,
                            getResources().getString(R.string.validation),
                            getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                DiagnosticHelper.writeException(volleyError);
                // Only the error path hides the please-wait dialog here.
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                GenericDialogHelper.oneButtonDialog(MyNotifications.this,
                        getResources().getString(R.string.validation),
                        getResources().getString(R.string.server_error));
            }
        });
    }
    //endregion

    //region Notifications Adapter Class
    public class NotificationsAdapter extends ArrayAdapter<Notifications> {
        /**
         * Used to build the icon drawables for each row.
         */
        private Activity context;
        /**
         * Shadows the activity field of the same name; it is the same list object passed to the
         * constructor.
         */
        private List<Notifications> _lsNotifications;
        private LayoutInflater inflater;

        public NotificationsAdapter(Activity context, int resourceId, List<Notifications> _lsNotifications) {
            // ArrayAdapter is given the same list, so removals through _lsNotifications change
            // what getCount and getItem report.
            super(context, resourceId, _lsNotifications);
            this.context = context;
            this._lsNotifications = _lsNotifications;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A null view means no recycled row is available, so a new one is inflated and its
            // holder is stored as the tag; recycled rows reuse that tag.
            if (view == null) {
                holder = new ViewHolder();
                // Inflates R.layout.row_notifications directly; the resourceId argument only
                // reaches the superclass.
                view = inflater.inflate(R.layout.row_notifications, null);
                holder.tvNotificationsText = (TextView) view.findViewById(R.id.tvNotificationsText);
                holder.ivDel = (ImageView) view.findViewById(R.id.ivDel);
                holder.ivArrow = (ImageView) view.findViewById(R.id.ivArrow);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Message text and arrow direction follow the language preference on every bind, e.g.
            // English shows PNMessageEN with a right arrow.
            if (_objPrefs.getIsEnglishSelected()) {
                holder.tvNotificationsText.setText(_lsNotifications.get(position).PNMessageEN);
                holder.ivArrow.setImageDrawable(new PrintDrawable.Builder(context)
                        .iconTextRes(R.string.mdi_arrow_right)
                        .iconColorRes(R.color.txt_green)
                        .iconSizeRes(R.dimen.ab_icon_size)
                        .iconFont("fonts/materialdesignicons-webfont.ttf")
                        .build());

            } else {
                holder.tvNotificationsText.setText(_lsNotifications.get(position).PNMessageAR);
                holder.ivArrow.setImageDrawable(new PrintDrawable.Builder(context)
                        .iconTextRes(R.string.mdi_arrow_left)
                        .iconColorRes(R.color.txt_green)
                        .iconSizeRes(R.dimen.ab_icon_size)
                        .iconFont("fonts/materialdesignicons-webfont.ttf")
                        .build());
            }

            holder.ivDel.setImageDrawable(new PrintDrawable.Builder(context)
                    .iconTextRes(R.string.mdi_close_circle)
                    .iconColorRes(R.color.white)
                    .iconSizeRes(R.dimen.ab_icon_size)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
            // The listener is replaced on each bind, so a recycled row captures the position it
            // currently shows.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes only from the in-memory list: with 3 rows, tapping the second
                    // removes index 1 and 2 rows remain, while the database and stored count are
                    // untouched.
                    _lsNotifications.remove(position);
                    _adapter.notifyDataSetChanged();
                }
            });
            return view;
        }

        //region Notifications ViewHolder Class
        private class ViewHolder {
            /**
             * Cached row views, so findViewById runs once per inflated row instead of on every
             * bind.
             */
            public TextView tvNotificationsText;
            public ImageView ivDel;
            public ImageView ivArrow;
        }
        //endregion
    }
    //endregion
}
