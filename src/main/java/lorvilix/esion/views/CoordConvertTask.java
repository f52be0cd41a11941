/*
 * Converts a raw GPS fix through a remote coordinate service and then reports it to the web view.
 * It builds a URL with longitude as x and latitude as y, sends it through EsionApi, and when error
 * is 0 decodes the Base64 x and y into the shared Location. The web view's returnType picks the
 * report. 0 sends the accuracy with the coordinates given to the constructor; any other value
 * reverse-geocodes the converted location and sends it with the address.
 */
package lorvilix.esion.views;

import android.location.Location;
import android.util.Base64;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import lorvilix.esion.core.EsionApi;
import lorvilix.esion.image.LocationHelper;

final class CoordConvertTask implements Runnable {
    final GpsLocationListener owner;
    private final double longitude;
    private final double latitude;
    private final Location location;
    /**
     * Accuracy of the fix, passed through to the returnType 0 report.
     */
    private final float accuracy;

    CoordConvertTask(GpsLocationListener paramGpsLocationListener, double paramDouble1, double paramDouble2, Location location, float paramFloat) {
        owner = paramGpsLocationListener;
        longitude = paramDouble1;
        latitude = paramDouble2;
        this.location = location;
        accuracy = paramFloat;
    }

    @Override
    public final void run() {
        // The conversion service answers with the converted coordinates Base64-encoded
        String url = String.format("http://api.map.baidu.com/ag/coord/convert?from=%s&to=%s&x=%s&y=%s", String.valueOf(0),
                String.valueOf(4), String.valueOf(this.longitude), String.valueOf(this.latitude));
        DefaultHttpClient client = new DefaultHttpClient();
        // The returned instance is not kept; postRequest is called statically.
        EsionApi.getInstance();
        // Runs on the thread GpsLocationListener starts for this task, so this blocking request
        // stays off the caller's thread.
        String response = EsionApi.postRequest(url, client);
        try {
            JSONObject object = new JSONObject(response);
            // A non-zero error leaves the Location with its GPS coordinates. A malformed response
            // is logged by the catch below, and the report still runs.
            if (object.getInt("error") == 0) {
                String x = object.optString("x");
                String y = object.optString("y");
                // Flag 0 is Base64.DEFAULT. Decoded text that does not parse as a number makes
                // Double.valueOf throw NumberFormatException out of run.
                String convertedLatitude = new String(Base64.decode(y, 0));
                String convertedLongitude = new String(Base64.decode(x, 0));
                this.location.setLatitude(Double.valueOf(convertedLatitude));
                this.location.setLongitude(Double.valueOf(convertedLongitude));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (this.owner.owner.webView.returnType == 0) {
            TitleBarWebView.postLocationResult(this.owner.owner.webView, this.accuracy, this.latitude, this.longitude);
        } else {
            if (this.owner.owner.webView.gpsLocator == null) {
                this.owner.owner.webView.gpsLocator = new LocationHelper();
            }
            // Uses the converted coordinates written into location above, when the conversion
            // succeeded.
            String address = LocationHelper.reverseGeocode(this.location.getLatitude(), this.location.getLongitude());
            TitleBarWebView.postLocationWithAddress(this.owner.owner.webView, this.location, address);
        }
    }
}
