/*
 * Shows ad banners in a ViewFlipper and switches between them with animated transitions. The
 * constructors write their settings into the static AdConfig, so the settings apply to every
 * instance; then init() builds the animations and fills DeviceInfo. init() either shows the static
 * cachedAd at once or posts run() to the handler, and run() starts the shared AdRequestThread.
 * showFreshAd() adds each new AdContainer and flips to it. OnClickAd() turns a clicked ad body
 * into an Intent and reports the click. Window visibility and detach events reschedule or stop the
 * request loop through the handler, the static AdRequestThread fields and isActive.
 */
package com.selrafen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

public class AdView extends ViewFlipper implements AdListener, Runnable {

	/**
	 * The six transition constants are matched against AdConfig.transition in the switch in
	 * init().
	 */
	public final static int TRANSITION_FADE = 0;
	public final static int TRANSITION_LEFT_PUSH = 1;
	public final static int TRANSITION_RIGHT_PUSH = 2;
	public final static int TRANSITION_TOP_PUSH = 3;
	public final static int TRANSITION_BOTTOM_PUSH = 4;
	public final static int ROTATE3D = 5;
	private Animation inAnimation;
	private Animation outAnimation;
	private AlphaAnimation fadeIn;
	private AlphaAnimation fadeOut;
	/**
	 * Holds the AdContainers added by showFreshAd, at most two. The last element is the banner
	 * being shown, and OnClickAd depends on that order.
	 */
	private List bannerViews = new ArrayList();
	private boolean isActive = true;
	/**
	 * This field is static, so a loaded ad outlives the view. When it is non-null, init() shows it
	 * at once instead of posting a request.
	 */
	static AdData cachedAd = null;
	/**
	 * This field is static, so all AdView instances share one request thread. run() replaces it
	 * only after it has terminated.
	 */
	private static AdRequestThread fetchThread = null;
	private Context context;
	private LocationTracker locationTracker;
	String TAG = "AdView";
	private AdManager adManager = null;

	/**
	 * Every argument goes into static AdConfig fields. backgroundTransparent is stored only when
	 * it is between 200 and 255; for example, 150 leaves the earlier AdConfig value in place.
	 */
	public AdView(Context context, int appKey, int startbackgroundColor, int endbackgroundColor,
			int textColor, int backgroundTransparent, int transition,
			boolean autoFit) {
		super(context);
		AdUtils.logTrace(TAG, "AdView(Context context, int appKey, int startbackgroundColor, int endbackgroundColor, int textColor,"
				+ "int backgroundTransparent, int transition, boolean autoFit)");
		this.context = context;
		AdConfig.appKey = appKey;
		AdConfig.startBackgroundColor = startbackgroundColor;
		AdConfig.endBackgroundColor = endbackgroundColor;
		AdConfig.textColor = textColor;
		if (backgroundTransparent >= 200 && backgroundTransparent <= 255)
			AdConfig.backgroundTransparent = backgroundTransparent;
		AdConfig.autoFit = autoFit;
		AdConfig.transition = transition;
		init();
	}

