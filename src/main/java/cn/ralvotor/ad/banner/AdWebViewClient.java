/*
 * Routes link clicks inside a SlideWebAdView's web view: installer links and pages on other hosts
 * go to an outside viewer, while same-host pages load in place.
 */
package cn.ralvotor.ad.banner;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {

  final SlideWebAdView owner;
  
  AdWebViewClient(SlideWebAdView owner)
  {
    this.owner = owner;
  }

  /**
   * Pages off the ad's own host open outside the ad, away from its "appmedia" bridge.
   */
  static boolean onAdHost(String url, String adUrl) {
    // Hosts compare case-insensitively, and if the ad URL has no host, no link counts as on-host.
    String host = Uri.parse(adUrl).getHost();
    return host != null && host.equalsIgnoreCase(Uri.parse(url).getHost());
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
	if(url.endsWith(".apk") || !onAdHost(url, owner.url)){
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url));
	    owner.context.startActivity(intent);
		return true;
	}
	else{
	  	owner.webView.loadUrl(url);
  		return true;
	}
  }
}
