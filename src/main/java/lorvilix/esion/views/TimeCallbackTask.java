/*
 * Posts a formatted time to the page's dateTimePickerCallBack on the web view's thread, the same
 * entry point used for dates.
 */
package lorvilix.esion.views;

final class TimeCallbackTask implements Runnable {
    final TimeSelectListener owner;
    private final String text;

    TimeCallbackTask(TimeSelectListener paramTimeSelectListener, String paramString) {
        this.owner = paramTimeSelectListener;
        this.text = paramString;
    }

    @Override
    public final void run() {
        this.owner.owner.webView.loadUrl("javascript:dateTimePickerCallBack('" + this.text + "')");
    }
}
