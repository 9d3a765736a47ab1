/*
 * Builds a table of running processes whose packages are not system apps each time the screen
 * resumes, with one checkbox per row that carries the process name. The checkBoxes list is the
 * only link between those rows and the kill step. onCreate fills the memory label and progress bar
 * once and loads the shared interstitial. Whether that ad has loaded then decides how clearMemory
 * closes the screen.
 */
package com.norriTia;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows memory usage and lists the non-system running processes as checked rows. The button ends
 * the checked ones, shows the interstitial if it is ready, then closes.
 */
public class ClearMemory extends myTrackedActivity {

	
	AdmobInterstital admobInterstital = new AdmobInterstital();
	
	/**
	 * Filled and cleared by createListOfTasks; clearMemory reads each box's content description as
	 * the name of the process to end.
	 */
	public List<CheckBox> checkBoxes = new ArrayList<CheckBox>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_Holo);	
		
		setContentView(R.layout.activity_clear_memory);
		
		// Returns at once if the shared ad already exists, for example after MainActivity created
		// it.
		admobInterstital.LoadIntAd(this);
		
		TextView textbox = findViewById(R.id.MemoryUsage);
		// Both figures are computed once here, so the label and bar do not change while the screen
		// stays open.
		textbox.setText("Availbale Memory: " + avalableMemory() + " of " + getTotalRAM());
		
		ProgressBar prog = findViewById(R.id.progressBar1);
		prog.setMax(getTotalRAM());
		// Progress is the used amount, total minus available: with 3882 total and 1200 available
		// the bar shows 2682 of 3882.
		prog.setProgress((int)(getTotalRAM() - avalableMemory()));

		Button clearButton = findViewById(R.id.clearMemory);
		clearButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
		clearMemory();

	        }
	    });
	}

	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null;
	}
	
	
	/**
	 * Ends the background processes of the checked rows. Then, with no ad loaded, this finishes at
	 * once. Otherwise it shows a wait toast, and after 2 s it shows the ad if still loaded and
	 * finishes.
	 */
	void clearMemory(){
		 
		 ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		 for (CheckBox checkBox : checkBoxes) {
			 // The content description was set to the process name in createListOfTasks; unchecked
			 // rows are left running.
			 if(checkBox.isChecked()) am.killBackgroundProcesses(checkBox.getContentDescription().toString());
		 }
		 
		 // clearMemory is called from the click handler on the UI thread, so this runnable runs at
		 // once: with no ad loaded the screen closes right away, otherwise a wait toast covers the
		 // pause.
		 runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
			    	
			    	if(admobInterstital.CheckIfLoaded()){
						Toast.makeText(ClearMemory.this, "Please Wait...", Toast.LENGTH_SHORT).show();
			    	}
			    	else{
			    		
			    		finish();
			    	}
			    	
					
			    	
			    }
			});
		 
		 
		 // The 2 s pause runs off the UI thread, and the result is posted back with runOnUiThread
		 // because showing the ad and finishing both touch the UI.
		 new Thread(new Runnable() {

		    @Override
		    public void run() {
		    	try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		        
		    	
				runOnUiThread(new Runnable() {	    	
				    @Override
				    public void run() {
				       
				    	if(admobInterstital.CheckIfLoaded()){
				    		admobInterstital.ShowAd();
				    	}
				    	
				    	// Runs even when the first step already finished the screen.
				    	finish();
				    }
				});
		    }
		}).start();
	}
	
	
	void createListOfTasks(){
		
		Drawable icon;
		PackageManager pm = getPackageManager();
		
		TableLayout llcontainer = findViewById(R.id.linearLayoutConatiner);
		// Called on every resume, so the old rows and the old checkboxes are both dropped here,
		// keeping checkBoxes matched to the visible rows.
		llcontainer.removeAllViews();
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE); 

		// get a list of running processes
		List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();

		checkBoxes.clear();
		
		// Starts at index 1, so the first process returned is not listed; entries with pid 0 are
		// skipped as well.
		for (int i = 1; i < procList.size(); i++) {
			
			if(procList.get(i).pid  == 0)
				continue;
			
			PackageInfo packInfo = null;
			ApplicationInfo appInfo = null;
			
			// A process name that is not an installed package leaves packInfo null; reading it
			// below throws, the empty catch takes the exception, and no row is added.
			try {
				appInfo = pm.getApplicationInfo(procList.get(i).processName,0);
				packInfo = pm.getPackageInfo(procList.get(i).processName, 0);
			} catch (PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
			
			try
			{
				boolean isSystem = (packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
			
				if(!isSystem)
				{
					icon = pm.getApplicationIcon(appInfo);
					
					CheckBox checkBox = new CheckBox(this);
					checkBox.setContentDescription(procList.get(i).processName);
					// Every listed process starts checked, so pressing the button without changes
					// ends them all.
					checkBox.setChecked(true);
					checkBoxes.add(checkBox);
					
					ImageView img = new ImageView(this);
					img.setImageDrawable(icon);
					
					img.setMaxWidth(200);
					img.setAdjustViewBounds(true);
					
					
					TextView label = new TextView(this);
					label.setText(pm.getApplicationLabel(appInfo));
					label.setTextSize(20);
					label.setGravity(Gravity.CENTER_VERTICAL);
					
					TableRow rowLayout = new TableRow(this);
					rowLayout.addView(checkBox);
					rowLayout.addView(img);
					rowLayout.addView(label);
					
					rowLayout.setGravity(Gravity.CENTER_VERTICAL);
					rowLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					
					llcontainer.addView(rowLayout);
				}
			}
			catch(Exception e){
			}
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Close");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Close ends this app's whole process, not only this screen; any other item is also
		// reported as handled.
		if(item.getTitle().toString().equals("Close")) {
			android.os.Process.killProcess(android.os.Process.myPid());
	        return true;
	    }
	        
	    return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		createListOfTasks();
	}
	
	private long avalableMemory() {
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes; dividing by 1048576 (1024 × 1024) gives whole mebibytes, rounded
        // down.
        return memoryInfo.availMem / 1048576L;
    }
	
	/**
	 * Reads the total RAM from the first line of /proc/meminfo, in thousands of kB.
	 */
	public static int getTotalRAM()
	{
		String load;
		 
		try 
		{
		    try (RandomAccessFile meminfo = new RandomAccessFile("/proc/meminfo", "r")) {
		        load = meminfo.readLine();
		    }
		}
		catch (IOException ex)
		{
		    ex.printStackTrace();
		    load = null;
        }
		
	    // Get the Number value from the string
		return Integer.parseInt(load.replaceAll("[a-zA-Z: ]", "")) / 1000;
	}
}
