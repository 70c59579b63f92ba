/*
 * Copies each WebView progress value, 0 to 100, onto the browse activity's progress bar, then lets
 * the default handling run.
 */
package com.selrafen;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class BrowseChromeClient extends WebChromeClient {
	private AdBrowseActivity activity;

	BrowseChromeClient(AdBrowseActivity act) {
		this.activity = act;
	}

	public final void onProgressChanged(WebView view, int newProgress) {
		this.activity.progressBar.setProgress(newProgress);
		super.onProgressChanged(view, newProgress);
	}
}
