/*
 * Lays out a row of ad cells inside a RelativeLayout with a gradient background, and passes their
 * clicks on. The full constructor first measures the display. It writes the banner width, height,
 * text scale and x/y scale factors into AdConfig's static fields, and only then calls drawBodies.
 * That order matters because each image cell built there reads those scale values as it is made.
 * Each cell reports its clicks to this container through OnClickAd, which forwards them to the
 * listener set with setonClickAdListener, if there is one.
 */
package com.selrafen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class AdContainer extends RelativeLayout implements AdListener {
	private Context context;
	private AdHead head;
	private List bodies;
	private AdListener listener;
	private boolean deleteState;

	private boolean fit;

	public AdContainer(Context context) {
		super(context);
		AdUtils.logTrace(this.logTag, "ad(Context context)");
	}

	public AdContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		AdUtils.logTrace(this.logTag, "ad(Context context, AttributeSet attrs)");
	}

	public AdContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		AdUtils.logTrace(this.logTag, "ad(Context context, AttributeSet attrs, int defStyle)");
	}

	public AdContainer(Context context, AdHead mhead, List body, boolean mfit, boolean isdelete) {
		super(context);
		AdUtils.logTrace(this.logTag, "ad(Context context,ahead aHead ,List<abody> adBodyList,boolean fit,boolean isDelete)");
		this.context = context;
		this.head = mhead;
		this.bodies = body;
		this.deleteState = isdelete;
		this.fit = mfit;
		setBackgroundDrawable(AdUtils.createGradientDrawable(new int[] { AdConfig.startBackgroundColor, AdConfig.endBackgroundColor }));
		WindowManager wm = ((Activity) this.context).getWindowManager();
		Display d = wm.getDefaultDisplay();
		AdUtils.logTrace(this.logTag, "getDisplaySize()");
		// 320 stays as the width when the orientation is neither landscape nor portrait.
		int displayWidth = 320;
		int orientation = this.context.getResources().getConfiguration().orientation;
		AdConfig.orientation = orientation;
		// Landscape takes the display height and portrait takes the width, so displayWidth is
		// normally the short side of the screen.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			displayWidth = d.getHeight();
		} else if (AdConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			displayWidth = d.getWidth();
		}
		// With fit the banner spans the full display width in either orientation; without it, the
		// banner spans only the short side.
		if (this.fit) {
			AdConfig.adWidth = d.getWidth();
		} else {
			AdConfig.adWidth = displayWidth;
		}
		// A banner narrower than 640 is trimmed by its shortfall times the display height divided
		// by 320 (integer division). For example, width 600 on a display 480 high gives 480/320 =
		// 1, so 40 pixels are removed; a 640 banner loses nothing.
		if ((AdConfig.bannerWidth < 640.0F) && (AdConfig.bannerWidth >= 600.0F)) {
			AdConfig.adWidth -= (640.0F - AdConfig.bannerWidth) * (d.getHeight() / 320);
		}
		// Height keeps the banner's aspect ratio on the short side, plus 2. For example, a 640x96
		// banner on a 320-pixel side gives 96/640*320+2 = 50.
		AdConfig.adHeight = (AdConfig.bannerHeight / AdConfig.bannerWidth * displayWidth + 2.0F);
		// Ratio of the banner width to the short side; image cells pass it to setTextScaleX to
		// stretch their captions sideways.
		AdConfig.textScale = (AdConfig.adWidth / displayWidth);
		if (AdConfig.adHeight >= 100.0F) {
			AdConfig.adHeight = 100.0F;
		}
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) AdConfig.adWidth, (int) AdConfig.adHeight);
		setLayoutParams(lp1);
		// These factors convert banner-design units to pixels; image multiplies its padding by
		// them, so they must be set before drawBodies builds any cell.
		AdConfig.scaleX = (AdConfig.adWidth / AdConfig.bannerWidth);
		AdConfig.scaleY = (AdConfig.adHeight / AdConfig.bannerHeight);
		drawBodies(body);
	}

	public final boolean isDeleteState() {
		return this.deleteState;
	}

	public void setDeleteState(boolean deleteState) {
		this.deleteState = deleteState;
	}

	public final AdHead getHead() {
		return head;
	}

	public final List getBodies() {
		return bodies;
	}

	private String logTag = "ad";

	private List bodyNames = new ArrayList();

	// 将广告信息在容器内画出来
	private void drawBodies(List adBodyList) {
		// bodyNames gets one id string per body, in list order, including bodies that end up with
		// no cell.
		bodyNames.clear();
		AdUtils.logTrace(this.logTag, "drawadAdBobyList(List<abody> adBodyList)");
		for (int i = 0; i < adBodyList.size(); i++) {
			AdBody adbody = (AdBody) adBodyList.get(i);
			bodyNames.add(adbody.id.toString());

			RelativeLayout flagLayout = null;

			// adbody.width is a percentage of the banner width; 50 on a 320-pixel banner gives a
			// 160-pixel cell.
			int width = (int) ((float) (adbody.width / 100.0) * AdConfig.adWidth);

			// Cell ids are 256 plus the list index, so a skipped body leaves a hole in the ids but
			// not in the row.
			final int id = i + 256;
			if (adbody.type.equalsIgnoreCase("IMG")) {
				// Captioned images get 15 units of padding at the sides and 5 at the top and
				// bottom, before scaling; images without a caption get none.
				boolean b = adbody.title.trim().equals("");
				int left = b ? 0 : 15;
				int top = b ? 0 : 5;
				Bitmap bmp = null;
				try {
					bmp = AdUtils.decodeBitmap(adbody.content);
					flagLayout = new image(this.context, bmp, adbody.title, left, top, left, top);
					((image) flagLayout).setOnClickAdListener(this);
				} catch (OutOfMemoryError oomE) {
					// If decoding or building the cell runs out of memory, flagLayout stays null
					// and the body is skipped; a bitmap that was already decoded is recycled.
					if ((bmp != null) && (!bmp.isRecycled())) {
						bmp.recycle();
						AdUtils.logEvent("ad bmp is recycled");
					}
				}

			} else if (adbody.type.equalsIgnoreCase("TEXT")) {
				// Text cells are built with zero padding on every side.
				flagLayout = new text(this.context, adbody.title, adbody.message, 0, 0, 0, 0);
				((text) flagLayout).setOnClickAdListener(this);
			}
			// Bodies of any other type, and images that failed, add no view.
			if (flagLayout != null) {
				flagLayout.setId(id);
				RelativeLayout.LayoutParams layoutParams = AdUtils.createLayoutParams(width, LayoutParams.MATCH_PARENT);
				if (getChildCount() > 0) {
					// Placed right of the last child added, so a skipped body leaves no gap.
					layoutParams.addRule(RelativeLayout.RIGHT_OF, getChildAt(getChildCount() - 1).getId());
				}
				addView(flagLayout, layoutParams);
			}
		}
	}

	public void setonClickAdListener(AdListener adListener) {
		this.listener = adListener;
	}

	/**
	 * Each cell calls this with the id of the clicked view; with no listener set, the click is
	 * dropped.
	 */
	public void OnClickAd(int id) {
		if (this.listener != null) {
			this.listener.OnClickAd(id);
		}
	}
}
