/*
 * Each test launches MainActivity, reads a device state through the page's getter, changes that
 * state on a Robolectric shadow or in Settings, reads it again, and then checks which system
 * screen the matching page call opens. States come back as the strings "true" and "false". Opened
 * screens are taken from the activity's started-intent queue, and those opened for a result are
 * checked with their request codes.
 */
package com.norriTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The page's controls, each called as its page calls it. */
public class JsInterfaceTest extends AppTest {

	private Intent nextStarted() {
		// Pops the oldest intent started from the activity, so a second call sees the next one.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void wifiShowsAndToggles() {
		launch();
		// With no setup the page reports Wi-Fi on.
		assertEquals("true", page.getWifiStatus());

		page.toggleWifiStatus();
		assertEquals("false", page.getWifiStatus());
		// Besides flipping the state, the toggle opens the internet connectivity panel.
		assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, nextStarted().getAction());
	}

	@Test
	public void mobileDataShowsAndOpensThePanel() {
		launch();
		// Mobile data reads as off until the shadow's data state is DATA_CONNECTED.
		assertEquals("false", page.getDataStatus());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		assertEquals("true", page.getDataStatus());

		page.toggleDataNetwork();
		assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, nextStarted().getAction());
	}

	@Test
	public void gpsShowsAndOpensLocationSettings() {
		launch();
		// GPS reads as on until the GPS provider is disabled on the shadow.
		assertEquals("true", page.getGPSStatus());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertEquals("false", page.getGPSStatus());

		page.openGPSWindow();
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, opened.intent.getAction());
		// The location screen is opened for a result with request code 100.
		assertEquals(100, opened.requestCode);
	}

	@Test
	public void airplaneModeShowsAndOpensItsSettings() {
		launch();
		assertEquals("false", page.getAirplaneModeStatus());
		// Robolectric's Settings keep the value under System, where the app reads it.
		Settings.System.putInt(app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
		assertEquals("true", page.getAirplaneModeStatus());

		page.toggleAirplaneMode();
		assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void bluetoothIsOnOnlyWhenStateOn() {
		launch();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setState(BluetoothAdapter.STATE_TURNING_ON);
		// STATE_TURNING_ON still reads as off.
		assertEquals("false", page.getBluetooth());
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		assertEquals("true", page.getBluetooth());

		page.toggleBluetooth();
		assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void lockTimeoutIsWrittenAndReadBack() {
		launch();
		// The timeout is in milliseconds: 120000 is two minutes, and the getter returns it
		// unchanged.
		page.changeLockTimeout(120000);
		assertEquals(120000, page.getLockTimeout());
		// Granted, so no grant screen.
		assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void withoutTheGrantTheGrantScreenOpens() {
		launch();
		// Setting this op to MODE_ERRORED for the app's uid and package takes the grant away.
		shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
				.setMode(23, android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);

		page.changeLockTimeout(30000);
		ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, opened.intent.getAction());
		// The grant screen uses request code 200, distinct from the location screen's 100.
		assertEquals(200, opened.requestCode);
	}

	@Test
	public void brightnessIsStoredAndAppliedToAWindow() throws Exception {
		launch();
		page.changeScreenLevel(50);

		// A page level of 50 is stored as 127 in SCREEN_BRIGHTNESS, and the mode is switched to
		// manual, under which the system uses that stored value.
		assertEquals(127, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
		assertEquals(50, page.getScreenLevel());
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
		// A value of 200 written straight to Settings reads back as 70, so the test pins both
		// directions of the app's scaling.
		assertEquals(70, page.getScreenLevel());

		// The brightness change also starts DummyBrightnessActivity, which is built here from that
		// intent.
		ActivityController<DummyBrightnessActivity> dummy = Robolectric.buildActivity(DummyBrightnessActivity.class, nextStarted()).setup();
		// Its window brightness is the page level as a fraction, so 50 becomes 0.5.
		assertEquals(0.5f, dummy.get().getWindow().getAttributes().screenBrightness, 0.001f);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// After a second of main-looper time it has finished itself.
		assertTrue(dummy.get().isFinishing());
	}

	@Test
	public void powerUsageAndClearMemoryOpen() {
		launch();
		page.OpenPowerUsage();
		assertEquals(Intent.ACTION_POWER_USAGE_SUMMARY, nextStarted().getAction());

		page.openClearMemoryAct();
		// Clear memory opens the app's own ClearMemory activity, not a system screen.
		assertEquals(ClearMemory.class.getName(), nextStarted().getComponent().getClassName());
	}
}
