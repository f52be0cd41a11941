package com.lorvilix.fdmail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ACTION_CLOSE_SYSTEM_DIALOGS (home or recent apps pressed): the windows this app keeps over
 * others, the new-mail popup and the float view, close with it.
 */
final class CloseDialogsReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	CloseDialogsReceiver(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (activity.activityDialog != null) {
			activity.activityDialog.dismiss();
		}
		activity.hideFloatView();
	}
}
