package com.lorvilix.fdmail.mailfolder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailTag;
import com.lorvilix.fdmail.item.ListItem;

/**
 * A tag row: the tag's name, checked when the mails in hand carry it. The tag may be null, as
 * for log.ClearTagItem, which draws its own row.
 */
public class TagItem implements ListItem {
	MailTag tag;
	String mailType;
	boolean checked;

	public TagItem(MailTag tag) {
		this.tag = tag;
	}

	/**
	 * mailType is the type of the mail the tag menu is for.
	 */
	public TagItem(MailTag tag, String mailType) {
		this.tag = tag;
		this.mailType = mailType;
	}

	public MailTag getTag() {
		return tag;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	@Override
	public View createView(Context context, LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.mail_tag_item, null);
		CheckedTextView name = (CheckedTextView) v.findViewById(R.id.delete_tag);
		name.setText(tag.getTagName());
		name.setChecked(checked);
		return v;
	}

	@Override
	public boolean isSelectable() {
		return true;
	}
}
