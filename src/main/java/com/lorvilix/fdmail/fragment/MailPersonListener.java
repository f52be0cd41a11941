/*
 * Reports the person tapped in the person list to the host activity.
 */
package com.lorvilix.fdmail.fragment;

import com.lorvilix.fdmail.entity.MailPerson;

public abstract interface MailPersonListener {
	public abstract void onPersonSelected(MailPerson person);
}
