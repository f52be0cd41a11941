/*
 * Reports, on the web view's thread and with message code 2, that no fix met the accuracy limit.
 */
package lorvilix.esion.views;

final class LocationNotFoundTask implements Runnable {
    final GpsLocationListener owner;

    LocationNotFoundTask(GpsLocationListener paramGpsLocationListener) {
        owner = paramGpsLocationListener;
    }

    @Override
    public final void run() {
        this.owner.owner.webView.postCallbackMessage(2, "未获取到满足设定精度的位置信息");
    }
}
