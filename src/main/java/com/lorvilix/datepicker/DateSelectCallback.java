/*
 * Receiver for a confirmed single date, given as year, 1-based month and day, in the form
 * ConfirmClickListener passes them.
 */
package com.lorvilix.datepicker;

public abstract class DateSelectCallback
{
  public abstract void onDateSet(int year, int month, int day);
}
