/*
 * Cancels the held JsResult when pressed, so the page's confirm call gets false;
 * BrowserChromeClient.onJsConfirm puts it on the Cancel button of the confirm dialog.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelClickListener3 implements android.content.DialogInterface.OnClickListener
{

    CancelClickListener3(BrowserChromeClient paramChromeClient, JsResult paramJsResult)
    {
        this.chromeClient = paramChromeClient;
        this.result = paramJsResult;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        result.cancel();
    }

    final BrowserChromeClient chromeClient;

    private final JsResult result;
}
