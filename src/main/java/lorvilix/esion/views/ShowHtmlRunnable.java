package lorvilix.esion.views;

/**
 * Asks the page for its whole HTML and hands it back to the bridge's showTheHTMLCode, which shows it.
 */
final class ShowHtmlRunnable implements Runnable {
    final TitleBarWebView.EsionPTA owner;

    ShowHtmlRunnable(TitleBarWebView.EsionPTA paramEsionPTA) {
        this.owner = paramEsionPTA;
    }

    @Override
    public final void run() {
        this.owner.webView.loadUrl("javascript:window.esionPTA.showTheHTMLCode(document.documentElement.outerHTML);");
    }
}
