/*
 * Plain holder for one user's account, login and profile details, with no parsing or storage
 * logic.
 */
package com.app.advansoft.isinwan.Models;

public class Users {
    public int UserID;
    public int AccountID;
    public int UserGroupID;
    public String LoginKey;
    public String FirstName;
    public String LastName;
    public String EmailAddress;
    public String UserName;
    public String MobileNo;
    public String ProfileImage;
    public boolean IsDeleted;
}
