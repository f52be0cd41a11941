/*
 * Formats a picked time as two-digit parts joined by colons and posts it to the web view.
 */
package lorvilix.esion.views;

import java.text.DecimalFormat;

import com.lorvilix.datepicker.DateTimeCallback;

final class TimeSelectListener extends DateTimeCallback {
    final TitleBarWebView.EsionPTA owner;

    TimeSelectListener(TitleBarWebView.EsionPTA paramEsionPTA) {
        owner = paramEsionPTA;
    }

    @Override
    public final void onDateTimeSelected(int i, int j, int k) {
        DecimalFormat localDecimalFormat = new DecimalFormat("00");
        StringBuffer localStringBuffer = new StringBuffer();
        // Each part is padded, so 9, 5, 0 becomes 09:05:00; a value over 99 keeps all its digits.
        localStringBuffer.append(localDecimalFormat.format(i)).append(":").append(localDecimalFormat.format(j)).append(":").append(localDecimalFormat.format(k));
        String str = localStringBuffer.toString();
        this.owner.webView.post(new TimeCallbackTask(this, str));
    }
}
