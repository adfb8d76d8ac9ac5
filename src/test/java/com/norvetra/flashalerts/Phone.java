package com.norvetra.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The phone's part in the tests: the launcher, the clock and the activities it starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class Phone {
	final Application app = RuntimeEnvironment.getApplication();

	/** Starts the app from the launcher intent of its packaged manifest. */
	MainActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	/** Creates the activity that the next started intent asks for, as the system would. */
	<T extends Activity> ActivityController<T> open(Class<T> type) {
		Intent intent = started();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}
}
