/*
 * Calls a script function on the grid dialog's WebView by loading a javascript: URL.
 */
package lorvilix.esion.dialog;

final class ScriptInvokeRunnable implements Runnable {
    final ItemClickListener itemListener;
    private final String methodName;

    ScriptInvokeRunnable(ItemClickListener itemListener, String methodName) {
        this.itemListener = itemListener;
        this.methodName = methodName;
    }

    @Override
    public final void run() {
        // A name of foo becomes javascript:esionPTA.foo(), called with no arguments.
        itemListener.owner.webView.loadUrl((new StringBuilder("javascript:esionPTA.")).append(methodName).append("()").toString());
    }
}
