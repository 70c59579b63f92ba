package cn.ralvotor.ad.banner;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ProgressChromeClient extends WebChromeClient {

	final SlideWebAdView owner;
	
	ProgressChromeClient(SlideWebAdView owner)
	{
	    this.owner = owner;	
	}
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    super.onProgressChanged(view, newProgress);
    // The spinner shows while the page loads. At 100 it hides, and the container and WebView
    // become visible. Every new page load repeats this.
    if (newProgress < 100)
    	owner.progressBar.setVisibility(View.VISIBLE);
    if (newProgress == 100){
           owner.progressBar.setVisibility(View.GONE);
           SlideWebAdView.container.setVisibility(View.VISIBLE);
  		   owner.webView.setVisibility(View.VISIBLE);
    }
    }
}
