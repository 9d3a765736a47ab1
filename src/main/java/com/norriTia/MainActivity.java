/*
 * Hosts the app's HTML pages from the asset folder in a WebView, together with the JsInterface
 * bridge, a banner ad in the layout's ad slot and the shared interstitial. Navigation inside the
 * view is limited to asset file urls, and any other url opens outside the app. The view swaps to
 * an empty page on pause and back to curUrl on resume. A notification service starts at creation
 * unless the user has stored 0. The Close menu item records that choice, stops the services,
 * cancels the notification and ends the process.
 */
package com.norriTia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.androidlibproject.NotificationUtil;
import com.androidlibproject.SettingsOnFile;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;

public class MainActivity extends myTrackedActivity {
	
    /**
     * curUrl is the page loaded on resume and by the bridge; waitingUrl and saveChangesWait are
     * the pages the bridge shows while an interstitial is ready.
     */
    public String curUrl = "file:///android_asset/index.html";
    public String waitingUrl = "file:///android_asset/pleaseWait.html";
    public String saveChangesWait = "file:///android_asset/saveChangesWait.html";
    
    /**
     * Set once a landscape banner has been made; after that AddAdMob returns at once, so no later
     * rotation replaces the banner.
     */
    public boolean isBanner = false;
    
	private WebView webView;
	private AdView adView;

	public boolean closeApp = false;
	public final Activity curActivity = this;
	
	/**
	 * Set by the thread in startServiceThread and used by the Close item to stop the service.
	 */
	public Intent serviceIntent = null;
	
	 AdmobInterstital admobInterstital = new AdmobInterstital();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setTheme(android.R.style.Theme_Holo);
		
		setContentView(R.layout.activity_main);

		CookieManager.getInstance().setAcceptCookie(true);
		
		AddAdMob();
		admobInterstital.LoadIntAd(this);
				
		webView = findViewById(R.id.webview);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName()
				+ "/databases/");

		// The bridge is built before any page loads; its constructor also sets
		// ControlsUtil.context, which the bridge methods need.
		final JsInterface ji = new JsInterface(this, webView);
		webView.addJavascriptInterface(ji , "JSInterface");

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
		});

		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				if(!isAssetUrl(url))
				{
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.e("MyTag", "No activity to open url.", e);
					}
					return true;
				}
				
				// Both branches load the url in this view, so asset pages open the same way online
				// or offline.
				if(!isNetworkAvailable())
				{
					view.loadUrl(url);
				}
				else{
					
					view.loadUrl(url);
					
					getResources().getConfiguration();
				} 
				// Returning true tells the WebView that this method handled the url itself.
				return true;
			}		
		});

		// The first page is curUrl whatever the network state, and onResume loads it again right
		// after.
		if(!isNetworkAvailable()){
			
			webView.loadUrl(curUrl);
		}
		else{
			
			webView.loadUrl(curUrl);
		}
		
		
		// Starts the service on every creation unless the user turned the notification off; with
		// no stored choice it is on.
		if(!new SettingsOnFile().ReadFromFile(this, "noftStat.txt").equals("0")) ji.setNotfStat("1");

	}
	
	/**
	 * Starts the service from a short-lived thread, which ends once it has asked.
	 */
	public void startServiceThread(){
		
		Thread myThread = new Thread () {
		    public void run() {
		    	
		    	serviceIntent = new Intent(MainActivity.this, MyService.class);
				
				startService(serviceIntent);
		    }
		 };
		 myThread.start();
	}
	
	@SuppressLint("NewApi")
	public void settingPermission(){
     // Below Android 6 nothing is asked; from 6 on, the write-settings screen opens only if the
     // app cannot write yet, with request code 200, and the call returns without waiting.
     if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         if (!Settings.System.canWrite(getApplicationContext())){
             Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,Uri.parse("package:" + getPackageName()));
             startActivityForResult(intent,200);
         }
     }
 	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		AddAdMob();
	}
	
	private void AddAdMob(){
		
		if(isBanner) return;
		
		// The banner this one replaces is destroyed, not only removed.
	    if(adView != null) adView.destroy();
		// Create an ad.
	    adView = new AdView(this);
	    adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
	    
	    // Portrait gets the large banner and leaves isBanner false, so the next rotation rebuilds
	    // it; landscape gets the standard banner and stops any further rebuilds.
	    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    	adView.setAdSize(AdSize.LARGE_BANNER);
	    else {
	    	adView.setAdSize(AdSize.BANNER);
	    	isBanner = true;
	    }
	    
	    LinearLayout linearLayout = findViewById(R.id.linearLayoutAdMob);
	    // Clearing the slot first keeps only one banner in the layout.
	    linearLayout.removeAllViews();
	    linearLayout.addView(adView);

	    // Initiate a generic request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Load the adView with the ad request.
	    adView.loadAd(adRequest);

	}
	
	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	private boolean isAssetUrl(String url) {
		if (url == null) return false;
		Uri uri = Uri.parse(url);
		String path = uri.getPath();
		return "file".equalsIgnoreCase(uri.getScheme())
				&& (uri.getAuthority() == null || uri.getAuthority().isEmpty())
				&& path != null
				&& path.startsWith("/android_asset/")
				&& !uri.getPathSegments().contains("..");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Close");
		return true;
	}

	public static int getResId(String resName) { 
        try { 
            // Looks up the drawable id by field name; an unknown name logs the error and gives 0.
            Field idField = R.drawable.class.getField(resName); 
            return idField.getInt(null); 
        } 
        catch (Exception e) { 
            Log.e("MyTag", "Failure to get drawable id.", e); 
        } 
        return 0; 
    } 

   public static Bitmap getDrawableBitmap(Resources resources, int drawableId){
        Bitmap bitmap = null;
        try{
            bitmap = BitmapFactory.decodeResource(resources, drawableId);
        }
        catch(Exception e){
            // Any exception while decoding gives null, the same result as a failed decode.
            bitmap = null;
        }
        return bitmap;

    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if(item.getTitle().toString().equals("Close")) {
			
			closeApp = true;
			
			SharedPreferences sharedPref = getSharedPreferences("closeApp", Context.MODE_PRIVATE);
	      	SharedPreferences.Editor prefEdit = sharedPref.edit();
	      	prefEdit.putBoolean("closeApp", closeApp);
	      	// commit writes synchronously, so the flag is stored before the process is killed
	      	// below.
	      	prefEdit.commit();

	      	// The service started here and one started by MyBroadcastReceiver are both stopped, if
	      	// their intents exist.
	      	if(serviceIntent != null) stopService(serviceIntent);
	      	
	      	if(MyBroadcastReceiver.startServiceIntent != null) 
	      		stopService(MyBroadcastReceiver.startServiceIntent);

	        NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	        nMgr.cancel(NotificationUtil.NOTIFICATION_ID);
	        
	        // Ends the whole app process, not only this activity.
	        android.os.Process.killProcess(android.os.Process.myPid());

			return true;
		}

		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		
	
		  // Swapping to an empty page unloads the current one, and onResume loads curUrl again, so
		  // the page is rebuilt on each return.
		  webView.loadUrl("file:///android_asset/indexEmpty.html");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	

		  webView.loadUrl(curUrl);
	}
	
	@Override
	public void onBackPressed()
	{
	    

		// On the main page, back works as usual; on any other page, including indexEmpty.html,
		// which does not contain "index.html", the WebView steps back instead.
		if(webView.getUrl().contains("index.html")){
			
			super.onBackPressed();
		}
		else {
			
			webView.goBack();
		}

	}
}
