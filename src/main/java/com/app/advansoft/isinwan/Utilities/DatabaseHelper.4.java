package com.app.advansoft.isinwan.Utilities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.app.advansoft.isinwan.Models.SoilType;
import com.app.advansoft.isinwan.Models.Task;
import com.app.advansoft.isinwan.Models.Trees;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local SQLite store for trees, soil types and tasks. Every read skips rows whose IsDeleted is
 * nonzero in Java rather than in SQL, and most methods print and swallow exceptions.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Turns a comma list of IDs into bind arguments, e.g. "3, 7,9" gives {"3","7","9"}. Trailing
     * empty parts are dropped ("3,7," gives two). An empty input gives {""}, and a lone "," gives
     * a zero-length array.
     */
    private static String[] splitIds(String ids) {
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Builds the matching "?" list, e.g. 3 gives "?,?,?". The count must equal the length of the
     * array bound with it; 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /*****************Get Tree Methods Start from here******************************************/

    public List<Trees> getTreeByClass(String ClassificationID) {
        List<Trees> treesList = new ArrayList<>();
        try {
            // Any exception, including a null argument, lands in the catch below and returns the
            // trees collected up to that point.
            String[] classIds = splitIds(ClassificationID);
            // IDs are bound as arguments, never concatenated, so the string form of each ID is
            // what SQLite compares.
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

                // Deleted trees are read in full but only non-deleted ones are returned.
                if(!treesObj.IsDeleted) {
                    treesList.add(treesObj);
                }
                res.moveToNext();
            }
            // The cursor is closed only when the loop finishes; an exception skips this step.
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
     * Same query as getTreeByClass, but keeps only non-deleted rows whose Gender is exactly "F".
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

                // A row with a null Gender throws here, which ends the scan through the catch
                // below.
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
     * Keeps non-deleted trees whose IsProductive is 0. Only TreeID, IsProductive and IsDeleted are
     * filled; every other field keeps its default.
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

                // Any nonzero IsProductive counts as productive, so only 0 passes here.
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
     * Mirror of getYoungByClass: keeps non-deleted rows with a nonzero IsProductive, and fills the
     * same three fields only.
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
     * Reads every tree without a WHERE clause and filters productive, non-deleted rows in Java.
     * Only TreeID and the two flags are set.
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
     * FarmID is always applied. The literal string "null" for ClassificationID, not a Java null,
     * drops the class clause.
     */
    public List<Trees> getAllProductiveNakhlaFilter(String FarmID,String ClassificationID)
    {
        List<Trees> treesList = new ArrayList<>();
        try
        {
            String finalQuery;
            List<String> args = new ArrayList<>();
            String[] farmIds = splitIds(FarmID);
            // Farm IDs go first because the FarmID placeholders come first in both query forms.
            args.addAll(Arrays.asList(farmIds));
            if(ClassificationID.equals("null")){
                finalQuery = "select * from Tree where FarmID in ("+placeholders(farmIds.length)+")";
            }
            else {
                String[] classIds = splitIds(ClassificationID);
                // Class IDs follow the farm IDs, matching their placeholder order.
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
     * Several argument values mean "no filter": FarmID "0", ClassificationID "null", IsProductive
     * 2 and TreeAge "0". For example, FarmID "3,4", ClassificationID "null", TreeAge "5" and
     * IsProductive 1 give "select * from Tree where FarmID in (?,?) and IsProductive=1 and
     * TreeAge=?" with args {"3","4","5"}.
     */
    public List<Trees> getTreesByHomeAndFarmStatsFilter(String FarmID,String ClassificationID,String TreeAge,int IsProductive) {
        List<Trees> treesList = new ArrayList<>();
        try {
            // The string "null" marks a clause as skipped; it is checked with equals further down.
            String s,s1,s2,prod,finalQuery;
            List<String> args = new ArrayList<>();
            if(FarmID.equals("0")){
                s="null";
            }
            else {
                String[] farmIds = splitIds(FarmID);
                args.addAll(Arrays.asList(farmIds));
                // This is the only clause that opens with " where"; all later clauses start with "
                // and".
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

            // Any value other than 2 is put into the SQL as is, e.g. 0 gives " and
            // IsProductive=0".
            if(IsProductive == 2){
                prod="null";
            }
            else {
                // IsProductive is an int, so this text can hold only digits and a sign, which is
                // why it is not bound.
                prod=" and IsProductive="+String.valueOf(IsProductive);
            }

            if(TreeAge.equals("0")){
                s2="null";
            }
            else {
                // The age argument is added last, matching its clause being appended last. Each
                // entry in args must line up with the "?" markers in text order.
                args.add(TreeAge);
                s2=" and TreeAge=?";
            }

            // Clauses are appended in the same order their arguments were added to args;
            // reordering one without the other mis-binds values.
            finalQuery="select * from Tree";

            if(!s.equals("null"))
                finalQuery = finalQuery + s;

            if(!s1.equals("null"))
                finalQuery = finalQuery + s1;

            if(!prod.equals("null"))
                finalQuery = finalQuery + prod;

            if(!s2.equals("null"))
                finalQuery = finalQuery + s2;



            // The built query has no format specifiers, so this returns it unchanged.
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
                // The IsProductive and age filters run in SQL, but deleted rows are still dropped
                // here.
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
        // Insert-only despite the name: a row already present for this SoilTypeID is left
        // unchanged.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put( RestKeys.SOIL_NAME_AR ,soilType.SoilNameAR);
            contentValues.put( RestKeys.SOIL_TYPE_ID ,soilType.SoilTypeID);
            contentValues.put( RestKeys.SOIL_NAME_EN ,soilType.SoilNameEN);
            contentValues.put( RestKeys.SOIL_DESCRIPTION_AR ,soilType.SoilDescriptionAR);
            contentValues.put( RestKeys.FIELD_IS_DELETED ,soilType.IsDeleted);
            contentValues.put( RestKeys.SOIL_DESCRIPTION_EN ,soilType.SoilDescriptionEN);

            // The lookup uses RestKeys.FIELD_SOIL_TYPE_ID, while the row is written under
            // RestKeys.SOIL_TYPE_ID above.
            boolean ifExists = checkIfAlreadyExists("SoilType",RestKeys.FIELD_SOIL_TYPE_ID, String.valueOf(soilType.SoilTypeID));

            if (!ifExists) {
                db.insert("SoilType", null, contentValues);
            }
            // This closes the database handle returned by getWritableDatabase.
            db.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a list whose index 0 is always a prompt entry with SoilTypeID 0, even when the table
     * is empty. Real non-deleted types follow in SoilTypeID order.
     */
    public List<SoilType> getAllSoilType() {
        List<SoilType> soilTypes = new ArrayList<>();
        try {
            String q = String.format("select * from SoilType order by SoilTypeID",null);
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(q, null);
            res.moveToFirst();
            // The prompt entry is added before the loop, so it precedes every row read from the
            // table.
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
     * Insert-only like createUpdateSoilType: an existing TaskID row is not overwritten.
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
            // Existence is checked by TaskID, the same key that is written into the row.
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
     * Returns non-deleted tasks in TaskID order. getReadableDatabase is called outside the try, so
     * a failure opening the database reaches the caller.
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
                // TaskTitleEN is read a second time here, with the same value.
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
     * Returns true when the farm has no TaskConfiguration rows, and false when it has one or more.
     */
    public boolean checkTreeTaskSize(String farmID) {
        boolean isEmpty;
        SQLiteDatabase db= this.getReadableDatabase();
        String count="SELECT count(*) FROM TaskConfiguration where FarmID=?";
        Cursor mcursor= db.rawQuery(count, new String[]{farmID});
        // count(*) always yields exactly one row, so moveToFirst finds a value even for an unknown
        // farm.
        mcursor.moveToFirst();
        int icount=mcursor.getInt(0);
        if(icount>0)
            isEmpty=false;
        else
            isEmpty=true;

        return isEmpty;
    }

}
