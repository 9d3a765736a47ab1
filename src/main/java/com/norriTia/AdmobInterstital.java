/*
 * Holds one interstitial ad in a static field, so every instance in every activity shares it.
 * LoadIntAd creates and requests the ad once, and the other two methods act only on that shared
 * ad.
 */
package com.norriTia;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstital {

	static public InterstitialAd mInterstitialAd;

    public void LoadIntAd(Context activity){
    	
    	// Once the ad exists it is never replaced, so later calls, even from another activity,
    	// make no new request.
    	if(mInterstitialAd != null) return;
    	
        AdRequest adRequest = new AdRequest.Builder().build();

        //interstitial code
        mInterstitialAd = new InterstitialAd(activity);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");

        mInterstitialAd.loadAd(adRequest);
    }
    
	
	public boolean CheckIfLoaded(){
	
		boolean res = false;
		
    	if(mInterstitialAd != null) res = mInterstitialAd.isLoaded();
    	
    	return res;
	}
	
	public void ShowAd(){
		
		if(mInterstitialAd != null){
			if(mInterstitialAd.isLoaded()){
				mInterstitialAd.show();
			}
		}
	}

}
