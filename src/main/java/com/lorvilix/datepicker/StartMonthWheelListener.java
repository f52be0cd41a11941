/*
 * Listener on the range dialog's start-month wheel; it resizes the start-day wheel to the new
 * month's length and rewrites the start radio label that begins with "从". A month is matched as a
 * string against the shared long-month and short-month lists, and a month in neither list is
 * February, whose length depends on the start year.
 */
package com.lorvilix.datepicker;

import android.widget.RadioButton;

import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.List;

final class StartMonthWheelListener implements OnWheelChangedListener
{
  private final List longMonths;
  private final WheelView startDays;
  private final List shortMonths;
  private final WheelView startYears;
  private final RadioButton switchStartDate;
  private final WheelView startMonths;

  StartMonthWheelListener(List longMonths, WheelView startDays,
      List shortMonths, WheelView startYears, RadioButton switchStartDate,
      WheelView startMonths)
  {
    this.longMonths = longMonths;
    this.startDays = startDays;
    this.shortMonths = shortMonths;
    this.startYears = startYears;
    this.switchStartDate = switchStartDate;
    this.startMonths = startMonths;
  }

  @Override
  public void onChanged(WheelView wheel, int newValue)
  {
    // Converts the zero-based index to a month, so index 11 becomes 12.
    int start_month_num = newValue + 1;
    // 判断大小月及是否闰年,用来确定"日"的数据
    if (longMonths.contains(String.valueOf(start_month_num)))
    {
      startDays.setViewAdapter(new NumericWheelAdapter(1, 31));
    }
    else if (shortMonths.contains(String.valueOf(start_month_num)))
    {
      startDays.setViewAdapter(new NumericWheelAdapter(1, 30));
    }
    else
    {
      // Uses RangeDatePickerDialog.minYear as the base, so start-year index 100 gives 2000, which
      // is divisible by 400 and gets 29 days; index 0 gives 1900 and gets 28.
      if (((startYears.getCurrentItem() + RangeDatePickerDialog.minYear) % 4 == 0 && (startYears
          .getCurrentItem() + RangeDatePickerDialog.minYear) % 100 != 0)
          || (startYears.getCurrentItem() + RangeDatePickerDialog.minYear) % 400 == 0)
        startDays.setViewAdapter(new NumericWheelAdapter(1, 29));
      else
        startDays.setViewAdapter(new NumericWheelAdapter(1, 28));
    }

    DecimalFormat df = new DecimalFormat("00");
    // Runs after the adapter swap, so the label reads the start-day wheel as it stands with the
    // new month length.
    switchStartDate.setText("从" + (startYears.getCurrentItem() + RangeDatePickerDialog.minYear) + "-"
        + df.format(startMonths.getCurrentItem() + 1) + "-"
        + df.format(startDays.getCurrentItem() + 1));
  }
}
