/*
 * Keeps browsing inside the activity's WebView and keeps its controls in step with the page. Each
 * page start copies the URL into the address field. Each page finish sends at most one fee report
 * per activity, then sets the back and forward buttons from the WebView's history.
 */
package com.selrafen;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowseWebViewClient extends WebViewClient {
	private AdBrowseActivity activity;

	BrowseWebViewClient(AdBrowseActivity act) {
		this.activity = act;
	}

	/**
	 * Every link loads in this same WebView; returning true stops the system from opening it
	 * anywhere else.
	 */
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	public final void onPageFinished(WebView view, String url) {
		// feeReported is set after the first report, so later page loads skip it; a null or empty
		// feeUri is never reported.
		if ((!this.activity.feeReported) && (!"".equals(this.activity.feeUri)) && (this.activity.feeUri != null)) {
			AdUtils.logTrace(this.activity.TAG, "onPageFinished" + " feeuri:" + this.activity.feeUri);
			new ClickReportTask(this.activity.adId, this.activity.feeUri, 2).start();

			this.activity.feeReported = true;
		}
		// The three possible history states each get their own button setup. When the page can go
		// neither back nor forward, no branch runs and both buttons keep their previous state.
		if ((this.activity.webView.canGoBack()) && (!this.activity.webView.canGoForward())) {
			this.activity.forwardButton.setImageBitmap(AdBrowseActivity.forwardNormal);

			this.activity.backButton.setImageDrawable(this.activity.backButton.createStateDrawable(AdBrowseActivity.backSelected, AdBrowseActivity.backNormal,
					AdBrowseActivity.backSelected));

			this.activity.backButton.setEnabled(true);
			this.activity.forwardButton.setEnabled(false);
		} else if ((this.activity.webView.canGoForward()) && (!this.activity.webView.canGoBack())) {
			this.activity.backButton.setImageBitmap(AdBrowseActivity.backNormal);
			this.activity.forwardButton.setImageDrawable(this.activity.forwardButton.createStateDrawable(AdBrowseActivity.forwardSelected, AdBrowseActivity.forwardNormal,
					AdBrowseActivity.forwardSelected));

			this.activity.forwardButton.setEnabled(true);
			this.activity.backButton.setEnabled(false);
		} else if ((this.activity.webView.canGoBack()) && (this.activity.webView.canGoForward())) {
			this.activity.backButton.setImageDrawable(this.activity.backButton.createStateDrawable(AdBrowseActivity.backSelected, AdBrowseActivity.backNormal,
					AdBrowseActivity.backSelected));
			this.activity.forwardButton.setImageDrawable(this.activity.forwardButton.createStateDrawable(AdBrowseActivity.forwardSelected, AdBrowseActivity.forwardNormal,
					AdBrowseActivity.forwardSelected));
			this.activity.backButton.setEnabled(true);
			this.activity.forwardButton.setEnabled(true);
		}

		super.onPageFinished(view, url);
	}

	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// The address field follows every page start, including links loaded through
		// shouldOverrideUrlLoading.
		this.activity.urlEdit.setText(url);
		AdUtils.logEvent("onPageStarted");
		super.onPageStarted(view, url, favicon);
	}
}
