/*
 * Parses the notifications array of a web-service JSON response into Notifications objects and
 * passes each to the database helper's createUpdateNotification before reading the next. Only the
 * last object is returned, or null for a null response or an empty array. Fields whose keys are
 * missing or null stay at their defaults.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class Notifications {
    public int FarmID;
    public boolean IsDeleted;
    public String PNMessageAR;
    public String PNMessageEN;
    public int PNMessageID;
    public int PNMessageRecipientID;
    /**
     * Kept as the text received; no date parsing happens here.
     */
    public String SentOn;

    public static Notifications parseFromWs(Context context, JSONObject jsonResponse) {
        Notifications notifications = null;
        try {
            if (jsonResponse != null) {
                JSONArray arrayNotifications = jsonResponse.getJSONArray(RestKeys.FIELD_NOTIFICATIONS);
                DatabaseHelper dh = new DatabaseHelper(context);

                for (int i = 0; i < arrayNotifications.length(); i++) {
                    notifications = new Notifications();
                    JSONObject obj = arrayNotifications.getJSONObject(i);
                    if (obj.isNull(RestKeys.FARM_ID) == false) notifications.FarmID = obj.getInt(RestKeys.FARM_ID);
                    if (obj.isNull(RestKeys.FIELD_IS_DELETED) == false) notifications.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);
                    if (obj.isNull(RestKeys.PN_MESSAGE_AR) == false) notifications.PNMessageAR = obj.getString(RestKeys.PN_MESSAGE_AR);
                    if (obj.isNull(RestKeys.PN_MESSAGE_EN) == false) notifications.PNMessageEN = obj.getString(RestKeys.PN_MESSAGE_EN);
                    if (obj.isNull(RestKeys.PN_MESSAGE_ID) == false) notifications.PNMessageID = obj.getInt(RestKeys.PN_MESSAGE_ID);
                    if (obj.isNull(RestKeys.PN_MESSAGE_RECIPIENT_ID) == false) notifications.PNMessageRecipientID = obj.getInt(RestKeys.PN_MESSAGE_RECIPIENT_ID);
                    if (obj.isNull(RestKeys.SENT_ON) == false) notifications.SentOn = obj.getString(RestKeys.SENT_ON);


                    dh.createUpdateNotification(notifications);
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed. The caller then gets the last object built, which
            // may be one left half-filled and never handed over, or null if the array key was
            // missing.
            e.printStackTrace();
        }
        return notifications;
    }

}
