/*
 * Turns the speaker on or off from proximity readings. Events from other sensor types are ignored,
 * and readings above 3.0 turn the speaker on.
 */
package com.lorvilix.fdmail.service;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximitySensorListener implements SensorEventListener {

    final PlayOnlineService service;

    ProximitySensorListener(PlayOnlineService playOnlineService) {
        this.service = playOnlineService;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] its = event.values;
        // For proximity sensors, values[0] holds the distance reading.
        if (its != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            // A near reading (3.0 or less) switches the speaker off
            if (its[0] <= 3.0) {
                service.setSpeakerOn(false);
            } else {
                service.setSpeakerOn(true);
            }
        }
    }
}
