/*
 * Dialog with year, month and day wheels for picking a single date. The constructor positions the
 * wheels from its arguments, sizes the day wheel for that month and year, and then attaches
 * YearWheelListener, MonthWheelListener and DateTextUpdater, which keep the day range and the date
 * label in step. The confirm button reports the date through DateSelectCallback, and the cancel
 * button only dismisses the dialog.
 */
package com.lorvilix.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvilix.R;
import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public final class WheelDatePickerDialog extends Dialog
{

  /**
   * Set by the public constructor and read by ConfirmClickListener when the confirm button is
   * pressed; it must be non-null at that point.
   */
  DateSelectCallback dateListener;

  /**
   * Base constructor, reached only through this(context) in the public constructor.
   */
  private WheelDatePickerDialog(Context context)
  {
    super(context);
  }

  /**
   * Year at wheel index 0; the listeners and ConfirmClickListener add it to indexes, so changing
   * it shifts every year they read or report.
   */
  static int minYear = 1900;

  /**
   * Last year on the year wheel.
   */
  private static int maxYear = 2200;

  /**
   * 简单的设置datePickerDialog
   * @param dateListener
   */
  public WheelDatePickerDialog(Context context,
      DateSelectCallback dateListener, int minYear, int minMonth, int minDay)
  {
    // Inside this constructor, the parameter minYear hides the static field: minYear is the
    // caller's start year, and this.minYear is the static base of 1900.
    this(context);
    this.dateListener = dateListener;
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.dialog_wheeldatepicker, null);

    final TextView dateText = (TextView) view.findViewById(R.id.txtDate);

    String[] longMonthArray =
        new String[] {"1", "3", "5", "7", "8", "10", "12"};
    String[] shortMonthArray = new String[] {"4", "6", "9", "11"};
    final List longMonths = Arrays.asList(longMonthArray);
    final List shortMonths = Arrays.asList(shortMonthArray);

    // 没有标题
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);

    final WheelView years = (WheelView) view.findViewById(R.id.year);
    NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(
        this.minYear, maxYear);
    years.setViewAdapter(numericWheelAdapter1);
    years.enableCyclic();
    years.setLabel("年");
    // Converts the caller's year to an index, so 2000 - 1900 gives 100.
    years.setCurrentItem(minYear - this.minYear);

    final WheelView months = (WheelView) view.findViewById(R.id.month);
    NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12);
    months.setViewAdapter(numericWheelAdapter2);
    months.enableCyclic();
    months.setLabel("月");
    // minMonth is a zero-based index and is used as given.
    months.setCurrentItem(minMonth);

    final WheelView days = (WheelView) view.findViewById(R.id.day);
    days.enableCyclic();
    // Sized from the arguments before any listener is attached; the leap test below uses the
    // minYear parameter, not the static field.
    if (longMonths.contains(String.valueOf(minMonth + 1)))
    {
      days.setViewAdapter(new NumericWheelAdapter(1, 31));
    }
    else if (shortMonths.contains(String.valueOf(minMonth + 1)))
    {
      days.setViewAdapter(new NumericWheelAdapter(1, 30));
    }
    else
    {
      // 2000 is divisible by 400, so it gets 29 days; 1900 is divisible by 100 but not by 400, so
      // it gets 28.
      if ((minYear % 4 == 0 && minYear % 100 != 0) || minYear % 400 == 0)
      {
        days.setViewAdapter(new NumericWheelAdapter(1, 29));
      }
      else
      {
        days.setViewAdapter(new NumericWheelAdapter(1, 28));
      }
    }
    days.setLabel("日");
    // minDay is 1-based, so day 1 maps to index 0.
    days.setCurrentItem(minDay - 1);

    OnWheelChangedListener wheelListener_year = new YearWheelListener(longMonths,
        months, days, shortMonths, dateText, years);
    OnWheelChangedListener wheelListener_month = new MonthWheelListener(longMonths,
        days, shortMonths, years, dateText, months);
    OnWheelChangedListener wheelListener_day = new DateTextUpdater(dateText,
        years, months, days);

    // Listeners are added after all initial positioning, so the set-up does not trigger them, and
    // the label is written explicitly below.
    years.addChangingListener(wheelListener_year);
    months.addChangingListener(wheelListener_month);
    days.addChangingListener(wheelListener_day);

    // 根据屏幕密度来指定选择器字体的大小
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    float d = dm.density;
    // Pixel text size scales with density: 18 at density 2.0 gives 36.
    int textSize = (int) (18 * d);
    days.textSize = textSize;
    months.textSize = textSize;
    years.textSize = textSize;

    DecimalFormat df = new DecimalFormat("00");
    // this.minYear here is the static base, added to the index to recover the year.
    dateText.setText((years.getCurrentItem() + this.minYear) + "-"
        + df.format(months.getCurrentItem() + 1) + "-"
        + df.format(days.getCurrentItem() + 1));

    Button btn_sure = (Button) view.findViewById(R.id.btn_datetime_sure);
    Button btn_cancel = (Button) view.findViewById(R.id.btn_datetime_cancel);

    // The confirm handler dismisses the dialog and then passes the wheel values to dateListener.
    btn_sure.setOnClickListener(new ConfirmClickListener(this, years, months, days));

    btn_cancel.setOnClickListener(new CancelClickListener(this));
    // requestWindowFeature must run before this call, because Android rejects features requested
    // after the content is set.
    setContentView(view);
  }
}
