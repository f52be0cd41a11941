/*
 * Opens GestureActivity for a result with request code 200, passing the account name as the
 * preferences name, on any broadcast, but only when AppConfig.debugFlagZ is set and the account's
 * preferences hold gesture_open as true. restartPending is raised before this check and lowered
 * after it.
 */
package com.lorvilix.fdmail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorvilix.esion.core.AppConfig;
import com.lorvilix.lockscreenmobilephone.GestureActivity;

final class GestureLockReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	GestureLockReceiver(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the one-argument
	 * constructor.
	 */
	GestureLockReceiver(BaseActivity activity, byte b) {
		this(activity);
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		((BaseActivity) activity).restartPending = true;
		if (AppConfig.debugFlagZ
				&& ((BaseActivity) activity).restartPending
				&& activity.getSharedPreferences(activity.accountName,
						Context.MODE_APPEND).getBoolean("gesture_open",
						false)) {
			Intent intent1 = new Intent(context, GestureActivity.class);
			intent1.putExtra("sp_name", activity.accountName);
			activity.startActivityForResult(intent1, 200);
		}
		((BaseActivity) activity).restartPending = false;
	}
}
