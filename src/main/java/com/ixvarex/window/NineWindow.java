/*
 * Dialog with no title bar and a transparent window background, put together by Builder around a
 * content view. create() requests the no-title feature before calling setContentView, because
 * Android only accepts window features before content is added. If a close view is given, its
 * click calls the listener with this dialog and BUTTON_NEGATIVE, and the listener decides whether
 * to dismiss. Each create() builds a new dialog and attaches a new click listener to the same
 * close view.
 */
package com.ixvarex.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

/**
 * 无标题、透明背景的对话框，内容是ContentWindow
 */
class NineWindow extends Dialog {

	public NineWindow(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private View mContentView;
		/**
		 * Dialogs can be cancelled by Back unless setCancelable(false) is called first.
		 */
		private boolean mCancelable = true;
		private View mCloseView;
		private DialogInterface.OnClickListener mCloseListener;

		public Builder(Context context) {
			this.mContext = context;
		}

		public Builder setContentWindow(View contentView) {
			this.mContentView = contentView;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.mCancelable = cancelable;
			return this;
		}

		/** 点击view时调用listener.onClick(dialog, BUTTON_NEGATIVE) */
		public Builder setClose(View view, DialogInterface.OnClickListener listener) {
			this.mCloseView = view;
			this.mCloseListener = listener;
			return this;
		}

		public NineWindow create() {
			// Final so the close view's click listener can pass this exact dialog to
			// mCloseListener.
			final NineWindow dialog = new NineWindow(mContext);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(mContentView);
			dialog.setCancelable(mCancelable);
			if (mCloseView != null) {
				mCloseView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mCloseListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
				});
			}
			return dialog;
		}
	}
}
