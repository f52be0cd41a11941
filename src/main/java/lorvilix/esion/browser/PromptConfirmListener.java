/*
 * OK button listener for the JavaScript prompt. It reads the prompt_input field from the dialog
 * view that BrowserChromeClient inflated and confirms the JsPromptResult with that text, which the
 * page receives as its prompt value.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class PromptConfirmListener implements android.content.DialogInterface.OnClickListener
{

    PromptConfirmListener(BrowserChromeClient paramChromeClient, View paramView, JsPromptResult paramJsPromptResult)
    {
        this.chromeClient = paramChromeClient;
        this.dialogView = paramView;
        result=paramJsPromptResult;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        // The text is read at click time, so the user's edits are included; an empty field
        // confirms an empty string.
        String str = ((EditText)dialogView.findViewById(R.id.prompt_input)).getText().toString();
        result.confirm(str);
    }

    final BrowserChromeClient chromeClient;

    private final View dialogView;
    private final JsPromptResult result;
}
