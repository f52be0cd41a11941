/*
 * Dialog button listener that opens the URL stored under the "update_url" preference, or a
 * built-in default, by sending a VIEW intent explicitly to HomeActivity, so the page opens in this
 * browser.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

final class UpdateClickListener implements
		DialogInterface.OnClickListener {
	final UpdateCheckListener activity;

	UpdateClickListener(UpdateCheckListener activityRef) {
		activity = activityRef;
	}

	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences config =
			PreferenceManager.getDefaultSharedPreferences(activity.activity);
		String updateUrl = config.getString("update_url", "http://update.example/");
		Uri uri = Uri.parse(updateUrl);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setClass(activity.activity, HomeActivity.class);
		activity.activity.startActivity(intent);
	}
	
}
