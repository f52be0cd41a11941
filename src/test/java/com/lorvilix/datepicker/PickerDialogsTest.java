/*
 * Exercises the three wheel picker dialogs, each with a callback that copies its arguments into
 * got. The date dialog's month wheel is dragged, while the time dialog's hour wheel is set
 * directly. The range dialog first refuses a start after its end, then accepts once the end date
 * is ignored.
 */
package com.lorvilix.datepicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvilix.R;
import com.lorvilix.view.wheelview.WheelView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** J7: the wheel date, time and range pickers hand the chosen values to their callbacks. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerDialogsTest {
	/**
	 * The three callbacks share this array; only the range callback writes all six slots, and the
	 * others overwrite the first three.
	 */
	private final int[] got = new int[6];

	@Test
	public void pickersHandTheChosenValuesOn() {
		Activity activity = Robolectric.setupActivity(Activity.class);

		// Month 2 opens on March and the callback reports 5 for May, so the months passed in count
		// from 0 while the months handed out count from 1.
		WheelDatePickerDialog date = new WheelDatePickerDialog(activity, new DateSelectCallback() {
			@Override
			public void onDateSet(int year, int month, int day) {
				got[0] = year; got[1] = month; got[2] = day;
			}
		}, 2015, 2, 7);
		date.show();
		shadowOf(Looper.getMainLooper()).idle();
		WheelView months = (WheelView) date.findViewById(R.id.month);
		// The drag takes an item as a fifth of the wheel height, so 2.2 items up moves two items
		// and the extra 0.2 lets the wheel settle there.
		drag(months, -2.2f * months.getHeight() / 5); // two items up: March -> May
		assertEquals("2015-05-07", ((android.widget.TextView) date.findViewById(R.id.txtDate)).getText().toString());
		date.findViewById(R.id.btn_datetime_sure).performClick();
		assertArrayEquals(new int[] {2015, 5, 7}, new int[] {got[0], got[1], got[2]});

		// Only the hour changes, from 10 to 23, so 10:20:30 comes back as 23:20:30.
		DateTimePickerDialog time = new DateTimePickerDialog(activity, new DateTimeCallback() {
			@Override
			public void onDateTimeSelected(int hour, int min, int sec) {
				got[0] = hour; got[1] = min; got[2] = sec;
			}
		}, 10, 20, 30);
		time.show();
		((WheelView) time.findViewById(R.id.hour)).setCurrentItem(23);
		time.findViewById(R.id.btn_datetime_sure).performClick();
		assertArrayEquals(new int[] {23, 20, 30}, new int[] {got[0], got[1], got[2]});

		// The start is 2015, month index 2, day 7 and the end is 2014, month 0, day 1, which lies
		// before the start.
		RangeDatePickerDialog range = new RangeDatePickerDialog(activity, new DateRangeCallback() {
			@Override
			public void onDateRangeSelected(int y1, int m1, int d1, int y2, int m2, int d2) {
				got[0] = y1; got[1] = m1; got[2] = d1; got[3] = y2; got[4] = m2; got[5] = d2;
			}
		}, 2015, 2, 7, 2014, 0, 1);
		range.show();
		View sure = range.findViewById(R.id.btn_datetime_sure);
		sure.performClick(); // start after end: refused
		assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
		assertEquals(true, range.isShowing());
		// With the end date ignored the dialog reports 2200-12-31 as the end, and the start month
		// comes back as 3 for index 2.
		range.findViewById(R.id.btn_ignore_enddate).performClick();
		sure.performClick();
		assertArrayEquals(new int[] {2015, 3, 7, 2200, 12, 31}, got);
	}

	/** Drags a view vertically by dy in small steps, then lets it settle as the clock runs. */
	private static void drag(View view, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart spread the drag over 200 ms, and the up comes at 300 ms at the
			// final position.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x, y + dy, 0));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Up to 500 steps of 10 ms each, about five seconds of clock, run one task at a time until
		// the looper is idle, so the wheel's scroll can end.
		for (int i = 0; i < 500 && !looper.isIdle(); i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(10));
			looper.runOneTask();
		}
	}
}
