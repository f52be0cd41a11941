/*
 * Holds the multi-select state; deselectAt takes an index into the list that getSelectedIds
 * returns.
 */
package com.lorvilix.fdmail.adapter;

import com.lorvilix.fdmail.entity.MailPerson;

import java.util.List;

public interface SelectionCallback {

	public void deselectAt( int index );
	public List<String> getSelectedIds();
	public void selectPerson( MailPerson person );

}
