package com.app.advansoft.isinwan.Utilities;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import com.app.advansoft.isinwan.Models.Trees;
import java.util.ArrayList;
import java.util.List;

/**
 * Queries over the Tree table. Each method maps cursor rows to Trees objects and applies the
 * deleted, gender and productivity filters in Java after fetching.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Reads every Tree row in the given farms (comma-separated ids) with all columns and keeps
     * only productive, non-deleted trees. Filtering happens in Java, so deleted and unproductive
     * rows are still fetched.
     */
    public List<Trees> getAllProductiveNakhla(String farmID){
        List<Trees> treesList = new ArrayList<>();
        try {
            List<String> args = new ArrayList<>();
            String q= String.format("select * from Tree where FarmID in ("+inClause(farmID, args)+")", null);
            Cursor res=this.getReadableDatabase().rawQuery(q,args.toArray(new String[0]));

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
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

                // Any non-zero value counts as productive. A NULL column reads as 0 and so as not
                // productive.
                int isproductive = res.getInt(res.getColumnIndex("IsProductive"));
                if (isproductive == 0) {
                    treesObj.IsProductive = false;
                } else {
                    treesObj.IsProductive = true;
                }

                treesObj.Gender = res.getString(res.getColumnIndex("Gender"));
                treesObj.FarmNameAR = res.getString(res.getColumnIndex("FarmNameAR"));
                treesObj.Latitude = res.getString(res.getColumnIndex("Latitude"));

                // Same mapping for the soft-delete flag: non-zero means deleted.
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
     * Same column mapping as getAllProductiveNakhla, but keeps male, non-deleted trees regardless
     * of productivity.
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
     * Scans the whole table across all farms and fills only IsProductive, Gender, IsDeleted and
     * TreeID. The other fields of each Trees are left unset.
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
     * Same light mapping, restricted to the given farms and, unless ClassificationID is "null", to
     * the given classifications. Both arguments are comma-separated lists.
     */
    public List<Trees> getAllMaleNakhlaFilter(String FarmID, String ClassificationID){
        List<Trees> treesList = new ArrayList<>();
        try {

            List<String> args = new ArrayList<>();
            String finalQuery;
            // ClassificationID is compared with the string "null", not with a Java null. A Java
            // null throws here, is caught below, and yields an empty list.
            if(ClassificationID.equals("null")){
                finalQuery="select * from Tree where FarmID in ("+inClause(FarmID, args)+")";
            }else {
                // FarmID placeholders come before the ClassificationID ones in the text. Java
                // evaluates this concatenation left to right, so inClause fills args for FarmID
                // first and the bound values stay in step.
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
     * Like getAllMaleNakhla, but keeps trees whose Gender is exactly "F". The comparison is
     * case-sensitive.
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
     * Farm- and classification-filtered version of getAllFemaleNakhla, with the same "null"
     * sentinel for ClassificationID.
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
     * Keeps non-deleted trees whose IsProductive is 0, across all farms.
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
     * Farm- and classification-filtered version of getAllYoungNakhla, with the same "null"
     * sentinel for ClassificationID.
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
            // Returns one Trees per distinct ClassificationID, ordered by English classification
            // name. Only ClassificationID is read from each row; the count column is not used and
            // no row limit applies, so the list is not cut to three.
            String q=String.format("select ClassificationID, COUNT(ClassificationID) from Tree where FarmID in ("+inClause(farmID, args)+")"+" GROUP BY ClassificationID ORDER BY ClassificationNameEN", null);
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
            // The concatenation yields "COUNT(ClassificationID)from" with no space. SQLite still
            // parses it because ")" ends the token, but any word added at this join needs a
            // leading space.
            String q=String.format("select ClassificationID, COUNT(ClassificationID)"+"from Tree GROUP BY ClassificationID ORDER BY ClassificationNameEN", null);
            Cursor res=this.getReadableDatabase().rawQuery(q,null);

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
     * Grouped classification list for the given farms and, optionally, classifications. It uses
     * the same row shape and ordering as getTopThree.
     */
    public List<Trees> getTopThreeFilter(String FarmID, String ClassificationID) {
        List<Trees> treesList = new ArrayList<>();
        try {

            List<String> args = new ArrayList<>();
            // FarmID "0" leaves the literal null as the whole WHERE condition. SQLite treats that
            // as false, so this case returns no rows even when a classification is given.
            // ClassificationID "null" means no classification filter.
            String str_FarmID = (FarmID.equals("0")) ? "null" : "FarmID in (" + inClause(FarmID, args) + ")";
            String str_ClassificationID = (ClassificationID.equals("null")) ? "null" : " and ClassificationID in (" + inClause(ClassificationID, args) + ")";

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
     * Grouped classification list with optional filters on farm, classification, productivity and
     * exact tree age. Each filter is appended only when its argument is not the "match all" value.
     */
    public List<Trees> getTopThreeFilterByAgeProduction(String FarmID, String ClassificationID, int prod, int TreeAge) {
        List<Trees> treesList = new ArrayList<>();
        try {

            List<String> args = new ArrayList<>();
            // Here FarmID "0" selects trees with no farm at all. The classification sentinel is
            // "0", not the "null" string the other filters use.
            String str_FarmID = (FarmID.equals("0")) ? "FarmID IS NULL" : "FarmID in (" + inClause(FarmID, args) + ")";
            String str_ClassificationID = (ClassificationID.equals("0")) ? "null" : " and ClassificationID in (" + inClause(ClassificationID, args) + ")";

            // prod == 2 means no productivity filter
            String str_IsProductive = (prod == 2) ? "null" : " and IsProductive=" + String.valueOf(prod);

            // TreeAge == 0 means all ages
            String str_TreeAge = (TreeAge == 0) ? "null" : " and TreeAge=" + String.valueOf(TreeAge);

            // prod and TreeAge are written into the SQL as integers rather than bound. So args
            // holds only the FarmID values and then the ClassificationID values, in that order.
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
     * classificationID is an int placed directly in the SQL, so args holds only the farm ids.
     * Keeps every non-deleted tree of that classification, whatever its gender or productivity.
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
     * Turns a comma-separated id list into one "?" per piece and appends each trimmed piece to
     * args, so placeholders and bound values line up by position. For "3, 7" it returns "?,?" and
     * args gains "3" and "7". An empty string still yields one "?" bound to "". Trailing commas
     * are dropped by split, so "3,7," gives two placeholders. Callers must call it in the same
     * order the placeholders appear in the SQL.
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

}
