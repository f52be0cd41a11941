/*
 * Dialog for picking a start date and an end date, each on its own year, month and day wheels
 * inside one inflated layout. The constructor positions every wheel from its arguments and sizes
 * both day wheels for their month and year. It then attaches listeners that keep the day ranges
 * and the "从" and "到" radio labels in step as the wheels turn. The static year bounds set the
 * range of the year wheels, and the listeners read them to turn indexes back into years.
 */
package com.lorvilix.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorvilix.R;
import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public final class RangeDatePickerDialog extends Dialog
{

  /**
   * Callback supplied by the caller; it is package-visible because the button handlers built here
   * receive the dialog itself, not the callback.
   */
  DateRangeCallback dateListener;
  Context context;

  /**
   * Base constructor, reached only through this(context) in the public constructor.
   */
  private RangeDatePickerDialog(Context context)
  {
    super(context);
  }

  /**
   * First year on both year wheels, so a year is the wheel index plus minYear and index 0 is 1900.
   * The range listeners read this field directly, so it must match the adapters built here.
   */
  static int minYear = 1900;

  /**
   * Last year on the year wheels; it is also the end year that, with month index 11 and day 31,
   * leaves the end label without a date.
   */
  static int maxYear = 2200;

  /**
   * 范围选择框
   *
   * @param context
   * @param dateListener
   * @param startMinYear
   * @param startMinMonth
   * @param startMinDay
   * @param endMinYear
   * @param endMinMonth
   * @param endMinDay
   */
  public RangeDatePickerDialog(Context context,
      DateRangeCallback dateListener, int startMinYear, int startMinMonth,
      int startMinDay, int endMinYear, int endMinMonth, int endMinDay)
  {
    // Years are absolute, months are zero-based indexes and days are 1-based. For example,
    // startMinMonth 1 with startMinDay 29 selects the second month and day index 28.
    this(context);
    this.dateListener = dateListener;
    this.context = context;
    LayoutInflater inflater = LayoutInflater.from(context);
    // Inflated without a parent; the view becomes the dialog's content only at the end, through
    // setContentView.
    View view = inflater.inflate(R.layout.dialog_wheeldatetodatepicker, null);

    RadioGroup switchDateToDate =
        (RadioGroup) view.findViewById(R.id.switchDateToDate);
    final RadioButton switchStartDate =
        (RadioButton) view.findViewById(R.id.switchStartDate);
    final RadioButton switchEndDate =
        (RadioButton) view.findViewById(R.id.switchEndDate);

    // Months are stored as strings because every check tests String.valueOf(month) against these
    // lists. Any month in neither list is treated as February.
    String[] longMonthArray =
        new String[] {"1", "3", "5", "7", "8", "10", "12"};
    String[] shortMonthArray = new String[] {"4", "6", "9", "11"};
    final List longMonths = Arrays.asList(longMonthArray);
    final List shortMonths = Arrays.asList(shortMonthArray);

    // 没有标题
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    final WheelView startYears = (WheelView) view.findViewById(R.id.start_year);
    NumericWheelAdapter startNumericWheelAdapter1 = new NumericWheelAdapter(
        minYear, maxYear);
    startYears.setViewAdapter(startNumericWheelAdapter1);
    startYears.enableCyclic();
    startYears.setLabel("年");
    // Converts the absolute year to a wheel index, so 2000 - 1900 gives 100; a year outside
    // minYear..maxYear has no matching entry.
    startYears.setCurrentItem(startMinYear - minYear);

    final WheelView endYears = (WheelView) view.findViewById(R.id.end_year);
    NumericWheelAdapter endNumericWheelAdapter1 = new NumericWheelAdapter(
        minYear, maxYear);
    endYears.setViewAdapter(endNumericWheelAdapter1);
    endYears.enableCyclic();
    endYears.setLabel("年");
    endYears.setCurrentItem(endMinYear - minYear);

    final WheelView startMonths = (WheelView) view.findViewById(R.id.start_month);
    NumericWheelAdapter startNumericWheelAdapter2 = new NumericWheelAdapter(1, 12);
    startMonths.setViewAdapter(startNumericWheelAdapter2);
    startMonths.enableCyclic();
    startMonths.setLabel("月");
    // The month argument is already a zero-based index, so it is used as given.
    startMonths.setCurrentItem(startMinMonth);

    final WheelView endMonths = (WheelView) view.findViewById(R.id.end_month);
    NumericWheelAdapter endNumericWheelAdapter2 = new NumericWheelAdapter(1, 12);
    endMonths.setViewAdapter(endNumericWheelAdapter2);
    endMonths.enableCyclic();
    endMonths.setLabel("月");
    endMonths.setCurrentItem(endMinMonth);

    final WheelView startDays = (WheelView) view.findViewById(R.id.start_day);
    startDays.enableCyclic();
    final WheelView endDays = (WheelView) view.findViewById(R.id.end_day);
    endDays.enableCyclic();
    // The start-day wheel is sized from the constructor arguments before any listener is attached,
    // so this set-up fires no change callback.
    if (longMonths.contains(String.valueOf(startMinMonth + 1)))
    {
      startDays.setViewAdapter(new NumericWheelAdapter(1, 31));
    }
    else if (shortMonths.contains(String.valueOf(startMinMonth + 1)))
    {
      startDays.setViewAdapter(new NumericWheelAdapter(1, 30));
    }
    else
    {
      // Leap rule applied to the given start year: 2000 is divisible by 400, so February gets 29
      // days, while 1900 gets 28.
      if ((startMinYear % 4 == 0 && startMinYear % 100 != 0)
          || startMinYear % 400 == 0)
      {
        startDays.setViewAdapter(new NumericWheelAdapter(1, 29));
      }
      else
      {
        startDays.setViewAdapter(new NumericWheelAdapter(1, 28));
      }
    }
    startDays.setLabel("日");
    // Day arguments are 1-based, so day 1 maps to index 0.
    startDays.setCurrentItem(startMinDay - 1);

    if (longMonths.contains(String.valueOf(endMinMonth + 1)))
    {
      endDays.setViewAdapter(new NumericWheelAdapter(1, 31));
    }
    else if (shortMonths.contains(String.valueOf(endMinMonth + 1)))
    {
      endDays.setViewAdapter(new NumericWheelAdapter(1, 30));
    }
    else
    {
      if ((endMinYear % 4 == 0 && endMinYear % 100 != 0)
          || endMinYear % 400 == 0)
      {
        endDays.setViewAdapter(new NumericWheelAdapter(1, 29));
      }
      else
      {
        endDays.setViewAdapter(new NumericWheelAdapter(1, 28));
      }
    }
    endDays.setLabel("日");
    endDays.setCurrentItem(endMinDay - 1);

    // Each year and month listener serves one side only, while the single RangeDayWheelListener
    // serves both day wheels and tells them apart by the wheel it receives.
    OnWheelChangedListener startYearWheelListener = new StartYearWheelListener(longMonths, startMonths, startDays, shortMonths, switchStartDate, startYears);
    OnWheelChangedListener endYearWheelListener = new EndYearWheelListener(longMonths, endMonths, endDays, shortMonths, switchEndDate, endYears);
    OnWheelChangedListener startMonthWheelListener = new StartMonthWheelListener(longMonths, startDays, shortMonths, startYears, switchStartDate, startMonths);
    OnWheelChangedListener endMonthWheelListener = new EndMonthWheelListener(longMonths, endDays, shortMonths, endYears, switchEndDate, endMonths);
    OnWheelChangedListener rangeDayWheelListener = new RangeDayWheelListener(startDays, switchStartDate, startYears, startMonths, endDays, switchEndDate, endYears, endMonths);

    // Listeners are attached only after every initial setCurrentItem call, so the set-up above
    // does not rewrite the labels; the labels are set explicitly below.
    startYears.addChangingListener(startYearWheelListener);
    startMonths.addChangingListener(startMonthWheelListener);
    startDays.addChangingListener(rangeDayWheelListener);

    endYears.addChangingListener(endYearWheelListener);
    endMonths.addChangingListener(endMonthWheelListener);
    endDays.addChangingListener(rangeDayWheelListener);

    // 根据屏幕密度来指定选择器字体的大小
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    float d = dm.density;
    // Text size in pixels scales with screen density: 18 at density 2.0 gives 36, and at 1.5 gives
    // 27, since the cast truncates.
    int textSize = (int) (18 * d);
    startDays.textSize = textSize;
    startMonths.textSize = textSize;
    startYears.textSize = textSize;

    endDays.textSize = textSize;
    endMonths.textSize = textSize;
    endYears.textSize = textSize;

    Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
    Button btn_cancel_start =
        (Button) view.findViewById(R.id.btn_ignore_startdate);
    Button btn_cancel_end = (Button) view.findViewById(R.id.btn_ignore_enddate);

    btn_cancel_start.setOnClickListener(new StartDateClickListener(this,
        startYears, startMonths, startDays, switchStartDate));

    btn_cancel_end.setOnClickListener(new EndDateClickListener(this, endYears,
        endMonths, endDays, switchEndDate));

    btn_sure.setOnClickListener(new ConfirmRangeClickListener(this,
        switchEndDate, switchStartDate, startYears, startMonths, startDays,
        endYears, endMonths, endDays));

    // Built with the dialog and all six wheels, and attached to the radio group further down.
    DateModeCheckListener dateModeListener = new DateModeCheckListener(this, startYears, startMonths, startDays, endYears, endMonths, endDays);
    DecimalFormat df = new DecimalFormat("00");
    // Built from the arguments rather than the wheels, so day 5 prints as 05.
    switchStartDate.setText("从" + startMinYear + "-" + df.format(startMinMonth + 1)
        + "-" + df.format(startMinDay));
    switchStartDate.setChecked(true);

    // An end of maxYear, month index 11 and day 31 is the last date the wheels can reach; in that
    // case the end label stays a bare "到".
    if (endMinYear == maxYear && endMinMonth == 11 && endMinDay == 31)
    {
      switchEndDate.setText("到");
    }
    else
    {
      switchEndDate.setText("到" + endMinYear + "-" + df.format(endMinMonth + 1)
          + "-" + df.format(endMinDay));
    }

    // The group listener is set after the first setChecked call, so that call is not reported to
    // it.
    switchDateToDate.setOnCheckedChangeListener(dateModeListener);

    switchStartDate.setChecked(true);

    // requestWindowFeature above must come before this call, because Android rejects window
    // features requested after the content is set.
    setContentView(view);
  }

}
