/*
 * Negative-button handler for LocationHelper's GPS dialog. It clears gpsDialog and opens the
 * system location-source settings for a result with request code 10; the stored context must be an
 * Activity, or the cast throws.
 */
package lorvilix.esion.image;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

final class GpsSettingsListener implements DialogInterface.OnClickListener {
	private final LocationHelper loc;
	
	private final Context context; 

	GpsSettingsListener(LocationHelper loc, Context context) {
		super();
		this.loc = loc;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		loc.gpsDialog = null;
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);  
		((Activity) context).startActivityForResult(intent, 10);
	}
}
