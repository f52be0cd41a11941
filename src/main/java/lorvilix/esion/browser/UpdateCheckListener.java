/*
 * Handles a click on the update preference by reading "version_state" from the default shared
 * preferences. 0, or an absent key, shows a toast; any other value opens a dialog offering the
 * update. The update action sits on the negative button (UpdateClickListener) and the other choice
 * on the positive one (DismissOwnerListener). Returning true marks the click as handled.
 */
package lorvilix.esion.browser;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.Toast;

final class UpdateCheckListener implements Preference.OnPreferenceClickListener {

	final AboutActivity activity;

	UpdateCheckListener(AboutActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.activity
				.getApplicationContext());
		int verstate = pref.getInt("version_state", 0);
		if (verstate == 0) {
			Toast.makeText(this.activity.getApplicationContext(), "当前版本是最新的版本", Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
			builder.setMessage("有新版本可以更新，是否现在更新？");
			builder.setNegativeButton("立刻更新", new UpdateClickListener(this));
			builder.setPositiveButton("取消", new DismissOwnerListener(this));
			AlertDialog alertdlg = builder.create();
			alertdlg.show();
		}
		return true;
	}

}
