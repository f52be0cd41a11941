/*
 * Keeps MailContactActivity's selection in step when a contact checkbox toggles, using the
 * MailContact held in the checkbox tag. It updates selectedContacts, refreshes both adapters and
 * the strip of chosen-contact views. Unchecking one member of a wholly selected group splits the
 * group into its remaining members. Afterwards both select-all toggles are re-synced with their
 * listener detached, so setting them does not fire allCheckListener.
 */
package com.lorvilix.fdmail.mailcontact;

import android.widget.CompoundButton;

import com.lorvilix.fdmail.entity.MailContact;

import java.util.List;

final class ContactCheckListener implements
		CompoundButton.OnCheckedChangeListener {

	/**
	 * 该监听器所属Activity。
	 */
	final MailContactActivity activity;
	
	ContactCheckListener(MailContactActivity parent) {
		activity = parent;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		MailContact info = (MailContact) buttonView.getTag();
		if (isChecked) {
			activity.selectedContacts.put(info.getId(), info);
			activity.listAdapter.notifyDataSetChanged();
			activity.groupAdapter.notifyDataSetChanged();
			activity.selectedScroll.post(new AddContactViewRunnable(this, info));
		} else {
			// The parent id being a key means the whole group was selected; each other member is
			// then added on its own before the group entry is removed.
			if (activity.selectedContacts.containsKey(info.getPid())) {
				List<MailContact> siblings = activity.contactsByGroup.get(info
						.getPid());
				for (int i = 0; i < siblings.size(); i++) {
					String id = siblings.get(i).getId();
					// Skips siblings already selected and the one being unchecked, whose id is
					// compared ignoring case.
					if (activity.selectedContacts.get(id) == null
							&& !info.getId().equalsIgnoreCase(id)) {
						activity.selectedContacts
								.put(siblings.get(i).getId(), siblings.get(i));
						activity.selectedContainer
								.addView(activity.createContactView(siblings.get(i)));
						activity.selectedScroll.post(new ScrollToBottomAdvancedRunnable(this));
					}
				}
				activity.removeContact(info.getPid());
				activity.groupAdapter.notifyDataSetChanged();
			} else {
				activity.removeContact(info.getId());
			}
		}
		activity.selectAllOrgToggle
				.setOnCheckedChangeListener(null);
		// Checked only when every list row is selected and at least one is, so an empty list
		// leaves it off.
		activity.selectAllOrgToggle
				.setChecked((activity.countSelected() == activity.listAdapter
						.getCount()) && (activity.countSelected() != 0));
		activity.selectAllOrgToggle
				.setOnCheckedChangeListener(activity.allCheckListener);
		activity.selectAllExtToggle
				.setOnCheckedChangeListener(null);
		activity.selectAllExtToggle
				.setChecked(((activity.countSelected() == activity.listAdapter
						.getCount()) && (activity.countSelected() != 0)));
		activity.selectAllExtToggle
				.setOnCheckedChangeListener(activity.allCheckListener);
	}
}
