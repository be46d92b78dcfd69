package com.app.advansoft.isinwan.Utilities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.app.advansoft.isinwan.Models.TreeTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Reads and writes the local TreeTask table. Every date column is matched as text, with "
 * 00:00:00" appended to date-only input, so callers must pass dates without a time part.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Turns "1, 2,3" into {"1","2","3"} so each ID can be bound as its own argument. Java's split
     * drops trailing empty pieces, so "1,2," gives two IDs. An empty input gives one empty ID, not
     * zero.
     */
    private static String[] splitIdList(String idList) {
        String[] parts = idList.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Builds one "?" per bound value, for example 3 gives "?,?,?". A count of 0 gives an empty
     * string, and "in ()" is then not valid SQL.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    public List<TreeTask> getTreeIDbyTaskID(String taskID, String selectedDate,String FarmID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            // DueDate is compared as exact text. selectedDate must be in the stored date format,
            // or no row matches.
            Cursor res = db.rawQuery("SELECT * FROM TreeTask WHERE TaskID=? and DueDate= ? and FarmID=?", new String[]{taskID, selectedDate + " 00:00:00", FarmID});
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
            // skipped and an empty list is returned.
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                // getColumnIndex returns -1 for a missing column, and the get call then throws.
                // The catch returns whatever rows were collected before that.
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.CompletionDate = res.getString(res.getColumnIndex("CompletionDate"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.DueDate = res.getString(res.getColumnIndex("DueDate"));
                treeTaskObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treeTaskObj.CriticalDate = res.getString(res.getColumnIndex("CriticalDate"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
                treeTaskObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treeTaskObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treeTaskObj.AssignDate = res.getString(res.getColumnIndex("AssignDate"));
                treeTaskObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treeTasks.add(treeTaskObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeTasks;
    }

    public List<TreeTask> getTaskOnDate(String selectedDate,String FarmID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            String query = "select * FROM TreeTask where DueDate= ? and FarmID=?";
            Cursor res = db.rawQuery(query, new String[]{selectedDate + " 00:00:00", FarmID});
            res.moveToFirst();
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.CompletionDate = res.getString(res.getColumnIndex("CompletionDate"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.DueDate = res.getString(res.getColumnIndex("DueDate"));
                treeTaskObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treeTaskObj.CriticalDate = res.getString(res.getColumnIndex("CriticalDate"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
                treeTaskObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treeTaskObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treeTaskObj.AssignDate = res.getString(res.getColumnIndex("AssignDate"));
                treeTaskObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treeTasks.add(treeTaskObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeTasks;
    }

  public  int  getTasksByStatusIDBetweenDates(int statusID, String startDate, String endDate, int FarmID) {
      SQLiteDatabase db = this.getReadableDatabase();
      int total = 0;
      // BETWEEN includes both ends, so rows due at midnight on endDate are counted. This method
      // has no catch, so query errors reach the caller.
      String query = "select * from TreeTask where DueDate between ? and ? and StatusID=" + statusID + " and FarmID=" + FarmID;
      Cursor cursor = db.rawQuery(query, new String[]{startDate + " 00:00:00", endDate + " 00:00:00"});
      // moveToFirst is checked first, so an empty result returns 0.
      if (cursor.moveToFirst()) {
          total = cursor.getCount();
      }
      cursor.close();
      return total;
  }



    /**
     * Tree Task functions section
     */
    public List<TreeTask> getTreeTaskByID(String selectedDate, String FarmID) {
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // The inner join leaves out TreeTask rows whose TaskID has no Task row. Rows come back
            // grouped by TaskID.
            Cursor res = db.rawQuery("select TT.*, tsk.TaskTitleEN,tsk.TaskTitleAR from TreeTask TT inner join Task tsk on TT.TaskID = tsk.TaskID where DueDate= ? and FarmID=? order by TT.TaskID", new String[]{selectedDate + " 00:00:00", FarmID});
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.CompletionDate = res.getString(res.getColumnIndex("CompletionDate"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.DueDate = res.getString(res.getColumnIndex("DueDate"));
                treeTaskObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treeTaskObj.CriticalDate = res.getString(res.getColumnIndex("CriticalDate"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.TaskTitleEN = res.getString(res.getColumnIndex("TaskTitleEN"));
                treeTaskObj.TaskTitleAR = res.getString(res.getColumnIndex("TaskTitleAR"));
                treeTaskObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
                treeTaskObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treeTaskObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treeTaskObj.AssignDate = res.getString(res.getColumnIndex("AssignDate"));
                treeTaskObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treeTasks.add(treeTaskObj);
                res.moveToNext();

            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeTasks;
    }

    public List<TreeTask> getTaskNameFromTreeFamID(String FarmID, String treeID) {
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // Only rows with StatusID 2 are returned. The argument array lists treeID before
            // FarmID to match the placeholder order.
            Cursor res = db.rawQuery("select TT.*, tsk.TaskTitleEN, tsk.TaskTitleAR from TreeTask TT inner join Task tsk on TT.TaskID = tsk.TaskID where TreeID=? and FarmID=? and StatusID=2 order by TT.TaskID", new String[]{treeID, FarmID});
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.CompletionDate = res.getString(res.getColumnIndex("CompletionDate"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.DueDate = res.getString(res.getColumnIndex("DueDate"));
                treeTaskObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treeTaskObj.CriticalDate = res.getString(res.getColumnIndex("CriticalDate"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.TaskTitleEN = res.getString(res.getColumnIndex("TaskTitleEN"));
                treeTaskObj.TaskTitleAR = res.getString(res.getColumnIndex("TaskTitleAR"));
                treeTaskObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
                treeTaskObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treeTaskObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treeTaskObj.AssignDate = res.getString(res.getColumnIndex("AssignDate"));
                treeTaskObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treeTasks.add(treeTaskObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeTasks;
    }

    public List<TreeTask> getTasksForMonth(String startDate, String endDate, String FarmID) {
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * FROM TreeTask where DueDate between ? and ? and FarmID=?";
            Cursor res = db.rawQuery(query, new String[]{startDate + " 00:00:00", endDate + " 00:00:00", FarmID});
            // Both bounds get a midnight suffix, so the range covers startDate through the start
            // of endDate.
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.CompletionDate = res.getString(res.getColumnIndex("CompletionDate"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.DueDate = res.getString(res.getColumnIndex("DueDate"));
                treeTaskObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treeTaskObj.CriticalDate = res.getString(res.getColumnIndex("CriticalDate"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
                treeTaskObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treeTaskObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treeTaskObj.AssignDate = res.getString(res.getColumnIndex("AssignDate"));
                treeTaskObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treeTasks.add(treeTaskObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeTasks;
    }

    public void createUpdateTreeTask(TreeTask treeTask) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String currentDate = dateFormat.format(new Date());
            currentDate = currentDate + " 00:00:00";
            contentValues.put(RestKeys.FARM_ID, treeTask.FarmID);
            contentValues.put(RestKeys.COMPLETION_DATE, treeTask.CompletionDate);
            contentValues.put(RestKeys.TREE_TASK_ID, treeTask.TreeTaskID);
            contentValues.put(RestKeys.DUE_DATE, treeTask.DueDate);
            contentValues.put(RestKeys.STATUS_ID, treeTask.StatusID);

            // A parse failure on either date jumps to the catch before the insert, so nothing is
            // written for this task.
            Date mycurrentDate = dateFormat.parse(currentDate);
            Date myDueDate = dateFormat.parse(treeTask.DueDate);
            // Dates are compared by whole day. Parsing with "yyyy-MM-dd" reads only the leading
            // date and ignores the appended time. A task due today gives compareTo 0, so it is not
            // overdue until the next day.
            if (mycurrentDate.compareTo(myDueDate) > 0 && treeTask.StatusID != 3) {
                // This overrides the StatusID put above. Status 3 is never changed here.
                contentValues.put(RestKeys.STATUS_ID, 2);//StatusID 2 Means Overdue Task
            }

            contentValues.put(RestKeys.CLASSIFICATION_NAME_AR, treeTask.ClassificationNameAR);
            contentValues.put(RestKeys.CRITICAL_DATE, treeTask.CriticalDate);

            Date myCriticalDate = dateFormat.parse(treeTask.CriticalDate);
            // This runs after the overdue check, so a task past both dates ends with 4, not 2.
            if (mycurrentDate.compareTo(myCriticalDate) > 0 && treeTask.StatusID != 3) {
                // past the critical date
                contentValues.put(RestKeys.STATUS_ID, 4);
            }
            contentValues.put(RestKeys.TASK_ID, treeTask.TaskID);
            contentValues.put(RestKeys.LATITUDE, treeTask.Latitude);
            contentValues.put(RestKeys.LONGITUDE, treeTask.Longitude);
            contentValues.put(RestKeys.CLASSIFICATION_NAME_EN, treeTask.ClassificationNameEN);
            contentValues.put(RestKeys.ASSIGN_DATE, treeTask.AssignDate);
            contentValues.put(RestKeys.TREE_ID, treeTask.TreeID);
            // A row is written only when none exists with this TreeTaskID. An existing row keeps
            // its old values, including its status.
            boolean ifExists = checkIfAlreadyExists("TreeTask", RestKeys.TREE_TASK_ID, String.valueOf(treeTask.TreeTaskID));
            if (!ifExists) {
                db.insert("TreeTask", null, contentValues);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteTreeTaskTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM TreeTask");
        db.close();
    }

    public void updateTreeTask(int treeID, int FarmID, int TaskID, int StatusID) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Every row for this tree, farm and task is updated, whatever its due date.
            db.execSQL("UPDATE TreeTask SET StatusID=" + StatusID + " WHERE TreeID=" + treeID + " and FarmID=" + FarmID + " and TaskID=" + TaskID);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateTreeTaskBydate(int FarmID, int TreeTaskID, int StatusID, int taskID, String selectedDate, String completionDate) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Only the row due on selectedDate is changed. The bound values must stay in
            // placeholder order: completion date first, then due date.
            String queryy = "update TreeTask set StatusID=" + StatusID + ", CompletionDate=?" + " where FarmID=" + FarmID + " and TreeTaskID=" + TreeTaskID + " and TaskID=" + taskID + " and DueDate=?";
            Log.e("Query:", queryy);
            // CompletionDate is stored with the same midnight suffix as the other dates.
            db.execSQL(queryy, new Object[]{completionDate + " 00:00:00", selectedDate + " 00:00:00"});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void updateTaskOnDeviceDate(int FarmID, int TreeTaskID, int StatusID, String completionDate) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // This matches on farm and TreeTaskID only, whatever the due date.
            String queryy = "update TreeTask set StatusID=" + StatusID + ", CompletionDate=?" + " where FarmID=" + FarmID + " and TreeTaskID=" + TreeTaskID;
            Log.e("Qeury2:", queryy);
            db.execSQL(queryy, new Object[]{completionDate + " 00:00:00"});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * TreeTaskID may hold a comma-separated list. Each entry is bound separately, and every listed
     * task gets the same status.
     */
    public void updateTasksBasedOnDeviceDate(String FarmID, String TreeTaskID, int StatusID) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String[] treeTaskIDs = splitIdList(TreeTaskID);
            String queryy = "update TreeTask set StatusID=" + StatusID + " where TreeTaskID in (" + placeholders(treeTaskIDs.length) + ")";
            Log.e("Qeury2:", queryy);
            db.execSQL(queryy, treeTaskIDs);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public List<TreeTask> getTaskByFarmID(String farmID, String statusID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            String[] farmIDs = splitIdList(farmID);
            // Farm IDs are bound first and statusID last, matching the order of the placeholders
            // in the query.
            List<String> args = new ArrayList<>(Arrays.asList(farmIDs));
            args.add(statusID);
            Cursor res = db.rawQuery("SELECT * FROM TreeTask WHERE FarmID in (" + placeholders(farmIDs.length) + ") and StatusID=?", args.toArray(new String[0]));
            res.moveToFirst();
            while (!res.isAfterLast()) {
                // Only status, farm, tree task and task IDs are filled in. The other fields keep
                // their defaults.
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTasks.add(treeTaskObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeTasks;
    }

    public List<TreeTask> getPendingTaskByTreeIDFarmID(String farmID, String treeID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            // Only tasks with StatusID 2 for this tree and farm are returned.
            Cursor res = db.rawQuery("SELECT * FROM TreeTask WHERE FarmID=? and StatusID=2 and TreeID=?", new String[]{farmID, treeID});
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.CompletionDate = res.getString(res.getColumnIndex("CompletionDate"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.DueDate = res.getString(res.getColumnIndex("DueDate"));
                treeTaskObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treeTaskObj.CriticalDate = res.getString(res.getColumnIndex("CriticalDate"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
                treeTaskObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treeTaskObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treeTaskObj.AssignDate = res.getString(res.getColumnIndex("AssignDate"));
                treeTaskObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treeTasks.add(treeTaskObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeTasks;
    }

    public List<TreeTask> getTaskCountByStatusIDFilter (String statusID,String farmIds,String taskIDs){
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            String str_TaskID,str_FarmID;
            String[] farmIdArgs = new String[0];
            String[] taskIdArgs = new String[0];
            // An empty string means no filter on that column. The literal "null" marks a clause as
            // left out. A null argument throws, and the catch returns an empty list.
            if(farmIds.equals("")) {
                str_FarmID = "null";
            }
            else {
                farmIdArgs = splitIdList(farmIds);
                str_FarmID = " and FarmID in (" + placeholders(farmIdArgs.length) + ")";
            }
            if(taskIDs.equals("")) {
                str_TaskID= "null";
            }
            else {
                taskIdArgs = splitIdList(taskIDs);
                str_TaskID = " and TaskID in (" + placeholders(taskIdArgs.length) + ")";
            }
            // Arguments are added in the same order as the clauses: status, then farms, then
            // tasks. Reordering either one breaks the binding.
            List<String> args = new ArrayList<>();
            args.add(statusID);
            String finalQuery="SELECT * FROM TreeTask WHERE StatusID=?";
            if(!str_FarmID.equals("null")) {
                finalQuery=finalQuery+str_FarmID;
                args.addAll(Arrays.asList(farmIdArgs));
            }
            if(!str_TaskID.equals("null")) {
                finalQuery=finalQuery+str_TaskID;
                args.addAll(Arrays.asList(taskIdArgs));
            }
            Cursor res = db.rawQuery(finalQuery, args.toArray(new String[0]));
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTasks.add(treeTaskObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treeTasks;
    }

    public int getTaskCountByStatusID(String statusID) {
        int total = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        // The full rows are fetched only so getCount can be read.
        Cursor cursor = db.rawQuery("SELECT * FROM TreeTask WHERE StatusID=?", new String[]{statusID});
        if (cursor.moveToFirst()) {
            total = cursor.getCount();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return total;
    }

    public int getTaskCountByTaskID(String TaskID) {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // count(*) always returns exactly one row, so reading column 0 is safe even when
            // nothing matches.
            Cursor mCount = db.rawQuery("select count(*) from TreeTask where TaskID=?", new String[]{TaskID});
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


}
