/*
 * Dismiss-button handler for AlarmActivity: stops whatever alarm sound and vibration it can reach,
 * then closes the activity.
 */
package lorvilix.esion.calendar;

import android.view.View;

final class AlarmDismissListener implements View.OnClickListener {

	final AlarmActivity alarmActivity;

	AlarmDismissListener(AlarmActivity alarmactivity) {
		super();
		alarmActivity = alarmactivity;
	}

	public final void onClick(View v) {		
		if (alarmActivity.player != null) {
			alarmActivity.player.stop();
			alarmActivity.vibrator.cancel();
		} else if (alarmActivity.vibrator != null) {
			alarmActivity.vibrator.cancel();
		}
		// The activity finishes in every case, even when neither a player nor a vibrator exists.
		alarmActivity.finish();
	}
}
