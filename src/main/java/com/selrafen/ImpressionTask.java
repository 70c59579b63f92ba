package com.selrafen;

import java.util.Iterator;
import java.util.List;

/**
 * 发送展示计费请求的线程
 */
public final class ImpressionTask extends Thread {

	private AdHead adInfo;
	private String logTag = "CpmFeeThread";
	private List abList;

	public ImpressionTask(AdHead adInfo , List abList) {
		AdUtils.logTrace(logTag,"CpmFeeThread(List<abody> abs) -- adid: " + adInfo.getAdId());
		this.adInfo = adInfo;
		this.abList = abList;
	}

	@Override
	public final void run() {
		String feeUri = "";
		// 从广告内容中拿到展示计费的地址,并在此基础上进行调整
		if(adInfo != null && abList.size() > 0){
			for (Iterator iterator = abList.iterator(); iterator.hasNext();) {
				AdBody abody = (AdBody) iterator.next();
				String _feeUri = abody.feeUri;
				if(_feeUri != null && !"".equals(_feeUri)){
					feeUri = _feeUri;
				}
			}
		}
		String newFeeUri = AdUtils.buildRequestUrl(feeUri, adInfo.getAdId() ,2);
		AdUtils.logTrace(logTag, "CpmFeeUri :" + newFeeUri);
		if (newFeeUri == null || "".equals(newFeeUri)) {
			return;
		}
		String[] urlArray = newFeeUri.split("\\?");
		
		NetUtil.postRaw(urlArray[0], urlArray[1]);
	}

}
