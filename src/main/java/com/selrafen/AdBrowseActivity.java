/*
 * Runs an in-app web browser that is built entirely in code. From top to bottom it shows a thin
 * progress bar, a bar with a URL field and a search button, the WebView, and a row of back,
 * forward, refresh and exit buttons. Toolbar images are decoded from classpath resources beside
 * this class and cached in static fields, so later instances reuse them. Button clicks all go
 * through onClick, which switches on the ids assigned in onCreate. The page to open and the
 * "feeuri" and "adid" values come from the starting intent, and web events are handed to helper
 * listener classes that each receive this activity.
 */
package com.selrafen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;

public class AdBrowseActivity extends Activity implements View.OnClickListener{
	String TAG = "AdBrowseActivity";
     WebView webView;
     private String initialUrl;
	 EditText urlEdit;
	 private LinearLayout bottomLayout,topLayout;
	 ProgressBar progressBar;
	 QuickShortcut backButton, forwardButton;
	 private QuickShortcut refreshButton,exitButton,searchButton;
	 /**
	  * Static, so each image is decoded once per process and shared by every instance.
	  */
	 static Bitmap backNormal,backSelected,forwardNormal,forwardSelected;
	 private static Bitmap exitNormal,refreshNormal,bottomBg,topBg,searchBtn;
	 String feeUri;
	 /**
	  * Filled from the "adid" intent extra; -1 means the extra was absent.
	  */
	 int adId = -1;
	 boolean feeReported = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Each image is decoded only while its static slot is still null.
		if (backNormal == null) backNormal = loadBitmap("back_normal.png");
		if (backSelected == null) backSelected = loadBitmap("back_select.png");
		if (exitNormal == null) exitNormal = loadBitmap("exit_normal.png");
		if (refreshNormal== null) refreshNormal= loadBitmap("refresh_normal.png");
		if (forwardNormal== null) forwardNormal= loadBitmap("forward_normal.png");
		if (forwardSelected== null) forwardSelected= loadBitmap("forward_select.png");
		if (bottomBg== null) bottomBg= loadBitmap("bottom_bg.png");
		if (topBg== null) topBg= loadBitmap("top_bg.png");
		if (searchBtn== null) searchBtn= loadBitmap("searchbtn.png");
		if (webView == null) {
			webView = new WebView(this);
		}
		WebSettings websettings=webView.getSettings();
		
		// Plugins are switched on only for SDK levels above 7.
		if (Build.VERSION.SDK_INT <= 7) {
			websettings.setPluginsEnabled(false);
		} else {
			websettings.setPluginsEnabled(true);
		}
		websettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 支持缩放  
		websettings.setBuiltInZoomControls(true);
	    //支持javascript
		websettings.setJavaScriptEnabled(true);
		// 设置可以支持缩放 
		websettings.setSupportZoom(true); 
		//启动文件权限
		websettings.setAllowFileAccess(true);
		webView.setDownloadListener(new BrowseDownloadListener(this));
		webView.setWebViewClient(new BrowseWebViewClient(this));
		webView.setWebChromeClient(new BrowseChromeClient(this));
		webView.setOnTouchListener(new BrowseTouchListener(this));
		
