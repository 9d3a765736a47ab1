// Stand-in for the ad service's interstitial: it talks to no server; loadAd makes it loaded at
// once, and show() shows nothing and uses the ad up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private boolean loaded = false;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
