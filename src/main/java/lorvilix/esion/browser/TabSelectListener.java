/*
 * Selection handler that previews a tab without showing it: it points activeWebView at the
 * selected child, moves the window indicator and fills the window list's title and bottom text
 * from that tab, leaving currentWebView alone.
 */
package lorvilix.esion.browser;

import android.view.View;
import android.widget.AdapterView;

import lorvilix.esion.views.TitleBarWebView;

final class TabSelectListener
        implements AdapterView.OnItemSelectedListener {
    final HomeActivity activity;

    TabSelectListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        this.activity.activeWebView = (TitleBarWebView) this.activity.webViewContainer.getChildAt(paramInt);
        this.activity.windowIndicator.setCurrentIndex(paramInt);
        String str = this.activity.activeWebView.getUrl();
        CharSequence localCharSequence = this.activity.activeWebView.getTitle();
        // A null URL means a never-loaded tab: the bottom text reads about:blank and the title is
        // the 1-based number plus the home label, e.g. position 0 gives 1、首页.
        if (str == null) {
            this.activity.windowListBottomText.setText("about:blank");
            this.activity.windowListTitle.setText(new StringBuilder(String.valueOf(paramInt + 1)).append("、首页").toString());
            return;
        }
        this.activity.windowListBottomText.setText(str);
        // Loaded tabs show their URL and a numbered title, e.g. position 2 with title News gives
        // 3、News; a null title is appended as the text null.
        this.activity.windowListTitle.setText(new StringBuilder(String.valueOf(paramInt + 1)).append("、").append(localCharSequence).toString());
    }

    public final void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
