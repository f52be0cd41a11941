/*
 * Last row of the tag popup list: a tag row holding no tag, whose label reads as a clear-tags
 * entry instead of a tag name.
 */
package com.lorvilix.fdmail.log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.mailfolder.adapter.TagItem;

final class ClearTagItem extends TagItem {
	ClearTagItem() {
		// Passes null as the tag; TagItemClickListener recognises this row by its last position in
		// the list, not by its tag.
		super(null);
	}

	@Override
	public final View createView(Context context, LayoutInflater mInflater) {
		View v = mInflater.inflate(R.layout.mail_tag_item, null);
		TextView cleartag = (TextView) v.findViewById(R.id.delete_tag);
		cleartag.setText("取消标签");
		return v;
	}
}
