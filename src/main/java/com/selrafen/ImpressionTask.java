/*
 * Sends one impression fee request on its own thread for an ad head and its bodies, using action
 * flag 2 and the fee URI found in the bodies.
 */
package com.selrafen;

import java.util.Iterator;
import java.util.List;

/**
 * 发送展示计费请求的线程
 */
public final class ImpressionTask extends Thread {

	private AdHead head;
	private String logTag = "CpmFeeThread";
	private List bodies;

	public ImpressionTask(AdHead head , List bodies) {
		AdUtils.logTrace(logTag,"CpmFeeThread(List<abody> abs) -- adid: " + head.getAdId());
		this.head = head;
		this.bodies = bodies;
	}

	@Override
	public final void run() {
		String feeUri = "";
		// 从广告内容中拿到展示计费的地址,并在此基础上进行调整
		if(head != null && bodies.size() > 0){
			// The last body with a non-empty fee URI wins. With none, an empty URI goes to
			// buildRequestUrl, and run stops if the built address is empty.
			for (Iterator iterator = bodies.iterator(); iterator.hasNext();) {
				AdBody abody = (AdBody) iterator.next();
				String bodyFeeUri = abody.feeUri;
				if(bodyFeeUri != null && !"".equals(bodyFeeUri)){
					feeUri = bodyFeeUri;
				}
			}
		}
		String newFeeUri = AdUtils.buildRequestUrl(feeUri, head.getAdId() ,2);
		AdUtils.logTrace(logTag, "CpmFeeUri :" + newFeeUri);
		if (newFeeUri == null || "".equals(newFeeUri)) {
			return;
		}
		String[] urlArray = newFeeUri.split("\\?");
		
		NetUtil.postRaw(urlArray[0], urlArray[1]);
	}

}
