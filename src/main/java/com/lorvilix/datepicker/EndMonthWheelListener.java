/*
 * Listener on the range dialog's end-month wheel; it resizes the end-day wheel to the new month's
 * length, then rewrites the end radio label that begins with "到". A month is matched as a string
 * against the shared long-month and short-month lists, and a month in neither list is February,
 * whose length depends on the end year.
 */
package com.lorvilix.datepicker;

import android.widget.RadioButton;

import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.List;

      final class EndMonthWheelListener implements OnWheelChangedListener
{
  private final List longMonths;
  private final WheelView endDays;
  private final List shortMonths;
  private final WheelView endYears;
  private final RadioButton switchEndDate;
  private final WheelView endMonths;

  EndMonthWheelListener(List longMonths, WheelView endDays,
      List shortMonths, WheelView endYears, RadioButton switchEndDate,
      WheelView endMonths)
  {
    this.longMonths = longMonths;
    this.endDays = endDays;
    this.shortMonths = shortMonths;
    this.endYears = endYears;
    this.switchEndDate = switchEndDate;
    this.endMonths = endMonths;
  }

  @Override
  public void onChanged(WheelView wheel, int newValue)
  {
    // newValue is the zero-based wheel index, so index 1 becomes month 2.
    int end_month_num = newValue + 1;
    // 判断大小月及是否闰年,用来确定"日"的数据
    if (longMonths.contains(String.valueOf(end_month_num)))
    {
      endDays.setViewAdapter(new NumericWheelAdapter(1, 31));
    }
    else if (shortMonths.contains(String.valueOf(end_month_num)))
    {
      endDays.setViewAdapter(new NumericWheelAdapter(1, 30));
    }
    else
    {
      // Leap rule applied to the end year (index + RangeDatePickerDialog.minYear): divisible by 4
      // but not by 100, or divisible by 400. Year 1900 gets 28 days and 2000 gets 29.
      if (((endYears.getCurrentItem() + RangeDatePickerDialog.minYear) % 4 == 0 && (endYears
          .getCurrentItem() + RangeDatePickerDialog.minYear) % 100 != 0)
          || (endYears.getCurrentItem() + RangeDatePickerDialog.minYear) % 400 == 0)
        endDays.setViewAdapter(new NumericWheelAdapter(1, 29));
      else
        endDays.setViewAdapter(new NumericWheelAdapter(1, 28));
    }

    DecimalFormat df = new DecimalFormat("00");
    // Runs after the adapter swap, so the label shows the end-day wheel as it stands with the new
    // month length.
    switchEndDate.setText("到" + (endYears.getCurrentItem() + RangeDatePickerDialog.minYear) + "-"
        + df.format(endMonths.getCurrentItem() + 1) + "-"
        + df.format(endDays.getCurrentItem() + 1));
  }
}
