/*
 * Package-private, so only code in com.selrafen can implement or call it.
 */
package com.selrafen;

/**
 * 广告被点击时的回调，id为被点击单元的视图id
 */
interface AdListener {
	void OnClickAd(int id);
}
