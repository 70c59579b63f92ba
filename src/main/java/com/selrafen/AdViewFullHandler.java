/*
 * Reacts to AdViewFull's result codes on the handler's thread: 200 for a fresh load, 300 for a
 * failed request and 400 for cached data. A fresh load and a cache hit both reload the bitmaps and
 * give the gallery a new adapter. A fresh load also records the update time and starts an
 * impression report, while a failure only shows a toast. Every message, including unknown codes,
 * ends by dismissing the progress dialog if one exists.
 */
package com.selrafen;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

final class AdViewFullHandler extends Handler {
	private AdViewFull fullView;

	AdViewFullHandler(AdViewFull adview) {
		fullView = adview;
	}

	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 200:
			AdUtils.logInfo("AdViewFull", "msgSucceed");
			fullView.loadBitmaps();
			fullView.gallery.setVisibility(View.VISIBLE);
			// A new adapter is created after loadBitmaps, so the gallery picks up the reloaded
			// list.
			fullView.gallery.setAdapter(new GalleryAdapter(this.fullView, this.fullView.context));
			if (fullView.bitmaps.size() > 0) {
				fullView.emptyView.setVisibility(View.VISIBLE);
			} else {
				fullView.emptyView.setVisibility(View.INVISIBLE);
			}
			// lastUpdateTime is static, so every AdViewFull shares this timestamp.
			AdViewFull.lastUpdateTime = System.currentTimeMillis();
			new ImpressionTask(AdViewFull.adHead, AdViewFull.adBodyList).start();
			break;
		case 300:
			Toast.makeText(fullView.context, "请求失败,请稍后再试", Toast.LENGTH_LONG).show();
			break;
		case 400:
			AdUtils.logInfo("AdViewFull", "msgGetCache");
			fullView.loadBitmaps();
			fullView.gallery.setAdapter(new GalleryAdapter(this.fullView, this.fullView.context));
			if (fullView.bitmaps.size() > 0) {
				fullView.emptyView.setVisibility(View.VISIBLE);
			} else {
				fullView.emptyView.setVisibility(View.INVISIBLE);
			}
		}
		if (fullView.progressDialog != null)
			fullView.progressDialog.dismiss();
	}
}
