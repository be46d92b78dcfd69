/*
 * Screen where a signed-in user types free-text feedback and sends it to the server, with a side
 * drawer for jumping to the app's other screens. onCreate reads the language and user group from
 * preferences, attaches the drawer on the side that matches the language, sets up the toolbar,
 * reports a screen view to analytics, and routes the submit, cancel and drawer rows to onClick.
 * onClick either sends the feedback through WsInvokerSingleton, keeping the please-wait dialog up
 * until the callback fires, or starts another activity and finishes this one. A successful send
 * shows this class's own dialog, whose dismiss button leaves for Home through onBackPressed.
 */
package com.app.advansoft.isinwan.Activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one switch in onClick handles both form buttons and every
 * drawer row by view id.
 */
public class Feedback extends AppCompatActivity implements View.OnClickListener {

    //DB Classes
    private DatabaseHelper _dHelper;
    //Toolbar
    private Toolbar _toolBar;
    /**
     * Both buttons are looked up in the feedback layout and null-checked before wiring, so a
     * layout without one of them still loads.
     */
    private Button btCancel, btSubmit;

    /**
     * Nothing in this class reassigns this, so each submission sends the string "0" as the subject
     * id.
     */
    private int iFeedbackSubjectId = 0;
    /**
     * Source of the feedback text, which is read and trimmed only when submit is pressed.
     */
    private EditText etFeedback;

    //Preference Class
    private ISinwanPrefs _objPrefs;

    //Menu
    private MenuDrawer _rightMenu;

