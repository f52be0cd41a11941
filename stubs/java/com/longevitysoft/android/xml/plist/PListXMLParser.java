/*
 * Stand-in for com.longevitysoft.android.xml.plist.PListXMLParser (android-plist-parser): runs a
 * SAX parse of plist XML into the PListXMLHandler it is given.
 */
package com.longevitysoft.android.xml.plist;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class PListXMLParser {
	private PListXMLHandler handler;

	public void setHandler(PListXMLHandler handler) {
		this.handler = handler;
	}

	/** Parses the stream; the handler then holds the PList. The stream is closed. */
	public void parse(InputStream in) throws IOException, SAXException {
		if (handler == null) {
			throw new IllegalStateException("no handler set");
		}
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(in), handler);
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		} finally {
			in.close();
		}
	}
}
