/*
 * Reacts to two broadcasts. A mail-list post reloads the folder's mails from the local database,
 * refreshes the list, shows a showcase over the list if it has mails and none is showing, and
 * tells the callback loading finished. An unread-count post forwards the count to the callback.
 */
package com.lorvilix.fdmail.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailBean;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.util.UserPrefs;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;

final class MailListReceiver extends BroadcastReceiver {
	final MailListFragment fragment;

	MailListReceiver(MailListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// An intent with no action, or any other action, matches neither branch and is ignored.
		if ("mail.action.POST_MAILLIST".equalsIgnoreCase(action)) {
			String username = UserPrefs.getUsernameProxy(fragment.context);
			// The stored bean is looked up by the proxy username and the current folder type. When
			// nothing is stored, an empty bean with an empty result list lets refreshList run on
			// no mails.
			fragment.bean = fragment.database.queryBean(username,
					fragment.folderEntity.getType());
			if (fragment.bean == null) {
				fragment.bean = new MailBean();
				ArrayList<MailEntity> mails = new ArrayList<MailEntity>();
				fragment.bean.setResult(mails);
			}
			fragment.refreshList();
			if (fragment.adapter.getCount() > 0) {
				// The showcase is built only when none exists, so repeated posts do not stack
				// overlays.
				if (fragment.showcaseView == null) {
					ViewTarget target = new ViewTarget(R.id.mail_list,
							fragment.getActivity());
					com.github.amlcurran.showcaseview.q builder = new com.github.amlcurran.showcaseview.q(
							fragment.getActivity());
					fragment.showcaseView = builder
							.a(target).b(false)
							.a(false).a(R.drawable.mail_show_arrow1)
							.a(1L).a();
					fragment.showcaseView.d();
					fragment.showcaseView.c();
				}
			}
			fragment.callback.onMailListLoaded();
			// The empty view is set after the list has been refreshed.
			fragment.listView.setEmptyView(fragment.emptyTextView);
		} else if ("mail.action.POST_UNREADCOUNT".equalsIgnoreCase(action)) {
			// A missing extra yields a count of 0.
			int count = intent.getIntExtra("unreadcount", 0);
			fragment.callback.onUnreadCountChanged(count);
		}
	}
}
