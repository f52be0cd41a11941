/*
 * Lets Gson parse the single Exam object in a detail reply through a TypeToken subclass.
 */
package com.lorvilix.exam.download;

import com.lorvilix.exam.entity.Exam;
import com.google.gson.reflect.TypeToken;

final class ExamTypeToken
  extends TypeToken<Exam>
{
  final ExamLoadTask task;
  
  ExamTypeToken(ExamLoadTask paramExamLoadTask)
  {
    this.task = paramExamLoadTask;
  }
}
