/*
 * Caches the five child views of one exam row so getView avoids repeated findViewById lookups.
 */
package com.lorvilix.exam.adapter;

import com.lorvilix.exam.R;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

final class ExamViewHolder
{
  final ExamAdapter owner;
  Button actionButton;
  TextView countView;
  TextView stateView;
  TextView timeView;
  TextView titleView;
  
  public ExamViewHolder(ExamAdapter paramExamAdapter, View paramView)
  {
    this.owner = paramExamAdapter;
    this.titleView = ((TextView)paramView.findViewById(R.id.text_title));
    this.stateView = ((TextView)paramView.findViewById(R.id.text_exam_state));
    this.timeView = ((TextView)paramView.findViewById(R.id.text_exam_time));
    this.countView = ((TextView)paramView.findViewById(R.id.text_count));
    this.actionButton = ((Button)paramView.findViewById(R.id.btn_exam_action));
    // Storing the holder as the tag is what lets ExamAdapter.getView cast getTag back to a holder
    // for recycled rows.
    paramView.setTag(this);
  }
}
