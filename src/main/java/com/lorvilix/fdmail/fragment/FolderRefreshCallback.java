package com.lorvilix.fdmail.fragment;

import android.view.View;

import com.lorvilix.fdmail.dialog.DialogCallback;

/**
 * Dialog action of the logout button's confirmation: logs out of the mail system.
 */
final class FolderRefreshCallback implements DialogCallback {

	final MailFolderFragment fragment;
	private final View view;
	
	FolderRefreshCallback(MailFolderFragment f, View v) {
		fragment = f;
		view = v;
	}
	
	public final void onAction() {
		fragment.logout();
	}

}
