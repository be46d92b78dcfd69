/*
 * Converts task records between a web-service JSON array and SQLite rows. parseFromWs builds one
 * Task per array element, fills only the keys that are present and non-null, and passes each Task
 * to DatabaseHelper.createUpdateTask before moving on. parseFromSqlite maps the cursor's current
 * row back into a Task without advancing the cursor. The same TASK_ID and FIELD_IS_DELETED keys
 * name both the JSON fields and the columns.
 */
package com.app.advansoft.isinwan.Models;

import android.content.Context;
import android.database.Cursor;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.RestKeys;

import org.json.JSONArray;
import org.json.JSONObject;

public class Task {

    public String TaskTitleEN;
    public int TaskID;
    public String TaskTitleAR;
    /**
     * Kept as the string received; it is not parsed into a color value here.
     */
    public String TaskColor;
    public boolean IsDeleted;

    // Saves every entry to the database; returns the last one parsed.
    public static Task parseFromWs(Context context, JSONObject jsonResponse) throws Exception {
        // Returned as null when the response is null or the task array has no elements.
        Task task = null;
        if (jsonResponse != null) {
            try {
                JSONArray arrayTask = jsonResponse
                        .getJSONArray(RestKeys.FIELD_TASK);
                DatabaseHelper dh = new DatabaseHelper(context);

                if (arrayTask.length() > 0) {
                    // Each element gets a new Task, so fields from one entry never carry over into
                    // the next.
                    for (int i = 0; i < arrayTask.length(); i++) {
                        task = new Task();
                        JSONObject obj = arrayTask.getJSONObject(i);
                        if (!obj.isNull(RestKeys.TASK_TITLE_EN))
                            task.TaskTitleEN = obj.getString(RestKeys.TASK_TITLE_EN);
                        if (!obj.isNull(RestKeys.TASK_ID))
                            task.TaskID = obj.getInt(RestKeys.TASK_ID);
                        if (!obj.isNull(RestKeys.TASK_TITLE_AR))
                            task.TaskTitleAR = obj.getString(RestKeys.TASK_TITLE_AR);
                        if (!obj.isNull(RestKeys.TASK_COLOR))
                            task.TaskColor = obj.getString(RestKeys.TASK_COLOR);
                        if (!obj.isNull(RestKeys.FIELD_IS_DELETED))
                            task.IsDeleted = obj.getBoolean(RestKeys.FIELD_IS_DELETED);
                        dh.createUpdateTask(task);
                    }
                }
            } catch (Exception e) {
                throw e;
            }
        }
        return task;
    }

    /**
     * A null cursor yields null; any read exception is printed and the partly filled Task is still
     * returned.
     */
    public static Task parseFromSqlite(Cursor cursor) {
        Task task = null;
        if (cursor != null) {
            try {
                task = new Task();
                int index;
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.TASK_TITLE_EN))))
                    task.TaskTitleEN = cursor.getString(index);
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.TASK_ID))))
                    task.TaskID = cursor.getInt(index);
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.TASK_TITLE_AR))))
                    task.TaskTitleAR = cursor.getString(index);
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.TASK_COLOR))))
                    task.TaskColor = cursor.getString(index);
                // Any non-zero stored integer maps to true, so a stored 1 becomes true.
                if (!cursor.isNull((index = cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED))))
                    task.IsDeleted = cursor.getInt(cursor.getColumnIndex(RestKeys.FIELD_IS_DELETED)) != 0;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return task;
    }
}
