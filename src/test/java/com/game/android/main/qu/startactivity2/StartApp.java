/*
 * Drives one whole user session through MainActivity against the ad server with request logging
 * on, printing what each step shows. First come the floating icon and the counts of grid ads and
 * layer icons. A tap on the icon then opens the ad grid. After the grid is closed, Back opens the
 * exit ad with its picture. The exit button finishes the activity, and destroy takes the icon
 * away.
 */
package com.game.android.main.qu.startactivity2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.ixvarex.android.data.DataFloatCache;
import com.ixvarex.android.data.FloatIconCache;
import com.ixvarex.window.Host;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's start here: MainActivity under Robolectric, its host, against the ad server stand-in.
 * It is not one of the tests; the README runs it with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		Host.server().log = true;
		ActivityController<MainActivity> app = Host.start();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		System.out.println("MainActivity started; floating icon showing: " + pop.isShowing());
		System.out.println("ads on the grid: " + DataFloatCache.getInstance().getCount()
				+ "; layer icons: " + FloatIconCache.getInstance().getNum());

		// A tap on the popup's content view is a tap on the floating icon itself.
		Host.tap(pop.getContentView());
		Host.waitFor("the ad grid", () -> ShadowDialog.getLatestDialog() != null);
		Dialog grid = ShadowDialog.getLatestDialog();
		System.out.println("tap on the icon: ad grid dialog showing: " + grid.isShowing());
		// The grid is dismissed first. The wait below compares against grid because the
		// latest-dialog slot still holds it until the exit ad appears.
		grid.dismiss();

		app.get().onBackPressed();
		Host.waitFor("the exit ad", () -> ShadowDialog.getLatestDialog() != grid);
		// Looks up the exit ad's picture view by the id that view carries.
		ImageView picture = ShadowDialog.getLatestDialog().findViewById(0x6aaa252f);
		// Printing the bitmap width shows that the cached picture was decoded and set on the view.
		System.out.println("Back: exit ad showing a " + ((BitmapDrawable) picture.getDrawable()).getBitmap()
				.getWidth() + " px picture");
		ArrayList<View> exit = new ArrayList<>();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(exit, "退出", View.FIND_VIEWS_WITH_TEXT);
		exit.get(0).performClick();
		System.out.println("Exit button: MainActivity finishing: " + app.get().isFinishing());
		app.destroy();
		System.out.println("MainActivity destroyed; floating icon showing: " + pop.isShowing());
	}
}
