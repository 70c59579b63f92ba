/*
 * Handles a file offered by the browser page. It starts a DownloadTask for the file, named after
 * the last path segment of its URL, but only when external storage is mounted and no download
 * under that name is already running; otherwise it shows a toast. After that, the browse activity
 * closes if it has no fee URI.
 */
package com.selrafen;

import android.os.Environment;
import android.webkit.DownloadListener;
import android.widget.Toast;

final class BrowseDownloadListener implements DownloadListener {
	private AdBrowseActivity activity;

	BrowseDownloadListener(AdBrowseActivity act) {
		this.activity = act;
	}

	public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		// For example, a URL ending in "/files/app.apk" gives "app.apk"; any query string is kept
		// in the name.
		String fileName = url.substring(url.lastIndexOf("/") + 1);

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (DownloadTask.isDownloading(fileName)) {
				Toast.makeText(this.activity, fileName + "正在下载中...", Toast.LENGTH_LONG).show();
			} else {
				new DownloadTask(this.activity, fileName).execute(url);
			}
		} else {
			Toast.makeText(this.activity, "请插入您的储存卡", Toast.LENGTH_LONG).show();
		}

		if (("".equals(this.activity.feeUri)) || (this.activity.feeUri == null)) {
			this.activity.finish();
		}
	}
}
