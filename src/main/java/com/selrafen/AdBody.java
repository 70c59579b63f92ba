package com.selrafen;

/**
 * 广告内容：一个aditem元素的各项数据
 */
public final class AdBody {
	/** The XML carries no id; each body keeps this one so it is never null. */
	Integer id = 0;
	String type = "";
	String content = "";
	String title = "";
	String message = "";
	String footerCaption = "";
	String feeUri = "";
	String action = "";
	String actData = "";
	/**
	 * Share of the banner width in percent. It defaults to 0, which gives a zero-wide cell.
	 */
	int width;
	String pkgName = "";
	String cpmFeeUri = "";
	String pkgUri = "";
}
