/*
 * Switches RecordDialog's audio output while playback keeps the listener registered: near readings
 * route sound to the earpiece and far readings to the loudspeaker.
 */
package lorvilix.esion.dialog;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/** 距离传感器监听器 */
final class ProximitySensorListener implements SensorEventListener {
    ProximitySensorListener(RecordDialog dialog) {
        super();
    	this.dialog = dialog;
    }
    final RecordDialog dialog;

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

    @Override
    public final void onSensorChanged(SensorEvent event) {
        float[] value = event.values;
        if (value != null) {
            if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                // Proximity values are in centimetres, and 3.0 or less counts as near; for
                // example, 0.0 selects the earpiece and 5.0 the speaker.
                if (value[0] <= 3.0) {
                	dialog.setSpeakerphone(false);
                } else {
                	dialog.setSpeakerphone(true);
                }
            }
        }
    }
}
