package com.lorvilix.exam.adapter;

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
    this.titleView = ((TextView)paramView.findViewById(2131231158));
    this.stateView = ((TextView)paramView.findViewById(2131231159));
    this.timeView = ((TextView)paramView.findViewById(2131230783));
    this.countView = ((TextView)paramView.findViewById(2131231160));
    this.actionButton = ((Button)paramView.findViewById(2131231161));
    // Tags the row with this holder so getView can fetch it from a recycled view; build it only
    // once per inflated row.
    paramView.setTag(this);
  }
}
