/*
 * Holds the checkbox of one recycled option row for QuestionAdapter.
 */
package com.lorvilix.exam.adapter;

import android.widget.CheckBox;

final class OptionViewHolder
{
  CheckBox checkBox;
  final QuestionAdapter adapter;
  
  OptionViewHolder(QuestionAdapter paramQuestionAdapter)
  {
    this.adapter = paramQuestionAdapter;
  }
}
