package com.app.advansoft.isinwan.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.app.advansoft.isinwan.Models.City;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.Models.TreeTask;
import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite access for tree tasks, countries and cities. Every method catches its own
 * exceptions and prints them, so on failure callers get a default (0, an empty or partial list, or
 * "") and no error.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Used only to read the language preference in getAllCountry and getCountryNameByID.
     */
    private Context _context;

    /**
     * TaskID and farmIDs are comma-separated lists spliced into IN clauses. For example, TaskID
     * "1,3" and farmIDs "7" give "TaskID in (1,3) and FarmID in (7)". Returns 0 if the query
     * fails.
     */
    public int getTaskCountByTaskIDFilter(String TaskID, String farmIDs) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        try {
            // count(*) always yields exactly one row, so moveToFirst and getInt(0) need no empty
            // check.
            Cursor mCount = db.rawQuery("select count(*) from TreeTask where TaskID in (" + TaskID + ") and FarmID in (" + farmIDs + ")", null);
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Unlike the other count methods, TaskID here must be a single value because it is compared
     * with "=". StatusID is still a comma-separated list.
     */
    public int getTaskCountByTaskIDAndStatusID(String TaskID, String StatusID) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        try {
            Cursor mCount = db.rawQuery("select count(*) from TreeTask where TaskID=" + TaskID + " and StatusID in (" + StatusID + ")", null);
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * All three arguments are comma-separated lists, and a row must match one entry from each of
     * them to be counted.
     */
    public int getTaskCountByTaskIDAndStatusIDFilter(String TaskID, String StatusID, String farmIds) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        try {
            Cursor mCount = db.rawQuery("select count(*) from TreeTask where TaskID in (" + TaskID + ") and StatusID in (" + StatusID + ") and FarmID in (" + farmIds + ")", null);
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * statusID is a comma-separated list such as "1,2". The inner join drops any TreeTask row
     * whose TaskID has no Task row. Only the status, farm, id, task and both titles are filled in.
     */
    public List<TreeTask> getTaskByStatusID(String statusID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            String q = "select TT.*, tsk.TaskTitleEN,tsk.TaskTitleAR from TreeTask TT inner join Task tsk on TT.TaskID = tsk.TaskID where TT.StatusID in (" + statusID + ") order by TT.TaskID";
            Cursor res = db.rawQuery(q, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.TaskTitleEN = res.getString(res.getColumnIndex("TaskTitleEN"));
                treeTaskObj.TaskTitleAR = res.getString(res.getColumnIndex("TaskTitleAR"));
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

    /**
     * statusID does not appear in the built query, so only farmIds and taskIDs narrow the result.
     * Only TaskTitleEN is selected, so TaskTitleAR stays unset on the returned objects.
     */
    public List<TreeTask> getTaskByStatusIDFilter(String statusID, String farmIds, String taskIDs) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            String str_FarmID;
            // An empty farmIds makes the clause "where null", which is never true. The result is
            // then empty whatever taskIDs holds, because "null and ..." is null as well.
            if (farmIds.equals("")) {
                str_FarmID = "null";
            } else {
                str_FarmID = "TT.FarmID in (" + farmIds + ")";
            }

            String str_TaskID;
            // An empty taskIDs adds no task condition, so every task on the chosen farms is
            // returned. For example, farmIds "4,5" with taskIDs "" gives "where TT.FarmID in (4,5)
            // order by TT.TaskID".
            if (taskIDs.equals("")) {
                str_TaskID = "null";
            } else {
                str_TaskID = " and TT.TaskID in (" + taskIDs + ")";
            }

            // The farm clause always comes first, so the task clause can begin with " and ".
            String finalQuery = "select TT.*, tsk.TaskTitleEN from TreeTask TT inner join Task tsk on TT.TaskID = tsk.TaskID where " + str_FarmID;

            if (!str_TaskID.equals("null"))
                finalQuery += str_TaskID;

            finalQuery += " order by TT.TaskID";
            Cursor res = db.rawQuery(finalQuery, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.TaskTitleEN = res.getString(res.getColumnIndex("TaskTitleEN"));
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

    /**
     * This is the only reader that fills every TreeTask field. Rows come in TaskID order. If any
     * column read throws, the rows collected up to that point are returned.
     */
    public List<TreeTask> getAllTreeTasks() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            Cursor res = db.rawQuery("select TT.*, tsk.TaskTitleEN, tsk.TaskTitleAR from TreeTask TT inner join Task tsk on TT.TaskID = tsk.TaskID order by TT.TaskID", null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.TaskTitleEN = res.getString(res.getColumnIndex("TaskTitleEN"));
                treeTaskObj.TaskTitleAR = res.getString(res.getColumnIndex("TaskTitleAR"));
                treeTaskObj.CompletionDate = res.getString(res.getColumnIndex("CompletionDate"));
                treeTaskObj.DueDate = res.getString(res.getColumnIndex("DueDate"));
                treeTaskObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treeTaskObj.CriticalDate = res.getString(res.getColumnIndex("CriticalDate"));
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


    /**
     * Moves tasks from status 1 to status 2 once their DueDate is earlier than currentDate. The
     * comparison is on the stored values, so currentDate must use the same format as DueDate for
     * "earlier" to hold.
     */
    public void updateTasksIfPending(String currentDate) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String finalQuery = "update TreeTask set StatusID=2 where DueDate < (?) and StatusID=1";
            // currentDate is bound as a parameter rather than spliced into the SQL text. The
            // database is closed after the update.
            db.execSQL(finalQuery, new Object[]{currentDate});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets status 4 on every task whose CriticalDate is on or before currentDate. Tasks already at
     * 3 or 4 are left alone, so a task at status 1 or 2 can jump straight to 4.
     */
    public void updateTasksIfCritical(String currentDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Because of the "<=", a task becomes 4 on its critical date itself, whereas
            // updateTasksIfPending uses a strict "<" on DueDate.
            String finalQuery = "update TreeTask set StatusID=4 where CriticalDate <= (?) and StatusID!=3 and StatusID!=4";
            db.execSQL(finalQuery, new Object[]{currentDate});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FarmID is a single value. Rows at status 3 are left out, and only TreeTaskID is filled in on
     * each returned object.
     */
    public List<TreeTask> getAllTasksOfThisFarm(String FarmID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            String finalQuery = "select * from TreeTask where FarmID=" + FarmID + " and StatusID!=3";
            Cursor res = db.rawQuery(finalQuery, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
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

    /**
     * This follows the same empty-string rules as getTaskByStatusIDFilter: an empty farmIds
     * returns nothing, and an empty taskIDs means no task filter. This version also reads
     * TaskTitleAR.
     */
    public List<TreeTask> getFilteredTreeTasks(String farmIds, String taskIDs) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            String str_FarmID;
            if (farmIds.equals("")) {
                str_FarmID = "null";
            } else {
                str_FarmID = "TT.FarmID in (" + farmIds + ")";
            }

            String str_TaskID;
            if (taskIDs.equals("")) {
                str_TaskID = "null";
            } else {
                str_TaskID = " and TT.TaskID in (" + taskIDs + ")";
            }

            String finalQuery = "select TT.*, tsk.TaskTitleEN,tsk.TaskTitleAR from TreeTask TT inner join Task tsk on TT.TaskID = tsk.TaskID where " + str_FarmID;

            if (!str_TaskID.equals("null"))
                finalQuery += str_TaskID;

            finalQuery += " order by TT.TaskID";
            Cursor res = db.rawQuery(finalQuery, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                TreeTask treeTaskObj = new TreeTask();
                treeTaskObj.StatusID = res.getInt(res.getColumnIndex("StatusID"));
                treeTaskObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treeTaskObj.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.TaskTitleEN = res.getString(res.getColumnIndex("TaskTitleEN"));
                treeTaskObj.TaskTitleAR = res.getString(res.getColumnIndex("TaskTitleAR"));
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

    /**
     * Despite the name, this returns the matching rows, not a number, so the count is the list's
     * size. statusID is one value, while farmIds and taskIDs are comma-separated lists.
     */
    public List<TreeTask> getFilteredTaskCountByStatusID(String statusID, String farmIds, String taskIDs) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            Cursor res = db.rawQuery("SELECT * FROM TreeTask WHERE StatusID=" + statusID + " and FarmID in (" + farmIds + ") and TaskID in (" + taskIDs + ")", null);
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

    //end of tasks table maintenance
    /*--------------------------------Country Methods---------------------------------*/
    public void createUpdateCountry(Country country) {
        // Insert-only: if checkIfAlreadyExists reports the CountryID as present, nothing is
        // written, and the stored row keeps its old values. The database is closed either way.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            String fieldKey = RestKeys.COUNTRY_ID;
            contentValues.put(fieldKey, country.CountryID);
            fieldKey = RestKeys.COUNTRY_NAME_EN;
            contentValues.put(fieldKey, country.CountryNameEN);
            fieldKey = RestKeys.COUNTRY_NAME_AR;
            contentValues.put(fieldKey, country.CountryNameAR);
            fieldKey = RestKeys.COUNTRY_ISO_CODE;
            contentValues.put(fieldKey, country.CountryISOCode);
            fieldKey = RestKeys.DIALING_CODE;
            contentValues.put(fieldKey, country.DialingCode);
            fieldKey = RestKeys.SORT_ID;
            contentValues.put(fieldKey, country.SortID);
            fieldKey = RestKeys.FIELD_IS_DELETED;
            // The boolean is stored as a number. The readers below treat any non-zero IsDeleted as
            // deleted.
            contentValues.put(fieldKey, country.IsDeleted);
            boolean ifExists = checkIfAlreadyExists("Country", RestKeys.COUNTRY_ID, String.valueOf(country.CountryID));
            if (!ifExists) {
                //Item not available, create it
                db.insert("Country", null, contentValues);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the query succeeds, index 0 is the placeholder with CountryID 0, and real countries
     * start at index 1. Deleted countries are skipped. Rows are sorted by SortID, then by the name
     * in the selected language.
     */
    public List<Country> getAllCountry() {
        List<Country> country = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ISinwanPrefs objPrefs = new ISinwanPrefs(_context);
            String query;
            if (objPrefs.getIsEnglishSelected()) {
                // There are no format specifiers here, so String.format returns the query text
                // unchanged.
                query = String.format("select * from Country order by SortID,CountryNameEN", null);
            } else {
                query = String.format("select * from Country order by SortID,CountryNameAR", null);
            }
            Cursor res = db.rawQuery(query, null);
            res.moveToFirst();
            // The placeholder is added before any rows are read, so it comes first even when the
            // table is empty.
            Country objCountry = new Country();
            objCountry.CountryID = 0;
            objCountry.CountryNameAR = "اختر الدولة";
            objCountry.CountryNameEN = "Country";
            objCountry.CountryISOCode = "";
            objCountry.DialingCode = 0;
            objCountry.SortID = 0;
            objCountry.IsDeleted = false;
            country.add(objCountry);
            while (!res.isAfterLast()) {

                Country countryObj = new Country();
                countryObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                countryObj.CountryNameEN = res.getString(res.getColumnIndex("CountryNameEN"));
                countryObj.CountryNameAR = res.getString(res.getColumnIndex("CountryNameAR"));
                countryObj.CountryISOCode = res.getString(res.getColumnIndex("CountryISOCode"));
                countryObj.DialingCode = res.getInt(res.getColumnIndex("DialingCode"));
                countryObj.SortID = res.getInt(res.getColumnIndex("SortID"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    countryObj.IsDeleted = false;
                else
                    countryObj.IsDeleted = true;

                if (!countryObj.IsDeleted)
                    country.add(countryObj);

                res.moveToNext();
            }

            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * Indexes 0 and 1 are fixed entries: the placeholder with CountryID 0, then "All" with
     * CountryID -1. Real, non-deleted countries follow from index 2 in CountryID order.
     */
    public List<Country> getAllCountryFilter() {
        List<Country> country = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("select * from Country order by CountryID", null);
            res.moveToFirst();
            Country objCountry = new Country();
            objCountry.CountryID = 0;
            objCountry.CountryNameAR = "اختر الدولة";
            objCountry.CountryNameEN = "Country";
            objCountry.CountryISOCode = "";
            objCountry.DialingCode = 0;
            objCountry.IsDeleted = false;
            country.add(objCountry);

            Country objCountry2 = new Country();
            objCountry2.CountryID = -1;
            objCountry2.CountryNameAR = "جميع";
            objCountry2.CountryNameEN = "All";
            objCountry2.CountryISOCode = "";
            objCountry2.DialingCode = 0;
            objCountry2.IsDeleted = false;
            country.add(objCountry2);

            while (!res.isAfterLast()) {
                Country countryObj = new Country();
                countryObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                countryObj.CountryNameEN = res.getString(res.getColumnIndex("CountryNameEN"));
                countryObj.CountryNameAR = res.getString(res.getColumnIndex("CountryNameAR"));
                countryObj.CountryISOCode = res.getString(res.getColumnIndex("CountryISOCode"));
                countryObj.DialingCode = res.getInt(res.getColumnIndex("DialingCode"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    countryObj.IsDeleted = false;
                else
                    countryObj.IsDeleted = true;
                if (!countryObj.IsDeleted)
                    country.add(countryObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * The placeholder at index 0 carries the labels "Code" and "الدولة". Non-deleted countries
     * follow in CountryID order, without the SortID ordering used by getAllCountry.
     */
    public List<Country> getAllCountryWithDialingCode() {
        List<Country> country = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("select * from Country order by CountryID", null);
            res.moveToFirst();
            Country objCountry = new Country();
            objCountry.CountryID = 0;
            objCountry.CountryNameAR = "الدولة";
            objCountry.CountryNameEN = "Code";
            objCountry.CountryISOCode = "";
            objCountry.DialingCode = 0;
            objCountry.IsDeleted = false;
            country.add(objCountry);
            while (!res.isAfterLast()) {
                Country countryObj = new Country();
                countryObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                countryObj.CountryNameEN = res.getString(res.getColumnIndex("CountryNameEN"));
                countryObj.CountryNameAR = res.getString(res.getColumnIndex("CountryNameAR"));
                countryObj.CountryISOCode = res.getString(res.getColumnIndex("CountryISOCode"));
                countryObj.DialingCode = res.getInt(res.getColumnIndex("DialingCode"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    countryObj.IsDeleted = false;
                } else {
                    countryObj.IsDeleted = true;
                }
                if (!countryObj.IsDeleted) {
                    country.add(countryObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return country;
    }

    /**
     * Returns the name in the selected language, or "" when there is no match, when the country is
     * deleted, or when the query fails. If several non-deleted rows match, the last one read wins.
     */
    public String getCountryNameByID(String CountryID) {
        List<Country> country = new ArrayList<>();
        String name = "";
        try {
            // CountryID is spliced in as it stands, so it must be a bare numeric value such as
            // "12".
            String q = String.format("select * from Country where CountryID=" + CountryID, null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {

                Country countryObj = new Country();
                countryObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                countryObj.CountryNameEN = res.getString(res.getColumnIndex("CountryNameEN"));
                countryObj.CountryNameAR = res.getString(res.getColumnIndex("CountryNameAR"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    countryObj.IsDeleted = false;
                } else {
                    countryObj.IsDeleted = true;
                }
                if (!countryObj.IsDeleted) {
                    country.add(countryObj);
                    ISinwanPrefs objPrefs = new ISinwanPrefs(_context);
                    if (objPrefs.getIsEnglishSelected()) {
                        name = countryObj.CountryNameEN;
                    } else {
                        name = countryObj.CountryNameAR;
                    }
                }
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Insert-only like createUpdateCountry: a CityID already reported as present is not
     * overwritten.
     */
    public void createUpdateCity(City city) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            String fieldKey = RestKeys.CITY_ID;
            contentValues.put(fieldKey, city.CityID);
            fieldKey = RestKeys.COUNTRY_ID;
            contentValues.put(fieldKey, city.CountryID);
            fieldKey = RestKeys.CITY_NAME_EN;
            contentValues.put(fieldKey, city.CityNameEN);
            fieldKey = RestKeys.CITY_NAME_AR;
            contentValues.put(fieldKey, city.CityNameAR);
            fieldKey = RestKeys.FIELD_IS_DELETED;
            contentValues.put(fieldKey, city.IsDeleted);
            boolean ifExists = checkIfAlreadyExists("City", RestKeys.CITY_ID, String.valueOf(city.CityID));
            if (!ifExists) {
                db.insert("City", null, contentValues);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns only the non-deleted cities of one country. Index 0 is a placeholder whose CountryID
     * is 0 and whose CityID is never assigned. The query has no ORDER BY, so the cities are not
     * sorted.
     */
    public List<City> getAllCity(int countryID) {
        List<City> city = new ArrayList<>();
        try {
            String q = String.format("select * from City where CountryID =" + countryID, null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, null);
            res.moveToFirst();
            City objCity = new City();
            objCity.CountryID = 0;
            objCity.CityNameAR = "اختر المدينة";
            objCity.CityNameEN = "City";
            objCity.IsDeleted = false;
            city.add(objCity);
            while (!res.isAfterLast()) {
                City cityObj = new City();
                cityObj.CityID = res.getInt(res.getColumnIndex("CityID"));
                cityObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                cityObj.CityNameEN = res.getString(res.getColumnIndex("CityNameEN"));
                cityObj.CityNameAR = res.getString(res.getColumnIndex("CityNameAR"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    cityObj.IsDeleted = false;
                else
                    cityObj.IsDeleted = true;
                if (!cityObj.IsDeleted)
                    city.add(cityObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return city;
    }
}
