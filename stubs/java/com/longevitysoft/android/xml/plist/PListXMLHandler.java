/*
 * Stand-in for com.longevitysoft.android.xml.plist.PListXMLHandler (android-plist-parser): a SAX
 * handler that builds a PList of dict, array and string objects. Other value elements are
 * skipped.
 */
package com.longevitysoft.android.xml.plist;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;

public class PListXMLHandler extends DefaultHandler {
	private PList plist;
	private final Deque<PListObject> open = new ArrayDeque<PListObject>();
	private final StringBuilder text = new StringBuilder();
	private String key;

	public PList getPlist() {
		return plist;
	}

	@Override
	public InputSource resolveEntity(String publicId, String systemId) {
		// The plist DTD is not fetched.
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() {
		plist = null;
		open.clear();
		key = null;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = name(localName, qName);
		text.setLength(0);
		if ("plist".equals(name)) {
			plist = new PList();
		} else if ("array".equals(name)) {
			open.push(new Array());
		} else if ("dict".equals(name)) {
			open.push(new Dict());
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		String name = name(localName, qName);
		if ("key".equals(name)) {
			key = text.toString();
		} else if ("string".equals(name)) {
			add(new com.longevitysoft.android.xml.plist.domain.String(text.toString()));
		} else if ("array".equals(name) || "dict".equals(name)) {
			add(open.pop());
		}
		text.setLength(0);
	}

	private void add(PListObject value) {
		if (open.isEmpty()) {
			if (plist == null) {
				plist = new PList();
			}
			plist.setRootElement(value);
		} else if (open.peek() instanceof Array) {
			((Array) open.peek()).add(value);
		} else if (key != null) {
			((Dict) open.peek()).getConfigMap().put(key, value);
			key = null;
		}
	}

	private static String name(String localName, String qName) {
		return localName == null || localName.length() == 0 ? qName : localName;
	}
}
