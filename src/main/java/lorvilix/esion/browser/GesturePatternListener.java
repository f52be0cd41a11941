/*
 * Stores the pattern checkbox state under the "pattern" preference key each time it changes,
 * writing synchronously with commit.
 */
package lorvilix.esion.browser;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class GesturePatternListener implements
		CompoundButton.OnCheckedChangeListener {
	final GestureSettingsActivity activity;

	GesturePatternListener(GestureSettingsActivity activityRef) {
		activity = activityRef;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		SharedPreferences.Editor editor = activity.preferences.edit();
		editor.putBoolean("pattern", isChecked);
		editor.commit();
	}

}