		LinearLayout root=new LinearLayout(this);
		root.setFocusable(true);
		root.setOrientation(LinearLayout.VERTICAL); 
		if (bottomLayout == null) bottomLayout = new LinearLayout(this);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setBackgroundDrawable(new BitmapDrawable(bottomBg));
		bottomLayout.setPadding(5, 10, 5, 10);
		
		
		if (topLayout == null) topLayout = new LinearLayout(this);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);			
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		topLayout.setBackgroundDrawable(new BitmapDrawable(topBg));
		topLayout.setPadding(5, 2, 5, 2);
		topLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		if(progressBar==null)progressBar= new ProgressBar(this);
		// A default-style ProgressBar is indeterminate-only. Clearing this private flag through
		// AdManager lets the setIndeterminate(false) call below take effect, so the bar can show
		// real percentages.
		AdManager.setFieldValue(progressBar, "mOnlyIndeterminate", Boolean.FALSE);
		progressBar.setIndeterminate(false);
		progressBar.setProgressDrawable(this.getResources().getDrawable(android.R.drawable.progress_horizontal));
		progressBar.setIndeterminateDrawable(this.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
		// The scale is 0..100, and secondary progress starts at 1 of it.
		progressBar.setMax(100);
		progressBar.setSecondaryProgress(1);
		
		if(urlEdit==null)urlEdit= new EditText(this);
		// The field is 55 px tall with weight 1, and it shares the top bar's width with the search
		// button, which has weight 4.
		urlEdit.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 55, 1));
		LinearLayout.LayoutParams urlEditParams=(LinearLayout.LayoutParams)urlEdit.getLayoutParams();
		urlEditParams.setMargins(5, 2, 5, 2);
		urlEdit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		urlEdit.setOnKeyListener(new BrowseKeyListener(this));
		if(searchButton==null)searchButton= new QuickShortcut(this);
		// These ids are the only link between buttons and the case labels in onClick, so an id and
		// its case label must change together.
		searchButton.setId(2131296276);	
		LinearLayout.LayoutParams searchParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 4);
		searchButton.setLayoutParams(searchParams);
		searchParams=(LinearLayout.LayoutParams)searchButton.getLayoutParams();
		searchParams.setMargins(5, 5, 5, 8);
		searchButton.setBackgroundDrawable(new BitmapDrawable(searchBtn));
		searchButton.setOnClickListener(this);
		topLayout.addView(urlEdit);
		topLayout.addView(searchButton);
		// One params object is shared by all four bottom buttons; weight 1 each gives them equal
		// shares of the row.
		LinearLayout.LayoutParams buttonParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 1);
		// A weight of 1 lets the WebView take all the height left after the progress bar and the
		// two bars.
		LinearLayout.LayoutParams webViewPs=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 1);
		LinearLayout.LayoutParams bottomParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams topParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		if (backButton == null)backButton= new QuickShortcut(this);
		backButton.setId(2131296272);
		backButton.setClickable(true);
		if (forwardButton == null)forwardButton= new QuickShortcut(this);
		forwardButton.setId(2131296273);
		forwardButton.setClickable(true);
		if (refreshButton == null)refreshButton= new QuickShortcut(this);
		refreshButton.setId(2131296274);
		refreshButton.setClickable(true);
		if (exitButton == null)exitButton= new QuickShortcut(this);
		exitButton.setId(2131296275);
		exitButton.setClickable(true);
		backButton.setImageBitmap(backNormal);
		forwardButton.setImageBitmap(forwardNormal);
		refreshButton.setImageBitmap(refreshNormal);
		exitButton.setImageBitmap(exitNormal);
		// Back and forward start disabled because there is no history yet.
		backButton.setEnabled(false);
		forwardButton.setEnabled(false);
		
		bottomLayout.addView(backButton,buttonParams);
		bottomLayout.addView(forwardButton,buttonParams);
		bottomLayout.addView(refreshButton,buttonParams);
		bottomLayout.addView(exitButton,buttonParams);
		bottomLayout.setGravity(Gravity.CENTER);
		// The order of these addView calls is the top-to-bottom order on screen; the progress bar
		// is fixed at 15 px high.
		root.addView(progressBar,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 15));
		root.addView(topLayout,topParams);
		root.addView(webView,webViewPs);
		root.addView(bottomLayout,bottomParams);
		setContentView(root);
		this.backButton.setOnClickListener(this);
		this.forwardButton.setOnClickListener(this);
		this.refreshButton.setOnClickListener(this);
		this.exitButton.setOnClickListener(this);
		Intent data=this.getIntent(); 
		// The "url" extra is shown in the field and loaded at once; loadUrl skips it if it is null
		// or empty.
		initialUrl=data.getStringExtra("url");
		urlEdit.setText(initialUrl);
		feeUri = data.getStringExtra("feeuri");
		adId = data.getIntExtra("adid", -1);
		loadUrl(initialUrl);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Reads the named file relative to this class's package through getResourceAsStream. RGB_565
	 * uses 2 bytes per pixel instead of 4 and drops alpha, and the purgeable options let the
	 * system reclaim pixel memory. BitmapFactory returns null for data it cannot decode.
	 */
	private Bitmap loadBitmap(String name) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
    	Bitmap bmp;
    	opts.inPreferredConfig = Bitmap.Config.RGB_565;
    	opts.inPurgeable = true;
    	opts.inInputShareable = true;
    	InputStream in = AdBrowseActivity.class.getResourceAsStream(name);
    	bmp = BitmapFactory.decodeStream(in,null,opts);
    	// The stream can be null when no resource has that name, so only a non-null stream is
    	// closed.
    	if (in != null) {
    		try {
    			in.close();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    	return bmp;
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)   
    {   
        // Back steps through page history while there is any; after that the default handling
        // closes the activity through finish().
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())   
        {   
        	webView.goBack();
            return true;   
        }   
        return super.onKeyDown(keyCode, event);
    }
    @Override
	public void onClick(View btn) {
		switch (btn.getId()) {
		case 2131296272: // back
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case 2131296273: // forward
			if (webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case 2131296274: // refresh
			webView.reload();
			break;
		case 2131296275: // exit
			this.finish();
			break;
		case 2131296276: // search
			// Loads whatever was typed, with the same scheme handling as the initial address.
			loadUrl(urlEdit.getText().toString());
			break;
		default:
			break;
		}

	}
    final void loadUrl(String url) {
		if(!"".equals(url)&&url!=null){
			webView.loadUrl(url!=null&&url.length()>0 && !url.startsWith("http://") && !url.startsWith("https://")
					? "http://" + url : url);
		}
	}

    protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * The exit button and Back both end up here; the cache, including disk files because of true,
	 * is cleared and loading stopped before closing.
	 */
	public void finish() {
		webView.clearCache(true);   
		webView.stopLoading();  
		super.finish();
	}
}
