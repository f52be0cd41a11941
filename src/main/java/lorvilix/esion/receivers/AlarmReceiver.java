package lorvilix.esion.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lorvilix.esion.calendar.AlarmActivity;

/**
 * Target of the schedule alarms: shows the ringing screen with the schedule's time and content.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent alarmIntent = new Intent(context, AlarmActivity.class);
		alarmIntent.putExtra("time", intent.getStringExtra("time"));
		alarmIntent.putExtra("content", intent.getStringExtra("content"));
		// A receiver has no task of its own to start the activity in.
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmIntent);
	}
}
