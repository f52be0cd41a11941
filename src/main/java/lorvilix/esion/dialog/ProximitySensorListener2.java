/*
 * Routes audio to the earpiece when the proximity sensor reads near and back to the speaker
 * otherwise.
 */
package lorvilix.esion.dialog;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class ProximitySensorListener2 implements SensorEventListener {
	
	final LocalAudioDialog dialog;

	ProximitySensorListener2(LocalAudioDialog dialog) {
		this.dialog = dialog;
	}

	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public final void onSensorChanged(SensorEvent event) {
		float[] distances = event.values;
		if(distances != null) {
		    if(event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
		        // 靠近时切换到听筒
		        if(distances[0] <= 3.0) {
		        	dialog.setSpeakerOn(false);
				} else {
					dialog.setSpeakerOn(true);
				}
		    }
			
		}
	}
}
