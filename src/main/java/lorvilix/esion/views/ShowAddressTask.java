/*
 * Runs on the web view's thread to hand a reverse-geocoded address to
 * TitleBarWebView.postLocationAddress.
 */
package lorvilix.esion.views;

final class ShowAddressTask implements Runnable {
    final ReverseGeocodeTask owner;
    private final String address;

    ShowAddressTask(ReverseGeocodeTask paramReverseGeocodeTask, String paramString) {
        owner = paramReverseGeocodeTask;
        address = paramString;
    }

    @Override
    public final void run() {
        TitleBarWebView.postLocationAddress(owner.owner.webView, address);
    }
}
