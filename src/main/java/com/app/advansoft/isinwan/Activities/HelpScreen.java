/*
 * Shows a list of help topics fetched from a web service, in English or Arabic depending on the
 * saved preference, inside a side-drawer layout that offers navigation to the app's other screens.
 * onCreate sets the language, attaches the drawer, sends analytics hits, and wires the toolbar
 * icons and every drawer row to this activity's onClick, then calls callGelHelp as its last step.
 * The success callback of that request fills lsHelp with entries not marked deleted and hands them
 * to HelpAdapter, whose rows open HelpDescription with the localized title and text. Leaving by a
 * row, a drawer entry or back starts another activity and finishes this one, except the help and
 * sign-out rows.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.Help;
import com.app.advansoft.isinwan.Models.Trees;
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

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelpScreen extends AppCompatActivity implements View.OnClickListener {
    /**
     * Drawer that owns both the help layout and the side menu; views of the side menu are looked
     * up through it, and setContentView is never called directly on the activity.
     */
    private MenuDrawer _rightMenu;
    private Toolbar _toolBar;
    private ISinwanPrefs _objPrefs;
    /**
     * Filled only by the success callback of callGelHelp and given to HelpAdapter by reference, so
     * the adapter reads the same list object.
     */
    private List<Help> lsHelp;
    private ListView lvHelp;
    private HelpAdapter helpAdapter;
    private DatabaseHelper _dHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _objPrefs = ISinwanPrefs.getInstance(this);
        _dHelper = new DatabaseHelper(this);

        // The language is applied before any layout is attached or any string resource is read
        // further down, so all of those lookups happen after the change.
        if(_objPrefs.getIsEnglishSelected())
            UtilHelper.setLanguage("en", this);
        else
            UtilHelper.setLanguage("ar", this);

        // When Arabic is selected the drawer slides in from the left, and for English from the
        // right. TOUCH_MODE_NONE disables dragging, so the drawer opens only through the ivBell
        // click handler set below.
        if(!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.help);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }else{
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.help);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        // Found through the activity even though the drawer set the content, because
        // setContentView on the drawer put the help layout into the window.
        lvHelp = (ListView)findViewById(R.id.lvHelp);
        lsHelp = new ArrayList<>();

        // Screen name is the localized help heading plus " - Android", and the user ID is attached
        // with the "&uid" field. The "UX" / "User Sign In" event is sent on every creation of this
        // screen.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.helpHeading)+" - Android");
        mTracker.set("&uid",_objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        _toolBar = (Toolbar)findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);

        // Clears the toolbar's default start and end insets so its custom child views reach the
        // edges.
        _toolBar.setContentInsetsAbsolute(0, 0);

        TextView tvCount = (TextView)_toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);

        // Only runs if the drawer layout contains tvCountNotifications. A count of 3, for example,
        // shows "3" and the notify variant of the menu icon, while a count of 0 leaves the text
        // unchanged and shows the plain icon.
        TextView tvCountNotifications = (TextView)_rightMenu.findViewById(R.id.tvCountNotifications);
        if(tvCountNotifications != null){
            ImageView ivMenu = (ImageView)_toolBar.findViewById(R.id.ivBell);

            if(_objPrefs.getNotificationsCount() > 0) {
                ivMenu.setBackgroundResource(R.drawable.menu_icon_notify);
                tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
            }else{
                ivMenu.setBackgroundResource(R.drawable.menu_icon);
            }
        }

        TextView tvHeading = (TextView)_toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.helpHeading));

        ImageView ivBack = (ImageView)_toolBar.findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        // The back chevron points left for English and right for Arabic, following the reading
        // direction chosen above.
        if(_objPrefs.getIsEnglishSelected()) {
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_left)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }else{
            ivBack.setImageDrawable(new PrintDrawable.Builder(this)
                    .iconTextRes(R.string.mdi_chevron_right)
                    .iconColorRes(R.color.txt_green)
                    .iconSizeRes(R.dimen.ab_icon_size_med)
                    .iconFont("fonts/materialdesignicons-webfont.ttf")
                    .build());
        }

        /**
        * Handling back click.
        */
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The same ivBell view that got its icon above; clicking it is the only way to open the
        // drawer, since touch opening is disabled.
        ImageView ivMenu = (ImageView)_toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        // The group ID is stored as a string and parsed here; a value that is not a number throws
        // NumberFormatException and stops onCreate. Group 3 later loses the users row, its tv7 and
        // tv8 labels, and the reports row.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

        // Every drawer row uses this activity as its listener, so all navigation goes through the
        // switch in onClick.
        RelativeLayout rlSignout =(RelativeLayout) _rightMenu.findViewById(R.id.rlSignout);
        rlSignout.setOnClickListener(this);

        RelativeLayout rlFarmsLand =(RelativeLayout) _rightMenu.findViewById(R.id.rlFarmsLand);
        rlFarmsLand.setOnClickListener(this);

        RelativeLayout rlNakhlaTree =(RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTree);
        rlNakhlaTree.setOnClickListener(this);

        RelativeLayout rlCare =(RelativeLayout) _rightMenu.findViewById(R.id.rlCare);
        rlCare.setOnClickListener(this);

        RelativeLayout rlHome =(RelativeLayout) _rightMenu.findViewById(R.id.rlHome);
        rlHome.setOnClickListener(this);

        RelativeLayout rlStats =(RelativeLayout) _rightMenu.findViewById(R.id.rlStats);
        rlStats.setOnClickListener(this);

        RelativeLayout rlAccount =(RelativeLayout) _rightMenu.findViewById(R.id.rlAccount);
        rlAccount.setOnClickListener(this);

        RelativeLayout rlUsers =(RelativeLayout) _rightMenu.findViewById(R.id.rlUsers);
        rlUsers.setOnClickListener(this);

        if(groupId == 3){
            rlUsers.setVisibility(View.GONE);

            TextView tv7 =(TextView) _rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);

            TextView tv8 =(TextView) _rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }

        RelativeLayout rlSettings =(RelativeLayout) _rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);

        RelativeLayout rlFeedback =(RelativeLayout) _rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);

        RelativeLayout rlNotifications =(RelativeLayout) _rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);

        RelativeLayout rlReports =(RelativeLayout) _rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);

        if(groupId == 3)
            rlReports.setVisibility(View.GONE);

        RelativeLayout rlAbout =(RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp =(RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes =(RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);

       // Called last so that lvHelp and the other views used by the callback already exist when
       // the response arrives.
       callGelHelp();
    }

    /**
     * Always starts Home and finishes instead of returning to the previous activity on the stack.
     * ivBack calls this method too, so both paths behave the same.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), Home.class));
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    /**
     * Shows the wait dialog and requests the help list. Each outcome (success, failure status,
     * parse exception, network error) hides the dialog again, and the three failure cases also
     * show a one-button dialog.
     */
    private void callGelHelp(){
        PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(HelpScreen.this);

        WsInvokerSingleton.getInstance().getHelp(HelpScreen.this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {

                Log.e("HELP", result.toString());
                try{
                    // The response status helper decides success. A false status shows the
                    // server's ResponseTitleEN and ResponseMessageEN fields.
                    boolean resStatus = UtilHelper.getResponseStatus(result);

                    if(resStatus == true){
                        JSONArray helpArray = result.getJSONArray("Help");

                        for(int i=0; i<helpArray.length(); i++)
                        {
                            /**
                             * Create separate JSON object form the array.
                             */
                            JSONObject obj = helpArray.getJSONObject(i);
                            // Entries flagged IsDeleted are skipped. A missing key or wrong type
                            // throws JSONException, which the catch below reports as a server
                            // error; entries added before the throw stay in lsHelp, but no adapter
                            // is set.
                            boolean isDeleted = obj.getBoolean("IsDeleted");

                            if(isDeleted == false){
                                Help objHelp = new Help();

                                objHelp.BannerImage = obj.getString("BannerImage");
                                objHelp.HelpDescriptionAR = obj.getString("HelpDescriptionAR");
                                objHelp.HelpDescriptionEN = obj.getString("HelpDescriptionEN");
                                objHelp.HelpID = obj.getInt("HelpID");
                                objHelp.HelpTitleAR = obj.getString("HelpTitleAR");
                                objHelp.HelpTitleEN = obj.getString("HelpTitleEN");
                                objHelp.IsDeleted = obj.getBoolean("IsDeleted");
                                objHelp.LinkURL = obj.getString("LinkURL");

                                lsHelp.add(objHelp);
                            }
                        }

                        // The adapter is created only when at least one entry remains. An empty
                        // list leaves the ListView with no adapter and no message, and just closes
                        // the dialog.
                        if (lsHelp.size() > 0) {
                            helpAdapter = new HelpAdapter(HelpScreen.this,  R.layout.row_help, lsHelp);
                            lvHelp.setAdapter(helpAdapter);
                            helpAdapter.notifyDataSetChanged();
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        } else {
                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        }

                    }else{
                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                        GenericDialogHelper.oneButtonDialog(HelpScreen.this, result.getString("ResponseTitleEN"), result.getString("ResponseMessageEN"));
                    }
                }catch (Exception e1){
                    // Any exception during parsing is logged through DiagnosticHelper, and the
                    // user sees the generic validation / server error dialog.
                    DiagnosticHelper.writeException(e1);
                    GenericDialogHelper.oneButtonDialog(HelpScreen.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                // Network failures show the same generic server error dialog as parse failures.
                volleyError.printStackTrace();
                GenericDialogHelper.oneButtonDialog(HelpScreen.this, getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
            }
        });
    }

    /**
     * Declared as an inner (non-static) class so it can read _objPrefs and call startActivity and
     * finish on the enclosing activity. Its own lsHelp shadows the outer field but points to the
     * same list passed into the constructor.
     */
    public class HelpAdapter extends ArrayAdapter<Help> {
        private LayoutInflater inflater;
        private List<Help> lsHelp;
        private Activity context;

        public HelpAdapter(Activity context, int resourceId, List<Help> lsHelp) {
            super(context, resourceId, lsHelp);
            this.context = context;
            this.lsHelp = lsHelp;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            HelpAdapter.ViewHolder holder;

            // View-holder pattern: row_help is inflated only when no recycled view is supplied,
            // and the holder is kept in the view's tag so later binds skip findViewById.
            if (view == null) {
                holder = new HelpAdapter.ViewHolder();

                view = inflater.inflate(R.layout.row_help, null);
                holder.tvHelpName = (TextView) view.findViewById(R.id.tvHelpName);
                view.setTag(holder);

            } else {
                holder = (HelpAdapter.ViewHolder) view.getTag();
            }

            // Striped rows: positions 0, 2 and 4 get list_gray, and 1 and 3 get white. The color
            // is set on every bind because a recycled view still has the background of its
            // previous position.
            if (position % 2 == 0)
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.list_gray));
            else
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

            if(_objPrefs.getIsEnglishSelected()){
                holder.tvHelpName.setText(lsHelp.get(position).HelpTitleEN);
            }else{
                holder.tvHelpName.setText(lsHelp.get(position).HelpTitleAR);
            }

            // A new listener is attached on each bind, capturing the final position, so a recycled
            // row opens the entry it currently shows rather than the one it was first inflated
            // for.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /**
                     * Calling a new activity.
                     */
                    String title, desc;

                    if (_objPrefs.getIsEnglishSelected()) {
                        title = lsHelp.get(position).HelpTitleEN;
                        desc = lsHelp.get(position).HelpDescriptionEN;
                    } else {
                        title = lsHelp.get(position).HelpTitleAR;
                        desc = lsHelp.get(position).HelpDescriptionAR;
                    }

                    // Passes the localized title and description, the banner image, and
                    // CallingClass "HelpScreen" to HelpDescription; LinkURL and HelpID are not
                    // passed. finish() removes this screen from the stack.
                    startActivity(new Intent(getApplicationContext(), HelpDescription.class)
                            .putExtra("HelpTitle", title)
                            .putExtra("BannerImage", lsHelp.get(position).BannerImage)
                            .putExtra("CallingClass", "HelpScreen")
                            .putExtra("HelpDesc", desc));

                    finish();
                }
            });


            return view;
        }

        /**
         * Holds the single title view of a row so it can be reused across binds.
         */
        private class ViewHolder {
            public TextView tvHelpName;
        }
    }

    /**
     * Routes clicks on drawer rows. Every case closes the drawer first. Most cases start their
     * target screen with the enter/exit animation and finish; NakhlaTypes and Reports use the
     * slide animation instead. Help only closes the drawer because it is the current screen, and
     * sign-out shows the logout dialog without finishing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), NakhlaType.class));
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlCare:
                _rightMenu.closeMenu();
                // Reads the trees of the current farm from the local database. If there are none,
                // an error_no_tree dialog appears and the activity stays. Otherwise, if
                // checkTreeTaskSize returns true the user goes to ConfigureTask, and if false to
                // CareSchedule.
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

            case R.id.rlSettings:
                _rightMenu.closeMenu();
                startActivity(new Intent(getApplicationContext(), Settings.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            case R.id.rlHelp:
                _rightMenu.closeMenu();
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
                GenericDialogHelper.logoutDialog(this);
                break;
        }
    }
}
