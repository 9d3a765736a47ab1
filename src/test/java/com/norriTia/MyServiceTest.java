/*
 * Checks the battery service from the app's side. Tests launch MainActivity and create the service
 * from the intent it started, then send sticky battery broadcasts and read the level and charging
 * state back through the page and the notification with id 1. Other tests turn the notification
 * choice off and on through the page, and send boot broadcasts with the closeApp preference set
 * either way.
 */
package com.norriTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.androidlibproject.SettingsOnFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

public class MyServiceTest extends AppTest {

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** Launches the app and lets the system create the service it starts. */
	private ServiceController<MyService> launchWithService() throws InterruptedException {
		launch();
		// Creating the service from the started intent runs its onCreate, which Robolectric does
		// not do for a started service on its own.
		return Robolectric.buildService(MyService.class, startedService()).create();
	}

	@Test
	public void batteryBroadcastUpdatesPageAndNotification() throws InterruptedException {
		launchWithService();
		// A plugged value of BATTERY_PLUGGED_USB counts as charging.
		sendBattery(57, BatteryManager.BATTERY_PLUGGED_USB);

		assertEquals("57", page.getBatteryLevel());
		assertEquals("true", page.getIsChanrging());
		Notification notification = notifications().getNotification(1);
		assertEquals("Battery: 57%, Charging", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The icon is picked by level, with a separate charging drawable.
		assertEquals(R.drawable.battery_circle_charge_57, notification.getSmallIcon().getResId());
		assertEquals(MainActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// A plugged value of 0 means on battery, so the title drops "Charging" and the plain icon
		// for 8 is used.
		sendBattery(8, 0);
		notification = notifications().getNotification(1);
		assertEquals("false", page.getIsChanrging());
		assertEquals("Battery: 8%", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(R.drawable.battery_circle_8, notification.getSmallIcon().getResId());
	}

	@Test
	public void notificationOffThenOn() throws InterruptedException {
		ServiceController<MyService> service = launchWithService();
		sendBattery(40, 0);

		// Turning the choice off saves "0" and stops the service.
		page.setNotfStat("0");
		assertEquals("0", new SettingsOnFile().ReadFromFile(activity, "noftStat.txt"));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		sendBattery(39, 0);
		// The service stops itself, and the system then destroys it.
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		// Destroying the service removes its notification.
		service.destroy();
		assertNull(notifications().getNotification(1));

		// Reopening the app keeps the choice, and saving it off again does not fail.
		launch();
		// The relaunch keeps "0", whereas a first launch saves "1".
		assertEquals("0", new SettingsOnFile().ReadFromFile(activity, "noftStat.txt"));
		page.setNotfStat("0");

		page.setNotfStat("1");
		// Turning the choice back on starts the service again.
		assertEquals(MyService.class.getName(), startedService().getComponent().getClassName());
	}

	@Test
	public void bootStartsTheServiceUnlessTheUserClosedTheApp() {
		// commit writes the preference synchronously, so the receiver reads the new value.
		app.getSharedPreferences("closeApp", Context.MODE_PRIVATE).edit().putBoolean("closeApp", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast to MyBroadcastReceiver.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		app.getSharedPreferences("closeApp", Context.MODE_PRIVATE).edit().putBoolean("closeApp", false).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The receiver also keeps its intent in the static. The static is reset to null before
		// each test, so the value here comes from this broadcast.
		assertEquals(MyService.class.getName(), MyBroadcastReceiver.startServiceIntent.getComponent().getClassName());
	}
}
