/*
 * Holds one tree's record and builds it from either a SQLite cursor row or a web-service JSON
 * response. The JSON path walks the response's tree array and writes each parsed entry to the
 * local database through DatabaseHelper.createUpdateTrees. Both parsers set a field only when its
 * value is not null, so absent values keep Java defaults (0, null, false). The cursor parser
 * catches its own errors, while the JSON parser passes them to its caller.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class Trees {
    public int TreeID;
    public int SoilTypeID;
    public int ClassificationID;
    public int TreeAge;
    public int FarmID;
    public int HarvestTypeID;
    public int TreeHeight;
    public int UserID;
    public int TimingID;
    public int IrrigationTypeID;

    /**
     * Coordinates are kept as text. The JSON parser converts them from numbers, and the cursor
     * parser reads the stored string as it is.
     */
    public String Longitude;
    public String Latitude;
    public String PlantingDate;
    public String ClassificationColor;
    public String ProductionDate;
    public String FarmNameAR;
    public String FarmNameEN;
    public String ClassificationNameAR;
    public String ClassificationNameEN;
    public String Gender;
    /**
     * From SQLite these flags come from an integer column, where non-zero means true. From a web
     * response they come from a JSON boolean.
     */
    public boolean IsProductive;
    public boolean IsDeleted;

    /**
     * Reads the row the cursor currently points at, so the caller must position it first. Returns
     * null only for a null cursor. If any read throws, the stack trace is printed and the partly
     * filled object is returned instead of an error.
     */
    public static Trees parseFromSqlite(Cursor cursor) {
        Trees trees = null;
        int pos;
        try {
            if (cursor != null) {
                trees = new Trees();
                // getColumnIndex finds each column by name, so the order of columns in the query
                // does not matter.
                pos = cursor.getColumnIndex(RestKeys.FIELD_SOIL_TYPE_ID);
                if (!cursor.isNull(pos)) trees.SoilTypeID = cursor.getInt(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_CLASSIFICATION_ID);
                if (!cursor.isNull(pos)) trees.ClassificationID = cursor.getInt(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_TREE_AGE);
                if (!cursor.isNull(pos)) trees.TreeAge = cursor.getInt(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_FARM_ID);
                if (!cursor.isNull(pos)) trees.FarmID = cursor.getInt(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_CLASSIFICATION_NAME_AR);
                if (!cursor.isNull(pos)) trees.ClassificationNameAR = cursor.getString(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_FARM_USER_ID);
                if (!cursor.isNull(pos)) trees.UserID = cursor.getInt(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_CLASSIFICATION_NAME_EN);
                if (!cursor.isNull(pos)) trees.ClassificationNameEN = cursor.getString(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_TIMING_ID);
                if (!cursor.isNull(pos)) trees.TimingID = cursor.getInt(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_PLANNING_DATE);
                if (!cursor.isNull(pos)) trees.PlantingDate = cursor.getString(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_HARVEST_TYPE_ID);
                if (!cursor.isNull(pos)) trees.HarvestTypeID = cursor.getInt(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_TREE_HEIGHT);
                if (!cursor.isNull(pos)) trees.TreeHeight = cursor.getInt(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_PRODUCTION_DATE);
                if (!cursor.isNull(pos)) trees.ProductionDate = cursor.getString(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_CLASSIFICATION_COLOR);
                if (!cursor.isNull(pos)) trees.ClassificationColor = cursor.getString(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_FARM_NAME_EN);
                if (!cursor.isNull(pos)) trees.FarmNameEN = cursor.getString(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_IRRIGATION_TYPE_ID);
                if (!cursor.isNull(pos)) trees.IrrigationTypeID = cursor.getInt(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_IS_PRODUCTIVE);
                // SQLite has no boolean type, so the flag is read as an integer: 1 gives true and
                // 0 gives false.
                if (!cursor.isNull(pos)) trees.IsProductive = (cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_PRODUCTIVE)) != 0);

                pos = cursor.getColumnIndex(RestKeys.FIELD_GENDER);
                if (!cursor.isNull(pos)) trees.Gender = cursor.getString(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_FARM_NAME_AR);
                if (!cursor.isNull(pos)) trees.FarmNameAR = cursor.getString(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_LATITUDE);
                if (!cursor.isNull(pos)) trees.Latitude = cursor.getString(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED);
                if (!cursor.isNull(pos)) trees.IsDeleted = (cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0);

                pos = cursor.getColumnIndex(RestKeys.FIELD_LONGITUDE);
                if (!cursor.isNull(pos)) trees.Longitude = cursor.getString(pos);

                pos = cursor.getColumnIndex(RestKeys.FIELD_TREE_ID);
                if (!cursor.isNull(pos)) {
                    trees.TreeID = cursor.getInt(pos);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return trees;
    }

    /**
     * Parses every entry of the response's tree array and saves each one as it goes, but returns
     * only the last tree parsed. It returns null when the response is null or the array is empty.
     * A missing tree array or an unreadable value throws, and entries already passed to
     * createUpdateTrees are not undone here.
     */
    public static Trees parseFromWs(Context context, JSONObject jsonResponse) throws Exception
    {
        Trees trees = null;
        try {
            if (jsonResponse != null) {
                JSONArray arrayTrees = jsonResponse.getJSONArray(RestKeys.FIELD_TREES);
                // One helper is created for the whole loop and shared by every save.
                DatabaseHelper dh = new DatabaseHelper(context);
                JSONObject obj;
                for (int i = 0; i < arrayTrees.length(); i++) {
                    // A fresh object for each entry keeps values from the previous tree out of
                    // this one.
                    trees = new Trees();
                    obj = arrayTrees.getJSONObject(i);
                    // JSONObject.isNull is true both for a JSON null and for an absent key, so
                    // either case leaves the field at its default.
                    if (!obj.isNull(RestKeys.FIELD_SOIL_TYPE_ID))
                        trees.SoilTypeID = obj.getInt(RestKeys.FIELD_SOIL_TYPE_ID);
                    if (!obj.isNull(RestKeys.CLASSIFICATION_ID))
                        trees.ClassificationID = obj.getInt(RestKeys.CLASSIFICATION_ID);
                    if (!obj.isNull(RestKeys.FIELD_TREE_AGE))
                        trees.TreeAge = obj.getInt(RestKeys.FIELD_TREE_AGE);
                    if (!obj.isNull(RestKeys.FIELD_FARM_ID))
                        trees.FarmID = obj.getInt(RestKeys.FIELD_FARM_ID);
                    if (!obj.isNull(RestKeys.FIELD_CLASSIFICATION_NAME_AR))
                        trees.ClassificationNameAR = obj.getString(RestKeys.FIELD_CLASSIFICATION_NAME_AR);
                    if (!obj.isNull(RestKeys.FIELD_FARM_USER_ID))
                        trees.UserID = obj.getInt(RestKeys.FIELD_FARM_USER_ID);
                    if (!obj.isNull(RestKeys.FIELD_CLASSIFICATION_NAME_EN))
                        trees.ClassificationNameEN = obj.getString(RestKeys.FIELD_CLASSIFICATION_NAME_EN);
                    if (!obj.isNull(RestKeys.FIELD_TIMING_ID))
                        trees.TimingID = obj.getInt(RestKeys.FIELD_TIMING_ID);
                    if (!obj.isNull(RestKeys.FIELD_PLANNING_DATE))
                        trees.PlantingDate = obj.getString(RestKeys.FIELD_PLANNING_DATE);
                    if (!obj.isNull(RestKeys.FIELD_HARVEST_TYPE_ID))
                        trees.HarvestTypeID = obj.getInt(RestKeys.FIELD_HARVEST_TYPE_ID);
                    if (!obj.isNull(RestKeys.FIELD_TREE_HEIGHT))
                        trees.TreeHeight = obj.getInt(RestKeys.FIELD_TREE_HEIGHT);
                    if (!obj.isNull(RestKeys.FIELD_PRODUCTION_DATE))
                        trees.ProductionDate = obj.getString(RestKeys.FIELD_PRODUCTION_DATE);
                    if (!obj.isNull(RestKeys.FIELD_CLASSIFICATION_COLOR))
                        trees.ClassificationColor = obj.getString(RestKeys.FIELD_CLASSIFICATION_COLOR);
                    if (!obj.isNull(RestKeys.FIELD_FARM_NAME_EN))
                        trees.FarmNameEN = obj.getString(RestKeys.FIELD_FARM_NAME_EN);
                    // org.json getBoolean also accepts the strings "true" and "false", ignoring
                    // case.
                    if (!obj.isNull(RestKeys.FIELD_IS_PRODUCTIVE))
                        trees.IsProductive = obj.getBoolean(RestKeys.FIELD_IS_PRODUCTIVE);
                    if (!obj.isNull(RestKeys.FIELD_GENDER))
                        trees.Gender = obj.getString(RestKeys.FIELD_GENDER);
                    if (!obj.isNull(RestKeys.FIELD_FARM_NAME_AR))
                        trees.FarmNameAR = obj.getString(RestKeys.FIELD_FARM_NAME_AR);
                    if (!obj.isNull(RestKeys.FIELD_LATITUDE)) {
                        // Reading through getDouble and then String.valueOf changes the text form:
                        // a value of 24.50, or the string "24.50", is stored as "24.5".
                        double latOriginal = obj.getDouble(RestKeys.FIELD_LATITUDE);
                        trees.Latitude = String.valueOf(latOriginal);
                    }
                    if (!obj.isNull(RestKeys.FIELD_IS_DELETED))
                        trees.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);
                    if (!obj.isNull(RestKeys.FIELD_LONGITUDE)) {
                        double lngOriginal = obj.getDouble(RestKeys.FIELD_LONGITUDE);
                        trees.Longitude = String.valueOf(lngOriginal);
                    }
                    if (!obj.isNull(RestKeys.FIELD_TREE_ID))
                        trees.TreeID = obj.getInt(RestKeys.FIELD_TREE_ID);
                    if (!obj.isNull(RestKeys.FIELD_IRRIGATION_TYPE_ID))
                        trees.IrrigationTypeID = obj.getInt(RestKeys.FIELD_IRRIGATION_TYPE_ID);
                    // Saved only after all of this entry's fields are set.
                    dh.createUpdateTrees(trees);
                }
            }

        } catch (Exception ex)
        {
            // Rethrown unchanged, so the caller decides how a failed parse is reported.
            throw ex;
        }
        return trees;
    }
}
