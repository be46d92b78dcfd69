/*
 * Maps task-configuration records between a web-service JSON array and SQLite rows. Each record
 * ties a task to a farm, with labor figures, a starting tree and a start date. parseFromWs creates
 * one object per array element, copies each non-null key and stores the object through
 * DatabaseHelper.createUpdateTaskConfig. parseFromSqlite rebuilds one object from the cursor's
 * current row. Absent or null values leave the numeric fields at 0 and the date at null, so a 0
 * cannot be told apart from a missing value.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskConfiguration {

    public int FarmID;
    public int LaborCapacity;
    public int LaborSize;
    public int StartingTreeID;
    public int TaskID;
    /**
     * The date is kept as whatever text the service sent; it is neither parsed nor checked here.
     */
    public String TaskStartDate;

    // Saves every entry to the database; returns the last one parsed.
    public static TaskConfiguration parseFromWs(Context context,
                                                JSONObject jsonResponse)
            throws Exception {
        // Null for a null response and for an empty array, because the loop then never assigns it.
        TaskConfiguration taskConfiguration = null;
        if (jsonResponse != null) {
            try {
                // A response without this array makes getJSONArray throw, and the catch below
                // rethrows that exception to the caller.
                JSONArray arrayTask = jsonResponse
                        .getJSONArray(RestKeys.FIELD_TASK_CONFIG);
                DatabaseHelper dh = new DatabaseHelper(context);

                // There is no separate length check here, as there is in the other parsers; an
                // empty array simply skips the loop.
                for (int i = 0; i < arrayTask.length(); i++) {
                    taskConfiguration = new TaskConfiguration();
                    JSONObject obj = arrayTask.getJSONObject(i);
                    if (!obj.isNull(RestKeys.FARM_ID))
                        taskConfiguration.FarmID = obj.getInt(RestKeys.FARM_ID);
                    if (!obj.isNull(RestKeys.LABOR_CAPACITY))
                        taskConfiguration.LaborCapacity = obj.getInt(RestKeys.LABOR_CAPACITY);
                    if (!obj.isNull(RestKeys.LABOR_SIZE))
                        taskConfiguration.LaborSize = obj.getInt(RestKeys.LABOR_SIZE);
                    if (!obj.isNull(RestKeys.STARTING_TREE_ID))
                        taskConfiguration.StartingTreeID = obj.getInt(RestKeys.STARTING_TREE_ID);
                    if (!obj.isNull(RestKeys.TASK_ID))
                        taskConfiguration.TaskID = obj.getInt(RestKeys.TASK_ID);
                    if (!obj.isNull(RestKeys.TASK_START_DATE))
                        taskConfiguration.TaskStartDate = obj.getString(RestKeys.TASK_START_DATE);
                    dh.createUpdateTaskConfig(taskConfiguration);
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return taskConfiguration;
    }
    /**
     * The cursor must already sit on a row; this method reads only that row and never moves it.
     */
    public static TaskConfiguration parseFromSqlite(
            Cursor cursor) {
        TaskConfiguration taskConfiguration = null;
        if (cursor != null) {
            try {
                taskConfiguration = new TaskConfiguration();
                int index;
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.FARM_ID))))
                    taskConfiguration.FarmID = cursor.getInt(index);
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.LABOR_CAPACITY))))
                    taskConfiguration.LaborCapacity = cursor.getInt(index);

                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.LABOR_SIZE))))
                    taskConfiguration.LaborSize = cursor.getInt(index);
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.STARTING_TREE_ID))))
                    taskConfiguration.StartingTreeID = cursor.getInt(index);
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.TASK_ID))))
                    taskConfiguration.TaskID = cursor.getInt(index);
                if (!cursor.isNull((index = cursor
                        .getColumnIndex(RestKeys.TASK_START_DATE))))
                    taskConfiguration.TaskStartDate = cursor.getString(index);
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller may receive an object holding only
            // the fields read before the failure.
            e.printStackTrace();
        }
    }
    return taskConfiguration;
}
}
