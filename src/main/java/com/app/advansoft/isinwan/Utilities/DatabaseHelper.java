/*
 * Keeps an on-device SQLite copy of farms, trees, tree tasks and the lookup lists (soil, country,
 * city, irrigation, classification, currency, colour, shape, size), plus users, farm–user links,
 * app counts, locally changed task statuses and added map markers. Records are written one at a
 * time through createUpdate methods, which insert only when checkIfAlreadyExists finds no row with
 * the same key, and tables are cleared with the delete methods. Getters map cursor rows into model
 * objects, mostly dropping rows whose IsDeleted is non-zero and often putting a prompt entry
 * first. Dates are text ending in " 00:00:00", and every date query appends that suffix so
 * equality and range tests compare like strings.
 */
package com.app.advansoft.isinwan.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.app.advansoft.isinwan.Models.AppStats;
import com.app.advansoft.isinwan.Models.City;
import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.Models.ClassificationStage;
import com.app.advansoft.isinwan.Models.Color;
import com.app.advansoft.isinwan.Models.Country;
import com.app.advansoft.isinwan.Models.Currency;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.FinalAddedNakhla;
import com.app.advansoft.isinwan.Models.IrrigationType;
import com.app.advansoft.isinwan.Models.Notifications;
import com.app.advansoft.isinwan.Models.Shape;
import com.app.advansoft.isinwan.Models.Size;
import com.app.advansoft.isinwan.Models.SoilType;
import com.app.advansoft.isinwan.Models.Task;
import com.app.advansoft.isinwan.Models.TaskConfiguration;
import com.app.advansoft.isinwan.Models.TreeTask;
import com.app.advansoft.isinwan.Models.Trees;
import com.app.advansoft.isinwan.Models.UpdatedTasks;
import com.app.advansoft.isinwan.Models.UserFarms;
import com.app.advansoft.isinwan.Models.Users;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Local SQLite store for farms, trees, tasks and the lookup tables synced from the server.
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Table names matching the create and drop statements. Only a few methods, such as
     * createUpdateFarms, use these fields; most spell the table name out in their SQL. Renaming a
     * table therefore means changing the constant, the CREATE and DROP text, and every literal
     * query that names it.
     */
    private final String TABLE_NAME_FARM = "Farm";
    private final String TABLE_NAME_TREE = "Tree";
    private final String TABLE_NAME_TASK = "Task";
    private final String TABLE_NAME_TREE_TASK = "TreeTask";
    private final String TABLE_NAME_SOIL_TYPE = "SoilType";
    private final String TABLE_NAME_COUNTRY = "Country";
    private final String TABLE_NAME_CITY = "City";
    /**
     * The notifications table is called PNMessage in SQL, so this constant, CREATE_NOTIFICATIONS,
     * the DROP line and the PNMessage queries all have to agree.
     */
    private final String TABLE_NAME_NOTIFICATIONS = "PNMessage";
    private final String TABLE_NAME_IRRIGATION_TYPE = "IrrigationType";
    private final String TABLE_NAME_CLASSIFICATION = "Classification";
    private final String TABLE_NAME_TASK_CONFIG = "TaskConfiguration";
    private final String TABLE_NAME_USERS = "Users";
    /**
     * Farm–user links live in FarmUser, one row per stored pair, with no key and no uniqueness
     * rule.
     */
    private final String TABLE_NAME_USER_FARMS = "FarmUser";
    private final String TABLE_NAME_CURRENCY = "Currency";
    private final String TABLE_NAME_COLOR = "Color";
    private final String TABLE_NAME_SHAPE = "Shape";
    private final String TABLE_NAME_SIZE = "Size";
    private final String TABLE_NAME_CLASSIFICATION_STAGE = "ClassificationStage";
    private final String TABLE_NAME_APP_STATS = "AppStats";
    private final String TABLE_NAME_UPDATED_TASKS = "UpdatedTasks";

    /**
     * Schema for every table. Most lookup tables key on their ID column, which is the column
     * checkIfAlreadyExists probes before an insert. Tree, TaskConfiguration, FarmUser, AppStats
     * and AddedMarkers have no primary key, so inserting the same record twice stores two rows.
     * Flags such as IsDeleted, IsProductive and IsBaseCurrency are integer columns that the
     * writers fill with 1 or 0 and the readers turn back with getInt. Dates are text, compared as
     * strings by the task queries.
     */
    private final String
            CREATE_FARM_TABLE = "create table Farm (FarmID integer primary key, CityID integer, CountryID integer, IsDeleted integer, Long text, AddressAR text, FarmNameEN text, FarmNameAR text, Lat text, AddressEN text)",
            CREATE_TREE_TABLE = "create table Tree (TreeID integer, SoilTypeID integer, ClassificationID integer, TreeAge integer, FarmID integer, ClassificationNameAR text, UserID integer, ClassificationNameEN text, TimingID integer, PlantingDate text, HarvestTypeID integer, TreeHeight integer, ProductionDate text, ClassificationColor text, FarmNameEN text, IsProductive integer, Gender text, FarmNameAR text, Latitude text, IsDeleted integer, Longitude text, IrrigationTypeID integer)",
            CREATE_SOIL_TYPE_TABLE = "create table SoilType (SoilTypeID integer primary key, SoilNameAR text, SoilNameEN text, SoilDescriptionAR text, IsDeleted integer, SoilDescriptionEN text)",
            CREATE_COUNTRY_TABLE = "create table Country (CountryID integer primary key, CountryNameEN text, CountryNameAR text, IsDeleted integer, CountryISOCode text, DialingCode integer, SortID integer)",
            CREATE_CITY_TABLE = "create table City (CityID integer primary key, IsDeleted integer, CountryID integer, CityNameEN text, CityNameAR text)",
            CREATE_COLOR_TABLE = "create table Color (ColorID integer primary key, ColorNameEN text, IsDeleted integer, ColorNameAR text)",
            CREATE_SHAPE_TABLE = "create table Shape (ShapeID integer primary key, ShapeNameEN text, IsDeleted integer, ShapeNameAR text)",
            CREATE_CLASSIFICATION_STAGE_TABLE = "create table ClassificationStage (ClassificationStageID integer primary key, ImageURL text, ClassificationID integer, StageID integer)",
            CREATE_IRRIGATION_TYPE_TABLE = "create table IrrigationType (IrrigationTypeID integer primary key, IsDeleted integer, IrrigationTypeNameEN text, IrrigationTypeNameAR text)",
            CREATE_CLASSIFICATION_TABLE = "create table Classification (ClassificationID integer primary key, IsDeleted integer, ClassificationNameEN text, ClassificationColor text, ClassificationNameAR text,ModerateProduction integer,OptimisticProduction integer,PessimisticProduction integer,SalePrice integer,ShapeID integer)",
            CREATE_CURRENCY_TABLE = "create table Currency (CurrencyID integer primary key, CurrencyConvRate integer, CurrencyNameAR text, CurrencyNameEN text, CurrencySymbolAR text, CurrencySymbolEN text, IsBaseCurrency integer, IsDeleted integer)",
            CREATE_SIZE_TABLE = "create table Size (SizeID integer primary key, IsDeleted integer, SizeNameEN text, SizeNameAR text)",
            CREATE_TASK_TABLE = "create table Task (TaskID integer primary key, TaskTitleEN text, IsDeleted integer, TaskTitleAR text, TaskColor text)",
            CREATE_TREE_TASK_TABLE = "create table TreeTask (TreeTaskID integer primary key, StatusID integer, FarmID integer, CompletionDate text, DueDate text, ClassificationNameAR text, CriticalDate text, TaskID integer, Latitude integer, Longitude integer, ClassificationNameEN text, AssignDate text, TreeID integer)",
            CREATE_TASK_CONFIG = "create table TaskConfiguration (FarmID integer, LaborCapacity integer, LaborSize integer, StartingTreeID integer, TaskID integer, TaskStartDate text)",
            CREATE_NOTIFICATIONS = "create table PNMessage (PNMessageID integer primary key,FarmID integer, PNMessageAR text, PNMessageEN text, PNMessageRecipientID integer, SentOn text, IsDeleted integer)",
            CREATE_USERS_TABLE = "create table Users (UserID integer primary key, AccountID integer, EmailAddress text, FirstName text, IsDeleted integer,LastName text, LoginKey text, MobileNo text, ProfileImage text, UserGroupID integer, UserName text)",
            CREATE_USER_FARM_TABLE = "create table FarmUser (FarmID integer, UserID integer)",
            CREATE_APP_STATS_TABLE = "create table AppStats (FarmCount integer, TreeCount integer, UserCount integer)",
            CREATE_UPDATED_TASKS_TABLE = "create table UpdatedTasks (TreeTaskID integer primary key, StatusID integer, CompletionDate text, TaskID integer)";


    /**
     * Markers added on the map are kept in their own table. markerId is a text column, so deleting
     * by marker compares strings, and latitude and longitude are kept as the text they arrive in.
     */
    private final String CREATE_ADDED_MARKERS = "create table AddedMarkers (markerId text, latitude text, longitude text)";

    private final String TABLE_NAME_ADDED_MARKERS = "AddedMarkers";
    /**
     * Context used to build ISinwanPrefs, whose language flag picks English or Arabic names and
     * the country sort order, and by deleteDB.
     */
    private Context _context;

    /**
     * Opens or creates iSinwan.db at schema version 1. Raising that number makes SQLiteOpenHelper
     * call onUpgrade on the next open, which here rebuilds every table empty rather than migrating
     * data.
     */
    public DatabaseHelper(Context context) {
        super(context, "iSinwan.db", null, 1);
        this._context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping before creating lets onUpgrade reuse onCreate as a full rebuild; on a brand-new
        // file every DROP TABLE IF EXISTS does nothing.
        deletePreviousTables(db);
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration takes place: every table is dropped and created again, so every locally
        // stored row is lost on a version change, including the status changes held in
        // UpdatedTasks and the markers in AddedMarkers.
        onCreate(db);
    }

    /**
     * Runs each CREATE statement once, 21 in all. The list must cover every table that
     * deletePreviousTables drops and the reverse, because the CREATE statements have no IF NOT
     * EXISTS: a table created here but not dropped there makes a rebuild fail with an
     * already-exists error. The order is free since no table declares foreign keys.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL(CREATE_FARM_TABLE);
        db.execSQL(CREATE_TREE_TABLE);
        db.execSQL(CREATE_SOIL_TYPE_TABLE);
        db.execSQL(CREATE_COUNTRY_TABLE);
        db.execSQL(CREATE_CITY_TABLE);
        db.execSQL(CREATE_COLOR_TABLE);
        db.execSQL(CREATE_SHAPE_TABLE);
        db.execSQL(CREATE_CLASSIFICATION_STAGE_TABLE);
        db.execSQL(CREATE_IRRIGATION_TYPE_TABLE);
        db.execSQL(CREATE_CLASSIFICATION_TABLE);
        db.execSQL(CREATE_CURRENCY_TABLE);
        db.execSQL(CREATE_SIZE_TABLE);
        db.execSQL(CREATE_TASK_TABLE);
        db.execSQL(CREATE_TREE_TASK_TABLE);
        db.execSQL(CREATE_TASK_CONFIG);
        db.execSQL(CREATE_NOTIFICATIONS);
        db.execSQL(CREATE_USERS_TABLE);
        db.execSQL(CREATE_USER_FARM_TABLE);
        db.execSQL(CREATE_APP_STATS_TABLE);
        db.execSQL(CREATE_UPDATED_TASKS_TABLE);
        db.execSQL(CREATE_ADDED_MARKERS);
    }

    /**
     * Drops all 21 tables by literal name and is public, so it can also be called with an open
     * database to wipe the schema; a table added to createTables needs its own DROP line here as
     * well.
     */
    public void deletePreviousTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS Farm");
        db.execSQL("DROP TABLE IF EXISTS Tree");
        db.execSQL("DROP TABLE IF EXISTS SoilType");
        db.execSQL("DROP TABLE IF EXISTS Country");
        db.execSQL("DROP TABLE IF EXISTS City");
        db.execSQL("DROP TABLE IF EXISTS Color");
        db.execSQL("DROP TABLE IF EXISTS Shape");
        db.execSQL("DROP TABLE IF EXISTS ClassificationStage");
        db.execSQL("DROP TABLE IF EXISTS IrrigationType");
        db.execSQL("DROP TABLE IF EXISTS Classification");
        db.execSQL("DROP TABLE IF EXISTS Currency");
        db.execSQL("DROP TABLE IF EXISTS Size");
        db.execSQL("DROP TABLE IF EXISTS Task");
        db.execSQL("DROP TABLE IF EXISTS TreeTask");
        db.execSQL("DROP TABLE IF EXISTS TaskConfiguration");
        db.execSQL("DROP TABLE IF EXISTS PNMessage");
        db.execSQL("DROP TABLE IF EXISTS Users");
        db.execSQL("DROP TABLE IF EXISTS FarmUser");
        db.execSQL("DROP TABLE IF EXISTS AppStats");
        db.execSQL("DROP TABLE IF EXISTS UpdatedTasks");
        db.execSQL("DROP TABLE IF EXISTS AddedMarkers");
    }

    /**
     * Removes the whole iSinwan.db file through Context.deleteDatabase, using the same file name
     * as the constructor, instead of dropping tables one by one.
     */
    public void deleteDB(Context context) {
        context.deleteDatabase("iSinwan.db");
    }

    /**
     * Returns the first Farm row with this ID, parsed by Farms.parseFromSqlite, or null when none
     * exists. Unlike getAllFarms it does not skip rows marked deleted. Errors are rethrown, and
     * the database is closed after the read, so the next call opens it again through the helper.
     */
    public Farms getFarmByID(int FarmID) {
        Farms farms = null;
        try {
            // The int ID is concatenated into the SQL; String.format is given no format
            // specifiers, so the null argument list leaves the text unchanged.
            String q = String.format("select * from Farm where FarmID=" + FarmID, null);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(q, null);
            cursor.moveToFirst();
            // With no matching row moveToFirst leaves the cursor after the end, so farms stays
            // null.
            if (!cursor.isAfterLast()) {
                farms = Farms.parseFromSqlite(cursor);
            }
            if (!cursor.isClosed()) cursor.close();
            db.close();
        } catch (Exception ex) {
            throw ex;
        }
        return farms;
    }

    public Farms getFarmByName(String FarmName) throws Exception {
        Farms farms = null;
        try {
            String q = String.format("SELECT * FROM Farm ORDER BY FarmID ASC LIMIT 1", FarmName);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(q, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                farms = Farms.parseFromSqlite(cursor);
            }

            if (!cursor.isClosed()) cursor.close();
            db.close();
        } catch (Exception ex) {
            throw ex;
        }
        return farms;
    }

    /**
     * Same single-farm lookup as getFarmByID, but the ID is bound as a string parameter. SQLite
     * applies FarmID's integer affinity to the bound text, so "12" matches the stored 12. Returns
     * null when nothing matches and rethrows any error.
     */
    public Farms getFarmByNameByID(String FarmID) throws Exception {
        Farms farms = null;
        try {
            String queryy = "SELECT * FROM Farm WHERE FarmID=?";
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(queryy, new String[]{FarmID});
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                farms = Farms.parseFromSqlite(cursor);
            }
            if (!cursor.isClosed()) cursor.close();
            db.close();
        } catch (Exception ex) {
            throw ex;
        }
        return farms;
    }

    /**
     * Lists every stored farm in FarmID order, building each Farms object field by field and
     * keeping it only when IsDeleted is 0. Errors are printed and whatever was collected up to
     * that point is returned, so a failure gives a partial or empty list rather than an exception.
     * The database is left open after the read.
     */
    public List<Farms> getAllFarms() {
        List<Farms> farmsList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("select * from Farm order by FarmID", null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Farms farmsObj = new Farms();
                farmsObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                farmsObj.CityID = res.getInt(res.getColumnIndex("CityID"));
                farmsObj.Long = res.getString(res.getColumnIndex("Long"));
                farmsObj.AddressAR = res.getString(res.getColumnIndex("AddressAR"));
                farmsObj.FarmNameEN = res.getString(res.getColumnIndex("FarmNameEN"));
                farmsObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                farmsObj.Lat = res.getString(res.getColumnIndex("Lat"));
                // IsDeleted holds 1 or 0 as written by createUpdateFarms; any non-zero value
                // counts as deleted.
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    farmsObj.IsDeleted = false;
                else farmsObj.IsDeleted = true;
                farmsObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                farmsObj.AddressEN = res.getString(res.getColumnIndex("AddressEN"));
                if (!farmsObj.IsDeleted)
                    farmsList.add(farmsObj);
                res.moveToNext();
            }
            if (!res.isClosed()) res.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return farmsList;
    }

    /**
     * farmIds is a comma-separated list of farm IDs. splitIds trims it and drops empty pieces, so
     * " 4, 9,," becomes ["4","9"] and the query reads "FarmID in (?,?)". A null or empty list
     * gives "in ()", which SQLite accepts and which matches nothing, so the result is then empty.
     * Rows marked deleted are dropped while reading.
     */
    public List<Farms> getAllFarmsByUserID(String farmIds) {
        List<Farms> farmsList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String[] ids = splitIds(farmIds);
            // The placeholder count comes from the cleaned ids array itself, so there is always
            // exactly one bound value per question mark.
            Cursor res = db.rawQuery("select * from Farm where FarmID in (" + placeholders(ids.length) + ") order by FarmID", ids);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Farms farmsObj = new Farms();
                farmsObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                farmsObj.CityID = res.getInt(res.getColumnIndex("CityID"));
                farmsObj.Long = res.getString(res.getColumnIndex("Long"));
                farmsObj.AddressAR = res.getString(res.getColumnIndex("AddressAR"));
                farmsObj.FarmNameEN = res.getString(res.getColumnIndex("FarmNameEN"));
                farmsObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                farmsObj.Lat = res.getString(res.getColumnIndex("Lat"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    farmsObj.IsDeleted = false;
                else farmsObj.IsDeleted = true;
                farmsObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                farmsObj.AddressEN = res.getString(res.getColumnIndex("AddressEN"));
                if (!farmsObj.IsDeleted)
                    farmsList.add(farmsObj);
                res.moveToNext();
            }
            if (!res.isClosed()) res.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return farmsList;
    }

    /**
     * Deletes one farm row by bound ID, the same delete as deleteFarmById, but without closing the
     * database afterward. Trees and tasks of that farm stay in their tables.
     */
    public void deleteFarm(String farmID) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from Farm where FarmID=?", new Object[]{farmID});
    }

    /**
     * Empties the Farm table only; Tree, TreeTask, TaskConfiguration and FarmUser rows for those
     * farms are kept.
     */
    public void deleteFarm() {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("DELETE FROM Farm");
        db.close();
    }

    /**
     * Overwrites city, country, coordinates and both names of one farm; addresses and IsDeleted
     * keep their stored values. Values are bound in the order of the question marks, so Longitude
     * goes to the Long column and Lat to Lat, and FarmID last to the where clause. The SQL text is
     * logged at error level before it runs, and failures are printed, not thrown.
     */
    public void updateFarm(String FarmID, String FarmNameEN, String FarmNameAR, String Lat, String Longitude,
                           String CityID, String CountryID) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String queryy = "update Farm set CityID=?, CountryID=?, Long=?, Lat=?, FarmNameEN=?, FarmNameAR=? where FarmID=?";
            Log.e("Query:", queryy);
            db.execSQL(queryy, new Object[]{CityID, CountryID, Longitude, Lat, FarmNameEN, FarmNameAR, FarmID});
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inserts the farm only when no Farm row has the same FarmID; an existing row is left
     * untouched, so new server values for a farm already stored are not written by this method.
     * The RestKeys constants act as column names here and must each equal a Farm column, otherwise
     * the insert fails and the error is only printed.
     */
    public void createUpdateFarms(Farms farms) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            String fieldKey = RestKeys.FIELD_CITY_ID;
            contentValues.put(fieldKey, farms.CityID);
            fieldKey = RestKeys.FIELD_LONG;
            contentValues.put(fieldKey, farms.Long);
            fieldKey = RestKeys.FIELD_FARM_ID;
            contentValues.put(fieldKey, farms.FarmID);
            fieldKey = RestKeys.FIELD_ADDRESS_AR;
            contentValues.put(fieldKey, farms.AddressAR);
            fieldKey = RestKeys.FIELD_FARM_NAME_EN;
            contentValues.put(fieldKey, farms.FarmNameEN);
            fieldKey = RestKeys.FIELD_FARM_NAME_AR;
            contentValues.put(fieldKey, farms.FarmNameAR);
            fieldKey = RestKeys.FIELD_LAT;
            contentValues.put(fieldKey, farms.Lat);
            fieldKey = RestKeys.FIELD_IS_DELETED;
            // IsDeleted is put as a boolean, which SQLite stores as 1 or 0, the form getAllFarms
            // and the other readers expect.
            contentValues.put(fieldKey, farms.IsDeleted);
            fieldKey = RestKeys.FIELD_COUNTRY_ID;
            contentValues.put(fieldKey, farms.CountryID);
            fieldKey = RestKeys.FIELD_ADDRESS_EN;
            contentValues.put(fieldKey, farms.AddressEN);

            // checkIfAlreadyExists asks the helper for its writable database again, which
            // SQLiteOpenHelper returns as the same open instance, and closes its own cursor before
            // the insert below runs.
            boolean ifFarmExists = checkIfAlreadyExists(TABLE_NAME_FARM, RestKeys.FIELD_FARM_ID, String.valueOf(farms.FarmID));
            if (!ifFarmExists)
                db.insert(TABLE_NAME_FARM, null, contentValues);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes one farm by bound ID and closes the database. Its trees are removed separately
     * through deleteTreesByFarmId, and its tasks stay in TreeTask.
     */
    public void deleteFarmById(String FarmID) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from Farm where FarmID=?", new Object[]{FarmID});
        db.close();
    }

    /**
     * Turns a comma-separated ID string into trimmed, non-empty pieces for binding. A null input
     * gives an empty array, and " 3 ,, 5 " gives ["3","5"]. Pieces are not checked to be numeric;
     * every caller binds them as parameters, so a non-numeric piece just matches no row.
     */
    private static String[] splitIds(String idList) {
        List<String> ids = new ArrayList<>();
        if (idList != null) {
            for (String id : idList.split(",")) {
                id = id.trim();
                if (!id.isEmpty()) ids.add(id);
            }
        }
        return ids.toArray(new String[0]);
    }

    /**
     * Builds count question marks joined by commas for an IN (...) clause whose values are bound
     * separately: 3 gives "?,?,?" and 0 gives "". The count passed in must equal the number of
     * values bound for that clause, or rawQuery fails on a parameter mismatch.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }



    /**
     * Filters farms by country and city using the placeholder IDs that getAllCountryFilter and
     * getAllCityFilter put first (0 for the prompt, -1 for "All"). A country of 0 or less returns
     * every farm; otherwise a city of 0 or less returns the whole country. For example (5, 12)
     * runs "where CountryID=5 and CityID=12", while (5, -1) runs "where CountryID=5". Both IDs are
     * ints written into the SQL, and deleted farms are dropped while reading.
     */
    public List<Farms> getFarmByCountryCityID(int countryID, int cityID) {
        List<Farms> farmsList = new ArrayList<Farms>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query;
            if (countryID <= 0)
                query = String.format("select * from Farm", null);
            else {
                // 0 is the city prompt and -1 the "All" row: every city of the country.
                if (cityID <= 0)
                    query = String.format("select * from Farm where CountryID=" + String.valueOf(countryID), null);
                else
                    query = String.format("select * from Farm where CountryID=" + String.valueOf(countryID) + " and CityID=" + String.valueOf(cityID), null);
            }
            Cursor res = db.rawQuery(query, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Farms farmsObj = new Farms();
                farmsObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                farmsObj.CityID = res.getInt(res.getColumnIndex("CityID"));
                farmsObj.Long = res.getString(res.getColumnIndex("Long"));
                farmsObj.AddressAR = res.getString(res.getColumnIndex("AddressAR"));
                farmsObj.FarmNameEN = res.getString(res.getColumnIndex("FarmNameEN"));
                farmsObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                farmsObj.Lat = res.getString(res.getColumnIndex("Lat"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    farmsObj.IsDeleted = false;
                else
                    farmsObj.IsDeleted = true;
                farmsObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                farmsObj.AddressEN = res.getString(res.getColumnIndex("AddressEN"));
                if (!farmsObj.IsDeleted)
                    farmsList.add(farmsObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return farmsList;
    }

    /**
     * Removes every Tree row of the farm. FarmID is written into the SQL as given, so it must be a
     * plain number string; an empty string makes the statement invalid and the exception reaches
     * the caller, since there is no catch here.
     */
    public void deleteTreesByFarmId(String FarmID){
        SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
        db.execSQL("delete from Tree where FarmID="+FarmID);
        db.close();
    }


    /**
     * Removes every Tree row with this TreeID, whatever its farm; since Tree has no key, any
     * duplicate copies of the tree go too. The ID is written into the SQL, and the database is
     * left open.
     */
    public void delTreeByID(String TreeID){
        SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
        db.execSQL("delete from Tree where TreeID=" + TreeID);

    }

    /**
     * Writes the edited tree fields into the Tree row matched by FarmID and TreeID, then copies
     * the classification's English and Arabic names and colour into that row. All values arrive as
     * strings and are written into the SQL, numbers unquoted and the coordinates and date inside
     * single quotes, so those values must not contain a quote. The copy is guarded by exists():
     * without it, an ID missing from Classification would set the three columns to NULL. Errors
     * are printed, not thrown.
     */
    public void updateNakhla(String FarmID, String TreeID, String ClassificationID,String IsProductive,String TreeAge,String ProductionDate,String SoilTypeID,String IrrigationTypeID, String Latitude, String Longitude, String TimingID){
        try {
            SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
            String queryy;
            // IsProductive "1" leaves ProductionDate as stored; any other value also writes
            // ProductionDate as the given date plus " 00:00:00", the same suffix the task dates
            // use. A null IsProductive throws here; the catch prints it and nothing is updated.
            if (IsProductive.equals("1")) {
                queryy="update Tree set ClassificationID=" + ClassificationID + ", IsProductive=" + IsProductive + ", TreeAge=" + TreeAge + ", SoilTypeID=" + SoilTypeID + ", IrrigationTypeID=" + IrrigationTypeID + ", Latitude='" + Latitude + "', Longitude='" + Longitude + "', TimingID=" + TimingID + " where FarmID=" + FarmID + " and TreeID=" + TreeID;
                Log.e("Query:",queryy);
                db.execSQL(queryy);
            } else {
                queryy="update Tree set ClassificationID=" + ClassificationID + ", IsProductive=" + IsProductive + ", TreeAge=" + TreeAge +", ProductionDate='"+ProductionDate + " 00:00:00"+"', SoilTypeID=" + SoilTypeID + ", IrrigationTypeID=" + IrrigationTypeID + ", Latitude='" + Latitude + "', Longitude='" + Longitude + "', TimingID=" + TimingID + " where FarmID=" + FarmID + " and TreeID=" + TreeID;
                Log.e("Query:",queryy);
                db.execSQL(queryy);
            }
            // The tree's type name and colour follow its (possibly changed) classification.
            db.execSQL("update Tree set ClassificationNameEN=(select ClassificationNameEN from Classification where ClassificationID=?), ClassificationNameAR=(select ClassificationNameAR from Classification where ClassificationID=?), ClassificationColor=(select ClassificationColor from Classification where ClassificationID=?) where TreeID=? and FarmID=? and exists(select 1 from Classification where ClassificationID=?)",
                    new Object[]{ClassificationID, ClassificationID, ClassificationID, TreeID, FarmID, ClassificationID});
            db.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inserts one tree row with no existence check. Since Tree has no key, calling this twice for
     * the same tree stores two rows, and every tree reader then returns both. IsProductive and
     * IsDeleted are booleans and so are stored as 1 or 0. The RestKeys constants are used as
     * column names and must each match a Tree column.
     */
    public void createUpdateTrees(Trees trees) {
        try {
            SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(RestKeys.FIELD_SOIL_TYPE_ID, trees.SoilTypeID);
            contentValues.put(RestKeys.FIELD_CLASSIFICATION_ID, trees.ClassificationID);
            contentValues.put(RestKeys.FIELD_TREE_AGE, trees.TreeAge);
            contentValues.put(RestKeys.FIELD_FARM_ID, trees.FarmID);
            contentValues.put(RestKeys.FIELD_CLASSIFICATION_NAME_AR, trees.ClassificationNameAR);
            contentValues.put(RestKeys.FIELD_FARM_USER_ID, trees.UserID);
            contentValues.put(RestKeys.FIELD_CLASSIFICATION_NAME_EN, trees.ClassificationNameEN);
            contentValues.put(RestKeys.FIELD_TIMING_ID, trees.TimingID);
            contentValues.put(RestKeys.FIELD_PLANNING_DATE, trees.PlantingDate);
            contentValues.put(RestKeys.FIELD_HARVEST_TYPE_ID, trees.HarvestTypeID);
            contentValues.put(RestKeys.FIELD_TREE_HEIGHT, trees.TreeHeight);
            contentValues.put(RestKeys.FIELD_PRODUCTION_DATE, trees.ProductionDate);
            contentValues.put(RestKeys.FIELD_CLASSIFICATION_COLOR, trees.ClassificationColor);
            contentValues.put(RestKeys.FIELD_FARM_NAME_EN, trees.FarmNameEN);
            contentValues.put(RestKeys.FIELD_IS_PRODUCTIVE, trees.IsProductive);
            contentValues.put(RestKeys.FIELD_GENDER, trees.Gender);
            contentValues.put(RestKeys.FIELD_FARM_NAME_AR, trees.FarmNameAR);
            contentValues.put(RestKeys.FIELD_LATITUDE, trees.Latitude);
            contentValues.put(RestKeys.FIELD_IS_DELETED, trees.IsDeleted);
            contentValues.put(RestKeys.FIELD_LONGITUDE, trees.Longitude);
            contentValues.put(RestKeys.FIELD_TREE_ID, trees.TreeID);
            contentValues.put(RestKeys.FIELD_IRRIGATION_TYPE_ID, trees.IrrigationTypeID);
            db.insert("Tree", null, contentValues);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads every Tree row into a Trees object with all columns filled and keeps those whose
     * IsDeleted is 0. Rows come in table order with no sorting. Any error stops the loop, is
     * printed, and the trees built so far are returned.
     */
    public List<Trees> getAllTrees() {
        List<Trees> treesList = new ArrayList<Trees>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("select * from Tree", null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Trees treesObj = new Trees();
                treesObj.SoilTypeID = res.getInt(res.getColumnIndex("SoilTypeID"));
                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.TreeAge = res.getInt(res.getColumnIndex("TreeAge"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.UserID = res.getInt(res.getColumnIndex("UserID"));
                treesObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treesObj.TimingID = res.getInt(res.getColumnIndex("TimingID"));
                treesObj.PlantingDate = res.getString(res.getColumnIndex("PlantingDate"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.TreeHeight = res.getInt(res.getColumnIndex("TreeHeight"));
                treesObj.HarvestTypeID = res.getInt(res.getColumnIndex("HarvestTypeID"));
                treesObj.ProductionDate = res.getString(res.getColumnIndex("ProductionDate"));
                treesObj.ClassificationColor = res.getString(res.getColumnIndex("ClassificationColor"));
                treesObj.FarmNameEN = res.getString(res.getColumnIndex("FarmNameEN"));
                // IsProductive 0 means not productive; any other stored value counts as
                // productive.
                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0)
                    treesObj.IsProductive = false;
                else
                    treesObj.IsProductive = true;
                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));
                treesObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                treesObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    treesObj.IsDeleted = false;
                else
                    treesObj.IsDeleted = true;
                treesObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treesObj.IrrigationTypeID = res.getInt(res.getColumnIndex("IrrigationTypeID"));
                if (!treesObj.IsDeleted)
                    treesList.add(treesObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * FarmID and ClassificationID are comma-separated lists written straight into the two IN
     * clauses, e.g. ("3,7", "1,2") gives "FarmID in (3,7) and ClassificationID in (1,2)". Both
     * must therefore be non-empty lists of numbers. Rows are returned in table order, and deleted
     * ones are dropped while reading.
     */
    public List<Trees> getAllTreesFilter(String FarmID, String ClassificationID, String sortingType) {
        List<Trees> treesList = new ArrayList<Trees>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String finalQuery="select * from Tree where FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+")";
            Cursor res = db.rawQuery(finalQuery, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Trees treesObj = new Trees();
                treesObj.SoilTypeID = res.getInt(res.getColumnIndex("SoilTypeID"));
                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.TreeAge = res.getInt(res.getColumnIndex("TreeAge"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.UserID = res.getInt(res.getColumnIndex("UserID"));
                treesObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treesObj.TimingID = res.getInt(res.getColumnIndex("TimingID"));
                treesObj.PlantingDate = res.getString(res.getColumnIndex("PlantingDate"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.TreeHeight = res.getInt(res.getColumnIndex("TreeHeight"));
                treesObj.HarvestTypeID = res.getInt(res.getColumnIndex("HarvestTypeID"));
                treesObj.ProductionDate = res.getString(res.getColumnIndex("ProductionDate"));
                treesObj.ClassificationColor = res.getString(res.getColumnIndex("ClassificationColor"));
                treesObj.FarmNameEN = res.getString(res.getColumnIndex("FarmNameEN"));
                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0)
                    treesObj.IsProductive = false;
                else
                    treesObj.IsProductive = true;
                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));
                treesObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                treesObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    treesObj.IsDeleted = false;
                else
                    treesObj.IsDeleted = true;
                treesObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treesObj.IrrigationTypeID = res.getInt(res.getColumnIndex("IrrigationTypeID"));
                if (!treesObj.IsDeleted)
                    treesList.add(treesObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Lists the classifications that have at least one live tree among the given farms and
     * classifications, ranked by sortingType. Each variant joins Classification to a
     * per-classification count(*) of Tree rows with IsDeleted=0. The Up forms sort ascending and
     * the Down forms descending, by that count or, for the Alphabetic forms, by English name; so
     * "NakhlaDown" with counts 5, 9 and 2 gives 9, 5, 2. FarmID and ClassificationID are
     * comma-separated numeric lists written into the IN clauses.
     */
    public List<Classification> getClassificationFiltered(String FarmID, String ClassificationID, String sortingType) {
        List<Classification> treesList = new ArrayList<Classification>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String finalQuery="";
            if(sortingType.equals("NakhlaUp")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) TreeCount from Tree where IsDeleted=0 and FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.TreeCount ASC";
            }
            if(sortingType.equals("NakhlaDown")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) TreeCount from Tree where IsDeleted=0 and FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.TreeCount DESC";
            }
            if(sortingType.equals("ProductionUp")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) Production from Tree where IsDeleted=0 and FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.Production ASC";
            }
            if(sortingType.equals("ProductionDown")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) Production from Tree where IsDeleted=0 and FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.Production DESC";
            }
            if(sortingType.equals("SalesUp")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) Sales from Tree where IsDeleted=0 and FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.Sales ASC";
            }
            if(sortingType.equals("SalesDown")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) Sales from Tree where IsDeleted=0 and FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.Sales DESC";
            }
            if(sortingType.equals("AlphabeticUp")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) TreeCount from Tree where IsDeleted=0 and FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by C.ClassificationNameEN ASC";
            }
            if(sortingType.equals("AlphabeticDown")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) TreeCount from Tree where IsDeleted=0 and FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by C.ClassificationNameEN DESC";
            }
            Cursor res = db.rawQuery(finalQuery, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Classification treesObj = new Classification();
                // Only the ID, both names and IsDeleted are copied into each Classification; the
                // count column added by the join is not read back.
                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    treesObj.IsDeleted = false;
                else
                    treesObj.IsDeleted = true;
                if (!treesObj.IsDeleted)
                    treesList.add(treesObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Returns the non-deleted trees of one farm, with FarmID written into the SQL. UserID,
     * PlantingDate, HarvestTypeID and TreeHeight are not read here, so they keep whatever values a
     * new Trees object starts with.
     */
    public List<Trees> getAllTreesByFarmID(String farmID) {
        List<Trees> treesList = new ArrayList<Trees>();
        try {
            String q = String.format("select * from Tree where FarmID=" + farmID, null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Trees treesObj = new Trees();
                treesObj.SoilTypeID = res.getInt(res.getColumnIndex("SoilTypeID"));
                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.IrrigationTypeID = res.getInt(res.getColumnIndex("IrrigationTypeID"));
                treesObj.TimingID = res.getInt(res.getColumnIndex("TimingID"));
                treesObj.ProductionDate = res.getString(res.getColumnIndex("ProductionDate"));
                treesObj.TreeAge = res.getInt(res.getColumnIndex("TreeAge"));
                treesObj.FarmNameEN = res.getString(res.getColumnIndex("FarmNameEN"));
                treesObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                treesObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treesObj.ClassificationColor = res.getString(res.getColumnIndex("ClassificationColor"));
                treesObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));
                treesObj.Latitude = res.getString(res.getColumnIndex("Latitude"));
                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0)
                    treesObj.IsProductive = false;
                else
                    treesObj.IsProductive = true;
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    treesObj.IsDeleted = false;
                else
                    treesObj.IsDeleted = true;
                if (!treesObj.IsDeleted)
                    treesList.add(treesObj);
                res.moveToNext();
            }
            if (!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Empties the Tree table for every farm.
     */
    public void deleteTreetable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM Tree");
        db.close();
    }

    /**
     * Looks up one tree by the pair of IDs and returns it parsed by Trees.parseFromSqlite. When no
     * row matches, the empty Trees created at the start is returned instead of null. Rows marked
     * deleted are not filtered, errors are rethrown, and the database is closed after the read.
     */
    public Trees getTreeByTreeIDFarmID(int TreeID, int FarmID) throws Exception {
        Trees trees = new Trees();
        try {
            String q = String.format("select * from Tree where TreeID =" + TreeID + " and  FarmID=" + FarmID, null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, null);
            res.moveToFirst();
            // only the first matching row is parsed
            while (!res.isAfterLast()) {
                trees = Trees.parseFromSqlite(res);
                break;
            }
            if (!res.isClosed()) {
                res.close();
            }
            db.close();
        } catch (Exception e) {
            throw e;
        }

        return trees;
    }



    /**
     * farmID is a comma-separated list. inClause adds one question mark per piece and appends the
     * trimmed pieces to args in the same order, so "4, 9" gives "FarmID in (?,?)" bound to
     * ["4","9"]. The SQL fetches every tree of those farms, and the loop keeps only rows that are
     * both live and productive.
     */
    public List<Trees> getAllProductiveNakhla(String farmID){
        List<Trees> treesList = new ArrayList<>();
        try {
            List<String> args = new ArrayList<>();
            String q= String.format("select * from Tree where FarmID in ("+inClause(farmID, args)+")", null);
            Cursor res=this.getReadableDatabase().rawQuery(q,args.toArray(new String[0]));

            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                treesObj.SoilTypeID = res.getInt(res.getColumnIndex("SoilTypeID"));
                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.TreeAge = res.getInt(res.getColumnIndex("TreeAge"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.UserID = res.getInt(res.getColumnIndex("UserID"));
                treesObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treesObj.TimingID = res.getInt(res.getColumnIndex("TimingID"));
                treesObj.PlantingDate = res.getString(res.getColumnIndex("PlantingDate"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.TreeHeight = res.getInt(res.getColumnIndex("TreeHeight"));
                treesObj.HarvestTypeID = res.getInt(res.getColumnIndex("HarvestTypeID"));
                treesObj.ProductionDate = res.getString(res.getColumnIndex("ProductionDate"));
                treesObj.ClassificationColor = res.getString(res.getColumnIndex("ClassificationColor"));
                treesObj.FarmNameEN = res.getString(res.getColumnIndex("FarmNameEN"));

                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));
                treesObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                treesObj.Latitude = res.getString(res.getColumnIndex("Latitude"));

                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treesObj.IrrigationTypeID = res.getInt(res.getColumnIndex("IrrigationTypeID"));

                // only productive, non-deleted trees
                if (!treesObj.IsDeleted && treesObj.IsProductive) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Same query as getAllProductiveNakhla(String), keeping live trees whose Gender is exactly "M"
     * (case matters). A row with NULL Gender throws on equals; the catch prints it and the trees
     * gathered so far are returned.
     */
    public List<Trees> getAllMaleNAkhla(String farmID){
        List<Trees> treesList = new ArrayList<>();
        try {
            List<String> args = new ArrayList<>();
            String q= String.format("select * from Tree where FarmID in ("+inClause(farmID, args)+")", null);
            Cursor res=this.getReadableDatabase().rawQuery(q,args.toArray(new String[0]));

            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();
                treesObj.SoilTypeID = res.getInt(res.getColumnIndex("SoilTypeID"));
                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.TreeAge = res.getInt(res.getColumnIndex("TreeAge"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.UserID = res.getInt(res.getColumnIndex("UserID"));
                treesObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treesObj.TimingID = res.getInt(res.getColumnIndex("TimingID"));
                treesObj.PlantingDate = res.getString(res.getColumnIndex("PlantingDate"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.TreeHeight = res.getInt(res.getColumnIndex("TreeHeight"));
                treesObj.HarvestTypeID = res.getInt(res.getColumnIndex("HarvestTypeID"));
                treesObj.ProductionDate = res.getString(res.getColumnIndex("ProductionDate"));
                treesObj.ClassificationColor = res.getString(res.getColumnIndex("ClassificationColor"));
                treesObj.FarmNameEN = res.getString(res.getColumnIndex("FarmNameEN"));

                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));
                treesObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                treesObj.Latitude = res.getString(res.getColumnIndex("Latitude"));

                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treesObj.IrrigationTypeID = res.getInt(res.getColumnIndex("IrrigationTypeID"));

                // only male, non-deleted trees
                if (!treesObj.IsDeleted && treesObj.Gender.equals("M")) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Scans the whole Tree table across farms and fills only IsProductive, Gender, IsDeleted and
     * TreeID, enough to count or identify trees; keeps live trees whose Gender is "M".
     */
    public List<Trees> getAllMaleNakhla(){
        List<Trees> treesList = new ArrayList<>();
        try {
            String q= String.format("select * from Tree");
            Cursor res=this.getReadableDatabase().rawQuery(q,null);
            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));

                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));

                if (!treesObj.IsDeleted && treesObj.Gender.equals("M")) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * The string "null" for ClassificationID means no classification filter. Otherwise both lists
     * go through inClause, farms first, so args holds the farm IDs and then the classification IDs
     * in the order their question marks appear. For example ("3", "1,2") gives "FarmID in (?) and
     * ClassificationID in (?,?)" bound to ["3","1","2"]. Live trees whose Gender is "M" are kept,
     * with only the flags, Gender and TreeID filled.
     */
    public List<Trees> getAllMaleNakhlaFilter(String FarmID, String ClassificationID){
        List<Trees> treesList = new ArrayList<>();
        try {

            List<String> args = new ArrayList<>();
            String finalQuery;
            // A null ClassificationID throws here; the catch prints it and an empty list is
            // returned.
            if(ClassificationID.equals("null")){
                finalQuery="select * from Tree where FarmID in ("+inClause(FarmID, args)+")";
            }else {
                finalQuery="select * from Tree where FarmID in ("+inClause(FarmID, args)+") and ClassificationID in ("+inClause(ClassificationID, args)+")";
            }

            Cursor res=this.getReadableDatabase().rawQuery(finalQuery,args.toArray(new String[0])) ;

            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));

                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));

                if (!treesObj.IsDeleted && treesObj.Gender.equals("M")) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }


    /**
     * Whole-table counterpart for Gender "F", filling the same four fields as getAllMaleNakhla and
     * keeping only live rows.
     */
    public List<Trees> getAllFemaleNakhla(){
        List<Trees> treesList = new ArrayList<>();
        try {
            String q= String.format("select * from Tree");
            Cursor res=this.getReadableDatabase().rawQuery(q,null);
            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));

                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                if (!treesObj.IsDeleted && treesObj.Gender.equals("F")) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Same filtering rules as getAllMaleNakhlaFilter: "null" drops the classification filter, farm
     * IDs are bound before classification IDs, and live trees whose Gender is "F" are kept.
     */
    public List<Trees> getAllFemaleNakhlaFilter(String FarmID, String ClassificationID){
        List<Trees> treesList = new ArrayList<>();
        try {

            List<String> args = new ArrayList<>();
            String finalQuery;
            if(ClassificationID.equals("null")){
                finalQuery="select * from Tree where FarmID in ("+inClause(FarmID, args)+")";
            }else {
                finalQuery="select * from Tree where FarmID in ("+inClause(FarmID, args)+") and ClassificationID in ("+inClause(ClassificationID, args)+")";
            }

            Cursor res=this.getReadableDatabase().rawQuery(finalQuery,args.toArray(new String[0])) ;

            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));

                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));

                if (!treesObj.IsDeleted && treesObj.Gender.equals("F")) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Young means IsProductive is 0: returns the live, non-productive trees of every farm, with
     * only IsProductive, IsDeleted and TreeID filled.
     */
    public List<Trees> getAllYoungNakhla(){
        List<Trees> treesList = new ArrayList<>();
        try {
            String q= String.format("select * from Tree");
            Cursor res=this.getReadableDatabase().rawQuery(q,null);
            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));

                if (!treesObj.IsDeleted && !treesObj.IsProductive) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Filtered form of getAllYoungNakhla, using the "null" classification sentinel and the
     * farm-then-classification inClause binding of getAllMaleNakhlaFilter.
     */
    public List<Trees> getAllYoungNakhlaFilter(String FarmID, String ClassificationID){
        List<Trees> treesList = new ArrayList<>();
        try {

            List<String> args = new ArrayList<>();
            String finalQuery;
            if(ClassificationID.equals("null")){
                finalQuery="select * from Tree where FarmID in ("+inClause(FarmID, args)+")";
            }else {
                finalQuery="select * from Tree where FarmID in ("+inClause(FarmID, args)+") and ClassificationID in ("+inClause(ClassificationID, args)+")";
            }

            Cursor res=this.getReadableDatabase().rawQuery(finalQuery,args.toArray(new String[0])) ;

            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));

                if (!treesObj.IsDeleted && !treesObj.IsProductive) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    public List<Trees> getTopThree(String farmID) {
        List<Trees> treesList = new ArrayList<>();
        try {
            List<String> args = new ArrayList<>();
            // Returns one Trees per distinct ClassificationID of live trees, ordered by English
            // classification name. Only ClassificationID is read from each row; the count column
            // is not used and no row limit applies, so the list is not cut to three.
            String q=String.format("select ClassificationID, COUNT(ClassificationID) from Tree where IsDeleted=0 and FarmID in ("+inClause(farmID, args)+")"+" GROUP BY ClassificationID ORDER BY ClassificationNameEN", null);
            // inClause has already filled args while q was built, so the bound values are complete
            // and in question-mark order when rawQuery runs.
            Cursor res=this.getReadableDatabase().rawQuery(q,args.toArray(new String[0]));

            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesList.add(treesObj);
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }


    public List<Trees> getTopThree() {
        List<Trees> treesList = new ArrayList<>();
        try {
            // Live trees only, types with the most trees first (name breaks ties): Reports shows
            // the first three as its top three and sums the estimate over the whole list.
            String q=String.format("select ClassificationID, COUNT(ClassificationID)"+" from Tree where IsDeleted=0 GROUP BY ClassificationID ORDER BY COUNT(ClassificationID) DESC, ClassificationNameEN", null);
            Cursor res=this.getReadableDatabase().rawQuery(q,null);

            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                // Only the ID goes into each Trees; the per-group count is used for ordering in
                // SQL and not kept.
                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesList.add(treesObj);
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Grouped classification list for the given farms and, optionally, classifications. It uses
     * the same row shape as getTopThree, ordered by English classification name.
     */
    public List<Trees> getTopThreeFilter(String FarmID, String ClassificationID) {
        // FarmID and ClassificationID are comma-separated lists, with the sentinels noted below;
        // the farm list is turned into placeholders before the classification list, which keeps
        // args in query order.
        List<Trees> treesList = new ArrayList<>();
        try {

            List<String> args = new ArrayList<>();
            // FarmID "0" selects trees of every farm.
            // ClassificationID "null" means no classification filter.
            String str_FarmID = (FarmID.equals("0")) ? "1=1" : "FarmID in (" + inClause(FarmID, args) + ")";
            String str_ClassificationID = (ClassificationID.equals("null")) ? "null" : " and ClassificationID in (" + inClause(ClassificationID, args) + ")";

            // For example FarmID "0" with ClassificationID "2,5" gives "where 1=1 and
            // ClassificationID in (?,?)" bound to ["2","5"]; the "1=1" keeps the where clause
            // valid when there is no farm condition for the " and" part to follow. No IsDeleted
            // condition is added here, so every stored row that matches is grouped.
            String finalQuery = "select ClassificationID, COUNT(ClassificationID) from Tree where " + str_FarmID ;
            if(!str_ClassificationID.equals("null")){
                finalQuery += str_ClassificationID;
            }

            String q=String.format(finalQuery+" GROUP BY ClassificationID ORDER BY ClassificationNameEN", null);
            Cursor res=this.getReadableDatabase().rawQuery(q,args.toArray(new String[0]));

            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesList.add(treesObj);
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Grouped classification IDs filtered by farms, classifications, productivity and an exact
     * age. The filters are appended in a fixed order (farm, classification, productivity, age)
     * while args only receives farm and classification IDs, since prod and TreeAge are ints
     * written into the SQL. Example: ("3", "0", 1, 0) gives "where FarmID in (?) and
     * IsProductive=1" bound to ["3"], grouped by ClassificationID and ordered by English name.
     */
    public List<Trees> getTopThreeFilterByAgeProduction(String FarmID, String ClassificationID, int prod, int TreeAge) {
        List<Trees> treesList = new ArrayList<>();
        try {

            List<String> args = new ArrayList<>();
            // Here FarmID "0" selects trees of every farm. The classification sentinel is
            // "0", not the "null" string the other filters use.
            String str_FarmID = (FarmID.equals("0")) ? "1=1" : "FarmID in (" + inClause(FarmID, args) + ")";
            String str_ClassificationID = (ClassificationID.equals("0")) ? "null" : " and ClassificationID in (" + inClause(ClassificationID, args) + ")";

            // prod == 2 means no productivity filter
            String str_IsProductive = (prod == 2) ? "null" : " and IsProductive=" + String.valueOf(prod);

            // TreeAge == 0 means all ages
            String str_TreeAge = (TreeAge == 0) ? "null" : " and TreeAge=" + String.valueOf(TreeAge);

            // Each optional part starts with " and", so the string "null" returned by a skipped
            // filter is never appended and never reaches SQL.
            String finalQuery = "select ClassificationID, COUNT(ClassificationID) from Tree where " + str_FarmID ;
            if(!str_ClassificationID.equals("null"))
                finalQuery += str_ClassificationID;

            if(!str_IsProductive.equals("null"))
                finalQuery += str_IsProductive;

            if(!str_TreeAge.equals("null"))
                finalQuery += str_TreeAge;

            String q=String.format(finalQuery+" GROUP BY ClassificationID ORDER BY ClassificationNameEN", null);
            Cursor res=this.getReadableDatabase().rawQuery(q,args.toArray(new String[0]));

            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesList.add(treesObj);
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Live trees of one classification within a comma-separated farm list. The int
     * classificationID is written into the SQL, while the farm IDs are bound through inClause; all
     * columns are read.
     */
    public List<Trees> getTreeByClassificationID(int classificationID,String farmID){
        List<Trees> treesList = new ArrayList<>();
        try {
            List<String> args = new ArrayList<>();
            String q=String.format("select * from Tree where ClassificationID ="+classificationID+" and FarmID in ("+inClause(farmID, args)+")");
            Cursor res=this.getReadableDatabase().rawQuery(q,args.toArray(new String[0]));

            res.moveToFirst();

            while(res.isAfterLast() == false){
                Trees treesObj = new Trees();

                treesObj.SoilTypeID = res.getInt(res.getColumnIndex("SoilTypeID"));
                treesObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.TreeAge = res.getInt(res.getColumnIndex("TreeAge"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.UserID = res.getInt(res.getColumnIndex("UserID"));
                treesObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                treesObj.TimingID = res.getInt(res.getColumnIndex("TimingID"));
                treesObj.PlantingDate = res.getString(res.getColumnIndex("PlantingDate"));
                treesObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                treesObj.TreeHeight = res.getInt(res.getColumnIndex("TreeHeight"));
                treesObj.HarvestTypeID = res.getInt(res.getColumnIndex("HarvestTypeID"));
                treesObj.ProductionDate = res.getString(res.getColumnIndex("ProductionDate"));
                treesObj.ClassificationColor = res.getString(res.getColumnIndex("ClassificationColor"));
                treesObj.FarmNameEN = res.getString(res.getColumnIndex("FarmNameEN"));

                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));
                treesObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                treesObj.Latitude = res.getString(res.getColumnIndex("Latitude"));

                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.Longitude = res.getString(res.getColumnIndex("Longitude"));
                treesObj.TreeID = res.getInt(res.getColumnIndex("TreeID"));
                treesObj.IrrigationTypeID = res.getInt(res.getColumnIndex("IrrigationTypeID"));

                if (!treesObj.IsDeleted) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
            {
                res.close();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Appends one trimmed value per comma-separated piece to args and returns the matching
     * "?,?,..." text. Callers must build their SQL in the same order as they call this, so bound
     * values line up with their marks. Unlike splitIds it keeps empty pieces: "" yields "?" bound
     * to "", and "3,,4" yields three marks with "" in the middle. An empty string never equals an
     * integer column value, so such a piece matches nothing. A null ids throws
     * NullPointerException.
     */
    private static String inClause(String ids, List<String> args) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids.split(",")) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append("?");
            args.add(id.trim());
        }
        return sb.toString();
    }

    /**
     * The palm-type filter of the task status report: " and" a condition that keeps only tree
     * tasks whose tree (Tree, by TreeID and FarmID) has one of the comma-separated classIDs, whose
     * values go to args. An empty classIDs gives "" (every type). treeTask is how the query names
     * the TreeTask table.
     */
    private static String classificationFilter(String treeTask, String classIDs, List<String> args) {
        // Example: classIDs "1,4" with treeTask "TT" gives " and exists (select 1 from Tree T
        // where T.TreeID=TT.TreeID and T.FarmID=TT.FarmID and T.ClassificationID in (?,?))" and
        // appends "1" and "4" to args. Matching on FarmID as well as TreeID keeps a TreeID reused
        // on another farm from counting.
        if (classIDs.equals("")) return "";
        return " and exists (select 1 from Tree T where T.TreeID=" + treeTask + ".TreeID and T.FarmID=" + treeTask + ".FarmID and T.ClassificationID in (" + inClause(classIDs, args) + "))";
    }


    /*****************Get Tree Methods Start from here******************************************/

    public List<Trees> getTreeByClass(String ClassificationID) {
        // Returns the live trees of the listed classifications across all farms with every column
        // read. ClassificationID is a comma-separated list; splitIds drops blank pieces so the IN
        // list gets one question mark per real ID, and an empty list matches nothing.
        List<Trees> treesList = new ArrayList<>();
        try {
            String[] classIds = splitIds(ClassificationID);
            String q = "select * from Tree where ClassificationID in (" + placeholders(classIds.length) + ")";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, classIds);
            res.moveToFirst();
            while(!res.isAfterLast()) {
                Trees treesObj = new Trees();
                treesObj.SoilTypeID= res.getInt(res.getColumnIndex("SoilTypeID"));
                treesObj.ClassificationID= res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.TreeAge= res.getInt(res.getColumnIndex("TreeAge"));
                treesObj.FarmID= res.getInt(res.getColumnIndex("FarmID"));
                treesObj.ClassificationNameAR= res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.UserID= res.getInt(res.getColumnIndex("UserID"));
                treesObj.ClassificationNameEN= res.getString(res.getColumnIndex("ClassificationNameEN"));
                treesObj.TimingID= res.getInt(res.getColumnIndex("TimingID"));
                treesObj.PlantingDate= res.getString(res.getColumnIndex("PlantingDate"));
                treesObj.FarmID= res.getInt(res.getColumnIndex("FarmID"));
                treesObj.TreeHeight= res.getInt(res.getColumnIndex("TreeHeight"));
                treesObj.HarvestTypeID= res.getInt(res.getColumnIndex("HarvestTypeID"));
                treesObj.ProductionDate= res.getString(res.getColumnIndex("ProductionDate"));
                treesObj.ClassificationColor= res.getString(res.getColumnIndex("ClassificationColor"));
                treesObj.FarmNameEN= res.getString(res.getColumnIndex("FarmNameEN"));

                int isproductive= res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }


                treesObj.Gender= res.getString(res.getColumnIndex("Gender"));
                treesObj.FarmNameAR= res.getString(res.getColumnIndex("FarmNameAR"));
                treesObj.Latitude= res.getString(res.getColumnIndex("Latitude"));

                int isDel= res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }


                treesObj.Longitude= res.getString(res.getColumnIndex("Longitude"));
                treesObj.TreeID= res.getInt(res.getColumnIndex("TreeID"));
                treesObj.IrrigationTypeID= res.getInt(res.getColumnIndex("IrrigationTypeID"));

                if(!treesObj.IsDeleted) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if(!res.isClosed()) {
                res.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Same query as getTreeByClass, keeping only live rows whose Gender is "F". A NULL Gender
     * throws on equals, and the catch returns the trees collected before that row.
     */
    public List<Trees> getFemaleByClass(String ClassificationID) {
        List<Trees> treesList = new ArrayList<>();
        try {
            String[] classIds = splitIds(ClassificationID);
            String q = "select * from Tree where ClassificationID in (" + placeholders(classIds.length) + ")";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, classIds);
            res.moveToFirst();
            while(!res.isAfterLast()) {
                Trees treesObj = new Trees();
                treesObj.SoilTypeID= res.getInt(res.getColumnIndex("SoilTypeID"));
                treesObj.ClassificationID= res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.TreeAge= res.getInt(res.getColumnIndex("TreeAge"));
                treesObj.FarmID= res.getInt(res.getColumnIndex("FarmID"));
                treesObj.ClassificationNameAR= res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.UserID= res.getInt(res.getColumnIndex("UserID"));
                treesObj.ClassificationNameEN= res.getString(res.getColumnIndex("ClassificationNameEN"));
                treesObj.TimingID= res.getInt(res.getColumnIndex("TimingID"));
                treesObj.PlantingDate= res.getString(res.getColumnIndex("PlantingDate"));
                treesObj.FarmID= res.getInt(res.getColumnIndex("FarmID"));
                treesObj.TreeHeight= res.getInt(res.getColumnIndex("TreeHeight"));
                treesObj.HarvestTypeID= res.getInt(res.getColumnIndex("HarvestTypeID"));
                treesObj.ProductionDate= res.getString(res.getColumnIndex("ProductionDate"));
                treesObj.ClassificationColor= res.getString(res.getColumnIndex("ClassificationColor"));
                treesObj.FarmNameEN= res.getString(res.getColumnIndex("FarmNameEN"));

                int isproductive= res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }


                treesObj.Gender= res.getString(res.getColumnIndex("Gender"));
                treesObj.FarmNameAR= res.getString(res.getColumnIndex("FarmNameAR"));
                treesObj.Latitude= res.getString(res.getColumnIndex("Latitude"));

                int isDel= res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }


                treesObj.Longitude= res.getString(res.getColumnIndex("Longitude"));
                treesObj.TreeID= res.getInt(res.getColumnIndex("TreeID"));
                treesObj.IrrigationTypeID= res.getInt(res.getColumnIndex("IrrigationTypeID"));

                if(!treesObj.IsDeleted && treesObj.Gender.equals("F")) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if(!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Same query as getTreeByClass, keeping live non-productive trees, with only IsProductive,
     * IsDeleted and TreeID filled.
     */
    public List<Trees> getYoungByClass(String ClassificationID) {
        List<Trees> treesList = new ArrayList<>();
        try {
            String[] classIds = splitIds(ClassificationID);
            String q = "select * from Tree where ClassificationID in (" + placeholders(classIds.length) + ")";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, classIds);
            res.moveToFirst();
            while(!res.isAfterLast()) {
                Trees treesObj = new Trees();


                int isproductive= res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                int isDel= res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.TreeID= res.getInt(res.getColumnIndex("TreeID"));

                if(!treesObj.IsDeleted && !treesObj.IsProductive) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if(!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Same query as getTreeByClass, keeping live productive trees, with only the two flags and
     * TreeID filled.
     */
    public List<Trees> getProductiveByClass(String ClassificationID) {
        List<Trees> treesList = new ArrayList<>();
        try {
            String[] classIds = splitIds(ClassificationID);
            String q = "select * from Tree where ClassificationID in (" + placeholders(classIds.length) + ")";
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, classIds);
            res.moveToFirst();
            while(!res.isAfterLast()) {
                Trees treesObj = new Trees();
                int isproductive= res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                int isDel= res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                treesObj.TreeID= res.getInt(res.getColumnIndex("TreeID"));

                if(!treesObj.IsDeleted && treesObj.IsProductive) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if(!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Live productive trees of every farm; each object carries TreeID and the two flags only.
     */
    public List<Trees> getAllProductiveNakhla()
    {
        List<Trees> treesList = new ArrayList<>();
        try
        {
            String q= String.format("select * from Tree");
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, null);
            res.moveToFirst();
            while(!res.isAfterLast()) {
                Trees treesObj = new Trees();
                treesObj.TreeID= res.getInt(res.getColumnIndex("TreeID"));

                int isproductive= res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                int isDel= res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                if(!treesObj.IsDeleted && treesObj.IsProductive) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if(!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {e.printStackTrace();
        }
        return treesList;
    }

    /**
     * Filtering follows getAllMaleNakhlaFilter but is built with splitIds and placeholders, so
     * blank pieces are dropped. Farm IDs are added to args before classification IDs, matching the
     * order of the two IN clauses. Live productive trees are kept, with TreeID and the flags
     * filled.
     */
    public List<Trees> getAllProductiveNakhlaFilter(String FarmID,String ClassificationID)
    {
        List<Trees> treesList = new ArrayList<>();
        try
        {
            String finalQuery;
            List<String> args = new ArrayList<>();
            String[] farmIds = splitIds(FarmID);
            args.addAll(Arrays.asList(farmIds));
            if(ClassificationID.equals("null")){
                finalQuery = "select * from Tree where FarmID in ("+placeholders(farmIds.length)+")";
            }
            else {
                String[] classIds = splitIds(ClassificationID);
                args.addAll(Arrays.asList(classIds));
                finalQuery = "select * from Tree where FarmID in ("+placeholders(farmIds.length)+") and ClassificationID in ("+placeholders(classIds.length)+")";
            }

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(finalQuery, args.toArray(new String[0]));
            res.moveToFirst();
            while(!res.isAfterLast()) {
                Trees treesObj = new Trees();
                treesObj.TreeID= res.getInt(res.getColumnIndex("TreeID"));

                int isproductive= res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                int isDel= res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }

                if(!treesObj.IsDeleted && treesObj.IsProductive) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if(!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {e.printStackTrace();
        }
        return treesList;
    }



    /**
     * Trees for the home and farm statistics filter. Sentinels: FarmID "0" means every farm,
     * ClassificationID "null" every classification, IsProductive 2 either value, TreeAge "0" every
     * age. Bound values go into args in query order, farms, then classifications, then age, while
     * IsProductive is written as a number. For example ("3,4", "null", "5", 1) gives "select *
     * from Tree where FarmID in (?,?) and IsProductive=1 and TreeAge=?" bound to ["3","4","5"].
     * Deleted rows are dropped while reading.
     */
    public List<Trees> getTreesByHomeAndFarmStatsFilter(String FarmID,String ClassificationID,String TreeAge,int IsProductive) {
        List<Trees> treesList = new ArrayList<>();
        try {
            String s,s1,s2,prod,finalQuery;
            List<String> args = new ArrayList<>();
            if(FarmID.equals("0")){
                s=" where 1=1";
            }
            else {
                String[] farmIds = splitIds(FarmID);
                args.addAll(Arrays.asList(farmIds));
                s=" where FarmID in ("+placeholders(farmIds.length)+")";
            }

            if(ClassificationID.equals("null")){
                s1="null";
            }
            else {
                String[] classIds = splitIds(ClassificationID);
                args.addAll(Arrays.asList(classIds));
                s1=" and ClassificationID in ("+placeholders(classIds.length)+")";
            }

            if(IsProductive == 2){
                prod="null";
            }
            else {
                // IsProductive is an int, so it is written into the SQL directly; only 0, 1 and
                // the sentinel 2 have a meaning here.
                prod=" and IsProductive="+String.valueOf(IsProductive);
            }

            if(TreeAge.equals("0")){
                s2="null";
            }
            else {
                // The age is bound after any farm and classification IDs, in step with where its
                // question mark lands in the final query.
                args.add(TreeAge);
                s2=" and TreeAge=?";
            }

            finalQuery="select * from Tree";

            // s is never "null", so the where clause is always present and every later part can
            // start with " and".
            if(!s.equals("null"))
                finalQuery = finalQuery + s;

            if(!s1.equals("null"))
                finalQuery = finalQuery + s1;

            if(!prod.equals("null"))
                finalQuery = finalQuery + prod;

            if(!s2.equals("null"))
                finalQuery = finalQuery + s2;



            String q= String.format(finalQuery,null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, args.toArray(new String[0]));
            res.moveToFirst();
            while(!res.isAfterLast()) {
                Trees treesObj = new Trees();
                treesObj.SoilTypeID= res.getInt(res.getColumnIndex("SoilTypeID"));
                treesObj.ClassificationID= res.getInt(res.getColumnIndex("ClassificationID"));
                treesObj.TreeAge= res.getInt(res.getColumnIndex("TreeAge"));
                treesObj.FarmID= res.getInt(res.getColumnIndex("FarmID"));
                treesObj.ClassificationNameAR= res.getString(res.getColumnIndex("ClassificationNameAR"));
                treesObj.UserID= res.getInt(res.getColumnIndex("UserID"));
                treesObj.ClassificationNameEN= res.getString(res.getColumnIndex("ClassificationNameEN"));
                treesObj.TimingID= res.getInt(res.getColumnIndex("TimingID"));
                treesObj.PlantingDate= res.getString(res.getColumnIndex("PlantingDate"));
                treesObj.FarmID= res.getInt(res.getColumnIndex("FarmID"));
                treesObj.TreeHeight= res.getInt(res.getColumnIndex("TreeHeight"));
                treesObj.HarvestTypeID= res.getInt(res.getColumnIndex("HarvestTypeID"));
                treesObj.ProductionDate= res.getString(res.getColumnIndex("ProductionDate"));
                treesObj.ClassificationColor= res.getString(res.getColumnIndex("ClassificationColor"));
                treesObj.FarmNameEN= res.getString(res.getColumnIndex("FarmNameEN"));

                int isproductive= res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }
                treesObj.Gender= res.getString(res.getColumnIndex("Gender"));
                treesObj.FarmNameAR= res.getString(res.getColumnIndex("FarmNameAR"));
                treesObj.Latitude= res.getString(res.getColumnIndex("Latitude"));
                int isDel= res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treesObj.IsDeleted = false;
                } else {
                    treesObj.IsDeleted = true;
                }
                treesObj.Longitude= res.getString(res.getColumnIndex("Longitude"));
                treesObj.TreeID= res.getInt(res.getColumnIndex("TreeID"));
                treesObj.IrrigationTypeID= res.getInt(res.getColumnIndex("IrrigationTypeID"));
                if(!treesObj.IsDeleted) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            if(!res.isClosed()) {
                res.close();
            }
        } catch (Exception e) {e.printStackTrace();
        }
        return treesList;
    }

    /*****************Get Tree Methods End here******************************************/


    public void createUpdateSoilType(SoilType soilType) {
        // Inserts the soil type only when no SoilType row has its ID; an existing row keeps its
        // stored names and descriptions.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put( RestKeys.SOIL_NAME_AR ,soilType.SoilNameAR);
            contentValues.put( RestKeys.SOIL_TYPE_ID ,soilType.SoilTypeID);
            contentValues.put( RestKeys.SOIL_NAME_EN ,soilType.SoilNameEN);
            contentValues.put( RestKeys.SOIL_DESCRIPTION_AR ,soilType.SoilDescriptionAR);
            contentValues.put( RestKeys.FIELD_IS_DELETED ,soilType.IsDeleted);
            contentValues.put( RestKeys.SOIL_DESCRIPTION_EN ,soilType.SoilDescriptionEN);

            // The check names its column with RestKeys.FIELD_SOIL_TYPE_ID while the insert uses
            // RestKeys.SOIL_TYPE_ID; both constants have to name the SoilTypeID column for earlier
            // rows to be found.
            boolean ifExists = checkIfAlreadyExists("SoilType",RestKeys.FIELD_SOIL_TYPE_ID, String.valueOf(soilType.SoilTypeID));

            if (!ifExists) {
                db.insert("SoilType", null, contentValues);
            }
            db.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a prompt entry with ID 0 and English text "Select Soil Type" first, then the live
     * soil types in ID order, so list position 0 is always the prompt. Only the ID and the two
     * names are filled; the descriptions are not read.
     */
    public List<SoilType> getAllSoilType() {
        List<SoilType> soilTypes = new ArrayList<>();
        try {
            String q = String.format("select * from SoilType order by SoilTypeID",null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, null);
            res.moveToFirst();
            SoilType objSoilType=new SoilType();
            objSoilType.SoilTypeID=0;
            objSoilType.SoilNameAR="نوع التربة";
            objSoilType.SoilNameEN="Select Soil Type";
            objSoilType.IsDeleted=false;
            soilTypes.add(objSoilType);
            while(!res.isAfterLast())
            {
                SoilType soilTypeObj = new SoilType();
                soilTypeObj.SoilTypeID= res.getInt(res.getColumnIndex("SoilTypeID"));
                soilTypeObj.SoilNameAR= res.getString(res.getColumnIndex("SoilNameAR"));
                soilTypeObj.SoilNameEN= res.getString(res.getColumnIndex("SoilNameEN"));
                int isDel= res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    soilTypeObj.IsDeleted = false;
                } else {
                    soilTypeObj.IsDeleted = true;
                }
                if(!soilTypeObj.IsDeleted) {
                    soilTypes.add(soilTypeObj);
                }
                res.moveToNext();
            }
            if(!res.isClosed()) {
                res.close();
            }
        }
        catch (Exception e) {e.printStackTrace();
        }
        return soilTypes;
    }

    /**
     * Insert-if-absent keyed on TaskID, using RestKeys.TASK_ID both as the column name and for the
     * existence check; a stored task keeps its old titles and colour.
     */
    public void createUpdateTask(Task task) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put(RestKeys.TASK_TITLE_EN, task.TaskTitleEN);
            contentValues.put(RestKeys.TASK_ID, task.TaskID);
            contentValues.put(RestKeys.TASK_TITLE_AR, task.TaskTitleAR);
            contentValues.put(RestKeys.TASK_COLOR, task.TaskColor);
            contentValues.put(RestKeys.FIELD_IS_DELETED, task.IsDeleted);
            boolean ifExists = checkIfAlreadyExists("Task", RestKeys.TASK_ID, String.valueOf(task.TaskID));
            if (!ifExists) {
                db.insert("Task", null, contentValues);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live task types in TaskID order with both titles and the colour text; deleted ones are
     * skipped.
     */
    public List<Task> getAllTasks() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<Task> treeTasks = new ArrayList<>();
        try {
            Cursor res = db.rawQuery("select * from Task order by TaskID", null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Task treeTaskObj = new Task();
                treeTaskObj.TaskTitleEN = res.getString(res.getColumnIndex("TaskTitleEN"));
                treeTaskObj.TaskTitleAR = res.getString(res.getColumnIndex("TaskTitleAR"));
                treeTaskObj.TaskID = res.getInt(res.getColumnIndex("TaskID"));
                treeTaskObj.TaskTitleEN = res.getString(res.getColumnIndex("TaskTitleEN"));
                treeTaskObj.TaskColor= res.getString(res.getColumnIndex("TaskColor"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0) {
                    treeTaskObj.IsDeleted = false;
                } else {
                    treeTaskObj.IsDeleted = true;
                }
                if (!treeTaskObj.IsDeleted) {
                    treeTasks.add(treeTaskObj);
                }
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
     * Returns true when the farm has no TaskConfiguration rows and false when it has one or more.
     * count(*) always yields exactly one row, so moveToFirst and getInt(0) work even for an
     * unknown farm, which reports true.
     */
    public boolean checkTreeTaskSize(String farmID) {
        boolean isEmpty;
        SQLiteDatabase db= this.getReadableDatabase();
        String count="SELECT count(*) FROM TaskConfiguration where FarmID=?";
        Cursor mcursor= db.rawQuery(count, new String[]{farmID});
        mcursor.moveToFirst();
        // icount is the number of configuration rows; duplicates from repeated
        // createUpdateTaskConfig calls count too.
        int icount=mcursor.getInt(0);
        mcursor.close();
        if(icount>0)
            isEmpty=false;
        else
            isEmpty=true;

        return isEmpty;
    }



    /**
     * Splits on commas and trims each piece but keeps empty ones, so "5, 6" gives ["5","6"] and ""
     * gives [""], which binds one empty string that matches no integer ID. A null input throws.
     */
    private static String[] splitIdList(String idList) {
        String[] parts = idList.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Tree tasks of one task type due on one day on one farm. The stored DueDate is compared for
     * equality with selectedDate + " 00:00:00", so selectedDate must be the stored date text
     * without its time part; any other format matches nothing. All three values are bound as
     * strings.
     */
    public List<TreeTask> getTreeIDbyTaskID(String taskID, String selectedDate,String FarmID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            Cursor res = db.rawQuery("SELECT * FROM TreeTask WHERE TaskID=? and DueDate= ? and FarmID=?", new String[]{taskID, selectedDate + " 00:00:00", FarmID});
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

    /**
     * Every tree task of the farm due on selectedDate, using the same " 00:00:00" equality as
     * getTreeIDbyTaskID. There is no join with Task, so the titles stay unset.
     */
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

  /**
   * Counts the farm's tree tasks with one status whose DueDate lies in the inclusive text range
   * from startDate to endDate, each with " 00:00:00" added. Because the bounds carry the same
   * suffix as the stored dates, a task due on endDate itself is counted. Lexical order of
   * year-month-day text follows date order. The count is the cursor's row count; with no rows
   * moveToFirst fails and 0 is returned.
   */
  public  int  getTasksByStatusIDBetweenDates(int statusID, String startDate, String endDate, int FarmID) {
      SQLiteDatabase db = this.getReadableDatabase();
      int total = 0;
      String query = "select * from TreeTask where DueDate between ? and ? and StatusID=" + statusID + " and FarmID=" + FarmID;
      Cursor cursor = db.rawQuery(query, new String[]{startDate + " 00:00:00", endDate + " 00:00:00"});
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
        // Selects by due date and farm: tasks due on selectedDate joined with Task for both
        // titles, ordered by TaskID. The inner join drops tree tasks whose TaskID has no Task row.
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // DueDate and FarmID need no TT. prefix only because Task has neither column; adding
            // such a column to Task would make this query ambiguous and it would fail.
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

    /**
     * Tree tasks of one tree on one farm with StatusID 2, joined with Task for both titles;
     * getPendingTaskByTreeIDFarmID returns the same rows without titles.
     */
    public List<TreeTask> getTaskNameFromTreeFamID(String FarmID, String treeID) {
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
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

    /**
     * All of the farm's tree tasks whose DueDate falls in the inclusive range, both ends suffixed
     * like the stored dates; the span covered is whatever startDate and endDate the caller passes.
     */
    public List<TreeTask> getTasksForMonth(String startDate, String endDate, String FarmID) {
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select * FROM TreeTask where DueDate between ? and ? and FarmID=?";
            Cursor res = db.rawQuery(query, new String[]{startDate + " 00:00:00", endDate + " 00:00:00", FarmID});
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

    /**
     * Inserts a tree task unless its TreeTaskID is already stored, recomputing the status from
     * today's date first. A task whose StatusID is not 3 gets status 2 when today is after
     * DueDate, and status 4 when today is after CriticalDate, the later check winning. Both dates
     * are parsed with the yyyy-MM-dd pattern, which ignores the time part. A null or unparsable
     * DueDate or CriticalDate throws; the catch prints it and the task is not stored.
     */
    public void createUpdateTreeTask(TreeTask treeTask) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Today is formatted and parsed back with the same pattern, giving a midnight date, so
            // a task due today compares equal to it and keeps its status.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            String currentDate = dateFormat.format(new Date());
            currentDate = currentDate + " 00:00:00";
            contentValues.put(RestKeys.FARM_ID, treeTask.FarmID);
            contentValues.put(RestKeys.COMPLETION_DATE, treeTask.CompletionDate);
            contentValues.put(RestKeys.TREE_TASK_ID, treeTask.TreeTaskID);
            contentValues.put(RestKeys.DUE_DATE, treeTask.DueDate);
            contentValues.put(RestKeys.STATUS_ID, treeTask.StatusID);

            Date mycurrentDate = dateFormat.parse(currentDate);
            Date myDueDate = dateFormat.parse(treeTask.DueDate);
            // For a task at status 1 due yesterday with a critical date of tomorrow, only this
            // check fires and status 2 is stored; if the critical date was also yesterday, the
            // critical-date check below replaces it with 4.
            if (mycurrentDate.compareTo(myDueDate) > 0 && treeTask.StatusID != 3) {
                contentValues.put(RestKeys.STATUS_ID, 2);//StatusID 2 Means Overdue Task
            }

            contentValues.put(RestKeys.CLASSIFICATION_NAME_AR, treeTask.ClassificationNameAR);
            contentValues.put(RestKeys.CRITICAL_DATE, treeTask.CriticalDate);

            Date myCriticalDate = dateFormat.parse(treeTask.CriticalDate);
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
            // An already stored TreeTaskID keeps its old row, including its old status, so a
            // recomputed status is only written for new tasks.
            boolean ifExists = checkIfAlreadyExists("TreeTask", RestKeys.TREE_TASK_ID, String.valueOf(treeTask.TreeTaskID));
            if (!ifExists) {
                db.insert("TreeTask", null, contentValues);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties TreeTask for every farm.
     */
    public void deleteTreeTaskTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM TreeTask");
        db.close();
    }

    /**
     * Sets the status of every row matching tree, farm and task type, whatever its due date, so
     * all occurrences of that task for the tree change together. All four ints are written into
     * the SQL.
     */
    public void updateTreeTask(int treeID, int FarmID, int TaskID, int StatusID) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("UPDATE TreeTask SET StatusID=" + StatusID + " WHERE TreeID=" + treeID + " and FarmID=" + FarmID + " and TaskID=" + TaskID);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets status and completion date of one tree task, also requiring TaskID and DueDate to
     * match. Both dates are bound with " 00:00:00" added, so they are passed as day strings
     * without time, completionDate first and selectedDate second as the question marks appear. If
     * any condition differs, no row changes and nothing is reported.
     */
    public void updateTreeTaskBydate(int FarmID, int TreeTaskID, int StatusID, int taskID, String selectedDate, String completionDate) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String queryy = "update TreeTask set StatusID=" + StatusID + ", CompletionDate=?" + " where FarmID=" + FarmID + " and TreeTaskID=" + TreeTaskID + " and TaskID=" + taskID + " and DueDate=?";
            Log.e("Query:", queryy);
            db.execSQL(queryy, new Object[]{completionDate + " 00:00:00", selectedDate + " 00:00:00"});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same status and completion update keyed only on farm and TreeTaskID, without the task type
     * and due date conditions of updateTreeTaskBydate.
     */
    public void updateTaskOnDeviceDate(int FarmID, int TreeTaskID, int StatusID, String completionDate) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            String queryy = "update TreeTask set StatusID=" + StatusID + ", CompletionDate=?" + " where FarmID=" + FarmID + " and TreeTaskID=" + TreeTaskID;
            Log.e("Qeury2:", queryy);
            db.execSQL(queryy, new Object[]{completionDate + " 00:00:00"});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets one status on every TreeTaskID in the comma-separated list, e.g. "10, 11" gives
     * "TreeTaskID in (?,?)" bound to ["10","11"]; the status is written into the SQL as an int.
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

    /**
     * Tree tasks of the listed farms with one status. The farm IDs are bound before the status,
     * matching the order of the question marks, and only the IDs and status are filled.
     */
    public List<TreeTask> getTaskByFarmID(String farmID, String statusID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            String[] farmIDs = splitIdList(farmID);
            List<String> args = new ArrayList<>(Arrays.asList(farmIDs));
            args.add(statusID);
            // splitIdList keeps empty pieces, so an empty farmID binds a single "" and the query
            // returns nothing.
            Cursor res = db.rawQuery("SELECT * FROM TreeTask WHERE FarmID in (" + placeholders(farmIDs.length) + ") and StatusID=?", args.toArray(new String[0]));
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

    /**
     * Full rows of the tree's tasks on the farm that have StatusID 2, without task titles.
     */
    public List<TreeTask> getPendingTaskByTreeIDFarmID(String farmID, String treeID) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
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

    /**
     * Overload without a classification filter: passing "" makes classificationFilter add nothing.
     */
    public List<TreeTask> getTaskCountByStatusIDFilter (String statusID,String farmIds,String taskIDs){
        return getTaskCountByStatusIDFilter(statusID, farmIds, taskIDs, "");
    }

    /**
     * Tree tasks with one status, optionally narrowed by farms, task types and tree
     * classifications; an empty farmIds, taskIDs or classIDs drops that condition. args is built
     * in query order: status, farms, tasks, then the classification IDs that classificationFilter
     * appends. For example ("2", "4,5", "", "7") gives "StatusID=? and FarmID in (?,?)" plus the
     * Tree exists test, bound to ["2","4","5","7"].
     */
    public List<TreeTask> getTaskCountByStatusIDFilter (String statusID,String farmIds,String taskIDs,String classIDs){
        SQLiteDatabase db = this.getReadableDatabase();
        List<TreeTask> treeTasks = new ArrayList<>();
        try {
            String str_TaskID,str_FarmID;
            String[] farmIdArgs = new String[0];
            String[] taskIdArgs = new String[0];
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
            // The TreeTask table is named without an alias in this query, so the exists test
            // refers to it by its table name.
            finalQuery += classificationFilter("TreeTask", classIDs, args);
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

    /**
     * Counts tree tasks with this status across every farm by loading the rows and taking the
     * cursor's count; 0 when none match.
     */
    public int getTaskCountByStatusID(String statusID) {
        int total = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM TreeTask WHERE StatusID=?", new String[]{statusID});
        // getCount is read only after a successful moveToFirst; an empty result leaves total at 0.
        if (cursor.moveToFirst()) {
            total = cursor.getCount();
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }
        return total;
    }

    /**
     * count(*) of tree tasks of one task type across all farms and statuses; 0 is also returned
     * when the query fails.
     */
    public int getTaskCountByTaskID(String TaskID) {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            Cursor mCount = db.rawQuery("select count(*) from TreeTask where TaskID=?", new String[]{TaskID});
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Overload without a classification filter, passing "" so classificationFilter adds nothing.
     */
    public int getTaskCountByTaskIDFilter(String TaskID, String farmIDs) {
        return getTaskCountByTaskIDFilter(TaskID, farmIDs, "");
    }

    /**
     * TaskID and farmIDs are comma-separated numeric lists written straight into the IN clauses,
     * while the classification IDs are bound. For example ("1,2", "4", "") counts rows with
     * "TaskID in (1,2) and FarmID in (4)". An empty TaskID or farmIDs leaves "in ()", which SQLite
     * accepts as matching nothing, so the count is 0.
     */
    public int getTaskCountByTaskIDFilter(String TaskID, String farmIDs, String classIDs) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        try {
            List<String> args = new ArrayList<>();
            Cursor mCount = db.rawQuery("select count(*) from TreeTask where TaskID in (" + TaskID + ") and FarmID in (" + farmIDs + ")" + classificationFilter("TreeTask", classIDs, args), args.toArray(new String[0]));
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Count for one task type and a list of statuses such as "2,4"; both arguments are written
     * into the SQL.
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
     * Overload without a classification filter, passing "".
     */
    public int getTaskCountByTaskIDAndStatusIDFilter(String TaskID, String StatusID, String farmIds) {
        return getTaskCountByTaskIDAndStatusIDFilter(TaskID, StatusID, farmIds, "");
    }

    /**
     * Count with the task, status and farm lists written into the SQL and the classification
     * filter bound, e.g. ("1", "2,4", "3", "") counts task 1 at status 2 or 4 on farm 3.
     */
    public int getTaskCountByTaskIDAndStatusIDFilter(String TaskID, String StatusID, String farmIds, String classIDs) {
        SQLiteDatabase db = this.getReadableDatabase();
        int count = 0;
        try {
            List<String> args = new ArrayList<>();
            Cursor mCount = db.rawQuery("select count(*) from TreeTask where TaskID in (" + TaskID + ") and StatusID in (" + StatusID + ") and FarmID in (" + farmIds + ")" + classificationFilter("TreeTask", classIDs, args), args.toArray(new String[0]));
            mCount.moveToFirst();
            count = mCount.getInt(0);
            mCount.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Tree tasks whose status is in the comma-separated statusID list, joined with Task for both
     * titles and sorted by TaskID; only IDs, status and the titles are filled.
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
     * statusID is a comma-separated list of the statuses to keep, as in getTaskByStatusID.
     * Only TaskTitleEN is selected, so TaskTitleAR stays unset on the returned objects.
     */
    public List<TreeTask> getTaskByStatusIDFilter(String statusID, String farmIds, String taskIDs, String classIDs) {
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
            // An empty taskIDs adds no task condition, so every task on the chosen farms is
            // returned. For example, farmIds "4,5" with taskIDs "" and statusID "1,2" gives "where
            // TT.FarmID in (4,5) and TT.StatusID in (?,?) order by TT.TaskID".
            if (taskIDs.equals("")) {
                str_TaskID = "null";
            } else {
                str_TaskID = " and TT.TaskID in (" + taskIDs + ")";
            }

            String finalQuery = "select TT.*, tsk.TaskTitleEN from TreeTask TT inner join Task tsk on TT.TaskID = tsk.TaskID where " + str_FarmID;

            if (!str_TaskID.equals("null"))
                finalQuery += str_TaskID;

            // Status IDs are bound and come first in args, ahead of the classification IDs that
            // classificationFilter appends, matching their order in the query.
            String[] statusIds = splitIdList(statusID);
            List<String> args = new ArrayList<>(Arrays.asList(statusIds));
            finalQuery += " and TT.StatusID in (" + placeholders(statusIds.length) + ")" + classificationFilter("TT", classIDs, args) + " order by TT.TaskID";
            Cursor res = db.rawQuery(finalQuery, args.toArray(new String[0]));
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
     * Every tree task that has a matching Task row, with all columns and both titles, in TaskID
     * order.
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
     * Moves tasks at status 1 to status 2 when DueDate sorts before currentDate as text.
     * currentDate must use the stored form (date plus " 00:00:00") for the comparison to work by
     * day; a task due on currentDate's own day is equal, not less, and stays at 1. Failures are
     * printed.
     */
    public void updateTasksIfPending(String currentDate) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String finalQuery = "update TreeTask set StatusID=2 where DueDate < (?) and StatusID=1";
            db.execSQL(finalQuery, new Object[]{currentDate});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves every task not at status 3 or 4 to status 4 once its CriticalDate is on or before
     * currentDate; unlike the overdue rule, the boundary day counts. Since it changes status 1 and
     * 2 alike, running it after updateTasksIfPending leaves such tasks at 4.
     */
    public void updateTasksIfCritical(String currentDate) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String finalQuery = "update TreeTask set StatusID=4 where CriticalDate <= (?) and StatusID!=3 and StatusID!=4";
            db.execSQL(finalQuery, new Object[]{currentDate});
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TreeTaskIDs of the farm's tasks whose status is not 3; FarmID is written into the SQL and
     * only TreeTaskID is filled.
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
     * Same filtering as getTaskByStatusIDFilter without the status condition: farm and task lists
     * written into the SQL, classification IDs bound, both titles taken from the Task join,
     * ordered by TaskID.
     */
    public List<TreeTask> getFilteredTreeTasks(String farmIds, String taskIDs, String classIDs) {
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

            List<String> args = new ArrayList<>();
            finalQuery += classificationFilter("TT", classIDs, args) + " order by TT.TaskID";
            Cursor res = db.rawQuery(finalQuery, args.toArray(new String[0]));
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
     * Rows of one status in the listed farms and task types, all three written into the SQL; each
     * list must be non-empty numeric text for the query to run.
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
        // Insert-if-absent keyed on CountryID; an existing country keeps its stored names, codes
        // and SortID.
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
     * Returns a prompt with ID 0 first, then the live countries ordered by SortID and then by the
     * name in the selected language, which is read from ISinwanPrefs on each call.
     */
    public List<Country> getAllCountry() {
        List<Country> country = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ISinwanPrefs objPrefs = new ISinwanPrefs(_context);
            String query;
            if (objPrefs.getIsEnglishSelected()) {
                query = String.format("select * from Country order by SortID,CountryNameEN", null);
            } else {
                query = String.format("select * from Country order by SortID,CountryNameAR", null);
            }
            Cursor res = db.rawQuery(query, null);
            res.moveToFirst();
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
     * Two fixed entries come first: ID 0 as the prompt and ID -1 as "All"; getFarmByCountryCityID
     * treats both as no country filter. Real countries follow in ID order, with SortID left
     * unread.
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
     * A prompt with ID 0 and dialing code 0 heads the list, with English text "Code"; the live
     * countries follow in ID order with their dialing codes.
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
     * Returns the country's name in the selected language, or "" when the ID is unknown or the row
     * is deleted; if several rows match, the last live one wins. CountryID is written into the
     * SQL.
     */
    public String getCountryNameByID(String CountryID) {
        List<Country> country = new ArrayList<>();
        String name = "";
        try {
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
                    // The language preference is read again for each matching row.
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

    public void createUpdateCity(City city) {
        // Insert-if-absent keyed on CityID; an existing city keeps its stored names and country.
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
     * Returns a prompt entry first, then the country's live cities in table order; the prompt sets
     * only CountryID and the two names.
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


    /*****************************SQLLite Methods City Table*************************************/

    /**
     * Returns the non-deleted cities of a country, preceded by a "City" placeholder and an "All" entry
     * @param countryID - Country ID
     * @return list of City
     */
    public List<City> getAllCityFilter(int countryID)
    {
        // countryID is an int written into the SQL; the two fixed entries are added before any row
        // is read, so they head the list even when the country has no cities.
        List<City> city = new ArrayList<>();
        try
        {
            String q = String.format("select * from City where CountryID =" + countryID, null);

            Cursor res = this.getReadableDatabase().rawQuery(q,null);
            res.moveToFirst();

            City objCity = new City();
            objCity.CityID = 0;
            objCity.CityNameAR = "اختر المدينة";
            objCity.CityNameEN = "City";
            objCity.IsDeleted = false;
            city.add(objCity);

            City objCity2 = new City();
            objCity2.CityID = -1;
            objCity2.CityNameAR = "جميع";
            objCity2.CityNameEN = "All";
            objCity2.IsDeleted = false;
            city.add(objCity2);



            while (res.isAfterLast() == false)
            {
                City cityObj = new City();
                cityObj.CityID = res.getInt(res.getColumnIndex("CityID"));
                cityObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                cityObj.CityNameEN = res.getString(res.getColumnIndex("CityNameEN"));
                cityObj.CityNameAR = res.getString(res.getColumnIndex("CityNameAR"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                {
                    cityObj.IsDeleted = false;
                }
                else
                {
                    cityObj.IsDeleted = true;
                }
                if(cityObj.IsDeleted != true)
                {
                    city.add(cityObj);
                }

                res.moveToNext();
            }

            if (!res.isClosed())
            {
                res.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return city;
    }


    /**
     * Returns the city's name in the selected language, or "" when the ID is unknown or deleted;
     * the ID is bound, and the last live match wins.
     */
    public String getCityNameByID(String CityID)
    {
        List<City> city = new ArrayList<>();
        String name = "";
        try
        {
            String q = "select * from City where CityID=?";

            Cursor res = this.getReadableDatabase().rawQuery(q, new String[]{CityID});
            res.moveToFirst();

            while (res.isAfterLast() == false)
            {
                City cityObjObj = new City();
                cityObjObj.CityID = res.getInt(res.getColumnIndex("CityID"));
                cityObjObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                cityObjObj.CityNameEN = res.getString(res.getColumnIndex("CityNameEN"));
                cityObjObj.CityNameAR = res.getString(res.getColumnIndex("CityNameAR"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                {
                    cityObjObj.IsDeleted = false;
                }
                else
                {
                    cityObjObj.IsDeleted = true;
                }
                if(cityObjObj.IsDeleted != true)
                {
                    city.add(cityObjObj);
                    ISinwanPrefs objPrefs = new ISinwanPrefs(this._context);
                    if (objPrefs.getIsEnglishSelected())
                    {
                        name = cityObjObj.CityNameEN;
                    }
                    else
                    {
                        name = cityObjObj.CityNameAR;
                    }
                }

                res.moveToNext();
            }

            if (!res.isClosed())
            {
                res.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return name;
    }

    /*****************************SQLLite Methods IrrigationType Table*************************************/

    /**
     * Inserts IrrigationType if not exists
     *
     * @param irrigationType - Object of Irrigation Type Entity
     */
    public void createUpdateIrrigationType(IrrigationType irrigationType)
    {
        // Insert-if-absent keyed on IrrigationTypeID; a stored type keeps its old names.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put(RestKeys.IRRIGATION_TYPE_ID, irrigationType.IrrigationTypeID);
            contentValues.put(RestKeys.IRRIGATION_TYPE_NAME_AR, irrigationType.IrrigationTypeNameAR);
            contentValues.put(RestKeys.IRRIGATION_TYPE_NAME_EN, irrigationType.IrrigationTypeNameEN);
            contentValues.put(RestKeys.FIELD_IS_DELETED, irrigationType.IsDeleted);


            boolean ifExists = checkIfAlreadyExists("IrrigationType", RestKeys.IRRIGATION_TYPE_ID, String.valueOf(irrigationType.IrrigationTypeID));
            if (!ifExists)
            {
                db.insert("IrrigationType", null, contentValues);

            }
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the non-deleted records of Irrigation Type Table, preceded by a placeholder entry
     * @return list of IrrigationType
     */
    public List<IrrigationType> getAllIrrigationType()
    {
        List<IrrigationType> irrigationTypes = new ArrayList<>();
        try
        {
            String q = String.format("select * from IrrigationType order by IrrigationTypeID", null);

            Cursor res = this.getReadableDatabase().rawQuery(q,null);
            res.moveToFirst();

            // ID 0 is the placeholder, so list position 0 is always the prompt rather than a
            // stored irrigation type.
            IrrigationType objIrrigationType = new IrrigationType();
            objIrrigationType.IrrigationTypeID = 0;
            objIrrigationType.IrrigationTypeNameAR = "نوع الري";
            objIrrigationType.IrrigationTypeNameEN = "Select Irrigation Type";
            objIrrigationType.IsDeleted = false;
            irrigationTypes.add(objIrrigationType);
            while (res.isAfterLast() == false)
            {
                IrrigationType irrigationTypeObj = new IrrigationType();
                irrigationTypeObj.IrrigationTypeID = res.getInt(res.getColumnIndex("IrrigationTypeID"));
                irrigationTypeObj.IrrigationTypeNameAR = res.getString(res.getColumnIndex("IrrigationTypeNameAR"));
                irrigationTypeObj.IrrigationTypeNameEN = res.getString(res.getColumnIndex("IrrigationTypeNameEN"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                {
                    irrigationTypeObj.IsDeleted = false;
                }
                else
                {
                    irrigationTypeObj.IsDeleted = true;
                }
                if(irrigationTypeObj.IsDeleted != true)
                {
                    irrigationTypes.add(irrigationTypeObj);
                }

                res.moveToNext();
            }

            if (!res.isClosed())
            {
                res.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return irrigationTypes;
    }
    /*****************************SQLLite Methods Classification Table*************************************/

    /**
     * Inserts Classification if not exists
     *
     * @param classification - Object of Classification Entity
     */
    public void createUpdateClassification(Classification classification)
    {
        // Insert-if-absent keyed on ClassificationID; a stored classification keeps its names,
        // colour, production estimates, sale price and shape even if the server sends new ones.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put(RestKeys.CLASSIFICATION_COLOR, classification.ClassificationColor);
            contentValues.put(RestKeys.CLASSIFICATION_ID, classification.ClassificationID);
            contentValues.put(RestKeys.CLASSIFICATION_NAME_AR, classification.ClassificationNameAR);
            contentValues.put(RestKeys.CLASSIFICATION_NAME_EN, classification.ClassificationNameEN);
            contentValues.put(RestKeys.FIELD_IS_DELETED, classification.IsDeleted);
            contentValues.put(RestKeys.MODERATE_PRODUCATION, classification.ModerateProduction);
            contentValues.put(RestKeys.OPTIMISTIC_PRODUCTION, classification.OptimisticProduction);
            contentValues.put(RestKeys.PESSIMIST_PRODUCTION, classification.PessimisticProduction);
            contentValues.put(RestKeys.SHAPE_ID, classification.ShapeID);
            contentValues.put(RestKeys.SALED_PRICE, classification.SalePrice);


            boolean ifExists = checkIfAlreadyExists("Classification", RestKeys.CLASSIFICATION_ID, String.valueOf(classification.ClassificationID));
            if (!ifExists)
            {
                db.insert("Classification", null, contentValues);

            }
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the non-deleted records of Classification Table
     * @return list of Classification
     */
    public List<Classification> getAllClassification()
    {
        List<Classification> classifications = new ArrayList<>();
        try
        {
            String q;
            ISinwanPrefs objPrefs = new ISinwanPrefs(this._context);
            // Both branches run the same query, so rows come in ClassificationID order in either
            // language.
            if (objPrefs.getIsEnglishSelected())
            {
                q = String.format("select * from Classification order by ClassificationID", null);
            }
            else
            {
                q = String.format("select * from Classification order by ClassificationID", null);
            }

            Cursor res = this.getReadableDatabase().rawQuery(q,null);
            res.moveToFirst();

            while (res.isAfterLast() == false)
            {
                Classification classificationObj = new Classification();
                classificationObj.ClassificationColor = res.getString(res.getColumnIndex("ClassificationColor"));
                classificationObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                classificationObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                classificationObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                classificationObj.ModerateProduction = res.getInt(res.getColumnIndex("ModerateProduction"));
                classificationObj.OptimisticProduction = res.getInt(res.getColumnIndex("OptimisticProduction"));
                classificationObj.PessimisticProduction = res.getInt(res.getColumnIndex("PessimisticProduction"));
                classificationObj.SalePrice = res.getInt(res.getColumnIndex("SalePrice"));
                classificationObj.ShapeID = res.getInt(res.getColumnIndex("ShapeID"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                {
                    classificationObj.IsDeleted = false;
                }
                else
                {
                    classificationObj.IsDeleted = true;
                }
                if(classificationObj.IsDeleted != true)
                {
                    classifications.add(classificationObj);
                }
                res.moveToNext();
            }

            if (!res.isClosed())
            {
                res.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return classifications;
    }


    /**
     * Name of one classification in the selected language; "" when the ID is unknown or the row is
     * deleted, with the ID bound.
     */
    public String getClassificationNameByID(String classificatinID)
    {
        List<Classification> classifications = new ArrayList<>();
        String name="";
        try
        {

            String q = "select * from Classification where ClassificationID=?";

            Cursor res = this.getReadableDatabase().rawQuery(q, new String[]{classificatinID});
            res.moveToFirst();

            while (res.isAfterLast() == false)
            {
                Classification classificationObj = new Classification();
                classificationObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                classificationObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                classificationObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                {
                    classificationObj.IsDeleted = false;
                }
                else
                {
                    classificationObj.IsDeleted = true;
                }
                if(classificationObj.IsDeleted != true)
                {
                    classifications.add(classificationObj);
                    ISinwanPrefs objPrefs = new ISinwanPrefs(this._context);
                    if (objPrefs.getIsEnglishSelected())
                    {
                        name = classificationObj.ClassificationNameEN;
                    }
                    else
                    {
                        name = classificationObj.ClassificationNameAR;
                    }
                }

                res.moveToNext();
            }

            if (!res.isClosed())
            {
                res.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return name;
    }

    /**
     * Returns List of Classification based on ID (30,1,2)
     *
     * @param ClassificationID (30,1,2) format
     * @return List<Classification></>
     */
    public List<Classification> getClassificationByID(String ClassificationID)
    {
        List<Classification> classifications = new ArrayList<>();
        try
        {

            // Each piece is trimmed and gets its own question mark, but empty pieces are kept, so
            // "" binds a single empty string and returns nothing.
            String[] ids = ClassificationID.split(",");
            StringBuilder placeholders = new StringBuilder();
            for (int i = 0; i < ids.length; i++)
            {
                ids[i] = ids[i].trim();
                if (i > 0)
                {
                    placeholders.append(",");
                }
                placeholders.append("?");
            }
            String q = "SELECT * FROM Classification where ClassificationID in (" + placeholders + ") order by ClassificationID";

            Cursor res = this.getReadableDatabase().rawQuery(q, ids);
            res.moveToFirst();

            while (res.isAfterLast() == false)
            {
                Classification classificationObj = new Classification();
                classificationObj.ClassificationColor = res.getString(res.getColumnIndex("ClassificationColor"));
                classificationObj.ClassificationID = res.getInt(res.getColumnIndex("ClassificationID"));
                classificationObj.ClassificationNameAR = res.getString(res.getColumnIndex("ClassificationNameAR"));
                classificationObj.ClassificationNameEN = res.getString(res.getColumnIndex("ClassificationNameEN"));
                classificationObj.ModerateProduction = res.getInt(res.getColumnIndex("ModerateProduction"));
                classificationObj.OptimisticProduction = res.getInt(res.getColumnIndex("OptimisticProduction"));
                classificationObj.PessimisticProduction = res.getInt(res.getColumnIndex("PessimisticProduction"));
                classificationObj.SalePrice = res.getInt(res.getColumnIndex("SalePrice"));
                classificationObj.ShapeID = res.getInt(res.getColumnIndex("ShapeID"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                {
                    classificationObj.IsDeleted = false;
                }
                else
                {
                    classificationObj.IsDeleted = true;
                }
                if(classificationObj.IsDeleted != true)
                {
                    classifications.add(classificationObj);
                }
                res.moveToNext();
            }

            if (!res.isClosed())
            {
                res.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return classifications;
    }

    /*****************************SQLLite Methods TaskConfiguration*************************************/

    /**
     * Inserts a task configuration record
     * @param taskConfiguration - Object of Task Configuration Entity
     */
    public void createUpdateTaskConfig(TaskConfiguration taskConfiguration)
    {
        // No existence check is done and TaskConfiguration has no key, so inserting a farm's
        // configuration twice stores two rows, and getTaskInfo then parses the first row the query
        // returns.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(RestKeys.FARM_ID, taskConfiguration.FarmID);
            contentValues.put(RestKeys.LABOR_CAPACITY, taskConfiguration.LaborCapacity);
            contentValues.put(RestKeys.LABOR_SIZE, taskConfiguration.LaborSize);
            contentValues.put(RestKeys.STARTING_TREE_ID, taskConfiguration.StartingTreeID);
            contentValues.put(RestKeys.TASK_ID, taskConfiguration.TaskID);
            contentValues.put(RestKeys.TASK_START_DATE, taskConfiguration.TaskStartDate);

            db.insert("TaskConfiguration", null, contentValues);
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Get Task Info based on farm ID and Task ID
     * @param farmID - Farm Unique ID
     * @param TaskID - Task ID
     * @return the matching TaskConfiguration, or an empty one if none exists
     */
    public TaskConfiguration getTaskInfo(int farmID,int TaskID)
    {
        // Both IDs are ints written into the SQL; any error is rethrown to the caller rather than
        // printed.
        TaskConfiguration taskConfiguration = new TaskConfiguration();
        try
        {
            String q = String.format("select * from TaskConfiguration where FarmID=" + farmID + " and TaskID=" + TaskID, null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, null);

            res.moveToFirst();

            if (!res.isAfterLast())
            {
                taskConfiguration = TaskConfiguration.parseFromSqlite(res);
            }

            if (!res.isClosed())
            {
                res.close();
            }
            db.close();
        }
        catch (Exception e)
        {
            throw e;
        }
        return taskConfiguration;
    }

    /**
     * Returns all Task Configuration based on Farm Id
     * @param farmID - Farm Unique ID
     * @return list of TaskConfiguration
     */
    public List<TaskConfiguration> getAllTaskConfigByFarmID(int farmID)
    {
        List<TaskConfiguration> taskConfigurations = new ArrayList<>();
        try
        {
            // %s receives the decimal text of farmID, giving for example "where FarmID = 7".
            String q = String.format("select * from TaskConfiguration where FarmID = %s", String.valueOf(farmID));

            Cursor res = this.getReadableDatabase().rawQuery(q,null);
            res.moveToFirst();

            while (res.isAfterLast() == false)
            {
                TaskConfiguration objTaskConfig = new TaskConfiguration();
                objTaskConfig.LaborCapacity = res.getInt(res.getColumnIndex("LaborCapacity"));
                objTaskConfig.LaborSize = res.getInt(res.getColumnIndex("LaborSize"));
                objTaskConfig.StartingTreeID = res.getInt(res.getColumnIndex("StartingTreeID"));
                objTaskConfig.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                objTaskConfig.TaskStartDate = res.getString(res.getColumnIndex("TaskStartDate"));
                objTaskConfig.TaskID = res.getInt(res.getColumnIndex("TaskID"));

                taskConfigurations.add(objTaskConfig);
                res.moveToNext();
            }

            if (!res.isClosed())
            {
                res.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return taskConfigurations;
    }

    /**
     * Empties TaskConfiguration, after which checkTreeTaskSize reports true for every farm.
     */
    public void deleteTaskConfigTable()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM TaskConfiguration");
        db.close();
    }

    /**********************************SQlite Method Notification Table**********************************/

    /**
     * Inserts Notifications if not exists
     * @param notifications - Object of Notifications Entity
     */
    public void createUpdateNotification(Notifications notifications)
    {
        // Insert-if-absent keyed on PNMessageID; a stored message keeps its old text.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();
            contentValues.put(RestKeys.FARM_ID, notifications.FarmID);
            contentValues.put(RestKeys.PN_MESSAGE_AR, notifications.PNMessageAR);
            contentValues.put(RestKeys.PN_MESSAGE_EN, notifications.PNMessageEN);
            contentValues.put(RestKeys.PN_MESSAGE_ID, notifications.PNMessageID);
            contentValues.put(RestKeys.PN_MESSAGE_RECIPIENT_ID, notifications.PNMessageRecipientID);
            contentValues.put(RestKeys.SENT_ON, notifications.SentOn);
            contentValues.put(RestKeys.FIELD_IS_DELETED, notifications.IsDeleted);


            boolean ifExists = checkIfAlreadyExists("PNMessage", RestKeys.PN_MESSAGE_ID, String.valueOf(notifications.PNMessageID));
            if (!ifExists)
            {
                db.insert("PNMessage", null, contentValues);

            }
            db.close();
        }
        catch (Exception e)
        {

            e.printStackTrace();
        }
    }

    /**
     * Returns all non-deleted notification records
     * @return List<Notifications>
     */
    public List<Notifications> getAllNotifications()
    {
        List<Notifications> notifications = new ArrayList<>();
        try
        {
            Cursor res = this.getReadableDatabase().rawQuery("select * from PNMessage order by PNMessageID", null);
            res.moveToFirst();

            while (res.isAfterLast() == false)
            {
                Notifications notificationsObj = new Notifications();
                // FarmID is not copied into the objects; the other columns are.
                notificationsObj.PNMessageAR = res.getString(res.getColumnIndex("PNMessageAR"));
                notificationsObj.PNMessageEN = res.getString(res.getColumnIndex("PNMessageEN"));
                notificationsObj.PNMessageID = res.getInt(res.getColumnIndex("PNMessageID"));
                notificationsObj.PNMessageRecipientID = res.getInt(res.getColumnIndex("PNMessageRecipientID"));
                notificationsObj.SentOn = res.getString(res.getColumnIndex("SentOn"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                {
                    notificationsObj.IsDeleted = false;
                }
                else
                {
                    notificationsObj.IsDeleted = true;
                }
                if(notificationsObj.IsDeleted != true)
                {
                    notifications.add(notificationsObj);
                }
                res.moveToNext();
            }

            if (!res.isClosed())
            {
                res.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return notifications;
    }

    /*****************************SQLLite Methods Users Table*************************************/

    public void createUpdateUsers(Users users)
    {
        // Insert-if-absent keyed on UserID. IsDeleted is written explicitly as 1 or 0, and
        // AccountID uses a literal column name rather than a RestKeys constant. LoginKey and
        // ProfileImage are not written, so new rows hold NULL there.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put("AccountID", users.AccountID);
            contentValues.put(RestKeys.EMALADDRESS, users.EmailAddress);
            contentValues.put(RestKeys.FIRSTNAME, users.FirstName);
            if (users.IsDeleted)
            {
                contentValues.put(RestKeys.FIELD_IS_DELETED, 1);
            }
            else
            {
                contentValues.put(RestKeys.FIELD_IS_DELETED, 0);
            }
            contentValues.put(RestKeys.LASTNAME, users.LastName);
            contentValues.put(RestKeys.MOBILE_NUMBER, users.MobileNo);
            contentValues.put(RestKeys.PARAM_USER_GROUP_ID, users.UserGroupID);
            contentValues.put(RestKeys.PARAM_USER_ID, users.UserID);
            contentValues.put(RestKeys.PARAM_USERNAME, users.UserName);

            boolean ifExists = checkIfAlreadyExists("Users", RestKeys.PARAM_USER_ID, String.valueOf(users.UserID));
            if (!ifExists)
            {
                db.insert("Users", null, contentValues);

            }
            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Empties Users.
     */
    public void deleteUSers()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM Users");
        db.close();
    }

    /*****************************SQLLite Methods UserFarm Table*************************************/

    public void createUpdateUserFarms(UserFarms userFarms)
    {
        // Adds a farm–user pair with no check; FarmUser has no key, so a repeated pair is stored
        // again and getFarmsCountByUserID returns it twice.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put(RestKeys.FARM_ID, userFarms.FarmID);
            contentValues.put(RestKeys.PARAM_USER_ID, userFarms.UserID);


            db.insert("FarmUser", null, contentValues);

            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Returns the FarmUser rows for the user, one per stored pair, so the list size is the number
     * of stored links, duplicates included. The user ID is bound.
     */
    public List<UserFarms> getFarmsCountByUserID(String userID) {
        List<UserFarms> lsUserFarms = new ArrayList<UserFarms>();
        try {
            String q = String.format("select * from FarmUser where UserID=?", null);
            Cursor res = this.getReadableDatabase().rawQuery(q, new String[]{userID});
            res.moveToFirst();
            while (!res.isAfterLast()) {
                UserFarms userFarmsObj = new UserFarms();
                userFarmsObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                userFarmsObj.UserID = res.getInt(res.getColumnIndex("UserID"));
                lsUserFarms.add(userFarmsObj);
                res.moveToNext();
            }
            if (!res.isClosed())
                res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lsUserFarms;
    }

    private List<Farms> getFarmsByUserID(String userID) {
        List<Farms> farmsList = new ArrayList<Farms>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query = "select FU.*, tsk.FarmNameEN,tsk.AddressEN,tsk.FarmNameAR,tsk.AddressAR,tsk.FarmID from Farm TT inner join FarmUser tsk on FU.UserID = tsk.UserID where";
            Cursor res = db.rawQuery(query, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Farms farmsObj = new Farms();
                farmsObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                farmsObj.CityID = res.getInt(res.getColumnIndex("CityID"));
                farmsObj.Long = res.getString(res.getColumnIndex("Long"));
                farmsObj.AddressAR = res.getString(res.getColumnIndex("AddressAR"));
                farmsObj.FarmNameEN = res.getString(res.getColumnIndex("FarmNameEN"));
                farmsObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                farmsObj.Lat = res.getString(res.getColumnIndex("Lat"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    farmsObj.IsDeleted = false;
                else
                    farmsObj.IsDeleted = true;
                farmsObj.CountryID = res.getInt(res.getColumnIndex("CountryID"));
                farmsObj.AddressEN = res.getString(res.getColumnIndex("AddressEN"));
                if (!farmsObj.IsDeleted) {
                    farmsList.add(farmsObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
                res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return farmsList;
    }

    /**
     * Empties FarmUser.
     */
    public void deleteUserFarm() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM FarmUser");
        db.close();
    }

    /**
     * Insert-if-absent keyed on CurrencyID; a stored currency keeps its old rate and names.
     */
    public void createUpdateCurrency(Currency currency) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues value = new ContentValues();
            String fieldKey = RestKeys.CURRENCY_CONV_RATE;
            value.put(fieldKey, currency.CurrencyConvRate);
            fieldKey = RestKeys.CURRENCY_ID;
            value.put(fieldKey, currency.CurrencyID);
            fieldKey = RestKeys.CURRENCYNAME_AR;
            value.put(fieldKey, currency.CurrencyNameAR);
            fieldKey = RestKeys.CURRENCY_NAME_EN;
            value.put(fieldKey, currency.CurrencyNameEN);
            fieldKey = RestKeys.CURRENCY_SYMBOL_AR;
            value.put(fieldKey, currency.CurrencySymbolAR);
            fieldKey = RestKeys.CURRENCY_SYMBOL_EN;
            value.put(fieldKey, currency.CurrencySymbolEN);
            fieldKey = RestKeys.IS_BASE_CURRENCY;
            value.put(fieldKey, currency.IsBaseCurrency);
            fieldKey = RestKeys.FIELD_IS_DELETED;
            value.put(fieldKey, currency.IsDeleted);
            boolean ifCurrencyExists = checkIfAlreadyExists("Currency", RestKeys.CURRENCY_ID, String.valueOf(currency.CurrencyID));
            if (!ifCurrencyExists) {
                db.insert("Currency", null, value);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live currencies in ID order. The conversion rate is read with getInt, matching its integer
     * column, and IsBaseCurrency 0 or non-zero becomes a boolean.
     */
    public List<Currency> getAllCurrency() {
        List<Currency> currencyList = new ArrayList<Currency>();
        try {
            Cursor res = this.getReadableDatabase().rawQuery("select * from Currency order by CurrencyID", null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Currency currencyObj = new Currency();
                currencyObj.CurrencyConvRate = res.getInt(res.getColumnIndex("CurrencyConvRate"));
                currencyObj.CurrencyID = res.getInt(res.getColumnIndex("CurrencyID"));
                currencyObj.CurrencyNameAR = res.getString(res.getColumnIndex("CurrencyNameAR"));
                currencyObj.CurrencyNameEN = res.getString(res.getColumnIndex("CurrencyNameEN"));
                currencyObj.CurrencySymbolAR = res.getString(res.getColumnIndex("CurrencySymbolAR"));
                currencyObj.CurrencySymbolEN = res.getString(res.getColumnIndex("CurrencySymbolEN"));
                int isBaseCurrency = res.getInt(res.getColumnIndex("IsBaseCurrency"));
                if (isBaseCurrency == 0) {
                    currencyObj.IsBaseCurrency = false;
                } else {
                    currencyObj.IsBaseCurrency = true;
                }
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    currencyObj.IsDeleted = false;
                else
                    currencyObj.IsDeleted = true;

                if (!currencyObj.IsDeleted) {
                    currencyList.add(currencyObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
                res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currencyList;
    }

    /**
     * Overload chosen by argument type that writes ClassificationStage rows keyed on
     * ClassificationStageID; apart from the name it has nothing in common with the Classification
     * writer.
     */
    public void createUpdateClassification(ClassificationStage classificationStage) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues value = new ContentValues();
            String fieldKey = RestKeys.CLASSIFICATION_ID;
            value.put(fieldKey, classificationStage.ClassificationID);
            fieldKey = RestKeys.CLASIFICATION_STAGE_ID;
            value.put(fieldKey, classificationStage.ClassificationStageID);
            fieldKey = RestKeys.IMAGE_URL;
            value.put(fieldKey, classificationStage.ImageURL);
            fieldKey = RestKeys.STAGE_ID;
            value.put(fieldKey, classificationStage.StageID);
            boolean ifCurrencyExists = checkIfAlreadyExists("ClassificationStage", RestKeys.CLASIFICATION_STAGE_ID, String.valueOf(classificationStage.ClassificationStageID));
            if (!ifCurrencyExists) {
                db.insert("ClassificationStage", null, value);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Image URLs of every stage of one classification, in table order; only ImageURL is filled on
     * each object.
     */
    public List<ClassificationStage> getUrlByClassID(String ClassificationID) {
        List<ClassificationStage> lsClassStage = new ArrayList<ClassificationStage>();
        try {
            String q = String.format("select * from ClassificationStage where ClassificationID=?", null);
            Cursor res = this.getReadableDatabase().rawQuery(q, new String[]{ClassificationID});
            res.moveToFirst();
            while (!res.isAfterLast()) {
                ClassificationStage classificationObj = new ClassificationStage();
                classificationObj.ImageURL = res.getString(res.getColumnIndex("ImageURL"));
                lsClassStage.add(classificationObj);
                res.moveToNext();
            }
            if (!res.isClosed())
                res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lsClassStage;
    }

    /**
     * Image URL for one classification and stage, both bound; "" when none exists, and the last
     * row wins when several match.
     */
    public String getImageUrlByStageNumber(String stageNumber, String ClassificationID) {
        String url = "";
        try {
            String q = String.format("select * from ClassificationStage where ClassificationID=? and StageID=?", null);
            Cursor res = this.getReadableDatabase().rawQuery(q, new String[]{ClassificationID, stageNumber});
            res.moveToFirst();
            while (!res.isAfterLast()) {
                url = res.getString(res.getColumnIndex("ImageURL"));
                res.moveToNext();
            }
            if (!res.isClosed())
                res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Insert-if-absent keyed on ColorID.
     */
    public void createUpdateColor(Color color) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues value = new ContentValues();
            String fieldKey = RestKeys.COLOR_ID;
            value.put(fieldKey, color.ColorID);
            fieldKey = RestKeys.COLOR_NAME_AR;
            value.put(fieldKey, color.ColorNameAR);
            fieldKey = RestKeys.COLOR_NAME_EN;
            value.put(fieldKey, color.ColorNameEN);
            fieldKey = RestKeys.FIELD_IS_DELETED;
            value.put(fieldKey, color.IsDeleted);
            boolean ifCurrencyExists = checkIfAlreadyExists("Color", RestKeys.COLOR_ID, String.valueOf(color.ColorID));
            if (!ifCurrencyExists) {
                db.insert("Color", null, value);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A prompt with ID 0 comes first, then the live colours in ID order.
     */
    public List<Color> getAllColors() {
        List<Color> colorArrayList = new ArrayList<Color>();
        try {
            Cursor res = this.getReadableDatabase().rawQuery("select * from Color order by ColorID", null);
            res.moveToFirst();
            Color color1 = new Color();
            color1.ColorID = 0;
            color1.ColorNameEN = "Select Color";
            color1.ColorNameAR = "اختيار اللون";
            color1.IsDeleted = false;
            colorArrayList.add(color1);
            while (!res.isAfterLast()) {
                Color colorObj = new Color();
                colorObj.ColorID = res.getInt(res.getColumnIndex("ColorID"));
                colorObj.ColorNameAR = res.getString(res.getColumnIndex("ColorNameAR"));
                colorObj.ColorNameEN = res.getString(res.getColumnIndex("ColorNameEN"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    colorObj.IsDeleted = false;
                else
                    colorObj.IsDeleted = true;

                if (!colorObj.IsDeleted) {
                    colorArrayList.add(colorObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
                res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorArrayList;
    }

    /**
     * Insert-if-absent keyed on ShapeID.
     */
    public void createUpdateShape(Shape shape) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues value = new ContentValues();
            String fieldKey = RestKeys.SHAPE_ID;
            value.put(fieldKey, shape.ShapeID);
            fieldKey = RestKeys.SHAPE_NAME_AR;
            value.put(fieldKey, shape.ShapeNameAR);
            fieldKey = RestKeys.SHAPE_NAME_EN;
            value.put(fieldKey, shape.ShapeNameEN);
            fieldKey = RestKeys.FIELD_IS_DELETED;
            value.put(fieldKey, shape.IsDeleted);
            boolean ifShapeExists = checkIfAlreadyExists("Shape", RestKeys.SHAPE_ID, String.valueOf(shape.ShapeID));
            if (!ifShapeExists) {
                db.insert("Shape", null, value);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A prompt with ID 0 comes first, then the live shapes in ID order.
     */
    public List<Shape> getAllShapes() {
        List<Shape> shapeArrayList = new ArrayList<Shape>();
        try {
            Cursor res = this.getReadableDatabase().rawQuery("select * from Shape order by ShapeID", null);
            res.moveToFirst();
            Shape shape1 = new Shape();
            shape1.ShapeID = 0;
            shape1.ShapeNameEN = "Select Shape";
            shape1.ShapeNameAR = "حدد الشكل";
            shape1.IsDeleted = false;
            shapeArrayList.add(shape1);
            while (!res.isAfterLast()) {
                Shape shapeObj = new Shape();
                shapeObj.ShapeID = res.getInt(res.getColumnIndex("ShapeID"));
                shapeObj.ShapeNameAR = res.getString(res.getColumnIndex("ShapeNameAR"));
                shapeObj.ShapeNameEN = res.getString(res.getColumnIndex("ShapeNameEN"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    shapeObj.IsDeleted = false;
                else
                    shapeObj.IsDeleted = true;
                if (!shapeObj.IsDeleted) {
                    shapeArrayList.add(shapeObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
                res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shapeArrayList;
    }

    /**
     * Insert-if-absent keyed on SizeID.
     */
    public void createUpdateSize(Size size) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues value = new ContentValues();
            String fieldKey = RestKeys.SIZE_ID;
            value.put(fieldKey, size.SizeID);
            fieldKey = RestKeys.SIZE_NAME_AR;
            value.put(fieldKey, size.SizeNameAR);
            fieldKey = RestKeys.SIZE_NAME_EN;
            value.put(fieldKey, size.SizeNameEN);
            fieldKey = RestKeys.FIELD_IS_DELETED;
            value.put(fieldKey, size.IsDeleted);
            boolean ifShapeExists = checkIfAlreadyExists("Size", RestKeys.SIZE_ID, String.valueOf(size.SizeID));
            if (!ifShapeExists) {
                db.insert("Size", null, value);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live sizes in ID order follow the placeholder, so list position 0 is always the prompt.
     */
    public List<Size> getAllSize() {
        List<Size> sizeArrayList = new ArrayList<Size>();
        try {
            Cursor res = this.getReadableDatabase().rawQuery("select * from Size order by SizeID", null);
            res.moveToFirst();
            //placeholder entry shown first in the list
            Size size1=new Size();
            size1.SizeID=0;
            size1.SizeNameEN="Select Size";
            size1.SizeNameAR="أختر الحجم";
            size1.IsDeleted=false;
            sizeArrayList.add(size1);

            while (!res.isAfterLast()) {
                Size sizeObj = new Size();
                sizeObj.SizeID = res.getInt(res.getColumnIndex("SizeID"));
                sizeObj.SizeNameAR = res.getString(res.getColumnIndex("SizeNameAR"));
                sizeObj.SizeNameEN = res.getString(res.getColumnIndex("SizeNameEN"));
                int isDel = res.getInt(res.getColumnIndex("IsDeleted"));
                if (isDel == 0)
                    sizeObj.IsDeleted = false;
                else
                    sizeObj.IsDeleted = true;
                if (!sizeObj.IsDeleted) {
                    sizeArrayList.add(sizeObj);
                }
                res.moveToNext();
            }
            if (!res.isClosed())
                res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizeArrayList;
    }

    /**
     * Appends a row of counts with no check. AppStats has no key and getAppStats reads only the
     * first row, so deleteAppStats has to run before new counts can become the ones read.
     */
    public void createUpdateAppStats(AppStats appStats) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues value = new ContentValues();
            String fieldKey = RestKeys.FARM_COUNT;
            value.put(fieldKey, appStats.FarmCount);
            fieldKey = RestKeys.TREE_COUNT;
            value.put(fieldKey, appStats.TreeCount);
            fieldKey = RestKeys.USER_COUNT;
            value.put(fieldKey, appStats.UserCount);
            db.insert("AppStats", null, value);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first AppStats row parsed by AppStats.parseFromSqlite, or null when the table is
     * empty; errors are rethrown.
     */
    public AppStats getAppStats() {
        try {
            String q = String.format("select * from AppStats", null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(q, null);
            AppStats appStats = null;
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                appStats = AppStats.parseFromSqlite(cursor);
            }
            if (!cursor.isClosed())
                cursor.close();
            db.close();
            return appStats;
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Empties AppStats.
     */
    public void deleteAppStats() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM AppStats");
        db.close();
    }


    /**
     * Records a locally changed task status, read back through getAllUpdatedTreeTasks. TreeTaskID
     * is the primary key, so a second record for the same task makes the insert fail;
     * SQLiteDatabase.insert reports that by returning -1, and the first record stays as it was.
     */
    public void createUpdatedTreeTask(UpdatedTasks updatedTasks) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues value = new ContentValues();
            String key = RestKeys.TREE_TASK_ID;
            value.put(key, updatedTasks.TreeTaskID);

            key = RestKeys.COMPLETION_DATE;
            value.put(key, updatedTasks.CompletionDate);

            key = RestKeys.STATUS_ID;
            value.put(key, updatedTasks.StatusID);

            key = RestKeys.TASK_ID;
            value.put(key, updatedTasks.TaskID);

            db.insert("UpdatedTasks", null, value);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the stored record for one TreeTaskID, which is written into the SQL.
     */
    public void deleteUpdatedTaskByTaskID(int TreeTaskID) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from UpdatedTasks where TreeTaskID=" + TreeTaskID);
        db.close();
    }

    /**
     * Empties UpdatedTasks.
     */
    public void deleteUpdatedTaskTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM UpdatedTasks");
        db.close();
    }

    /**
     * Every stored status change in table order, with ID, status, task type and completion date.
     */
    public ArrayList<UpdatedTasks> getAllUpdatedTreeTasks() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<UpdatedTasks> updatedTaskses = new ArrayList<UpdatedTasks>();
        try {
            Cursor res = db.rawQuery("select * from UpdatedTasks", null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                UpdatedTasks updatedTasks = new UpdatedTasks();

                updatedTasks.TreeTaskID = res.getInt(res.getColumnIndex("TreeTaskID"));

                updatedTasks.StatusID = res.getInt(res.getColumnIndex("StatusID"));

                updatedTasks.TaskID = res.getInt(res.getColumnIndex("TaskID"));

                updatedTasks.CompletionDate = res.getString(res.getColumnIndex("CompletionDate"));

                updatedTaskses.add(updatedTasks);
                res.moveToNext();
            }
            if (!res.isClosed())
                res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updatedTaskses;
    }
    /**
     * Appends a marker with no check; the same markerId added twice gives two rows, which
     * addedMarker removes together.
     */
    public void createAddedNakla(FinalAddedNakhla addedNakhla){
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues value = new ContentValues();
            String fieldKey = RestKeys.markerId;
            value.put(fieldKey, addedNakhla.markerId);
            fieldKey = RestKeys.latitude;
            value.put(fieldKey, addedNakhla.latitude);
            fieldKey = RestKeys.longitude;
            value.put(fieldKey, addedNakhla.longitude);
            db.insert("AddedMarkers", null, value);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes every AddedMarkers row with this markerId, bound as text; the database is left open.
     */
    public void addedMarker(String markerId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from AddedMarkers where markerId=?", new Object[]{markerId});
    }

    /**
     * Every stored marker in table order, with its ID and coordinates as text.
     */
    public List<FinalAddedNakhla> getAllAddedMarkers() {
        List<FinalAddedNakhla> addedNakhlas = new ArrayList<FinalAddedNakhla>();
        try {
            Cursor res = this.getReadableDatabase().rawQuery("select * from AddedMarkers", null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                FinalAddedNakhla objaddedNakhlas = new FinalAddedNakhla();
                objaddedNakhlas.markerId = res.getString(res.getColumnIndex("markerId"));
                objaddedNakhlas.latitude = res.getString(res.getColumnIndex("latitude"));
                objaddedNakhlas.longitude = res.getString(res.getColumnIndex("longitude"));
                addedNakhlas.add(objaddedNakhlas);
                res.moveToNext();
            }
            if (!res.isClosed())
                res.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return addedNakhlas;
    }

    /**
     * Returns true when at least one row of TableName has dbfield equal to fieldValue. All three
     * arguments are written into the SQL, fieldValue unquoted, so it must be a numeric literal;
     * each caller passes String.valueOf of a record ID. Example: ("Country", "CountryID", "12")
     * runs "Select * from Country where CountryID = 12"; no rows gives false and the caller
     * inserts. An empty fieldValue makes the SQL invalid and throws, which the createUpdate
     * callers catch and print without inserting.
     */
    public boolean checkIfAlreadyExists(String TableName, String dbfield, String fieldValue) {
        SQLiteDatabase sqldb = this.getWritableDatabase();
        String Query = "Select * from " + TableName + " where " + dbfield + " = " + fieldValue;
        Cursor cursor = sqldb.rawQuery(Query, null);
        // The cursor holds every matching row, but only its count is used.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }
}
