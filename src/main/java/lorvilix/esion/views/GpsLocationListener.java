/*
 * Location callbacks for the web view's GPS request. A fix is accepted only when its accuracy is
 * within locationAccuracy; the locator then stops and conversion runs on a new thread. On timeout,
 * a pending locationIncrement widens the limit once and restarts the locator through InitMapTask.
 * Without one, a not-found message is posted.
 */
package lorvilix.esion.views;

import android.location.Location;

import lorvilix.esion.image.LocationCallback;
import lorvilix.esion.image.LocationHelper;

final class GpsLocationListener extends LocationCallback {
    final TitleBarWebView.EsionPTA owner;

    GpsLocationListener(TitleBarWebView.EsionPTA paramEsionPTA) {
        owner = paramEsionPTA;
    }

    @Override
    public final void onStop() {
        owner.webView.postCallbackMessage(4, "设备不支持GPS定位服务");
    }

    @Override
    public final void onLocation(Location location) {
        float f = location.getAccuracy();
        // Written as a negated <= so that a NaN accuracy is rejected too.
        if (!(f <= this.owner.webView.locationAccuracy)) {
            return;
        }
        if (this.owner.webView.gpsLocator == null) {
            this.owner.webView.gpsLocator = new LocationHelper();
        }
        this.owner.webView.gpsLocator.stop();
        // Clearing the increment means a later timeout reports failure instead of widening the
        // limit again.
        this.owner.webView.locationIncrement = 0.0F;
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        new Thread(new CoordConvertTask(this, longitude, latitude, location, f)).start();
    }

    @Override
    public final void onUnavailable() {
        owner.webView.postCallbackMessage(3, "设备未开启定位服务");
    }

    @Override
    public final void onTimeout() {
        if (this.owner.webView.locationIncrement != 0.0F) {
            // Example: a limit of 50 with an increment of 100 becomes 150 for the retry.
            owner.webView.locationAccuracy += owner.webView.locationIncrement;
            this.owner.webView.locationIncrement = 0.0F;
            this.owner.webView.post(new InitMapTask(this));
        } else {
            this.owner.webView.post(new LocationNotFoundTask(this));
        }
    }
}
