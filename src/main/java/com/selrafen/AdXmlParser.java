/*
 * Parses XML text returned by an ad request into model objects by running android.util.Xml.parse
 * with AdHeadHandler or AdBodyHandler and reading the handler's result. Any parse or handler
 * exception is printed and turned into a null result.
 */
package com.selrafen;

import java.util.List;

import org.xml.sax.SAXException;

/**
 * 对公布请求返回的以文本形式表示的各种XML解析操作。
 * 
 */
public final class AdXmlParser {
	private static String logTag = "xparse";	
	/**
	 * 将得到以文本形式表示的XML，解析成相应的实体。
	 * 
	 * @param xml
	 *            请求返回的XML内容。
	 * @return 相应的AdHead对象实体。
	 */
	public static AdHead parseHead(String xml) {
		AdUtils.logTrace(logTag, "ParserXmlAdHead(String xml) ");
		AdHead adHead = null;

		// 解析广告头数据
		AdHeadHandler adHeadHandler = new AdHeadHandler();

		try {
			android.util.Xml.parse(xml, adHeadHandler);
			adHead = adHeadHandler.getAdHead();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return adHead;
	}
	public static List parseBody(String xml)
	{
		AdUtils.logTrace(logTag, "ParserXmlAdBody(String xml)");
		List adItems = null;

		// 解析广告包体数据
		AdBodyHandler adBodyHandler = new AdBodyHandler();
		try
		{
			android.util.Xml.parse(xml, adBodyHandler);
			// A NumberFormatException from a width element also lands in the catch below, so one
			// bad item discards the whole list.
			adItems = adBodyHandler.getAdItems();
		} catch (SAXException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return adItems;
	}
}
