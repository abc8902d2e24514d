/*
 * Posts an undismissable notification when the service is created. The notification uses a custom
 * layout with the radio icon and opens RadioPlayerActivity when tapped, and the service is meant
 * to be started rather than bound.
 */
package com.elvezo.worldfmradio;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.elvezo.worldfmradio.radio_player_activity.RadioPlayerActivity;

public class MyService extends Service {
    int notificationId = 1;
    int iconResId = R.drawable.radio;
    /**
     * This is captured when the instance is constructed, so the notification shows the service's
     * creation time.
     */
    long notificationTime = System.currentTimeMillis();


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();


        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence tickerText = getString(R.string.text);
        Notification notification = new Notification(iconResId, tickerText, notificationTime);
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification_layout);
        contentView.setImageViewResource(R.id.image, R.drawable.radio);
        notification.contentView = contentView;
        Intent notificationIntent = new Intent(this, RadioPlayerActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
        notification.contentIntent = contentIntent;
        // FLAG_NO_CLEAR stops a clear-all from removing the notification, and reusing
        // notificationId 1 replaces any earlier one.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(notificationId, notification);
    }
}
