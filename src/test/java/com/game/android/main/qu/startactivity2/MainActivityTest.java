/*
 * Checks the host activity end to end. After start, the floating icon shows at the left edge, two
 * fifths of the screen's shorter side down. Back opens the exit ad, its exit button finishes the
 * activity, and destroying the activity hides the icon. The icon's position is read from the
 * window layout params of its root view.
 */
package com.game.android.main.qu.startactivity2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.ixvarex.window.Host;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsFloatingIconAndBackShowsExitAd() throws Exception {
		ActivityController<MainActivity> app = Host.start();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		WindowManager.LayoutParams at = (WindowManager.LayoutParams) pop.getContentView().getRootView()
				.getLayoutParams();
		int shortSide = Math.min(app.get().getWindowManager().getDefaultDisplay().getWidth(),
				app.get().getWindowManager().getDefaultDisplay().getHeight());
		assertEquals(0, at.x);
		// Integer arithmetic: a 320-pixel short side gives y = 640 / 5 = 128.
		assertEquals(shortSide * 2 / 5, at.y);

		app.get().onBackPressed();
		// The exit ad dialog is waited for, because it need not exist yet when onBackPressed
		// returns.
		Host.waitFor("exit ad", () -> ShadowDialog.getLatestDialog() != null);
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		ArrayList<View> buttons = new ArrayList<>();
		// The exit button is found by its visible text, so the test does not depend on view ids.
		exit.getWindow().getDecorView().findViewsWithText(buttons, "退出", View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
		assertTrue(app.get().isFinishing());
		app.destroy();
		assertTrue(!pop.isShowing());
	}
}
