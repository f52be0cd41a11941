/*
 * Turns speakerphone mode on or off from proximity sensor readings: a near reading switches it off
 * and any other reading switches it on.
 */
package com.lorvilix.fdmail.mailcompose;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximitySensorListener implements SensorEventListener {
final MailComposeActivity activity;

ProximitySensorListener(MailComposeActivity composeActivity) {
    super();
    activity = composeActivity;
}

@Override
public final void onAccuracyChanged(Sensor sensor, int accuracy) {
}
/**
 * @param event 该event是距离传感器的数据源
 */
@Override
public final void onSensorChanged(SensorEvent event) {
	float[] values = event.values;
	// Events from any other sensor type are ignored. Example: a reading of 0 turns speakerphone
	// mode off, and a reading of 5 turns it on.
	if (values != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
		if (values[0] <= 3) { // 距离不超过3时关闭扬声器
			activity.setSpeakerphoneMode(false);
		} else {
			activity.setSpeakerphoneMode(true);
		}
	}
}
}
