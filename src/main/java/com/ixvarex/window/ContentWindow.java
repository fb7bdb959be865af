/*
 * Builds the vertical content panel for the dialog opened from the floating icon. It holds a title
 * bar with a close button, a two-pixel divider, a paged area of three-column grids with nine
 * cached entries per page, and a row of page dots. Every size comes from the shorter screen side,
 * so portrait and landscape give the same layout. The constructor computes the item width and gap,
 * then build() creates each part in turn and adds them in order. The grid pages and the dots use
 * the same page-count formula. A page counts as shown through appDisplayQuest only while the cache
 * still marks it noDisplay.
 */
package com.ixvarex.window;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvarex.android.data.DataFloat;
import com.ixvarex.android.data.DataFloatCache;
import com.ixvarex.open.QumiAppDisplayed;

class ContentWindow extends LinearLayout {
	private GridView mGridView;
	private Context mContext;
	private BaseAdapter mAdapter;
	CustomIndicator mDotView;
	private LinearLayout mContentView;
	/**
	 * Shorter and longer screen side in pixels, whatever the current orientation.
	 */
	private int mDisplayWidth, mDisplayHeight;
	/**
	 * Base sizes for everything else; both are fractions of the shorter side.
	 */
	private double mItemWidth, mPaddingGap;
	private ScrollLayout mScrollLayout;
	private ImageView mViewClose;
	private Bitmap mBitmap;
	private RelativeLayout panelView;
	private View mLineView;
	private TextView mTextView;
	private RelativeLayout mDotViewGroupLayout;

	public ContentWindow(Context mContext) {
		super(mContext);
		this.mContext = mContext;
		WindowManager wm = (WindowManager) mContext
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
		int displayWidth = wm.getDefaultDisplay().getWidth();
		int displayHeight = wm.getDefaultDisplay().getHeight();
		mDisplayWidth = (displayWidth > displayHeight) ? displayHeight
				: displayWidth;
		mDisplayHeight = (displayWidth > displayHeight) ? displayWidth
				: displayHeight;
		// An item is a quarter of 80% of the shorter side and the gap a quarter of an item; for a
		// 720 px side that is 576 / 4 = 144 and 144 / 4 = 36.
		mItemWidth = (mDisplayWidth * 0.8) / 4;
		mPaddingGap = mItemWidth / 4;
		build();
	}

	@SuppressWarnings("deprecation")
	private void build() {
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		// The terms add up to 80% of the shorter side plus 0.5875 of an item width; for a 720 px
		// side that is 576 + 84.6, truncated to 660 px.
		double bheight = mDisplayWidth * 0.8 + (mDisplayWidth * 0.8) / 4
				- (mDisplayWidth * 0.8) / 4 / 4 + (mDisplayWidth * 0.8) / 4
				/ 2 - (mDisplayWidth * 0.8) / 4 / 10 - (mDisplayWidth * 0.8)
				/ 4 / 4 - (mDisplayWidth * 0.8) / 4 / 4 + (mDisplayWidth * 0.8)
				/ 4 / 16 - (mDisplayWidth * 0.8) / 4 / 4 / 2;
		// This blank bitmap only supplies the width and height; getRoundedCornerBitmap draws into
		// a new bitmap of the same size.
		mBitmap = Bitmap.createBitmap((int) (mDisplayWidth * 0.8),
				(int) bheight, Config.ARGB_8888);
		mBitmap = getRoundedCornerBitmap(mBitmap);

		Drawable drawable = new BitmapDrawable(getResources(), mBitmap);

		// Unit.THIS_SDK chooses setBackground on API 16 and later, and setBackgroundDrawable below
		// that.
		if (Unit.THIS_SDK < Build.VERSION_CODES.JELLY_BEAN) {
			setBackgroundDrawable(drawable);
		} else {
			setBackground(drawable);
		}
		setOrientation(LinearLayout.VERTICAL);

		// buildGrid runs before buildDot, so the page listener set in buildGrid must check
		// mDotView for null. The addView order fixes the top-to-bottom order: title panel, line,
		// grid pages, dots.
		buildPanel();
		buildLine();
		buildGrid();
		buildDot();
		addView(panelView);
		addView(mLineView);
		addView(mContentView);
		addView(mDotViewGroupLayout);

		// Page 0 is visible as soon as the window exists, so it is reported here; later pages are
		// reported by the page listener. An empty cache reports nothing.
		if (DataFloatCache.getInstance().getCount() != 0
				&& DataFloatCache.getInstance().isListDisplayed(0) == DataFloat.Displayed.noDisplay) {
			QumiAppDisplayed.getInstance().appDisplayQuest(0, true, null);
		}
	}

