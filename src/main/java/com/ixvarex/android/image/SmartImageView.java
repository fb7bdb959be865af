/*
 * Displays images in an ImageView that are loaded off the UI thread. Every setImage and
 * setImageUrl overload funnels into the four-argument setImage. That method optionally shows a
 * loading resource, cancels any pending task and submits a new SmartImageTask to the shared pool
 * from Unit. When the task completes, its handler shows the bitmap, or the fallback resource if
 * the bitmap is null, and then notifies the optional listener. Only one task per view is tracked,
 * in currentTask.
 */
package com.ixvarex.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixvarex.window.Unit;

public class SmartImageView extends ImageView {

	private static final int LOADING_THREADS = 2;

	/**
	 * The task most recently started for this view; it is cancelled and replaced on each setImage
	 * call before the new task is created.
	 */
	private SmartImageTask currentTask;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImage(final SmartImage image) {
		setImage(image, null, null, null);
	}

	public void setImage(final SmartImage image,
			final SmartImageTask.OnCompleteListener completeListener) {
		setImage(image, null, null, completeListener);
	}

	public void setImage(final SmartImage image,
			final Integer fallbackResource) {
		// One resource serves both as the loading placeholder and as the failure image.
		setImage(image, fallbackResource, fallbackResource, null);
	}

	public void setImage(final SmartImage image,
			final Integer fallbackResource, final SmartImageTask.OnCompleteListener completeListener) {
		setImage(image, fallbackResource, fallbackResource, completeListener);
	}

	public void setImage( final SmartImage image, 
			final Integer loadingResource, final Integer fallbackResource) {
		setImage(image, loadingResource, fallbackResource, null);
	}

	public void setImage(final SmartImage image,
			final Integer loadingResource, final Integer fallbackResource,
			final SmartImageTask.OnCompleteListener completeListener) {
		// A null loadingResource leaves the current drawable in place while the new image loads.
		if (loadingResource != null) {
			setImageResource(loadingResource);
		}

		// The earlier task is cancelled before the replacement is built, so at most one task per
		// view is referenced.
		if (currentTask != null) {
			currentTask.cancel();
			currentTask = null;
		}

		currentTask = new SmartImageTask(getContext(), image);
		currentTask.setOnCompleteHandler(new SmartImageTask.OnCompleteHandler() {
			@Override
			public void onComplete(Bitmap bitmap) {
				// A null bitmap with a null fallback leaves whatever was showing, such as the
				// loading resource; completeListener is called in every case.
				if (bitmap != null) {
					setImageBitmap(bitmap);
				} else if (fallbackResource != null) {
					setImageResource(fallbackResource);
				}
				if(completeListener!=null){
					completeListener.onComplete();
				}
			}
		});
		// If the shared pool is shut down the task never runs, so neither the handler nor
		// completeListener fires and any loading resource stays shown.
		if(!Unit.getThreadPoolInstance().isShutdown()){
			Unit.getThreadPoolInstance().execute(currentTask);
		}
	}
	
	/**
	 * The URL overloads mirror the setImage overloads, wrapping the URL in a WebImage.
	 */
	public void setImageUrl(String url){
		setImage(new WebImage(url));
	}
	
	public void setImageUrl(String url,SmartImageTask.OnCompleteListener completeListener){
		setImage(new WebImage(url), completeListener);
	}
	
	public void setImageUrl(String url,Integer fallbackResource){
		setImage(new WebImage(url), fallbackResource);
	}
	
	public void setImageUrl(String url,Integer fallbackResource,SmartImageTask.OnCompleteListener completeListener){
		setImage(new WebImage(url), fallbackResource, completeListener);
	}
	
	public void setImageUrl(String url,Integer loadingResource,Integer fallbackResource){
		setImage(new WebImage(url), loadingResource, fallbackResource);
	}
	
	public void setImageUrl(String url,Integer loadingResource,Integer fallbackResource,SmartImageTask.OnCompleteListener completeListener){
		setImage(new WebImage(url), loadingResource, fallbackResource,completeListener);
	}
}
