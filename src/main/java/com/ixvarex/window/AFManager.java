/*
 * Holds no logic; its fields are package-private with no accessors, so only same-package code
 * fills them.
 */
package com.ixvarex.window;

/**
 * FnView登记的一项：Activity的类名和它的FnView
 */
class AFManager {
	String mActivity;
	FnView mFnView;
}
