/*
 * Shows a full-screen alert that blinks the camera flash until the user touches the text or
 * another closing condition is met. onCreate reads the blink interval and a low-battery setting,
 * and may finish at once when that setting is on and the level is at most 20. It also starts a
 * watcher that checks every 100 ms and closes "call" alerts once IncomingBrodcast.ch is true,
 * while "SMS" alerts close themselves after two seconds. surfaceCreated opens the camera, attaches
 * its preview to the surface and starts the torch toggler. surfaceDestroyed and onDestroy cancel
 * the runnables and release the camera.
 */
package com.norvetra.flashalerts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.IOException;

public class Touchtoclose extends Activity implements SurfaceHolder.Callback{
SurfaceHolder surfaceHolder;
SurfaceView surfaceView;
int level;
Intent batteryIntent;
private Camera camera;
Typeface ttf;
TextView touchhere;
SharedPreferences batlowPrefs;
/**
 * True means the next toggler tick turns the torch on; each tick that has a camera flips it.
 */
boolean torchOn = true;
Handler callHandler = new Handler();
Handler torchHandler = new Handler();
Runnable callWatcher;
Runnable torchToggler;
Parameters param;
int progress = 100;
SharedPreferences preferences;
/**
 * Replaced by the saved "prog" value and used as the half-period of the blink: 100 gives 100 ms
 * on, then 100 ms off.
 */
int refreshDelay = 100;
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_touchtoclose);
		 ttf = Typeface.createFromAsset(getAssets(), "Capsuula.ttf"); 
		 touchhere = findViewById(R.id.touchhere);
		 touchhere.setTypeface(ttf);
		 preferences = getSharedPreferences("progress", Context.MODE_PRIVATE);
			progress = preferences.getInt("prog", 100);
		refreshDelay = progress;
		batlowPrefs = getSharedPreferences("status4", MODE_PRIVATE);
		// A null receiver only returns the sticky battery intent without registering anything; a
		// missing level reads as -1, which counts as low below.
		batteryIntent = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		if(batlowPrefs.getInt("batlow_key", 0)==1){		
			// finish() does not return early, so the rest of onCreate still sets up the surface,
			// listener and watcher.
			if(level<=20){finish();}}
		surfaceView = findViewById(R.id.surfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The "msg" extra must be present, because the equals calls on id throw on null.
		final String id = getIntent().getStringExtra("msg");
		if(id.equals("SMS")){
			Handler handler = new Handler();
	    	   handler.postDelayed(new Runnable(){
	    	    	@Override
	    	    	public void run(){
	    	    	try {finish();} catch (Exception e) {e.printStackTrace();}
	    	     }}, 2000);
		}
		touchhere.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				finish();
				return false;
			}
		});
		callHandler.post(callWatcher = new Runnable() {	
		    @Override
		    public void run() {      		    	
		    	// For any other id the watcher keeps rescheduling itself with no effect until
		    	// onDestroy removes it.
		    	if(id.equals("call")){
		    		if(IncomingBrodcast.ch)finish();
		    	  }
		    	callHandler.postDelayed(this, 100);
		    	}
		    	});
	}

@Override
public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
}

@Override
public void surfaceCreated(SurfaceHolder holder) {
	 try {
         // If opening fails, camera stays null and the toggler below skips every tick.
         camera = Camera.open();
         try {
             camera.setPreviewDisplay(surfaceHolder);
         } catch (IOException e1) {
             e1.printStackTrace();
         }    
          camera.setDisplayOrientation(90);
          camera.startPreview();    
     } catch (RuntimeException ex) {
         Log.e("TAG", "fail to connect Camera", ex);
     }
	 torchHandler.post(torchToggler = new Runnable() {
	 	    @Override
	 	    public void run() {
            if(torchOn){                            
                if (camera != null) {
                    try {
                        // The parameters are fetched only on "on" ticks and reused by the "off"
                        // branch, which works because torchOn starts true.
                        param = camera.getParameters();
                        param.setFlashMode(Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(param);
                    } catch (Exception e) {
                		e.printStackTrace();
                	}
                    torchOn = false;
                }
            } else{
                if (camera != null) {
                    try {
                        param.setFlashMode(Parameters.FLASH_MODE_OFF);
                        camera.setParameters(param);
                    } catch (Exception e) {
                		e.printStackTrace();
                	}
                    torchOn = true;
                }
            }
	 		torchHandler.postDelayed(this, refreshDelay);
	 	}
	 		});
}

@Override
public void surfaceDestroyed(SurfaceHolder arg0) {
	// surfaceCreated starts a new toggler when the surface comes back.
	torchHandler.removeCallbacks(torchToggler);
	// If the camera never opened, the null access throws here and is caught.
	try {
		camera.stopPreview();
		camera.release();
		camera = null;
	} catch (Exception e) {
		e.printStackTrace();
	}
}
@Override
 protected void onDestroy() {
 	super.onDestroy();
 	callHandler.removeCallbacks(callWatcher);
 	torchHandler.removeCallbacks(torchToggler);
 	// The null check skips the release when surfaceDestroyed already released the camera.
 	if(camera != null)	
	{try {
		camera.stopPreview();
		camera.release();
		camera = null;
	} catch (Exception e) {
		e.printStackTrace();
	}}
}
}
