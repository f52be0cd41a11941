/*
 * Switches the CC row between edit mode and summary mode as focus changes. With focus, the add
 * button and editor are shown and the summary is hidden; without focus the reverse applies and the
 * summary is rebuilt.
 */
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
		if (hasFocus) {
			activity.addCopyButton.setVisibility(View.VISIBLE);
			activity.ccSummary.setVisibility(View.GONE);
			activity.ccEditor.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the button's space, so the row does not change
			// width.
			activity.addCopyButton.setVisibility(View.INVISIBLE);
			activity.ccSummary.setVisibility(View.VISIBLE);
			activity.ccEditor.setVisibility(View.GONE);
			activity.updateCcSummary();
		}
	}
}
