/*
 * Runs the settings screen, where the user turns critical alerts and push notifications on or off,
 * picks English or Arabic, and saves those choices to the server. onCreate reads ISinwanPrefs,
 * wraps the settings layout in a side drawer, and wires the toolbar, drawer rows and three
 * toggles. Each toggle listener writes its preference at once and keeps the matching field
 * (iCriticalAlerts, iPush, language) current. Save sends those fields through WsInvokerSingleton.
 * Drawer rows and the back key leave this screen by starting another activity and finishing this
 * one.
 */
package com.app.advansoft.isinwan.Activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.Trees;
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

import java.util.List;
import java.util.Locale;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

public class Settings extends AppCompatActivity implements View.OnClickListener
{
    private Toolbar _toolBar;
    private ISinwanPrefs _objPrefs;
    private Button btSave;
    private DatabaseHelper _dHelper;
    private ToggleButton swCritical,swPush,swLanguage;
    /**
     * Flags sent to the server on save: 1 means on, 0 means off. They start at 0 and change only
     * when a toggle listener runs.
     */
    private int iCriticalAlerts=0,iPush=0;
    /**
     * Locale code sent on save, "EN" or "AR". The language toggle listener keeps it current, and
     * the end of onCreate sets it again.
     */
    private String language="";
    /**
     * Side drawer that holds the settings layout as its content, so the drawer rows and the
     * settings views are both found through it or through the activity.
     */
    private MenuDrawer _rightMenu;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences and database helper come first, because the language choice, drawer side,
        // toggle states and menu visibility below all read them.
        _objPrefs=ISinwanPrefs.getInstance(Settings.this);
        _dHelper=new DatabaseHelper(Settings.this);

