/*
 * Stand-in for com.longevitysoft.android.xml.plist.domain.Array (android-plist-parser): a plist
 * <array>, its values in document order.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Array extends PListObject implements Iterable<PListObject> {
	private final List<PListObject> values = new ArrayList<PListObject>();

	public Array() {
		super(PListObjectType.ARRAY);
	}

	public void add(PListObject value) {
		values.add(value);
	}

	public PListObject get(int index) {
		return values.get(index);
	}

	@Override
	public Iterator<PListObject> iterator() {
		return values.iterator();
	}
}
