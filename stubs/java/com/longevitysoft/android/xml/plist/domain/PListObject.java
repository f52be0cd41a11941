/*
 * Stand-in for com.longevitysoft.android.xml.plist.domain.PListObject (android-plist-parser): a
 * parsed plist value.
 */
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
	private final PListObjectType type;

	protected PListObject(PListObjectType type) {
		this.type = type;
	}

	public PListObjectType getType() {
		return type;
	}
}
