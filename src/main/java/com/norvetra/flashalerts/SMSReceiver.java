/*
 * Turns each received broadcast into a flash alert: the incoming intent is redirected to
 * Touchtoclose with msg "SMS" when the service preference allows. If the text-tone preference is
 * on, the ringer is also silenced and restored one second later so the notification sound is
 * suppressed.
 */
package com.norvetra.flashalerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;

public class SMSReceiver extends BroadcastReceiver {
   @Override
   public void onReceive(Context context, Intent intent) {
      		servicePrefs = context.getSharedPreferences("status1",Context.MODE_PRIVATE);
      		tonePrefs = context.getSharedPreferences("status2",Context.MODE_PRIVATE);
    	    intent.getExtras();
    	    // The received intent itself is retargeted, so its action and extras travel to the
    	    // activity along with msg.
    	    intent.setClass(context, Touchtoclose.class);
    	    // Needed because a receiver's context has no activity task for the new screen to start
    	    // in.
    	    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    intent.putExtra("msg", "SMS");
    	    // Default 1 means flashing stays on until the preference is written with another
    	    // value.
    	    int s = servicePrefs.getInt("service_key", 1);
    	    if(s == 1){
    	    context.startActivity(intent);
    	    }
    	    // Default 0 leaves the ringer untouched unless the tone option has been saved as 1.
    	    int t = tonePrefs.getInt("texttone_key", 0);
    	    if(t==1) {
    	       AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	       // After 1000 ms the ringer gets back the mode it had before, unless something has
    	       // changed it meanwhile (as an earlier text's restore does).
    	       final int mode = localAudioManager.getRingerMode();
    	       localAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    	       // Restore the ringer once the SMS tone has been suppressed
    	       Handler handler = new Handler();
    	       handler.postDelayed(new Runnable(){
    	    	   @Override
    	    	   public void run(){
    	    	        AudioManager localAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    	                if (localAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT)
    	                    localAudioManager.setRingerMode(mode);
    	    	   }}, 1000);
    	    }
 }
SharedPreferences servicePrefs, tonePrefs;
}
