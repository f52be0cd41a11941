/*
 * Callbacks the exam list rows fire when an exam is started or submitted.
 */
package com.lorvilix.exam.adapter;

import com.lorvilix.exam.entity.Exam;

public abstract interface ExamActionListener
{
  public abstract void onStartExam(Exam paramExam);
  
  public abstract void onSubmitExam(Exam paramExam);
}
