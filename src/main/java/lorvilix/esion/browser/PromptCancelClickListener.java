/*
 * Cancel button listener for the JavaScript prompt dialog. It cancels the held JsPromptResult, so
 * the page's prompt call returns null instead of the typed text.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptCancelClickListener
    implements android.content.DialogInterface.OnClickListener
{

    PromptCancelClickListener(BrowserChromeClient paramChromeClient, JsPromptResult paramJsPromptResult)
    {
        chromeClient = paramChromeClient;
        result = paramJsPromptResult;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        result.cancel();
    }

    final BrowserChromeClient chromeClient;

    private final JsPromptResult result;
}
