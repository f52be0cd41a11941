/*
 * Restarts GPS locating after a timeout has widened the accuracy limit.
 */
package lorvilix.esion.views;

import lorvilix.esion.image.LocationHelper;

final class InitMapTask implements Runnable {
    final GpsLocationListener owner;

    InitMapTask(GpsLocationListener paramGpsLocationListener) {
        this.owner = paramGpsLocationListener;
    }

    @Override
    public final void run() {
        if (this.owner.owner.webView.gpsLocator == null) {
            this.owner.owner.webView.gpsLocator = new LocationHelper();
        }
        // Creates the locator if absent, then starts it with the web view's context and
        // locationCallback.
        this.owner.owner.webView.gpsLocator.start(this.owner.owner.webView.context, this.owner.owner.webView.locationCallback);
    }
}
