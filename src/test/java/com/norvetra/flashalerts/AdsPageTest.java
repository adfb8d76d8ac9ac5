/*
 * Tests the house-ad screen against a local Parse store written before each test: ten ad objects,
 * each with a PNG whose width encodes its index and a Uri ending in that index. thirdLaunch runs
 * three launches of the main screen and opens the AdsPage the third one starts. load then waits
 * for the loading dialog to close and checks that at least two seconds passed. The tests recover
 * which ad was shown from the bitmap width, check that a touch opens that ad's Uri or only closes
 * the page, and query the store directly.
 */
package com.norvetra.flashalerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

public class AdsPageTest extends Phone {
	static final String[] IDS = { "B3Svni9y7F", "hssqsg96wx", "bogbrnRgCP", "H62gM8Yl9m", "p86ieUDEcM",
			"Gpj1msSnla", "5aCSS7VSrm", "vXeMOSciUK", "OpQ62wrCrz", "UMl8B4QqqA" };

	/** Points the Parse store at a new folder and returns its empty "Ads" class. */
	static File emptyStore() throws Exception {
		// A new temp folder on each call, so calling it again mid-test swaps in an empty store;
		// Ads sits inside because queries look up one folder per class name under parse.store.
		File ads = new File(Files.createTempDirectory("parse").toFile(), "Ads");
		ads.mkdirs();
		// A system property, so it holds for every later query until the next call replaces it.
		System.setProperty("parse.store", ads.getParent());
		return ads;
	}

	/** Writes the "Ads" store: object i has a picture 10 + i pixels wide and its own Uri. */
	@Before
	public void store() throws Exception {
		File ads = emptyStore();
		for (int i = 0; i < IDS.length; i++) {
			// Width 10 + i lets a test recover the index from the shown image: a 13-pixel-wide
			// bitmap means IDS[3].
			ImageIO.write(new BufferedImage(10 + i, 5, BufferedImage.TYPE_INT_RGB), "png", new File(ads, IDS[i] + ".png"));
			// The object file's name has no dot, so find() reads it as an object; the .png beside
			// it is skipped and reached only through ImageFile.
			Files.write(new File(ads, IDS[i]).toPath(), ("Uri=https://ads.example/" + i + "\nImageFile=file:" + IDS[i]
					+ ".png\ncreatedAt=2026-01-0" + i + "\n").getBytes());
		}
	}

	/**
	 * Taken after the third launch's one-second wait; load() measures the dialog's two seconds
	 * from here.
	 */
	long opened;

	/** Three launches: the third opens the house ad 1 s after start. */
	AdsPage thirdLaunch() {
		// Two earlier launches, three seconds each; clearing the started list drops what they
		// started, such as the intro page, so the next intent is the ad page's.
		for (int i = 0; i < 2; i++) {
			launch();
			idle(3000);
		}
		shadowOf(app).clearNextStartedActivities();
		launch();
		idle(1000);
		opened = System.currentTimeMillis();
		return open(AdsPage.class).get();
	}

	/** Waits for the loading thread, which keeps the dialog at least 2 s. */
	void load(AdsPage page) throws InterruptedException {
		long start = System.currentTimeMillis();
		// Polls every 50 ms and runs the main looper each time, giving up after 10 s so a load
		// that never ends cannot hang the test.
		Dialog loading = ShadowDialog.getLatestDialog();
		while (loading.isShowing() && System.currentTimeMillis() - start < 10000) {
			Thread.sleep(50);
			idle(0);
		}
		assertTrue(System.currentTimeMillis() - opened >= 2000);
	}

	@Test
	public void thirdLaunchShowsOneAdAndTouchOpensItsUri() throws Exception {
		AdsPage page = thirdLaunch();
		load(page);
		// Subtracting 10 from the width gives the index, so the test needs no fixed choice of ad,
		// only that it matches objectId.
		int shown = ((BitmapDrawable) page.image.getDrawable()).getBitmap().getWidth() - 10;
		assertEquals(IDS[shown], page.objectId);
		// A DOWN event at (1, 1) is the touch; the next started intent should carry the shown ad's
		// Uri.
		page.image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("https://ads.example/" + shown, started().getDataString());
		assertTrue(page.isFinishing());
	}

	@Test
	public void closeButtonMissingAdAndMissingNetworkCloseThePage() throws Exception {
		AdsPage page = thirdLaunch();
		// The close button finishes the page on its own, before any load wait.
		page.close.performClick();
		assertTrue(page.isFinishing());

		// An empty store: no ad and no link, so a touch only closes the page.
		emptyStore();
		page = thirdLaunch();
		load(page);
		page.image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNull(started());
		assertTrue(page.isFinishing());

		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the page is expected to finish without ever setting an image.
		shadowOf(network).setActiveNetworkInfo(null);
		page = thirdLaunch();
		load(page);
		assertTrue(page.isFinishing());
		assertNull(page.image.getDrawable());
	}

	@Test
	public void queryFiltersOrdersAndFailsOnMissingObjects() throws Exception {
		// The same query object takes every constraint in turn, so the objectId filter below is
		// added to the Uri filter for index 3 and, naming index 4, matches nothing.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Ads");
		List<ParseObject> newest = query.orderByDescending("createdAt").find();
		assertEquals(IDS.length, newest.size());
		// createdAt values differ only in a last digit equal to i, so descending order puts IDS[9]
		// first.
		assertEquals(IDS[9], newest.get(0).get("objectId"));
		List<ParseObject> one = query.whereEqualTo("Uri", "https://ads.example/3").find();
		assertEquals(1, one.size());
		assertEquals(IDS[3], one.get(0).get("objectId"));
		assertTrue(query.whereEqualTo("objectId", IDS[4]).find().isEmpty());
		try {
			// get() on a name with no file throws ParseException; fail() is reached only if it
			// does not.
			query.get("missing");
			fail();
		} catch (ParseException expected) {
		}
	}
}
