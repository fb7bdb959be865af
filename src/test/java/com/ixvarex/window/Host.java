package com.game.android.main.qu.startactivity2;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.AdServer;

/** Starts MainActivity under Robolectric against the ad server stand-in (stubs/AdServer.java). */
public class Host {
	private static AdServer server;

	/** The stand-in, started once; the code's fixed URLs reach it through the proxy settings. */
	public static synchronized AdServer server() throws IOException {
		if (server == null) {
			server = AdServer.start(new File("stubs"), 0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	/** The host app's start: MainActivity created, shown and attached to its window. */
	public static ActivityController<MainActivity> start() throws IOException {
		server();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** A finger put down on the view and lifted at the same place. */
	public static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** Runs the main looper until the condition holds, failing after 15 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}
}
