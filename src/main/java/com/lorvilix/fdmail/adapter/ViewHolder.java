/*
 * Caches a contact row's child views and is stored as the row's tag, so reused rows skip
 * findViewById.
 */
package com.lorvilix.fdmail.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

final class ViewHolder {

	final MailPersonAdapter adapter;
	CheckBox checkBox;
	TextView groupView;
	TextView nameView;
	TextView phoneView;
	TextView statusView;

	ViewHolder( MailPersonAdapter adapter ) {
		super();
		this.adapter = adapter;
	}
}
