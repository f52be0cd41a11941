/*
 * Turns a tapped search result into a selected contact, shows it as a chip in the strip and closes
 * the popup.
 */
package com.lorvilix.fdmail.mailaccount;

import android.view.View;
import android.widget.AdapterView;

import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.fdmail.entity.MailPerson;

import java.util.UUID;

final class SearchResultClickListener implements
		AdapterView.OnItemClickListener {

	final MailAccountActivity activity;

	SearchResultClickListener(MailAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		MailPerson person = activity.resultAdapter.getPerson(position);
		MailContact contact = new MailContact();
		contact.setTitle(person.getName());
		// The person's id becomes the user, which is the map key, so picking someone already
		// selected replaces their entry. Each pick gets a fresh random id.
		contact.setUser(person.getId());
		contact.setId(String.valueOf(UUID.randomUUID()));

		activity.contacts.put(contact.getUser(), contact);

		activity.addContactView(contact);
		activity.resultPopup.dismiss();
	}
}