	@SuppressWarnings("deprecation")
	private void buildClose() {
		mViewClose = new ImageView(mContext);
		// A square half an item wide, pinned to the right edge of the title panel and centred
		// vertically in it.
		RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(
				(int) mItemWidth / 2, (int) mItemWidth / 2);
		parent.alignWithParent = true;
		parent.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		parent.addRule(RelativeLayout.CENTER_VERTICAL);
		mViewClose.setLayoutParams(parent);
		Drawable d = new BitmapDrawable(getResources(),
				Unit.getImageFromAssetsFile("dgclose.png"));
		if (Unit.THIS_SDK < Build.VERSION_CODES.JELLY_BEAN) {
			mViewClose.setBackgroundDrawable(d);
		} else {
			mViewClose.setBackground(d);
		}
		mViewClose.setClickable(true);
	}

	@SuppressWarnings("deprecation")
	private void buildDot() {
		mDotViewGroupLayout = new RelativeLayout(mContext);
		LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) mPaddingGap);
		mDotViewGroupLayout.setLayoutParams(fill);

		// Gives one dot per grid page of 9 ads. (getCount()-1)/9 + 1 must match the page loop in
		// buildGrid: 0 to 9 items give 1 page, and 10 items give 2.
		mDotView = new CustomIndicator.Builder(mContext)
				.setCount((DataFloatCache.getInstance().getCount() - 1) / 9 + 1)
				.setMargin(4)
				.setImageSrc(
						new BitmapDrawable(getResources(), Unit
								.getImageFromAssetsFile("dgp1.png")),
						new BitmapDrawable(getResources(), Unit
								.getImageFromAssetsFile("dgp2.png")))
				.setImageWidth((int) mPaddingGap / 2, (int) mPaddingGap / 2)
				.create();

		RelativeLayout.LayoutParams parent = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int) mPaddingGap / 2);

		parent.alignWithParent = true;
		parent.addRule(RelativeLayout.CENTER_IN_PARENT);

		mDotView.setLayoutParams(parent);
		mDotView.setOrientation(LinearLayout.HORIZONTAL);

		mDotViewGroupLayout.addView(mDotView);
	}

	@SuppressWarnings("deprecation")
	private void buildGrid() {
		mContentView = new LinearLayout(mContext);
		// Zero height with weight 1 gives this area whatever height the title, line and dots leave
		// over.
		LinearLayout.LayoutParams fill = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0f);
		mContentView.setLayoutParams(fill);
		mContentView.setOrientation(LinearLayout.VERTICAL);

		mScrollLayout = new ScrollLayout(mContext);
		LinearLayout.LayoutParams subParent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// A quarter-gap top margin keeps the first grid row off the divider line.
		subParent.setMargins(0, (int) mPaddingGap / 4, 0, 0);
		mContentView.addView(mScrollLayout, subParent);

		// One GridView per page of nine entries. mGridView and mAdapter are left holding the last
		// page only.
		for (int pageCount = 0; pageCount < (DataFloatCache.getInstance()
				.getCount() - 1) / 9 + 1; pageCount++) {
			mGridView = new GridView(mContext);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			mGridView.setLayoutParams(p);
			mGridView.setGravity(Gravity.CENTER);
			mGridView.setHorizontalSpacing((int) mPaddingGap);
			mGridView.setVerticalSpacing((int) mPaddingGap);
			// Three columns spaced one gap apart; STRETCH_COLUMN_WIDTH widens the columns to fill
			// the rest of the width.
			mGridView.setNumColumns(3);
			mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
			mGridView.setColumnWidth((int) mItemWidth);
			mGridView.setVerticalScrollBarEnabled(false);
			// The image size casts first and then divides as integers, e.g. 144 * 4 / 5 = 115 px.
			mAdapter = new GridViewAdapter(mContext, pageCount, (int) mItemWidth*4/5,
					(int) mItemWidth*4/5);
			mGridView.setAdapter(mAdapter);
			mScrollLayout.addView(mGridView);
		}
		mScrollLayout.setPageListener(new ScrollLayout.PageListener() {
			@Override
			public void page(int page) {
				// FloatView clears the displayed marks before building each new window, so every
				// window reports its pages afresh.
				if (DataFloatCache.getInstance().isListDisplayed(page) == DataFloat.Displayed.noDisplay){
					QumiAppDisplayed.getInstance().appDisplayQuest(page, true, null);
				}
				if(mDotView!=null){
				mDotView.setCurrentPosition(page);
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void buildLine() {
		mLineView = new View(mContext);
		LinearLayout.LayoutParams line = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 2);
		mLineView.setLayoutParams(line);
		mLineView.setBackgroundColor(0xfff56861);
	}

	@SuppressWarnings("deprecation")
	private void buildPanel() {
		panelView = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams fill = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (mItemWidth * 6f / 10f));

		panelView.setId(11169812);
		fill.setMargins((int) mPaddingGap, 0, (int) mPaddingGap, 0);
		panelView.setLayoutParams(fill);
		panelView.setPadding(0, 0, (int) mPaddingGap / 2, 0);
		buildTitle();
		buildClose();
		panelView.addView(mTextView);
		panelView.addView(mViewClose);
	}

	@SuppressWarnings("deprecation")
	private void buildTitle() {
		mTextView = new TextView(mContext);
		RelativeLayout.LayoutParams sub = new RelativeLayout.LayoutParams(
				(int) (mItemWidth + mItemWidth),
				ViewGroup.LayoutParams.FILL_PARENT);
		mTextView.setGravity(Gravity.CENTER_VERTICAL);
		mTextView.setLayoutParams(sub);
		mTextView.setPadding((int) mPaddingGap / 2, 0, (int) mPaddingGap / 2, 0);
		mTextView.setText("精品应用推荐");
		mTextView.setTextColor(0xff671515);
		// The size in pixels is (two items - gap)/6, for example (288 - 36)/6 = 42 px.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ((mItemWidth + mItemWidth) - mPaddingGap) / 6);
	}

	/**
	 * Only the size of the given bitmap is used. It draws a white rounded rectangle with 10 px
	 * corners, then a band in a second colour as tall as the title panel. SRC_IN keeps that band
	 * only where the rounded shape already has pixels, so the top corners stay rounded.
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap mBitmap) {
		Bitmap output = Bitmap.createBitmap(mBitmap.getWidth(),
				mBitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawARGB(0, 0, 0, 0);

		final int color = Color.WHITE;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
		final RectF rectF = new RectF(rect);

		final float roundPx = 10.0f;

		paint.setAntiAlias(true);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		Paint line = new Paint();
		line.setColor(0xffffd65a);
		line.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawRect(new Rect(0, 0, mBitmap.getWidth(),
				(int) (mItemWidth * 6f / 10f)), line);

		return output;
	}

	/**
	 * Gives the caller the close image so it can attach its own dismiss action.
	 */
	public View getClose() {
		return mViewClose;
	}

}
