/*
 * Keeps a notification in step with the battery level. On creation the service registers for
 * battery-changed broadcasts; from Android O it first goes into the foreground with an empty
 * notification. Each broadcast updates the shared static level and charging flag, rebuilds the
 * text and icon, and stores false under closeApp in preferences. The notification is refreshed
 * only while the settings file holds "1"; otherwise the service stops itself, and onDestroy
 * removes both the notification and the receiver.
 */
package com.norriTia;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.androidlibproject.NotificationUtil;
import com.androidlibproject.SettingsOnFile;

public class MyService extends Service {
    /**
     * Kept as text because it is joined into the icon resource name.
     */
    public static String BatLevel = "1";
    public static boolean isCharged = false;
    String notificationText = "";
    private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            try {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
                BatLevel = String.valueOf(level);
                // Any nonzero plug type counts as charging; a missing extra defaults to 0, which
                // reads as not charging.
                if (plugged != 0) isCharged = true;
                else isCharged = false;
                notificationText = "Battery: " + level + "%";
                if (isCharged) {
                    notificationText += ", Charging";
                }
                // Reads the statics and text set just above, so they must be updated before this
                // call.
                createNotifiation();
                SharedPreferences prefs = getSharedPreferences("closeApp", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("closeApp", false);
                editor.commit();

            } catch (Exception e) {
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Channels and the early startForeground call are needed only from Android O; older
            // versions just register the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String CHANNEL_ID = "my_channel_01";
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                        "Title",
                        NotificationManager.IMPORTANCE_DEFAULT);
                ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);

                Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle("")
                        .setContentText("").build();

                startForeground(NotificationUtil.NOTIFICATION_ID, notification);
            }
            // Battery-changed is a sticky broadcast, so registering delivers the current state at
            // once and produces the first real notification.
            registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
        }
    }

    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    public void createNotifiation() {
        // Example: level 57 while charging looks up battery_circle_charge_57 instead of
        // battery_circle_57.
        int resId = MainActivity.getResId("battery_circle_" + BatLevel);
        if (isCharged) {
            resId = MainActivity.getResId("battery_circle_charge_" + BatLevel);
        }
        // The notification is shown only while the setting file holds "1"
        String notfStat = new SettingsOnFile().ReadFromFile(this, "noftStat.txt");
        if (notfStat.equals("1")) {
            NotificationUtil.setNotification(this, notificationText, "", resId, MainActivity.class);
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification.
            stopForeground(true);
        }
        NotificationUtil.CancelNotification(this);
        try {
            // Unregistering a receiver that is not registered throws, which can happen when
            // onCreate failed before registering it.
            unregisterReceiver(this.batteryInfoReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
