/*
 * Receives LocationHelper's outcomes: position fixes, no usable provider, a failed provider check,
 * or the 30-second timeout.
 */
package lorvilix.esion.image;

import android.location.Location;

/**
 * Callback<code>onLocation()</code> when location changed
 */
public abstract class LocationCallback {
	public abstract void onStop();
	
	public abstract void onLocation(Location location);

	public abstract void onUnavailable();

	public abstract void onTimeout();
}
