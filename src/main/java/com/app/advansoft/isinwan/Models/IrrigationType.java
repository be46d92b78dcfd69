/*
 * Reads irrigation types from the irrigation-type array of a web-service JSON response, stores
 * them through the database helper, and rebuilds them from SQLite cursor rows. parseFromWs hands
 * each parsed item to createUpdateIrrigationType as it goes. It returns only the last item, or
 * null when the response is null or the array is empty, and it rethrows any exception to the
 * caller. parseFromSqlite reads the cursor's current row into a new object. Absent or null values
 * leave the fields at 0, false or null.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class IrrigationType {
    public int IrrigationTypeID;
    public String IrrigationTypeNameAR;
    public String IrrigationTypeNameEN;
    public boolean IsDeleted;

    public static IrrigationType parseFromWs(Context context, JSONObject jsonResponse) throws Exception {
        IrrigationType irrigationType=null;
        try {
            if (jsonResponse != null) {
                JSONArray arrayIrrigationType = jsonResponse.getJSONArray(RestKeys.FIELD_IRRIGATION_TYPE);
                DatabaseHelper dh = new DatabaseHelper(context);
                if (arrayIrrigationType.length() > 0)
                    for (int i = 0; i < arrayIrrigationType.length(); i++) {
                        irrigationType = new IrrigationType();
                        JSONObject obj = arrayIrrigationType.getJSONObject(i);
                        if (obj.isNull(RestKeys.IRRIGATION_TYPE_ID) == false)
                            irrigationType.IrrigationTypeID = obj.getInt(RestKeys.IRRIGATION_TYPE_ID);
                        if (obj.isNull(RestKeys.IRRIGATION_TYPE_NAME_AR) == false)
                            irrigationType.IrrigationTypeNameAR = obj.getString(RestKeys.IRRIGATION_TYPE_NAME_AR);
                        if (obj.isNull(RestKeys.IRRIGATION_TYPE_NAME_EN) == false)
                            irrigationType.IrrigationTypeNameEN = obj.getString(RestKeys.IRRIGATION_TYPE_NAME_EN);
                        if (obj.isNull(RestKeys.FIELD_IS_DELETED) == false)
                            irrigationType.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);


                        // Each item is handed over in turn, so if a later item fails, the earlier
                        // ones have already been passed to the helper before the rethrow.
                        dh.createUpdateIrrigationType(irrigationType);
                    }
            }
        } catch (Exception e) {
            throw e;
        }
        return irrigationType;
    }

    /**
     * Reads one row at the cursor's current position without moving it, and returns null only for
     * a null cursor.
     */
    public static IrrigationType parseFromSqlite(Cursor cursor) {
        IrrigationType irrigationType = null;

        try {
            if (cursor != null) {

                irrigationType = new IrrigationType();
                int index;
                index = cursor.getColumnIndex(RestKeys.IRRIGATION_TYPE_ID);
                if (cursor.isNull(index) == false) irrigationType.IrrigationTypeID = cursor.getInt(index);
                index = cursor.getColumnIndex(RestKeys.IRRIGATION_TYPE_NAME_AR);
                if (cursor.isNull(index) == false)irrigationType.IrrigationTypeNameAR = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.IRRIGATION_TYPE_NAME_EN);
                if (cursor.isNull(index) == false) irrigationType.IrrigationTypeNameEN = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED);
                // The flag column is an integer, so 0 maps to false and any other value, such as
                // 1, maps to true.
                if (cursor.isNull(index) == false) irrigationType.IsDeleted = cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0;


            }
        } catch (Exception e) {
            // Errors are printed, not rethrown, so a partly filled object can be returned.
            e.printStackTrace();
        }

        return irrigationType;
    }
}