    /**
     * Builds the whole screen in one pass; the drawer must exist before any lookup below, because
     * toolbar and form views are found inside the content the drawer sets.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences and the database helper come first because the language, user ID, group ID,
        // farm ID and notification count are all read from them later.
        _objPrefs = ISinwanPrefs.getInstance(this);
        _dHelper = new DatabaseHelper(this);
        //Set language before setting the content view.
        if (_objPrefs.getIsEnglishSelected()) {
            UtilHelper.setLanguage("en", this);
        } else {
            UtilHelper.setLanguage("ar", this);
        }

        // The two branches differ only in drawer position: LEFT for Arabic, RIGHT for English.
        // Both use the same layouts and TOUCH_MODE_NONE, so swiping never opens the drawer and
        // only the ivBell tap at openMenu does.
        if (!_objPrefs.getIsEnglishSelected()) {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.LEFT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.feedback);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        } else {
            _rightMenu = MenuDrawer.attach(this, MenuDrawer.Type.OVERLAY, Position.RIGHT, MenuDrawer.MENU_DRAG_WINDOW);
            _rightMenu.setContentView(R.layout.feedback);
            _rightMenu.setMenuView(R.layout.side_drawer);
            _rightMenu.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        }

        //Google Analytics implementation
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        // The screen name is the localized feedback string plus " - Android", and "&uid" attaches
        // the stored user ID to the hits sent after it, including the UX sign-in event sent each
        // time this screen is created.
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName(getResources().getString(R.string.feedback) + " - Android");
        mTracker.set("&uid", _objPrefs.getUserID());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        //Google Analytics User Id Specification
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("User Sign In")
                .build());

        // Content insets are zeroed so the custom toolbar views start at the very edges instead of
        // after the default inset.
        _toolBar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(_toolBar);
        _toolBar.setContentInsetsAbsolute(0, 0);
        // The count badge is hidden on this screen; the notifications count lives in the drawer
        // layout and is null-checked, so a drawer without that view skips the update.
        TextView tvCount = (TextView) _toolBar.findViewById(R.id.tvCount);
        tvCount.setVisibility(View.GONE);
        TextView tvCountNotifications = (TextView) _rightMenu.findViewById(R.id.tvCountNotifications);
        if (tvCountNotifications != null) {
            tvCountNotifications.setText(String.valueOf(_objPrefs.getNotificationsCount()));
        }

        // Done button and farm name are not used here, so only the heading, back and menu icons
        // remain visible.
        TextView tvDone = (TextView) _toolBar.findViewById(R.id.tvDone);
        tvDone.setVisibility(View.GONE);
        TextView tvHeading= (TextView) _toolBar.findViewById(R.id.tvHeading);
        tvHeading.setText(getResources().getString(R.string.feedback));
        TextView _tvFarmName = (TextView) _toolBar.findViewById(R.id.tvFarmName);
        _tvFarmName.setVisibility(View.GONE);
        // The chevron points left in English and right in Arabic so the back icon follows the
        // reading direction chosen by the language setting.
        final ImageView ivBack = (ImageView) _toolBar.findViewById(R.id.ivBack);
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

        // Back goes through onBackPressed, which opens Home rather than returning to whichever
        // screen came before.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Despite the bell id, this icon opens the side drawer.
        ImageView ivMenu = (ImageView) _toolBar.findViewById(R.id.ivBell);
        ivMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _rightMenu.openMenu();
            }
        });

        etFeedback = (EditText) findViewById(R.id.etFeedback);
        btSubmit = (Button) findViewById(R.id.btSubmit);
        if (btSubmit != null) {
            btSubmit.setOnClickListener(this);
        }
        btCancel = (Button) findViewById(R.id.btCancel);
        if (btCancel != null) {
            btCancel.setOnClickListener(this);
        }

        // The group ID is stored as a string; Integer.parseInt throws NumberFormatException if it
        // is not numeric, which would stop onCreate before any drawer row is wired.
        int groupId = Integer.parseInt(_objPrefs.getUserGroupID());

        // Every drawer row sends clicks to this activity's onClick; these lookups are not
        // null-checked, so side_drawer has to contain each id or a NullPointerException is thrown
        // here.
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

        // For group ID 3 the Users row and the tv7 and tv8 labels are hidden, so that user cannot
        // reach UserManagement from this drawer.
        if (groupId == 3) {
            rlUsers.setVisibility(View.GONE);
            TextView tv7 = (TextView) _rightMenu.findViewById(R.id.tv7);
            tv7.setVisibility(View.GONE);
            TextView tv8 = (TextView) _rightMenu.findViewById(R.id.tv8);
            tv8.setVisibility(View.GONE);
        }

        RelativeLayout rlSettings = (RelativeLayout) _rightMenu.findViewById(R.id.rlSettings);
        rlSettings.setOnClickListener(this);

        RelativeLayout rlFeedback = (RelativeLayout) _rightMenu.findViewById(R.id.rlFeedback);
        rlFeedback.setOnClickListener(this);

        RelativeLayout rlNotifications = (RelativeLayout) _rightMenu.findViewById(R.id.rlNotifications);
        rlNotifications.setOnClickListener(this);

        RelativeLayout rlReports = (RelativeLayout) _rightMenu.findViewById(R.id.rlReports);
        rlReports.setOnClickListener(this);

        if (groupId == 3) {
            rlReports.setVisibility(View.GONE);
        }

        RelativeLayout rlAbout = (RelativeLayout) _rightMenu.findViewById(R.id.rlAbout);
        rlAbout.setOnClickListener(this);

        RelativeLayout rlHelp = (RelativeLayout) _rightMenu.findViewById(R.id.rlHelp);
        rlHelp.setOnClickListener(this);

        RelativeLayout rlNakhlaTypes = (RelativeLayout) _rightMenu.findViewById(R.id.rlNakhlaTypes);
        rlNakhlaTypes.setOnClickListener(this);
    }

    /**
     * Always opens Home and finishes, so this screen leaves nothing on the back stack; the back
     * icon, cancel button and the success dialog's dismiss button all end up here.
     */
    @Override
    public void onBackPressed() {
        Intent _intent = new Intent(getApplicationContext(), Home.class);
        startActivity(_intent);
        overridePendingTransition(R.anim.enter, R.anim.exit);
        finish();
    }

