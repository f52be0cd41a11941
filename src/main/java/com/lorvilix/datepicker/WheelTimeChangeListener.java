package com.lorvilix.datepicker;

import android.widget.TextView;

import com.lorvilix.view.wheelview.OnWheelChangedListener;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;

/**
 * The Class WheelTimeChangeListener.
 */
final class WheelTimeChangeListener implements OnWheelChangedListener {
    final DateTimePickerDialog owner;
    
    /** The TextView of time */
    private final TextView     text;

    /** The hours WheelView */
    private final WheelView    hourWheelView;

    /** The mins WheelView */
    private final WheelView    minWheelView;
    
    /** The secs WheelView */
    private final WheelView    secWheelView;

    /**
     * Instantiates a new wheel time change listener.
     * 
     * @param text
     *            the text
     * @param wheelHour
     *            the wheel hour
     * @param wheelMin
     *            the wheel min
     * @param wheelSec
     *            the wheel second
     */
    WheelTimeChangeListener(DateTimePickerDialog owner, TextView text, WheelView wheelHour, WheelView wheelMin, WheelView wheelSec) {
    	this.owner = owner;
        this.text = text;
        this.hourWheelView = wheelHour;
        this.minWheelView = wheelMin;
        this.secWheelView = wheelSec;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.lorvilix.view.wheelview.OnWheelChangedListener#onChanged(com.lorvilix.view.wheelview
     * .WheelView, int)
     */
    @Override
    public final void onChanged(WheelView wheel, int newValue) {
        DecimalFormat df = new DecimalFormat("00");
        this.text.setText(new StringBuilder().append(df.format(hourWheelView.getCurrentItem())).append(":")
                .append(df.format(minWheelView.getCurrentItem())).append(":").append(df.format(secWheelView.getCurrentItem())).toString());
    }
}
