/*
 * Bridges the page's JavaScript and the app: MainActivity registers an instance under the name
 * JSInterface, and each annotated method becomes callable from the page. Status getters return
 * their values as strings or ints for the page. Actions go through ControlsUtil, MyService or new
 * activities. Methods that change the page load the next url inside runOnUiThread, because bridge
 * calls arrive on a WebView background thread. In the ad flow, the next page depends on whether
 * the shared interstitial has loaded.
 */
package com.norriTia;

import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.androidlibproject.SettingsOnFile;

public class JsInterface {
	private WebView webView;
	private MainActivity context;

	public JsInterface(MainActivity mainActivity, WebView webView) {
		this.webView = webView;
		this.context = mainActivity;
		
		// ControlsUtil reads this static field, so the bridge must be created before any page call
		// that reaches ControlsUtil.
		ControlsUtil.context = this.context;
	}

	@JavascriptInterface
	public String getBatteryLevel() {
		return MyService.BatLevel;
	}
	
	@JavascriptInterface
	public String getIsChanrging() {
		
		return String.valueOf(MyService.isCharged);
	}
	
	@JavascriptInterface
	public void OpenPowerUsage() {

		Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        context.startActivity(intent);
	}

	@JavascriptInterface
	public String getWifiStatus() {
		
		return String.valueOf(ControlsUtil.IsWifiOn());
	}
	
	@JavascriptInterface
	public void toggleWifiStatus() {
		
		Toast.makeText(context, "Processing...", Toast.LENGTH_SHORT).show();
		
		ControlsUtil.toggleWifi();
	}
	
	@JavascriptInterface
	public String getDataStatus() {
		
		return String.valueOf(ControlsUtil.IsDataNetworkOn());
	}
	
	@JavascriptInterface
	public void toggleDataNetwork() {
		
		Toast.makeText(context, "Processing...", Toast.LENGTH_SHORT).show();
		
		ControlsUtil.toggleDataNetwork();
	}
	
	@JavascriptInterface
	public String getGPSStatus() {
		
		return String.valueOf(ControlsUtil.IsGPSOn());
	}
	
	@JavascriptInterface
	public void openGPSWindow() {
		
		ControlsUtil.openGPSSettingsIntent();
	}
	
	@JavascriptInterface
	public String getAirplaneModeStatus() {
		
		return String.valueOf(ControlsUtil.isAirplaneModeOn());
	}
	
	@JavascriptInterface
	public void toggleAirplaneMode() {
		
		ControlsUtil.toggleAirplaneMode();
	}
	
	@JavascriptInterface
	public int getLockTimeout() {
		
		return ControlsUtil.getScreenLockTimeout();
	}
	
	@JavascriptInterface
	public void changeLockTimeout(int milliseconds) {
		try{ 
			// settingPermission opens the grant screen only when needed and does not wait, so the
			// write below runs at once; any exception from it is ignored.
			context.settingPermission();
			
			ControlsUtil.setScreenLockTimeout(milliseconds);
		} catch(Exception e){}
	}
	
	@JavascriptInterface
	public String getBluetooth() {
		
		return String.valueOf(ControlsUtil.IsBluetoothOn());
	}
	
	@JavascriptInterface
	public void toggleBluetooth() {
		
		ControlsUtil.toggleBluetooth();
		Toast.makeText(context, "Processing...", Toast.LENGTH_SHORT).show();
	}
	
	@JavascriptInterface
	public int getScreenLevel() {
		
		return ControlsUtil.GetScreenLevel();
	}
	
	@JavascriptInterface
	public void changeScreenLevel(int brightLevel) {
		try{ 
			
			context.settingPermission();

			// The page passes 0 to 100: 50 gives 0.5, which is written as (int)(255 × 0.5) = 127,
			// and the same 0.5 goes to DummyBrightnessActivity for its window.
			float brightness = brightLevel / 100.0f;
			// Manual mode is set first, so the level written next is used in place of automatic
			// brightness.
			android.provider.Settings.System.putInt(
					context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE,
					android.provider.Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
					android.provider.Settings.System.putInt(
					       context.getContentResolver(),
					       android.provider.Settings.System.SCREEN_BRIGHTNESS,
					       (int) (255 * brightness));
			
			Intent intent = new Intent(context,DummyBrightnessActivity.class);
		    intent.putExtra("brightness value", brightness);
			context.startActivity(intent);
		} catch(Exception e){}
	}
	
	@JavascriptInterface
	public void openClearMemoryAct() {
		
		Intent intent = new Intent(context, ClearMemory.class);
        context.startActivity(intent);
	}
	
	@JavascriptInterface
	public void setNotfStat(String stat) {
		
		// The value is stored first so MainActivity.onCreate can read it on the next start; any
		// value other than "1" stops the service.
		new SettingsOnFile().WriteToFile(stat, "noftStat.txt", context);
		
		if(stat.equals("1")){
			context.startServiceThread();
		}
		else {
			context.stopService(new Intent(context, MyService.class));
		}
	}
	
	@JavascriptInterface
	public void StartIntIfLoaded() {
		
		Runnable raun = new Runnable() {
		    @Override
		    public void run() {
		    	// With the ad ready the page moves to the wait page; otherwise it just reloads the
		    	// current page.
		    	if(context.admobInterstital.CheckIfLoaded()){
					webView.loadUrl(context.waitingUrl);
		    	}
		    	else webView.loadUrl(context.curUrl);
		    }
		};
		context.runOnUiThread(raun);
		
	}
	
	@JavascriptInterface
	public void OpenIntIfLoaded() {
		
		Runnable raun = new Runnable() {
		    @Override
		    public void run() {
		    	// Nothing happens when no ad has loaded, and the page stays as it is.
		    	if(context.admobInterstital.CheckIfLoaded()){
					webView.loadUrl(context.saveChangesWait);
		    	}
		    }
		};
		context.runOnUiThread(raun);
		
	}
	
	@JavascriptInterface
	public void startIntAfterWaiting(final boolean loadUrlFlag) {
		
		try{
			
		Runnable raun = new Runnable() {
		    @Override
		    public void run() {

		    	// ShowAd does nothing unless the ad has loaded, so the page switch below happens
		    	// either way.
		    	context.admobInterstital.ShowAd();
		    	
		    	// True returns to the main page, and false goes to the battery settings page.
		    	if(loadUrlFlag) webView.loadUrl(context.curUrl);
		    	else webView.loadUrl("file:///android_asset/BatterySettings.html");
		    }
		};
		context.runOnUiThread(raun);
		
		}
		catch(Exception e){}
		
	}
	
	@JavascriptInterface
	public void CloseAct() {
		
		try{
			context.finish();
		}
		catch(Exception e){}
		
	}
}
