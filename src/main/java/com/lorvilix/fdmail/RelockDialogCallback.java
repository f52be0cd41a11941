/*
 * Same behaviour as DismissDialogCallback: stop closes the floating view, then stops the play
 * service; close shows the floating view unless closedByUser is set, and in that case only clears
 * the flag.
 */
package com.lorvilix.fdmail;

import lorvilix.esion.dialog.PlaybackCallback;

final class RelockDialogCallback implements PlaybackCallback {
	final BaseActivity activity;

	RelockDialogCallback(BaseActivity activity) {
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
