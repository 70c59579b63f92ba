/*
 * Builds the full-screen ad's views hidden, shows a loading dialog, then starts a preload thread
 * and hands it an AdViewFullHandler bound to this view. One LocationTracker is shared by
 * DeviceInfo and the thread. The header, body list and update time are static, so every instance
 * sees the same ad data.
 */
package com.selrafen;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏广告：在画廊中展示每个广告内容的图片，加载时显示进度对话框
 */
public class AdViewFull extends RelativeLayout {
	static AdHead adHead;
	static List adBodyList = new ArrayList();
	static long lastUpdateTime;
	Context context;
	Gallery gallery;
	List bitmaps = new ArrayList();
	View emptyView;
	ProgressDialog progressDialog;

	public AdViewFull(Context context) {
		super(context);
		this.context = context;
		gallery = new Gallery(context);
		gallery.setVisibility(View.INVISIBLE);
		addView(gallery, AdUtils.createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		emptyView = new View(context);
		emptyView.setVisibility(View.INVISIBLE);
		addView(emptyView);
		progressDialog = ProgressDialog.show(context, "", "Loading...");

		LocationTracker locationTracker = new LocationTracker(context);
		DeviceInfo.locationTracker = locationTracker;
		DeviceInfo.init(context);
		AdPreloadThread.context = context;
		AdPreloadThread.handler = new AdViewFullHandler(this);
		AdPreloadThread.locationTracker = locationTracker;
		// The thread's statics are assigned first; start() makes those writes visible to the new
		// thread.
		new AdPreloadThread().start();
	}

	final void loadBitmaps() {
		bitmaps.clear();
		for (int i = 0; i < adBodyList.size(); i++) {
			Bitmap bmp = AdUtils.decodeBitmap(((AdBody) adBodyList.get(i)).content);
			// Failed decodes are skipped, so if body 0 fails, body 1's picture lands at index 0
			// and bitmaps no longer lines up with adBodyList.
			if (bmp != null) {
				bitmaps.add(bmp);
			}
		}
	}
}
