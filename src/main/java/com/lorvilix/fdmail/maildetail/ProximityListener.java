/*
 * Switches speakerphone mode from proximity sensor readings. A distance of 3.0 or less, such as an
 * object held near the sensor, turns speakerphone off, and any larger distance turns it on.
 */
package com.lorvilix.fdmail.maildetail;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximityListener implements SensorEventListener {

    final MailDetailActivity activity;

    ProximityListener(MailDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float[] results = event.values;
        // Events without values, or from any other sensor type, are ignored.
        if (results == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            float distance = results[0];
            if (distance <= 3.0) {
                (activity).setSpeakerphoneMode(false);
            } else {
                (activity).setSpeakerphoneMode(true);
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

}
