/*
 * Moves focus to the web view on every touch, and returns false so the web view still receives and
 * handles the touch itself.
 */
package com.selrafen;

import android.view.MotionEvent;
import android.view.View;

final class BrowseTouchListener implements View.OnTouchListener {
	private AdBrowseActivity activity;

	BrowseTouchListener(AdBrowseActivity act) {
		this.activity = act;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		this.activity.webView.requestFocus();
		return false;
	}
}
