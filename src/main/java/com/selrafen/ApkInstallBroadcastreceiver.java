/*
 * Reacts to package install and package added broadcasts. For each one it takes the package name
 * from the Intent data and starts a ReportTask for it with the launch-app flag set.
 */
package com.selrafen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ApkInstallBroadcastreceiver extends BroadcastReceiver {

	private String logTag = "ApkInstallBroadcastreceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// The data looks like "package:com.example.app", and stripping the prefix leaves
		// "com.example.app". Missing data leaves an empty name, which is still reported.
		String str = intent.getDataString();
		String packagename = "";
		if (str != null && !"".equals(str.trim())) {
			packagename = str.replace("package:", "");
		}

		if (intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)) {
			AdUtils.logTrace(logTag, "onReceive()"+ " - ACTION_PACKAGE_INSTALL- the packagename is:" + packagename);
			startTask(context, packagename);	                                                                     
		}

		else if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			AdUtils.logTrace(logTag, "onReceive()"+ " - ACTION_PACKAGE_ADDED- the packagename is:" + packagename);
			startTask(context, packagename);
		}

	}

	private static void startTask(Context context, String packagename) {

		ReportTask reportTask = new ReportTask(context);
		reportTask.setPackageName(packagename);
		reportTask.setLaunchApp(true);
		reportTask.start();

	}

}
