/*
 * Receives speech recognition text and passes it, with the web view's speechText, to the page's
 * recordCallBack.
 */
package lorvilix.esion.views;

import lorvilix.esion.dialog.ResultListener;

final class RecordDialogListener extends ResultListener {
    final ShowRecordDialogTask owner;

    RecordDialogListener(ShowRecordDialogTask paramShowRecordDialogTask) {
        this.owner = paramShowRecordDialogTask;
    }

    @Override
    public final void onResult(String resultText) {
        // Escape the text so it stays inside the JavaScript string literal
        String escapedText = resultText == null ? null : resultText.replace("\\", "\\\\").replace("'", "\\'");
        // A null result stays null and is written as the word null inside the quotes.
        this.owner.owner.webView.loadUrl("javascript:recordCallBack('" + this.owner.owner.webView.speechText + "','" + escapedText + "')");
    }
}
