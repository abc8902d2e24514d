/*
 * Turns push messages handed over by GcmBroadcastReceiver into a system notification, working on
 * the IntentService's worker thread. onHandleIntent reads the message type, builds the text and
 * calls sendNotification, then releases the wake lock the receiver took. Tapping the notification
 * opens SplashScreen.
 */
package com.elvezo.worldfmradio.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.elvezo.worldfmradio.R;
import com.elvezo.worldfmradio.SplashScreen;

public class GCMNotificationIntentService extends IntentService {

	private NotificationManager notificationManager;

	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			Bundle extras = intent.getExtras();
			GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
			String messageType = gcm.getMessageType(intent);

			// An empty bundle posts nothing but still reaches the wake-lock release below.
			if (!extras.isEmpty()) {
				if ("send_error".equals(messageType)) {
					sendNotification("Send error: " + extras.toString());
				} else if ("deleted_messages".equals(messageType)) {
					sendNotification("Deleted messages on server: " + extras.toString());
				} else if ("gcm".equals(messageType)) {
					// Ordinary messages wait through three 5-second sleeps, about 15 seconds in
					// all, before notifying, and an interrupt only ends the current sleep.
					for (int i = 0; i < 3; i++) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
						}
					}
					// The concatenation turns a missing "message" key into the text "null" rather
					// than throwing.
					sendNotification("" + extras.get("message"));
				}
			}
			GcmBroadcastReceiver.completeWakefulIntent(intent);
		} catch (Exception ex) {

		}
	}

	private void sendNotification(String msg) {
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashScreen.class), 0);

        
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.radio)
		.setTicker("FM Radio India")
		.setContentTitle("FM Radio India")
		.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
		.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
		.setLargeIcon(BitmapFactory.decodeResource(this.getApplicationContext().getResources(), R.mipmap.ic_launcher))
		.setContentText(msg);
        mBuilder.setContentIntent(contentIntent);
        // The pattern waits 1000 ms and then vibrates for 1000 ms.
        long[] pattern = {1000,1000};
        mBuilder.setVibrate(pattern);
        // This sound replaces the one set in the builder chain, because the later setter wins.
        mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        // The light uses ARGB colour 0xFFFF5353, staying on for 3600000 ms (one hour) and off for
        // 1 ms.
        mBuilder.setLights(0xFFFF5353,3600000,1);
		// The fixed id means each new message replaces the previous notification instead of adding
		// another.
		notificationManager.notify(18294, mBuilder.build());
	}
}
