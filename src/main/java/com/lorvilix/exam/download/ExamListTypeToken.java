/*
 * Subclasses TypeToken so that Gson gets the generic List of Exam type when parsing the exam list
 * JSON.
 */
package com.lorvilix.exam.download;

import com.lorvilix.exam.entity.Exam;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class ExamListTypeToken
  extends TypeToken<List<Exam>>
{
  final ExamLoadTask task;
  
  ExamListTypeToken(ExamLoadTask paramExamLoadTask)
  {
    this.task = paramExamLoadTask;
  }
}
