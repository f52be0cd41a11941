/*
 * Click handler that shows the To editor and gives it focus, which triggers the focus branch of
 * any attached focus listener such as ToFocusListener.
 */
package com.lorvilix.fdmail.mailcompose;

import android.view.View;

final class ShowToClickListener implements View.OnClickListener {
	final MailComposeActivity activity;

	ShowToClickListener(MailComposeActivity composeActivity) {
		super();
		activity = composeActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.toEditor.setVisibility(View.VISIBLE);
		activity.toEditor.requestFocus();
	}
}
