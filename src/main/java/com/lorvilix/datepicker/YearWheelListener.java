/*
 * Listener on the single-date year wheel; it sets the day wheel's range from the current month and
 * the new year, then rewrites the date label. Only February's length depends on the year, and
 * other months take 31 or 30 days from the shared string lists.
 */
package com.lorvilix.datepicker;

import android.widget.TextView;

import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.List;

final class YearWheelListener implements OnWheelChangedListener
{
  private final List longMonths;
  private final WheelView days;
  private final WheelView months;
  private final List shortMonths;
  private final TextView dateText;
  private final WheelView years;

  YearWheelListener(List longMonths, WheelView months, WheelView days, List shortMonths,
      TextView dateText, WheelView years)
  {
    this.longMonths = longMonths;
    this.months = months;
    this.days = days;
    this.shortMonths = shortMonths;
    this.dateText = dateText;
    this.years = years;
  }

  @Override
  public void onChanged(WheelView wheel, int newValue)
  {
    // newValue is the wheel index, so adding WheelDatePickerDialog.minYear gives the year; index
    // 100 is 2000.
    int year_num = newValue + WheelDatePickerDialog.minYear;
    // 判断大小月及是否闰年,用来确定"日"的数据
    if (longMonths.contains(String.valueOf(months.getCurrentItem() + 1)))
    {
      days.setViewAdapter(new NumericWheelAdapter(1, 31));
    }
    else if (shortMonths.contains(String.valueOf(months.getCurrentItem() + 1)))
    {
      days.setViewAdapter(new NumericWheelAdapter(1, 30));
    }
    else
    {
      // Leap rule: divisible by 4 but not by 100, or divisible by 400. So 2000 gets 29 days and
      // 1900 gets 28.
      if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
        days.setViewAdapter(new NumericWheelAdapter(1, 29));
      else
        days.setViewAdapter(new NumericWheelAdapter(1, 28));
    }

    DecimalFormat df = new DecimalFormat("00");
    // Runs after the adapter swap and reads all three wheels; DecimalFormat("00") pads month index
    // 0 to 01.
    dateText.setText((years.getCurrentItem() + WheelDatePickerDialog.minYear) + "-"
        + df.format(months.getCurrentItem() + 1) + "-"
        + df.format(days.getCurrentItem() + 1));
  }
}
