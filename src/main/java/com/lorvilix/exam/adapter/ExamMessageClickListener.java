/*
 * Shows the stored message of an exam whose hand-in failed, in a one-off dialog built on the
 * loading dialog layout with a failure icon.
 */
package com.lorvilix.exam.adapter;

import com.lorvilix.exam.R;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvilix.exam.entity.Exam;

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
    // Inflated without a parent because the view becomes the dialog's content rather than part of
    // the list.
    View localView = LayoutInflater.from(localContext).inflate(R.layout.dialog_loading, null);
    ImageView localImageView = (ImageView)localView.findViewById(R.id.img_load_status);
    TextView localTextView = (TextView)localView.findViewById(R.id.text_load_tip);
    localImageView.setImageResource(R.drawable.ic_exam_handin_failure);
    localTextView.setText(str);
    Dialog localDialog = new Dialog(localContext, R.style.dialog);
    // Both the back key and a tap outside dismiss it; nothing else keeps a reference to the
    // dialog, so each click builds a fresh one.
    localDialog.setCancelable(true);
    localDialog.setCanceledOnTouchOutside(true);
    localDialog.setContentView(localView);
    localDialog.show();
  }
}
