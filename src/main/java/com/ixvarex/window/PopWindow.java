/*
 * PopupWindow whose showLocation anchors on the decor view of the activity that owns the content
 * view. The content must therefore be built with an Activity context, or the cast throws.
 */
package com.ixvarex.window;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 放悬浮窗的PopupWindow
 */
class PopWindow extends PopupWindow {

	public PopWindow(View contentView, int width, int height) {
		super(contentView, width, height);
	}

	/** 显示在内容所属Activity的窗口上 */
	public void showLocation(int gravity, int x, int y) {
		showAtLocation(((Activity) getContentView().getContext()).getWindow()
				.getDecorView(), gravity, x, y);
	}
}
