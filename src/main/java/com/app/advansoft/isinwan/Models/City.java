/*
 * Turns city records into City objects from two sources: a web-service JSON reply, where every
 * array entry is parsed and handed to DatabaseHelper, and a single SQLite cursor row. Fields
 * missing from either source keep their Java defaults (0, null, false). The JSON path rethrows
 * errors; the cursor path prints them.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class City {
    public int CityID;
    public int CountryID;
    public String CityNameEN;
    public String CityNameAR;
    public boolean IsDeleted;


    /**
     * Returns only the last city parsed, or null when the array is empty or the reply is null; for
     * a three-entry array, entries 0 to 2 are each saved and the returned object is entry 2.
     */
    public static City parseFromWs(Context context, JSONObject jsonResponse) throws Exception {
        City item = null;
        if (jsonResponse != null) {
            try {
                JSONArray arrayTask = jsonResponse.getJSONArray(RestKeys.FIELD_CITY);
                DatabaseHelper dh = new DatabaseHelper(context);
                if (arrayTask.length() > 0) {
                    for (int i = 0; i < arrayTask.length(); i++) {
                        item = new City();
                        JSONObject obj = arrayTask.getJSONObject(i);
                        if (!obj.isNull(RestKeys.CITY_ID))
                            item.CityID = obj.getInt(RestKeys.CITY_ID);

                        if (!obj.isNull(RestKeys.COUNTRY_ID))
                            item.CountryID = obj.getInt(RestKeys.COUNTRY_ID);

                        if (!obj.isNull(RestKeys.CITY_NAME_EN))
                            item.CityNameEN = obj.getString(RestKeys.CITY_NAME_EN);

                        if (!obj.isNull(RestKeys.CITY_NAME_AR))
                            item.CityNameAR = obj.getString(RestKeys.CITY_NAME_AR);

                        if (!obj.isNull(RestKeys.FIELD_IS_DELETED))
                            item.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);


                        // Each row is saved as soon as it is parsed, so an exception on entry 2
                        // leaves entries 0 and 1 already passed to the helper before the error is
                        // rethrown.
                        dh.createUpdateCity(item);
                    }

                }
            } catch (Exception e) {
                throw e;
            }
        }
        return item;
    }

    public static City parseFromSqlite(Cursor cursor) {
        City item  = null;
        if (cursor != null) {
            try {
                item  = new City();
                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.CITY_ID)))
                    item.CityID = cursor.getInt(cursor.getColumnIndex(RestKeys.CITY_ID));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.COUNTRY_ID)))
                    item.CountryID = cursor.getInt(cursor.getColumnIndex(RestKeys.COUNTRY_ID));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.CITY_NAME_EN)))
                    item.CityNameEN = cursor.getString(cursor.getColumnIndex(RestKeys.CITY_NAME_EN));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.CITY_NAME_AR)))
                    item.CityNameAR = cursor.getString(cursor.getColumnIndex(RestKeys.CITY_NAME_AR));

                // SQLite keeps the flag as an integer, so any nonzero value, such as 1, reads as
                // true and 0 reads as false.
                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)))
                    item.IsDeleted =  (cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0);


            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        return item;
    }
}
