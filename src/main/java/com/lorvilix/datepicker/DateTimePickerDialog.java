/*
 * Builds a dialog with no title and three cyclic wheels for hour, minute and second, starting at
 * the given values, plus a label that mirrors them as HH:mm:ss. One change listener is shared by
 * all three wheels and redraws the label. The confirm button dismisses the dialog and reports the
 * three current items to the callback, while cancel only dismisses.
 */
package com.lorvilix.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorvilix.R;
import com.lorvilix.view.wheelview.NumericWheelAdapter;
import com.lorvilix.view.wheelview.WheelView;

import java.text.DecimalFormat;

/**
 * The Class DateTimePickerDialog.
 */
public final class DateTimePickerDialog extends Dialog {
    /**
     * Receives the chosen time; the confirm button's listener reads it after dismissing the
     * dialog.
     */
    DateTimeCallback callback;

    /**
     * Instantiates a new date time picker dialog.
     *
     * @param context the context
     * @param listener the listener
     * @param hour the hour
     * @param minutes the minutes
     * @param seconds the seconds
     */
    public DateTimePickerDialog(Context context,
          DateTimeCallback listener, int hour, int minutes, int seconds) {
        // Chains to the private constructor so the Dialog base is set up before any window feature
        // or content is applied.
        this(context);
        this.callback = listener;
        Context mcontext = context;
        // Must run before the setContentView call at the end, because Android rejects window
        // features requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        final View vTimePick = LayoutInflater.from(context).inflate(
                R.layout.dialog_wheeltimepicker, null);
        final TextView textview = (TextView) vTimePick
                .findViewById(R.id.txtTime);

        final WheelView hours = (WheelView) vTimePick.findViewById(R.id.hour);
        // Values start at 0, so each item index equals the hour itself and the hour argument can
        // be used directly as the index.
        hours.setViewAdapter(new NumericWheelAdapter(0, 23));
        hours.enableCyclic();
        hours.setLabel("时");
        hours.setCurrentItem(hour);

        final WheelView mins = (WheelView) vTimePick.findViewById(R.id.mins);
        mins.setViewAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        mins.enableCyclic();
        mins.setLabel("分");
        mins.setCurrentItem(minutes);

        final WheelView secs = (WheelView) vTimePick.findViewById(R.id.second);
        secs.setViewAdapter(new NumericWheelAdapter(0, 59, "%02d"));
        secs.enableCyclic();
        secs.setLabel("秒");
        secs.setCurrentItem(seconds);

        // 添加change事件
        WheelTimeChangeListener wheelListener = new WheelTimeChangeListener(this, textview, hours, mins, secs);
        hours.addChangingListener(wheelListener);
        mins.addChangingListener(wheelListener);
        secs.addChangingListener(wheelListener);

        // 设置初始时间
        DecimalFormat df = new DecimalFormat("00");
        // Fills the label once at start, because the change listener only fires when a wheel
        // moves; for example, 9, 5 and 0 show as 09:05:00.
        textview.setText(new StringBuilder().append(df.format(hours.getCurrentItem())).append(":")
                .append(df.format(mins.getCurrentItem())).append(":").append(df.format(secs.getCurrentItem())).toString());// 初始化时间
        
        float scale = mcontext.getResources().getDisplayMetrics().density;
        // Converts 18dp to pixels using the display density; a density of 2.0 gives 36.
        int size = (int) (18 * scale); // 18dp in pixels
        hours.textSize = size;
        mins.textSize = size;
        secs.textSize = size;

        // 确定和取消按钮
        Button btnSure = (Button) vTimePick.findViewById(R.id.btn_datetime_sure);
        Button btnCancel = (Button) vTimePick.findViewById(R.id.btn_datetime_cancel);

        // 添加按钮事件
        btnSure.setOnClickListener(new DateTimeSureClickListener(this, hours, mins, secs));
        btnCancel.setOnClickListener(new DialogCancelClickListener(this));
        setContentView(vTimePick);
    }
    
    /**
     * Instantiates a new date time picker dialog.
     * 
     * @param context
     *            the context
     */
    private DateTimePickerDialog(Context context) {
	super(context);
    }
}
