/*
 * Shows the account container when the checkbox is checked and hides it when unchecked. Showing it
 * also posts the showcase tip to run 300 ms later.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;
import android.widget.CompoundButton;

final class FolderCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final MailFolderFragment fragment;
	
	FolderCheckedListener(MailFolderFragment f) {
		fragment = f;
	}
	
	public final void onCheckedChanged(CompoundButton button, boolean status) {
		if (status) {
			fragment.accountContainer.setVisibility(View.VISIBLE);
			button.postDelayed(new ShowcaseTipRunnable(this), 300);
		} else {
			fragment.accountContainer.setVisibility(View.GONE);
		}
	}

}
