/*
 * Handles a tap in the tag popup. It closes the popup, then applies or removes the tapped tag on
 * the selected mails through MailActions.markMails; tapping the last row sends the clear request
 * instead.
 */
package com.lorvilix.fdmail.log;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.lorvilix.fdmail.adapter.ItemAdapter;
import com.lorvilix.fdmail.entity.MailTag;
import com.lorvilix.fdmail.mailfolder.adapter.TagItem;

import java.util.List;

final class TagItemClickListener implements AdapterView.OnItemClickListener {
	private final List tags, mails;
	private final PopupWindow popup;
	private final Context context;
	private final ItemAdapter adapter;

	TagItemClickListener(PopupWindow popup, final List tags, List mails,
			Context context, ItemAdapter adapter) {
		this.popup = popup;
		this.tags = tags;
		this.mails = mails;
		this.context = context;
		this.adapter = adapter;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.popup.dismiss();
		// Rows before the last are real tags, and the last row is the ClearTagItem; with four
		// rows, positions 0 to 2 are tags and 3 clears.
		if (position < tags.size() - 1) {
			TagItem tagitem = (TagItem) tags.get(position);
			MailTag tag = tagitem.getTag();
			// A checked tag is removed with code "9" and an unchecked one is added with "5"; only
			// the removal path updates the row's checked state and the list.
			if (tagitem.isChecked()) {
				MailActions.markMails(mails, context, tag.getTagName(),
						tag.getTagColor(), "9");
				tagitem.setChecked(false);
				// Agent tags appear only while checked, so unchecking one also drops its row from
				// the shared item list.
				if (tag.isAgent()) {
					tags.remove(tagitem);
				}
				adapter.notifyDataSetChanged();
			} else {
				MailActions.markMails(mails, context, tag.getTagName(),
						tag.getTagColor(), "5");
			}

		} else if (position == tags.size() - 1) {
			MailActions.markMails(mails, context, "CLEAR", "CLEAR", "9");
		}
	}
};
