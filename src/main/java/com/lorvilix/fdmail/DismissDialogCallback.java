/*
 * Playback callback: stop closes the floating view, then stops the play service; close shows the
 * floating view unless closedByUser is set, and in that case only clears the flag so the next
 * close shows it again.
 */
package com.lorvilix.fdmail;

import lorvilix.esion.dialog.PlaybackCallback;

final class DismissDialogCallback implements PlaybackCallback {
	final BaseActivity activity;

	DismissDialogCallback(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onStop() {
		activity.closeFloatView();
		activity.stopPlayService();
	}

	@Override
	public final void onClose(boolean willDisappear) {
		if (!BaseActivity.closedByUser) {
			activity.showFloatView(willDisappear);
		} else
			BaseActivity.closedByUser = false;
	}
}
