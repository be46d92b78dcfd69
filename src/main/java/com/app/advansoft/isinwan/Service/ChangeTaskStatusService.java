package com.app.advansoft.isinwan.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.app.advansoft.isinwan.Utilities.DatabaseHelper;
import com.app.advansoft.isinwan.Utilities.DiagnosticHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Started service (Home starts it on resume) that moves the local tree tasks on by today's date:
 * assigned tasks whose due date has passed become pending (2), and tasks that reached their
 * critical date become critical (4). The work runs on a worker thread, then the service stops.
 */
public class ChangeTaskStatusService extends Service {
    private DatabaseHelper _dHelper;
    /**
     * True from the start of a run until its updates are done, so Home does not start a second
     * run meanwhile.
     */
    public static volatile boolean isStatusServiceRunning = false;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (isStatusServiceRunning) {
            return START_NOT_STICKY;
        }
        _dHelper = new DatabaseHelper(this);
        isStatusServiceRunning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Stored DueDate and CriticalDate are "yyyy-MM-dd 00:00:00" and compared as
                    // text, so today is given in the same form.
                    String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()) + " 00:00:00";
                    _dHelper.updateTasksIfPending(currentDate);
                    _dHelper.updateTasksIfCritical(currentDate);
                } catch (Exception e) {
                    DiagnosticHelper.writeException(e);
                }
                isStatusServiceRunning = false;
                stopSelf();
            }
        }).start();
        return START_NOT_STICKY;
    }
}
