/*
 * Converts colour records (an id, Arabic and English names and a deleted flag) from a web-service
 * JSON array into objects handed one by one to DatabaseHelper. It also builds one object from a
 * single SQLite cursor row. Missing values keep Java defaults.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class Color {
    public int ColorID;
    public String ColorNameAR;
    public String ColorNameEN;
    public boolean IsDeleted;


    /**
     * Rethrows any parse error, so an absent FIELD_COLOR key or a bad entry reaches the caller; on
     * success it returns the last colour in the array, or null if the array is empty.
     */
    public static Color parseFromWs(Context context, JSONObject jsonResponse) throws Exception {
        Color item = null;
        if (jsonResponse != null) {
            try {
                JSONArray arrayColor = jsonResponse.getJSONArray(RestKeys.FIELD_COLOR);
                DatabaseHelper dh = new DatabaseHelper(context);
                if (arrayColor.length() > 0) {
                    for (int i = 0; i < arrayColor.length(); i++) {
                        item = new Color();
                        JSONObject obj = arrayColor.getJSONObject(i);
                        if (!obj.isNull(RestKeys.COLOR_ID))
                            item.ColorID = obj.getInt(RestKeys.COLOR_ID);

                        if (!obj.isNull(RestKeys.COLOR_NAME_AR))
                            item.ColorNameAR = obj.getString(RestKeys.COLOR_NAME_AR);

                        if (!obj.isNull(RestKeys.COLOR_NAME_EN))
                            item.ColorNameEN = obj.getString(RestKeys.COLOR_NAME_EN);

                        // A missing flag leaves IsDeleted false, so the item passed to the helper
                        // carries false.
                        if (!obj.isNull(RestKeys.FIELD_IS_DELETED))
                            item.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);


                        dh.createUpdateColor(item);
                    }

                }
            } catch (Exception e) {
                throw e;
            }
        }
        return item;
    }

    /**
     * Reads the current cursor row only; a null cursor yields null, and an exception leaves set
     * only the fields read before it.
     */
    public static Color parseFromSqlite(Cursor cursor) {
        Color item  = null;
        if (cursor != null) {
            try {
                item  = new Color();
                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.COLOR_ID)))
                    item.ColorID = cursor.getInt(cursor.getColumnIndex(RestKeys.COLOR_ID));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.COLOR_NAME_AR)))
                    item.ColorNameAR = cursor.getString(cursor.getColumnIndex(RestKeys.COLOR_NAME_AR));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.COLOR_NAME_EN)))
                    item.ColorNameEN = cursor.getString(cursor.getColumnIndex(RestKeys.COLOR_NAME_EN));

                // The integer column maps to a boolean: 0 is false, and any other value, such as
                // 1, is true.
                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)))
                    item.IsDeleted =  (cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0);


            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return item;
    }
}
