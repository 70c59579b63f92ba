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
import android.widget.TextView;

import cn.ralvotor.ad.action.JSAction;
import cn.ralvotor.ad.config.AdConfig;
import cn.ralvotor.ad.core.AdManager;
import cn.ralvotor.ad.util.Logger;

import java.io.IOException;

/**
 * <p>RelativeLayout for slide-in banner.</p>
 * <p>A container holding a WebView, a border line and a progress bar is added to the
 * view group with id 100002 of the anchor view; the anchor view then slides in or out,
 * and the flag image (id 100001) switches between up and down.</p>
 * <p>While the WebView is loading, a progress bar is shown; the WebView becomes visible
 * once loading is complete.</p>
 *
 */
public class SlideWebAdView extends RelativeLayout {

  private TextView borderLine;
  private Drawable flagDrawable;
  private ImageView flagView;
  private Animation slideIn;
  private Animation slideOut;
  
  private View anchorView;
  private RelativeLayout anchorLayout;
  ViewGroup parentGroup;

  private RelativeLayout.LayoutParams containerParams;
  WebView webView;
  Context context;

  private String flagImage = "";
  String url; 
 
  ProgressBar progressBar;
  
  /**
   * True makes the next show() build and slide in a new container; false makes it slide the
   * current one out. Static, so the animation listeners and all instances share it.
   */
  public static Boolean expanded = true;

  private static int maxHeight;

  /**
   * Static so the listeners can reach it. Each build replaces it.
   */
  static RelativeLayout container;
  
  private static ViewGroup root = null;
  
  /**
   * show the slide in ad. 
   * 
   */
  public void show(){
	  
        // Subtracts 70 px from three quarters of heights under 600, otherwise from half. For
        // example, 480 gives 290 and 800 gives 330.
        if (AdManager.getScreenHeight() < 600){
		    maxHeight = AdManager.getScreenHeight()*3/4-70;
		}
		else{
	        maxHeight = AdManager.getScreenHeight()*1/2-70;
		}
		anchorLayout = (RelativeLayout)anchorView;
		
			// The anchor must contain view 100000, which holds a ViewGroup 100002 and an ImageView
			// 100001. Otherwise the lookups or casts below fail.
			root = (ViewGroup)anchorLayout.findViewById(100000);
		
		parentGroup = (ViewGroup)root.findViewById(100002);
        flagView = (ImageView)root.findViewById(100001);   
        
        // Position 1 slides the anchor in from maxHeight below; any other value slides it in from
        // maxHeight above. Both animations are created here on every call, so the listeners set at
        // the end always have a target.
        if (AdConfig.slidePosition ==1){
		  if(expanded){
			initContainer();
			parentGroup.addView(container);
		  }
		  initAnimations(maxHeight);
		  flagImage = "downflag.png";
		  loadFlagDrawable();
		}
		else{
		  if(expanded){
			initContainer();
			parentGroup.addView(container);
		  }
		  initAnimations(-maxHeight);
		  flagImage = "upflag.png";
		  loadFlagDrawable();
		}
		// Build path. The WebView starts loading at once while hidden, and the anchor slides in.
		if(expanded){
		initWebView();
		initBorder();
		initProgressBar();

		// Pages can reach JSAction under the name "appmedia". AdWebViewClient sends links to other
		// hosts out of this WebView.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSAction(context),"appmedia");
		webView.setWebViewClient(new AdWebViewClient(SlideWebAdView.this));
		webView.setWebChromeClient(new ProgressChromeClient(SlideWebAdView.this));
		anchorLayout.startAnimation(slideIn);
		flagView.setImageDrawable(flagDrawable);
		}
		else{
		  // At this exact height the current container is dropped and show() runs again as a fresh
		  // build. expanded is set to true first, so the nested call builds instead of coming back
		  // here.
		  if(anchorLayout.getBottom()-anchorLayout.getTop()==65){
   			expanded = true;
   			parentGroup.removeView(container);	
			show();
			return;
		  }
		  // Hide path. The flag turns to the opposite arrow and the anchor slides out, after which
		  // HideAnimationListener removes the container.
		  if(AdConfig.slidePosition ==1){
	  	    flagImage = "upflag.png";
		  }
		  else{
		    flagImage = "downflag.png";
		  }
		  loadFlagDrawable();
		  flagView.setImageDrawable(flagDrawable);
 	      anchorLayout.startAnimation(slideOut);
		}
	  	// Listeners are replaced on every call, each bound to this instance.
	  	slideIn.setAnimationListener(new ShowAnimationListener(SlideWebAdView.this));
		slideOut.setAnimationListener(new HideAnimationListener(SlideWebAdView.this));	
	 }

	/**
	 * Constructor.
	 * @param context the context
	 * @param url the url to point to the ad content
	 * @param anchorView the anchor view that performs the slide animation
	 */
	public SlideWebAdView(Context context, String url , View anchorView) {
		super(context);
		this.url = url;
		this.context = context;
		this.anchorView = anchorView;
	}

	/**
	 * Initialize the slide-in and slide-out animations used on the anchor view.
	 * @param height vertical distance of the slide
	 */
	private void initAnimations(int height){
		// Offsets are absolute pixels: in from height to 0, out from 0 to height. A height of 290
		// moves 290 px down. Each slide takes 1.2 s.
		slideIn = new TranslateAnimation(0.0f, 0.0f, height, 0.0f);
		slideIn.setDuration(1200);

		slideOut = new TranslateAnimation(0.0f, 0.0f, 0.0f, height);
        slideOut.setDuration(1200);
	}
	
	/**
	 * Initialize the container to contain the webView.
	 */
	private void initContainer(){
		// Full width and maxHeight tall. Where it sits is left to parentGroup.
		containerParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, maxHeight);
	
		container = new RelativeLayout(context);
		container.setLayoutParams(containerParams);
		container.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Load the image of the flag from the assets.
	 */
	private void loadFlagDrawable(){
		try { 
			// A missing asset is logged, and the previous drawable is kept.
			flagDrawable = LoadingSpinner.assetDrawable(context, flagImage);
		} catch (IOException e) {
			Logger.error(e.toString());
		}
	}
	
	/**
	 * Initialize the webView.
	 */
	private void initWebView(){
		webView = new WebView(context);

		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);

		webView.setLayoutParams(params);
		webView.loadUrl(url);
		// Stays hidden until ProgressChromeClient reports 100.
		webView.setVisibility(View.GONE);
		container.addView(webView);
	}
	
	/**
	 * Initialize the progressBar, add it into the container and start its loading animation.
	 */
	private void initProgressBar(){
	    progressBar = new ProgressBar(context);
		LayoutParams paramsProgressBar = new RelativeLayout.LayoutParams(30,30);
		paramsProgressBar.addRule(CENTER_IN_PARENT);		
		progressBar.setLayoutParams(paramsProgressBar);
		container.addView(progressBar);
		new LoadingSpinner(progressBar,context);
	}
	
	/**
	 * Add a thin black border line at the edge of the container.
	 */
	private void initBorder(){
		borderLine = new TextView(context);

		// A 2 px line on the top edge for position 1 and on the bottom edge otherwise.
		LayoutParams params1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,2);
		borderLine.setBackgroundColor(Color.BLACK);
		if (AdConfig.slidePosition == 1){
			params1.addRule(ALIGN_PARENT_TOP);
		}
		else{
			params1.addRule(ALIGN_PARENT_BOTTOM);
		}
		borderLine.setLayoutParams(params1);
		container.addView(borderLine);
	}
}
