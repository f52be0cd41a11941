/*
 * WebView client that passes every link to MailActions.openWebView with the compose activity's
 * context. It returns true, so the WebView itself never navigates.
 */
package com.lorvilix.fdmail.mailcompose;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorvilix.fdmail.log.MailActions;

final class LinkOpenClient extends WebViewClient {
    final MailComposeActivity activity;

    LinkOpenClient(MailComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        MailActions.openWebView(this.activity.context, url);
        return true;
    }
}
