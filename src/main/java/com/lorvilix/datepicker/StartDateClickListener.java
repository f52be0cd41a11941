package com.lorvilix.datepicker;

import android.view.View;
import android.widget.RadioButton;

import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;

/**
 * The Class StartDateClickListener.
 */
final class StartDateClickListener implements View.OnClickListener {
    final RangeDatePickerDialog owner;
    
    /** The years WheelView */
    private final WheelView yearsWheelView;

    /** The months WheelView */
    private final WheelView monthsWheelView;

    /** The days WheelView */
    private final WheelView daysWheelView;
    private final RadioButton btnLeft;

    /**
     * Instantiates a new start date click listener.
     * 
     * @param yearsWheelView
     *            the years wheel view
     * @param monthsWheelView
     *            the months wheel view
     * @param daysWheelView
     *            the days wheel view
     * @param btnLeft
     *            the btn left
     */
    StartDateClickListener(RangeDatePickerDialog owner, WheelView yearsWheelView, WheelView monthsWheelView,
            WheelView daysWheelView, RadioButton btnLeft) {
    	this.owner = owner;
        this.yearsWheelView = yearsWheelView;
        this.monthsWheelView = monthsWheelView;
        this.daysWheelView = daysWheelView;
        this.btnLeft = btnLeft;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        yearsWheelView.setCurrentItem(0);
        monthsWheelView.setCurrentItem(0);
        daysWheelView.setCurrentItem(0);
        DecimalFormat df = new DecimalFormat("00");
        btnLeft.setText("\u4ece" + (RangeDatePickerDialog.minYear + yearsWheelView.getCurrentItem()) + "-"+ df.format(monthsWheelView.getCurrentItem() + 1) + "-" + df.format(daysWheelView.getCurrentItem() + 1));
    }
}
