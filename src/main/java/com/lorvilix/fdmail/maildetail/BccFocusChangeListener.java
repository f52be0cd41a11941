/*
 * Toggles the carbonCopyEditor against a one-line summary when focus changes. With focus, the
 * editor and contact button show. Without focus, the editor hides and previewSummary lists up to
 * three comma-separated entries plus the total count.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

final class BccFocusChangeListener implements android.view.View.OnFocusChangeListener {
	final MailReceiverCarbonCopyActivity activity;

	BccFocusChangeListener(MailReceiverCarbonCopyActivity mailreceivercarboncopyactivity) {
		activity = mailreceivercarboncopyactivity;
	}

	@Override
	public final void onFocusChange(View view, boolean flag) {
		if (flag) {
			activity.carbonCopyContactButton.setVisibility(View.VISIBLE);
			activity.previewSummary.setVisibility(View.GONE);
			activity.carbonCopyEditor.setVisibility(View.VISIBLE);
		} else {
			activity.carbonCopyContactButton.setVisibility(View.INVISIBLE);
			activity.previewSummary.setVisibility(View.VISIBLE);
			activity.carbonCopyEditor.setVisibility(View.GONE);
			String s = activity.carbonCopyEditor.getText().toString().trim();
			// split drops trailing empty strings, so "a,b,c,d," yields four entries and the
			// summary reads "a,b,c" followed by the fixed text around the count 4.
			String as[] = s.split(",");
			int i = as.length;
			if (!s.isEmpty()) {
				StringBuffer stringbuffer = new StringBuffer();

				// show at most three names followed by the total count
				for (int j = 0; j < i && j < 3; j++) {
					stringbuffer.append(",").append(as[j]);
				}

				stringbuffer.append("\u7B49").append(i).append("\u4EBA");
				// Every name is prefixed with a comma, so the first character is cut off.
				activity.previewSummary.setText(stringbuffer.substring(1, stringbuffer.length()));
				return;
			}
			activity.previewSummary.setText("");
		}
	}
}
