package com.valneno.sdkoffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.game.android.main.qu.startactivity2.MainActivity;
import com.game.android.main.qu.startactivity2.R;
import com.ixvarex.android.data.FloatIconCache;
import com.ixvarex.window.Host;

import java.io.File;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitAdTest {
	/**
	 * Null in tests that never start the host app; tearDown checks for that.
	 */
	private ActivityController<MainActivity> app;
	/** QuMiConnect.popReady just after the last Back, before the dialog shows. */
	private boolean readyAtBack;

	@After
	public void tearDown() {
		if (app != null) {
			app.destroy();
		}
	}

	/** The picture cache; Robolectric reports no external storage, so it is in the files dir. */
	private static File cached(String name) {
		return new File(RuntimeEnvironment.getApplication().getFilesDir(), "qumi/" + name);
	}

	private void startAndExpectPictureCached() throws Exception {
		// Cleared so that the assertion after the start proves this start set it, not an earlier
		// test.
		QuMiConnect.popReady = false;
		app = Host.start();
		assertTrue(QuMiConnect.popReady);
	}

	/** Back pressed; returns the width of the picture that the new exit-ad dialog shows, 0 if none. */
	private int back() {
		// Compared by identity below, so the wait ends only when a new dialog has replaced this
		// one.
		Dialog before = ShadowDialog.getLatestDialog();
		app.get().onBackPressed();
		// Read before any looper idling, so it holds the flag as Back left it.
		readyAtBack = QuMiConnect.popReady;
		Host.waitFor("the exit ad", () -> ShadowDialog.getLatestDialog() != before);
		ImageView picture = ShadowDialog.getLatestDialog().findViewById(0x6aaa252f);
		BitmapDrawable d = (BitmapDrawable) picture.getDrawable();
		// Gives 0 when there is no drawable or no bitmap; otherwise the width tells the pictures
		// apart.
		return d == null || d.getBitmap() == null ? 0 : d.getBitmap().getWidth();
	}

	@Test
	public void startStoresExitAdListCachesFirstPictureAndFillsLayerIcons() throws Exception {
		startAndExpectPictureCached();
		String stored = new SharedPrefs(app.get(), "qupoptuarray").getValue("previousarr");
		assertEquals(3, new JSONArray(stored).length());
		assertTrue(cached("pop1.png").isFile());
		assertEquals(3, FloatIconCache.getInstance().getNum());
		assertEquals("http://www.adcloud.example/img/layer2.png",
				FloatIconCache.getInstance().getDataFromMemory("layer2").getmDownUrl());
		assertEquals("app_package=com.game.android.main.qu.startactivity2", QuMiConnect.displayAdURLParams);
	}

	@Test
	public void exitAdShowsNextNotInstalledPictureMovingOnAndWrapping() throws Exception {
		Host.install("com.example.starfarm");
		startAndExpectPictureCached();
		// With that package installed, its entry is passed over. The waits make sure the next
		// pictures are cached before the second Back. The third Back shows the first picture
		// again, which proves the choice wraps around the list.
		assertEquals(210, back());
		Host.waitFor("the next pictures", () -> cached("pop3.png").isFile());
		assertEquals(220, back());
		assertEquals(210, back());
	}

	@Test
	public void pictureNotCachedClearsPopReadyAndIsCachedForNextTime() throws Exception {
		startAndExpectPictureCached();
		// Removing the cached picture makes the next Back find it missing, so the dialog has no
		// picture and popReady is cleared.
		assertTrue(cached("pop1.png").delete());
		assertEquals(0, back());
		assertFalse(readyAtBack);
		Host.waitFor("the picture cached", () -> QuMiConnect.popReady && cached("pop1.png").isFile());
		new PictureDownloader("http://www.adcloud.example/img/gone/pop1.png").run();
		assertTrue(cached("pop1.png").isFile());
	}

	@Test
	public void noStoredListShowsIcon() {
		// A plain Activity with nothing stored, so showAd has no list to pick from.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new QumiExitAd(host).showAd(host, null);
		// Lets the posted dialog show before it is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ImageView picture = ShadowDialog.getLatestDialog().findViewById(0x6aaa252f);
		// With no list, the picture falls back to the app's icon drawable.
		assertEquals(R.drawable.icon, shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void getIndexToShowSkipsInstalledWrapsAndGivesMinusOneWhenAllInstalled() throws Exception {
		JSONArray list = new JSONArray("[{\"package_name\":\"a.one\"},{\"package_name\":\"a.two\"},"
				+ "{\"package_name\":\"a.three\"}]");
		Host.install("a.three");
		// Starting at 1, a.two is not installed, giving 1. Starting at 2, a.three is installed, so
		// the search wraps to 0. With all three installed, the result is -1.
		assertEquals(1, ExitAdPicker.getIndexToShow(RuntimeEnvironment.getApplication(), list, 1));
		assertEquals(0, ExitAdPicker.getIndexToShow(RuntimeEnvironment.getApplication(), list, 2));
		Host.install("a.one");
		Host.install("a.two");
		assertEquals(-1, ExitAdPicker.getIndexToShow(RuntimeEnvironment.getApplication(), list, 0));
	}

	@Test
	public void connectToURLGivesBodyOrNullWhenRequestFails() throws Exception {
		// Only the server and proxy are needed here, not the host app.
		Host.server();
		assertTrue(UrlConnector.connectToURL("http://www.adcloud.example/api/sdk/cloud/stat/clicked?",
				"ad_id=1001&track_id=t1001").contains("success"));
		assertNull(UrlConnector.connectToURL("http://www.adcloud.example/api/sdk/cloud/", "nothing"));
	}
}
