/*
 * Exercises SmartImageView against the ad server's image paths. setImageUrl shows the loading
 * resource at once, then the downloaded picture, with a single listener call. A failed load shows
 * the fallback resource. A second setImageUrl cancels the first, so the first load's late result
 * neither replaces the picture nor calls its listener.
 */
package com.ixvarex.android.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.game.android.main.qu.startactivity2.R;
import com.ixvarex.window.Host;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartImageViewTest {
	private static final String ICON = "http://www.adcloud.example/img/icon1.png";
	private static final int FALLBACK = android.R.drawable.ic_delete;

	/**
	 * Listener that only counts its calls, so a test can wait for and assert the exact number of
	 * completions.
	 */
	private static SmartImageTask.OnCompleteListener counting(final AtomicInteger calls) {
		return new SmartImageTask.OnCompleteListener() {
			public void onComplete() {
				calls.incrementAndGet();
			}
		};
	}

	@Test
	public void urlShowsLoadingResourceThenThePictureAndCallsTheListener() throws Exception {
		Host.server();
		SmartImageView view = new SmartImageView(RuntimeEnvironment.getApplication());
		AtomicInteger calls = new AtomicInteger();
		view.setImageUrl(ICON, R.drawable.icon, FALLBACK, counting(calls));
		// The loading resource is on the view before any download finishes, checked through the
		// resource id it was created from.
		assertEquals(R.drawable.icon, shadowOf(view.getDrawable()).getCreatedFromResId());
		Host.waitFor("the picture", () -> calls.get() == 1);
		assertEquals(48, ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void failedLoadShowsFallbackAndANewImageCancelsTheOldDelivery() throws Exception {
		Host.server();
		SmartImageView view = new SmartImageView(RuntimeEnvironment.getApplication());
		AtomicInteger old = new AtomicInteger();
		AtomicInteger calls = new AtomicInteger();
		view.setImageUrl(ICON, counting(old));
		view.setImageUrl("http://www.adcloud.example/img/missing.png", FALLBACK, counting(calls));
		Host.waitFor("the failed load", () -> calls.get() == 1);
		assertEquals(FALLBACK, shadowOf(view.getDrawable()).getCreatedFromResId());
		// The sleep and the main-looper idle give the first, cancelled load time to finish and
		// post its result, so the checks below see it was dropped.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, old.get());
		assertEquals(FALLBACK, shadowOf(view.getDrawable()).getCreatedFromResId());
	}
}
