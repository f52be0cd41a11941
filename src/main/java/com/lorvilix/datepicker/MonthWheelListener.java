/*
 * Listener on the single-date month wheel; it rebuilds the day wheel with 31, 30, 28 or 29 entries
 * for the new month, then rewrites the date label from all three wheels. A month is matched as a
 * string against the shared long-month and short-month lists, and a month in neither list is
 * February.
 */
package com.lorvilix.datepicker;

import android.widget.TextView;

import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.List;

final class MonthWheelListener implements OnWheelChangedListener
{
  private final List longMonths;
  private final WheelView days;
  private final List shortMonths;
  private final WheelView years;
  private final TextView dateText;
  private final WheelView months;

  MonthWheelListener(List longMonths, WheelView days, List shortMonths, WheelView years,
      TextView dateText, WheelView months)
  {
    this.longMonths = longMonths;
    this.days = days;
    this.shortMonths = shortMonths;
    this.years = years;
    this.dateText = dateText;
    this.months = months;
  }

  @Override
  public void onChanged(WheelView wheel, int newValue)
  {
    // Converts the zero-based wheel index to a calendar month, so index 11 becomes 12.
    int month_num = newValue + 1;
    // 判断大小月及是否闰年,用来确定"日"的数据
    if (longMonths.contains(String.valueOf(month_num)))
    {
      days.setViewAdapter(new NumericWheelAdapter(1, 31));
    }
    else if (shortMonths.contains(String.valueOf(month_num)))
    {
      days.setViewAdapter(new NumericWheelAdapter(1, 30));
    }
    else
    {
      // For February the year is the year wheel's index plus WheelDatePickerDialog.minYear. Index
      // 0 is 1900, which is divisible by 100 but not by 400, so it gets 28 days.
      if (((years.getCurrentItem() + WheelDatePickerDialog.minYear) % 4 == 0 && (years
          .getCurrentItem() + WheelDatePickerDialog.minYear) % 100 != 0)
          || (years.getCurrentItem() + WheelDatePickerDialog.minYear) % 400 == 0)
        days.setViewAdapter(new NumericWheelAdapter(1, 29));
      else
        days.setViewAdapter(new NumericWheelAdapter(1, 28));
    }

    DecimalFormat df = new DecimalFormat("00");
    dateText.setText((years.getCurrentItem() + WheelDatePickerDialog.minYear) + "-"
        + df.format(months.getCurrentItem() + 1) + "-"
        + df.format(days.getCurrentItem() + 1));
  }
}
