/*
 * Parses the user-farm links in a web-service response and saves each FarmID and UserID pair
 * locally through DatabaseHelper.createUpdateUserFarms, returning the last pair built.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserFarms {
    public int FarmID;
    public int UserID;

    /**
     * Returns null for a null response, after writing a diagnostic line, and also for an empty
     * array. Errors are printed rather than thrown, so a failure partway through returns the last
     * pair built and keeps earlier saves.
     */
    public static UserFarms parseFromWs(Context context, JSONObject jsonResponse)
    {
        UserFarms userFarms = null;
        try
        {
            if(jsonResponse != null) {
                JSONArray arrayUserFarms = jsonResponse.getJSONArray(RestKeys.FIELD_USER_FARMS);
                DatabaseHelper dh = new DatabaseHelper(context);
                JSONObject obj = null;
                for (int i = 0; i < arrayUserFarms.length(); i++) {
                    userFarms = new UserFarms();
                    obj = arrayUserFarms.getJSONObject(i);
                    // A null or missing key leaves the id at 0.
                    if (!obj.isNull(RestKeys.FARM_ID))
                        userFarms.FarmID = obj.getInt(RestKeys.FARM_ID);
                    if (!obj.isNull(RestKeys.PARAM_USER_ID))
                        userFarms.UserID = obj.getInt(RestKeys.PARAM_USER_ID);
                    dh.createUpdateUserFarms(userFarms);
                }
            } else DiagnosticHelper.writeLine("No Data for user farms");

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return userFarms;

    }
}
