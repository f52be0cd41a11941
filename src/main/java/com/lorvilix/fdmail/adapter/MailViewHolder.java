/*
 * Caches one mail row's child views and is stored as that row's tag, so a recycled row is rebound
 * without repeating the view lookups.
 */
package com.lorvilix.fdmail.adapter;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class MailViewHolder {
	TextView senderView;
	TextView receiverMarkView;
	TextView subjectView;
	CheckBox checkBox;
	ImageView icon;
	TextView timeView;
	TextView detailView;
	Button firstButton;
	Button secondButton;
	Button thirdButton;
	Button fourthButton;
	final MailListAdapter adapter;
	MailViewHolder(MailListAdapter adapter2) {
		this.adapter = adapter2;
	}
}
