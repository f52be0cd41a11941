/*
 * Listener on the range end-year wheel; it sets the end-day wheel's range from the current end
 * month and the new year, then rewrites the end label. Only February's length depends on the year,
 * and other months take 31 or 30 days from the shared lists.
 */
package com.lorvilix.datepicker;

import android.widget.RadioButton;

import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.List;

final class EndYearWheelListener implements OnWheelChangedListener
{
  private final List longMonths;
  private final WheelView endMonths;
  private final WheelView endDays;
  private final List shortMonths;
  private final RadioButton switchEndDate;
  private final WheelView endYears;

  EndYearWheelListener(List longMonths, WheelView endMonths, WheelView endDays,
      List shortMonths, RadioButton switchEndDate, WheelView endYears)
  {
    this.longMonths = longMonths;
    this.endMonths = endMonths;
    this.endDays = endDays;
    this.shortMonths = shortMonths;
    this.switchEndDate = switchEndDate;
    this.endYears = endYears;
  }

  @Override
  public void onChanged(WheelView wheel, int newValue)
  {
    // newValue is the wheel index plus 1900, so index 100 is 2000, a leap year. The month lists
    // hold strings, so the 1-based month number goes through String.valueOf before contains.
    int year_num = newValue + RangeDatePickerDialog.minYear;
    // 判断大小月及是否闰年,用来确定"日"的数据
    if (longMonths.contains(String.valueOf(endMonths.getCurrentItem() + 1)))
    {
      endDays.setViewAdapter(new NumericWheelAdapter(1, 31));
    }
    else if (shortMonths.contains(String.valueOf(endMonths.getCurrentItem() + 1)))
    {
      endDays.setViewAdapter(new NumericWheelAdapter(1, 30));
    }
    else
    {
      if ((year_num % 4 == 0 && year_num % 100 != 0)
          || year_num % 400 == 0)
        endDays.setViewAdapter(new NumericWheelAdapter(1, 29));
      else
        endDays.setViewAdapter(new NumericWheelAdapter(1, 28));
    }

    DecimalFormat df = new DecimalFormat("00");
    // Month and day are zero-padded to two digits, so month index 0 prints as 01.
    switchEndDate.setText("到" + (endYears.getCurrentItem() + RangeDatePickerDialog.minYear) + "-"
        + df.format(endMonths.getCurrentItem() + 1) + "-"
        + df.format(endDays.getCurrentItem() + 1));
  }
}
