/*
 * Location listener that turns each fix into an address through the home activity and, once a
 * non-empty address comes back, saves it as the user's city through EsionApi and unregisters
 * itself. Empty results keep updates coming, so later fixes get another try; the provider and
 * status callbacks do nothing.
 */
package lorvilix.esion.browser;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import lorvilix.esion.core.EsionApi;
import com.lorvilix.util.UserPrefs;

final class LocationUpdater implements LocationListener {
	final HomeActivity activity;

	/** Define a class variable for location manager. */
	private final LocationManager locationManager;

	LocationUpdater(HomeActivity activityRef, LocationManager manager) {
		activity = activityRef;
		locationManager = manager;
	}

	public void onLocationChanged(Location newLocation) {
		String address = activity.getAddressFromLocation(newLocation);
		if (!"".equals(address)) {
			EsionApi esionApi = EsionApi.getInstance();
			esionApi.saveCity(UserPrefs.getUsername(activity.activityContext), address);
			// Removing itself here means the city is saved at most once for each registration of
			// this listener.
			locationManager.removeUpdates(this);
		}
	}

	public void onProviderEnabled(String paramString) {
	}

	public void onProviderDisabled(String paramString) {
	}

	public void onStatusChanged(String paramString, int paramInt,
			Bundle paramBundle) {
	}
	
}
