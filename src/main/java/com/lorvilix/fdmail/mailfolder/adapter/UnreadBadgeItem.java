/*
 * Builds a fresh folder row on each createView from the MailFolderEntity as it is at that moment,
 * so a changed count shows on the next rebuild. getData returns the same entity object the row was
 * built from.
 */
package com.lorvilix.fdmail.mailfolder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailFolderEntity;
import com.lorvilix.fdmail.item.ListItem;

/**
 * A folder row: icon, title and, above 0, the unread count the entity holds.
 */
public class UnreadBadgeItem implements ListItem {
	MailFolderEntity data;

	public UnreadBadgeItem(MailFolderEntity data) {
		this.data = data;
	}

	public MailFolderEntity getData() {
		return data;
	}

	@Override
	public View createView(Context context, LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.listitem_folder, null);
		((ImageView) v.findViewById(R.id.folder_icon)).setImageResource(data.getIcon());
		((TextView) v.findViewById(R.id.text1)).setText(data.getTitle());
		TextView badge = (TextView) v.findViewById(R.id.folder_badge);
		// The text is set even when the badge ends up hidden.
		badge.setText(String.valueOf(data.getNum()));
		// GONE rather than INVISIBLE, so a count of 0 or below takes no space. For example, num 3
		// shows "3", while num 0 removes the badge.
		badge.setVisibility(data.getNum() > 0 ? View.VISIBLE : View.GONE);
		return v;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}
}
