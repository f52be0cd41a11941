/*
 * Click handler on the state label of an unhanded exam; it passes the row's exam to onSubmitExam,
 * or ignores the click when the adapter has no listener.
 */
package com.lorvilix.exam.adapter;

import android.view.View;

import com.lorvilix.exam.entity.Exam;

final class ExamSubmitClickListener
  implements View.OnClickListener
{
  final ExamAdapter owner;
  private final Exam exam;
  
  ExamSubmitClickListener(ExamAdapter paramExamAdapter, Exam paramExam)
  {
    this.owner = paramExamAdapter;
    this.exam = paramExam;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if (this.owner.listener != null) {
      this.owner.listener.onSubmitExam(this.exam);
    }
  }
}
