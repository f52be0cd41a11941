/*
 * Switches the To row between edit mode and summary mode as focus changes. With focus, the
 * add-receiver button and editor are shown and the summary is hidden; without focus the reverse
 * applies and the summary is rebuilt.
 */
package com.lorvilix.fdmail.mailcompose;

import android.view.View;

final class ToFocusListener implements View.OnFocusChangeListener {
	final MailComposeActivity activity;

	ToFocusListener(MailComposeActivity composeActivity) {
		super();
		activity = composeActivity;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			activity.addReceiverButton.setVisibility(View.VISIBLE);
			activity.toSummary.setVisibility(View.GONE);
			activity.toEditor.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the row does not change
			// width.
			activity.addReceiverButton.setVisibility(View.INVISIBLE);
			activity.toSummary.setVisibility(View.VISIBLE);
			activity.toEditor.setVisibility(View.GONE);
			activity.updateToSummary();
		}
	}
}