	/**
	 * The app key comes from the manifest meta-data "appkey". The other settings are read from the
	 * app's own resource namespace, and each default is the current AdConfig value, so a missing
	 * attribute keeps it. Color strings go through Color.parseColor, for example "#FF0000".
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		AdUtils.logTrace(TAG, "AdView(Context context, AttributeSet attrs) -- ");
		this.context = context;
		AdConfig.appKey = MetaDataReader.readMetaInt(context, "appkey");
		if (attrs != null) {
			String namespace = "http://schemas.android.com/apk/res/"
					+ context.getPackageName();
			AdConfig.transition = attrs.getAttributeIntValue(namespace,
					"transition", AdConfig.transition);
			float height = attrs.getAttributeFloatValue(namespace,
					"bannerHeight", AdConfig.bannerHeight);
			float width = attrs.getAttributeFloatValue(namespace,
					"bannerWidth", AdConfig.bannerWidth);
			// The size is clamped before it is stored; see setBannerSize.
			setBannerSize(width, height);
			AdConfig.backgroundTransparent = attrs.getAttributeIntValue(
					namespace, "backgroundTransparent", AdConfig.backgroundTransparent);
			AdConfig.autoFit = attrs.getAttributeBooleanValue(namespace,
					"autoFit", AdConfig.autoFit);
			String tmpString = attrs.getAttributeValue(namespace, "textColor");
			if (tmpString != null) {
				AdConfig.textColor = Color.parseColor(tmpString);
			}
			tmpString = attrs.getAttributeValue(namespace, "startBackgroundColor");
			if (tmpString != null) {
				AdConfig.startBackgroundColor = Color.parseColor(tmpString);
			}
			tmpString = attrs.getAttributeValue(namespace, "endBackgroundColor");
			if (tmpString != null) {
				AdConfig.endBackgroundColor = Color.parseColor(tmpString);
			}
		}

		init();
	}

	public AdView(Context context) {
		// Passing null attrs means only the "appkey" meta-data and init() apply.
		this(context, null);
		AdUtils.logTrace(TAG, "AdView(Context context)");
	}

	/**
	 * The order of steps matters. The animations and layout come first, then the file path is set
	 * before the file cache is refreshed. The location tracker must be in DeviceInfo before
	 * DeviceInfo.init() reads it. Last, a cached ad is shown or run() is posted.
	 */
	private void init() {
		
		if(this.adManager == null)
			this.adManager = new AdManager(context);
		
		AdUtils.logTrace(TAG, "Init() -- ");
		switch (AdConfig.transition) {

		// Each push moves by one full view size. For a left push, the incoming view slides from
		// -1.0 (one width to the left) to 0, and the outgoing view slides from 0 to +1.0.
		case TRANSITION_LEFT_PUSH:
			inAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			outAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			break;
		case TRANSITION_RIGHT_PUSH:
			inAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			outAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			break;
		case TRANSITION_TOP_PUSH:
			inAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			outAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f);
			break;
		case TRANSITION_BOTTOM_PUSH:
			inAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			outAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f,
					Animation.RELATIVE_TO_SELF, -1.0f);
			break;
		case ROTATE3D:
			inAnimation = new RotateAnimation3D(-90, 0, 160, 0);
			outAnimation = new RotateAnimation3D(0, 90, 160, 0);
			// fillAfter keeps each rotation at its final angle once it ends.
			inAnimation.setFillAfter(true);
			outAnimation.setFillAfter(true);
			break;
		case TRANSITION_FADE:
			inAnimation = new AlphaAnimation(0, 1);
			outAnimation = new AlphaAnimation(1, 0);

			AccelerateInterpolator interpolator = new AccelerateInterpolator();
			inAnimation.setInterpolator(interpolator);
			outAnimation.setInterpolator(interpolator);

