/*
 * Looks up an address for the given coordinates and posts the result to the web view. A non-empty
 * address goes to ShowAddressTask and an empty one to GeocodeFailedTask.
 */
package lorvilix.esion.views;

import lorvilix.esion.image.LocationHelper;

final class ReverseGeocodeTask implements Runnable {
    final TitleBarWebView.EsionPTA owner;
    private final double latitude;
    private final double longitude;

    ReverseGeocodeTask(TitleBarWebView.EsionPTA paramEsionPTA, double paramDouble1, double paramDouble2) {
        this.owner = paramEsionPTA;
        this.latitude = paramDouble1;
        this.longitude = paramDouble2;
    }

    @Override
    public final void run() {
        if (this.owner.webView.gpsLocator == null) {
            this.owner.webView.gpsLocator = new LocationHelper();
        }
        String address = LocationHelper.reverseGeocode(this.latitude, this.longitude);
        // A null address does not equal the empty string, so it takes the ShowAddressTask branch.
        if (!"".equalsIgnoreCase(address)) {
            this.owner.webView.post(new ShowAddressTask(this, address));
        } else {
            this.owner.webView.post(new GeocodeFailedTask(this));
        }
    }
}
