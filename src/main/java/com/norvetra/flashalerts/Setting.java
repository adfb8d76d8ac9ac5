package com.norvetra.flashalerts;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

/**
 * Flash speed: stores the bar's position as "prog" in "progress", the time in ms that Touchtoclose
 * keeps the torch on and then off.
 */
public class Setting extends Activity {
	SeekBar speed;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		preferences = getSharedPreferences("progress", Context.MODE_PRIVATE);
		speed = findViewById(R.id.speed);
		speed.setProgress(preferences.getInt("prog", 100));
		speed.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Editor ed = preferences.edit();
				ed.putInt("prog", progress);
				ed.commit();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}
}
