/*
 * Moves country records between a web-service JSON reply and SQLite. Each record has names in two
 * languages, an ISO code, a dialing code, a sort order and a deleted flag. parseFromWs saves every
 * entry of the FIELD_COUNTRY array through DatabaseHelper as it parses and returns the last one,
 * rethrowing any failure. parseFromSqlite builds one object from the cursor's current row and only
 * prints failures.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class Country {
    public int CountryID;
    public String CountryNameEN;
    public String CountryNameAR;
    public String CountryISOCode;
    /**
     * DialingCode and SortID default to 0 when the source has no value, so 0 can mean either
     * absent or a real zero.
     */
    public int DialingCode;
    public int SortID;
    public boolean IsDeleted;


    /**
     * Needs a FIELD_COUNTRY array in the reply, or getJSONArray throws and the error is rethrown;
     * an empty array returns null and saves nothing.
     */
    public static Country parseFromWs(Context context, JSONObject jsonResponse) throws Exception {
        Country item = null;
        if (jsonResponse != null) {
            try {
                JSONArray arrayTask = jsonResponse.getJSONArray(RestKeys.FIELD_COUNTRY);
                DatabaseHelper dh = new DatabaseHelper(context);
                if (arrayTask.length() > 0) {
                    for (int i = 0; i < arrayTask.length(); i++) {
                        item = new Country();
                        JSONObject obj = arrayTask.getJSONObject(i);
                        if (!obj.isNull(RestKeys.COUNTRY_ID))
                            item.CountryID = obj.getInt(RestKeys.COUNTRY_ID);

                        if (!obj.isNull(RestKeys.COUNTRY_NAME_EN))
                            item.CountryNameEN = obj.getString(RestKeys.COUNTRY_NAME_EN);

                        if (!obj.isNull(RestKeys.COUNTRY_NAME_AR))
                            item.CountryNameAR = obj.getString(RestKeys.COUNTRY_NAME_AR);

                        if (!obj.isNull(RestKeys.COUNTRY_ISO_CODE))
                            item.CountryISOCode = obj.getString(RestKeys.COUNTRY_ISO_CODE);

                        // getInt also parses numeric strings, so a dialing code sent as "44" or 44
                        // gives the same value; a non-numeric string throws and stops the loop.
                        if (!obj.isNull(RestKeys.DIALING_CODE))
                            item.DialingCode = obj.getInt(RestKeys.DIALING_CODE);

                        if (!obj.isNull(RestKeys.SORT_ID))
                            item.SortID = obj.getInt(RestKeys.SORT_ID);

                        if (!obj.isNull(RestKeys.FIELD_IS_DELETED))
                            item.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);


                        // Entries are saved one at a time, so earlier entries stay saved when a
                        // later one throws.
                        dh.createUpdateCountry(item);
                    }

                }
            } catch (Exception e) {
                throw e;
            }
        }
        return item;
    }

    /**
     * Column order does not matter here, because every value is looked up by name through
     * getColumnIndex.
     */
    public static Country parseFromSqlite(Cursor cursor) {
        Country item  = null;
        if (cursor != null) {
            try {
                item  = new Country();
                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.COUNTRY_ID)))
                    item.CountryID = cursor.getInt(cursor.getColumnIndex(RestKeys.COUNTRY_ID));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.COUNTRY_NAME_EN)))
                    item.CountryNameEN = cursor.getString(cursor.getColumnIndex(RestKeys.COUNTRY_NAME_EN));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.COUNTRY_NAME_AR)))
                    item.CountryNameAR = cursor.getString(cursor.getColumnIndex(RestKeys.COUNTRY_NAME_AR));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.COUNTRY_ISO_CODE)))
                    item.CountryISOCode = cursor.getString(cursor.getColumnIndex(RestKeys.COUNTRY_ISO_CODE));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.DIALING_CODE)))
                    item.DialingCode = cursor.getInt(cursor.getColumnIndex(RestKeys.DIALING_CODE));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)))
                    item.IsDeleted =  (cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0);

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.SORT_ID)))
                    item.SortID = cursor.getInt(cursor.getColumnIndex(RestKeys.SORT_ID));


            } catch (Exception e) {

                // The error is only printed; the caller still gets the item holding whatever
                // columns were read before it.
                e.printStackTrace();
            }
        }

        return item;
    }
}
