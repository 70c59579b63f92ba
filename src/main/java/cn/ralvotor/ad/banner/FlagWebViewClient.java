/*
 * Routes every link tapped in the flag ad: an .apk address, or one that AdWebViewClient.onAdHost
 * rejects against the ad's own url, opens through an ACTION_VIEW intent, and any other link loads
 * in place.
 */
package cn.ralvotor.ad.banner;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class FlagWebViewClient extends WebViewClient {

  final FlagAdView owner;

  FlagWebViewClient(FlagAdView owner)
  {
    this.owner = owner;
  }
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
	if(url.endsWith(".apk") || !AdWebViewClient.onAdHost(url, owner.url)){
		Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse(url));
	    owner.context.startActivity(intent);
		return true;
	}
	owner.webView.loadUrl(url);
	return true;
  }
}
