package com.norvetra.flashalerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * On ringing, opens Touchtoclose and may silence the ringer; on idle, restores the ringer mode that
 * it had before it was silenced.
 */
public class IncomingBrodcast extends BroadcastReceiver {
    String user_number;
    String user_name;
    SharedPreferences sharedpreferences;
    SharedPreferences ringingPrefs;
    int callSetting;
    String MyPREFERENCES = "transparent";
    /**
     * Static, so it is shared across receiver instances: one launch per ring, reset when the call
     * goes idle.
     */
    static boolean ch=true;

    @Override
    public void onReceive(final Context context, Intent intent) {
        String state = null;
        Log.d("IncomingBroadcastReceiver: onReceive: ","flag1");
        state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

         ringingPrefs = context.getSharedPreferences("status2",
                Context.MODE_PRIVATE);

        sharedpreferences = context.getSharedPreferences("status",
                Context.MODE_PRIVATE);

        user_number = intent.getStringExtra("incoming_number");
        user_name = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
        if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {

            // An unset "key" reads as 2, and only 2 lets the screen open.
            callSetting = sharedpreferences.getInt("key", 2);
            Log.i("xxxxrtytrhtxxx", callSetting + "");

            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callSetting == 2 && ch) {

                        ch =false;

                        Intent i = new Intent(context, Touchtoclose.class);
                        // NEW_TASK is needed because a receiver's context is not an Activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putExtra("msg","call");
                        context.startActivity(i);

                    }
                }
            }, 1000);

            // A "ringing_key" of 1 in "status2" silences the ringer for this call. The mode it had
            // is kept there as "ringer_mode", once, since a ring may be broadcast more than once.
            int s = ringingPrefs.getInt("ringing_key",0);
            if (s == 1) {
                AudioManager localAudioManager =
                        (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (!ringingPrefs.contains("ringer_mode")) {
                    ringingPrefs.edit().putInt("ringer_mode", localAudioManager.getRingerMode()).commit();
                }
                localAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
            }

        }

        if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {

            try {
                ch=true;
                // -1 when this call did not silence the ringer.
                final int mode = ringingPrefs.getInt("ringer_mode", -1);
                ringingPrefs.edit().remove("ringer_mode").commit();
                final Handler handler = new Handler();
                // Gives the ringer back its own mode one second after idle, if it was silenced.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AudioManager localAudioManager =
                                (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

                        if (mode != -1) localAudioManager.setRingerMode(mode);
                    }
                }, 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
