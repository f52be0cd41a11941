/*
 * Switches audio between the earpiece and the loudspeaker from proximity readings while a preview
 * plays. RecordButton registers it when playback starts; completion, confirm and cancel unregister
 * it.
 */
package com.ixretro.record;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximityListener implements SensorEventListener
{

    final RecordButton button;

    ProximityListener(RecordButton button)
    {
        this.button = button;
    }

    @Override
    public final void onSensorChanged(SensorEvent event)
    {
        float[] values = event.values;
        if (values != null)
        {
            Sensor observed = event.sensor;
            int type = observed.getType();

            switch (type)
            {
            case Sensor.TYPE_PROXIMITY:
                // A reading of 3 or less counts as near and routes audio to the earpiece; any
                // farther reading restores the loudspeaker.
                if (values[0] <= 3)
                {
                    button.setSpeakerOn(false);
                }
                else
                {
                    button.setSpeakerOn(true);
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
}
