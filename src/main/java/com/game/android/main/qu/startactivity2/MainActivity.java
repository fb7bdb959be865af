/*
 * Host activity that starts the SDK, keeps its floating icon up while the activity lives, and
 * shows an exit ad on Back. onCreate connects and builds the FnView, which is shown only once the
 * window is attached and is hidden in onDestroy. The exit ad's onExit callback is what finishes
 * the activity.
 */
package com.game.android.main.qu.startactivity2;

import android.app.Activity;
import android.os.Bundle;

import com.ixvarex.window.FnView;
import com.valneno.sdkoffer.QMExitListener;
import com.valneno.sdkoffer.QuMiConnect;
import com.valneno.sdkoffer.QumiExitAd;

/**
 * 宿主：启动SDK，显示悬浮图标，返回键显示退出广告
 */
public class MainActivity extends Activity implements QMExitListener {
	private FnView mFnView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QuMiConnect.ConnectQuMi(this);
		mFnView = new FnView(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		mFnView.show();
	}

	@Override
	public void onBackPressed() {
		new QumiExitAd(this).showAd(this, this);
	}

	@Override
	public void onExit() {
		finish();
	}

	@Override
	protected void onDestroy() {
		mFnView.hide();
		super.onDestroy();
	}
}