        // The stored language is applied before any layout is set, so a locale change made here is
        // in place when the views inflate.
        if(_objPrefs.getIsEnglishSelected()){
            UtilHelper.setLanguage("en", Settings.this);
        }
        else {
            UtilHelper.setLanguage("ar", Settings.this);
        }
        // For Arabic the drawer attaches on the left, and for English on the right.
        // TOUCH_MODE_NONE turns off swipe gestures, so the drawer opens only from the bell icon.
        if(!_objPrefs.getIsEnglishSelected()) {
            _rightMenu= MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.settings);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(_rightMenu.TOUCH_MODE_NONE);
        }
        else
        {
            _rightMenu= MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.settings);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(_rightMenu.TOUCH_MODE_NONE);
        }
        swCritical=(ToggleButton)findViewById(R.id.swCritical);
        swPush=(ToggleButton)findViewById(R.id.swPush);
        swLanguage=(ToggleButton)findViewById(R.id.swLanguage);

        // Sends a screen view tagged with the user id. It also sends a UX event every time this
        // activity is created.
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.settings_heading) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        mTracker.send(new HitBuilders.EventBuilder().setCategory("UX").setAction("User Sign In").build());
        _toolBar= (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        // Zero insets let the custom toolbar views reach the screen edges. Only the heading and
        // bell stay visible, and the count, done and farm-name views are hidden.
        _toolBar.setContentInsetsAbsolute(0,0);
        TextView tvHeading=(TextView)_toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.settings_heading));
        TextView tvCount=(TextView)_toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        TextView tvCountNotifications=(TextView)_rightMenu.findViewById(R.id.tvCountNotifications);
        // The badge view is checked for null because it is looked up in the drawer layout. With a
        // stored count of 3, the bell gets the notify icon and the badge shows "3". With 0, the
        // plain menu icon is used.
        if(tvCountNotifications!=null)
        {
            ImageView ivMenu=(ImageView)_toolBar.findViewById(R.id.ivBell);
            if(_objPrefs.getNotificationsCount()>0)
            {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            }
            else
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
        }
        TextView tvDone=(TextView)_toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);
        TextView _tvFarmName=(TextView)_toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setVisibility(View.GONE);
        ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
        // The back chevron points left in English and right in Arabic, so it matches the reading
        // direction of the drawer side chosen above.
        if(_objPrefs.getIsEnglishSelected())
            ivBack.setImageDrawable(new PrintDrawable.Builder(Settings.this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf").build());
        else
            ivBack.setImageDrawable(new PrintDrawable.Builder(Settings.this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf").build());
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Settings.this.onBackPressed();
            }
        });
        ImageView ivMenu=(ImageView)_toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _rightMenu.openMenu();
            }
        });
        // The group id is parsed from a stored string, and a non-numeric value throws here. Group
        // 3 loses the Users row, its two labels and the Reports row.
        int groupId=Integer.parseInt(_objPrefs.getUserGroupID());
        RelativeLayout rlSignout=(RelativeLayout)_rightMenu.findViewById(R.id.rlSignout);
        rlSignout.setOnClickListener(this);
        RelativeLayout rlFarmsLand=(RelativeLayout)_rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(this);
        RelativeLayout rlNakhlaTree=(RelativeLayout)_rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(this);
        RelativeLayout rlCare=(RelativeLayout)_rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(this);
        RelativeLayout rlHome=(RelativeLayout)_rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(this);
        RelativeLayout rlStats=(RelativeLayout)_rightMenu.findViewById(R.id.rlStats);
        rlStats.setOnClickListener(this);
        RelativeLayout rlAccount=(RelativeLayout)_rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);
        RelativeLayout rlUsers=(RelativeLayout)_rightMenu.findViewById(R.id.rlUsers);

        rlUsers.setOnClickListener(this);
        if(groupId==3)
        {
            rlUsers.setVisibility(View.GONE);
            TextView tv7=(TextView)_rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);
            TextView tv8=(TextView)_rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }

        RelativeLayout rlSettings=(RelativeLayout)_rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);
        RelativeLayout rlFeedback=(RelativeLayout)_rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);
        RelativeLayout rlNotifications=(RelativeLayout)_rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);
        RelativeLayout rlReports=(RelativeLayout)_rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);
        if(groupId==3) {
            rlReports.setVisibility(View.GONE);
        }
        RelativeLayout rlAbout=(RelativeLayout)_rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);
        RelativeLayout rlHelp=(RelativeLayout)_rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);
        RelativeLayout rlNakhlaTypes=(RelativeLayout)_rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);
        // Unchecked means Arabic and checked means English. Both branches mark the language as
        // chosen, store it, update the language field, and switch the app locale through
        // setLanguage. The switch applies only to resources read afterwards, because the screen is
        // not rebuilt.
        swLanguage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(!b)
                {
                    _objPrefs.setLangSelectedOnLoad(true);
                    _objPrefs.setIsEnglishSelected(false);
                    language="AR";
                    setLanguage("ar");
                }
                else
                {
                    _objPrefs.setLangSelectedOnLoad(true);
                    _objPrefs.setIsEnglishSelected(true);
                    language="EN";
                    setLanguage("en");
                }
            }
        });
        // Each switch stores its preference at once, so the local value changes before Save is
        // pressed.
        swCritical.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    _objPrefs.setCritical(true);
                    iCriticalAlerts=1;
                }
                else {
                    _objPrefs.setCritical(false);
                    iCriticalAlerts=0;
                }
            }
        });
        swPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    _objPrefs.setPush(true);
                    iPush=1;
                }
                else {
                    _objPrefs.setPush(false);
                    iPush=0;
                }
            }
        });
        btSave=(Button)findViewById(R.id.btSave);
        // The Save button is looked up in the activity's content and guarded for null, so a layout
        // without it skips only the click wiring.
        if(btSave!=null)
        {
            btSave.setOnClickListener(this);
        }
        // The listeners are attached above, so these setChecked calls fire them whenever the state
        // actually changes. A stored true on an unchecked switch rewrites the same preference and
        // sets the flag to 1. A stored false on an unchecked switch fires nothing and leaves the
        // flag at 0.
        if(_objPrefs.getCritical())
            swCritical.setChecked(true);
        else
            swCritical.setChecked(false);

        if(_objPrefs.getPush())
            swPush.setChecked(true);
        else
            swPush.setChecked(false);
        // The language field is set directly here because setChecked calls the listener only on a
        // state change. Without this line, the field could stay empty when the toggle already
        // shows the stored choice.
        if(!_objPrefs.getIsEnglishSelected()){
            swLanguage.setChecked(false);
            language="AR";
        }
        else {
            swLanguage.setChecked(true);
            language="EN";
        }

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Home.class));
        finish();
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    @Override
    public void onClick(View view) {
        // A single handler serves the Save button and every drawer row. Rows that leave this
        // screen close the drawer, start the target, apply a transition and call finish, so this
        // screen never stays on the back stack.
        switch (view.getId()) {
            case R.id.btSave:
                // The current language, iPush and iCriticalAlerts values are sent. The wait dialog
                // is hidden in the success, exception and error paths alike.
                if (UtilHelper.isNetworkConnected(Settings.this)) {
                    PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
                    WsInvokerSingleton.getInstance().updateSettings(Settings.this, language, iPush, iCriticalAlerts, new VolleyCallBack() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            Log.e("Setting Update:",result.toString());
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                            try
                            {
                                boolean resStatus = UtilHelper.getResponseStatus(result);
                                // A true status leaves to Home. Otherwise the server's title and
                                // message are shown, read from the EN or AR keys according to the
                                // stored language. A missing key throws and is caught below.
                                if(resStatus) {
                                    onBackPressed();
                                }
                                else
                                if(_objPrefs.getIsEnglishSelected())
                                    GenericDialogHelper.oneButtonDialog(Settings.this,result.getString("ResponseTitleEN"),result.getString("ResponseMessageEN"));
                                else
                                    GenericDialogHelper.oneButtonDialog(Settings.this,result.getString("ResponseTitleAR"),result.getString("ResponseMessageAR"));
                            }catch (Exception e1){
                                // The dialog is hidden a second time here because the exception
                                // may come before the first hide.
                                DiagnosticHelper.writeException(e1);
                                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                            }
                        }

                        @Override
                        public void onError(VolleyError volleyError) {
                            // A transport failure shows the generic server-error text rather than
                            // the server's own message.
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                            DiagnosticHelper.writeException(volleyError);
                            GenericDialogHelper.oneButtonDialog(Settings.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                        }
                    });

                }
                else {
                    // Offline, nothing is sent and the screen still returns to Home. The toggles
                    // have already written their preferences, so the local choices stay as set.
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG).show();
                    onBackPressed();
                }
                break;
            case R.id.rlNotifications:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyNotifications.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlHome:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Home.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlFarmsLand:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), FarmsLand.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlNakhlaTree:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaList.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            // Nakhla types and Reports use the slide animations, and the other rows use the enter
            // and exit pair.
            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaType.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.rlCare:
                _rightMenu.closeMenu();
                // Care needs at least one tree in the current farm. If checkTreeTaskSize returns
                // true, ConfigureTask opens, otherwise CareSchedule opens. With no trees, a dialog
                // appears and the user stays on this screen with the drawer closed.
                List<Trees> lsTreesInFarm=_dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                if(lsTreesInFarm.size()>0)
                {
                    boolean isEmpty=_dHelper.checkTreeTaskSize(_objPrefs.getFarmID());
                    if(isEmpty)
                        startActivity(new Intent(getApplicationContext(), ConfigureTask.class));
                    else
                        startActivity(new Intent(getApplicationContext(), CareSchedule.class));
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                }
                else
                {
                    GenericDialogHelper.oneButtonDialog(Settings.this, getResources().getString(R.string.validation), getResources().getString(R.string.error_no_tree));
                }
                break;
            case R.id.rlUsers:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), UserManagement.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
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
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlAccount:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), MyAccount.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            // This screen is already Settings, so the row only closes the drawer.
            case R.id.rlSettings:
                _rightMenu.closeMenu();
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
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlFeedback:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Feedback.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;
            case R.id.rlSignout:
                _rightMenu.closeMenu();
                // Sign out only closes the drawer and hands off to the logout dialog, and this
                // screen is not finished here.
                GenericDialogHelper.logoutDialog(Settings.this);
                break;
        }
    }
    /**
     * Asks the server for account settings and updates the toggles for the entry whose UserID
     * equals the stored user id. Only the language toggle gets a new checked state from the reply.
     * IsAlertEnable and IsPNEnable set whether the switches can be used, not whether they are on.
     */
    private void callGetSettings()
    {
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);
        WsInvokerSingleton.getInstance().getSettings(this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                try
                {
                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                    boolean responseStatus = result.getBoolean(RestKeys.FIELD_RES_STATUS);
                    if (responseStatus)
                    {
                        JSONArray arraySettings = result.getJSONArray("UserAccountSettings");
                        // Every entry is scanned, and the stored user id is parsed again for each
                        // one. A non-numeric id, or a missing or mistyped key, throws and lands in
                        // the catch, which hides the dialog and logs the error.
                        for(int i=0;i<arraySettings.length();i++)
                        {
                            JSONObject objIndex = arraySettings.getJSONObject(i);
                            int userID = objIndex.getInt("UserID");
                            if(userID==Integer.parseInt(_objPrefs.getUserID())) {
                                boolean IsAlertEnable = objIndex.getBoolean("IsAlertEnable");
                                if(IsAlertEnable)
                                    swCritical.setEnabled(true);
                                else
                                    swCritical.setEnabled(false);
                                boolean IsPNEnable = objIndex.getBoolean("IsPNEnable");
                                if(IsPNEnable)
                                    swPush.setEnabled(true);
                                else
                                    swPush.setEnabled(false);
                                String Locale = objIndex.getString("Locale");
                                // The Locale value is trimmed and compared to "EN", so " EN "
                                // checks the toggle, while "en" or any other value unchecks it.
                                // Either change fires the language listener.
                                if(Locale.trim().equals("EN")){
                                    swLanguage.setChecked(true);
                                }
                                else
                                {
                                    swLanguage.setChecked(false);
                                }
                            }
                        }
                    } else {
                        // When the status is false, the two alert switches fall back to the stored
                        // preferences, and the language toggle and field are set from the stored
                        // language-chosen flag.
                        if(_objPrefs.getCritical())
                            swCritical.setChecked(true);
                        else
                            swCritical.setChecked(false);
                        if(_objPrefs.getPush())
                            swPush.setChecked(true);
                        else
                            swPush.setChecked(false);
                        if(_objPrefs.getLangSelectedOnLoad()) {
                            swLanguage.setChecked(true);
                            language="AR";
                        }
                        else {
                            swLanguage.setChecked(false);
                            language="EN";
                        }
                    }
                }
                catch(Exception e)
                {
                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                    DiagnosticHelper.writeException(e);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                volleyError.printStackTrace();
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                GenericDialogHelper.oneButtonDialog(Settings.this, getResources().getString(R.string.validation), getResources().getString(R.string.no_network_msg));
            }
        });
    }
    /**
     * Sets the process default locale and updates this activity's resource configuration. Views
     * already on screen keep their text, and only strings loaded after this call use the new
     * language.
     */
    private void setLanguage(String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }
}
