/*
 * Turns each incoming FCM data message into a system notification whose text is the payload's
 * "message" entry. Tapping the notification opens Home when the remember-me preference is set,
 * otherwise MainMenu.
 */
package com.app.advansoft.isinwan.FCM_Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.app.advansoft.isinwan.Activities.Home;
import com.app.advansoft.isinwan.Activities.MainMenu;
import com.app.advansoft.isinwan.R;
import com.app.advansoft.isinwan.Utilities.ISinwanPrefs;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private ISinwanPrefs _objPrefs;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // If the payload has no "message" key, get returns null and that null is passed on as the
        // notification text.
        String dataObj = remoteMessage.getData().get("message");

        sendNotification(dataObj);
    }

    private void sendNotification(String messageBody) {

        // Uses the shared ISinwanPrefs instance from getInstance.
        _objPrefs = ISinwanPrefs.getInstance(this);

        Intent intent;

        if (_objPrefs.getRemMe()) {
            intent = new Intent(this, Home.class);
        } else {
            intent = new Intent(this, MainMenu.class);
        }

        // If the target activity is already in the task, the activities above it are closed and it
        // is brought to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once, with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        // The large icon is decoded from the same drawable used as the small icon.
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_notification);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one, so only the latest
        // message is shown.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
