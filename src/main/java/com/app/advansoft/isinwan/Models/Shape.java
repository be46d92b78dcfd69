/*
 * Moves shape lookup entries from the shape array of a web-service JSON response into the database
 * helper, and reads them back from SQLite cursor rows. parseFromWs creates one Shape per item and
 * passes it to createUpdateShape at once. It returns just the last one, or null when the response
 * is null or the array is empty, and it rethrows failures. parseFromSqlite fills a new Shape from
 * the cursor's current row. Missing or null values keep the field defaults.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shape {
    public int ShapeID;
    public String ShapeNameAR;
    public String ShapeNameEN;
    public boolean IsDeleted;

    public static Shape parseFromWs(Context context, JSONObject jsonResponse) throws Exception {
        Shape shape=null;
        try {
            if (jsonResponse != null) {
                JSONArray arrayShape = jsonResponse.getJSONArray(RestKeys.FIELD_SHAPE);
                DatabaseHelper dh = new DatabaseHelper(context);
                if (arrayShape.length() > 0)
                    for (int i = 0; i < arrayShape.length(); i++) {
                        shape = new Shape();
                        JSONObject obj = arrayShape.getJSONObject(i);
                        if (obj.isNull(RestKeys.SHAPE_ID) == false)
                            shape.ShapeID = obj.getInt(RestKeys.SHAPE_ID);
                        if (obj.isNull(RestKeys.SHAPE_NAME_AR) == false)
                            shape.ShapeNameAR = obj.getString(RestKeys.SHAPE_NAME_AR);
                        if (obj.isNull(RestKeys.SHAPE_NAME_EN) == false)
                            shape.ShapeNameEN = obj.getString(RestKeys.SHAPE_NAME_EN);
                        if (obj.isNull(RestKeys.FIELD_IS_DELETED) == false)
                            shape.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);


                        dh.createUpdateShape(shape);
                    }
            }
        } catch (Exception e) {
            // By the time an error reaches the caller, the earlier items have already been handed
            // to the helper.
            throw e;
        }
        return shape;
    }

    /**
     * The caller positions the cursor. This reads that row only and returns null only when the
     * cursor is null.
     */
    public static Shape parseFromSqlite(Cursor cursor) {
        Shape shape = null;

        try {
            if (cursor != null) {


                shape = new Shape();
                int index;
                index = cursor.getColumnIndex(RestKeys.SHAPE_ID);
                if (cursor.isNull(index) == false) shape.ShapeID = cursor.getInt(index);
                index = cursor.getColumnIndex(RestKeys.SHAPE_NAME_AR);
                if (cursor.isNull(index) == false)shape.ShapeNameAR = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.SHAPE_NAME_EN);
                if (cursor.isNull(index) == false) shape.ShapeNameEN = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED);
                // Stored as an integer, so 1 reads as true and 0 as false.
                if (cursor.isNull(index) == false) shape.IsDeleted = cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0;


            }
        } catch (Exception e) {
            // A failure is printed and whatever was filled is still returned.
            e.printStackTrace();
        }

        return shape;
    }
}
