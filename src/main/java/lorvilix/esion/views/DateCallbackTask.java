/*
 * Runs on the web view's thread to pass a picked date string to the page's dateTimePickerCallBack.
 */
package lorvilix.esion.views;

final class DateCallbackTask implements Runnable {
    final DateSelectListener owner;
    private final String text;

    DateCallbackTask(DateSelectListener paramDateSelectListener, String paramString) {
        this.owner = paramDateSelectListener;
        this.text = paramString;
    }

    @Override
    public final void run() {
        // The text goes inside single quotes; DateSelectListener builds it from digits and hyphens
        // only.
        this.owner.owner.webView.loadUrl("javascript:dateTimePickerCallBack('" + this.text + "')");
    }
}
