/*
 * Retry button action that starts a new list-mode task for the same context, with the progress
 * dialog shown.
 */
package com.lorvilix.exam.download;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class ExamTaskRetryListener
  implements DialogCallback
{
  final ExamLoadTask owner;
  
  ExamTaskRetryListener(ExamLoadTask paramExamLoadTask)
  {
    this.owner = paramExamLoadTask;
  }
  
  @Override
  public final void onAction()
  {
    ExamLoadTask localExamLoadTask = new ExamLoadTask(this.owner.context, ExamLoadTask.MODE_LIST);
    // The context must implement ExamTaskCallback, or this cast throws ClassCastException.
    localExamLoadTask.setCallback((ExamTaskCallback)this.owner.context);
    localExamLoadTask.execute(new String[0]);
  }
}
