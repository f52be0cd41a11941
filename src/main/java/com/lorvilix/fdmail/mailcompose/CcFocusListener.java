package com.lorvilix.fdmail.mailcompose;

import android.view.View;

final class CcFocusListener implements View.OnFocusChangeListener {
	final MailComposeActivity activity;

	CcFocusListener(MailComposeActivity composeActivity) {
		super();
		activity = composeActivity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// Focus swaps the active and inactive Cc rows.
		if (hasFocus) {
			activity.ccFieldActive.setVisibility(View.VISIBLE);
			activity.ccFieldInactive.setVisibility(View.GONE);
			activity.ccEditor.setVisibility(View.VISIBLE);
		} else {
			activity.ccFieldActive.setVisibility(View.INVISIBLE);
			activity.ccFieldInactive.setVisibility(View.VISIBLE);
			activity.ccEditor.setVisibility(View.GONE);
			// Losing focus hides the editor and then commits its recipients.
			MailComposeActivity.commitCcRecipients(activity);
		}
	}
}
