/*
 * Builds a marker entry holding an ID and latitude and longitude text from the current row of a
 * SQLite cursor, and returns null for a null cursor.
 */
package com.app.advansoft.isinwan.Models;

import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.RestKeys;

public class FinalAddedNakhla {

    public String markerId;
    public String latitude;
    public String longitude;


    /**
     * Does not advance the cursor, so callers loop over the rows themselves. A failure is printed
     * and the partly filled object is still returned.
     */
    public static FinalAddedNakhla parseFromSqlite(Cursor cursor) {
        FinalAddedNakhla country = null;

        try {
            if (cursor != null) {


                country = new FinalAddedNakhla();
                int index;
                index = cursor.getColumnIndex(RestKeys.markerId);
                if (cursor.isNull(index) == false) country.markerId = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.latitude);
                if (cursor.isNull(index) == false) country.latitude = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.longitude);
                if (cursor.isNull(index) == false) country.longitude = cursor.getString(index);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return country;
    }

}
