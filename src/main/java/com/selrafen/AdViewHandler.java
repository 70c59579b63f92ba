/*
 * Keeps AdView's refresh loop going by reposting AdView on its own handler for every known code.
 * Code 200 shows the next queued ad and waits for that ad's show time. Code 300 retries after 20
 * s, and code 400 waits for the number of seconds carried in the message.
 */
package com.selrafen;

import android.os.Handler;
import android.os.Message;

final class AdViewHandler extends Handler {
	private AdView adView;

	AdViewHandler(AdView mAdView) {
		this.adView = mAdView;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 200:
			AdView.cachedAd = AdQueue.nextAd();
			if (AdView.cachedAd != null) {
				AdView.cachedAd.timestamp = System.currentTimeMillis();
				adView.showFreshAd(AdView.cachedAd);
				// getShowTime is in seconds; a value of 15 gives a 15000 ms delay.
				adView.handler.postDelayed(this.adView, AdView.cachedAd.head.getShowTime() * 1000);
				AdUtils.logTrace(this.adView.TAG, "handleMessage(Message msg) -- " + "getShowTime:"
						+ AdView.cachedAd.head.getShowTime());
			} else {
				AdUtils.logTrace(this.adView.TAG, "handleMessage(Message msg) -- " + "getAdQueue: Null");
				// An empty queue falls back to the same 20 s retry as a failed request.
				adView.handler.postDelayed(this.adView, 20000L);
			}
			break;
		case 300:
			adView.handler.postDelayed(this.adView, 20000L);
			break;
		case 400:
			// msg.obj must hold an Integer; a null value or any other type throws during the cast.
			int time = (int) msg.obj;
			adView.handler.postDelayed(this.adView, time * 1000);
		}
	}
}
