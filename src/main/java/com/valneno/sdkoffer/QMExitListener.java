package com.valneno.sdkoffer;

/**
 * 退出广告的监听
 */
public interface QMExitListener {
}
