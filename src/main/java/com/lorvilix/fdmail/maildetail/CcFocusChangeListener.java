/*
 * Toggles the receiverEditor against a one-line summary when focus changes. With focus, the editor
 * and contact button show. Without focus, the editor hides and previewTitle lists up to three
 * comma-separated entries plus the total count.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

final class CcFocusChangeListener implements android.view.View.OnFocusChangeListener {
	final MailReceiverCarbonCopyActivity activity;

	CcFocusChangeListener(MailReceiverCarbonCopyActivity mailreceivercarboncopyactivity) {
		activity = mailreceivercarboncopyactivity;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (flag) {
			activity.receiverContactButton.setVisibility(View.VISIBLE);
			activity.previewTitle.setVisibility(View.GONE);
			activity.receiverEditor.setVisibility(View.VISIBLE);
		} else {
			activity.receiverContactButton.setVisibility(View.INVISIBLE);
			activity.previewTitle.setVisibility(View.VISIBLE);
			activity.receiverEditor.setVisibility(View.GONE);
			String s = activity.receiverEditor.getText().toString().trim();
			// Trailing empty fields are dropped by split, so "x,y," counts as two entries. The
			// isEmpty guard keeps a blank editor from counting as one.
			String as[] = s.split(",");
			int i = as.length;
			if (!s.isEmpty()) {
				StringBuffer stringbuffer = new StringBuffer();

				// show at most three names followed by the total count
				for (int j = 0; j < i && j < 3; j++) {
					stringbuffer.append(",").append(as[j]);
				}

				stringbuffer.append("\u7B49").append(i).append("\u4EBA");
				// Each name was written with a leading comma, so index 1 drops the first one.
				activity.previewTitle.setText(stringbuffer.substring(1, stringbuffer.length()));
				return;
			}
			activity.previewTitle.setText("");
		}
	}
}
