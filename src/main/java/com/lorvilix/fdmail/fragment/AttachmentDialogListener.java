/*
 * Passes a finished voice recording's path and duration in seconds or units given by the recorder
 * to the fragment's addVoice.
 */
package com.lorvilix.fdmail.fragment;

import lorvilix.esion.dialog.RecordCallback;

final class AttachmentDialogListener implements RecordCallback {
	final AttachmentFragment fragment;

	AttachmentDialogListener(AttachmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRecordFinished(String path, int time) {
		this.fragment.addVoice(path, time);
	}
}
