/*
 * SAX handler that fills one AdHead from XML. startElement clears the text buffer and creates the
 * AdHead when an adhead tag opens, and characters collects element text. endElement hands the text
 * to the matching setter, parsing numeric fields with Integer.parseInt. Tag names are compared
 * case-insensitively, tags seen before adhead are ignored, and getAdHead returns null if no adhead
 * element appeared.
 */
package com.selrafen;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class AdHeadHandler extends DefaultHandler
{
	/**
	 * Replaced by a new instance at every adhead start tag, so with several adhead elements only
	 * the last one's fields remain.
	 */
	private AdHead adHead;

	public final AdHead getAdHead()
	{
		return adHead;
	}

	private StringBuilder textBuffer;

	private String logTag = "AdHeadHandler";
	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length);
		textBuffer.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name)
			throws SAXException
	{
		super.endElement(uri, localName, name);
		AdUtils.logTrace(logTag,  "endElement() the localName is:"+localName + "values :  " + textBuffer.toString());
		if (adHead == null) return;
		if (localName.equalsIgnoreCase("adid"))
		{

			// adid, showtime, turns, adtype and lastposition must hold bare decimal integers; any
			// other text throws NumberFormatException out of the parse.
			adHead.setAdId(Integer.parseInt(textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("showtime"))
		{
			adHead.setShowTime(Integer.parseInt(textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("turns"))
		{
			adHead.setTurns(Integer.parseInt(textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("adtype"))
		{
			adHead.setAdType(Integer.parseInt(textBuffer.toString()));
		} else if (localName.equalsIgnoreCase("uri"))
		{
			adHead.setUri(textBuffer.toString());
		} else if (localName.equalsIgnoreCase("lastposition"))
		{
			adHead.setLastPosition(Integer.parseInt(textBuffer.toString()));
		}
		textBuffer = new StringBuilder();
	}

	@Override
	public final void startDocument() throws SAXException
	{
		super.startDocument();
		textBuffer = new StringBuilder();
	}

	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, name, attributes);
		// Only the text inside an element is its value; what came before it is dropped.
		textBuffer = new StringBuilder();
		if (localName.equalsIgnoreCase("adhead"))
		{
			adHead = new AdHead();
		}
	}
}
