/*
 * Switches ScheduleActivity into edit mode; setting isEditing makes SaveScheduleTask update the
 * existing record instead of creating a new one with quickAddEvent.
 */
package lorvilix.esion.calendar;

import android.view.View;

final class ScheduleSubmitClickListener implements View.OnClickListener {

	final ScheduleActivity scheduleActivity;

	ScheduleSubmitClickListener(ScheduleActivity scheduleactivity) {
		super();
		scheduleActivity = scheduleactivity;
	}

	public final void onClick(View v) {		
		ScheduleActivity.enableEditing(scheduleActivity);	
		scheduleActivity.isEditing = true;
	}
}
