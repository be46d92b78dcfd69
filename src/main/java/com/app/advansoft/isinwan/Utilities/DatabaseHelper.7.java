package com.app.advansoft.isinwan.Utilities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.app.advansoft.isinwan.Models.City;
import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.Models.IrrigationType;
import com.app.advansoft.isinwan.Models.Notifications;
import com.app.advansoft.isinwan.Models.TaskConfiguration;
import com.app.advansoft.isinwan.Models.UserFarms;
import com.app.advansoft.isinwan.Models.Users;
import java.util.ArrayList;
import java.util.List;

/**
 * Each reader maps rows to model objects and drops rows whose IsDeleted column is non-zero. Each
 * createUpdate writer that checks for an existing key inserts only when that key is absent, and an
 * existing row is left unchanged. Most methods print and swallow exceptions, so callers get
 * whatever was built before the failure.
 */
public class DatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Used only to build ISinwanPrefs for the language choice in the name lookups.
     */
    private Context _context;

    /*****************************SQLLite Methods City Table*************************************/

    /**
     * Returns the non-deleted cities of a country, preceded by a "City" placeholder and an "All" entry
     * @param countryID - Country ID
     * @return list of City
     */
    public List<City> getAllCityFilter(int countryID)
    {
        List<City> city = new ArrayList<>();
        try
        {
            String q = String.format("select * from City where CountryID =" + countryID, null);

            Cursor res = this.getReadableDatabase().rawQuery(q,null);
            // On an empty result moveToFirst leaves the cursor past the end, so isAfterLast is
            // true and the loop body never runs.
            res.moveToFirst();

            // Two synthetic entries always come first: ID 0 as the prompt and ID -1 as "All". They
            // are added even when the query returns no rows or fails partway, so real cities start
            // at index 2, and a caller must test for 0 and -1 before treating an entry as a stored
            // city.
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
                // Deleted rows are filtered here in Java rather than in the query, so the cursor
                // still visits them.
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
     * Returns the name of a non-deleted city in the language selected in ISinwanPrefs. If several
     * rows match, the last one wins. Returns "" when no non-deleted row matches or the query
     * fails.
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
                    // The language is read on every call, so a change of setting takes effect on
                    // the next lookup without any reload.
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
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put(RestKeys.IRRIGATION_TYPE_ID, irrigationType.IrrigationTypeID);
            contentValues.put(RestKeys.IRRIGATION_TYPE_NAME_AR, irrigationType.IrrigationTypeNameAR);
            contentValues.put(RestKeys.IRRIGATION_TYPE_NAME_EN, irrigationType.IrrigationTypeNameEN);
            // A Boolean in ContentValues is stored as 1 or 0, which the readers turn back into a
            // flag by comparing with 0.
            contentValues.put(RestKeys.FIELD_IS_DELETED, irrigationType.IsDeleted);


            // If checkIfAlreadyExists reports the ID present, nothing is written, so newer values
            // for an existing IrrigationTypeID are not applied.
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

            // A prompt entry with ID 0 always comes first. Stored types follow it in ascending
            // IrrigationTypeID, skipping deleted ones.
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


            // Classifications are keyed on ClassificationID. An existing row keeps its stored
            // prices and production figures.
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
            // Both branches build the same query, so the order is by ClassificationID whichever
            // language is selected.
            String q;
            ISinwanPrefs objPrefs = new ISinwanPrefs(this._context);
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
     * Returns the classification name in the selected language. Returns "" when the ID is absent,
     * the row is deleted, or the query fails.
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

            // The insert is unconditional, so each call adds a row, even when the same FarmID and
            // TaskID are already stored.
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
        // Returned unchanged, with only default field values, when no row matches the farm and
        // task pair.
        TaskConfiguration taskConfiguration = new TaskConfiguration();
        try
        {
            String q = String.format("select * from TaskConfiguration where FarmID=" + farmID + " and TaskID=" + TaskID, null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, null);

            res.moveToFirst();

            // Only the first matching row is parsed. Because createUpdateTaskConfig inserts
            // without a check, several rows can exist for one pair, and the others are ignored.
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
            // This method does not swallow failures like the other readers do. Any exception
            // reaches the caller instead of the empty default being returned.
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
            // Deleted-flag filtering does not apply here. Every stored configuration row for the
            // farm is returned, in table order.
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
     * Removes the configuration rows of every farm, not just one.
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


            // Messages are keyed on PNMessageID, so a message delivered twice is stored once.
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
            // Messages for every farm are returned, since the query has no FarmID filter.
            Cursor res = this.getReadableDatabase().rawQuery("select * from PNMessage order by PNMessageID", null);
            res.moveToFirst();

            while (res.isAfterLast() == false)
            {
                Notifications notificationsObj = new Notifications();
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
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            // This column name is a literal, while the other columns come from RestKeys. Both must
            // match the Users table.
            contentValues.put("AccountID", users.AccountID);
            contentValues.put(RestKeys.EMALADDRESS, users.EmailAddress);
            contentValues.put(RestKeys.FIRSTNAME, users.FirstName);
            // Written explicitly as 1 or 0, the same values the readers test with a comparison
            // against 0.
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

            // Users are keyed on UserID. A changed name, email or group for a known user is not
            // stored.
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
     * Removes every row in Users.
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
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues contentValues = new ContentValues();

            contentValues.put(RestKeys.FARM_ID, userFarms.FarmID);
            contentValues.put(RestKeys.PARAM_USER_ID, userFarms.UserID);


            // No existence check is made, so each call adds a FarmUser row.
            db.insert("FarmUser", null, contentValues);

            db.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
