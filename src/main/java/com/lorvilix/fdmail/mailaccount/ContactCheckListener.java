/*
 * Reacts to a contact row's checkbox in MailAccountActivity. Checking it adds the row's contact to
 * the activity's selected map and to the chip strip, and unchecking removes it from both. If a
 * showcase view is on screen, it is first detached from the window and a new one is built that
 * targets the selected-contacts area.
 */
package com.lorvilix.fdmail.mailaccount;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailContact;
import com.github.amlcurran.showcaseview.q;
import com.github.amlcurran.showcaseview.targets.h;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {

	final MailAccountActivity activity;
	
	ContactCheckListener(MailAccountActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton button,
			boolean isChecked) {

		if (activity.showcaseView != null) {
			activity.showcaseView.b();
			((ViewGroup) activity.getWindow().getDecorView())
					.removeView(activity.showcaseView);
			activity.showcaseView = null;
			// The new target is the strip of selected contacts, and half of that strip's height is
			// passed to the builder.
			View view = activity.findViewById(R.id.selected_area);
			h target = new h(view);

			q builder = new q(activity);
			activity.showcaseView = builder.b(true)
					.a(true).a(target)
					.a(view.getHeight() / 2.0f)
					.b(R.drawable.demo_content_2).a((long)8).a();
			activity.showcaseView.d();
			activity.showcaseView.c();
		}

		// The row's tag holds its MailContact, which the map keys by its user.
		MailContact contact = (MailContact) button.getTag();
		String user = contact.getUser();

		if (isChecked) {
			activity.contacts.put(user, contact);
			activity.addContactView(contact);
		} else {
			// The index is taken before the map entry is removed, because indexOfContact counts
			// positions in the map, and those positions follow the order of the chips in the
			// strip.
			activity.removeContactView(activity.indexOfContact(user));
			activity.contacts.remove(user);
		}
	}

}
