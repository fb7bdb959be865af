/*
 * Checks that AsyncQumiRunner.request hands the fetched body to onComplete. The queue carries the
 * body from the callback's thread to the test thread. poll waits up to ten seconds and returns
 * null on timeout, so contains then throws and the test fails.
 */
package com.ixvarex.net;

import static org.junit.Assert.assertTrue;

import com.ixvarex.window.Host;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AsyncQumiRunnerTest {

	@Test
	public void requestHandsTheBodyToTheListener() throws Exception {
		Host.server();
		final BlockingQueue<String> bodies = new ArrayBlockingQueue<>(1);
		AsyncQumiRunner.request("http://www.adcloud.example/api/sdk/cloud/pop?", new Parameters(), "GET",
				new RequestListener() {
					public void onComplete(String response) {
						bodies.add(response);
					}

					public void onIOException(IOException e) {
					}

					public void onError(Exception e) {
					}
				});
		assertTrue(bodies.poll(10, TimeUnit.SECONDS).contains("pop1.png"));
	}
}
