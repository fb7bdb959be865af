/*
 * Tests the floating icon and the ad grid it opens by driving touches and taps through Host
 * against the AdServer. Each test that starts MainActivity keeps the controller in app, and
 * tearDown destroys it so the icon is hidden before the next test. The helpers read the icon's
 * window position, search a view tree for views of one type, and open the grid. They open it by
 * tapping the icon and waiting until a different dialog becomes the latest.
 */
package com.ixvarex.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.game.android.main.qu.startactivity2.MainActivity;
import com.ixvarex.android.data.DataFloat;
import com.ixvarex.android.data.DataFloatCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class FloatViewTest {
	/**
	 * Null when a test never starts the activity, which tearDown checks before destroying.
	 */
	private ActivityController<MainActivity> app;

	@After
	public void tearDown() {
		if (app != null) {
			app.destroy();
		}
	}

	private FloatView startAndWaitForList() throws Exception {
		app = Host.start();
		return Host.floatView();
	}

	/**
	 * The icon lives in its own popup window, so its x and y are that window's layout params,
	 * reached through the root view.
	 */
	private static WindowManager.LayoutParams position(View icon) {
		return (WindowManager.LayoutParams) icon.getRootView().getLayoutParams();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add((T) root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	private static Dialog openGrid(FloatView icon) {
		// Remembers the latest dialog before the tap, so the wait ends only when a different one
		// appears, even if an earlier grid is still recorded as latest.
		Dialog before = ShadowDialog.getLatestDialog();
		Host.tap(icon);
		Host.waitFor("the ad grid", () -> ShadowDialog.getLatestDialog() != before);
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void oneIconPerActivityClassFoundByGetFnViewAndRemovedByHide() throws Exception {
		app = Host.start();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A second FnView for the same activity class: showing it creates no new popup, so the
		// latest popup is still the first one.
		FnView second = new FnView(app.get());
		second.show();
		assertSame(pop, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		// getFnView returns the instance registered for this activity, which is the first one, not
		// the caller.
		FnView first = second.getFnView(app.get());
		assertNotSame(second, first);

		first.hide();
		assertFalse(pop.isShowing());
		// After hide nothing is registered for the activity, so a new FnView can register and show
		// its own icon.
		assertNull(second.getFnView(app.get()));
		FnView again = new FnView(app.get());
		again.show();
		FloatView shown = Host.floatView();
		assertTrue(shown.isShown());
		// Waits until the new icon has its ad list before hiding it.
		Host.waitFor("its ad list", () -> shown.mContentWindowShow);
		again.hide();
	}

	@Test
	public void dragMovesIconReleaseSnapsToNearerEdgeAndShortReleaseIsTap() throws Exception {
		FloatView icon = startAndWaitForList();
		int width = app.get().getWindowManager().getDefaultDisplay().getWidth();

		Host.touch(icon, MotionEvent.ACTION_DOWN, 10, 100);
		Host.touch(icon, MotionEvent.ACTION_MOVE, width - 20, 300);
		// While dragging, the icon's window follows the finger in both x and y.
		assertEquals(width - 20, position(icon).x);
		assertEquals(300, position(icon).y);
		Host.touch(icon, MotionEvent.ACTION_UP, width - 20, 300);
		// Released at width minus 20, nearer the right edge, so x snaps to the full screen width.
		assertEquals(width, position(icon).x);

		Host.touch(icon, MotionEvent.ACTION_DOWN, width - 20, 300);
		Host.touch(icon, MotionEvent.ACTION_MOVE, 30, 200);
		Host.touch(icon, MotionEvent.ACTION_UP, 30, 200);
		// Released at x 30, nearer the left edge, so x snaps to 0 while y keeps the drop height of
		// 200. A drag opens no grid.
		assertEquals(0, position(icon).x);
		assertEquals(200, position(icon).y);
		assertNull(ShadowDialog.getLatestDialog());

		// A 10-pixel move between down and up counts as a tap: the grid opens and the icon stays
		// at x 0.
		Host.touch(icon, MotionEvent.ACTION_DOWN, 30, 200);
		Host.touch(icon, MotionEvent.ACTION_UP, 40, 210);
		Host.waitFor("the ad grid", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(0, position(icon).x);
	}

	@Test
	public void tapBeforeListShowsToastThenListArrivesWithoutInstalledApps() throws Exception {
		// Installing this package is what makes ad 1001 come out as installed below.
		Host.install("com.example.starfarm");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the icon has no list yet, so a tap only shows the toast and opens
		// no dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		Host.server();
		app = Robolectric.buildActivity(MainActivity.class).setup();
		FloatView icon = Host.floatView();
		Host.tap(icon);
		assertEquals("网络有点慢，请检查等待后，再次点击！", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// Restoring the network lets the list load. The key list then holds 11 ads without 1001,
		// while the cache still returns 1001 with its Install state.
		shadowOf(cm).setActiveNetworkInfo(online);
		Host.waitFor("the ad list", () -> icon.mContentWindowShow);
		DataFloatCache cache = DataFloatCache.getInstance();
		assertEquals(11, cache.getCount());
		assertFalse(cache.getKeyList().contains("1001"));
		assertEquals(DataFloat.InstallState.Install, cache.get("1001").getIsInstallState());
		assertEquals(DataFloat.InstallState.noInstall, cache.get("1002").getIsInstallState());
		// Removing 1002 and clearing the display marks takes it out of the key list.
		cache.remove("1002");
		cache.clearListDisplayed();
		assertFalse(cache.getKeyList().contains("1002"));
	}

	@Test
	public void gridPagesReportDisplaySwipeMovesDotAndCloseIconCloses() throws Exception {
		AdServer server = Host.server();
		// Counts taken before the grid opens, so the waits below look for exactly one new display
		// report per page.
		int shown1001 = server.reported("displayed", "1001");
		int shown1010 = server.reported("displayed", "1010");
		Dialog grid = openGrid(startAndWaitForList());
		assertTrue(grid instanceof NineWindow);
		View root = grid.getWindow().getDecorView();
		boolean titled = false;
		for (TextView t : find(root, TextView.class)) {
			titled |= t.getText().toString().equals("精品应用推荐");
		}
		assertTrue(titled);
		ScrollLayout pages = find(root, ScrollLayout.class).get(0);
		// Twelve listed ads give two pages, of nine and three cells.
		assertEquals(2, pages.getChildCount());
		assertEquals(9, ((GridView) pages.getChildAt(0)).getAdapter().getCount());
		assertEquals(3, ((GridView) pages.getChildAt(1)).getAdapter().getCount());
		CustomIndicator dots = find(root, CustomIndicator.class).get(0);
		assertEquals(2, dots.getChildCount());
		// The first dot holds the selected background and the second a different one; the swipes
		// below are judged by where that drawable moves.
		Drawable selected = dots.getChildAt(0).getBackground();
		assertNotSame(selected, dots.getChildAt(1).getBackground());
		// Showing page 0 sends one display report for its ads, and 1009 on the same page is marked
		// displayed too.
		Host.waitFor("page 0 reported", () -> server.reported("displayed", "1001") == shown1001 + 1);
		assertEquals(DataFloat.Displayed.yesDisplay, DataFloatCache.getInstance().get("1009").getIsDisplayed());

		// A drag of less than a quarter of the page snaps back; a longer one turns the page.
		int w = pages.getWidth();
		assertTrue(w > 0);
		// Down at 0.6w and up at 0.45w is a net 0.15w move left, under the quarter-width
		// threshold, so the page and the dot stay.
		Host.touch(pages, MotionEvent.ACTION_DOWN, w * 0.6f, 50);
		Host.touch(pages, MotionEvent.ACTION_MOVE, w * 0.5f, 50);
		Host.touch(pages, MotionEvent.ACTION_MOVE, w * 0.45f, 50);
		Host.touch(pages, MotionEvent.ACTION_UP, w * 0.45f, 50);
		assertSame(selected, dots.getChildAt(0).getBackground());
		// Down at 0.9w and up at 0.1w is a net 0.8w move left. The pager turns to page 1, the
		// selected drawable moves to the second dot, and page 1's ads are reported.
		Host.touch(pages, MotionEvent.ACTION_DOWN, w * 0.9f, 50);
		Host.touch(pages, MotionEvent.ACTION_MOVE, w * 0.6f, 50);
		Host.touch(pages, MotionEvent.ACTION_MOVE, w * 0.1f, 50);
		Host.touch(pages, MotionEvent.ACTION_UP, w * 0.1f, 50);
		assertSame(selected, dots.getChildAt(1).getBackground());
		assertNotSame(selected, dots.getChildAt(0).getBackground());
		Host.waitFor("page 1 reported", () -> server.reported("displayed", "1010") == shown1010 + 1);
		// Turning to page 1 does not report page 0 a second time.
		assertEquals(shown1001 + 1, server.reported("displayed", "1001"));

		// The content window's close view closes the dialog, and the next tap on the icon builds a
		// new grid instead of reusing the old one.
		find(root, ContentWindow.class).get(0).getClose().performClick();
		assertFalse(grid.isShowing());
		Dialog next = openGrid(Host.floatView());
		assertNotSame(grid, next);
		assertTrue(next.isShowing());
	}

	@Test
	public void nineteenAdsGiveThreePagesAndDotsAndIndicatorBuildsFromLayout() throws Exception {
		app = Host.start();
		DataFloatCache cache = DataFloatCache.getInstance();
		// Pads the cache with uninstalled ads up to 19 listed ads, which gives pages of 9, 9 and
		// 1.
		for (int i = cache.getCount(); i < 19; i++) {
			DataFloat ad = new DataFloat();
			ad.setIsInstallState(DataFloat.InstallState.noInstall);
			cache.put("extra" + i, ad);
		}
		cache.get((String) cache.getKeyList().get(0)).setIsDisplayed(DataFloat.Displayed.yesDisplay);
		ContentWindow window = new ContentWindow(app.get());
		ScrollLayout pages = find(window, ScrollLayout.class).get(0);
		assertEquals(3, pages.getChildCount());
		assertEquals(1, ((GridView) pages.getChildAt(2)).getAdapter().getCount());
		assertEquals(3, window.mDotView.getChildCount());
		// Built with a null AttributeSet and given no pages, the indicator has no dots.
		assertEquals(0, new CustomIndicator(app.get(), null).getChildCount());
	}

	@Test
	public void tapOnAdReportsClickAndOpensDownloadUrl() throws Exception {
		AdServer server = Host.server();
		int clicked = server.reported("clicked", "1002");
		Dialog grid = openGrid(startAndWaitForList());
		GridView page = (GridView) find(grid.getWindow().getDecorView(), ScrollLayout.class).get(0).getChildAt(0);
		// Child 1 is the second cell on page 0, which the server's data makes ad 1002.
		assertTrue(page.getChildCount() > 1);
		page.getChildAt(1).performClick();
		// The click handler starts a VIEW intent whose data is the ad's download URL, recorded by
		// the activity's shadow.
		Intent opened = shadowOf(app.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://www.adcloud.example/dl/com.example.roadracer.apk", opened.getDataString());
		// The click report reaches the server on its own, apart from the opened link.
		Host.waitFor("the click report", () -> server.reported("clicked", "1002") == clicked + 1);
	}

	@Test
	public void iconTakesNextLayerIconEveryTenSeconds() throws Exception {
		FloatView icon = startAndWaitForList();
		// The layer icons are told apart by bitmap width, 40 then 44 pixels.
		Host.waitFor("layer1", () -> ((BitmapDrawable) icon.getBackground()).getBitmap().getWidth() == 40);
		long at = System.currentTimeMillis();
		Host.waitFor("layer2", () -> ((BitmapDrawable) icon.getBackground()).getBitmap().getWidth() == 44);
		// Requiring more than 8 seconds between the two shows the swap is timed, with slack left
		// for the ten-second step.
		assertTrue(System.currentTimeMillis() - at > 8000);
	}
}
