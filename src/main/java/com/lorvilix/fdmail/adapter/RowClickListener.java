/*
 * Turns a click on a whole row into a toggle of that row's checkbox, which then runs the
 * checkbox's own change listener.
 */
package com.lorvilix.fdmail.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.lorvilix.fdmail.R;

final class RowClickListener implements View.OnClickListener {
	
	final MailListAdapter adapter;
	RowClickListener(MailListAdapter adapter) {
		this.adapter= adapter;
	}

	@Override
	public void onClick(View v) {
		CheckBox checkbox = (CheckBox)v.findViewById(R.id.c_row_select);
		checkbox.setChecked(!checkbox.isChecked());
	}
	
}
