/*
 * Shows three variants of one custom dialog layout: a single dismiss button, a dismiss that also
 * finishes a given activity, and a logout confirmation with yes and no buttons. Each method builds
 * a title-less dialog from dialog_del_confirm, fills its title and message, wires the button
 * listeners, applies DialogAnimation and shows it. DiagnosticHelper entry and exit logging wraps
 * each method. An exception while building or showing is logged, not thrown, so callers get no
 * signal that the dialog failed to appear.
 */
package com.app.advansoft.isinwan.Utilities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.advansoft.isinwan.Activities.MainMenu;
import com.app.advansoft.isinwan.R;

public class GenericDialogHelper {

    // Utility function for creating one button dialoge
    public static void oneButtonDialog(Context context, String title, String message) {
        DiagnosticHelper.writeMemberEntry();
        try {
            // The dialog is final so the anonymous click listener can dismiss this same instance.
            final Dialog oneButtonDialog = new Dialog(context);
            // requestWindowFeature must be called before setContentView; calling it after content
            // is set throws AndroidRuntimeException.
            oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The shared layout holds both yes and no controls, so the one-button dialogs hide the
            // yes container and reuse the no button as dismiss.
            oneButtonDialog.setContentView(R.layout.dialog_del_confirm);
            TextView tvtitle = (TextView) oneButtonDialog.findViewById(R.id.tvtitle);
            tvtitle.setText(title);
            TextView tvMsg = (TextView) oneButtonDialog.findViewById(R.id.tvMsg);
            tvMsg.setText(message);
            RelativeLayout rlYes = (RelativeLayout) oneButtonDialog.findViewById(R.id.rlYes);
            // GONE removes the container from layout entirely, so it takes no space and only the
            // no button remains.
            rlYes.setVisibility(View.GONE);
            Button btNo = (Button) oneButtonDialog.findViewById(R.id.btNo);
            btNo.setText(context.getResources().getString(R.string.dismiss));
            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oneButtonDialog.dismiss();

                }
            });
            // The animation style is set on the window attributes before show(), so the window
            // appears with it.
            oneButtonDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            oneButtonDialog.show();
        } catch (Exception ex) {
            // A missing view id makes findViewById return null and the next call throw. That lands
            // here, so the dialog is not shown but exit is still logged.
            DiagnosticHelper.writeException(ex);
        }
        DiagnosticHelper.writeMemberExit();

    }

    /**
     * Works like oneButtonDialog, but dismissing also finishes the passed activity. The context
     * that builds the dialog and the activity that is closed are separate parameters.
     */
    public static void dialogFinishActivity(Context context, String title, String message, final Activity activity) {
        DiagnosticHelper.writeMemberEntry();
        try {
            final Dialog oneButtonDialog = new Dialog(context);
            oneButtonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            oneButtonDialog.setContentView(R.layout.dialog_del_confirm);
            TextView tvtitle = (TextView) oneButtonDialog.findViewById(R.id.tvtitle);
            tvtitle.setText(title);
            TextView tvMsg = (TextView) oneButtonDialog.findViewById(R.id.tvMsg);
            tvMsg.setText(message);
            RelativeLayout rlYes = (RelativeLayout) oneButtonDialog.findViewById(R.id.rlYes);
            rlYes.setVisibility(View.GONE);
            Button btNo = (Button) oneButtonDialog.findViewById(R.id.btNo);
            btNo.setText(context.getResources().getString(R.string.dismiss));
            btNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    oneButtonDialog.dismiss();
                    // The dialog is dismissed before its activity finishes, so the window is not
                    // left attached to a finishing activity.
                    activity.finish();

                }
            });
            oneButtonDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            oneButtonDialog.show();
        } catch (Exception ex) {
            DiagnosticHelper.writeException(ex);
        }
        DiagnosticHelper.writeMemberExit();

    }

    public static void logoutDialog(final Activity activity) {
        DiagnosticHelper.writeMemberEntry();
        try {
            // The activity serves as the dialog context and as the source of the logout title and
            // message strings.
            final Dialog logoutDialog = new Dialog(activity);
            logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            logoutDialog.setContentView(R.layout.dialog_del_confirm);
            TextView tvtitle = (TextView) logoutDialog.findViewById(R.id.tvtitle);
            tvtitle.setText(activity.getResources().getString(R.string.logout));
            TextView tvMsg = (TextView) logoutDialog.findViewById(R.id.tvMsg);
            tvMsg.setText(activity.getResources().getString(R.string.logoutMsg));
            // Unlike the other two methods, this one looks up the yes button itself, not its
            // container, and leaves it visible. rlYes and rlNo here hold Buttons.
            Button rlYes = (Button) logoutDialog.findViewById(R.id.btYes);
            Button rlNo = (Button) logoutDialog.findViewById(R.id.btNo);
            rlNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutDialog.dismiss();

                }
            });
            rlYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    logoutDialog.dismiss();
                    // Only the remember-me flag is changed here; this method clears no other
                    // stored preference.
                    ISinwanPrefs iSinwanPrefs = new ISinwanPrefs(activity);
                    iSinwanPrefs.setRemMe(false);
                    Intent intent = new Intent(activity, MainMenu.class);
                    activity.startActivity(intent);
                    // Finishing right after starting MainMenu removes the current activity from
                    // the back stack, so pressing back from MainMenu does not return to it.
                    activity.finish();
                }
            });
            logoutDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            logoutDialog.show();
        } catch (Exception ex) {
            DiagnosticHelper.writeException(ex);
        }
        // The catch does not rethrow, so exit logging runs even when the dialog could not be
        // built.
        DiagnosticHelper.writeMemberExit();

    }
}
