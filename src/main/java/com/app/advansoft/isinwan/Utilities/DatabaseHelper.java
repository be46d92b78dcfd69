package com.app.advansoft.isinwan.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.app.advansoft.isinwan.Models.Farms;
import java.util.ArrayList;
import java.util.List;

// Local SQLite store for farms, trees, tasks and the lookup tables synced from the server.
public class DatabaseHelper extends SQLiteOpenHelper {
    private final String TABLE_NAME_FARM = "Farm";
    private final String TABLE_NAME_TREE = "Tree";
    private final String TABLE_NAME_TASK = "Task";
    private final String TABLE_NAME_TREE_TASK = "TreeTask";
    private final String TABLE_NAME_SOIL_TYPE = "SoilType";
    private final String TABLE_NAME_COUNTRY = "Country";
    private final String TABLE_NAME_CITY = "City";
    private final String TABLE_NAME_NOTIFICATIONS = "PNMessage";
    private final String TABLE_NAME_IRRIGATION_TYPE = "IrrigationType";
    private final String TABLE_NAME_CLASSIFICATION = "Classification";
    private final String TABLE_NAME_TASK_CONFIG = "TaskConfiguration";
    private final String TABLE_NAME_USERS = "Users";
    private final String TABLE_NAME_USER_FARMS = "FarmUser";
    private final String TABLE_NAME_CURRENCY = "Currency";
    private final String TABLE_NAME_COLOR = "Color";
    private final String TABLE_NAME_SHAPE = "Shape";
    private final String TABLE_NAME_SIZE = "Size";
    private final String TABLE_NAME_CLASSIFICATION_STAGE = "ClassificationStage";
    private final String TABLE_NAME_APP_STATS = "AppStats";
    private final String TABLE_NAME_UPDATED_TASKS = "UpdatedTasks";

    /**
     * No table declares a foreign key, so tables can be created and dropped in any order. Tree,
     * TaskConfiguration, FarmUser and AppStats have no primary key and accept duplicate rows.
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
     * Marker coordinates are stored as text, with no key on markerId.
     */
    private final String CREATE_ADDED_MARKERS = "create table AddedMarkers (markerId text, latitude text, longitude text)";

    private final String TABLE_NAME_ADDED_MARKERS = "AddedMarkers";
    private Context _context;

    public DatabaseHelper(Context context) {
        // Schema version 1. Raising it triggers onUpgrade, which rebuilds every table from scratch
        // rather than migrating rows.
        super(context, "iSinwan.db", null, 1);
        this._context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The drops come before the creates because onUpgrade reuses this path on a database that
        // already holds these tables; "create table" would fail on a table that still exists.
        deletePreviousTables(db);
        createTables(db);
    }

    /**
     * Any version change runs onCreate, which drops every table and recreates it empty, so all
     * local data is lost on upgrade until it is synced again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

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

    public void deleteDB(Context context) {
        // Deletes the database file itself. The next getReadableDatabase or getWritableDatabase
        // call recreates it through onCreate.
        context.deleteDatabase("iSinwan.db");
    }

    public Farms getFarmByID(int FarmID) {
        Farms farms = null;
        try {
            // FarmID is an int, so only digits, and possibly a minus sign, reach the SQL text.
            // Returns null when no farm has this ID.
            String q = String.format("select * from Farm where FarmID=" + FarmID, null);
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.rawQuery(q, null);
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                farms = Farms.parseFromSqlite(cursor);
            }
            if (!cursor.isClosed()) cursor.close();
            db.close();
        } catch (Exception ex) {
            // Errors are rethrown to the caller, unlike the list readers, which log them and
            // return.
            throw ex;
        }
        return farms;
    }

    public Farms getFarmByName(String FarmName) throws Exception {
        Farms farms = null;
        try {
            // This query returns the farm with the lowest FarmID, or null when the table is empty.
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

    public Farms getFarmByNameByID(String FarmID) throws Exception {
        Farms farms = null;
        try {
            String queryy = "SELECT * FROM Farm WHERE FarmID=?";
            SQLiteDatabase db = getReadableDatabase();
            // FarmID is bound as a string. The column's INTEGER affinity converts numeric text
            // such as "12" before comparing. Returns null when no row matches.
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
                // Rows whose IsDeleted is non-zero are read but left out of the result.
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

    public List<Farms> getAllFarmsByUserID(String farmIds) {
        List<Farms> farmsList = new ArrayList<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            // farmIds is a comma-separated list of farm ids. For example, " 3, ,7" becomes
            // {"3","7"} and the query becomes "FarmID in (?,?)". A null or empty list gives "in
            // ()", which SQLite accepts and which matches no rows, so the result is an empty list.
            String[] ids = splitIds(farmIds);
            // The ids are bound as text. The INTEGER affinity of FarmID converts "3" to 3 before
            // comparing, so numeric strings still match.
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

    public void deleteFarm(String farmID) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from Farm where FarmID=?", new Object[]{farmID});
    }

    public void deleteFarm() {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every farm row and keeps the table.
        db.execSQL("DELETE FROM Farm");
        db.close();
    }

    public void updateFarm(String FarmID, String FarmNameEN, String FarmNameAR, String Lat, String Longitude,
                           String CityID, String CountryID) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The order of the bound values must match the order of the placeholders. IsDeleted,
            // AddressAR and AddressEN are not changed.
            String queryy = "update Farm set CityID=?, CountryID=?, Long=?, Lat=?, FarmNameEN=?, FarmNameAR=? where FarmID=?";
            // Only the query text with its placeholders is logged, not the bound values.
            Log.e("Query:", queryy);
            db.execSQL(queryy, new Object[]{CityID, CountryID, Longitude, Lat, FarmNameEN, FarmNameAR, FarmID});
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void createUpdateFarms(Farms farms) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Each RestKeys key is used as a column name here, so its value must equal the
            // matching column name in CREATE_FARM_TABLE.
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
            // ContentValues stores a Boolean as 1 or 0, which is what the readers' isDel == 0 test
            // expects.
            contentValues.put(fieldKey, farms.IsDeleted);
            fieldKey = RestKeys.FIELD_COUNTRY_ID;
            contentValues.put(fieldKey, farms.CountryID);
            fieldKey = RestKeys.FIELD_ADDRESS_EN;
            contentValues.put(fieldKey, farms.AddressEN);

            // Farm.FarmID is the integer primary key, so a second insert with the same FarmID
            // would be rejected. When the FarmID already exists, the stored row is left as it is.
            boolean ifFarmExists = checkIfAlreadyExists(TABLE_NAME_FARM, RestKeys.FIELD_FARM_ID, String.valueOf(farms.FarmID));
            if (!ifFarmExists)
                db.insert(TABLE_NAME_FARM, null, contentValues);
            db.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void deleteFarmById(String FarmID) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("delete from Farm where FarmID=?", new Object[]{FarmID});
        db.close();
    }

    /**
     * Trims each piece and drops empty ones. For example, "4, 9,,12 " gives {"4","9","12"}, and
     * null gives an empty array.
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
     * Produces one "?" per id, separated by commas: 3 gives "?,?,?" and 0 gives "".
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) sb.append(',');
            sb.append('?');
        }
        return sb.toString();
    }

}
