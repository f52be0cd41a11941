/*
 * Confirms a move to the trash or a permanent delete for a batch of mails. Each mail's operation
 * is recorded in the local database and applied through MailActions.updateMail, then broadcasts
 * tell the mail lists to drop the mails and refresh. The dialog holding the button is dismissed
 * last, and a detail screen passed as the context is closed as well.
 */
package com.lorvilix.fdmail.log;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.maildetail.MailDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class DeleteMailListener implements View.OnClickListener {
	private final Context context;

	private final List mails;

	/**
	 * 2 moves mails to the trash; any other value is treated as permanent deletion when the icon
	 * state is chosen.
	 */
	private final int opType;

	/**
	 * Passed as the first argument of insertAsync; inside the loop a local mailType from each mail
	 * shadows this name, so the field is reached through this.
	 */
	private final String mailType;

	private final Dialog dialog;

	DeleteMailListener(Context context, List mails, int opType,
			String mailType, Dialog dialog) {
		this.context = context;
		this.mails = mails;
		this.opType = opType;
		this.mailType = mailType;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		MailDatabase mailDb = new MailDatabase(context);
		List ids = new ArrayList();
		List locations = new ArrayList();
		String iconState = "";
		for (int i = 0; i < mails.size(); i++) {// 删除前操作-1 或放入垃圾桶前操作5
			MailEntity mail = (MailEntity) mails.get(i);
			long id = mail.getId();
			String mailType = mail.getMailType();
			ids.add(String.valueOf(id));
			locations.add(mail.getLocation());
			if (opType == 2) {// 放入到垃圾箱
				iconState = "5";
			} else {// 删除彻底删除
				iconState = "-1";
			}

			mailDb.insertAsync(this.mailType, id, String.valueOf(opType), mailType,
					iconState);
			MailActions.updateMail(context, String.valueOf(id),
					String.valueOf(opType), iconState, mailType, false);
		}
		// An empty batch sends no broadcasts, but the dialog is still dismissed below.
		if (ids.size() > 0) {
			Intent i = new Intent("mail.action.DELETE_MAIL");
			i.putExtra("mailIds", (Serializable) ids);
			i.putExtra("locations", (Serializable) locations);
			i.putExtra("opType", String.valueOf(opType));
			// This extra carries the icon state, "5" or "-1", not a mail type; it is the same for
			// every mail because opType is fixed.
			i.putExtra("mailType", iconState);

			context.sendBroadcast(i);

			i = new Intent("mail.action.POST_MAILLIST");
			context.sendBroadcast(i);
		}
		if (context instanceof MailDetailActivity) {// 如果处于详情页面，执行完删除以后关闭邮件详情页
			((Activity) context).finish();
		}
		this.dialog.dismiss();
	}
}
