/*
 * Updates one option's selected flag when its checkbox changes, following the question's type,
 * then redraws the option list from the model.
 */
package com.lorvilix.exam.adapter;

import android.widget.CompoundButton;

import com.lorvilix.exam.entity.ExamQuestionOption;

final class OptionCheckedListener
  implements CompoundButton.OnCheckedChangeListener
{
  final QuestionAdapter owner;
  private final ExamQuestionOption option;
  
  OptionCheckedListener(QuestionAdapter paramQuestionAdapter, ExamQuestionOption paramExamQuestionOption)
  {
    this.owner = paramQuestionAdapter;
    this.option = paramExamQuestionOption;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    String str = this.owner.question.getType();
    if (QuestionAdapter.QuestionType.Single.name().equalsIgnoreCase(str))
    {
      // Unchecking a single-choice option leaves the model unchanged, so the redraw below checks
      // it again; a single choice can be switched to another option but not cleared.
      if (paramBoolean)
      {
        // Single choice: clear every other option first
        for (ExamQuestionOption localExamQuestionOption : this.owner.question.getItems()) {
          localExamQuestionOption.setSelected(false);
        }
        this.option.setSelected(paramBoolean);
      }
      // Only single-choice changes reach the selection listener, so the listener must be non-null
      // for those questions.
      this.owner.listener.onSelectionChanged();
    }
    else if (QuestionAdapter.QuestionType.Multi.name().equalsIgnoreCase(str))
    {
      this.option.setSelected(paramBoolean);
    }
    // Runs for every type, so the visible checkboxes are always reset from the selected flags.
    this.owner.notifyDataSetChanged();
  }
}
