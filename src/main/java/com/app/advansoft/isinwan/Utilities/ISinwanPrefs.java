/*
 * Persists the app's session data, user profile fields, sync timestamps and screen flags as
 * key/value pairs in one private SharedPreferences file named by prefName. Each getter/setter pair
 * wraps a single key. The getter reads it with a fixed default, and the setter opens an editor,
 * puts one value and commits it. Nothing is cached in this class, so every read goes to the shared
 * SharedPreferences object, and every write is seen by any other wrapper on the same file name.
 * Keys are either string literals or RestKeys constants. A getter only finds a value if it uses
 * the same key and the same type as its setter.
 */
package com.app.advansoft.isinwan.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Instances are thin wrappers that hold only the context and the preferences handle, so creating
 * many of them is cheap and they all see the same stored values.
 */
public class ISinwanPrefs {
    /**
     * Changing this name points every accessor at a different file. The previously stored values
     * would then be unreachable, and every getter would return its default.
     */
    private String prefName = "iSinwanPrefs";
    private SharedPreferences prefs;
    public Context context;

    /**
     * Mode 0 is Context.MODE_PRIVATE. Within one process, Android returns the same
     * SharedPreferences object for a given name, so all wrappers share one in-memory map.
     */
    public ISinwanPrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(prefName, 0);
    }

    /**
     * Returns a new wrapper on each call rather than a cached one. Shared state lives in the
     * preferences file, not in this object.
     */
    public static ISinwanPrefs getInstance(Context con) {
        return new ISinwanPrefs(con);
    }

    /**
     * Removes every key in one commit. Afterwards string getters return "", the count returns 0,
     * and most boolean getters return false, but getIsEnglishSelected returns true because its
     * default is true.
     */
    public void clearPrefs() {
        prefs.edit().clear().commit();
    }

    public String getFCMToken() {
        return prefs.getString("FCMToken", "");
    }

    /**
     * The parameter is named deviceID, but the value goes under "FCMToken", which is separate from
     * the "DeviceID" key used by setDeviceID.
     */
    public void setFCMToken(String deviceID) {
        // commit() writes to disk synchronously on the calling thread before returning; its
        // boolean success result is not checked. Every setter below follows this same
        // put-and-commit pattern for its own key.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FCMToken", deviceID);
        editor.commit();
    }

    public String getDeviceID() {
        return prefs.getString("DeviceID", "");
    }

    public void setDeviceID(String deviceID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DeviceID", deviceID);
        editor.commit();
    }

    public String getUserID() {
        return prefs.getString("UserID", "");
    }

    public void setUserID(String userID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UserID", userID);
        editor.commit();
    }

    public String getUserGroupID() {
        return prefs.getString("UserGroupID", "");
    }

    public void setUserGroupID(String groupID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("UserGroupID", groupID);
        editor.commit();
    }

    public String getUserName() {
        // The key comes from a RestKeys constant rather than a literal. Changing that constant
        // moves where the value is stored, and values saved under the old key will no longer be
        // read.
        return prefs.getString(RestKeys.USERNAME, "");
    }

    public void setUserName(String socialName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RestKeys.USERNAME, socialName);
        editor.commit();
    }


    public String getFirstname() {
        return prefs.getString(RestKeys.FIRSTNAME, "");
    }

    public void setFirstname(String firstname) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RestKeys.FIRSTNAME, firstname);
        editor.commit();
    }

    public String getLastname() {
        return prefs.getString(RestKeys.LASTNAME, "");
    }

    public void setLastname(String lastname) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RestKeys.LASTNAME, lastname);
        editor.commit();
    }

    public String getProfilePic() {
        return prefs.getString(RestKeys.USER_PROFILE_PIC, "");
    }

    public void setProfilePic(String profilepic) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RestKeys.USER_PROFILE_PIC, profilepic);
        editor.commit();
    }

    public String getPassword() {
        return prefs.getString(RestKeys.PASSWORD, "");
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RestKeys.PASSWORD, password);
        editor.commit();
    }

    public String getEmail() {
        return prefs.getString(RestKeys.EMALADDRESS, "");
    }

    public void setEmail(String email) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RestKeys.EMALADDRESS, email);
        editor.commit();
    }

    public String getMobile() {
        return prefs.getString(RestKeys.MOBILE_NUMBER, "");
    }

    public void setMobile(String mobile) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RestKeys.MOBILE_NUMBER, mobile);
        editor.commit();
    }

    public String getLoginKey() {
        return prefs.getString("LoginKey", "");
    }

    public void setLoginKey(String loginkey) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("LoginKey", loginkey);
        editor.commit();
    }

    public String getAccountID() {
        return prefs.getString("AccountID", "");
    }

    public void setAccountID(String accountID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("AccountID", accountID);
        editor.commit();
    }

    /**
     * Reads the "IsSameGroupID" key, which is distinct from the "SameAccountID" key behind
     * getSameAccountID. The two flags are therefore independent, and setting one never changes the
     * other.
     */
    public boolean getIsSameAccountID() {
        return prefs.getBoolean("IsSameGroupID", false);
    }

    public void setIsSameAccountID(boolean isSame) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsSameGroupID", isSame);
        editor.commit();
    }

    public String getSelectedFarmName() {
        return prefs.getString("SelectedFarmName", "");
    }

    public void setSelectedFarmName(String farmName) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SelectedFarmName", farmName);
        editor.commit();
    }

    public boolean getGoingFarmLand() {
        return prefs.getBoolean("GoingFarmLand", false);
    }

    public void setGoingFarmLand(boolean isGoing) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("GoingFarmLand", isGoing);
        editor.commit();
    }

    public boolean getUpdateFarm() {
        return prefs.getBoolean("UpdateFarm", false);
    }

    public void setUpdateFarm(boolean isGoing) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("UpdateFarm", isGoing);
        editor.commit();
    }

    /**
     * This key is separate from the one behind getIsSameAccountID, so callers must pick the
     * matching pair consistently.
     */
    public boolean getSameAccountID() {
        return prefs.getBoolean("SameAccountID", false);
    }

    public void setSameAccountID(boolean isGoing) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("SameAccountID", isGoing);
        editor.commit();
    }

    /**
     * The stored key is "GoingFarmConfigTask", not a name matching the method. Only this getter
     * and setter pair read and write it.
     */
    public boolean getGoingfromConfigTask() {
        return prefs.getBoolean("GoingFarmConfigTask", false);
    }

    public void setGoingfromConfigTask(boolean isGoing) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("GoingFarmConfigTask", isGoing);
        editor.commit();
    }

    /**
     * Sync times are stored as opaque strings, and their format is decided by callers. An empty
     * result means nothing was saved, or the file was cleared.
     */
    public String getFarmSyncTime() {
        return prefs.getString("SyncTimeFarms", "");
    }

    public void setFarmSyncTime(String farmsSyncTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SyncTimeFarms", farmsSyncTime);
        editor.commit();
    }

    public String getScheduleSyncTime() {
        return prefs.getString("SyncTimeCareSchedule", "");
    }

    public void setScheduleSyncTime(String scheduleSyncTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SyncTimeCareSchedule", scheduleSyncTime);
        editor.commit();
    }

    public String getTreesSyncTime() {
        return prefs.getString("SyncTimeTrees", "");
    }

    public void setTreesSyncTime(String treesSyncTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SyncTimeTrees", treesSyncTime);
        editor.commit();
    }

    public String getStartUpDateSyncTime() {
        return prefs.getString("SyncTimeStartUpData", "");
    }

    public void setStartUpDateSyncTime(String startDataSyncTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SyncTimeStartUpData", startDataSyncTime);
        editor.commit();
    }

    public String getTaskConfigSyncTime() {
        return prefs.getString("SyncTimeTaskConfig", "");
    }

    public void setTaskConfigSyncTime(String taskConfigSyncTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SyncTimeTaskConfig", taskConfigSyncTime);
        editor.commit();
    }

    public String getTreeTasksSynctime() {
        return prefs.getString("SyncTimeTreeTask", "");
    }

    public void setTreeTasksSynctime(String treeTaskSyncTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SyncTimeTreeTask", treeTaskSyncTime);
        editor.commit();
    }

    /**
     * Despite the name, this key holds a boolean, default false. Reading it with getString or
     * getInt would throw ClassCastException.
     */
    public boolean getTreeTaskSize() {
        return prefs.getBoolean("TreeTaskSize", false);

    }

    public void setTreeTaskSize(boolean treeTaskSyncTime) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("TreeTaskSize", treeTaskSyncTime);
        editor.commit();
    }

    public boolean getLangSelectedOnLoad() {
        return prefs.getBoolean("LanguageSelected", false);
    }
    public void setLangSelectedOnLoad(boolean langSelected) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("LanguageSelected", langSelected);
        editor.commit();
    }

    /**
     * The default is true, so English applies before any language is saved and again after
     * clearPrefs.
     */
    public boolean getIsEnglishSelected() {
        return prefs.getBoolean("IsEnglishSelected", true);
    }
    public void setIsEnglishSelected(boolean langSelected) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("IsEnglishSelected", langSelected);
        editor.commit();
    }

    public String getFarmID() {
        return prefs.getString("FarmID", "");
    }

    public void setFarmID(String farmID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FarmID", farmID);
        editor.commit();
    }
    public String getTaskID() {
        return prefs.getString(RestKeys.TASK_ID, "");
    }

    public void setTaskID(String taskID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RestKeys.TASK_ID, taskID);
        editor.commit();
    }
    public String getTreeID() {
        return prefs.getString(RestKeys.TREE_ID, "");
    }

    public void setTreeID(String treeID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(RestKeys.TREE_ID, treeID);
        editor.commit();
    }

    public String getAboutUsSyncTime() {
        return prefs.getString("SyncTimeAboutUs", "");
    }

    public void setAboutUsSyncTime(String aboutuskeys) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SyncTimeAboutUs", aboutuskeys);
        editor.commit();
    }

    /**
     * All farm IDs are kept in one string. Any list encoding and splitting is left to callers.
     */
    public String getFarmIds() {
        return prefs.getString("FarmIDs", "");
    }

    public void setFarmIds(String farmsIDs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FarmIDs", farmsIDs);
        editor.commit();
    }

    /**
     * The count is stored as a string with default "". A caller parsing it with Integer.parseInt
     * must handle "", which throws NumberFormatException.
     */
    public String getFarmIdsCount() {
        return prefs.getString("FarmIDsCount", "");
    }

    public void setFarmIdsCount(String farmsIDs) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("FarmIDsCount", farmsIDs);
        editor.commit();
    }

    public String getAllNotificationsSyncTime() {
        return prefs.getString("SyncTimeGetAllNotifications", "");
    }

    public void setAllNotificationsSyncTime(String notificationKeys) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SyncTimeGetAllNotifications", notificationKeys);
        editor.commit();
    }

    public String getSettingsSyncTime() {
        return prefs.getString("SyncTimeGetSettings", "");
    }

    public void setSettingsSyncTime(String settingKeys) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SyncTimeGetSettings", settingKeys);
        editor.commit();
    }

    public boolean getCritical() {
        return prefs.getBoolean("GetCriticalNotificaitons", false);
    }

    public void setCritical(boolean getCritical) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("GetCriticalNotificaitons", getCritical);
        editor.commit();
    }

    public boolean getPush() {
        return prefs.getBoolean("GetPush", false);
    }

    public void setPush(boolean getPush) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("GetPush", getPush);
        editor.commit();
    }

    public String getSelectedClassIds() {
        return prefs.getString("SelectedClassIds", "");
    }

    public void setSelectedClassIds(String selectedClassIds) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SelectedClassIds", selectedClassIds);
        editor.commit();
    }

    public String getSelectedFarmIds() {
        return prefs.getString("SelectedFarmIds", "");
    }

    public void setSelectedFarmIds(String selectedFarmIds) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SelectedFarmIds", selectedFarmIds);
        editor.commit();
    }

    public boolean getFilterPanelShown() {
        return prefs.getBoolean("FilterPanelShown", false);
    }

    public void setFilterPanelShown(boolean filterPanelShown) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("FilterPanelShown", filterPanelShown);
        editor.commit();
    }

    /**
     * Stored with putInt, default 0. The same key read through a different typed getter would
     * throw ClassCastException.
     */
    public int getNotificationsCount() {
        return prefs.getInt("CountNotifications", 0);
    }

    /**
     * Stores the value as given. Incrementing or resetting the count is up to callers, for example
     * reading 3 and then writing 4.
     */
    public void setNotificationsCount(int CountNotifications) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("CountNotifications", CountNotifications);
        editor.commit();
    }


    public String getSelectedTaskIDs() {
        return prefs.getString("SelectedTaskIDs", "");
    }

    /**
     * The parameter is named selectedFarmIds, but the value goes under "SelectedTaskIDs", which is
     * independent of the "SelectedFarmIds" key.
     */
    public void setSelectedTaskIDs(String selectedFarmIds) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SelectedTaskIDs", selectedFarmIds);
        editor.commit();
    }

    public String getSubUSerID() {
        return prefs.getString("SubUserID", "");
    }

    public void setSubUSerID(String userID) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("SubUserID", userID);
        editor.commit();
    }

    /**
     * The flag is persisted to disk, so a true value left by an interrupted run stays true after a
     * process restart. It only changes when set to false or when clearPrefs runs.
     */
    public boolean getAllTasksOperationRunning() {
        return prefs.getBoolean("GetAllTasksCalled", false);
    }

    public void setAllTasksOperationRunning(boolean getCritical) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("GetAllTasksCalled", getCritical);
        editor.commit();
    }

    /**
     * Like the running flag above, this survives restarts until it is explicitly reset or cleared.
     */
    public boolean getAllTaskDoneFlag() {
        return prefs.getBoolean("AllTasksSaved", false);
    }

    public void setAllTaskDoneFlag(boolean getCritical) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("AllTasksSaved", getCritical);
        editor.commit();
    }

    public boolean getRemMe() {
        return prefs.getBoolean("RememberMe", false);
    }

    public void setRemMe(boolean getMe) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("RememberMe", getMe);
        editor.commit();
    }

    /**
     * The logged-in flag and RememberMe are stored under separate keys, and nothing in this class
     * keeps them in step.
     */
    public boolean getUserLoggedIn() {
        return prefs.getBoolean("GetUserLoggedIn", false);
    }

    public void setUserLoggedIn(boolean getMe) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("GetUserLoggedIn", getMe);
        editor.commit();
    }


}
