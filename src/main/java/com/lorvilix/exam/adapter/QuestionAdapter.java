/*
 * Shows the options of one ExamQuestion as checkboxes and keeps each checkbox in step with that
 * option's selected flag. getView binds a row and attaches a fresh OptionCheckedListener. That
 * listener writes the change back to the option and calls notifyDataSetChanged, so the visible
 * rows are redrawn from the model. The question's type string decides whether the options act as
 * single or multiple choice.
 */
package com.lorvilix.exam.adapter;

import com.lorvilix.exam.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.lorvilix.exam.entity.ExamQuestion;
import com.lorvilix.exam.entity.ExamQuestionOption;

public final class QuestionAdapter
  extends BaseAdapter
{
  Context context;
  /**
   * Shared with OptionCheckedListener, which changes the selected flags of its items.
   */
  ExamQuestion question;
  OnSelectionChangedListener listener;
  
  public QuestionAdapter(Context paramContext, ExamQuestion paramExamQuestion, OnSelectionChangedListener paramOnSelectionChangedListener)
  {
    this.context = paramContext;
    this.question = paramExamQuestion;
    this.listener = paramOnSelectionChangedListener;
  }
  
  @Override
  public final int getCount()
  {
    // Reads the item list on every call, so edits to the question's items show on the next redraw.
    return this.question.getItems().size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return this.question.getItems().get(paramInt);
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    OptionViewHolder localOptionViewHolder;
    if (paramView == null)
    {
      paramView = LayoutInflater.from(this.context).inflate(R.layout.item_exam_option, paramViewGroup, false);
      localOptionViewHolder = new OptionViewHolder(this);
      localOptionViewHolder.checkBox = ((CheckBox)paramView.findViewById(R.id.check_exam_option));
      paramView.setTag(localOptionViewHolder);
    }
    else
    {
      localOptionViewHolder = (OptionViewHolder)paramView.getTag();
    }
    ExamQuestionOption localExamQuestionOption = (ExamQuestionOption)this.question.getItems().get(paramInt);
    String str = this.question.getType();
    if (QuestionType.Single.name().equalsIgnoreCase(str))
    {
      localOptionViewHolder.checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exam_option_single, 0, 0, 0);
    }
    else if (QuestionType.Multi.name().equalsIgnoreCase(str))
    {
      localOptionViewHolder.checkBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.exam_option_multi, 0, 0, 0);
    }
    // Detach the listener so restoring the checked state does not fire it
    localOptionViewHolder.checkBox.setOnCheckedChangeListener(null);
    localOptionViewHolder.checkBox.setChecked(localExamQuestionOption.isSelected());
    // The position picks the letter, so position 2 with option text X gives "C、X"; a position past
    // the seven OptionLetter values throws ArrayIndexOutOfBoundsException.
    str = OptionLetter.values()[paramInt] + "、" + localExamQuestionOption.getOption();
    localOptionViewHolder.checkBox.setText(str);
    // A new listener bound to this row's option replaces the one left from the row's previous use.
    localOptionViewHolder.checkBox.setOnCheckedChangeListener(new OptionCheckedListener(this, localExamQuestionOption));
    return paramView;
  }
  
  public static enum QuestionType
  {
    /**
     * Matched by name, case-insensitively, against the question's type string.
     */
    Single,  Multi;
  }
}
