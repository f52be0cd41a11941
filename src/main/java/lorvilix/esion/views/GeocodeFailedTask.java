/*
 * Shows a toast on the web view's thread when reverse geocoding returns an empty address.
 */
package lorvilix.esion.views;

final class GeocodeFailedTask implements Runnable {
    final ReverseGeocodeTask owner;

    GeocodeFailedTask(ReverseGeocodeTask paramReverseGeocodeTask) {
        owner = paramReverseGeocodeTask;
    }

    @Override
    public final void run() {
        owner.owner.webView.showToast("获取地理位置失败");
    }
}
