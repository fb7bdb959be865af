/*
 * Fetches a SmartImage's bitmap on whatever thread runs the task, then posts the result to the
 * main looper. There the handler gets it unless cancel() came first. Because the check happens at
 * delivery, a cancelled task still finishes its download but its result is dropped. The flag is
 * volatile so a cancel from another thread is seen by the posted runnable.
 */
package com.ixvarex.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * 在线程池中取得图片，再在主线程交给OnCompleteHandler；cancel()后不再交付
 */
public class SmartImageTask implements Runnable {
	private Context context;
	private SmartImage image;
	private OnCompleteHandler onCompleteHandler;
	private volatile boolean cancelled = false;

	public interface OnCompleteHandler {
		public void onComplete(Bitmap bitmap);
	}

	public interface OnCompleteListener {
		public void onComplete();
	}

	public SmartImageTask(Context context, SmartImage image) {
		this.context = context;
		this.image = image;
	}

	@Override
	public void run() {
		// A null bitmap, which WebImage returns on failure, is still posted and handed to the
		// handler.
		final Bitmap bitmap = image.getBitmap(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!cancelled && onCompleteHandler != null) {
					onCompleteHandler.onComplete(bitmap);
				}
			}
		});
	}

	public void setOnCompleteHandler(OnCompleteHandler handler) {
		this.onCompleteHandler = handler;
	}

	public void cancel() {
		cancelled = true;
	}
}
