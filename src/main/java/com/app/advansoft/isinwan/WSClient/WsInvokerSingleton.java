/*
 * Builds the JSON body of each server call, sends it as a POST through one shared Volley queue,
 * and passes the reply to the caller's callback. Each public method names the remote method and
 * lists its own fields as key, value pairs, then defers to post. post first puts the session
 * fields read from ISinwanPrefs and then the method's fields, so a later key with the same name
 * wins. The queue and its context are shared by every call on the single instance, and post is
 * synchronized so two calls cannot replace the queue at once. The toArray helper turns JSON text
 * into a nested array for the calls that send lists.
 */
package com.app.advansoft.isinwan.WSClient;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.UpdatedTasks;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.RestKeys;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The app's client of its server: every call POSTs a JSON object to {@code <base>/<methodName>}
 * and hands the JSON object of the reply (or the Volley error) to the callback on the main thread.
 * The base URL is the system property {@code isinwan.server.url} (default http://localhost:8080/).
 * Every request also carries UserID, LoginKey, AccountID, DeviceID and Locale ("EN"/"AR") from
 * ISinwanPrefs; a field of the method with the same name replaces it.
 */
public class WsInvokerSingleton {
    /**
     * Made on the first getInstance call and kept for the life of the process.
     */
    private static WsInvokerSingleton _instance;
    /**
     * Built lazily in post and rebuilt only when the application context it was made with changes.
     */
    private RequestQueue _queue;
    /**
     * The application context the queue was made with, compared by identity to tell when the queue
     * must be rebuilt.
     */
    private Context _queueContext;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance with its own
     * queue.
     */
    public static synchronized WsInvokerSingleton getInstance() {
        if (_instance == null)
            _instance = new WsInvokerSingleton();
        return _instance;
    }

    /** Sends the method's fields (name, value pairs) with the common ones. */
    private synchronized void post(Context context, String method, final VolleyCallBack callBack, Object... fields) {
        // Every failure while building or queueing the request, such as a key that is not a String
        // or an odd number of field values, ends in callBack.onError, so each caller hears back
        // once either way.
        try {
            ISinwanPrefs objPrefs = ISinwanPrefs.getInstance(context);
            JSONObject body = new JSONObject();
            // The common fields go in first because JSONObject.put replaces an existing key, which
            // lets a method's own field of the same name override them.
            body.put(RestKeys.PARAM_USER_ID, objPrefs.getUserID());
            body.put(RestKeys.PARAM_LOGIN_KEY, objPrefs.getLoginKey());
            body.put(RestKeys.PARAM_ACCOUNT_ID, objPrefs.getAccountID());
            body.put(RestKeys.DEVICE_ID, objPrefs.getDeviceID());
            body.put("Locale", objPrefs.getIsEnglishSelected() ? "EN" : "AR");
            // fields alternates key and value: with four values the loop runs for i = 0 and i = 2.
            // An odd count makes fields[i + 1] throw, which the catch turns into onError.
            for (int i = 0; i < fields.length; i += 2)
                body.put((String) fields[i], fields[i + 1]);

            // The application context is used so the long-lived queue does not hold on to the
            // Activity that made the call.
            Context appContext = context.getApplicationContext();
            if (_queue == null || _queueContext != appContext) {
                // The old queue is stopped before it is replaced, so its worker threads do not
                // keep running beside the new one.
                if (_queue != null)
                    _queue.stop();
                _queue = Volley.newRequestQueue(appContext);
                _queueContext = appContext;
            }
            String url = System.getProperty("isinwan.server.url", "http://localhost:8080/");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    (url.endsWith("/") ? url : url + "/") + method, body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            callBack.onSuccess(response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            callBack.onError(error);
                        }
                    });
            // A POST is not repeated: a retried sign-up or add would be done twice.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
            // The reply is not kept in Volley's cache, so each call is answered by the server.
            request.setShouldCache(false);
            _queue.add(request);
        } catch (Exception e) {
            DiagnosticHelper.writeException(e);
            // A local failure is wrapped in a VolleyError so callers handle it on the same path as
            // network and server errors.
            callBack.onError(new VolleyError(e));
        }
    }

    /**
     * Parses JSON text into an array to nest in a request body. Text that does not parse is logged
     * and becomes an empty array, and the request is still sent.
     */
    private static JSONArray toArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            DiagnosticHelper.writeException(e);
            return new JSONArray();
        }
    }

    // ---- account and authentication ----

    public void userValidate(Context context, String userName, String password, VolleyCallBack callBack) {
        post(context, "userValidate", callBack, RestKeys.USERNAME, userName, RestKeys.PASSWORD, password);
    }

    public void userSignUp(Context context, String firstName, String lastName, String email, String mobileNo,
                           String userName, String password, String imageBase64, String fileName, VolleyCallBack callBack) {
        post(context, "userSignUp", callBack, RestKeys.FIRSTNAME, firstName, RestKeys.LASTNAME, lastName,
                RestKeys.EMALADDRESS, email, RestKeys.MOBILE_NUMBER, mobileNo, RestKeys.USERNAME, userName,
                RestKeys.PASSWORD, password, RestKeys.USER_PROFILE_PIC, imageBase64, "FileName", fileName);
    }

    public void verifyUSerAccount(Context context, String userID, String code, VolleyCallBack callBack) {
        // The UserID given here replaces the one from ISinwanPrefs in the body.
        post(context, "verifyUSerAccount", callBack, RestKeys.PARAM_USER_ID, userID, "Code", code);
    }

    public void resendCode(Context context, String userID, VolleyCallBack callBack) {
        post(context, "resendCode", callBack, RestKeys.PARAM_USER_ID, userID);
    }

    public void forgotPassword(Context context, String userName, String mobileNo, String email, VolleyCallBack callBack) {
        post(context, "forgotPassword", callBack, RestKeys.USERNAME, userName, RestKeys.MOBILE_NUMBER, mobileNo,
                RestKeys.EMALADDRESS, email);
    }

    public void resetPassword(Context context, String userName, String newPassword, String code, VolleyCallBack callBack) {
        // Only the user name, new password and code are added; the session fields from prefs go
        // along as well.
        post(context, "resetPassword", callBack, RestKeys.USERNAME, userName, "NewPassword", newPassword, "Code", code);
    }

    public void changePassword(Context context, String newPassword, String oldPassword, VolleyCallBack callBack) {
        post(context, "changePassword", callBack, "NewPassword", newPassword, "OldPassword", oldPassword);
    }

    public void profileUpdate(Context context, String firstName, String lastName, String email, String mobileNo,
                              String imageBase64, String fileName, VolleyCallBack callBack) {
        post(context, "profileUpdate", callBack, RestKeys.FIRSTNAME, firstName, RestKeys.LASTNAME, lastName,
                RestKeys.EMALADDRESS, email, RestKeys.MOBILE_NUMBER, mobileNo, RestKeys.USER_PROFILE_PIC, imageBase64,
                "FileName", fileName);
    }

    // ---- device, settings and reference data ----

    public void updateDeviceToken(Context context, String deviceID, String locale, String fcmToken, VolleyCallBack callBack) {
        // The DeviceID and Locale passed here replace the values post takes from ISinwanPrefs.
        post(context, "updateDeviceToken", callBack, RestKeys.DEVICE_ID, deviceID, "Locale", locale, "DeviceToken", fcmToken);
    }

    public void updateSettings(Context context, String locale, int pushEnabled, int criticalAlertsEnabled, VolleyCallBack callBack) {
        // The passed Locale replaces the one derived from the language setting; both flags go as
        // JSON numbers.
        post(context, "updateSettings", callBack, "Locale", locale, "IsPNEnable", pushEnabled, "IsAlertEnable", criticalAlertsEnabled);
    }

    public void getSettings(Context context, VolleyCallBack callBack) {
        // Each data set sends its own sync time from ISinwanPrefs, so the server can reply with
        // what changed after it.
        post(context, "getSettings", callBack, "SyncTime", ISinwanPrefs.getInstance(context).getSettingsSyncTime());
    }

    public void getStartupData(Context context, boolean isIncremental, VolleyCallBack callBack) {
        // isIncremental goes as a JSON boolean, next to the start-up data sync time.
        post(context, "getStartupData", callBack, "IsIncremental", isIncremental,
                "SyncTime", ISinwanPrefs.getInstance(context).getStartUpDateSyncTime());
    }

    public void getAllNotifications(Context context, boolean isIncremental, VolleyCallBack callBack) {
        post(context, "getAllNotifications", callBack, "IsIncremental", isIncremental,
                "SyncTime", ISinwanPrefs.getInstance(context).getAllNotificationsSyncTime());
    }

    public void getHelp(Context context, VolleyCallBack callBack) {
        // Sends only the common session fields.
        post(context, "getHelp", callBack);
    }

    public void feedBack(Context context, String subjectID, String details, VolleyCallBack callBack) {
        post(context, "feedBack", callBack, "SubjectID", subjectID, "Details", details);
    }

    // ---- users of the account ----

    public void getAllUsers(Context context, VolleyCallBack callBack) {
        post(context, "getAllUsers", callBack);
    }

    public void addUser(Context context, String userName, String password, String firstName, String lastName,
                        String email, String mobileNo, String farmIds, VolleyCallBack callBack) {
        post(context, "addUser", callBack, RestKeys.USERNAME, userName, RestKeys.PASSWORD, password,
                RestKeys.FIRSTNAME, firstName, RestKeys.LASTNAME, lastName, RestKeys.EMALADDRESS, email,
                RestKeys.MOBILE_NUMBER, mobileNo, "FarmIDs", farmIds);
    }

    public void updateUser(Context context, String firstName, String lastName, String email, String mobileNo,
                           String userID, String farmIds, String userGroupID, VolleyCallBack callBack) {
        // The user being edited is sent as SubUserID, so the common UserID still names the
        // signed-in user making the change.
        post(context, "updateUser", callBack, RestKeys.FIRSTNAME, firstName, RestKeys.LASTNAME, lastName,
                RestKeys.EMALADDRESS, email, RestKeys.MOBILE_NUMBER, mobileNo, "SubUserID", userID,
                "FarmIDs", farmIds, RestKeys.PARAM_USER_GROUP_ID, userGroupID);
    }

    public void deleteUser(Context context, String userID, VolleyCallBack callBack) {
        // As in updateUser, the target goes as SubUserID and UserID stays the signed-in user.
        post(context, "deleteUser", callBack, "SubUserID", userID);
    }

    public void getUserFarms(Context context, VolleyCallBack callBack) {
        post(context, "getUserFarms", callBack);
    }

    // ---- farms ----

    public void getFarms(Context context, VolleyCallBack callBack) {
        post(context, "getFarms", callBack, "SyncTime", ISinwanPrefs.getInstance(context).getFarmSyncTime());
    }

    public void addFarm(Context context, String farmNameEN, String farmNameAR, String lat, String lng,
                        String cityID, String countryID, VolleyCallBack callBack) {
        post(context, "addFarm", callBack, RestKeys.FIELD_FARM_NAME_EN, farmNameEN, RestKeys.FIELD_FARM_NAME_AR, farmNameAR,
                RestKeys.FIELD_LAT, lat, RestKeys.FIELD_LONG, lng, RestKeys.FIELD_CITY_ID, cityID,
                RestKeys.FIELD_COUNTRY_ID, countryID);
    }

    public void updateFarm(Context context, String farmID, String farmNameEN, String farmNameAR, String lat, String lng,
                           String cityID, String countryID, VolleyCallBack callBack) {
        post(context, "updateFarm", callBack, RestKeys.FIELD_FARM_ID, farmID, RestKeys.FIELD_FARM_NAME_EN, farmNameEN,
                RestKeys.FIELD_FARM_NAME_AR, farmNameAR, RestKeys.FIELD_LAT, lat, RestKeys.FIELD_LONG, lng,
                RestKeys.FIELD_CITY_ID, cityID, RestKeys.FIELD_COUNTRY_ID, countryID);
    }

    public void deleteFarm(Context context, String farmID, VolleyCallBack callBack) {
        post(context, "deleteFarm", callBack, RestKeys.FIELD_FARM_ID, farmID);
    }

    // ---- trees and tasks ----

    public void getTrees(Context context, VolleyCallBack callBack) {
        post(context, "getTrees", callBack, "SyncTime", ISinwanPrefs.getInstance(context).getTreesSyncTime());
    }

    /** treesJson is the Gson array of ObjTreeToSend that AddNakhla builds. */
    public void addNakhla(Context context, String treesJson, VolleyCallBack callBack) {
        // Trees goes as a nested JSON array rather than a string. If treesJson does not parse, an
        // empty array is sent.
        post(context, "addNakhla", callBack, "Trees", toArray(treesJson));
    }

    public void updateNakhla(Context context, String farmID, String treeID, String classificationID, String isProductive,
                             String treeAge, String productionDate, String soilTypeID, String irrigationTypeID,
                             String latitude, String longitude, String timingID, VolleyCallBack callBack) {
        post(context, "updateNakhla", callBack, RestKeys.FIELD_FARM_ID, farmID, RestKeys.FIELD_TREE_ID, treeID,
                RestKeys.CLASSIFICATION_ID, classificationID, RestKeys.FIELD_IS_PRODUCTIVE, isProductive,
                RestKeys.FIELD_TREE_AGE, treeAge, RestKeys.FIELD_PRODUCTION_DATE, productionDate,
                RestKeys.FIELD_SOIL_TYPE_ID, soilTypeID, RestKeys.FIELD_IRRIGATION_TYPE_ID, irrigationTypeID,
                RestKeys.FIELD_LATITUDE, latitude, RestKeys.FIELD_LONGITUDE, longitude, RestKeys.FIELD_TIMING_ID, timingID);
    }

    public void deleteNakhla(Context context, String farmID, String treeID, VolleyCallBack callBack) {
        post(context, "deleteNakhla", callBack, RestKeys.FIELD_FARM_ID, farmID, RestKeys.FIELD_TREE_ID, treeID);
    }

    public void getAllTaskConfiguration(Context context, VolleyCallBack callBack) {
        post(context, "getAllTaskConfiguration", callBack, "SyncTime", ISinwanPrefs.getInstance(context).getTaskConfigSyncTime());
    }

    /** taskID "0" configures every task of the farm. */
    public void updateTaskConfig(Context context, String farmID, String taskID, String laborSize, String laborCapacity,
                                 String startingTreeID, String taskStartDate, VolleyCallBack callBack) {
        // Every value goes as a string, taskStartDate included.
        post(context, "updateTaskConfig", callBack, RestKeys.FARM_ID, farmID, RestKeys.TASK_ID, taskID,
                RestKeys.LABOR_SIZE, laborSize, RestKeys.LABOR_CAPACITY, laborCapacity,
                RestKeys.STARTING_TREE_ID, startingTreeID, RestKeys.TASK_START_DATE, taskStartDate);
    }

    public void getAllTreeTask(Context context, VolleyCallBack callBack) {
        post(context, "getAllTreeTask", callBack, "SyncTime", ISinwanPrefs.getInstance(context).getTreeTasksSynctime());
    }

    public void syncTreeTasks(Context context, List<UpdatedTasks> updatedTasks, VolleyCallBack callBack) {
        // The list is turned into text by Gson and parsed back into an array so it nests in the
        // body. A null list gives the text "null", which does not parse as an array, so an empty
        // array is sent.
        post(context, "syncTreeTasks", callBack, "UpdatedTasks", toArray(new Gson().toJson(updatedTasks)));
    }

    /** treeTaskIds is a comma-separated list of TreeTaskIDs. */
    public void updateTaskStatus(Context context, String treeTaskIds, int statusID, VolleyCallBack callBack) {
        // The IDs stay one comma-separated string, and statusID goes as a JSON number.
        post(context, "updateTaskStatus", callBack, "TreeTaskIDs", treeTaskIds, RestKeys.STATUS_ID, statusID);
    }
}
