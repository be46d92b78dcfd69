/*
 * Carries a task assigned to a single tree on a farm between a web-service response and the local
 * SQLite store, with its status, dates, classification names and coordinates. parseFromWs loops
 * over the response array, builds a TreeTask for each element, copies every non-null key, passes
 * the object to DatabaseHelper.createUpdateTreeTask and returns the last one. parseFromSqlite
 * fills a TreeTask from the cursor's current row and leaves positioning to the caller. Dates
 * travel as text in both directions, and coordinates end up in String fields on both paths: on the
 * JSON path they are made from parsed doubles.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class TreeTask {

    public int StatusID;
    public int FarmID;
    /**
     * Like the other date fields, this holds the raw text received and is not parsed here.
     */
    public String CompletionDate;
    public int TreeTaskID;
    public String DueDate;
    public String ClassificationNameAR;
    public String CriticalDate;
    public String TaskTitleEN;
    /**
     * Filled only by parseFromWs; parseFromSqlite does not read the title columns, so both titles
     * stay null on objects loaded from the database.
     */
    public String TaskTitleAR;
    public int TaskID;
    /**
     * Holds decimal text; on the JSON path it is built by String.valueOf from a double, so a JSON
     * 24 becomes "24.0".
     */
    public String Latitude;
    public String Longitude;
    public String ClassificationNameEN;
    public String AssignDate;
    public int TreeID;

    // Saves every entry to the database; returns the last one parsed.
    public static TreeTask parseFromWs(Context context,
                                       JSONObject jsonResponse) throws Exception {
        // Null when the response is null or the array is empty.
        TreeTask treeTask = null;
        if (jsonResponse != null) {
            try {
                JSONArray arrayTreeTask = jsonResponse
                        .getJSONArray(RestKeys.FIELD_TREE_TASK);
                DatabaseHelper dh = new DatabaseHelper(context);
                if (arrayTreeTask.length() > 0) {
                    // Besides the index bound, each pass also checks that the current thread is
                    // alive before it handles the next element.
                    for (int i = 0; (i < arrayTreeTask.length())
                            && Thread.currentThread().isAlive(); i++) {
                        treeTask = new TreeTask();
                        JSONObject obj = arrayTreeTask.getJSONObject(i);
                        if (!obj.isNull(RestKeys.STATUS_ID))
                            treeTask.StatusID = obj.getInt(RestKeys.STATUS_ID);
                        if (!obj.isNull(RestKeys.FARM_ID))
                            treeTask.FarmID = obj.getInt(RestKeys.FARM_ID);
                        if (!obj.isNull(RestKeys.COMPLETION_DATE))
                            treeTask.CompletionDate = obj
                                    .getString(RestKeys.COMPLETION_DATE);
                        if (!obj.isNull(RestKeys.TREE_TASK_ID))
                            treeTask.TreeTaskID = obj.getInt(RestKeys.TREE_TASK_ID);
                        if (!obj.isNull(RestKeys.DUE_DATE))
                            treeTask.DueDate = obj.getString(RestKeys.DUE_DATE);
                        if (!obj.isNull(RestKeys.CLASSIFICATION_NAME_AR))
                            treeTask.ClassificationNameAR = obj
                                    .getString(RestKeys.CLASSIFICATION_NAME_AR);
                        if (!obj.isNull(RestKeys.CRITICAL_DATE))
                            treeTask.CriticalDate = obj
                                    .getString(RestKeys.CRITICAL_DATE);
                        if (!obj.isNull(RestKeys.TASK_TITLE_EN))
                            treeTask.TaskTitleEN = obj.getString(RestKeys.TASK_TITLE_EN);
                        if (!obj.isNull(RestKeys.TASK_TITLE_AR))
                            treeTask.TaskTitleAR = obj.getString(RestKeys.TASK_TITLE_AR);
                        if (!obj.isNull(RestKeys.TASK_ID))
                            treeTask.TaskID = obj.getInt(RestKeys.TASK_ID);
                        // getDouble accepts a JSON number or a numeric string, so both "24.50" and
                        // 24.5 end up as "24.5". A value that is not numeric throws and aborts the
                        // whole parse.
                        if (!obj.isNull(RestKeys.LATITUDE)) {
                            double lngOriginal = obj.getDouble(RestKeys.LATITUDE);
                            treeTask.Latitude = String.valueOf(lngOriginal);
                        }
                        if (!obj.isNull(RestKeys.LONGITUDE)) {
                            double lngOriginal = obj.getDouble(RestKeys.LONGITUDE);
                            treeTask.Longitude = String.valueOf(lngOriginal);
                        }
                        if (!obj.isNull(RestKeys.CLASSIFICATION_NAME_EN))
                            treeTask.ClassificationNameEN = obj
                                    .getString(RestKeys.CLASSIFICATION_NAME_EN);
                        if (!obj.isNull(RestKeys.ASSIGN_DATE))
                            treeTask.AssignDate = obj.getString(RestKeys.ASSIGN_DATE);
                        if (!obj.isNull(RestKeys.TREE_ID))
                            treeTask.TreeID = obj.getInt(RestKeys.TREE_ID);
                        // Each element is stored before the next one is parsed, so an exception on
                        // a later element leaves the earlier ones already handed to the helper.
                        dh.createUpdateTreeTask(treeTask);
                    }
                }
            } catch (Exception e) {
                // Rethrown unchanged, so callers see the same exception that the JSON or database
                // call raised.
                throw e;
            }
        }
        return treeTask;
    }
    /**
     * Returns null only for a null cursor. A failing read is printed, and the partly filled object
     * is returned instead.
     */
    public static TreeTask parseFromSqlite(Cursor cursor) {
        TreeTask treeTask = null;
        if (cursor != null) {
            try {
                treeTask = new TreeTask();
                int index;
                if (!cursor
                        .isNull((index = cursor.getColumnIndex(RestKeys.STATUS_ID))))
                    treeTask.StatusID = cursor.getInt(index);
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.FARM_ID))))
                    treeTask.FarmID = cursor.getInt(index);
                if (!cursor
                        .isNull((index = cursor.getColumnIndex(RestKeys.COMPLETION_DATE))))
                    treeTask.CompletionDate = cursor.getString(index);
                if (!cursor
                        .isNull((index = cursor.getColumnIndex(RestKeys.TREE_TASK_ID))))
                    treeTask.TreeTaskID = cursor.getInt(index);
                if (!cursor
                        .isNull((index = cursor.getColumnIndex(RestKeys.DUE_DATE))))
                    treeTask.DueDate = cursor.getString(index);
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.CLASSIFICATION_NAME_AR))))
                    treeTask.ClassificationNameAR = cursor.getString(index);
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.CRITICAL_DATE))))
                    treeTask.CriticalDate = cursor.getString(index);
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.TASK_ID))))
                    treeTask.TaskID = cursor.getInt(index);
                // Coordinates are read back as text, so whatever string form was stored is kept;
                // no double conversion happens on this path.
                if (!cursor
                        .isNull((index = cursor.getColumnIndex(RestKeys.LATITUDE))))
                    treeTask.Latitude = cursor.getString(index);
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.LONGITUDE))))
                    treeTask.Longitude = cursor.getString(index);
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.CLASSIFICATION_NAME_EN))))
                    treeTask.ClassificationNameEN = cursor.getString(index);
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.ASSIGN_DATE))))
                    treeTask.AssignDate = cursor.getString(index);
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.TREE_ID))))
                    treeTask.TreeID = cursor.getInt(index);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return treeTask;
    }

}
