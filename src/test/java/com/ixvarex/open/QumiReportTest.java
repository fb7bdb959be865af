/*
 * Checks how display and click reports react to the server's answer. Before each test, setUp
 * starts the app against the AdServer; afterwards tearDown destroys the activity. When the server
 * rejects a display report, the page's ads 1001 and 9999 go back to not displayed, the listener is
 * never called, and the server's display count for 1001 does not grow. A click report calls its
 * listener only for the accepted track id.
 */
package com.ixvarex.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.game.android.main.qu.startactivity2.MainActivity;
import com.ixvarex.android.data.DataFloat;
import com.ixvarex.android.data.DataFloatCache;
import com.ixvarex.android.data.JSParseHandler;
import com.ixvarex.net.RequestListener;
import com.ixvarex.window.Host;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class QumiReportTest {
	private AdServer server;
	private ActivityController<MainActivity> app;

	@Before
	public void setUp() throws Exception {
		server = Host.server();
		app = Host.start();
	}

	@After
	public void tearDown() {
		app.destroy();
	}

	/**
	 * Counts successes and releases the latch, so a test can wait for an accepted report or time
	 * out when none comes; the two error callbacks do nothing.
	 */
	private static RequestListener counting(final AtomicInteger calls, final CountDownLatch done) {
		return new RequestListener() {
			public void onComplete(String response) {
				calls.incrementAndGet();
				done.countDown();
			}

			public void onIOException(IOException e) {
			}

			public void onError(Exception e) {
			}
		};
	}

	@Test
	public void rejectedDisplayReportPutsThePageBackToNotDisplayed() {
		// Loads a page of two ads, 1001 and 9999, each with its own track id, into the cache.
		new JSParseHandler().handle("{\"state\":\"success\",\"data\":[{\"ad_id\":\"1001\",\"track_id\":\"t1001\"},"
				+ "{\"ad_id\":\"9999\",\"track_id\":\"t9999\"}]}");
		// Taken before the report, so the final check can show the rejected report added nothing
		// to 1001's count.
		int shown = server.reported("displayed", "1001");
		AtomicInteger calls = new AtomicInteger();
		QumiAppDisplayed.getInstance().appDisplayQuest(0, true, counting(calls, new CountDownLatch(1)));
		Host.waitFor("the rejected report", () -> DataFloatCache.getInstance().get("1001")
				.getIsDisplayed() == DataFloat.Displayed.noDisplay
				&& DataFloatCache.getInstance().get("9999").getIsDisplayed() == DataFloat.Displayed.noDisplay);
		assertEquals(0, calls.get());
		assertEquals(shown, server.reported("displayed", "1001"));
	}

	@Test
	public void clickReportCallsBackOnlyWhenTheServerAccepts() throws Exception {
		AtomicInteger calls = new AtomicInteger();
		CountDownLatch accepted = new CountDownLatch(1);
		new QumiAppClick().appClickQuest("1003", "t1003", true, counting(calls, accepted));
		assertTrue(accepted.await(10, TimeUnit.SECONDS));
		CountDownLatch rejected = new CountDownLatch(1);
		new QumiAppClick().appClickQuest("1003", "wrong", true, counting(calls, rejected));
		// A two-second wait that runs out shows no callback came for the wrong track id, and calls
		// staying at 1 confirms it.
		assertTrue(!rejected.await(2, TimeUnit.SECONDS));
		assertEquals(1, calls.get());
	}
}
