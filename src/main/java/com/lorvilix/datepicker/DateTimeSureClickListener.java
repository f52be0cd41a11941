package com.lorvilix.datepicker;

import android.view.View;

import com.lorvilix.view.wheelview.WheelView;

/**
 * The Class DateTimeSureClickListener.
 */
final class DateTimeSureClickListener implements View.OnClickListener {
    final DateTimePickerDialog dialog;
    
    /** The hours WheelView */
    private final WheelView hourWheelView;

    /** The mins WheelView */
    private final WheelView minWheelView;

    /** The secs WheelView */
    private final WheelView secWheelView;
    
    /**
     * Instantiates a new date time sure click listener.
     * 
     * @param dialog
     *            the dialog
     * @param wheelHour
     *            the wheel hour
     * @param wheelMin
     *            the wheel min
     * @param wheelSec
     *            the wheel second
     */
    DateTimeSureClickListener(DateTimePickerDialog dialog, WheelView wheelHour, WheelView wheelMin, WheelView wheelSec) {
        this.dialog = dialog;
        this.hourWheelView = wheelHour;
        this.minWheelView = wheelMin;
        this.secWheelView = wheelSec;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        dialog.callback.onDateTimeSelected(hourWheelView.getCurrentItem(), minWheelView.getCurrentItem(), secWheelView.getCurrentItem());
    }
}
