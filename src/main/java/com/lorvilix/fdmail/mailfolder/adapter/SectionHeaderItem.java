/*
 * A list entry that inflates a section-title row showing its text and reports itself not
 * selectable, so the list shows it as a plain heading.
 */
package com.lorvilix.fdmail.mailfolder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.item.ListItem;

/**
 * A heading between groups of rows; it takes no taps.
 */
public class SectionHeaderItem implements ListItem {
	String title;

	public SectionHeaderItem(String title) {
		this.title = title;
	}

	@Override
	public View createView(Context context, LayoutInflater inflater) {
		// Inflated with a null parent, so no parent layout params are applied, and a new view is
		// built on every call.
		View v = inflater.inflate(R.layout.listitem_section, null);
		((TextView) v.findViewById(R.id.section_title)).setText(title);
		return v;
	}

	@Override
	public boolean isSelectable() {
		return false;
	}
}
