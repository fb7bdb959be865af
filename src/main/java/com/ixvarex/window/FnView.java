/*
 * Keeps at most one floating icon per activity class, tracked in a static list of AFManager
 * entries keyed by class name. The constructor creates a FloatView only when no entry for that
 * class exists. Otherwise floatView stays null and show and hide do nothing. hide removes the
 * entry, so a later FnView for that class can create a new icon.
 */
package com.ixvarex.window;

import android.app.Activity;

import java.util.ArrayList;

public class FnView {
	private FloatView floatView;
	private Activity mActivity;
	private static ArrayList mAFManagers = null;

	public FnView(Activity activity) {
		if (floatView == null) {
			mActivity = activity;
			boolean isCreateFloatView = true;
			for (int i = 0; i < FnView.getInstance().size(); i++) {
				if (((AFManager) FnView.getInstance().get(i)).mActivity
						.equals(activity.getComponentName().getClassName())) {
					isCreateFloatView = false;
					break;
				}
			}
			if (isCreateFloatView) {
				floatView = new FloatView(activity);
				AFManager mAFManager = new AFManager();
				mAFManager.mActivity = activity.getComponentName()
						.getClassName();
				mAFManager.mFnView = this;
				FnView.getInstance().add(mAFManager);
			}
		}
	}

	/**
	 * Created on first use and shared by every FnView.
	 */
	public static synchronized ArrayList getInstance() {
		if (mAFManagers == null) {
			mAFManagers = new ArrayList();
		}
		return mAFManagers;
	}

	/**
	 * Matches by class name, so any instance can return the FnView registered for that activity
	 * class, or null if there is none.
	 */
	public FnView getFnView(Activity activity) {
		for (int i = 0; i < FnView.getInstance().size(); i++) {
			if (((AFManager) FnView.getInstance().get(i)).mActivity
					.equals(activity.getComponentName().getClassName())) {
				return ((AFManager) FnView.getInstance().get(i)).mFnView;
			}
		}
		return null;
	}

	public void hide() {
		if (floatView != null) {
			for (int i = 0; i < FnView.getInstance().size(); i++) {
				if (((AFManager) FnView.getInstance().get(i)).mActivity
						.equals(mActivity.getComponentName()
								.getClassName())) {
					FnView.getInstance().remove(i);
				}
			}
			floatView.hide();
		}
	}

	public void show() {
		if (floatView != null) {
			floatView.show();
		}
	}
}
