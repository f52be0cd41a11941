/*
 * Reacts to the gesture switch by showing or hiding the pattern checkbox and the change button
 * together, then stores the new state under the "gesture_open" preference key.
 */
package lorvilix.esion.browser;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.CompoundButton;

final class GestureOpenListener implements
		CompoundButton.OnCheckedChangeListener {
	final GestureSettingsActivity activity;

	GestureOpenListener(GestureSettingsActivity activityRef) {
		activity = activityRef;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			activity.patternCheckBox.setVisibility(View.VISIBLE);
			activity.changeButton.setVisibility(View.VISIBLE);
		} else {
			activity.patternCheckBox.setVisibility(View.GONE);
			activity.changeButton.setVisibility(View.GONE);
		}
		SharedPreferences.Editor editor = activity.preferences.edit();
		editor.putBoolean("gesture_open", isChecked);
		// commit writes synchronously, so the value is saved before this handler returns.
		editor.commit();
	}
	
}
