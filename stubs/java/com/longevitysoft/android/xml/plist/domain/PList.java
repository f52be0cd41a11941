/*
 * Stand-in for com.longevitysoft.android.xml.plist.domain.PList (android-plist-parser): a parsed
 * plist document, holding its root value.
 */
package com.longevitysoft.android.xml.plist.domain;

public class PList {
	private PListObject root;

	public PListObject getRootElement() {
		return root;
	}

	public void setRootElement(PListObject root) {
		this.root = root;
	}
}
