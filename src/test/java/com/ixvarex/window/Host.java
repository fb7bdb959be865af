package com.ixvarex.window;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.game.android.main.qu.startactivity2.MainActivity;
import com.ixvarex.android.data.FloatIconCache;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.AdServer;

/** Starts MainActivity under Robolectric against the ad server stand-in (stubs/AdServer.java). */
public class Host {
	/**
	 * Shared by every test in the JVM, because the proxy properties name its port; the shown code
	 * never stops or replaces it.
	 */
	private static AdServer server;

	/** The stand-in, started once; the code's fixed URLs reach it through the proxy settings. */
	public static synchronized AdServer server() throws IOException {
		if (server == null) {
			// Port 0 lets the system pick a free port, which port() reads back below, and "stubs"
			// is resolved against the working directory.
			server = AdServer.start(new File("stubs"), 0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/**
	 * The host app's start: MainActivity created, shown and attached to its window, returned once
	 * the SDK start has filled the layer icons and the floating icon has its ad list, so that no
	 * request of this start is still on its way.
	 */
	public static ActivityController<MainActivity> start() throws IOException {
		server();
		// Cleared first so that the count of three checked below comes from this start and not
		// from an earlier test.
		FloatIconCache.getInstance().clear();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		FloatView icon = floatView();
		waitFor("the SDK start", () -> icon.mContentWindowShow && FloatIconCache.getInstance().getNum() == 3);
		return app;
	}

	/** The floating icon last shown. */
	static FloatView floatView() {
		// Takes only the most recent popup, so this cast fails if another popup opened after the
		// icon.
		return (FloatView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	public static void touch(View view, int action, float x, float y) {
		// Down time 0 and meta state 0; only the event time is real.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** A finger put down on the view and lifted at the same place, given to its window as a screen gives it. */
	public static void tap(View view) {
		// The coordinates are in the root view's frame, so the tap reaches the given view only if
		// it covers the point (10, 10) of its window.
		touch(view.getRootView(), MotionEvent.ACTION_DOWN, 10, 10);
		touch(view.getRootView(), MotionEvent.ACTION_UP, 10, 10);
	}

	/** Makes the package manager report the app as installed. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until the condition holds, failing after 15 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		// Wall-clock deadline of 15000 ms, with about 300 rounds of idle, check and a 50 ms sleep.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs the main-looper tasks that are due, including those posted by finished
			// background requests.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// Rethrown unchecked so callers need not declare it; this ends the wait early.
				throw new RuntimeException(e);
			}
		}
		// Throws an AssertionError naming what was awaited.
		fail("timed out waiting for " + what);
	}
}
