/*
 * Handles Firebase instance-ID token refreshes: the new token is saved in ISinwanPrefs, a note is
 * written through DiagnosticHelper, and the token is sent to the server with the device ID and app
 * language through WsInvokerSingleton. onTokenRefresh must create objPrefs before
 * sendRegistrationToServer reads it.
 */
package com.app.advansoft.isinwan.FCM_Services;

import android.util.Log;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.WSClient.WsInvokerSingleton;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private ISinwanPrefs objPrefs;

    @Override
    public void onTokenRefresh() {

        objPrefs = new ISinwanPrefs(this);

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        objPrefs.setFCMToken(refreshedToken);

        DiagnosticHelper.writeLine("New FCM token saved");

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {

        String applanguage;

        // The server receives "EN" when English is selected, otherwise "AR".
        if (objPrefs.getIsEnglishSelected())
            applanguage = "EN";
        else
            applanguage = "AR";

        String deviceID = objPrefs.getDeviceID();

        // An empty stored device ID is sent as "0".
        if (deviceID.equals(""))
            deviceID = "0";

        // The server's reply is only logged and a failure only recorded; nothing retries the
        // update.
        WsInvokerSingleton.getInstance().updateDeviceToken(this, deviceID,
                applanguage, refreshedToken, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("UPDATE TOKEN", result.toString());
            }

            @Override
            public void onError(VolleyError volleyError) {
                DiagnosticHelper.writeException(volleyError);
            }
        });
    }
}