			break;
		}

		// The chosen movement is combined with a 1000 ms fade in an AnimationSet whose children
		// share one interpolator. Every transition therefore also fades in and out.
		AnimationSet inset = new AnimationSet(true);
		inAnimation.setDuration(1000);
		fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(1000);
		inset.addAnimation(inAnimation);
		inset.addAnimation(fadeIn);

		AnimationSet outset = new AnimationSet(true);
		outAnimation.setDuration(1000);
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(1000);
		outset.addAnimation(outAnimation);
		outset.addAnimation(fadeOut);

		setInAnimation(inset);
		setOutAnimation(outset);

		setBackgroundColor(android.graphics.Color.TRANSPARENT);
		setLayoutParams(AdUtils.createLayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// Points at the app's private files directory, built from the package name. It is set just
		// before AdFileCache.refreshFiles() runs.
		AdConfig.adFilePath = "/data/data/"+ this.context.getApplicationContext().getPackageName()+ "/files";
		AdFileCache.refreshFiles();

		AdUtils.logTrace(TAG, "initEx() ");
		// Clears any pending run() so it is not queued twice when init() posts it again.
		handler.removeCallbacks(this);
		isActive = true;

		// DeviceInfo.init() reads DeviceInfo.locationTracker, so this assignment must come first.
		locationTracker = new LocationTracker(context);
		DeviceInfo.locationTracker = this.locationTracker;
		DeviceInfo.init(context);
		if (cachedAd != null) {
			
			showFreshAd(cachedAd);

			AdUtils
					.logTrace(TAG, "initEx() "
							+ "-- get ad from buffer..."
							+ String.valueOf(cachedAd.head.getAdId()));
		} else {
			handler.post(this);
		}


		// These static fields are shared by every AdRequestThread and point at this view's
		// context, handler and tracker.
		AdRequestThread.context = this.context;
		AdRequestThread.handler = handler;
		AdRequestThread.locationTracker = locationTracker;
		
		adManager.clearBefore(3);
		AllInstallSoftsEntity soft = adManager.getNotRequestServerSoft();
		
		// When the manager returns a stored install record, a ReportTask is started with its
		// package name and ad id.
		if(soft != null) {

		String pkgName = soft.pkgName;
		int adid = soft.adid;
		ReportTask reportTask = new ReportTask(context);
		reportTask.setPackageName(pkgName);
		reportTask.setAdid(adid);
		reportTask.start();}


	}

	// 动态设置广告骨架大小
	public void setBannerSize(float width, float height) {
		// Width is clamped to 600..640 and height to 76..96. For example, width 480 becomes 600
		// and height 100 becomes 96; values in range are kept.
		if (width >= 600 && width <= 640)
			AdConfig.bannerWidth = width;
		if (height >= 76 && height <= 96)
			AdConfig.bannerHeight = height;
		if (width < 600){
			AdConfig.bannerWidth = 600;
		}
		if (width > 640){
			AdConfig.bannerWidth = 640;
		}
		if (height < 76){
			AdConfig.bannerHeight = 76;	
		}
		if (height > 96){
			AdConfig.bannerHeight = 96;
		}	
	}

	/**
	 * Field initializers run after super() and before the constructor body, so this handler
	 * already exists when init() uses it.
	 */
	Handler handler = new AdViewHandler(this);

	
	/**
	 * Does nothing while inactive. A terminated Java thread cannot be restarted, so a new
	 * AdRequestThread is created when none exists or the old one is TERMINATED. A thread that is
	 * still running is left alone.
	 */
	public void run() {
		
		AdUtils.logTrace(TAG, "run() ");
		if (isActive) {
			if (fetchThread == null) {
				fetchThread = new AdRequestThread();
				fetchThread.start();

				AdUtils.logTrace(TAG, "run() "
						+ " -- run start requestfreshad one...");

			} else {
				AdUtils.logEvent("thread state:"
						+ fetchThread.getState().toString());
				if (fetchThread.getState() == Thread.State.TERMINATED) {
					fetchThread = new AdRequestThread();
					fetchThread.start();

					AdUtils.logTrace(TAG, "run() "
							+ " -- run start requestfreshad...");
				} else
					AdUtils.logWarn("LSENSE_SDK", "thread is run");
			}
		}
	}

	/**
	 * Shows the given ad as a new banner.
	 * 
	 * @param adData
	 */
	final void showFreshAd(AdData adData) {

		AdUtils.logEvent(String.valueOf(this.getChildCount()));
		
		AdUtils.logTrace(TAG, "showFreshAd(adata data) -- " + "showFreshAdID:"
				+ String.valueOf(adData.head.getAdId()));
		// This view is registered as the container's click listener, so taps reach OnClickAd.
		AdContainer adView = new AdContainer(this.context, adData.head,
				adData.bodies, AdConfig.autoFit, adData.shown);
		adView.setonClickAdListener(this);
		adView.setVisibility(View.VISIBLE);

		AdUtils.logTrace(TAG, "showFreshAd(adata data) -- "
				+ " -- the adHead turns is:" + adData.head.getTurns());

		// The cast relies on AdContainer carrying RelativeLayout.LayoutParams.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) adView
				.getLayoutParams();
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		// The count is taken before the add. With two banners already present, the oldest is
		// removed first, so the list holds two again afterwards.
		final int bCount = bannerViews.size();

		// Only need to show two ad at most
		if (bCount > 1) {
			removeView((View) bannerViews.get(0));
			bannerViews.remove(0);
		}

		bannerViews.add(adView);
		addView(adView, lp);
		Log.d("showFreshAd", String.valueOf(adView.getHead().getAdId()));

		// The first banner is shown without flipping. In later calls, index 0 is the banner that
		// was showing before this call, and the ImpressionTask is started for it.
		if (bCount > 0) {
			showNext();
			adView = (AdContainer) bannerViews.get(0);
			ImpressionTask task = new ImpressionTask(adView.getHead(),
					adView.getBodies());

			task.start();
		}


	}

	/**
	 * Click ids are offset by 256: id 257 selects body 1 of the last container. The body's action
	 * picks the Intent; a non-empty feeUri is reported; the banner is marked deleted once; then
	 * the Intent is started.
	 */
	public void OnClickAd(int id) {
		AdUtils.logTrace(TAG, "OnClickAd(int id) ");
		if (bannerViews.size() > 0) {

			AdUtils.logTrace(TAG, "OnClickAd(int id) " + "id:" + id);
			// Active one always locate at last position
			final AdBody body = (AdBody) (((AdContainer) bannerViews
					.get(bannerViews.size() - 1)).getBodies().get(id - 256));
			AdHead head = ((AdContainer) bannerViews.get(bannerViews.size() - 1))
					.getHead();
			Intent intent = null;
			int clickState = 0;// 0 means other action , 1 means click ad;
			int flage = 0;
			int nAdId = ((AdContainer) bannerViews.get(bannerViews.size() - 1))
					.getHead().getAdId();
			String action = body.action.trim();
			String url = body.actData.trim();
			String feeUri = body.feeUri.trim();
			
			
			if (action.equalsIgnoreCase("tel")) {

				// ACTION_CALL dials directly only with CALL_PHONE permission. Without it,
				// ACTION_VIEW opens the dialer with the number filled in.
				if (AdUtils.checkPermission(this.context,
						Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:" + url));

				} else
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"
							+ url));
			} // 普通电话应该内置直接拨打

			else if (action.equalsIgnoreCase("sms")) {

				// An empty number opens the messaging app by MIME type; otherwise SENDTO targets
				// the number.
				if (url.trim().equalsIgnoreCase("")) {

					intent = new Intent(Intent.ACTION_VIEW);
					intent.setType("vnd.android-dir/mms-sms");
				} else {
					intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + url));

				}
			} 

			else if (action.equalsIgnoreCase("video")) {
				intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("http://" + url);
				intent.setDataAndType(uri, "video/*");

			} // 调用内置播放器播放视频
			else if (action.equalsIgnoreCase("audio")) {
				intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse("http://" + url);
				intent.setDataAndType(uri, "audio/mp3");

			}// 调用内置播放器播放音频
			else if (action.equalsIgnoreCase("app")) {
				// AdBrowseActivity is used when it resolves; otherwise the URL opens with
				// ACTION_VIEW.
				intent = new Intent(context, AdBrowseActivity.class);
				if (context.getPackageManager()
						.queryIntentActivities(intent, 0).size() <= 0) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"
							+ url));
				}

				flage = 1;
				// The click type comes from feeUri. A null or empty value means 0, and a
				// non-numeric value makes parseInt throw NumberFormatException.
				String clickUri = AdUtils.extractFlagValue(feeUri);

				int clickType = 0;
				if(clickUri != null && !clickUri.equals("")){
					clickType = Integer.parseInt(clickUri);
				}

				// Every case passes "url" and sets clickState to 1. Case 1 also passes "feeuri",
				// and case 2 first saves the click through adManager.
				switch (clickType) {
                     
				case 0: 
					intent.putExtra("url", url);
					clickState = flage;
					break;

				case 1:
					intent.putExtra("url", url);
					intent.putExtra("feeuri", feeUri);
                    
					clickState = flage;
					break;

				case 2: 

					adManager.saveRecord(body, head);

					intent.putExtra("url", url);
					clickState = flage;
					break;

				default:
					intent.putExtra("url", url);
					clickState = flage;
					break;
				}

			}
			else if (action.equalsIgnoreCase("http")) {
				intent = new Intent(context, AdBrowseActivity.class);
				// Unlike "app", this branch returns without any action or report when
				// AdBrowseActivity does not resolve.
				if (context.getPackageManager()
						.queryIntentActivities(intent, 0).size() <= 0) {
					return;
				}

				flage = 1;
				String linkUri = AdUtils.extractFlagValue(feeUri);

				int linkType = 0;
				if(linkUri != null && !linkUri.equals("")){
					linkType = Integer.parseInt(linkUri);
				}

				switch (linkType) {
				
				case 0: 
					
					intent.putExtra("url", url);
					clickState = flage;
					break;

				// Only this case passes "adid" along with the fee URI.
				case 1: 
					intent.putExtra("url", url);
					intent.putExtra("feeuri", feeUri);
					intent.putExtra("adid", nAdId);
					clickState = flage;
					break;

				case 2:
					adManager.saveRecord(body, head);

					intent.putExtra("url", url);
					clickState = flage;
					break;

				default:

					intent.putExtra("url", url);
					clickState = flage;
					break;

				}

			} else {
				// Any other action opens the URL only when it is non-empty; otherwise intent stays
				// null and the click is ignored.
				if (!url.trim().equalsIgnoreCase("")) {
					intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"
							+ url));
				}

			}// 其它情况默认用系统的默认打开方式

			// A null intent skips the report, the delete state and the launch.
			if(intent != null) 
			{

			// The report carries clickState: 1 for app and http clicks, 0 for the rest.
			if (!feeUri.trim().equals("")) 
			{
				   	
				AdUtils.logTrace(TAG, "OnClickAd(int id) " + " action:" + action + " feeuri:"+ feeUri);
				ClickReportTask clickReportTask = new ClickReportTask(nAdId,feeUri, clickState);
				clickReportTask.start();
		
			}
			

			AdUtils.logTrace(TAG, "OnClickAd(int id) " + " DeleteState:"
					+ String.valueOf((((AdContainer) bannerViews.get(bannerViews.size() - 1)).isDeleteState())));
			
			// The delete flag makes the AdQueue removal happen only on the first click of a
			// banner.
			if (!(((AdContainer) bannerViews.get(bannerViews.size() - 1)).isDeleteState())) 
			{

				((AdContainer) bannerViews.get(bannerViews.size() - 1))
						.setDeleteState(true);
					
				cachedAd.shown = true;
				AdQueue.removeFirst();
			}

			
			// NEW_TASK is required when an activity is started from a non-Activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			
			}


			
		}

	}

	/**
	 * Used on detach: drops pending runs, tells request threads to stop, blocks run() and ends
	 * location updates.
	 */
	private void stop() {

		handler.removeCallbacks(this);
		AdRequestThread.running = false;
		isActive = false;
		locationTracker.stopUpdates();
	}

	
	/**
	 * Only VISIBLE and GONE change state; INVISIBLE just logs.
	 */
	protected void onWindowVisibilityChanged(int visibility) {

		super.onWindowVisibilityChanged(visibility);
		switch (visibility) {
		case View.VISIBLE: 
			handler.removeCallbacks(this);
			isActive = true;

			locationTracker = new LocationTracker(context);

			if (cachedAd != null) {
				// diff = now - timestamp - showTime*1000. A negative result means the show time
				// has not yet passed, so the remainder is waited out; otherwise the delay is 2000
				// ms. For example, an ad fetched 10 s ago with showTime 30 gives -20000, so the
				// wait is 20000 ms.
				long diff = 0;
				if (cachedAd != null) {
					diff = System.currentTimeMillis()
							- cachedAd.timestamp
							- cachedAd.head.getShowTime() * 1000;
					if (diff < 0) {
						diff = Math.abs(diff);
					} else {
						diff = 2000L;
					}
				}

				handler.postDelayed(this, diff);
				AdUtils.logTrace(TAG, "onWindowVisibilityChanged(int visibility) -- "
						+ " diff:" + String.valueOf(diff));
			} else
				handler.post(this);

			AdUtils
					.logTrace(TAG, "onWindowVisibilityChanged(int visibility) -- "
							+ "WindowVisibility(VISIBLE):"
							+ String.valueOf(visibility));
			

			break;

		case View.INVISIBLE: 

			AdUtils
			.logTrace(TAG, "onWindowVisibilityChanged(int visibility) -- "
					+ "visibility:"
					+ String.valueOf(visibility));
			break;


		// GONE stops location updates, pending runs and the request flag, like stop().
		case View.GONE: 

			locationTracker.stopUpdates();
			AdUtils
					.logTrace(TAG, "onWindowVisibilityChanged(int visibility) -- "
							+ "WindowVisibility(GONE):"
							+ String.valueOf(visibility));
			handler.removeCallbacks(this);
			AdRequestThread.running = false;
			isActive = false;
			

			break;

		}
	}

	/**
	 * An IllegalArgumentException from the superclass is caught and flipping is stopped. stop()
	 * runs in finally, so it happens on every detach.
	 */
	protected void onDetachedFromWindow() {

		AdUtils.logTrace(TAG, "onDetachedFromWindow");
		try {
			super.onDetachedFromWindow();
		} catch (IllegalArgumentException e) {

			this.stopFlipping();
		} finally {
			
			stop();
		}

	}

	public void setOnAdListenerEx(AdListenerEx l) {
		// The listener is stored statically in AdUtils, so every AdView shares it.
		AdUtils.listener = l;
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
		AdUtils.logInfo(TAG, "finalize()");
	}

}
