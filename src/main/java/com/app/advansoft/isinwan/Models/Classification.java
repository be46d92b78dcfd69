/*
 * Maps classification records between a web-service JSON reply and SQLite. Each record has Arabic
 * and English names, a colour string, a shape id, a sale price and three production figures.
 * parseFromWs walks the whole FIELD_CLASSIFICATION array and hands each parsed entry to
 * DatabaseHelper, while parseFromSqlite reads a single cursor row. Absent or null values leave
 * fields at 0, null or false.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class Classification {
    public int ClassificationID;
    public String ClassificationNameAR;
    public String ClassificationNameEN;
    /**
     * The three production estimates are read from the MODERATE_PRODUCATION, PESSIMIST_PRODUCTION
     * and OPTIMISTIC_PRODUCTION keys; those key spellings must match RestKeys, whatever the field
     * names say.
     */
    public int ModerateProduction;
    public int PessimisticProduction;
    public int OptimisticProduction;
    public boolean IsDeleted;
    public String ClassificationColor;
    public int ShapeID;
    /**
     * Read with getInt, so a fractional price in the JSON is truncated toward zero, e.g. 12.9
     * becomes 12.
     */
    public int SalePrice;


    /**
     * Throws if the reply lacks a FIELD_CLASSIFICATION array; otherwise returns the last entry
     * parsed, or null for an empty array.
     */
    public static Classification parseFromWs(Context context, JSONObject jsonResponse) throws Exception {
        Classification item = null;
        if (jsonResponse != null) {
            try {
                JSONArray arrayclassification = jsonResponse.getJSONArray(RestKeys.FIELD_CLASSIFICATION);
                DatabaseHelper dh = new DatabaseHelper(context);
                if (arrayclassification.length() > 0) {
                    for (int i = 0; i < arrayclassification.length(); i++) {
                        item = new Classification();
                        JSONObject obj = arrayclassification.getJSONObject(i);

                        if (!obj.isNull(RestKeys.CLASSIFICATION_COLOR))
                            item.ClassificationColor = obj.getString(RestKeys.CLASSIFICATION_COLOR);

                        if (!obj.isNull(RestKeys.CLASSIFICATION_ID))
                            item.ClassificationID = obj.getInt(RestKeys.CLASSIFICATION_ID);

                        if (!obj.isNull(RestKeys.CLASSIFICATION_NAME_AR))
                            item.ClassificationNameAR = obj.getString(RestKeys.CLASSIFICATION_NAME_AR);

                        if (!obj.isNull(RestKeys.CLASSIFICATION_NAME_EN))
                            item.ClassificationNameEN = obj.getString(RestKeys.CLASSIFICATION_NAME_EN);

                        if (!obj.isNull(RestKeys.MODERATE_PRODUCATION))
                            item.ModerateProduction = obj.getInt(RestKeys.MODERATE_PRODUCATION);

                        if (!obj.isNull(RestKeys.OPTIMISTIC_PRODUCTION))
                            item.OptimisticProduction = obj.getInt(RestKeys.OPTIMISTIC_PRODUCTION);


                        if (!obj.isNull(RestKeys.PESSIMIST_PRODUCTION))
                            item.PessimisticProduction = obj.getInt(RestKeys.PESSIMIST_PRODUCTION);


                        // getBoolean also accepts the strings "true" and "false" in any letter
                        // case; any other value throws and aborts the whole loop.
                        if (!obj.isNull(RestKeys.FIELD_IS_DELETED))
                            item.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);


                        if (!obj.isNull(RestKeys.SALED_PRICE))
                            item.SalePrice = obj.getInt(RestKeys.SALED_PRICE);

                        if (!obj.isNull(RestKeys.SHAPE_ID))
                            item.ShapeID = obj.getInt(RestKeys.SHAPE_ID);


                        // Saving inside the loop means entries before a failing one have already
                        // been passed to the helper when the exception is rethrown.
                        dh.createUpdateClassification(item);
                    }

                }
            } catch (Exception e) {
                throw e;
            }
        }
        return item;
    }


    /**
     * Reads only the row the cursor currently points at and never moves it; the caller positions
     * the cursor and closes it.
     */
    public static Classification parseFromSqlite(Cursor cursor) {
        Classification item  = null;
        if (cursor != null) {
            try {
                item  = new Classification();

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.CLASSIFICATION_COLOR)))
                    item.ClassificationColor = cursor.getString(cursor.getColumnIndex(RestKeys.CLASSIFICATION_COLOR));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.CLASSIFICATION_ID)))
                    item.ClassificationID = cursor.getInt(cursor.getColumnIndex(RestKeys.CLASSIFICATION_ID));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.CLASSIFICATION_NAME_AR)))
                    item.ClassificationNameAR = cursor.getString(cursor.getColumnIndex(RestKeys.CLASSIFICATION_NAME_AR));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.CLASSIFICATION_NAME_EN)))
                    item.ClassificationNameEN = cursor.getString(cursor.getColumnIndex(RestKeys.CLASSIFICATION_NAME_EN));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.MODERATE_PRODUCATION)))
                    item.ModerateProduction = cursor.getInt(cursor.getColumnIndex(RestKeys.MODERATE_PRODUCATION));

                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.OPTIMISTIC_PRODUCTION)))
                    item.OptimisticProduction = cursor.getInt(cursor.getColumnIndex(RestKeys.OPTIMISTIC_PRODUCTION));


                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.PESSIMIST_PRODUCTION)))
                    item.PessimisticProduction = cursor.getInt(cursor.getColumnIndex(RestKeys.PESSIMIST_PRODUCTION));


                // Stored as an integer column, so a nonzero value such as 1 means deleted.
                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)))
                    item.IsDeleted = (cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0);


                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.SALED_PRICE)))
                    item.SalePrice =  cursor.getInt(cursor.getColumnIndex(RestKeys.SALED_PRICE));


                if (!cursor.isNull(cursor.getColumnIndex(RestKeys.SHAPE_ID)))
                    item.ShapeID =  cursor.getInt(cursor.getColumnIndex(RestKeys.SHAPE_ID));


            } catch (Exception e) {

                // Because the error is printed rather than rethrown, callers get a partly filled
                // item instead of an exception when a column lookup fails.
                e.printStackTrace();
            }
        }

        return item;
    }

}
