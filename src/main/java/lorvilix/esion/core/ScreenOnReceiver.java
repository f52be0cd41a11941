/*
 * Handles SCREEN_ON while the activity is started. It sets shouldCheckGesture and runs the same
 * test as onResume, starting GestureActivity with request 200 for the user's preferences when
 * debugFlagZ and gesture_open both hold. It then clears the flag, so each screen-on makes its own
 * check and also drops any check armed earlier by onStop.
 */
package lorvilix.esion.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvilix.lockscreenmobilephone.GestureActivity;
import com.lorvilix.util.UserPrefs;

final class ScreenOnReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	ScreenOnReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.shouldCheckGesture = true;
		if (AppConfig.debugFlagZ && activity.shouldCheckGesture && activity.getSharedPreferences(UserPrefs.getUsername(activity.activityContext), 32768).getBoolean("gesture_open", false)) {
			Intent gestureIntent = new Intent(context, GestureActivity.class);
			gestureIntent.putExtra("sp_name", UserPrefs.getUsername(activity.activityContext));
			activity.startActivityForResult(gestureIntent, 200);
		}
		activity.shouldCheckGesture = false;
	}
}
