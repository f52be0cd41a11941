/*
 * Runs when the prompt dialog is dismissed without a button press, such as by the back key, and
 * cancels the JsPromptResult so the page does not keep waiting.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class PromptCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    PromptCancelListener(BrowserChromeClient paramChromeClient, JsPromptResult paramJsPromptResult)
    {
        chromeClient = paramChromeClient;
        result = paramJsPromptResult;
    }

    public final void onCancel(DialogInterface paramDialogInterface)
    {
        result.cancel();
    }

    final BrowserChromeClient chromeClient;

    private final JsPromptResult result;
}
