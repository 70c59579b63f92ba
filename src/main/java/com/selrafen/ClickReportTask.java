/*
 * Sends one click fee request on its own thread; run builds the address from the fee URI, ad id
 * and action flag, and posts only when both are non-empty.
 */
package com.selrafen;

/**
 * 发送点击计费请求的线程
 */
public final class ClickReportTask extends Thread {

	private int adid;
	private String feeUri;
	private int actionFlag;
	private String logTag = "CpcFeeThread";

	public ClickReportTask(int adid, String feeuri,int actionflag) {
		AdUtils.logTrace(logTag, "CpcFeeThread(int adid, String feeuri,int actionflag)");
		this.adid = adid;
		this.feeUri = feeuri;
		this.actionFlag = actionflag;
	}

	@Override
	public final void run() {
		if (feeUri == null || "".equals(feeUri)) {
			return;
		}
		String newFeeUri = AdUtils.buildRequestUrl(feeUri, adid,actionFlag);
		if (newFeeUri == null || "".equals(newFeeUri)) {
			return;
		}
		AdUtils.logTrace(logTag, "newFeeUri : " + newFeeUri);
		// The text before the first '?' is the target, and the text after it, up to any second
		// '?', is posted as the body.
		String[] array = newFeeUri.split("\\?");
		NetUtil.postRaw(array[0], array[1]);
	}

}
