/*
 * Web view client for the mail body. It shows the progress bar while a page loads and hides it
 * when the load finishes. Every link the page tries to follow goes to the app's own web view
 * screen instead. On the first finished load it also builds and shows a guide overlay aimed at the
 * attachment images area.
 */
package com.lorvilix.fdmail.maildetail;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.log.MailActions;

final class MailWebViewClient extends WebViewClient {
    final MailDetailActivity activity;

    MailWebViewClient(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        // 8 is View.GONE; onPageStarted makes the bar visible again, so each load shows it only
        // while loading.
        this.activity.progressBar.setVisibility(8);
        super.onPageFinished(webView, str);
        // showcaseView stays set after the first finished load, so later loads in the same
        // activity skip the guide.
        if (this.activity.showcaseView == null) {
            com.github.amlcurran.showcaseview.targets.h hVar = new com.github.amlcurran.showcaseview.targets.h(R.id.item_detail_attach_images_layout, this.activity);
            com.github.amlcurran.showcaseview.q qVar = new com.github.amlcurran.showcaseview.q(this.activity);
            this.activity.showcaseView = qVar.a(hVar).b(false).a(false).a(R.drawable.guide_hand).a(4L).a();
            this.activity.showcaseView.d();
            this.activity.showcaseView.c();
        }
        // Would report the rendered content height to the JS interface once layout has settled;
        // script is off in the mail view, so this does not run.
        webView.loadUrl("javascript:window.setTimeout(function(){window.HTMLOUT.getContentWidth(document.getElementById('fdmailContent').offsetHeight);},500);");
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        MailActions.openWebView(this.activity.context, str);
        return true;
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        // 0 is View.VISIBLE.
        this.activity.progressBar.setVisibility(0);
        super.onPageStarted(webView, str, bitmap);
    }
}
