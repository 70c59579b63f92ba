/*
 * Public, unlike AdListener, so apps outside com.selrafen can implement both callbacks.
 */
package com.selrafen;

/**
 * 应用传入的监听者：收到广告与连接失败时被通知
 */
public interface AdListenerEx {
	void OnAcceptAd(int adId);

	void OnConnectFailed(String msg);
}
