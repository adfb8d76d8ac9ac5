/*
 * Robolectric tests that drive each alert path from the outside in. Battery, phone-state and SMS
 * broadcasts go to the app, and switches written to shared preferences decide whether the flash
 * screen Touchtoclose opens and whether the ringer is silenced. The surface and blinks helpers
 * fire the screen's surface callbacks, pull out its camera and check the torch timing. The @Before
 * step fixes the battery level and resets the receiver's static flag, and each test writes its
 * preferences before sending the broadcast they affect.
 */
package com.norvetra.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

public class AlertsTest extends Phone {
	AudioManager audio;

	@Before
	public void phoneState() {
		// Level 80 sits above the low-battery cut-off of 20, so the flash screen is not closed for
		// battery in any test that does not set its own level.
		battery(80);
		audio = app.getSystemService(AudioManager.class);
		// The receiver's flag is static: each test starts between calls.
		IncomingBrodcast.ch = true;
	}

	void battery(int level) {
		// The broadcast is sticky, so a later read of the battery state sees this level. Each call
		// replaces the level set before it.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
	}

	void ring(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state));
		// Lets the receiver's queued work run before the caller asserts anything.
		idle(0);
	}

	/** Makes the flash screen's surface, as the system does, and returns its camera. */
	static Camera surface(Touchtoclose flash) {
		// The surface is not created on its own here, so each registered callback is given
		// surfaceCreated by hand, just as the system would do it.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(flash.surfaceView).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The camera is read by reflection from a field named "camera", so renaming that field
		// breaks this helper.
		return ReflectionHelpers.getField(flash, "camera");
	}

	/** The torch goes on at once, and off after the period, not before. */
	void blinks(Camera camera, int period) {
		// With period 100, the torch is on after 0, still on after 99 and off after 100. Only the
		// first on-to-off half of the cycle is checked.
		idle(0);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		idle(period - 1);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		idle(1);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void flashTestBlinksUntilTouched() {
		MainActivity main = launch();
		shadowOf(app).clearNextStartedActivities();
		main.flashtest_des.performClick();
		// The description label also starts the flash screen, with msg "test".
		assertEquals("test", started().getStringExtra("msg"));
		main.flashtest.performClick();
		ActivityController<Touchtoclose> screen = open(Touchtoclose.class);
		Touchtoclose flash = screen.get();
		Camera camera = surface(flash);
		blinks(camera, 100);
		// The screen goes off and on: the surface is made again, and the period stays.
		flash.surfaceDestroyed(flash.surfaceHolder);
		camera = surface(flash);
		blinks(camera, 100);

		flash.touchhere.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(flash.isFinishing());
		// The camera is released only once the lifecycle reaches destroy, so that step has to come
		// before the assertion.
		screen.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void settingSpeedIsTheFlashPeriod() {
		MainActivity main = launch();
		shadowOf(app).clearNextStartedActivities();
		main.setting_des.performClick();
		Setting setting = open(Setting.class).get();
		// 100 is the default Setting reads when "prog" has never been stored.
		assertEquals(100, setting.speed.getProgress());
		setting.speed.setProgress(250);
		// setProgress fires the listener, which commits at once, so the stored value can be read
		// right away.
		assertEquals(250, app.getSharedPreferences("progress", 0).getInt("prog", -1));

		main.flashtest.performClick();
		Camera camera = surface(open(Touchtoclose.class).get());
		// The stored 250 becomes the on and off period of the next flash screen.
		blinks(camera, 250);
	}

	@Test
	public void incomingCallFlashesUntilIdle() {
		// ringing_key 1 in "status2" silences the ringer for the length of the call. The vibrate
		// mode is saved first so that it can be given back.
		app.getSharedPreferences("status2", 0).edit().putInt("ringing_key", 1).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		ring(TelephonyManager.EXTRA_STATE_RINGING);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// After 999 nothing has started, and after 1000 the flash screen opens.
		idle(999);
		assertNull(started());
		idle(1);
		Touchtoclose flash = open(Touchtoclose.class).get();
		assertEquals("call", flash.getIntent().getStringExtra("msg"));
		idle(500);
		assertFalse(flash.isFinishing());

		// Once the phone goes idle, the screen finishes within 100 and the ringer is back to
		// vibrate by 1000.
		ring(TelephonyManager.EXTRA_STATE_IDLE);
		idle(100);
		assertTrue(flash.isFinishing());
		idle(900);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

		// A second call opens the screen again, which shows that the end of the first call left
		// the receiver ready for the next one.
		ring(TelephonyManager.EXTRA_STATE_RINGING);
		idle(1000);
		open(Touchtoclose.class);
	}

	@Test
	public void callAlertOffOpensNothing() {
		// Setting "key" to 0 in "status" turns call alerts off, so the ringer mode is never
		// touched.
		app.getSharedPreferences("status", 0).edit().putInt("key", 0).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		ring(TelephonyManager.EXTRA_STATE_RINGING);
		idle(2000);
		assertNull(started());
		ring(TelephonyManager.EXTRA_STATE_IDLE);
		idle(1000);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	void text() {
		app.sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION));
		idle(0);
	}

	@Test
	public void incomingTextFlashesForTwoSeconds() {
		// texttone_key 1 silences the ringer for a text. The ringer comes back at 1000 and the
		// screen closes at 2000.
		app.getSharedPreferences("status2", 0).edit().putInt("texttone_key", 1).commit();
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		text();
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		Touchtoclose flash = open(Touchtoclose.class).get();
		assertEquals("SMS", flash.getIntent().getStringExtra("msg"));
		idle(1000);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertFalse(flash.isFinishing());
		idle(1000);
		assertTrue(flash.isFinishing());

		// A second text within the second: the ringer still gets its own mode back.
		text();
		idle(500);
		text();
		idle(1500);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void textAlertOffOpensNothing() {
		// service_key 0 in "status1" turns text alerts off.
		app.getSharedPreferences("status1", 0).edit().putInt("service_key", 0).commit();
		text();
		assertNull(started());
	}

	@Test
	public void lowBatteryStopsTheFlashOnlyWhenAskedAndAtTwentyOrLess() {
		// The screen closes for low battery only when batlow_key is 1 and the level is 20 or less.
		// Case 20 with the switch off stays open, 20 with it on closes, and 21 with it on stays
		// open.
		Intent test = new Intent(app, Touchtoclose.class).putExtra("msg", "test");
		battery(20);
		assertFalse(Robolectric.buildActivity(Touchtoclose.class, test).setup().get().isFinishing());
		app.getSharedPreferences("status4", 0).edit().putInt("batlow_key", 1).commit();
		assertTrue(Robolectric.buildActivity(Touchtoclose.class, test).setup().get().isFinishing());
		battery(21);
		assertFalse(Robolectric.buildActivity(Touchtoclose.class, test).setup().get().isFinishing());
	}
}
