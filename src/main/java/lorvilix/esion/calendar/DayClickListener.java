/*
 * Handles a tap on a schedule entry in ScheduleAllActivity. It moves the highlight from the
 * previously tapped view to this one, then opens ScheduleActivity for result. The intent carries
 * the entry id read from the view tag and the date parsed from the bound date label.
 */
package lorvilix.esion.calendar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

final class DayClickListener implements View.OnClickListener {
    final ScheduleAllActivity activity;
    private final TextView dateView;

    DayClickListener(ScheduleAllActivity activity, TextView textView) {
        this.activity = activity;
        dateView = textView;
    }

	@Override
    public final void onClick(View view) {
        if (activity.pendingItemView != null) {
            activity.pendingItemView.setBackgroundResource(R.drawable.schedule_item_bg);
        }
        activity.pendingItemView = view;
        activity.pendingItemView.setBackgroundResource(R.drawable.schedule_item_clicked_bg);
        String scheduleId = String.valueOf(view.getTag());
        String dateStr = this.dateView.getText().toString();
        // Takes the text before the first space and splits it on '-', so a label shaped like Y-M-D
        // followed by more text gives three parts; fewer parts make the adds below throw.
        String[] dateVals = dateStr.split(" ")[0].split("-");
        ArrayList<String> dateList = new ArrayList<>();
        dateList.add(dateVals[0]);
        dateList.add(dateVals[1]);
        dateList.add(dateVals[2]);
        Intent intent = new Intent();
        intent.setClass(activity, ScheduleActivity.class);
        // The tag must be a decimal integer string; anything else makes Integer.valueOf throw
        // NumberFormatException.
        intent.putExtra("scheduleID", Integer.valueOf(scheduleId));
        intent.putStringArrayListExtra("scheduleDate", dateList);
        activity.startActivityForResult(intent, 0);
    }
}
