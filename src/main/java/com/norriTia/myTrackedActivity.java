package com.norriTia;

import android.app.Activity;

/**
 * The common base of the app's activities.
 */
public class myTrackedActivity extends Activity {
}
