/*
 * Loads size lookup entries from the size array of a web-service JSON response, handing each to
 * the database helper, and rebuilds single entries from SQLite cursor rows. parseFromWs returns
 * only the last Size it built, or null when the response is null or the array is empty. It
 * rethrows any exception after the earlier items have already been passed on. parseFromSqlite
 * reads just the row the cursor is on. Keys or columns that are absent or null leave the fields at
 * 0, false or null.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class Size {
    public int SizeID;
    public String SizeNameAR;
    public String SizeNameEN;
    public boolean IsDeleted;

    public static Size parseFromWs(Context context, JSONObject jsonResponse) throws Exception {
        Size size=null;
        try {
            if (jsonResponse != null) {
                JSONArray arraySize = jsonResponse.getJSONArray(RestKeys.FIELD_SIZE);
                DatabaseHelper dh = new DatabaseHelper(context);
                if (arraySize.length() > 0)
                    for (int i = 0; i < arraySize.length(); i++) {
                        size = new Size();
                        JSONObject obj = arraySize.getJSONObject(i);
                        if (obj.isNull(RestKeys.SIZE_ID) == false)
                            size.SizeID = obj.getInt(RestKeys.SIZE_ID);
                        if (obj.isNull(RestKeys.SIZE_NAME_AR) == false)
                            size.SizeNameAR = obj.getString(RestKeys.SIZE_NAME_AR);
                        if (obj.isNull(RestKeys.SIZE_NAME_EN) == false)
                            size.SizeNameEN = obj.getString(RestKeys.SIZE_NAME_EN);
                        if (obj.isNull(RestKeys.FIELD_IS_DELETED) == false)
                            size.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);


                        // Called for each item before the next item is read. So when the loop
                        // finishes normally, the returned object is the last one passed here.
                        dh.createUpdateSize(size);
                    }
            }
        } catch (Exception e) {
            throw e;
        }
        return size;
    }
    /**
     * Reads the row the cursor currently points at and leaves positioning to the caller. A null
     * cursor yields null.
     */
    public static Size parseFromSqlite(Cursor cursor) {
        Size shape = null;

        try {
            if (cursor != null) {


                shape = new Size();
                int index;
                index = cursor.getColumnIndex(RestKeys.SIZE_ID);
                if (cursor.isNull(index) == false) shape.SizeID = cursor.getInt(index);
                index = cursor.getColumnIndex(RestKeys.SIZE_NAME_AR);
                if (cursor.isNull(index) == false)shape.SizeNameAR = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.SIZE_NAME_EN);
                if (cursor.isNull(index) == false) shape.SizeNameEN = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED);
                // Non-zero integers map to true; for instance, 1 becomes true and 0 becomes false.
                if (cursor.isNull(index) == false) shape.IsDeleted = cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0;


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return shape;
    }

}
