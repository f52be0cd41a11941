/*
 * Click handler that shows the CC editor and gives it focus, which triggers the focus branch of
 * any attached focus listener such as CcFocusListener.
 */
package com.lorvilix.fdmail.mailcompose;

import android.view.View;

final class ShowCcClickListener implements View.OnClickListener {
	final MailComposeActivity activity;

	ShowCcClickListener(MailComposeActivity composeActivity) {
		super();
		activity = composeActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.ccEditor.setVisibility(View.VISIBLE);
		activity.ccEditor.requestFocus();
	}
}
