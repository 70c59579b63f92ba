/*
 * Reports an install fee for one package on its own thread and serves as the listener for the
 * post's result. Callers set the package name, ad id and launch flag before start, and run
 * proceeds only when the package has a record from the last three days. With launchApp set, it
 * starts the app, sets the package's record to type 1 and reports it. Otherwise it reports the
 * type 1 record for the package and ad id. The post receives this object as its PostDataListener:
 * reset clears the package name, and deleteInstallsoft removes the record.
 */
package com.selrafen;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 向服务器发送cpa计费请求的线程
 */
public final class ReportTask extends Thread implements PostDataListener {
	private Context context;
	private String logTag = "CpaFeeThread";
	private AdManager dao;
	private int adid;
	private boolean launchApp;
	private String packageName;

	public ReportTask(Context context) {
		this.context = context;
		dao = new AdManager(context);
	}

	@Override
	public final void run() {
		super.run();
		if (packageName == null || "".equals(packageName.trim())) {
			return;
		}
		boolean isSaved = dao.checkCordExist(packageName);
		if (isSaved) { // if is saved
			AllInstallSoftsEntity entity = null;
			if (launchApp) { // launch app
				Intent intent = context.getPackageManager()
						.getLaunchIntentForPackage(this.packageName);
				if (intent != null) {
					context.startActivity(intent);
				}

				// The record found by package name alone is the one marked and reported, whatever
				// its ad id.
				entity = dao.queryByPkg(this.packageName);
				dao.updateEntity(entity);
		        
			} else {
				entity = dao.queryByPkgAdidType(this.packageName,this.adid+"","1");
			}
			if(null != entity){
				String pkgUri = entity.pkgUri;
				String pkgName = entity.pkgName;
				String downloaduri = entity.downloadUri;
				int adid = entity.adid;
				// The record's package name, ad id and download address travel with the fee
				// request as post parameters.
				Map<String, String> postParas = new HashMap<String, String>();
				postParas.put("pkgName", pkgName);
				postParas.put("adid", adid + "");
				postParas.put("downloaduri", downloaduri);
				String newFeeUri = AdUtils.buildRequestUrl(pkgUri,adid ,2);
				if (newFeeUri != null && !"".equals(newFeeUri)) {
					AdUtils.logInfo(logTag, "CPA feeuri : " + newFeeUri);
					String[] array = newFeeUri.split("\\?");
					NetUtil.postWithListener(array[0], array[1], postParas, this);
				}
			}
		} else {
			AdUtils.logDebug(logTag,"requestServer() -- requestserver not execute, the packageName is not exist in db!!");
		}
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public final void setLaunchApp(Boolean launchApp) {
		this.launchApp = launchApp;
	}

	public final void setAdid(int adid) {
		this.adid = adid;
	}

	@Override
	public final void reset() {
		packageName = null;
	}

	@Override
	public final void deleteInstallsoft(String packageName, String adid, String downloadUri) {
		AdUtils.logInfo(logTag, "deleteInstallsoft : " + packageName +adid+downloadUri);
		dao.deleteInstallsoft(packageName, adid, downloadUri);
	}
}
