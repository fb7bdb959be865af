/*
 * Shows a horizontal row of dot images, set up through its Builder, where the selected position
 * uses the selected drawable and the rest use the normal one. initViews creates count image views
 * with the builder's size and margin, then selects position 0. setCurrentPosition, next and
 * previous move the selection, and next and previous wrap around at the ends.
 */
package com.ixvarex.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义指示器
 * <p>
 * A row of dot images in which exactly one shows the selected drawable.
 */
class CustomIndicator extends LinearLayout {
	private Builder mBuilder;
	/**
	 * -1 means nothing is selected yet, so the first setCurrentPosition(0) is not skipped as
	 * unchanged.
	 */
	private int currentCount = -1;
	/**
	 * ImageViews in the order added, so a list index equals a dot position.
	 */
	private List views = new ArrayList();

	public CustomIndicator(Builder builder) {
		super(builder.mContext);
		mBuilder = builder;
		initViews();
	}

	/**
	 * Inflated from XML, this gets a default Builder whose count is 0, so no dots are created.
	 */
	public CustomIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBuilder = new Builder(context);
		initViews();
	}

	@SuppressWarnings({ "unused", "unchecked", "deprecation" })
	private void initViews() {
		views.clear();
		for (int i = 0; i < mBuilder.count; i++) {
			ImageView iv = new ImageView(mBuilder.mContext);
			views.add(iv);
			LayoutParams lp = new LayoutParams(
					(mBuilder.width == 0 ? LayoutParams.WRAP_CONTENT
							: mBuilder.width),
					(mBuilder.height == 0 ? LayoutParams.WRAP_CONTENT
							: mBuilder.height));
			// The margin goes between dots only, not after the last one.
			if (i != mBuilder.count - 1) {
				lp.rightMargin = mBuilder.margin;
			}
			iv.setLayoutParams(lp);

			if (Unit.THIS_SDK < Build.VERSION_CODES.JELLY_BEAN) {
				iv.setBackgroundDrawable(mBuilder.normalDrawable);
			} else {
				iv.setBackground(mBuilder.normalDrawable);
			}

			addView(iv);
		}
		setCurrentPosition(0);
	}

	public void next() {
		// Wraps around: with 3 dots, next from 2 goes to 0, and previous from 0 goes to 2.
		if ((currentCount + 1) == mBuilder.count) {
			setCurrentPosition(0);
		} else {
			setCurrentPosition(currentCount + 1);
		}
	}

	public void previous() {
		if ((currentCount - 1) < 0) {
			setCurrentPosition(mBuilder.count - 1);
		} else {
			setCurrentPosition(currentCount - 1);
		}
	}

	@SuppressWarnings({ "deprecation", "unchecked" })
	public void setCurrentPosition(int position) {
		// With no dots there is nothing to select.
		if (currentCount == position || mBuilder.count == 0) {
			return;
		}
		// Out-of-range positions are clamped; with 3 dots, 5 selects index 2 and -1 selects 0.
		currentCount = position;
		if (currentCount < 0) {
			currentCount = 0;
		}
		if (currentCount > mBuilder.count - 1) {
			currentCount = mBuilder.count - 1;
		}
		// Every dot is reset before the chosen one is marked.
		for (int i = 0; i < mBuilder.count; i++) {
			if (Unit.THIS_SDK < Build.VERSION_CODES.JELLY_BEAN) {
				((ImageView) views.get(i))
						.setBackgroundDrawable(mBuilder.normalDrawable);
			} else {
				((ImageView) views.get(i))
						.setBackground(mBuilder.normalDrawable);
			}

		}

		if (Unit.THIS_SDK < Build.VERSION_CODES.JELLY_BEAN) {
			((ImageView) views.get(currentCount))
					.setBackgroundDrawable(mBuilder.selectedDrawable);
		} else {
			((ImageView) views.get(currentCount))
					.setBackground(mBuilder.selectedDrawable);
		}
	}

	/**
	 * Collects the indicator settings, and any left unset stay 0 or null. The indicator keeps this
	 * builder and reads count and drawables again on each selection change.
	 */
	public static class Builder {
		protected Context mContext;
		protected int margin;
		protected Drawable normalDrawable;
		protected Drawable selectedDrawable;
		protected int height;
		protected int width;
		protected int count = 0;

		public Builder(Context context) {
			this.mContext = context;
		}

		public CustomIndicator create() {
			return new CustomIndicator(this);
		}

		public Builder setCount(int count) {
			this.count = count;
			return this;
		}

		public Builder setImageSrc(Drawable normalDrawable,
				Drawable selectedDrawable) {
			this.normalDrawable = normalDrawable;
			this.selectedDrawable = selectedDrawable;
			return this;
		}

		public Builder setImageWidth(int width, int height) {
			this.width = width;
			this.height = height;
			return this;
		}

		public Builder setMargin(int margin) {
			this.margin = margin;
			return this;
		}
	}
}