    /**
     * The view id picks the branch: submit sends feedback, cancel goes Home, and each drawer row
     * closes the drawer and usually replaces this screen with another.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btSubmit:

                // Declared in the first case but visible to the later cases because a switch body
                // is one block; the notifications case uses its own local instead.
                Intent _intent;
                // Trimming makes whitespace-only input empty, so "   " becomes "" and shows the
                // validation dialog instead of calling the server.
                String feedbackDetails = etFeedback.getText().toString().trim();

                if (!feedbackDetails.equals("")) {
                    //Show Please Wait dialog
                    PleaseWaitDialogSingleton.getInstance().showPleaseWaitDialog(this);

                    // The subject id is sent as a string alongside the trimmed text, and the reply
                    // comes back through the VolleyCallBack passed in.
                    WsInvokerSingleton.getInstance().feedBack(Feedback.this,
                            String.valueOf(iFeedbackSubjectId),
                            feedbackDetails,
                            new VolleyCallBack() {
                                @Override
                                public void onSuccess(JSONObject result) {
                                    //Dismiss Please Wait dialog
                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                                    try {
                                        // UtilHelper decides whether the JSON reply counts as
                                        // success; in both branches the title and message keys are
                                        // chosen by the current language.
                                        boolean resStatus = UtilHelper.getResponseStatus(result);
                                        if (resStatus) {
                                            if (_objPrefs.getIsEnglishSelected()) {
                                                // Only the success path uses this class's
                                                // oneButtonDialog, whose dismiss button also leaves
                                                // the screen; the failure path uses
                                                // GenericDialogHelper's dialog instead.
                                                oneButtonDialog(Feedback.this, result.getString(RestKeys.RES_TITLE_EN),
                                                        result.getString(RestKeys.RES_MSG_EN));
                                            } else {
                                                oneButtonDialog(Feedback.this, result.getString(RestKeys.RES_TITLE_AR),
                                                        result.getString(RestKeys.RES_MSG_AR));
                                            }
                                        } else {
                                            //Hide Please Wait dialog
                                            PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                                            // The server's own localized title and message are
                                            // shown, so the wording of a rejection comes from the
                                            // response rather than from app strings.
                                            if (_objPrefs.getIsEnglishSelected()) {
                                                GenericDialogHelper.oneButtonDialog(Feedback.this, result.getString(RestKeys.RES_TITLE_EN),
                                                        result.getString(RestKeys.RES_MSG_EN));
                                            } else {
                                                GenericDialogHelper.oneButtonDialog(Feedback.this, result.getString(RestKeys.RES_TITLE_AR),
                                                        result.getString(RestKeys.RES_MSG_AR));
                                            }
                                        }
                                    } catch (Exception e) {
                                        //Hide Progress dialog if showing
                                        PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                                        // Reached when a key is missing from the reply or any
                                        // other step throws; the dialog is hidden and the trace is
                                        // printed, but no message is shown to the user.
                                        e.printStackTrace();
                                    }
                                }

                                // Network or server failures carry no usable JSON, so a fixed
                                // validation title and server_error message from resources are
                                // shown instead.
                                @Override
                                public void onError(VolleyError volleyError) {
                                    //Hide Please Wait dialog
                                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();
                                    // The error is printed before the dialog is shown.
                                    volleyError.printStackTrace();
                                    GenericDialogHelper.oneButtonDialog(Feedback.this,
                                            getResources().getString(R.string.validation), getResources().getString(R.string.server_error));
                                }
                            });
                } else {
                    //Hide Progress dialog if showing
                    PleaseWaitDialogSingleton.getInstance().hidePleaseWaitDialog();

                    // Empty input path: no request is made and the feedback_msg validation text is
                    // shown.
                    GenericDialogHelper.oneButtonDialog(Feedback.this,
                            getResources().getString(R.string.validation),
                            getResources().getString(R.string.feedback_msg));
                }
                break;

            // Cancel discards the typed text and goes Home through onBackPressed.
            case R.id.btCancel:
                onBackPressed();
                break;

            //Side Navigation Menu Components from here

            case R.id.rlNotifications:
                // Each navigation row follows the same order: close the drawer, start the target
                // screen, apply the transition, then finish this activity, so screens replace one
                // another instead of stacking.
                _rightMenu.closeMenu();
                Intent intent = new Intent(getApplicationContext(), MyNotifications.class);
                startActivity(intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            case R.id.rlHome:
                _rightMenu.closeMenu();
                // The shared _intent variable is reused by every remaining navigation case.
                _intent = new Intent(getApplicationContext(), Home.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            case R.id.rlFarmsLand:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), FarmsLand.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            case R.id.rlNakhlaTree:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), NakhlaList.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            case R.id.rlNakhlaTypes:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), NakhlaType.class);
                startActivity(_intent);
                // Nakhla types, reports and help use slide_in and slide_out; the other rows use
                // enter and exit.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlCare:
                _rightMenu.closeMenu();
                // Care needs trees in the stored farm; with an empty list the error_no_tree dialog
                // is shown and the user stays here.
                List<Trees> lsTreesInFarm = _dHelper.getAllTreesByFarmID(_objPrefs.getFarmID());
                if (lsTreesInFarm.size() > 0) {
                    // When checkTreeTaskSize returns true the user goes to ConfigureTask,
                    // otherwise to CareSchedule; both then take the usual transition and finish.
                    boolean isEmpty = _dHelper.checkTreeTaskSize(_objPrefs.getFarmID());

                    if (isEmpty) {
                        _intent = new Intent(getApplicationContext(), ConfigureTask.class);
                    } else {
                        _intent = new Intent(getApplicationContext(), CareSchedule.class);
                    }
                    startActivity(_intent);
                    overridePendingTransition(R.anim.enter, R.anim.exit);
                    finish();
                } else {
                    // This case does not finish the activity, so the drawer is closed and the
                    // feedback form stays as it was.
                    GenericDialogHelper.oneButtonDialog(Feedback.this,
                            getResources().getString(R.string.validation), getResources().getString(R.string.error_no_tree));
                }
                break;

            // This row is hidden for group ID 3, so only other groups can trigger this case.
            case R.id.rlUsers:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), UserManagement.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            // Hidden for group ID 3 as well, like the Users row.
            case R.id.rlReports:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), Reports.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlStats:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), FarmStats.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            case R.id.rlAccount:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), MyAccount.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            case R.id.rlSettings:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), Settings.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            case R.id.rlHelp:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), HelpScreen.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;

            case R.id.rlAbout:
                _rightMenu.closeMenu();
                _intent = new Intent(getApplicationContext(), AboutUsContactUs.class);
                startActivity(_intent);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                finish();
                break;

            // The user is already on this screen, so the row only closes the drawer.
            case R.id.rlFeedback:
                _rightMenu.closeMenu();
                break;

            // Sign-out is delegated to GenericDialogHelper.logoutDialog; this screen is not
            // finished here.
            case R.id.rlSignout:
                _rightMenu.closeMenu();
                GenericDialogHelper.logoutDialog(Feedback.this);
                break;

            // Any id not listed above is ignored.
            default:
                break;
        }
    }

    /**
     * Builds the success dialog from dialog_del_confirm with the Yes row hidden, so the single No
     * button, relabeled "dismiss", is the only action. DiagnosticHelper entry and exit calls
     * bracket the whole method; any exception while building is passed to writeException and no
     * dialog appears.
     */
    public void oneButtonDialog(Context context, String title, String message) {
        DiagnosticHelper.writeMemberEntry();
        try {
            final Dialog oneButtonDialog = new Dialog(context);
            oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            oneButtonDialog.setContentView(R.layout.dialog_del_confirm);
            final TextView tvtitle = (TextView) oneButtonDialog.findViewById(R.id.tvtitle);
            tvtitle.setText(title);
            final TextView tvMsg = (TextView) oneButtonDialog.findViewById(R.id.tvMsg);
            tvMsg.setText(message);
            RelativeLayout rlYes = (RelativeLayout) oneButtonDialog.findViewById(R.id.rlYes);
            // Hiding the Yes row turns the two-button confirm layout into a one-button message.
            rlYes.setVisibility(View.GONE);
            //Dismiss Button: closes the dialog and leaves the screen
            final Button btNo = (Button) oneButtonDialog.findViewById(R.id.btNo);
            btNo.setText(context.getResources().getString(R.string.dismiss));
            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before onBackPressed finishes the activity, so it is
                    // not left attached to a finished window.
                    oneButtonDialog.dismiss();
                    onBackPressed();
                }
            });
            // The animation style is set on the window attributes before show so it applies when
            // the dialog opens.
            oneButtonDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            oneButtonDialog.show();
        } catch (Exception e) {
            // Errors are written to the diagnostics log instead of being thrown, so a failed
            // dialog build leaves the user on the feedback screen.
            DiagnosticHelper.writeException(e);
        }
        DiagnosticHelper.writeMemberExit();
    }
}
