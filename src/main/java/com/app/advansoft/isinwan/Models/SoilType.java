/*
 * Turns soil-type records from a web-service JSON response or from a database cursor into SoilType
 * objects. parseFromWs walks the response array, builds a fresh object for each element and hands
 * each one to DatabaseHelper.createUpdateSoilType, so one call both parses and stores.
 * parseFromSqlite reads only the row the cursor currently points at and leaves cursor movement to
 * the caller. On both paths a key or column that is missing or null leaves the field at its Java
 * default: null for text, 0 for the id and false for IsDeleted.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoilType {

    public String SoilNameAR;
    public int SoilTypeID;
    public String SoilDescriptionAR;
    public String SoilNameEN;
    public String SoilDescriptionEN;
    /**
     * Held as a boolean here but read from the database as an integer, where any non-zero value
     * means true.
     */
    public boolean IsDeleted;

    // Saves every entry to the database; returns the last one parsed.
    public static SoilType parseFromWs(Context context,
                                   JSONObject jsonResponse) throws Exception {
        // Stays null when the response is null or the array is empty, so callers must handle a
        // null result.
        SoilType soiltype = null;
        if (jsonResponse != null) {
            try {
                // Throws if the response has no such array; the catch below rethrows, so the
                // caller sees the exception, and any entries before a failing element have already
                // been passed to the helper.
                JSONArray arraySoilTypes = jsonResponse
                        .getJSONArray(RestKeys.FIELD_SOIL_TYPE);
                DatabaseHelper dh = new DatabaseHelper(context);

                if (arraySoilTypes.length() > 0) {
                    for (int i = 0; i < arraySoilTypes.length(); i++) {
                        soiltype = new SoilType();
                        JSONObject obj = arraySoilTypes.getJSONObject(i);
                        if (!obj.isNull(RestKeys.SOIL_NAME_AR))
                            soiltype.SoilNameAR = obj.getString(RestKeys.SOIL_NAME_AR);
                        if (!obj.isNull(RestKeys.FIELD_SOIL_TYPE_ID))
                            soiltype.SoilTypeID = obj.getInt(RestKeys.FIELD_SOIL_TYPE_ID);
                        if (!obj.isNull(RestKeys.SOIL_DESCRIPTION_AR))
                            soiltype.SoilDescriptionAR = obj.getString(RestKeys.SOIL_DESCRIPTION_AR);
                        if (!obj.isNull(RestKeys.SOIL_NAME_EN))
                            soiltype.SoilNameEN = obj.getString(RestKeys.SOIL_NAME_EN);
                        if (!obj.isNull(RestKeys.SOIL_DESCRIPTION_EN))
                            soiltype.SoilDescriptionEN = obj.getString(RestKeys.SOIL_DESCRIPTION_EN);
                        if (!obj.isNull(RestKeys.FIELD_IS_DELETED))
                            soiltype.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);
                        dh.createUpdateSoilType(soiltype);
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return soiltype;
    }

    /**
     * Returns null only for a null cursor. Otherwise it returns an object, which may be only
     * partly filled if a read throws, because the exception is printed rather than passed on.
     */
    public static SoilType parseFromSqlite(Cursor cursor) {
        SoilType soilType = null;
        if (cursor != null) {
            try {
                soilType = new SoilType();
                int index;
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.SOIL_NAME_AR))))
                    soilType.SoilNameAR = cursor.getString(index);
                // The id column is looked up under SOIL_TYPE_ID, not the FIELD_SOIL_TYPE_ID key
                // used when parsing JSON.
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.SOIL_TYPE_ID))))
                    soilType.SoilTypeID = cursor.getInt(index);
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.SOIL_NAME_EN))))
                    soilType.SoilNameEN = cursor.getString(index);
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.SOIL_DESCRIPTION_AR))))
                    soilType.SoilDescriptionAR = cursor.getString(index);
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.SOIL_DESCRIPTION_EN))))
                    soilType.SoilDescriptionEN = cursor.getString(index);
                // Example: a stored 1 gives true and a stored 0 gives false.
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED))))
                    soilType.IsDeleted = cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return soilType;
    }
}
