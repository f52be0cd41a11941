/*
 * Marks the selected mails whose icon state is 0 with operation "7". Each one is written to the
 * local database under the logged-in user and applied through MailActions.updateMail, and a
 * broadcast then carries their ids and locations. A list refresh broadcast follows whenever a user
 * is known, even when no mail qualified.
 */
package com.lorvilix.fdmail.log;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.util.UserPrefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class SingMailListener implements View.OnClickListener {

	private final List mails;

	private final Context context;

	SingMailListener(List mails, Context context) {
		this.mails = mails;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		if (mails.size() == 0) {
			new DialogBuilder(context).setTitle("提示")
					.setMessage(R.string.m049).setFirstButton((DialogCallback) null).show();
		} else {
			Context context = this.context;
			List mails = this.mails;

			// Without a stored user name nothing is recorded or broadcast, and no notice is shown.
			String openId = UserPrefs.getUsernameProxy(context);
			if (openId == null || openId.isEmpty()) {
				return;
			}

			MailDatabase mailDb = new MailDatabase(context);
			List ids = new ArrayList();
			List locations = new ArrayList();
			String mailType = "";
			for (int i = 0; i < mails.size(); i++) {
				MailEntity mail = (MailEntity) mails.get(i);
				// Mails in any other icon state are skipped: of three selected mails with states
				// 0, 5 and 0, only the first and third are marked.
				if (mail.getIconState() == 0) {
					long id = mail.getId();
					mailType = mail.getMailType();
					ids.add(String.valueOf(id));
					locations.add(mail.getLocation());
					mailDb.insertAsync(openId, id, "7", "0", mailType);
					MailActions.updateMail(context, String.valueOf(id), "7",
							"0", mailType, false);
				}
			}

			Intent i;
			if (ids.size() > 0) {
				i = new Intent("mail.action.SING_MAIL");
				i.putExtra("mailIds", (Serializable) ids);
				i.putExtra("locations", (Serializable) locations);
				// mailType holds the type of the last marked mail only.
				i.putExtra("mailType", mailType);
				context.sendBroadcast(i);
			}
			i = new Intent("mail.action.POST_MAILLIST");
			context.sendBroadcast(i);
		}
	}
}
