/*
 * Runs when the JavaScript confirm dialog is dismissed without a button press, such as by the back
 * key, and cancels the JsResult so the page is not left waiting.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class CancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    CancelListener(BrowserChromeClient paramChromeClient, JsResult paramJsResult)
    {
        chromeClient = paramChromeClient;
        result = paramJsResult;
    }

    public final void onCancel(DialogInterface paramDialogInterface)
    {
        result.cancel();
    }

    final BrowserChromeClient chromeClient;

    private final JsResult result;
}
