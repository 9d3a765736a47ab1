/*
 * Shows a short-lived screen that sets its own window brightness from the "brightness value"
 * extra, a float from 0 to 1 that defaults to 0. The screen finishes one second later, when the
 * delayed message arrives.
 */
package com.norriTia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

public class DummyBrightnessActivity extends myTrackedActivity {

	private static final int DELAYED_MESSAGE = 1;
	private Handler handler;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_dummy_brightness);
		
		handler = new Handler() {
		    @Override
		    public void handleMessage(Message msg) {
		      // Only DELAYED_MESSAGE finishes the screen; any other message goes to the default
		      // handler.
		      if (msg.what == DELAYED_MESSAGE) {
		        finish();
		      }
		      super.handleMessage(msg);
		    }
		  };
		  
		float brightness = getIntent().getFloatExtra("brightness value", 0);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.screenBrightness = brightness;
		getWindow().setAttributes(lp);
		
		Message msg = handler.obtainMessage(DELAYED_MESSAGE);
		handler.sendMessageDelayed(msg, 1000);
	}
}
