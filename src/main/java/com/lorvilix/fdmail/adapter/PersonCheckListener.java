/*
 * Links one row's checkbox to the selection callback. Checking adds the person; unchecking removes
 * the person's entry by its position in the selected id list.
 */
package com.lorvilix.fdmail.adapter;

import android.widget.CompoundButton;

import com.lorvilix.fdmail.entity.MailPerson;

final class PersonCheckListener implements CompoundButton.OnCheckedChangeListener {

	final MailPersonAdapter adapter;
	private final MailPerson person;

	PersonCheckListener( MailPersonAdapter adapter, MailPerson person ) {
		super();
		this.adapter = adapter;
		this.person = person;
	}

	@Override
	public final void onCheckedChanged( CompoundButton button, boolean isChecked ) {
		if( isChecked ) {
			adapter.selectionListener.selectPerson( person );
		}
		else {
			// If the id is not in the list, indexOf returns -1 and that value is passed on
			// unchanged.
			int index = adapter.selectionListener.getSelectedIds().indexOf( person.getId() );
			adapter.selectionListener.deselectAt( index );
		}
	}
}
