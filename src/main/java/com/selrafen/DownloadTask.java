/*
 * Downloads an APK in the background into the adcache folder on external storage and shows its
 * progress in a status-bar notification. On success, it opens the system installer and registers a
 * package broadcast receiver once per process. A static map from URL to notification id marks
 * downloads from construction until onPostExecute, so isDownloading can report them and all
 * notifications of one download share an id. doInBackground returns a status and notification id
 * pair, which onPostExecute reads.
 */
package com.selrafen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final public class DownloadTask extends AsyncTask {
	/**
	 * Shared across tasks: entries are added in the constructor and removed in onPostExecute,
	 * whatever the outcome.
	 */
	private static HashMap<String, Integer> activeDownloads = new HashMap<String, Integer>();
	private NotificationManager mNM = null;
	private Notification notification = null;
	private ApkInstallBroadcastreceiver apkInstallBroadcastreceiver = null;
	private String url;
	private File apkfile;
	private File cacheDir;
	private Context mcontext;
	private String title;
	/**
	 * Static, so the receiver is registered at most once per process, by the first successful
	 * download.
	 */
	static private boolean registed = false;
	private PendingIntent contentIntent;
	static private int notificationIDCounter;
	private int notificationID;

	public DownloadTask(Context cxt, String url) {
		this.url = url;
		this.mcontext = cxt;
		title = url;
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		String d = path + "/" + "adcache";
		File file = new File(d);
		if (!file.exists()) {
			file.mkdirs();
		}
		cacheDir = file;
		// The target file is named after the full url; before any download, isInsideCacheDir
		// checks that it resolves inside cacheDir.
		apkfile = new File(file, title);

		if (activeDownloads.containsKey(this.url) == false) {
			notificationIDCounter++;
			activeDownloads.put(this.url, notificationIDCounter);
		} else {
			// A url already in the map reuses its id, so its notifications replace the earlier
			// ones; the shared counter is also set to that id.
			notificationIDCounter = activeDownloads.get(this.url).intValue();
		}
		notificationID = notificationIDCounter;
	}

	public static boolean isDownloading(String url) {
		return activeDownloads.containsKey(url);
	}

	private boolean isInsideCacheDir(File f) throws IOException {
		// Canonical paths resolve '..' segments and links, and the trailing separator stops a
		// sibling folder such as adcache2 from passing as inside adcache.
		String base = cacheDir.getCanonicalPath() + File.separator;
		return f.getCanonicalPath().startsWith(base);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(final Object... params) {
		// result[0] stays 0 on success and becomes -1 when the download throws; result[1] carries
		// the notification id to onPostExecute.
		int[] result = new int[2];
		result[1] = notificationID;
		int percentComplete = 0;
		long startTime, endTime;
		int percentCompleteProgress = 5;
		// The download address comes from execute's first argument, while the file name comes from
		// the constructor url.
		final String URL_FILE = (String) params[0];
		InputStream inStream = null;
		FileOutputStream outStream = null;

		try {
			if (!isInsideCacheDir(apkfile)) {
				throw new IOException("Download target is outside the cache directory: " + apkfile.getPath());
			}
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet get = new HttpGet(URL_FILE);
			HttpResponse response = client.execute(get);
			// Any status other than 200 becomes an IOException, so the catch marks the download as
			// failed.
			if (response.getStatusLine().getStatusCode() != 200) {
				throw new IOException("Download answered " + response.getStatusLine().getStatusCode() + ": " + URL_FILE);
			}
			HttpEntity entity = response.getEntity();

			long length = entity.getContentLength();

			inStream = entity.getContent();
			if (inStream != null) {
				if (apkfile.exists())
					apkfile.delete();

				outStream = new FileOutputStream(apkfile);
				final byte[] bufferBytes = new byte[1024];
				int charRead, totalReadSize = 0;
				startTime = System.currentTimeMillis();
				while ((charRead = inStream.read(bufferBytes)) != -1) {
					outStream.write(bufferBytes, 0, charRead);
					totalReadSize += charRead;
					// Without a known content length, no progress is published.
					if (length <= 0)
						continue;
					int temp = (int) (totalReadSize * 100L / length);
					// Progress is published on the first chunk, and after that only when the
					// percentage exceeds percentComplete by more than five; each publish raises
					// percentComplete by five. With 100 chunks of one percent each, it fires at 1,
					// 11, 16, 21 percent and so on.
					if (!(percentComplete == 0)
							&& temp - percentCompleteProgress <= percentComplete)
						continue;
					percentComplete += percentCompleteProgress;
					endTime = System.currentTimeMillis();
					// The shown value is recomputed from the byte counts rather than taken from
					// temp.
					publishProgress(new Integer[] {
							(int) (((float) totalReadSize / length) * 100),
							result[1] });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result[0] = -1;
		} finally {
			try {
				if (inStream != null)
					inStream.close();
				if (outStream != null)
					outStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		Integer[] progressValues = (Integer[]) values;

		String statusText = "下载了 " + progressValues[0] + "%";
		Intent intent = new Intent();
		showNotification(android.R.drawable.stat_sys_download, title,
				statusText, intent, progressValues[1]);
		super.onProgressUpdate(progressValues);
	}

	@Override
	protected void onPostExecute(Object result) {
		String statusText = null;
		int[] intResult = (int[]) result;

		Intent installApkIntent;
		// On success, a notification carrying the install intent is shown, the receiver is
		// registered if that has not happened yet, and the installer is also started directly.
		if (intResult[0] != -1) {
			installApkIntent = new Intent(Intent.ACTION_VIEW);
			installApkIntent.setDataAndType(Uri.parse("file://"
					+ apkfile.getAbsolutePath()),
					"application/vnd.android.package-archive");
			installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			statusText = "下载完成,点击开始安装";
			showNotification(android.R.drawable.stat_sys_download_done, title,
					statusText, installApkIntent, intResult[1]);
		
			if (registed == false) {
            	AdUtils.logInfo("Download", "registerApkInstallReceiver");
                //注册一个自定义的BroadcastReceiver
               
                registed = true;
                IntentFilter intfilter = new IntentFilter();
                //Install
                intfilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                //uninstall
                intfilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                //update
                intfilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                intfilter.addAction(Intent.ACTION_PACKAGE_INSTALL);
                intfilter.addDataScheme("package");
                if(apkInstallBroadcastreceiver == null){
                	apkInstallBroadcastreceiver = new ApkInstallBroadcastreceiver();
                }
                // The application keeps the receiver for the process, as registed does.
                mcontext.getApplicationContext().registerReceiver(apkInstallBroadcastreceiver, intfilter);
            }
			installApkIntent = new Intent(Intent.ACTION_VIEW);
			Uri mUri = Uri.parse("file://" + apkfile.getAbsolutePath());
			installApkIntent.setDataAndType(mUri,
					"application/vnd.android.package-archive");
			installApkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mcontext.startActivity(installApkIntent);
		} else {
			statusText = "下载失败";
			Intent intent = new Intent();
			showNotification(android.R.drawable.stat_sys_download_done, title,
					statusText, intent, intResult[1]);
			Toast.makeText(mcontext, "下载失败", Toast.LENGTH_LONG).show();
		}
		// Removed whether the download succeeded or failed, so a later task for the same url takes
		// a new id.
		activeDownloads.remove(url);
	}

	private void showNotification(int statusicon, String title,
			String statusText, Intent intent, int msgid) {
		mNM = (NotificationManager) mcontext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		CharSequence tickerText = title;
		notification = new Notification(statusicon, tickerText,
				System.currentTimeMillis());

		contentIntent = PendingIntent.getActivity(mcontext, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(mcontext, title, statusText,
				contentIntent);
		// Notifying with the download's id replaces its earlier notification, so progress,
		// completion and failure share one entry.
		mNM.notify(msgid, notification);
	}
}
