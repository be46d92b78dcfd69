package com.app.advansoft.isinwan.Utilities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.advansoft.isinwan.Models.AppStats;
import com.app.advansoft.isinwan.Models.ClassificationStage;
import com.app.advansoft.isinwan.Models.Color;
import com.app.advansoft.isinwan.Models.Currency;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.FinalAddedNakhla;
import com.app.advansoft.isinwan.Models.Shape;
import com.app.advansoft.isinwan.Models.Size;
import com.app.advansoft.isinwan.Models.UpdatedTasks;
import com.app.advansoft.isinwan.Models.UserFarms;
import java.util.ArrayList;
import java.util.List;

/**
 * Local SQLite store for lookup lists (currency, color, shape, size, classification stages), app
 * stats, pending tree task updates and added markers. Most methods print and swallow exceptions,
 * so readers return what was collected before the failure, often an empty list.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Returns one entry per FarmUser row for the user, not a number. The count is the size of the
     * list.
     */
    public List<UserFarms> getFarmsCountByUserID(String userID) {
        List<UserFarms> lsUserFarms = new ArrayList<UserFarms>();
        try {
            // String.format with no format specifiers returns the text unchanged. The ? is filled
            // by rawQuery with userID.
            String q = String.format("select * from FarmUser where UserID=?", null);
            Cursor res = this.getReadableDatabase().rawQuery(q, new String[]{userID});
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            res.moveToFirst();
            while (!res.isAfterLast()) {
                UserFarms userFarmsObj = new UserFarms();
                userFarmsObj.FarmID = res.getInt(res.getColumnIndex("FarmID"));
                userFarmsObj.UserID = res.getInt(res.getColumnIndex("UserID"));
                lsUserFarms.add(userFarmsObj);
                res.moveToNext();
            }
            // The cursor is closed only when the loop finishes. An exception inside the loop skips
            // this close.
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
     * Clears the links for every user, not only the current one.
     */
    public void deleteUserFarm() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM FarmUser");
        db.close();
    }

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
            // A row whose CurrencyID is already stored is left unchanged. Only new IDs are
            // inserted, so later changes to an existing currency are not written.
            boolean ifCurrencyExists = checkIfAlreadyExists("Currency", RestKeys.CURRENCY_ID, String.valueOf(currency.CurrencyID));
            if (!ifCurrencyExists) {
                db.insert("Currency", null, value);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Currency> getAllCurrency() {
        List<Currency> currencyList = new ArrayList<Currency>();
        try {
            // Rows come back ordered by CurrencyID.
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
                // Any nonzero value counts as deleted.
                if (isDel == 0)
                    currencyObj.IsDeleted = false;
                else
                    currencyObj.IsDeleted = true;

                // Soft-deleted currencies stay in the table but are never returned.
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
            // Rows are keyed on ClassificationStageID. A stage already present keeps its old
            // ImageURL.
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
     * Only ImageURL is filled in, and the other fields keep their defaults. The result is an empty
     * list when the ClassificationID has no stages.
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

    public String getImageUrlByStageNumber(String stageNumber, String ClassificationID) {
        String url = "";
        try {
            // Both values are bound through ? in order: ClassificationID first, then stageNumber.
            String q = String.format("select * from ClassificationStage where ClassificationID=? and StageID=?", null);
            Cursor res = this.getReadableDatabase().rawQuery(q, new String[]{ClassificationID, stageNumber});
            res.moveToFirst();
            // Every matching row overwrites url, so the last row returned wins. The result is ""
            // when nothing matches or the query fails.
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
            // Rows are keyed on ColorID, and existing colors are never overwritten.
            boolean ifCurrencyExists = checkIfAlreadyExists("Color", RestKeys.COLOR_ID, String.valueOf(color.ColorID));
            if (!ifCurrencyExists) {
                db.insert("Color", null, value);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Color> getAllColors() {
        List<Color> colorArrayList = new ArrayList<Color>();
        try {
            Cursor res = this.getReadableDatabase().rawQuery("select * from Color order by ColorID", null);
            res.moveToFirst();
            // The prompt entry with ColorID 0 is always at index 0, so real colors start at
            // position 1, ordered by ColorID. If the query throws before this point, the list
            // comes back empty without the prompt.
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

                // Soft-deleted colors are left out, but the prompt entry is always present.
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
            // Rows are keyed on ShapeID, and existing shapes are never overwritten.
            boolean ifShapeExists = checkIfAlreadyExists("Shape", RestKeys.SHAPE_ID, String.valueOf(shape.ShapeID));
            if (!ifShapeExists) {
                db.insert("Shape", null, value);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Shape> getAllShapes() {
        List<Shape> shapeArrayList = new ArrayList<Shape>();
        try {
            Cursor res = this.getReadableDatabase().rawQuery("select * from Shape order by ShapeID", null);
            res.moveToFirst();
            // The prompt entry with ShapeID 0 sits at index 0, ahead of the stored shapes.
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
                // Soft-deleted shapes are left out of the returned list.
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
            // Rows are keyed on SizeID, and existing sizes are never overwritten.
            boolean ifShapeExists = checkIfAlreadyExists("Size", RestKeys.SIZE_ID, String.valueOf(size.SizeID));
            if (!ifShapeExists) {
                db.insert("Size", null, value);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Size> getAllSize() {
        List<Size> sizeArrayList = new ArrayList<Size>();
        try {
            Cursor res = this.getReadableDatabase().rawQuery("select * from Size order by SizeID", null);
            res.moveToFirst();
            //placeholder entry shown first in the list
            Size size1=new Size();
            // ID 0 marks the prompt row, which a caller can use to tell that nothing has been
            // picked yet.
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
                // Soft-deleted sizes are left out, while the prompt entry above is kept.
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
            // Always inserts a new row. getAppStats reads only the first row returned, so
            // deleteAppStats has to run first for fresh figures to be the ones read.
            db.insert("AppStats", null, value);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public AppStats getAppStats() {
        try {
            String q = String.format("select * from AppStats", null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(q, null);
            AppStats appStats = null;
            // Only the first row is read. The result is null when the table is empty.
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                appStats = AppStats.parseFromSqlite(cursor);
            }
            if (!cursor.isClosed())
                cursor.close();
            // The database is closed after the single read, and the parsed object does not depend
            // on the open cursor.
            db.close();
            return appStats;
        } catch (Exception e) {
            // Unlike the other readers, errors here reach the caller instead of being printed.
            throw e;
        }
    }

    public void deleteAppStats() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM AppStats");
        db.close();
    }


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

            // Always inserts, so several rows can share one TreeTaskID. deleteUpdatedTaskByTaskID
            // removes all of them together.
            db.insert("UpdatedTasks", null, value);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteUpdatedTaskByTaskID(int TreeTaskID) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose TreeTaskID equals the given value. The int is written into the
        // SQL text directly.
        db.execSQL("delete from UpdatedTasks where TreeTaskID=" + TreeTaskID);
        db.close();
    }

    /**
     * Empties the pending task updates, for example once they have all been handled.
     */
    public void deleteUpdatedTaskTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM UpdatedTasks");
        db.close();
    }

    public ArrayList<UpdatedTasks> getAllUpdatedTreeTasks() {
        // The database is opened outside the try, so a failure to open reaches the caller.
        // Failures while reading give a partial or empty list instead.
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

                // CompletionDate is kept as the stored string, without parsing.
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
            // Always inserts, and no check is made for an existing markerId. Repeated calls add
            // duplicate rows.
            db.insert("AddedMarkers", null, value);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void addedMarker(String markerId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this markerId, including duplicates. The id is bound through the
        // ? placeholder.
        db.execSQL("delete from AddedMarkers where markerId=?", new Object[]{markerId});
    }

    /**
     * Latitude and longitude are returned as the stored strings. Any conversion is left to the
     * caller.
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
     * Returns true when at least one row matches. fieldValue goes into the SQL text unquoted, so
     * callers pass numeric IDs as strings. For example, ("Color", "ColorID", "7") runs: Select *
     * from Color where ColorID = 7.
     */
    public boolean checkIfAlreadyExists(String TableName, String dbfield, String fieldValue) {
        SQLiteDatabase sqldb = this.getWritableDatabase();
        String Query = "Select * from " + TableName + " where " + dbfield + " = " + fieldValue;
        Cursor cursor = sqldb.rawQuery(Query, null);
        // A cursor with no rows means the value is absent.
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

}
