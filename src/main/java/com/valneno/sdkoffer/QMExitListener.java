package com.valneno.sdkoffer;

/**
 * 退出广告的监听
 */
public interface QMExitListener {
	/** 用户在退出广告上选择了退出 */
	void onExit();
}
