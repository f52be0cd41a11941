/*
 * Formats a picked start and end date as one string and posts it to the web view for the page
 * callback.
 */
package lorvilix.esion.views;

import java.text.DecimalFormat;

import com.lorvilix.datepicker.DateRangeCallback;

final class DateRangeSelectListener extends DateRangeCallback {
    final TitleBarWebView.EsionPTA owner;

    DateRangeSelectListener(TitleBarWebView.EsionPTA paramEsionPTA) {
        this.owner = paramEsionPTA;
    }

    @Override
    public final void onDateRangeSelected(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6) {
        // The "00" pattern pads month and day to two digits, so 3 becomes 03; the start year is
        // appended unformatted.
        DecimalFormat localDecimalFormat = new DecimalFormat("00");
        StringBuffer localStringBuffer = new StringBuffer();
        // The start date and the separator 到 are always written. An open range therefore ends with
        // the separator, e.g. month 3 and day 5 give ...-03-05到.
        localStringBuffer.append(paramInt1).append("-").append(localDecimalFormat.format(paramInt2)).append("-").append(localDecimalFormat.format(paramInt3)).append("到");
        // 2200-12-31 stands for an open end date and is left out
        if ((paramInt4 != 2200) || (paramInt5 != 12) || (paramInt6 != 31)) {
            // The end year also goes through the "00" pattern, which pads but never truncates, so
            // a four-digit year stays whole.
            localStringBuffer.append(localDecimalFormat.format(paramInt4)).append("-").append(localDecimalFormat.format(paramInt5)).append("-").append(localDecimalFormat.format(paramInt6));
        }
        String date = localStringBuffer.toString();
        // post moves the JavaScript call onto the web view's thread.
        owner.webView.post(new DateRangeCallbackTask(this, date));
    }
}
