/*
 * Follows MainActivity through what the user meets: launch, the interstitial and its wait pages,
 * the Close menu, link handling, back, pause and resume, and rotation. Each test starts from
 * launch(), then checks the states it can read back: the WebView's last URL, the banner
 * container's single AdView, the interstitial's loaded flag, the saved notification choice, and
 * the services and notifications seen by the shadows. Statics are reset before every test, so each
 * launch loads a new interstitial.
 */
package com.norriTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.LinearLayout;

import com.androidlibproject.SettingsOnFile;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;

public class MainActivityTest extends AppTest {

	private AdSize bannerSize() {
		LinearLayout banner = activity.findViewById(R.id.linearLayoutAdMob);
		// Exactly one child is required, so a banner added again must replace the old one.
		assertEquals(1, banner.getChildCount());
		return ((AdView) banner.getChildAt(0)).getAdSize();
	}

	@Test
	public void launchShowsIndexAdsAndStartsTheService() throws InterruptedException {
		launch();

		assertEquals("file:///android_asset/index.html", url());
		// In the default portrait setup the banner is the large one, 320 by 100 dp.
		assertEquals(AdSize.LARGE_BANNER, bannerSize());
		assertTrue(AdmobInterstital.mInterstitialAd.isLoaded());
		// A first launch saves the notification choice as "1".
		assertEquals("1", new SettingsOnFile().ReadFromFile(activity, "noftStat.txt"));
		assertEquals(MyService.class.getName(), startedService().getComponent().getClassName());
		// The thread that started it ends.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			// Only threads whose class is declared inside MainActivity are checked, and a plain
			// Thread has no enclosing class at all.
			if (thread.getClass().getEnclosingClass() != MainActivity.class) continue;
			// Waits up to one second for the thread to finish.
			thread.join(1000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void waitPagesWithTheInterstitialLoaded() {
		launch();

		// With the ad loaded, the page first goes to a wait page.
		page.StartIntIfLoaded();
		assertEquals("file:///android_asset/pleaseWait.html", url());
		// The flag picks where to land after the ad: true goes to index, false to the battery
		// settings page.
		page.startIntAfterWaiting(true);
		assertEquals("file:///android_asset/index.html", url());
		// Shown, so no longer loaded.
		assertFalse(AdmobInterstital.mInterstitialAd.isLoaded());

		// Loads the ad again; loadAd ignores its request, so null is enough.
		AdmobInterstital.mInterstitialAd.loadAd(null);
		page.OpenIntIfLoaded();
		assertEquals("file:///android_asset/saveChangesWait.html", url());
		page.startIntAfterWaiting(false);
		assertEquals("file:///android_asset/BatterySettings.html", url());
	}

	@Test
	public void waitPagesWithNoInterstitialLoaded() {
		launch();
		// Using the ad up first means nothing is loaded, so both calls skip their wait page and go
		// straight to their target.
		AdmobInterstital.mInterstitialAd.show();
		webView.loadUrl("file:///android_asset/BatterySettings.html");

		page.OpenIntIfLoaded();
		assertEquals("file:///android_asset/BatterySettings.html", url());
		page.StartIntIfLoaded();
		assertEquals("file:///android_asset/index.html", url());
	}

	@Test
	public void closeFromTheMenuEndsServiceNotificationAndProcess() throws InterruptedException {
		launch();
		// Robolectric does not create a started service by itself. Building it with the started
		// intent runs its onCreate, so the Close path has a live service and notification to end.
		Robolectric.buildService(MyService.class, startedService()).create();
		sendBattery(50, 0);
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);

		// Item 0 is the Close entry that onCreateOptionsMenu added.
		activity.onOptionsItemSelected(menu.getItem(0));

		assertTrue(activity.getSharedPreferences("closeApp", Context.MODE_PRIVATE).getBoolean("closeApp", false));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Id 1 is NotificationUtil.NOTIFICATION_ID.
		assertEquals(null, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void closeActFinishes() {
		launch();
		page.CloseAct();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void assetLinksStayOthersOpenAViewer() {
		launch();
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///android_asset/BatterySettings.html");
		assertEquals("file:///android_asset/BatterySettings.html", url());

		// A URL outside the app's assets goes to an ACTION_VIEW intent, and the WebView keeps the
		// page it had.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://localhost/help");
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://localhost/help", viewer.getDataString());
		assertEquals("file:///android_asset/BatterySettings.html", url());
	}

	@Test
	public void backLeavesOnlyFromIndex() {
		launch();
		webView.loadUrl("file:///android_asset/BatterySettings.html");
		shadowOf(webView).setCanGoBack(true);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// On a page other than index, back goes back in the WebView once, and the activity stays.
		assertEquals(1, shadowOf(webView).getGoBackInvocations());

		webView.loadUrl("file:///android_asset/index.html");
		// canGoBack is still true here, yet on index back finishes the activity, so the index
		// check wins over the WebView's history.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pauseEmptiesThePageAndResumeReloadsIndex() {
		launch();
		controller.pause();
		assertEquals("file:///android_asset/indexEmpty.html", url());
		controller.resume();
		assertEquals("file:///android_asset/index.html", url());
	}

	@Test
	public void rotationReAddsTheBannerAsBanner() {
		launch();
		// Switching to landscape and applying the configuration change rebuilds the banner at
		// BANNER size.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();

		assertEquals(AdSize.BANNER, bannerSize());
	}
}
