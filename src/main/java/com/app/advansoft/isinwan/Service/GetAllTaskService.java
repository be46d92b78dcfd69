/*
 * Fetches every tree task from the web service when started and stores the result. onStartCommand
 * builds the preference and database helpers, raises the static serviceRunning flag and sends the
 * request. When the status is true, the response is parsed on a new thread, and then the sync time
 * and completion flags are saved in preferences. The parse path, the false-status path and the
 * network-error path each clear serviceRunning and call stopSelf.
 */
package com.app.advansoft.isinwan.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.android.volley.VolleyError;
import com.app.advansoft.isinwan.Interface.VolleyCallBack;
import com.app.advansoft.isinwan.Models.TreeTask;
import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.app.advansoft.isinwan.Utilities.UtilHelper;
import com.app.advansoft.isinwan.WSClient.WsInvokerSingleton;

import org.json.JSONObject;

public class GetAllTaskService extends Service {
    private DatabaseHelper _dHelper;
    private ISinwanPrefs _objPrefs;
    /**
     * Static flag shared by all callers. It is set on every start and cleared when the fetch ends,
     * whether or not it succeeded.
     */
    public static volatile Boolean serviceRunning = false;
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The helpers are rebuilt on each start command, so a second start replaces the instances
        // the earlier request used.
        _objPrefs = new ISinwanPrefs(GetAllTaskService.this);
        _dHelper = new DatabaseHelper(this);
        serviceRunning = true;
        callGetAllTreeTasks();
        // With START_NOT_STICKY, the system does not recreate this service after killing the
        // process, so the fetch runs again only when something starts it.
        return START_NOT_STICKY;
    }
    private void callGetAllTreeTasks() {
        Log.e("callGetAllTreeTasks:", "Function called");
        WsInvokerSingleton.getInstance().getAllTreeTask(this, new VolleyCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("TREES TASKS",result.toString());
                try {
                    // Only a true status leads to parsing. A false status stops the service
                    // without touching any preference.
                    final boolean resStatus = UtilHelper.getResponseStatus(result);
                    if (resStatus) {
                        // Parsing and the preference writes run on their own thread, so the
                        // callback returns at once. stopSelf is then called from that thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    TreeTask.parseFromWs(GetAllTaskService.this,result);
                                    // The sync time is saved only after parsing succeeds.
                                    _objPrefs.setTreeTasksSynctime(result.getString("SyncTime"));
                                    // Both flags are set only after SyncTime was read. getString
                                    // throws JSONException for a missing key, which skips both
                                    // flags.
                                    _objPrefs.setAllTaskDoneFlag(true);
                                    _objPrefs.setAllTasksOperationRunning(true);
                                    serviceRunning = false;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    DiagnosticHelper.writeException(e);
                                    serviceRunning = false;
                                }
                                // This runs after either the try or the catch, so the service
                                // stops whether parsing succeeded or failed.
                                stopSelf();
                            }
                        }).start();
                    } else {
                        serviceRunning = false;
                        stopSelf();
                    }
                } catch (Exception ex) {
                    DiagnosticHelper.writeException(ex);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A request failure is logged and the service ends, leaving the stored sync time
                // and flags as they were.
                DiagnosticHelper.writeException(error);
                serviceRunning = false;
                stopSelf();
            }
        });
    }
}
