/*
 * Click handler for an exam past its end time; like the start handler, it calls onStartExam with
 * the row's exam and does nothing while no listener is set.
 */
package com.lorvilix.exam.adapter;

import android.view.View;

import com.lorvilix.exam.entity.Exam;

final class ExamReenterClickListener
  implements View.OnClickListener
{
  final ExamAdapter owner;
  private final Exam exam;
  
  ExamReenterClickListener(ExamAdapter paramExamAdapter, Exam paramExam)
  {
    this.owner = paramExamAdapter;
    this.exam = paramExam;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    if (this.owner.listener != null) {
      this.owner.listener.onStartExam(this.exam);
    }
  }
}
