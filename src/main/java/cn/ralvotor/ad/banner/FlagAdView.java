/*
 * Shows a web ad panel in place of an anchor view. show() sizes a white panel from the screen
 * height and adds it to the anchor's parent, at the bottom or top as AdConfig.flagPosition says.
 * It fills the panel with a flag image, a web view and a spinner, hides the anchor and slides the
 * panel in. The panel lives in the static container field, which the click listener reaches
 * through the class.
 */
package cn.ralvotor.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import cn.ralvotor.ad.action.JSAction;
import cn.ralvotor.ad.config.AdConfig;
import cn.ralvotor.ad.core.AdManager;
import cn.ralvotor.ad.util.Logger;

import java.io.IOException;

public class FlagAdView extends RelativeLayout{
  String url; 
  Context context;
  private RelativeLayout.LayoutParams containerParams;
  WebView webView;
  String flagImage = "";
  Drawable flagDrawable;
  ImageView flagView;
  private Animation slideIn;
  Animation slideOut;
  RelativeLayout anchorLayout;
  ViewGroup parentGroup;
  private View anchorView;
  ProgressBar progressBar;
  
  private static int maxHeight;
  
  static RelativeLayout container;
	public void show(){
	    // Small screens get a taller share: a height of 400 gives 300, and a height of 800 gives
	    // 400.
	    if (AdManager.getScreenHeight() <480){
		    maxHeight = AdManager.getScreenHeight()*3/4;
		}
		else{
	        maxHeight = AdManager.getScreenHeight()*1/2;
		}
        // The anchor must be a RelativeLayout already attached to a ViewGroup, or the casts and
        // addView fail.
        anchorLayout = (RelativeLayout)anchorView;
		parentGroup = (ViewGroup)anchorView.getParent();
		initContainer();
		parentGroup.addView(container);

		// Position 1 is a bottom panel that rises from one panel-height below and shows the down
		// flag; any other value is a top panel that drops from above.
		if (AdConfig.flagPosition ==1){
			initAnimations(1);
			flagImage = "downflag.png";
		    loadFlagDrawable();
		}
		else{
			initAnimations(-1);
			flagImage = "upflag.png";
		}	
		loadFlagDrawable();
		initFlagView();
		initWebView();
		initProgressBar();
		anchorLayout.setVisibility(View.GONE);
		container.startAnimation(slideIn);
		flagView.setImageDrawable(flagDrawable);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSAction(context),"appmedia");
		webView.setWebViewClient(new FlagWebViewClient(FlagAdView.this));
		webView.setWebChromeClient(new FlagChromeClient(FlagAdView.this));
		slideIn.setAnimationListener(new FlagSlideInListener(FlagAdView.this));
		slideOut.setAnimationListener(new FlagSlideOutListener(FlagAdView.this));
	  }

	public FlagAdView(Context context, String url , View anchorView) {
		super(context);
		this.url = url;
		this.context = context;
		this.anchorView = anchorView;
	}

	private void initAnimations(float flag){
		// Offsets are in units of the panel's own height, so flag 1 starts the slide-in one full
		// height lower and flag -1 one full height higher; the slide-out runs the same path
		// backward, and each takes 1200 ms.
		slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,flag,
                Animation.RELATIVE_TO_SELF, 0.0f);
		slideIn.setDuration(1200);

		slideOut = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,0.0f,
          Animation.RELATIVE_TO_SELF, flag);
        slideOut.setDuration(1200);
	}
	
	private void initContainer(){
		
		containerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, maxHeight);
		if (AdConfig.flagPosition ==1){
			containerParams.addRule(ALIGN_PARENT_BOTTOM);
		}
		else{
			containerParams.addRule(ALIGN_PARENT_TOP);
		}
		container = new RelativeLayout(context);
		container.setLayoutParams(containerParams);
		container.setBackgroundColor(Color.WHITE);
	}

	final void loadFlagDrawable(){
		try {
			// On a missing asset the error is only logged, and flagDrawable keeps its previous
			// value, which is null on first use.
			flagDrawable = LoadingSpinner.assetDrawable(context, flagImage);
		} catch (IOException e) {
			Logger.error(e.toString());
		}
	}
	
	private void initWebView(){
		webView = new WebView(context);

		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		if (AdConfig.flagPosition == 1){
			// The web view fills the space beyond the flag, whose id is 10001: below it for a
			// bottom panel, above it for a top one.
			params.addRule(BELOW,10001);
		}
		else{
			params.addRule(ABOVE,10001);
		}
		webView.setLayoutParams(params);
		webView.loadUrl(url);
		webView.setVisibility(View.GONE);
		container.addView(webView);
	}
	
	private void initProgressBar(){
		progressBar = new ProgressBar(context);
		LayoutParams paramsProgressBar = new RelativeLayout.LayoutParams(30,30);
		paramsProgressBar.addRule(CENTER_IN_PARENT);
		progressBar.setLayoutParams(paramsProgressBar);
		container.addView(progressBar);
		new LoadingSpinner(progressBar,context);
	}

	private void initFlagView(){
		flagView = new ImageView(context); 
		LayoutParams flagParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,30);
		// The flag sits on the panel edge that faces the screen middle: the top for a bottom
		// panel, the bottom for a top panel.
		if (flagImage.equals("downflag.png")){
			flagParams.addRule(ALIGN_PARENT_TOP);
		}
		else if(flagImage.equals("upflag.png")){
			flagParams.addRule(ALIGN_PARENT_BOTTOM);
		}
		flagView.setLayoutParams(flagParams);
		flagView.setId(10001);
		container.addView(flagView);
		flagView.setAdjustViewBounds(true);  
		flagView.setScaleType(ImageView.ScaleType.FIT_XY); 
		flagView.setImageDrawable(flagDrawable);
		flagView.setOnClickListener(new FlagClickListener(FlagAdView.this));
	}
}
