/*
 * SAX handler that turns ad-item XML into a list of AdBody records. startDocument creates the list
 * and text buffer, and startElement clears the buffer and begins a fresh AdBody at each aditem
 * tag. characters gathers element text, and endElement copies that text into the matching field of
 * the current record, adding the record to the list when its aditem closes. Tag names are compared
 * case-insensitively, and getAdItems returns the list once parsing has finished.
 */
package com.selrafen;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class AdBodyHandler extends DefaultHandler{
	/**
	 * Created afresh in startDocument, so it is null until parsing begins and each parse gets a
	 * new list.
	 */
	private List adItems;

	public final List getAdItems()
	{
		return adItems;
	}

	private AdBody currentItem;

	private StringBuilder textBuffer;
	private String logTag = "AdBodyHandler";
	@Override
	public final void characters(char[] ch, int start, int length)
			throws SAXException
	{
		super.characters(ch, start, length);
		// SAX may split one element's text over several calls, so the pieces are appended rather
		// than stored.
		textBuffer.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String name)
			throws SAXException
	{
		super.endElement(uri, localName, name);
		AdUtils.logTrace(logTag, "endElement(String uri, String localName, String name) -- the localName is:"+localName + "values :  " + textBuffer.toString());
		// Elements outside the first aditem are skipped.
		if (currentItem == null) return;
		if (localName.equalsIgnoreCase("type"))
		{

			currentItem.type = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("content"))
		{
			currentItem.content = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("title"))
		{
			currentItem.title = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("message"))
		{
			currentItem.message = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("footercaption"))
		{
			currentItem.footerCaption = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("feeuri"))
		{
			currentItem.feeUri = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("action"))
		{
			currentItem.action = textBuffer.toString();
		} else if (localName.equalsIgnoreCase("actdata"))
		{

			currentItem.actData = textBuffer.toString();

		} else if (localName.equalsIgnoreCase("width"))
		{
			// The text must be a bare decimal integer; anything else, including surrounding
			// whitespace, makes parseInt throw NumberFormatException and ends the parse.
			currentItem.width = Integer.parseInt(textBuffer.toString());

		} else if (localName.equalsIgnoreCase("pkgname"))
		{
			currentItem.pkgName = textBuffer.toString();

		} else if (localName.equalsIgnoreCase("aditem"))
		{
			// A record is listed only when its closing tag arrives, so an aditem that never closes
			// is not added.
			adItems.add(currentItem);
		}
		else if ("cpmfeeuri".equalsIgnoreCase(localName)) {
			currentItem.cpmFeeUri = textBuffer.toString();
		}
		else if ("pkguri".equalsIgnoreCase(localName)) {
			currentItem.pkgUri = textBuffer.toString();
		}
		// Cleared after every end tag, so an enclosing element's value holds only the text after
		// its last child.
		textBuffer = new StringBuilder();
	}

	@Override
	public final void startDocument() throws SAXException
	{
		super.startDocument();
		adItems = new ArrayList();
		textBuffer = new StringBuilder();
	}

	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException
	{
		super.startElement(uri, localName, name, attributes);
		// Only the text inside an element is its value; what came before it is dropped.
		textBuffer = new StringBuilder();
		if (localName.equalsIgnoreCase("aditem"))
		{
			currentItem = new AdBody();
		}
	}
}
