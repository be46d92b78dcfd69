package com.app.advansoft.isinwan.Utilities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import com.app.advansoft.isinwan.Models.Classification;
import com.app.advansoft.isinwan.Models.Farms;
import com.app.advansoft.isinwan.Models.Trees;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public List<Farms> getFarmByCountryCityID(int countryID, int cityID) {
        List<Farms> farmsList = new ArrayList<Farms>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String query;
            if (countryID == 0)
                query = String.format("select * from Farm", null);
            else {
                if (cityID == 0)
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

    public void deleteTreesByFarmId(String FarmID){
        SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
        db.execSQL("delete from Tree where FarmID="+FarmID);
        db.close();
    }


    public void delTreeByID(String TreeID){
        SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
        db.execSQL("delete from Tree where TreeID=" + TreeID);

    }

    public void updateNakhla(String FarmID, String TreeID, String ClassificationID,String IsProductive,String TreeAge,String ProductionDate,String SoilTypeID,String IrrigationTypeID, String Latitude, String Longitude, String TimingID){
        try {
            SQLiteDatabase db = DatabaseHelper.this.getWritableDatabase();
            String queryy;
            if (IsProductive.equals("1")) {
                queryy="update Tree set ClassificationID=" + ClassificationID + ", IsProductive=" + IsProductive + ", TreeAge=" + TreeAge + ", SoilTypeID=" + SoilTypeID + ", IrrigationTypeID=" + IrrigationTypeID + ", Latitude='" + Latitude + "', Longitude='" + Longitude + "', TimingID=" + TimingID + " where FarmID=" + FarmID + " and TreeID=" + TreeID;
                Log.e("Query:",queryy);
                db.execSQL(queryy);
            } else {
                queryy="update Tree set ClassificationID=" + ClassificationID + ", IsProductive=" + IsProductive + ", TreeAge=" + TreeAge +", ProductionDate='"+ProductionDate + " 00:00:00"+"', SoilTypeID=" + SoilTypeID + ", IrrigationTypeID=" + IrrigationTypeID + ", Latitude='" + Latitude + "', Longitude='" + Longitude + "', TimingID=" + TimingID + " where FarmID=" + FarmID + " and TreeID=" + TreeID;
                Log.e("Query:",queryy);
                db.execSQL(queryy);
            }
            db.close();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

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

    public List<Trees> getAllTreesFilter(String FarmID, String ClassificationID, String sortingType) {
        List<Trees> treesList = new ArrayList<Trees>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String finalQuery="select * from Classification C inner join (select ClassificationID, count(*) TreeCount from Tree where FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.TreeCount ASC";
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

    public List<Classification> getClassificationFiltered(String FarmID, String ClassificationID, String sortingType) {
        List<Classification> treesList = new ArrayList<Classification>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            String finalQuery="";
            if(sortingType.equals("NakhlaUp")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) TreeCount from Tree where FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.TreeCount ASC";
            }
            if(sortingType.equals("NakhlaDown")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) TreeCount from Tree where FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.TreeCount DESC";
            }
            if(sortingType.equals("ProductionUp")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) Production from Tree where FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.Production ASC";
            }
            if(sortingType.equals("ProductionDown")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) Production from Tree where FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.Production DESC";
            }
            if(sortingType.equals("SalesUp")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) Sales from Tree where FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.Sales ASC";
            }
            if(sortingType.equals("SalesDown")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) Sales from Tree where FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.Sales DESC";
            }
            if(sortingType.equals("AlphabeticUp")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) ClassificationNameEN from Tree where FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.ClassificationNameEN ASC";
            }
            if(sortingType.equals("AlphabeticDown")){
                 finalQuery="select * from Classification C inner join (select ClassificationID, count(*) ClassificationNameEN from Tree where FarmID in ("+FarmID+") and ClassificationID in ("+ClassificationID+") group by ClassificationID )CTC on CTC.ClassificationID=C.ClassificationID order by CTC.ClassificationNameEN DESC";
            }
            Cursor res = db.rawQuery(finalQuery, null);
            res.moveToFirst();
            while (!res.isAfterLast()) {
                Classification treesObj = new Classification();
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

    public void deleteTreetable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM Tree");
        db.close();
    }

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

}
