/*
 * Horizontal pager in which onLayout places child i at i times the layout's width, so scrolling by
 * whole widths shows one page at a time. Touches reach the pages until a move goes past the touch
 * slop from the down point; then this layout takes the gesture. It drags with the finger, and on
 * release it calls snapToScreen. snapToScreen clamps the page, animates there with the Scroller
 * through computeScroll, and tells the PageListener when the page changes.
 */
package com.ixvarex.window;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页：每页和本控件一样宽，并排摆放；横向滑动超过四分之一页宽时翻到下一页或上一页
 */
class ScrollLayout extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	private Scroller mScroller;
	/**
	 * Index of the page the layout rests on. onLayout scrolls back to it on every layout, and only
	 * snapToScreen changes it.
	 */
	private int mCurScreen = 0;
	private int mTouchSlop;
	/**
	 * X of the last down event. It serves both the slop check and the quarter-width decision on
	 * release.
	 */
	private float mDownX;
	private float mLastMotionX;
	private PageListener mPageListener;

	public ScrollLayout(Context context) {
		super(context);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener pageListener) {
		this.mPageListener = pageListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each page is measured with this layout's own specs, so every page gets the same
			// width and height limits as the pager.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// Re-applying the scroll keeps the current page in view after a layout; on page 1 with
		// width 480 it scrolls to 480.
		scrollTo(mCurScreen * width, 0);
	}

	/** 滚动到第whichScreen页，页码改变时通知PageListener */
	public void snapToScreen(int whichScreen) {
		// Clamps to the existing pages: page 3 of 2 becomes page 1. With no children the min gives
		// -1 and the max raises it to 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// Duration in milliseconds equals the distance in pixels, so a full 480-pixel page takes
		// 480 ms. A delta of 0 starts a zero-length scroll.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// The listener hears only real changes, so snapping back to the same page after a short
		// drag reports nothing.
		if (whichScreen != mCurScreen) {
			mCurScreen = whichScreen;
			if (mPageListener != null) {
				mPageListener.page(whichScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current point and asks for another frame until
		// computeScrollOffset reports the animation done.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The down point is stored here because when a child takes the down event,
			// onTouchEvent never sees it, yet the later slop and release checks need it.
			mDownX = mLastMotionX = ev.getX();
		}
		// Only the horizontal distance from the down point is compared, so a purely vertical move
		// never takes the gesture from the pages.
		return ev.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(ev.getX() - mDownX) > mTouchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running snap, so the finger takes over from wherever the
			// animation had reached.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Scrolls by the finger's step since the last event: a finger moving from x 300 to 290
			// adds 10 to scrollX and reveals more of the next page.
			scrollBy((int) (mLastMotionX - x), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Measured from the down point, not the last move. On a 480-pixel page, a net move of
			// more than 120 pixels left goes forward and more than 120 right goes back. Anything
			// smaller returns to the current page. A page out of range is clamped by snapToScreen.
			if (mDownX - x > getWidth() / 4) {
				snapToScreen(mCurScreen + 1);
			} else if (x - mDownX > getWidth() / 4) {
				snapToScreen(mCurScreen - 1);
			} else {
				snapToScreen(mCurScreen);
			}
			break;
		}
		// Always consumes the event, so the rest of the gesture, including UP, comes here.
		return true;
	}
}
