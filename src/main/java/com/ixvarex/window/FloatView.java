/*
 * Shows a draggable icon through PopWindow, sized at one ninth of the shorter screen side, and
 * opens the content dialog when tapped. Construction starts an open request whose completion
 * enables the dialog. It also starts a pool task that, every 10 seconds, replaces the icon with
 * the next cached image. Touch handling tells a tap from a drag by a 15 px threshold, moves the
 * popup while dragging and snaps it to the nearer side edge on release. hide() stops the image
 * loop and dismisses the dialog and the popup.
 */
package com.ixvarex.window;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixvarex.android.data.DataFloatCache;
import com.ixvarex.android.data.FloatIconCache;
import com.ixvarex.android.image.WebImage;
import com.ixvarex.net.NetStateManager;
import com.ixvarex.net.RequestListener;
import com.ixvarex.open.QumiAppOpen;

import java.io.IOException;

/**
 * 悬浮窗
 * <p>
 * A draggable floating icon. A tap opens the content dialog once the first request has
 * completed.
 */
class FloatView extends ImageView {

	private float x;
	private float y = 0;

	private float mTouchX;
	private float mTouchY;

	private int startX, startY;

	/**
	 * How far, in pixels, a finger may move and still count as a tap.
	 */
	private int controlledSpace = 15;

	private int Height, Width;
	private boolean isShow = false;
	private android.view.WindowManager windowManager;
	private PopWindow pop;
	private OnClickListener mClickListener;
	Activity context;
	/**
	 * Set by the open request's onComplete; until then a tap only shows a toast.
	 */
	boolean mContentWindowShow = false;
	NineWindow dNineWindow = null;
	private Context mfcontext;

	public FloatView(Activity context) {
		super(context);
		initView(context);
	}

