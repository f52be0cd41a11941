/*
 * Stand-in for com.longevitysoft.android.xml.plist.domain.PListObjectType (android-plist-parser):
 * the kinds of plist value this stand-in parses.
 */
package com.longevitysoft.android.xml.plist.domain;

public enum PListObjectType {
	ARRAY, DICT, STRING
}
