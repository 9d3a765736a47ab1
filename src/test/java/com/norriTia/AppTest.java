package com.norriTia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the tests share: the launcher's start of MainActivity, and the statics reset before each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	Application app;
	ActivityController<MainActivity> controller;
	MainActivity activity;
	WebView webView;
	JsInterface page;

	@Before
	public void resetStatics() {
		app = RuntimeEnvironment.getApplication();
		AdmobInterstital.mInterstitialAd = null;
		MyService.BatLevel = "1";
		MyService.isCharged = false;
		ControlsUtil.context = null;
		MyBroadcastReceiver.startServiceIntent = null;
	}

	/** Starts MainActivity as the launcher does. */
	void launch() {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		webView = activity.findViewById(R.id.webview);
		page = (JsInterface) shadowOf(webView).getJavascriptInterface("JSInterface");
	}

	/** Waits for the service that MainActivity starts from its thread, and returns its intent. */
	Intent startedService() throws InterruptedException {
		for (int i = 0; i < 100 && activity.serviceIntent == null; i++) Thread.sleep(20);
		return shadowOf(app).getNextStartedService();
	}

	/** The device's battery state, sent as the system does. */
	void sendBattery(int level, int plugged) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, level)
				.putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
		shadowOf(Looper.getMainLooper()).idle();
	}

	String url() {
		return shadowOf(webView).getLastLoadedUrl();
	}
}
