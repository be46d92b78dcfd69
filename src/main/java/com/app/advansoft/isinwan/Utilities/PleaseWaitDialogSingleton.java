/*
 * Shows and hides one shared, non-cancelable loading dialog through an eagerly created singleton.
 * showPleaseWaitDialog replaces any dialog still showing with a new one bound to the given
 * context. hidePleaseWaitDialog dismisses the latest dialog. Exceptions are printed and swallowed
 * in both methods, so callers never receive them.
 */
package com.app.advansoft.isinwan.Utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.app.advansoft.isinwan.R;

public class PleaseWaitDialogSingleton {
    private static final PleaseWaitDialogSingleton _instance = new PleaseWaitDialogSingleton();
    /**
     * Holds the most recently created dialog, and with it a reference to its context, until the
     * next show replaces it.
     */
    private Dialog _dialogLoading = null;

    /**
     * Becomes true after the first successful show, and this class never sets it back to false.
     */
    private boolean _dialogLoadingShown;


    protected PleaseWaitDialogSingleton() {
        try {
            _dialogLoadingShown = false;
        } catch (Exception ctor) {
            ctor.printStackTrace();
        }
    }

    public static PleaseWaitDialogSingleton getInstance() {
        return _instance;
    }

    public void showPleaseWaitDialog(Context context) {
        try {
            // Dismissing first keeps at most one loading dialog visible. Otherwise the old dialog
            // would stay on screen with no remaining reference to dismiss it.
            if (_dialogLoading != null && _dialogLoading.isShowing()) {
                try {
                    _dialogLoading.dismiss();
                } catch (Exception dismissEx) {
                    dismissEx.printStackTrace();
                }
            }
            _dialogLoading = new Dialog(context);
            _dialogLoading.requestWindowFeature(Window.FEATURE_NO_TITLE);
            Window window = _dialogLoading.getWindow();
            window.setBackgroundDrawable(null);
            // The transparent drawable replaces the null set just above, so only the views from
            // the layout are drawn.
            _dialogLoading.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            _dialogLoading.setContentView(R.layout.dialogue_loading);
            // Back presses and outside touches cannot close it; only hidePleaseWaitDialog removes
            // it.
            _dialogLoading.setCancelable(false);
            _dialogLoading.show();
            _dialogLoadingShown = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hidePleaseWaitDialog() {
        try {
            // If no show has succeeded yet, the flag is false and nothing happens. This also
            // avoids calling dismiss on a null dialog.
            if (_dialogLoadingShown) {
                _dialogLoading.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
