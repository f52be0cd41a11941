/*
 * Shared listener on both range day wheels; it checks by reference which wheel fired and rebuilds
 * only that side's label from its own year, month and day wheels.
 */
package com.lorvilix.datepicker;

import android.widget.RadioButton;

import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;

final class RangeDayWheelListener implements OnWheelChangedListener
{
  final private WheelView startDays;
  private final RadioButton switchStartDate;
  private final WheelView startYears;
  private final WheelView startMonths;
  private final WheelView endDays;
  private final RadioButton switchEndDate;
  private final WheelView endYears;
  private final WheelView endMonths;

  /**
   * Takes the start and end wheels and labels together, so one instance can serve both day wheels.
   */
  RangeDayWheelListener(WheelView startDays, RadioButton switchStartDate,
      WheelView startYears, WheelView startMonths, WheelView endDays,
      RadioButton switchEndDate, WheelView endYears, WheelView endMonths)
  {
    this.startDays = startDays;
    this.switchStartDate = switchStartDate;
    this.startYears = startYears;
    this.startMonths = startMonths;
    this.endDays = endDays;
    this.switchEndDate = switchEndDate;
    this.endYears = endYears;
    this.endMonths = endMonths;
  }

  @Override
  public void onChanged(WheelView wheel, int newValue)
  {
    DecimalFormat df = new DecimalFormat("00");
    // The comparison is by identity, so the instance must be registered on the same WheelView
    // objects passed to the constructor; any other wheel changes no label.
    if (wheel == startDays)
    {
      // The start label is "从" followed by the year (index + RangeDatePickerDialog.minYear) and a
      // two-digit month and day, so month index 0 prints as 01.
      switchStartDate.setText("从" + (startYears.getCurrentItem() + RangeDatePickerDialog.minYear)
          + "-" + df.format(startMonths.getCurrentItem() + 1) + "-"
          + df.format(startDays.getCurrentItem() + 1));
    }
    if (wheel == endDays)
    {
      switchEndDate.setText("到" + (endYears.getCurrentItem() + RangeDatePickerDialog.minYear) + "-"
          + df.format(endMonths.getCurrentItem() + 1) + "-"
          + df.format(endDays.getCurrentItem() + 1));
    }
  }
}
