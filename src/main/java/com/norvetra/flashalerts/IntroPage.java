package com.norvetra.flashalerts;

import android.app.Activity;
import android.os.Bundle;

/**
 * Short text on how the alerts work, shown on first launch and from the info button.
 */
public class IntroPage extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
	}
}
