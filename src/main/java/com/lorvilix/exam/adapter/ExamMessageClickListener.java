package com.lorvilix.exam.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvilix.exam.entity.Exam;

/**
 * Shows the exam's message in a dialog that closes on back or on a touch outside it.
 */
final class ExamMessageClickListener
  implements View.OnClickListener
{
  final ExamAdapter owner;
  private final Exam exam;
  
  ExamMessageClickListener(ExamAdapter paramExamAdapter, Exam paramExam)
  {
    this.owner = paramExamAdapter;
    this.exam = paramExam;
  }
  
  @Override
  public final void onClick(View paramView)
  {
    Context localContext = this.owner.context;
    String str = this.exam.getFExamMessage();
    // Inflated without a parent because this view becomes the dialog's entire content.
    View localView = LayoutInflater.from(localContext).inflate(2130903105, null);
    ImageView localImageView = (ImageView)localView.findViewById(2131231125);
    TextView localTextView = (TextView)localView.findViewById(2131231070);
    localImageView.setImageResource(2130837904);
    localTextView.setText(str);
    Dialog localDialog = new Dialog(localContext, 2131361794);
    localDialog.setCancelable(true);
    localDialog.setCanceledOnTouchOutside(true);
    localDialog.setContentView(localView);
    localDialog.show();
  }
}
