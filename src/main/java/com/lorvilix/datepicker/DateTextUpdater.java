/*
 * Listener on the day wheel of the single-date dialog; it rewrites the date label from all three
 * wheels whenever the day changes.
 */
package com.lorvilix.datepicker;

import android.widget.TextView;

import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;

final class DateTextUpdater implements OnWheelChangedListener
{
  private final TextView dateText;
  private final WheelView years;
  private final WheelView months;
  private final WheelView days;

  DateTextUpdater(TextView dateText, WheelView years, WheelView months, WheelView days)
  {
    this.dateText = dateText;
    this.years = years;
    this.months = months;
    this.days = days;
  }

  @Override
  public void onChanged(WheelView wheel, int newValue)
  {
    DecimalFormat df = new DecimalFormat("00");
    // Reads every wheel rather than newValue; DecimalFormat("00") pads to two digits, so month
    // index 2 prints as 03.
    dateText.setText((years.getCurrentItem() + WheelDatePickerDialog.minYear) + "-"
        + df.format(months.getCurrentItem() + 1) + "-"
        + df.format(days.getCurrentItem() + 1));
  }
}
