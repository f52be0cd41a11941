/*
 * Delete button handler for selected mails with operation type 2. It refuses an empty selection or
 * one that holds any group mail; otherwise it opens the MailActions confirm dialog with that type.
 */
package com.lorvilix.fdmail.log;

import android.content.Context;
import android.view.View;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.entity.MailEntity;

import java.util.List;

final class DeleteMailsType2Listener implements View.OnClickListener {
	private final List mails;
	private final Context context;

	DeleteMailsType2Listener(List mails, Context context) {
		this.mails = mails;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		if (mails.size() != 0) {
			// group filter
			for (int flag = 0; flag < mails.size(); flag++) {
				// One group mail blocks the whole batch: the notice is shown and the method
				// returns, so no confirm dialog opens.
				if (((MailEntity) mails.get(flag)).isGroup()) {
					new DialogBuilder(context).setTitle("提示")
							.setMessage("不能删除别人发的群发邮件").setFirstButton((DialogCallback) null).show();
					return;
				}
			}

			MailActions.showConfirmDialog(context, mails, 2);
		} else {
			new DialogBuilder(context).setTitle("提示")
					.setMessage(R.string.m001).setFirstButton((DialogCallback) null).show();
		}
	}
}
