package com.androidlibproject;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 * Posts and cancels the app's one notification.
 */
public class NotificationUtil {

	// The id MyService passes to startForeground, so posting replaces its notification.
	public static final int NOTIFICATION_ID = 1;
	// The channel MyService creates.
	public static final String CHANNEL_ID = "my_channel_01";

	public static void setNotification(Context context, String title, String text, int iconResId, Class<?> activity) {

		// A tap opens the given activity.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, activity),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(iconResId)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent);

		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
	}

	public static void CancelNotification(Context context) {
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
	}
}
