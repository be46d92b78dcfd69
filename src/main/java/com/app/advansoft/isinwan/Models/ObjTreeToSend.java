/*
 * Plain holder of one tree's farm, classification, timing, soil, harvest and irrigation IDs, plus
 * dates, age, height, gender, productivity and coordinates.
 */
package com.app.advansoft.isinwan.Models;

public class ObjTreeToSend {
     public int FarmID;
    public int ClassificationID;
    public String PlantingDate;
     public int  TimingID;
     public double TreeAge;
    public double TreeHeight;
    public int TreeID;
    public String ProductionDate;
    public int SoilTypeID;
    public String Gender;
    public  int HarvestTypeID;
    public boolean IsProductive;
    public  int IrrigationTypeID;
    public  String  Latitude;
    public String Longitude;

}
