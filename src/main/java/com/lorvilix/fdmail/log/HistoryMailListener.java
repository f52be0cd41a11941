/*
 * Broadcasts the ids and storage locations of the selected mails with the history action, then
 * sends a list refresh broadcast. An empty selection shows a notice instead.
 */
package com.lorvilix.fdmail.log;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.entity.MailEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class HistoryMailListener implements View.OnClickListener {

	private final List mails;

	private final Context context;

	HistoryMailListener(List mails, Context context) {
		this.mails = mails;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		if (mails.size() == 0) {
			new DialogBuilder(context).setTitle("提示")
					.setMessage(R.string.m017).setFirstButton((DialogCallback) null).show();
		} else {
			Context context = this.context;
			List mails = this.mails;

			Intent i = null;
			// ids and locations stay index-aligned, entry j of each coming from the same mail:
			// mails [A, B] give ids [idA, idB] and locations [locA, locB].
			List ids = new ArrayList();
			List locations = new ArrayList();
			for (int j = 0; j < mails.size(); j++) {
				MailEntity mail = (MailEntity) mails.get(j);
				ids.add(String.valueOf(mail.getId()));
				locations.add(mail.getLocation());
			}

			// The list here is non-empty, so this guard always holds, and both broadcasts are
			// sent.
			if (ids.size() > 0) {
				i = new Intent("mail.action.HISTORY_MAIL");
				i.putExtra("mailIds", (Serializable) ids);
				i.putExtra("locations", (Serializable) locations);
				context.sendBroadcast(i);

				i = new Intent("mail.action.POST_MAILLIST");
				context.sendBroadcast(i);
			}
		}
	}
}
