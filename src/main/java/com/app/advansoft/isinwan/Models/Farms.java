/*
 * Reads farm records either from the farm array of a web-service JSON response or from the current
 * row of a SQLite cursor. parseFromWs builds one Farms object per array item and passes each to
 * the database helper's createUpdateFarms inside the loop. It returns only the last one, or null
 * for a null response or an empty array, and it rethrows errors after the earlier items have been
 * handed over. parseFromSqlite fills a single object from whatever row the caller has positioned
 * the cursor on. In both paths a missing or null value leaves the field at its default.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class Farms {
    public int CountryID;
    public int CityID;
    public int FarmID;
    public boolean IsDeleted;
    public String AddressEN;
    /**
     * Longitude here and Lat below are kept as text exactly as received from the JSON or the
     * cursor, with no numeric parsing.
     */
    public String Long;
    public String AddressAR;
    public String FarmNameAR;
    public String FarmNameEN;
    public String Lat;


    public static Farms parseFromWs(Context context, JSONObject jsonResponse) throws Exception {
        Farms farms=null;
        try {
            if (jsonResponse != null) {
                JSONArray arrayFarms = jsonResponse.getJSONArray(RestKeys.FIELD_FARM);
                DatabaseHelper dh = new DatabaseHelper(context);

                for (int i = 0; i < arrayFarms.length(); i++) {
                    farms = new Farms();
                    JSONObject obj = arrayFarms.getJSONObject(i);
                    if (obj.isNull(RestKeys.FIELD_CITY_ID) == false) farms.CityID = obj.getInt(RestKeys.FIELD_CITY_ID);
                    if (obj.isNull(RestKeys.FIELD_LONG) == false) farms.Long = obj.getString(RestKeys.FIELD_LONG);
                    if (obj.isNull(RestKeys.FIELD_FARM_ID) == false) farms.FarmID = obj.getInt(RestKeys.FIELD_FARM_ID);
                    if (obj.isNull(RestKeys.FIELD_ADDRESS_AR) == false) farms.AddressAR = obj.getString(RestKeys.FIELD_ADDRESS_AR);
                    if (obj.isNull(RestKeys.FIELD_FARM_NAME_EN) == false) farms.FarmNameEN = obj.getString(RestKeys.FIELD_FARM_NAME_EN);
                    if (obj.isNull(RestKeys.FIELD_FARM_NAME_AR) == false) farms.FarmNameAR = obj.getString(RestKeys.FIELD_FARM_NAME_AR);
                    if (obj.isNull(RestKeys.FIELD_LAT) == false) farms.Lat = obj.getString(RestKeys.FIELD_LAT);
                    if (obj.isNull(RestKeys.FIELD_IS_DELETED) == false) farms.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);
                    if (obj.isNull(RestKeys.FIELD_COUNTRY_ID) == false) farms.CountryID = obj.getInt(RestKeys.FIELD_COUNTRY_ID);
                    if (obj.isNull(RestKeys.FIELD_ADDRESS_EN) == false) farms.AddressEN = obj.getString(RestKeys.FIELD_ADDRESS_EN);

                    dh.createUpdateFarms(farms);
                }
            }
        } catch (Exception e) {
            // Unlike Currency.parseFromWs, this lets the caller see the failure, such as a missing
            // farm array key or a bad item value. The items processed before it have already been
            // handed to the helper.
            throw e;
        }
        return farms;
    }


    /**
     * Reads only the current row and does not move the cursor, so the caller must iterate and call
     * this once per row. A null cursor gives null.
     */
    public static Farms parseFromSqlite(Cursor cursor) {
        Farms farms = null;

        try {
            if (cursor != null) {


                farms = new Farms();
                int index;
                index = cursor.getColumnIndex(RestKeys.FIELD_CITY_ID);
                if (cursor.isNull(index) == false) farms.CityID = cursor.getInt(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_LONG);
                if (cursor.isNull(index) == false) farms.Long = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_FARM_ID);
                if (cursor.isNull(index) == false) farms.FarmID = cursor.getInt(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_ADDRESS_AR);
                if (cursor.isNull(index) == false) farms.AddressAR = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_FARM_NAME_EN);
                if (cursor.isNull(index) == false) farms.FarmNameEN = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_FARM_NAME_AR);
                if (cursor.isNull(index) == false) farms.FarmNameAR = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_LAT);
                if (cursor.isNull(index) == false) farms.Lat = cursor.getString(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED);
                // The flag is stored as an integer column, so any non-zero value reads as true;
                // for example, 1 gives true and 0 gives false.
                if (cursor.isNull(index) == false) farms.IsDeleted = cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0;
                index = cursor.getColumnIndex(RestKeys.FIELD_COUNTRY_ID);
                if (cursor.isNull(index) == false) farms.CountryID = cursor.getInt(index);
                index = cursor.getColumnIndex(RestKeys.FIELD_ADDRESS_EN);
                if (cursor.isNull(index) == false) farms.AddressEN = cursor.getString(index);


            }
        } catch (Exception e) {
            // Any exception is printed, and the object filled up to that point is returned rather
            // than null.
            e.printStackTrace();
        }

        return farms;
    }

}
