/*
 * Reads three counts (farms, users, trees) either from a web-service JSON reply, storing the
 * result through DatabaseHelper, or back from a SQLite cursor row. The JSON path rethrows failures
 * to the caller, while the cursor path prints them and returns whatever was filled in. Both return
 * null when given null input.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONObject;

public class AppStats {
    public int FarmCount;
    public int UserCount;
    public int TreeCount;


    /**
     * Requires the reply to hold an object under FIELD_APP_STATS; if it is absent, getJSONObject
     * throws and the exception reaches the caller, so nothing is saved.
     */
    public static AppStats parseFromWs(Context context, JSONObject jsonResponse) throws Exception {
        AppStats item = null;
        if (jsonResponse != null) {
            try {
                JSONObject arrayAppStats = jsonResponse.getJSONObject(RestKeys.FIELD_APP_STATS);
                DatabaseHelper dh = new DatabaseHelper(context);
                item = new AppStats();

                    // isNull is true for a missing key as well as for a JSON null, so such counts
                    // stay 0.
                    if (!arrayAppStats.isNull(RestKeys.FARM_COUNT))
                        item.FarmCount = arrayAppStats.getInt(RestKeys.FARM_COUNT);

                    if (!arrayAppStats.isNull(RestKeys.TREE_COUNT))
                        item.TreeCount = arrayAppStats.getInt(RestKeys.TREE_COUNT);

                    if (!arrayAppStats.isNull(RestKeys.USER_COUNT))
                        item.UserCount = arrayAppStats.getInt(RestKeys.USER_COUNT);

                    dh.createUpdateAppStats(item);

            } catch (Exception e) {
                throw e;
            }
        }
        return item;
    }

    public static AppStats parseFromSqlite(Cursor cursor) {
        AppStats item  = null;
        if (cursor != null) {
            try {
                item  = new AppStats();
                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.FARM_COUNT)))
                    item.FarmCount = cursor.getInt(cursor.getColumnIndex(RestKeys.FARM_COUNT));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.TREE_COUNT)))
                    item.TreeCount = cursor.getInt(cursor.getColumnIndex(RestKeys.TREE_COUNT));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.USER_COUNT)))
                    item.UserCount = cursor.getInt(cursor.getColumnIndex(RestKeys.USER_COUNT));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return item;
    }
}
