/*
 * Confirms the held JsResult when pressed; BrowserChromeClient.onJsConfirm puts it on the OK
 * button, so the page's confirm call returns true.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class ConfirmClickListener
    implements android.content.DialogInterface.OnClickListener
{

    ConfirmClickListener(BrowserChromeClient paramChromeClient, JsResult paramJsResult)
    {
        chromeClient = paramChromeClient;
        result = paramJsResult;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        result.confirm();
    }

    final BrowserChromeClient chromeClient;

    private final JsResult result;
}
