package com.norriTia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.BatteryManager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: the launcher opens the app on a device whose battery is at 80 % and
 * charging, and this prints what the user sees.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws InterruptedException {
		sendBattery(80, BatteryManager.BATTERY_PLUGGED_AC);
		launch();
		// The system creates the service that MainActivity started.
		Robolectric.buildService(MyService.class, startedService()).create();

		System.out.println("Page: " + url());
		System.out.println("Battery on the page: " + page.getBatteryLevel() + "%, charging " + page.getIsChanrging());
		LinearLayout banner = activity.findViewById(R.id.linearLayoutAdMob);
		View ad = banner.getChildAt(0);
		System.out.println("Banner: " + ((ad instanceof AdView) ? "ad of " + ((AdView) ad).getAdSize().getWidth()
				+ "x" + ((AdView) ad).getAdSize().getHeight() + " dp" : "none"));
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		System.out.println("Notification: " + (notification == null ? "none"
				: notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
	}
}
