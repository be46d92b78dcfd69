/*
 * Shows the list of notification messages in the user's chosen language, inside a screen with a
 * right-hand side drawer and a toolbar trimmed for this screen. onCreate applies the language,
 * sends analytics hits and builds the toolbar. It then loads the rows: when online it calls the
 * web service, and when offline it reads the local database directly. On a successful response the
 * service data is stored through Notifications.parseFromWs and the list is reread from the
 * database, so both paths display database rows. The inner adapter draws each row and lets the
 * user drop rows from the in-memory list.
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

public class Notifications_PreLogin extends AppCompatActivity {

    private Toolbar _toolBar;
    private JazzyListView lvNotifications;
    private NotificationsAdapter _adapter;
    /**
     * Rows currently shown. Each load replaces this reference rather than mutating it. The adapter
     * is built with this same list, so a row removed in the adapter also disappears from this
     * field.
     */
    private List<Notifications> _lsNotifications;
    private SimpleSideDrawer _rightMenu;
    private DatabaseHelper _dHelper;
    private ISinwanPrefs _objPrefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _dHelper = new DatabaseHelper(this);
        _objPrefs = ISinwanPrefs.getInstance(this);
        // Runs before setContentView, so the layout is inflated after the language choice has been
        // applied.
        if(_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", Notifications_PreLogin.this);
        } else {
            UtilHelper.setLanguage("ar", Notifications_PreLogin.this);
        }

        setContentView(R.layout.notifications);
        _lsNotifications = new ArrayList<>();
        _rightMenu = new SimpleSideDrawer(this);
        _rightMenu.setRightBehindContentView(R.layout.side_drawer);

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.notifications) + " - Android");
        // Tags every hit sent by this tracker with the stored user ID.
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());

        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Drops the toolbar's default start and end insets so the custom toolbar layout can use
        // the full width.
        _toolBar.setContentInsetsAbsolute(0,0);

        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        // This view is looked up through the side drawer and is null-checked before use, unlike
        // the toolbar views.
        TextView tvCountNotifications = (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);
        if(tvCountNotifications != null){
            tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
        }
        TextView tvTick = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvTick.setVisibility(View.GONE);

        TextView tvHeading = (TextView)_toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.notifications));

        TextView tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        tvFarmName.setVisibility(View.GONE);

        ImageView ivBell = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivBell.setVisibility(View.GONE);

        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);

        // The back chevron points left for English and right for Arabic, matching each language's
        // reading direction.
        if (_objPrefs.getIsEnglishSelected()){
            ivBack.setImageDrawable(new PrintDrawable.Builder(Notifications_PreLogin.this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        } else {
            ivBack.setImageDrawable(new PrintDrawable.Builder(Notifications_PreLogin.this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }
        // Routes the toolbar back icon through onBackPressed, so it navigates exactly like the
        // hardware back key.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        lvNotifications = (JazzyListView) findViewById(R.id.lvNotifications);
        lvNotifications.setTransitionEffect(new SlideInEffect());

        // Online, the rows come from the service callback. Offline, stored rows are shown at once
        // and the saved count is set from them; for example, 3 stored rows save a count of 3.
        if(UtilHelper.isNetworkConnected(this)) {
            callGetAllNotifications();
        } else {
            _lsNotifications = _dHelper.getAllNotifications();

            _adapter = new NotificationsAdapter(Notifications_PreLogin.this, R.layout.row_notifications, _lsNotifications);
            lvNotifications.setAdapter(_adapter);
            _adapter.notifyDataSetChanged();
            tvCount.setText(String.valueOf(_lsNotifications.size()));
            _objPrefs.setNotificationsCount(_lsNotifications.size());
        }
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing MainMenu forward and removes the activities above it.
        // finish() also removes this screen in case MainMenu was not already in the task.
        startActivity(new Intent(Notifications_PreLogin.this, MainMenu.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }

    /**
     * WS call to get the list of all Notifications to be displayed.
     */
    private void callGetAllNotifications() {
        WsInvokerSingleton.getInstance().getAllNotifications(Notifications_PreLogin.this, false, new VolleyCallBack() {

            @Override
            public void onSuccess(JSONObject result) {
                Log.e("NOTIFICATIONS", result.toString());
                try {
                    // Both outcomes reread the database. Only a successful status first saves the
                    // SyncTime and stores the response through parseFromWs, so the reread that
                    // follows includes the new rows.
                    boolean resStatus = UtilHelper.getResponseStatus(result);

                    if (resStatus) {
                        _objPrefs.setAllNotificationsSyncTime(result.getString("SyncTime"));
                        Notifications.parseFromWs(Notifications_PreLogin.this, result);
                        // Resets the stored filter-panel flag whenever a fresh set of
                        // notifications has been stored.
                        _objPrefs.setFilterPanelShown(false);

                        _lsNotifications = _dHelper.getAllNotifications();
                        _adapter = new NotificationsAdapter(Notifications_PreLogin.this, R.layout.row_notifications, _lsNotifications);
                        lvNotifications.setAdapter(_adapter);
                        _adapter.notifyDataSetChanged();
                    } else {
                        _lsNotifications = _dHelper.getAllNotifications();

                        _adapter = new NotificationsAdapter(Notifications_PreLogin.this, R.layout.row_notifications, _lsNotifications);
                        lvNotifications.setAdapter(_adapter);
                        _adapter.notifyDataSetChanged();
                    }
                    // Keeps the saved notification count equal to the number of rows just loaded,
                    // whichever branch ran.
                    _objPrefs.setNotificationsCount(_lsNotifications.size());
                } catch (Exception ex) {
                    DiagnosticHelper.writeException(ex);
                    GenericDialogHelper.oneButtonDialog(Notifications_PreLogin.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                DiagnosticHelper.writeException(volleyError);
                // A network or HTTP failure dismisses the please-wait dialog before showing the
                // error dialog.
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                GenericDialogHelper.oneButtonDialog(Notifications_PreLogin.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
            }
        });
    }


    /**
     * Binds Notifications items to row_notifications views. It keeps its own reference to the list
     * it is given, which is the activity's current list.
     */
    public class NotificationsAdapter extends ArrayAdapter<Notifications> {

        private Activity context;
        private List<Notifications> _lsNotifications;
        private LayoutInflater inflater;

        public NotificationsAdapter(Activity context, int resourceId, List<Notifications> column) {
            super(context, resourceId, column);
            this.context = context;
            this._lsNotifications = column;
            inflater = LayoutInflater.from(context);

        }

        /**
         * Holder pattern implemented
         */
        private class ViewHolder {
            public TextView tvNotificationsText;
            public ImageView ivDel, ivArrow;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ViewHolder holder;

            // A new row view is inflated and its children looked up only when the ListView has no
            // recycled view to offer. Otherwise the holder stored in the view's tag is reused.
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.row_notifications, null);

                holder.tvNotificationsText = (TextView) convertView.findViewById(R.id.tvNotificationsText);
                holder.ivDel = (ImageView) convertView.findViewById(R.id.ivDel);
                holder.ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The message text and the arrow icon are chosen on every bind. A recycled view then
            // always reflects the current language and the current row, never the row it showed
            // before.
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

            // The delete icon is rebuilt on each bind, and its style does not depend on the
            // language.
            holder.ivDel.setImageDrawable(new PrintDrawable.Builder(context)
                    .iconTextRes(R.string.mdi_close_circle)
                    .iconColorRes(R.color.white)
                    .iconSizeRes(R.dimen.ab_icon_size)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());

            // The listener is replaced on every bind, so the captured position always matches the
            // row currently shown in this view. Removing a row shifts the later rows up: with 4
            // rows, removing position 1 leaves 3, and the former position 2 then shows at position
            // 1. Only the in-memory list changes here; the database and the saved count are not
            // touched.
            holder.ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    _lsNotifications.remove(position);
                    // Refreshes through the activity's _adapter field, which refers to this
                    // adapter once it has been set on the list.
                    _adapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }

    }

}
