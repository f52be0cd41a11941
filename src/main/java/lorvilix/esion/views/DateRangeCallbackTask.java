/*
 * Posted by DateRangeSelectListener to hand a formatted date range to the page's
 * dateTimePickerCallBack on the web view's thread.
 */
package lorvilix.esion.views;

final class DateRangeCallbackTask implements Runnable {
    private final String text;
    final DateRangeSelectListener owner;

    DateRangeCallbackTask(DateRangeSelectListener paramDateRangeSelectListener, String paramString) {
        this.owner = paramDateRangeSelectListener;
        this.text = paramString;
    }

    @Override
    public final void run() {
        // Same JavaScript entry point as the single date and time tasks.
        this.owner.owner.webView.loadUrl("javascript:dateTimePickerCallBack('" + this.text + "')");
    }
}
