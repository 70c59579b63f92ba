/*
 * Drives the flag ad's loading display from page progress: below 100 the owner's progress bar
 * shows, and at exactly 100 it is hidden while the static shared container and the web view
 * appear.
 */
package cn.ralvotor.ad.banner;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class FlagChromeClient extends WebChromeClient {

	final FlagAdView owner;

	FlagChromeClient(FlagAdView owner)
	{
	    this.owner = owner;
	}
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    if (newProgress < 100)
    	owner.progressBar.setVisibility(View.VISIBLE);
    if (newProgress == 100){
           owner.progressBar.setVisibility(View.GONE);
           FlagAdView.container.setVisibility(View.VISIBLE);
  		   owner.webView.setVisibility(View.VISIBLE);
    }
    }
}
