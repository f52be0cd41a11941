/*
 * Item click handler for the window list that switches the visible tab: the web view at the tapped
 * index becomes both currentWebView and activeWebView. It then picks the home, launcher or web
 * toolbar and, for a loaded tab, finds its TitleBar in a way that depends on the API level and
 * mirrors the loading state onto the back button. Unless no title bar is found, it ends by locking
 * the gallery against touches, closing the window popup and refreshing the navigation buttons.
 */
package lorvilix.esion.browser;

import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.views.TitleBar;
import lorvilix.esion.views.TitleBarWebView;

final class TabClickListener
        implements AdapterView.OnItemClickListener {
    final HomeActivity activity;

    TabClickListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        int i = 0;
        // 4 is View.INVISIBLE: the old tab keeps its layout and page state but is hidden before
        // the reference moves.
        this.activity.currentWebView.setVisibility(4);
        // The click position is used directly as a child index, so the list order must match the
        // container's child order.
        this.activity.currentWebView = (TitleBarWebView) this.activity.webViewContainer.getChildAt(paramInt);
        this.activity.activeWebView = this.activity.currentWebView;
        this.activity.activeWebView.setVisibility(0);
        // A tab with no URL that is not location-ready is treated as a fresh home tab and skips
        // the title-bar lookup.
        if ((this.activity.currentWebView.getUrl() == null) && (!this.activity.currentWebView.isLocationReady())) {
            this.activity.showHomeToolbar();
        } else {
            // With debugFlagZ on, a tab that has a title bar host shows the launcher view; every
            // other loaded tab shows the web toolbar.
            if ((AppConfig.debugFlagZ) && (this.activity.currentWebView.getTitleBarHost() != null))
                this.activity.showLauncherView();
            else
                this.activity.showWebToolbar();
            // The title bar sits in a different place depending on the platform version
            TitleBar localObject1 = null;
            // On API 19 and later the activity's single title bar is reused and refilled with this
            // tab's title and URL.
            if (Build.VERSION.SDK_INT >= 19) {
                localObject1 = this.activity.titleBar;
                localObject1.getSearchEdit().setText(this.activity.currentWebView.getTitle());
                localObject1.getUrlEdit().setText(this.activity.currentWebView.getUrl());
            } else if (Build.VERSION.SDK_INT < 16) {
                // Below API 16 the title bar is a direct child of the web view; the loop keeps the
                // last TitleBar child it finds, starting from index 0.
                for (int j = i; j < this.activity.currentWebView.getChildCount(); j++) {
                    View localView2 = this.activity.currentWebView.getChildAt(j);
                    if ((localView2 instanceof TitleBar))
                        localObject1 = (TitleBar) localView2;
                }
            } else {
                // On API 16 to 18 it is the first child of a FrameLayout child; the last
                // FrameLayout wins, and its first child must be a TitleBar or the cast throws
                // ClassCastException.
                for (int k = 0; k < this.activity.currentWebView.getChildCount(); k++) {
                    View localView1 = this.activity.currentWebView.getChildAt(k);
                    if ((localView1 instanceof FrameLayout)) {
                        FrameLayout localFrameLayout = (FrameLayout) localView1;
                        localObject1 = (TitleBar) localFrameLayout.getChildAt(0);
                    }
                }
            }
            // With no title bar found the method returns here, so the gallery lock, popup
            // dismissal and navigation update below do not run.
            if (localObject1 == null)
                return;
            // Non-zero progress is read as still loading: the back button shows the stop image and
            // loadingFlag is set; otherwise the normal back image returns and loadingFlag is left
            // unchanged.
            if (localObject1.getProgressBar().getProgress() != 0) {
                this.activity.backButton.setImageResource(R.drawable.stop);
                this.activity.loadingFlag = true;
            } else {
                this.activity.backButton.setImageResource(R.drawable.btn_back_selector);
            }
        }
        // ConsumeTouchListener swallows every touch, so the gallery stops reacting once a tab is
        // picked.
        this.activity.windowGallery.setOnTouchListener(new ConsumeTouchListener(this));
        this.activity.windowListPopup.dismiss();
        this.activity.updateNavigationButtons();
    }
}
