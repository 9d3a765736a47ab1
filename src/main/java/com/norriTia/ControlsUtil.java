/*
 * Provides static helpers that read or change device settings for the page's controls: wifi,
 * mobile data, GPS, bluetooth, airplane mode, screen timeout and brightness. Every method except
 * IsBluetoothOn works through the static context field, which JsInterface's constructor sets, so
 * the bridge must be created first. The readers return the current state. The toggles either
 * change a setting directly or open a system settings screen or panel for the user.
 */
package com.norriTia;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ControlsUtil {

	/**
	 * Shared by all the methods; it is an Activity because some of them start activities for a
	 * result.
	 */
	public static Activity context;
	
	
	public static boolean IsWifiOn(){

		
		// Only the enabled state counts; a state of enabling or disabling in progress reads as
		// off.
		WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

		//Check if wifi is set to enable mode
		
		return (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
	}
	
	public static void toggleWifi(){
		// The new state is the opposite of what IsWifiOn reports at the moment of the call.
		boolean Active = IsWifiOn();
		
		WifiManager wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        wifiManager.setWifiEnabled(!Active);
        
        
        // From Android 10 on, the internet connectivity panel also opens after the direct call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        	Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
        	context.startActivity(panelIntent);
        }
	}
	
	public static void openGPSSettingsIntent(){
		
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Request code 100 is shared with toggleAirplaneMode.
		context.startActivityForResult(intent ,100);
	}
	
	public static boolean IsGPSOn(){
		
		final LocationManager manager = (LocationManager)context.getSystemService( Context.LOCATION_SERVICE );

	    return manager.isProviderEnabled( LocationManager.GPS_PROVIDER );
	}
	
	public static boolean IsBluetoothOn(){
		
		boolean blootoothEnable = false;
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		
		if (adapter != null){
			// Only STATE_ON gives true; turning on, turning off, off, and a device with no adapter
			// all give false.
			switch (adapter.getState())
			{
			    case BluetoothAdapter.STATE_ON:
			            blootoothEnable = true;
			            break;
			}
		}
			
		return blootoothEnable;
	}
	
	public static void toggleBluetooth(){
		// Bluetooth is not switched here; the user is sent to the system Bluetooth settings
		// instead.
		Intent panelIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		context.startActivity(panelIntent);
	}
	
	public static boolean IsDataNetworkOn(){
		
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	       
        return (telephonyManager.getDataState()==TelephonyManager.DATA_CONNECTED);
	}
	
	public static void toggleDataNetwork(){
		try {
		   final ConnectivityManager conman = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		   
		   // Reaches the mService field of ConnectivityManager by reflection and calls its
		   // setMobileDataEnabled with the negation of IsDataNetworkOn.
		   Field iConnectivityManagerField = Class.forName(conman.getClass().getName()).getDeclaredField("mService");
		   iConnectivityManagerField.setAccessible(true);
		   
		   Object iConnectivityManager = iConnectivityManagerField.get(conman);
		   Class<?> iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
		   
		   Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
		   setMobileDataEnabledMethod.setAccessible(true);
		   
		   setMobileDataEnabledMethod.invoke(iConnectivityManager, !IsDataNetworkOn());
		   }
		   catch (final ClassNotFoundException e) {
		   }
		   catch (final IllegalArgumentException e) {
		   }
		   catch (final IllegalAccessException e) {
		   }
		   catch (final NoSuchMethodException e) {
		   }
		   catch (final NoSuchFieldException e) {
		   }
		   catch (final InvocationTargetException e) {
		   }
		   
		   // The listed reflection exceptions above are caught and ignored, so on Android 10 and
		   // later this panel opens whatever the reflection did.
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
	        	Intent panelIntent = new Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
	        	context.startActivity(panelIntent);
	       }
	}
	
	
	public static int getScreenLockTimeout(){

		
		// Stays 0 when the setting is missing, so callers get 0 rather than an exception.
		int screenLockTimeout = 0;
		  try {
			  screenLockTimeout = android.provider.Settings.System.getInt(context.getContentResolver(),
					  android.provider.Settings.System.SCREEN_OFF_TIMEOUT);
			  } 
		  catch (Settings.SettingNotFoundException e){
			  e.printStackTrace();
			  } 
		
		return screenLockTimeout;
	}
	
	public static void setScreenLockTimeout(int milliseconds){
		
		// Writing system settings needs the write-settings permission; JsInterface calls
		// settingPermission first and ignores any exception from this write.
		android.provider.Settings.System.putInt(
			          context.getContentResolver(),
			          android.provider.Settings.System.SCREEN_OFF_TIMEOUT, 
			          milliseconds);
	}
	
	public static void toggleAirplaneMode(){
		
		// From Android 4.2 on, the user is sent to the airplane mode settings; earlier versions
		// flip the setting directly and broadcast the change, with the new state in the extra
		// named state.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
			context.startActivityForResult(intent,100);
		}
		else{
		
			boolean isEnabled = (Settings.System.getInt(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 0) == 1);
	
			Settings.System.putInt(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, isEnabled?0:1);
	
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", !isEnabled);
			context.sendBroadcast(intent);
		}
	}
	
	public static boolean isAirplaneModeOn(){
		// A missing setting reads as 0, which means off.
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}
	
	public static int GetScreenLevel(){
		
		// Stays 1 if the brightness setting is missing, and after the conversion the result is
		// never below 1.
		int screenLevel = 1;
		
		try {
			screenLevel = android.provider.Settings.System.getInt(context.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		 
		// Convert 0-255 brightness to a percentage rounded down to tens
		screenLevel = (int) Math.ceil(screenLevel / 2.55);
		// Example: a raw 128 gives 128 / 2.55 = 50.2, ceil 51, then 50; a raw 10 gives 4, then 0,
		// which the next line raises to 1; 255 gives 100.
		screenLevel = (screenLevel / 10) * 10;
		if(screenLevel < 1) screenLevel = 1;
		
		return screenLevel;
	}
}
