/*
 * Switches the mail list into multi-select edit mode on a long press: it notifies the callback,
 * shows the select and operation bars, turns on multi-select and selects the pressed mail.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lorvilix.fdmail.R;

final class MailListItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final MailListFragment fragment;

	MailListItemLongClickListener(MailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Acts only when refreshLayout reports state 3 and the row has a clickable
		// mail_list_item_all view. Rows without that view are ignored.
		if (fragment.refreshLayout.getState() == 3 && view.findViewById(R.id.mail_list_item_all) != null && view.findViewById(R.id.mail_list_item_all).isClickable()) {
			if (!fragment.adapter.isMultiSelect()) {
				fragment.callback.onEnterEditMode();
				fragment.listView.j();
				fragment.selectBar.setVisibility(View.VISIBLE);
				fragment.operationBar.setVisibility(View.VISIBLE);
				fragment.listView.i(0);
				fragment.listView.requestFocusFromTouch();
				fragment.adapter.setMultiSelect(true);
				// Subtracting the header count maps the list position to an adapter entry. For
				// example, with one header, position 3 selects entry 2.
				fragment.adapter
						.selectEntity(position - fragment.listView.getHeaderViewsCount());
			}
		}
		// Returns false in every case, so the long press is never reported as consumed.
		return false;
	}
}
