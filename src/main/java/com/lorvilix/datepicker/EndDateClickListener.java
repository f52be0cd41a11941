package com.lorvilix.datepicker;

import android.view.View;
import android.widget.RadioButton;

import com.lorvilix.view.wheelview.WheelView;

/**
 * The Class EndDateClickListener.
 */
final class EndDateClickListener implements View.OnClickListener {
    final RangeDatePickerDialog owner;

    /** The years WheelView */
    private final WheelView yearsWheelView;

    /** The months WheelView */
    private final WheelView monthsWheelView;

    /** The days WheelView */
    private final WheelView daysWheelView;
    private final RadioButton btnRight;

    /**
     * Instantiates a new end date click listener.
     * 
     * @param yearsWheelView
     *            the years wheel view
     * @param monthsWheelView
     *            the months wheel view
     * @param daysWheelView
     *            the days wheel view
     * @param btnRight
     *            the btn right
     */
    EndDateClickListener(RangeDatePickerDialog owner, WheelView yearsWheelView, WheelView monthsWheelView,
            WheelView daysWheelView, RadioButton btnRight) {
    	this.owner = owner;
        this.yearsWheelView = yearsWheelView;
        this.monthsWheelView = monthsWheelView;
        this.daysWheelView = daysWheelView;
        this.btnRight = btnRight;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        yearsWheelView.setCurrentItem(RangeDatePickerDialog.maxYear - RangeDatePickerDialog.minYear);
        monthsWheelView.setCurrentItem(11);
        daysWheelView.setCurrentItem(30);
        btnRight.setText("\u5230");
    }
}
