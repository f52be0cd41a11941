/*
 * Binds a list of Exam records to list rows that show the title, time range, count, a state label
 * and an action button. getView reuses rows through ExamViewHolder and resets the state views. It
 * then picks a branch from the exam's FState or, when both times are present, from where the
 * device clock falls between the begin and end times. The chosen branch attaches one of the click
 * listener classes, which reach back through the adapter's listener field to the
 * ExamActionListener given to setListener. Those handlers read the field only when clicked, so
 * setListener takes effect for rows that are already drawn.
 */
package com.lorvilix.exam.adapter;

import com.lorvilix.exam.R;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvilix.exam.entity.Exam;
import com.lorvilix.util.TimeFormatter;

import java.util.List;

public final class ExamAdapter
  extends BaseAdapter
{
  /**
   * Read by the row click listeners at click time; while it is null their clicks do nothing.
   */
  ExamActionListener listener;
  Context context;
  LayoutInflater inflater;
  /**
   * Stored by reference and read by getCount, getItem and getView, so changes made to this list
   * show on the next redraw.
   */
  List<Exam> exams;
  Resources resources;
  
  public ExamAdapter(Context paramContext, List<Exam> paramList)
  {
    this.context = paramContext;
    this.inflater = LayoutInflater.from(paramContext);
    this.exams = paramList;
    this.resources = paramContext.getResources();
  }
  
  public final void setListener(ExamActionListener paramExamActionListener)
  {
    this.listener = paramExamActionListener;
  }
  
  @Override
  public final int getCount()
  {
    return this.exams.size();
  }
  
  @Override
  public final Object getItem(int paramInt)
  {
    return this.exams.get(paramInt);
  }
  
  @Override
  public final long getItemId(int paramInt)
  {
    // The position doubles as the id, so ids change when items move.
    return paramInt;
  }
  
  @Override
  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ExamViewHolder localExamViewHolder;
    // A row is inflated only when there is none to recycle; the holder constructor stores itself
    // as the view tag, which the else branch reads back.
    if (paramView == null)
    {
      paramView = this.inflater.inflate(R.layout.item_exam_category, paramViewGroup, false);
      localExamViewHolder = new ExamViewHolder(this, paramView);
    }
    else
    {
      localExamViewHolder = (ExamViewHolder)paramView.getTag();
    }
    Exam localExam = this.exams.get(paramInt);
    localExamViewHolder.titleView.setText(localExam.getFTITLE());
    TextView localTextView = localExamViewHolder.timeView;
    String beginTime = localExam.getFBeginTime();
    String endTime = localExam.getFEndtime();
    String timeText;
    if ((beginTime != null) && (endTime != null))
    {
      // Shows only the text after the first space, so "yyyy-MM-dd HH:mm:ss" gives "HH:mm:ss" for
      // each end. If either time has no space, or either is null, the unknown-time string is shown
      // instead.
      String[] beginParts = beginTime.split(" ");
      String[] endParts = endTime.split(" ");
      if ((beginParts.length > 1) && (endParts.length > 1)) {
        timeText = this.context.getString(R.string.exam_time_range, new Object[] { beginParts[1], endParts[1] });
      } else {
        timeText = this.context.getString(R.string.exam_time_unknown);
      }
    }
    else
    {
      timeText = this.context.getString(R.string.exam_time_unknown);
    }
    localTextView.setText(timeText);
    localExamViewHolder.countView.setText(localExam.getFTestCount());
    String str1 = localExam.getFBeginTime();
    String str2 = localExam.getFEndtime();
    // Current time from the device clock, in the pattern the branches below compare against.
    String str = TimeFormatter.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    // Recycled rows keep the icon, listeners, colour and button look of the exam they showed last,
    // so these defaults are reset first. A row that matches no branch keeps a disabled reenter
    // button with no click handler.
    localExamViewHolder.stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    localExamViewHolder.stateView.setOnClickListener(null);
    localExamViewHolder.stateView.setTextColor(this.resources.getColor(R.color.exam_state_normal));
    localExamViewHolder.actionButton.setText(this.context.getString(R.string.exam_action_reenter));
    localExamViewHolder.actionButton.setBackgroundResource(R.drawable.exam_enter_disable_bg);
    localExamViewHolder.actionButton.setOnClickListener(null);
    // FState takes priority over the clock: a handed-in, failed or unhanded exam shows that state
    // whatever the time.
    if (Exam.FSTATE_SUCCESS == localExam.getFState())
    {
      localExamViewHolder.stateView.setText(this.context.getString(R.string.exam_state_handed_in));
    }
    else if (Exam.FSTATE_FAILURE == localExam.getFState())
    {
      localExamViewHolder.stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_exam_unhandin, 0, 0, 0);
      localExamViewHolder.stateView.setText(this.context.getString(R.string.exam_state_unhandin));
      localExamViewHolder.stateView.setTextColor(this.resources.getColor(R.color.exam_state_highlight));
      // Tapping the highlighted label opens a dialog with the exam's message.
      localExamViewHolder.stateView.setOnClickListener(new ExamMessageClickListener(this, localExam));
    }
    else if (Exam.FSTATE_UNHANDIN == localExam.getFState())
    {
      localExamViewHolder.stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_exam_unhandin, 0, 0, 0);
      localExamViewHolder.stateView.setText(this.context.getString(R.string.exam_state_unhandin));
      localExamViewHolder.stateView.setTextColor(this.resources.getColorStateList(R.color.exam_state_link));
      // Tapping the link-coloured label asks the listener to submit the exam.
      localExamViewHolder.stateView.setOnClickListener(new ExamSubmitClickListener(this, localExam));
    }
    else if ((str1 != null) && (str2 != null))
    {
      // Times are "yyyy-MM-dd HH:mm:ss" strings, so string order is time order
      if (str.compareTo(str1) < 0)
      {
        // Before the begin time the button reads enter on the disabled background, and it still
        // carries a start listener, so taps reach onStartExam.
        localExamViewHolder.stateView.setText(this.context.getString(R.string.exam_state_before));
        localExamViewHolder.actionButton.setText(this.context.getString(R.string.exam_action_enter));
        localExamViewHolder.actionButton.setBackgroundResource(R.drawable.exam_enter_disable_bg);
        localExamViewHolder.actionButton.setOnClickListener(new ExamStartClickListener(this, localExam));
      }
      else if ((str.compareTo(str1) >= 0) && (str.compareTo(str2) < 0))
      {
        // The begin time is inclusive and the end time exclusive. With the same date part, now
        // 10:30:00, begin 09:00:00 and end 11:00:00 lands here, while a now equal to the end falls
        // to the ended branch.
        localExamViewHolder.stateView.setText(this.context.getString(R.string.exam_state_during));
        localExamViewHolder.stateView.setTextColor(this.resources.getColor(R.color.exam_state_highlight));
        localExamViewHolder.actionButton.setText(this.context.getString(R.string.exam_action_enter));
        localExamViewHolder.actionButton.setBackgroundResource(R.drawable.exam_enter_enable_bg);
        localExamViewHolder.actionButton.setOnClickListener(new ExamEnterClickListener(this, localExam));
      }
      else if (str.compareTo(str2) >= 0)
      {
        // From the end time on, the button shows the reenter label, and its listener also calls
        // onStartExam.
        localExamViewHolder.stateView.setText(this.context.getString(R.string.exam_state_ended));
        localExamViewHolder.actionButton.setText(this.context.getString(R.string.exam_action_reenter));
        localExamViewHolder.actionButton.setBackgroundResource(R.drawable.exam_enter_disable_bg);
        localExamViewHolder.actionButton.setOnClickListener(new ExamReenterClickListener(this, localExam));
      }
    }
    return paramView;
  }
}
