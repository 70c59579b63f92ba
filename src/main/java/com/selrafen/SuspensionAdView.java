/*
 * A popup window that floats an AdView over a parent view at a given position. show sizes the
 * popup from the display and banner settings and builds the AdView once, using the colours and
 * flags set through the setters. It then schedules a SuspensionShowTask with this view after 1.5
 * s; run calls showWhenVisible. show, close and showWhenVisible all act on the static instance,
 * which is the last object made with the four-argument constructor. Setters therefore only affect
 * the AdView if they are called before its first show.
 */
package com.selrafen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import java.util.Timer;

public class SuspensionAdView extends PopupWindow implements Runnable {
	private static SuspensionAdView instance = null;
	private AdView adView;

	private Context context;
	private View parentView;
	private int posX;
	private int posY;
	private int startY;
	private int appKey;
	private int width;
	private int height;
	/**
	 * These defaults are copied from AdConfig when the object is created, so later changes to
	 * AdConfig do not reach this view.
	 */
	private int startBackgroundColor = AdConfig.startBackgroundColor;
	private int endBackgroundColor = AdConfig.endBackgroundColor;
	private int textColor = AdConfig.textColor;
	private int backgroundTransparent = AdConfig.backgroundTransparent;
	private int transition = AdConfig.transition;
	private boolean autoFit = AdConfig.autoFit;
	Handler handler = new SuspensionHandler(this);

	public SuspensionAdView() {
		super();
	}

	public SuspensionAdView(Context context) {
		super(context);
	}

	public SuspensionAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuspensionAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SuspensionAdView(Context context, View parent, int x, int y) {
		super(parent);
		AdUtils.logInfo("SuspensionAdView", " SuspensionAdView(Context context, View parentView, int x, int y)");
		this.context = context;
		this.parentView = parent;
		this.posX = x;
		this.posY = y;
		// startY keeps the original y, so each show adds the status bar height to that value again
		// instead of to an already shifted posY.
		this.startY = y;
		instance = this;
		// appKey starts as the int read under the "appkey" name; setAppKey replaces it.
		this.appKey = MetaDataReader.readMetaInt(this.context, "appkey");
	}

	public void setAppKey(int appKey) {
		this.appKey = appKey;
	}

	public void setStartbackgroundColor(int startBackgroundColorValue) {
		this.startBackgroundColor = startBackgroundColorValue;
	}

	public void setEndbackgroundColor(int endBackgroundColorValue) {
		this.endBackgroundColor = endBackgroundColorValue;
	}

	public void setTextColor(int textColorValue) {
		this.textColor = textColorValue;
	}

	public void setBackgroundTransparent(int transparencyValue) {
		this.backgroundTransparent = transparencyValue;
	}

	public void setTransition(int transition) {
		this.transition = transition;
	}

	public void setAutoFit(boolean isFit) {
		this.autoFit = isFit;
	}

	public void setBannerSize(float width, float height) {
		// Clamps the banner size to 600–640 wide and 76–96 high and writes the result into
		// AdConfig's shared statics, which AdContainer also reads. For example, 700x50 becomes
		// 640x76 and 620x90 is kept as it is.
		if ((width >= 600.0F) && (width <= 640.0F)) {
			AdConfig.bannerWidth = width;
		}
		if ((height >= 76.0F) && (height <= 96.0F)) {
			AdConfig.bannerHeight = height;
		}
		if (width < 600.0F) {
			AdConfig.bannerWidth = 600.0F;
		}
		if (width > 640.0F) {
			AdConfig.bannerWidth = 640.0F;
		}
		if (height < 76.0F) {
			AdConfig.bannerHeight = 76.0F;
		}
		if (height > 96.0F) {
			AdConfig.bannerHeight = 96.0F;
		}
	}

	public void show() {
		AdUtils.logInfo("SuspensionAdView", "mSuspensionAdView is show()");
		Display display = ((Activity) this.context).getWindowManager().getDefaultDisplay();
		int displaySize = 320;
		int orientation = this.context.getResources().getConfiguration().orientation;
		AdConfig.orientation = orientation;
		// In landscape the display height is used and in portrait the width, so
		// displaySize is the short side; any other orientation keeps 320.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displaySize = display.getHeight();
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			displaySize = display.getWidth();
		}
		// This view's autoFit, the one its AdView is built with, decides the width.
		if (this.autoFit) {
			this.width = display.getWidth();
		} else {
			this.width = displaySize;
		}
		// Same narrow-banner trim as the container uses: a 600 banner on a display 480 high loses
		// 40 pixels.
		if ((AdConfig.bannerWidth < 640.0F) && (AdConfig.bannerWidth >= 600.0F)) {
			this.width = ((int) (this.width
					- (640.0F - AdConfig.bannerWidth) * (display.getHeight() / 320)));
		}
		// For example, a 640x96 banner on a 320-pixel short side gives a height of 50; any result
		// of 100 or more is capped at 100.
		this.height = ((int) (AdConfig.bannerHeight / AdConfig.bannerWidth * displaySize + 2.0F));
		if (this.height >= 100) {
			this.height = 100;
		}
		// The AdView is built on the first show only, so setter calls made after that do not
		// change it.
		if (adView == null) {
			adView = new AdView(this.context, this.appKey, this.startBackgroundColor, this.endBackgroundColor,
					this.textColor, this.backgroundTransparent, this.transition, this.autoFit);
		}
		Rect frame = new Rect();
		((Activity) this.context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// The top of the window's visible frame is taken as the status bar height.
		int statusBarHeight = frame.top;
		// The popup sits the status bar's height below the y it was given.
		instance.posY = (statusBarHeight + this.startY);
		instance.setWidth(this.width);
		instance.setHeight(this.height);
		instance.setContentView(this.adView);
		// Each call creates a new Timer for the delayed show.
		Timer timer = new Timer();
		timer.schedule(new SuspensionShowTask(this), 1500L);
	}

	public void close() {
		if ((instance != null) && (instance.isShowing())) {
			try {
				AdUtils.logInfo("SuspensionAdView", "mSuspensionAdView is closed");
				instance.dismiss();
			} catch (Exception e) {
				// If dismiss throws, the static instance is dropped and later close calls do
				// nothing.
				instance = null;
			}
		}
	}

	/**
	 * Shows the popup only while the parent is on screen and VISIBLE. If the parent is shown
	 * but not visible, it retries every 1.5 s; if it is not shown, it stops.
	 */
	final void showWhenVisible() {
		if (this.parentView.isShown()) {
			if (this.parentView.getVisibility() == View.VISIBLE) {
				instance.showAtLocation(this.parentView, Gravity.NO_GRAVITY, this.posX, this.posY);
			} else {
				Timer timer = new Timer();
				timer.schedule(new SuspensionShowTask(this), 1500L);
			}
		}
	}

	public void setOnAdListenerEx(AdListenerEx listenerEx) {
		// The listener is stored in a static field on AdUtils, so all ad views share it.
		AdUtils.listener = listenerEx;
	}

	public void run() {
		showWhenVisible();
	}
}
