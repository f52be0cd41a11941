/*
 * Opens a speech recognition dialog unless one is already showing; its result goes to
 * RecordDialogListener.
 */
package lorvilix.esion.views;

import lorvilix.esion.dialog.SpeechRecognizer;

final class ShowRecordDialogTask implements Runnable {
    final TitleBarWebView.EsionPTA owner;

    ShowRecordDialogTask(TitleBarWebView.EsionPTA paramEsionPTA) {
        this.owner = paramEsionPTA;
    }

    @Override
    public final void run() {
        // A dismissed dialog is replaced by a new instance rather than shown again.
        if ((this.owner.pendingDialog == null) || (!this.owner.pendingDialog.isShowing())) {
            this.owner.pendingDialog = new SpeechRecognizer(this.owner.webView.context, new RecordDialogListener(this));
            this.owner.pendingDialog.show();
        }
    }
}
