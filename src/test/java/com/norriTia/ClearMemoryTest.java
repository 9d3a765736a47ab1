/*
 * Drives the memory-cleaning screen the way the user reaches it, against a package list, process
 * list and memory figure set on the Robolectric shadows, and checks what it shows, which apps it
 * ends and how it closes. Each test launches MainActivity, calls the page's openClearMemoryAct and
 * builds ClearMemory from the intent that call started. The helpers fill the shadows before that,
 * and the assertions right after setup show the screen has already read them by then.
 */
package com.norriTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Menu;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;

public class ClearMemoryTest extends AppTest {

	private ActivityManager activityManager() {
		return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	}

	private ActivityManager.RunningAppProcessInfo process(String name) {
		// The pid is 100 plus the name's length, and the package list argument is left null.
		return new ActivityManager.RunningAppProcessInfo(name, 100 + name.length(), null);
	}

	private void install(String name, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = name;
		info.applicationInfo.flags = flags;
		// Only packages installed here are known to the package manager, so a running process with
		// no such package, like org.unknown below, has nothing to match.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** Opens ClearMemory from the page, as the user does. */
	private ClearMemory open() {
		launch();
		page.openClearMemoryAct();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Building ClearMemory from the page's own intent, not a fresh one, keeps the test on the
		// path the user takes.
		return Robolectric.buildActivity(ClearMemory.class, intent).setup().get();
	}

	@Test
	public void clearEndsOnlyTheCheckedApps() throws InterruptedException {
		install("org.first", 0);
		install("org.mail", 0);
		install("org.maps", 0);
		install("org.system", ApplicationInfo.FLAG_SYSTEM);
		shadowOf(activityManager()).setProcesses(Arrays.asList(process("org.first"), process("org.mail"),
				process("org.system"), process("org.unknown"), process("org.maps")));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// This is 512 MiB in bytes. The label shows 512, so the screen reports megabytes, and the
		// bar's progress is the used part: total minus 512.
		memory.availMem = 512L * 1048576;
		shadowOf(activityManager()).setMemoryInfo(memory);

		ClearMemory clearMemory = open();

		int total = ClearMemory.getTotalRAM();
		assertEquals("Availbale Memory: 512 of " + total, ((TextView) clearMemory.findViewById(R.id.MemoryUsage)).getText().toString());
		ProgressBar bar = clearMemory.findViewById(R.id.progressBar1);
		assertEquals(total, bar.getMax());
		assertEquals(total - 512, bar.getProgress());
		// The first entry, the system app and the unknown package get no row.
		assertEquals(2, ((TableLayout) clearMemory.findViewById(R.id.linearLayoutConatiner)).getChildCount());
		// Rows keep the process list's order, and each checkbox carries its package name as
		// content description.
		assertEquals("org.mail", clearMemory.checkBoxes.get(0).getContentDescription());
		assertEquals("org.maps", clearMemory.checkBoxes.get(1).getContentDescription());

		// Unchecking org.maps leaves only org.mail to be ended.
		clearMemory.checkBoxes.get(1).setChecked(false);
		clearMemory.findViewById(R.id.clearMemory).performClick();

		// The shadow keeps the last package passed to killBackgroundProcesses. org.maps comes
		// after org.mail in the rows, so seeing org.mail here shows the unchecked one was skipped.
		assertEquals("org.mail", shadowOf(activityManager()).getBackgroundPackage());
		// Then the ad, after the wait toast's 2 s, and the end.
		Thread.sleep(2500);
		// Runs the main-thread tasks posted during the wait.
		shadowOf(Looper.getMainLooper()).idle();
		// Showing the interstitial marks it not loaded, which is how the test sees that the ad was
		// shown.
		assertFalse(AdmobInterstital.mInterstitialAd.isLoaded());
		assertTrue(clearMemory.isFinishing());
	}

	@Test
	public void closeFromTheMenuEndsTheProcess() {
		ClearMemory clearMemory = open();
		Menu menu = new RoboMenu(clearMemory);
		// The menu is filled by the screen's own onCreateOptionsMenu, and item 0 is its Close
		// entry.
		clearMemory.onCreateOptionsMenu(menu);

		clearMemory.onOptionsItemSelected(menu.getItem(0));
		// ShadowProcess records the kill instead of ending the test run.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
