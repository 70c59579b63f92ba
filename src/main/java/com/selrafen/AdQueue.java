package com.selrafen;

import java.util.LinkedList;

/**
 * Ads waiting to be shown. The ad being shown stays first in the queue, so a click can remove it;
 * the next call of nextAd moves it to the back and the others take turns.
 */
final class AdQueue {
	private static final LinkedList<AdData> ads = new LinkedList<AdData>();
	/**
	 * This flag is false after a removal, so the ad that moves up is shown next instead of being
	 * rotated past.
	 */
	private static boolean firstShown = false;

	static synchronized void enqueue(AdData data) {
		ads.addLast(data);
	}

	static synchronized int getLength() {
		return ads.size();
	}

	static synchronized AdData nextAd() {
		if (ads.isEmpty()) {
			return null;
		}
		// The queue rotates only after an ad has been shown. An empty queue returns null and
		// leaves the flag as it is.
		if (firstShown) {
			ads.addLast(ads.removeFirst());
		}
		firstShown = true;
		return ads.getFirst();
	}

	/**
	 * Resetting the flag means the new head is returned next, not skipped.
	 */
	static synchronized void removeFirst() {
		if (!ads.isEmpty()) {
			ads.removeFirst();
		}
		firstShown = false;
	}
}
