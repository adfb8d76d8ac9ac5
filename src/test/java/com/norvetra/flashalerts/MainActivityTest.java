/*
 * Robolectric tests of MainActivity. They cover how its five switches are read from and written to
 * four preference files, the one-time shortcut and intro, the single interstitial loop, the rate
 * dialog paths with their store and mail screens, the link buttons and the exit dialog. Switch
 * state is checked through freshly launched activities, so each test shows what persists between
 * launches.
 */
package com.norvetra.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainActivityTest extends Phone {

	boolean checked(MainActivity main, int id) {
		// The view must be a CheckBox, or the cast throws.
		return ((CheckBox) main.findViewById(id)).isChecked();
	}

	@Test
	public void mainScreenShowsStoredSwitches() {
		MainActivity main = launch();
		assertTrue(main.findViewById(R.id.adView) instanceof AdView);
		assertTrue(main.findViewById(R.id.plus_one_button) instanceof PlusOneButton);
		assertEquals(main.ttf, main.call_flash_des.getTypeface());
		// With no stored preferences, call and SMS alerts start on and the other three start off.
		assertTrue(checked(main, R.id.call_check));
		assertTrue(checked(main, R.id.sms_check));
		assertFalse(checked(main, R.id.ringing_check));
		assertFalse(checked(main, R.id.texttone_check));
		assertFalse(checked(main, R.id.batlow_check));

		// A 0 in "key" or "service_key" turns those switches off, and a 1 in the other keys turns
		// theirs on.
		app.getSharedPreferences("status", 0).edit().putInt("key", 0).commit();
		app.getSharedPreferences("status1", 0).edit().putInt("service_key", 0).commit();
		app.getSharedPreferences("status2", 0).edit().putInt("ringing_key", 1).putInt("texttone_key", 1).commit();
		app.getSharedPreferences("status4", 0).edit().putInt("batlow_key", 1).commit();
		main = launch();
		assertFalse(checked(main, R.id.call_check));
		assertFalse(checked(main, R.id.sms_check));
		assertTrue(checked(main, R.id.ringing_check));
		assertTrue(checked(main, R.id.texttone_check));
		assertTrue(checked(main, R.id.batlow_check));
	}

	@Test
	public void firstLaunchAddsShortcutAndIntroOnce() {
		launch();
		List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
		// The first launch sends exactly one broadcast, the home-screen shortcut named after the
		// app.
		assertEquals(1, broadcasts.size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
		assertEquals(app.getString(R.string.app_name), broadcasts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The intro has not opened at 1900 but has opened at 2000.
		idle(1900);
		assertNull(started());
		idle(100);
		open(IntroPage.class);

		// A second launch sends no new shortcut and opens no intro, so the first launch must leave
		// state behind that stops both.
		launch();
		idle(3000);
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		assertNull(started());
	}

	@Test
	public void switchesStoreTheirStateAndNextLaunchShowsIt() {
		MainActivity main = launch();
		int[] ids = { R.id.call_check, R.id.sms_check, R.id.ringing_check, R.id.texttone_check, R.id.batlow_check };
		String[] files = { "status", "status1", "status2", "status2", "status4" };
		String[] keys = { "key", "service_key", "ringing_key", "texttone_key", "batlow_key" };
		// These are the values stored when each switch is on. The call switch stores 2, while each
		// of the others stores 1.
		int[] values = { 2, 1, 1, 1, 1 };
		for (int i = 0; i < ids.length; i++) {
			SharedPreferences prefs = app.getSharedPreferences(files[i], 0);
			CheckBox box = main.findViewById(ids[i]);
			// Clicking a switch that is already on turns it off first, so the click after it
			// always ends in the on state.
			if (box.isChecked()) {
				box.performClick();
			}
			box.performClick();
			assertEquals(values[i], prefs.getInt(keys[i], -1));
		}

		// Each switch turned off stays off on the next launch, and leaves the others on.
		for (int i = ids.length - 1; i >= 0; i--) {
			launch().findViewById(ids[i]).performClick();
			main = launch();
			for (int j = 0; j < ids.length; j++) {
				assertEquals(j < i, checked(main, ids[j]));
			}
		}
	}

	@Test
	public void oneInterstitialLoopRunsWhileShown() {
		MainActivity main = launch();
		// After 1000 the ad is swapped for a stub that counts loadAd calls. Over the next 9000
		// exactly one load happens, so a second running loop would push the count above 1.
		idle(1000);
		final int[] requests = { 0 };
		main.mInterstitialAd = new InterstitialAd(main) {
			@Override
			public void loadAd(AdRequest request) {
				requests[0]++;
			}
		};
		idle(9000);
		assertEquals(1, requests[0]);
	}

	void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Clicks a button on the newest dialog, then lets the work it posted run.
		idle(0);
	}

	@Test
	public void rateOpensStoreOrFeedbackMail() {
		MainActivity main = launch();
		shadowOf(app).clearNextStartedActivities();
		main.rate.performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("https://play.google.com/store/apps/details?id=com.norvetra.flashalerts",
				started().getDataString());

		main.rate.performClick();
		// The negative button opens a second dialog with the suggestion text, and its positive
		// button builds a mail intent with the address, subject and body.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(app.getString(R.string.sugg_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		Intent mail = started();
		assertEquals("com.google.android.gm.ComposeActivityGmail", mail.getComponent().getClassName());
		assertEquals("feedback@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(app.getString(R.string.email_msg), mail.getStringExtra(Intent.EXTRA_TEXT));

		// With activity checking on, starting an activity that nothing resolves throws, and the
		// app answers with the email_error toast.
		shadowOf(app).checkActivities(true);
		main.rate.performClick();
		press(AlertDialog.BUTTON_NEGATIVE);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(app.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void moreShareAndImFlashOpenTheirScreens() {
		MainActivity main = launch();
		shadowOf(app).clearNextStartedActivities();
		main.more.performClick();
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", started().getDataString());

		// Share wraps its text intent in a chooser, and that text starts with the recommendation
		// string and contains the store link.
		main.share.performClick();
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.startsWith(app.getString(R.string.app_recomnended)));
		assertTrue(text.contains("https://play.google.com/store/apps/details?id=com.norvetra.flashalerts"));

		// Both the label and its description open the accessibility settings.
		for (TextView view : new TextView[] { main.flshforim, main.flshforim_des }) {
			view.performClick();
			assertEquals("android.settings.ACCESSIBILITY_SETTINGS", started().getAction());
		}
	}

	@Test
	public void backAsksBeforeExit() {
		MainActivity main = launch();
		// The negative button keeps the activity open, and only the positive button finishes it.
		main.onBackPressed();
		press(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onBackPressed();
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void infoAndSettingOpenTheirScreens() {
		MainActivity main = launch();
		shadowOf(app).clearNextStartedActivities();
		main.info.performClick();
		open(IntroPage.class);
		main.setting.performClick();
		open(Setting.class);
	}
}
