/*
 * Forwards every location fix to the callback LocationHelper holds at the moment of delivery, so a
 * later start() redirects fixes; provider and status events are ignored.
 */
package lorvilix.esion.image;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationChangeListener implements LocationListener {
	private final LocationHelper loc;

	LocationChangeListener(LocationHelper loc) {
		super();
		this.loc = loc;
	}

	@Override
	public void onLocationChanged(Location location) {
		loc.callback.onLocation(location);
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
