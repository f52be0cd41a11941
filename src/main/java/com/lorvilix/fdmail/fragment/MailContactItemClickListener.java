/*
 * Handles a tap on a contact row. Outside select mode it opens the contact's detail screen,
 * passing the person and the fragment's back target. Inside select mode it flips the row's
 * checkbox.
 */
package com.lorvilix.fdmail.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.mailcontact.MailContactDetailActivity;

final class MailContactItemClickListener
		implements
			AdapterView.OnItemClickListener {
	final MailContactListFragment fragment;

	MailContactItemClickListener(MailContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		if (!fragment.adapter.isSelectMode()) {
			MailPerson person = fragment.adapter.getPerson(position);
			Intent intent = new Intent(fragment.getActivity(),
					MailContactDetailActivity.class);
			intent.putExtra("MailPerson", person);
			intent.putExtra("back", fragment.backTarget);
			// The activity starts the detail screen, so the result is delivered to the activity's
			// onActivityResult rather than the fragment's.
			fragment.getActivity().startActivityForResult(intent, 11);
		} else {
			// Tapping anywhere on the row inverts the checkbox's current state.
			CheckBox cb = (CheckBox) view.findViewById(R.id.inner_list_item_checkbox);
			cb.setChecked(!cb.isChecked());
		}
	}
}
