/*
 * Formats a picked date as year-month-day with two-digit month and day, then posts it to the web
 * view for the page callback.
 */
package lorvilix.esion.views;

import java.text.DecimalFormat;

import com.lorvilix.datepicker.DateSelectCallback;

final class DateSelectListener extends DateSelectCallback {
    final TitleBarWebView.EsionPTA owner;

    DateSelectListener(TitleBarWebView.EsionPTA paramEsionPTA) {
        owner = paramEsionPTA;
    }

    @Override
    public final void onDateSet(int i, int j, int k) {
        DecimalFormat localDecimalFormat = new DecimalFormat("00");
        StringBuffer localStringBuffer = new StringBuffer();
        // Month 7 and day 9 become 07 and 09; the values are used exactly as received.
        localStringBuffer.append(i).append("-").append(localDecimalFormat.format(j)).append("-").append(localDecimalFormat.format(k));
        String str = localStringBuffer.toString();
        this.owner.webView.post(new DateCallbackTask(this, str));
    }
}
