/*
 * Applies a row checkbox toggle to the mail list. Checking highlights the row and adds the mail at
 * the captured position to the selection, and unchecking restores the normal background and
 * removes it. The position is fixed when the row is bound.
 */
package com.lorvilix.fdmail.adapter;

import android.view.View;
import android.widget.CompoundButton;

import com.lorvilix.fdmail.R;

final class RowCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final View row;
	private final int position;
	final MailListAdapter adapter;
	
	RowCheckListener(MailListAdapter adapter2, View inflate, int position) {
		this.adapter = adapter2;
		this.row = inflate;
		this.position=position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// 选中行背景色资源
			row.setBackgroundResource(R.color.row_selected_bg);
			adapter.selectEntity(position);
		} else {
			row.setBackgroundResource(R.drawable.row_not_seleted_bg);
			adapter.deselectEntity(position);
		}
	}
	
}
