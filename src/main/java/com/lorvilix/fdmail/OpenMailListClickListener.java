/*
 * Opens the mail list with the unread count and the mail, then stops the timer when one exists and
 * dismisses the activity dialog.
 */
package com.lorvilix.fdmail;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.maillist.MailListActivity;
import com.lorvilix.util.ActivityStack;

final class OpenMailListClickListener implements View.OnClickListener {
	final BaseActivity activity;
	private final int unreadCount;
	private final MailEntity mailEntity;

	OpenMailListClickListener(BaseActivity activity, int unreadcount,
			MailEntity mailEntity) {
		this.activity = activity;
		this.unreadCount = unreadcount;
		this.mailEntity = mailEntity;
	}

	@Override
	public final void onClick(View v) {
		Intent i = new Intent(activity.context, MailListActivity.class);
		i.putExtra("unreadcount", unreadCount);
		i.putExtra("MailEntity", mailEntity);
		TextView title = (TextView) ActivityStack.getTopActivity().findViewById(
				R.id.top_title);
		// The back label defaults to the inbox title and is replaced by the top activity's
		// top_title text when that view exists.
		String back = activity.getResources().getString(
				R.string.title_inbox);
		if (title != null)
			back = title.getText().toString();
		// When the current context is already a MailListActivity it is finished so the new one
		// takes its place, and no back label is sent; otherwise the label goes with the intent.
		if (activity.context instanceof MailListActivity) {
			((MailListActivity) activity.context).finish();
		} else {
			i.putExtra("back", back);
		}
		activity.startActivity(i);
		if (activity.timer != null)
			activity.timer.cancel();// 停止定时 器
		activity.activityDialog.dismiss();
	}
}
