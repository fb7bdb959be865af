/*
 * Shared static helpers that all read a Context stored by constructing a Unit. An instance must be
 * created before the asset and install helpers are used. The thread pool is created lazily under
 * the class lock, so concurrent first callers share one pool. As a cached pool it adds threads as
 * needed, so long-running loops do not block each other.
 */
package com.ixvarex.window;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公用的工具：Context、资源图片、线程池、是否已安装
 */
public class Unit {
	public static final int THIS_SDK = Build.VERSION.SDK_INT;
	private static Context mContext;
	private static ExecutorService mThreadPool;

	public Unit(Context context) {
		mContext = context;
	}

	/** 从assets读取图片，失败时返回null */
	public static Bitmap getImageFromAssetsFile(String fileName) {
		Bitmap image = null;
		try {
			InputStream is = mContext.getAssets().open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/** 共用的线程池，可同时运行多个长期循环 */
	public static synchronized ExecutorService getThreadPoolInstance() {
		if (mThreadPool == null) {
			mThreadPool = Executors.newCachedThreadPool();
		}
		return mThreadPool;
	}

	/** 应用是否已安装 */
	public static boolean isInstall(String packageName) {
		try {
			mContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
