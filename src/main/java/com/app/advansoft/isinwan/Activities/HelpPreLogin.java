/*
 * Shows the help topics available before sign-in and opens one topic's detail screen when it is
 * tapped. On create it applies the stored language choice, sends a screen view and an event to the
 * analytics tracker, sets up the toolbar and, only when a network is available, asks the web
 * service for the help list. The success callback drops entries flagged as deleted, fills the
 * shared lsHelp list and binds it through the inner HelpAdapter. Tapping a row starts
 * HelpDescription with the title, description and banner in the selected language and closes this
 * screen; back goes to MainMenu.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.Help;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpPreLogin extends AppCompatActivity {
    private DatabaseHelper _dHelper;
    private ListView lvHelp;
    private Toolbar _toolBar;
    private HelpAdapter helpAdapter;
    /**
     * Help entries parsed from the service response. The success callback appends to it, and the
     * adapter reads the same list instance.
     */
    private List<Help> lsHelp;
    /**
     * Language preference source, read here, on every row bind and on every row click.
     */
    private ISinwanPrefs _objPrefs;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);

        // Prefs must be loaded first because the language applied next comes from them.
        _objPrefs = ISinwanPrefs.getInstance(this);
        _dHelper = new DatabaseHelper(this);
        if(_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en", this);
        else
            UtilHelper.setLanguage("ar", this);

        lvHelp = (ListView)findViewById(R.id.lvHelp);
        lsHelp = new ArrayList<Help>();


        // The screen name is the localized help heading plus an Android suffix, and the user id is
        // set on the tracker before both hits are sent.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.helpHeading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());


        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        TextView tvHeading = (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.helpHeading));
        final ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        // The back chevron points left when English is selected and right otherwise.
        if(_objPrefs.getIsEnglishSelected())
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_left).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        else
            ivBack.setImageDrawable(new PrintDrawable.Builder(this).iconTextRes(R.string.mdi_chevron_right).iconColorRes(R.color.txt_green).iconSizeRes(R.dimen.ab_icon_size_med).iconFont("fonts/materialdesignicons-webfont.ttf").build());
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toolbar view with id ivBell is hidden on this screen.
        final ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setVisibility(View.GONE);


        // Without a network no request is made, so the list stays empty and only the dialog is
        // shown.
        if(UtilHelper.isNetworkConnected(this))
            callGelHelp();
        else
            GenericDialogHelper.oneButtonDialog(this, getResources().getString(R.string.validation), getResources().getString(R.string.no_network_msg));

    }

    /**
     * Starts MainMenu with a custom transition and finishes, so this screen is not kept on the
     * stack when leaving it.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainMenu.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    /**
     * The wait dialog shown here is hidden on every branch of both callbacks, so any new branch
     * must hide it too.
     */
    private void callGelHelp(){
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
        WsInvokerSingleton.getInstance().getHelp(this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("HELP", result.toString());
                try{
                    // The status decides between reading the Help array and showing the server's
                    // own title and message.
                    Boolean resStatus = UtilHelper.getResponseStatus(result);
                    if(resStatus){
                        JSONArray helpArray = result.getJSONArray("Help");
                        for(Integer i = 0; i < helpArray.length(); i++){
                            JSONObject obj = helpArray.getJSONObject(i);

                            // Deleted entries are skipped; for example, three entries with only
                            // the second deleted leave two rows, in their original order.
                            Boolean isDeleted = obj.getBoolean("IsDeleted");
                            if(isDeleted == false){
                                Help objHelp = new Help();

                                // getString or getInt throws on a missing key, which jumps to the
                                // catch block, skips the remaining entries and leaves the entries
                                // already added in lsHelp.
                                objHelp.BannerImage = obj.getString("BannerImage");
                                objHelp.HelpDescriptionAR = obj.getString("HelpDescriptionAR");
                                objHelp.HelpDescriptionEN = obj.getString("HelpDescriptionEN");
                                objHelp.HelpID = obj.getInt("HelpID");
                                objHelp.HelpTitleAR = obj.getString("HelpTitleAR");
                                objHelp.HelpTitleEN = obj.getString("HelpTitleEN");
                                objHelp.IsDeleted = obj.getBoolean("IsDeleted");
                                objHelp.LinkURL = obj.getString("LinkURL");

                                if(objHelp.IsDeleted == false)
                                    lsHelp.add(objHelp);
                            }
                        }

                        // If no entries remain, no adapter is set and only the wait dialog is
                        // closed.
                        if(lsHelp.size() > 0){
                            // A fresh adapter is built over the same lsHelp list for each
                            // response.
                            helpAdapter = new HelpAdapter(HelpPreLogin.this, R.layout.row_help, lsHelp);
                            lvHelp.setAdapter(helpAdapter);
                            helpAdapter.notifyDataSetChanged();
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        }
                        else{
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        }
                    }
                    else{
                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        // The English title and message are shown whatever the language setting
                        // is.
                        GenericDialogHelper.oneButtonDialog(HelpPreLogin.this, result.getString("ResponseTitleEN"), result.getString("ResponseMessageEN"));
                    }
                }
                catch (Exception e1){
                    DiagnosticHelper.writeException(e1);
                    GenericDialogHelper.oneButtonDialog(HelpPreLogin.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
                GenericDialogHelper.oneButtonDialog(HelpPreLogin.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }

    //region Adapter Help

    public class HelpAdapter extends ArrayAdapter<Help> {
        /**
         * Being an inner class lets the adapter use the activity's prefs, startActivity and
         * finish.
         */
        private Activity context;
        /**
         * Same list passed to super, so getView positions index it directly.
         */
        private List<Help> lsHelp;

        public HelpAdapter(Activity context, int resourceId,
                               List<Help> items) {
            super(context, resourceId, items);
            this.context = context;
            this.lsHelp = items;
            this.inflater = LayoutInflater.from(context);
        }

        private LayoutInflater inflater;
        /**
         * Holds the row's title view so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public TextView tvHelpName;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HelpAdapter.ViewHolder holder = null;
            // A null convertView means a new row, which is inflated and tagged with its holder;
            // otherwise the recycled row's holder is reused.
            if (convertView == null) {
                holder = new HelpAdapter.ViewHolder();
                // Inflated without a parent, so the row is not attached to the list view here.
                convertView = inflater.inflate(R.layout.row_help, null);
                holder.tvHelpName = (TextView) convertView.findViewById(R.id.tvHelpName);

                convertView.setTag(holder);
            } else {
                holder = (HelpAdapter.ViewHolder) convertView.getTag();
            }

            // Even positions (0, 2, 4) get gray and odd ones white; the color is set on every bind
            // because a recycled row keeps its previous color.
            if(position%2==0){
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.list_gray));
            }
            else{
                convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }

            // The title language follows the current preference on each bind.
            if(_objPrefs.getIsEnglishSelected()) {
                holder.tvHelpName.setText(lsHelp.get(position).HelpTitleEN);
            }
            else {
                holder.tvHelpName.setText(lsHelp.get(position).HelpTitleAR);
            }

            // The listener is set again on each bind, so the captured position always matches the
            // row now shown.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title;
                    String desc;
                    if(_objPrefs.getIsEnglishSelected()) {
                        title = lsHelp.get(position).HelpTitleEN;
                        desc = lsHelp.get(position).HelpDescriptionEN;
                    }
                    else {
                        title = lsHelp.get(position).HelpTitleAR;
                        desc = lsHelp.get(position).HelpDescriptionAR;
                    }
                    // The selected title, description and banner are passed as extras.
                    // CallingClass names this screen for the detail activity.
                    startActivity(new Intent(getApplicationContext(), HelpDescription.class)
                            .putExtra("HelpTitle", title)
                            .putExtra("BannerImage", lsHelp.get(position).BannerImage)
                            .putExtra("CallingClass", "HelpPreLogin")
                            .putExtra("HelpDesc", desc)
                    );
                    // Finishing here removes the list from the stack while the detail screen is
                    // open.
                    finish();
                }
            });

            // The returned row is either the newly inflated one or the recycled one, now filled
            // in.
            return convertView;
        }
    }

    //endregion
}
