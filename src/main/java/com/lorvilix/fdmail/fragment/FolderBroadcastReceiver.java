/*
 * Lets a MailFolderFragment react to three broadcast actions by writing straight into its fields.
 * A tag change rebuilds the folder items. A user-name change relabels the account checkbox and
 * reloads contacts. An unread-count change updates the badge on the first folder item. Actions are
 * matched ignoring case, and any other action is ignored.
 */
package com.lorvilix.fdmail.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.mailfolder.adapter.UnreadBadgeItem;
import com.lorvilix.util.UserPrefs;

final class FolderBroadcastReceiver extends BroadcastReceiver {
	
	final MailFolderFragment fragment;
	
	FolderBroadcastReceiver(MailFolderFragment f) {
		fragment = f;
	}
	
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("mail.action.POST_MAILTAG".equalsIgnoreCase(action)) {
			// The list is cleared first so that loadFolderItems refills an empty list, and the
			// adapter is told afterwards so it redraws the rebuilt rows.
			fragment.items.clear();
			fragment.loadFolderItems();
			fragment.folderAdapter.notifyDataSetChanged();
		} else if ("mail.action.USER_NAME".equalsIgnoreCase(action)) {
			String username = UserPrefs.getUsername(fragment.context);
			if (username != null && !username.isEmpty()) {
				String usernameProxy = UserPrefs.getUsernameProxy(fragment.context);
				String nameProxy = UserPrefs.getNameProxy(fragment.context);
				// The label changes only while the proxy user equals the logged-in user. With a
				// stored name it reads name/user, e.g. "Ann/ann01".
				if (username.equalsIgnoreCase(usernameProxy)) {
					if (nameProxy != null) {
						fragment.accountCheckBox.setText(
								new StringBuilder(nameProxy).append("/").append(usernameProxy).toString());
					} else {
						fragment.accountCheckBox.setText(usernameProxy);
					}
				}
				fragment.refreshContacts();
			} else {
				// A null or empty username is passed on as a cookie failure.
				MailActions.notifyCookieFailure(fragment.context, username);
			}
		} else if ("mail.action.POST_UNREADCOUNT".equalsIgnoreCase(action)) {
			// A missing extra gives 0. Item 0 must be an UnreadBadgeItem for the cast below.
			MailFolderFragment.unreadCount = intent.getIntExtra("unreadcount", 0);
			((UnreadBadgeItem) fragment.items.get(0)).getData().setNum(MailFolderFragment.unreadCount);
			fragment.folderAdapter.notifyDataSetChanged();
		}
	}

}
