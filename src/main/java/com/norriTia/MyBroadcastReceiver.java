package com.norriTia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Starts MyService at boot, unless the user ended the app with Close.
 */
public class MyBroadcastReceiver extends BroadcastReceiver {

	// Kept so MainActivity's Close can stop the service started here.
	public static Intent startServiceIntent = null;

	@Override
	public void onReceive(Context context, Intent intent) {

		SharedPreferences sharedPref = context.getSharedPreferences("closeApp", Context.MODE_PRIVATE);
		if(sharedPref.getBoolean("closeApp", false)) return;

		startServiceIntent = new Intent(context, MyService.class);

		// From API 26, a service started from the background must be a foreground service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(startServiceIntent);
		}
		else {
			context.startService(startServiceIntent);
		}
	}
}