	@SuppressWarnings("deprecation")
	private void initView(Activity context) {
		this.context = context;
		windowManager = context.getWindowManager();
		Width = windowManager.getDefaultDisplay().getWidth();
		Height = windowManager.getDefaultDisplay().getHeight();
		new Unit(this.context);
		// The icon is a square one ninth of the shorter side, e.g. 80 x 80 on a 720 x 1280 screen.
		pop = new PopWindow(this, (Width > Height) ? Height / 9
				: Width / 9, (Width > Height) ? Height / 9 : Width / 9);

		Drawable drawable = new BitmapDrawable(
				getResources(),
				Unit.getImageFromAssetsFile("dglogo1.png"));
		if (Unit.THIS_SDK < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(drawable);
		} else {
			setBackground(drawable);
		}

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mContentWindowShow) {
					// Resets the cache's displayed marks before ContentWindow checks them.
					DataFloatCache.getInstance().clearListDisplayed();
					// A ContentWindow is built on every tap, but it is used only when no dialog
					// exists yet.
					ContentWindow mContentWindow = new ContentWindow(
							context);

					if (dNineWindow == null) {
						dNineWindow = new NineWindow.Builder(context)
								.setContentWindow(mContentWindow)
								.setCancelable(false)
								.setClose(mContentWindow.getClose(), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										dNineWindow
												.dismiss();
										// Clearing the reference lets the next tap build a new
										// dialog.
										dNineWindow = null;
									}
								}).create();
					}

					if (dNineWindow != null) {
						dNineWindow.show();
					}
				} else {
					Toast.makeText(context, "网络有点慢，请检查等待后，再次点击！",
							Toast.LENGTH_LONG).show();
				}
			}
		});

		new NetStateManager(context);

		QumiAppOpen mQumiAppOpen = new QumiAppOpen();
		mQumiAppOpen.appQuest(0, 0, 0, true, new RequestListener() {

			@Override
			public void onComplete(String response) {
				mContentWindowShow = true;
			}

			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(Exception e) {
			}
		});

		if (!Unit.getThreadPoolInstance().isShutdown()) {
			Unit.getThreadPoolInstance().execute(new Runnable() {
				@Override
				public void run() {
					// The loop ends when hide() sets mRun to false or the sleep is interrupted.
					// The flag is checked only once per 10-second pause.
					mRun = true;
					int mCurrentCount = 0;
					// Rotate through the cached icons, one every 10 seconds
					while (mRun) {
						int mFloatIconCacheCount = FloatIconCache
								.getInstance().getNum();
						if (mFloatIconCacheCount != 0) {
							// Restarts from the first icon at the end of the list, or when the
							// cache has shrunk below the index.
							if (mCurrentCount >= mFloatIconCacheCount) {
								mCurrentCount = 0;
							}

							WebImage imageLoad = new WebImage(
									FloatIconCache
											.getInstance()
											.getDataFromMemory(
													(String) FloatIconCache
															.getInstance()
															.getIDArrayList()
															.get(mCurrentCount))
											.getmDownUrl());
							// The image is loaded on this pool thread and handed to the UI thread
							// through post, because view backgrounds must be set there.
							Bitmap mBitmap = imageLoad
									.getBitmap(FloatView.this.context);
							if (mBitmap != null) {
								post(new PostViewRunnable(mBitmap));
							}

							mCurrentCount++;
						}
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
							break;
						}
					}
				}
			});

		}
	}

	/**
	 * volatile, so the pool thread sees the false written by hide().
	 */
	volatile Boolean mRun = true;

	private void updateViewPosition() {
		pop.update((int) x, (int) y, -1, -1);
	}

	public void hide() {
		mRun = false;
		// Dismissal happens only once; a second hide() just sets mRun again.
		if (isShow) {
			if (dNineWindow != null) {
				dNineWindow.dismiss();
				dNineWindow = null;
			}
			pop.dismiss();
			isShow = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		x = event.getRawX();
		y = event.getRawY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:

			mTouchX = event.getX();
			mTouchY = event.getY();
			startX = (int) event.getRawX();
			startY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move updates the position only after the vertical distance passes 15 px, so a
			// purely horizontal drag does not move the icon until release.
			if (Math.abs(y - startY) > controlledSpace) {
				updateViewPosition();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release within 15 px of the press on both axes is a tap. The stored listener is
			// called directly and the popup stays where it is.
			if (Math.abs(x - startX) < controlledSpace
					&& Math.abs(y - startY) < controlledSpace) {
				if (mClickListener != null) {
					mClickListener.onClick(this);
				}
				return super.onTouchEvent(event);
			}

			// Otherwise the icon snaps to the nearer side; on a 720 px wide screen, a release at x
			// 300 goes to 0 and one at x 500 goes to 720.
			if (x <= (Width / 2)) {
				x = 0;
				updateViewPosition();
			} else {
				x = Width;
				updateViewPosition();
			}

			break;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Clickable, so the view takes the whole gesture from ACTION_DOWN on.
		setClickable(true);
		// super.setOnClickListener is never called, so the listener runs only from onTouchEvent
		// and not from performClick.
		mClickListener = listener;
	}

	public void show() {
		if (isShow == false) {
			// Shown at the top-left, with two fifths of the shorter side as the third argument
			// (288 for a 720 px side); calling it again while shown does nothing.
			pop.showLocation(0, 0, 
					(Width > Height) ? Height * 2 / 5 : Width * 2 / 5);
			isShow = true;
		}
	}

	/**
	 * Carries one loaded bitmap to the UI thread and sets it as the icon background.
	 */
	class PostViewRunnable implements Runnable {
		Bitmap bitmap = null;

		public PostViewRunnable(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		@SuppressWarnings("deprecation")
		public void run() {
			Drawable d = new BitmapDrawable(FloatView.this.getResources(),
					bitmap);
			if (Unit.THIS_SDK < Build.VERSION_CODES.JELLY_BEAN) {
				FloatView.this.setBackgroundDrawable(d);
			} else {
				FloatView.this.setBackground(d);
			}
		}
	}
}
