/*
 * Handles page callbacks for the activity's WebView tabs: closing and opening windows, JavaScript
 * dialogs, load progress, page titles and full-screen video. It reads and changes HomeActivity's
 * fields directly. webViewContainer holds one WebView per tab, currentWebView is the shown tab,
 * and the window list, gallery, indicator and tab counter are rebuilt from the container after a
 * close. Each JavaScript dialog is an AlertDialog whose buttons and cancel handler are small
 * listener classes holding the JsResult. The title bar for progress and titles is found in one of
 * three ways, chosen by the Android API level.
 */
package lorvilix.esion.browser;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.views.TitleBar;
import lorvilix.esion.views.TitleBarWebView;

final class BrowserChromeClient extends WebChromeClient
{
    BrowserChromeClient(HomeActivity paramHomeActivity)
    {
        activity = paramHomeActivity;
    }

    public final void onCloseWindow(WebView paramWebView)
    {
        super.onCloseWindow(paramWebView);
        // Only a WebView that is a child of the container is handled; for any other view the tabs
        // are left unchanged.
        int i = activity.webViewContainer.indexOfChild(paramWebView);
        if (i != -1)
        {
            // With more than one tab, the closed view is removed and a neighbour becomes current:
            // the tab that moves into the same index, or the previous one if the last tab was
            // closed. Example: closing index 2 of 3 tabs leaves 2 children, so i equals the count
            // and the tab at index 1 becomes current.
            if (activity.webViewContainer.getChildCount() != 1)
            {
                // activeWebView is reused to hold the view being closed while it is hidden and
                // removed.
                activity.activeWebView = (TitleBarWebView)activity.webViewContainer.getChildAt(i);
                activity.activeWebView.setVisibility(View.GONE);
                activity.webViewContainer.removeView(activity.activeWebView);
                if (i == activity.webViewContainer.getChildCount())
                {
                    if (activity.webViewContainer.getChildCount() != 0)
                        activity.currentWebView = (TitleBarWebView)activity.webViewContainer.getChildAt(i - 1);
                }
                else
                    activity.currentWebView = (TitleBarWebView)activity.webViewContainer.getChildAt(i);
            }
            else if (activity.currentWebView.getUrl() != null)
            {
                // When only one tab is left and the current tab has a URL, it is replaced by a new
                // blank WebView with a new TitleBar, and the home toolbar is shown. If it has no
                // URL, nothing is removed.
                activity.activeWebView = (TitleBarWebView)activity.webViewContainer.getChildAt(i);
                activity.activeWebView.setVisibility(View.GONE);
                activity.webViewContainer.removeView(activity.activeWebView);
                TitleBar localTitleBar2 = new TitleBar(activity);
                // The new tab gets the activity's shared chrome client and view client before it
                // is added, so its callbacks reach the same handlers as every other tab.
                activity.currentWebView = TitleBarWebView.create(activity);
                activity.currentWebView.setWebChromeClient(activity.chromeClient);
                activity.currentWebView.setWebViewClient(activity.webViewClient);
                localTitleBar2.setWebView(activity.currentWebView);
                activity.currentWebView.setTitleBarView(localTitleBar2);
                activity.webViewContainer.addView(activity.currentWebView);
                activity.showHomeToolbar();
                // Registering it lets long presses on the new tab open the activity's context
                // menu.
                activity.registerForContextMenu(activity.currentWebView);
            }
            activity.currentWebView.setVisibility(View.VISIBLE);
            String str = activity.currentWebView.getUrl();
            // A null URL means the start page. The list title numbers the current tab from 1.
            if (str == null)
            {
                activity.showHomeToolbar();
                activity.windowListBottomText.setText("about:blank");
                activity.windowListTitle.setText(new StringBuilder(String.valueOf(activity.webViewContainer.indexOfChild(activity.currentWebView) + 1)).append("、首页").toString());
            }
            else
            {
                String title = activity.currentWebView.getTitle();
                activity.windowListBottomText.setText(str);
                activity.windowListTitle.setText(new StringBuilder(String.valueOf(activity.webViewContainer.indexOfChild(activity.currentWebView) + 1)).append("、").append(title).toString());
            }
            // Whichever branch ran, the list, gallery selection, page indicator and tab counter
            // are then rebuilt from the container's current children and the current tab's index.
            activity.windowListAdapter.notifyDataSetChanged();
            activity.windowGallery.setSelection(activity.webViewContainer.indexOfChild(activity.currentWebView));
            activity.windowIndicator.setCount(activity.webViewContainer.getChildCount());
            activity.windowIndicator.setCurrentIndex(activity.webViewContainer.indexOfChild(activity.currentWebView));
            activity.windowIndicator.invalidate();
            activity.tabCountText.setText(String.valueOf(activity.webViewContainer.getChildCount()));
            // Toolbar choice: home toolbar for a tab with no URL whose location is not ready; the
            // launcher view when AppConfig.debugFlagZ is set and the tab has a title bar host;
            // otherwise the web toolbar.
            if ((activity.currentWebView.getUrl() == null) && (!activity.currentWebView.isLocationReady()))
            {
                activity.showHomeToolbar();
            }
            else if ((AppConfig.debugFlagZ) && (activity.currentWebView.getTitleBarHost() != null))
            {
                activity.showLauncherView();
            }
            else
            {
                activity.showWebToolbar();
            }
        }
    }

    public final boolean onCreateWindow(WebView paramWebView1, boolean paramBoolean1, boolean paramBoolean2, Message paramMessage)
    {
        // The message carries a WebViewTransport; a WebView must be set on it and the message sent
        // back to finish the page's request for a new window.
        WebView.WebViewTransport localWebViewTransport = (WebView.WebViewTransport)paramMessage.obj;
        activity.currentWebView.stopLoading();
        // With 9 tabs open no new tab is opened and a toast says so, but a WebView is still handed
        // to the transport below.
        if (activity.webViewContainer.getChildCount() == 9)
        {
            Toast.makeText(activity, "最多开启9个窗口", Toast.LENGTH_SHORT).show();
        }
        else
        {
            activity.openNewTab();
        }
        TitleBarWebView localBrowserWebView = TitleBarWebView.create(activity);
        // The handed-back WebView gets a UrlOverrideWebViewClient, not the shared client, and is
        // never added to the container.
        localBrowserWebView.setWebViewClient(new UrlOverrideWebViewClient(this));
        localWebViewTransport.setWebView(localBrowserWebView);
        paramMessage.sendToTarget();
        return true;
    }

    public final void onHideCustomView()
    {
        super.onHideCustomView();
        if (customViewCallback != null)
            customViewCallback.onCustomViewHidden();
    }

    public final boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
    {
        // Returning true tells the WebView that the dialog is shown here; the JsResult goes to the
        // OK button listener and the cancel listener.
        new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(paramString2).setPositiveButton(R.string.ok, new JsPromptConfirmListener(this, paramJsResult)).setOnCancelListener(new JsPromptDismissListener(this, paramJsResult)).create().show();
        return true;
    }

    public final boolean onJsBeforeUnload(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
    {
        // As in onJsConfirm, the OK label is placed on the negative button and Cancel on the
        // positive button; each listener class keeps the JsResult.
        new AlertDialog.Builder(activity).setTitle("确定要离开页面吗？").setMessage(paramString2).setNegativeButton(R.string.ok, new JsAlertConfirmListener(this, paramJsResult)).setPositiveButton(R.string.cancel, new JsAlertCancelListener(this, paramJsResult)).setOnCancelListener(new JsAlertDismissListener(this, paramJsResult)).create().show();
        return true;
    }

    public final boolean onJsConfirm(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
    {
        // OK on the negative button confirms the result. Cancel on the positive button and a
        // back-press both cancel it, so a dismissed dialog counts as a refusal.
        new AlertDialog.Builder(activity).setTitle(R.string.app_name).setMessage(paramString2).setNegativeButton(R.string.ok, new ConfirmClickListener(this, paramJsResult)).setPositiveButton(R.string.cancel, new CancelClickListener3(this, paramJsResult)).setOnCancelListener(new CancelListener(this, paramJsResult)).create().show();
        return true;
    }

    public final boolean onJsPrompt(WebView paramWebView, String paramString1, String paramString2, String paramString3, JsPromptResult paramJsPromptResult)
    {
        // The prompt layout shows the page's message and is filled in with its default value;
        // PromptConfirmListener reads the edited text back from this same view.
        View localView = LayoutInflater.from(activity).inflate(R.layout.prompt_dialog, null);
        ((TextView)localView.findViewById(R.id.prompt_message)).setText(paramString2);
        ((EditText)localView.findViewById(R.id.prompt_input)).setText(paramString3);
        // Cancel and a back-press both cancel the prompt, so the page's prompt call gets null.
        new AlertDialog.Builder(activity).setTitle(R.string.app_name).setView(localView).setNegativeButton(R.string.ok, new PromptConfirmListener(this, localView, paramJsPromptResult)).setPositiveButton(R.string.cancel, new PromptCancelClickListener(this, paramJsPromptResult)).setOnCancelListener(new PromptCancelListener(this, paramJsPromptResult)).show();
        return true;
    }

    public final void onProgressChanged(WebView paramWebView, int paramInt)
    {
        Object localObject = null;
        // On API 19 and later the activity's shared title bar is used, but only when the callback
        // is for the current tab, so background tabs update nothing. On 16 to 18 it is the first
        // child of the WebView's first child FrameLayout. Below 16 the WebView's direct children
        // are searched for the first TitleBar.
        if (android.os.Build.VERSION.SDK_INT >= 19)
            localObject = (paramWebView == activity.currentWebView) ? activity.titleBar : null;
        else if (android.os.Build.VERSION.SDK_INT >= 16)
            localObject = (TitleBar)((FrameLayout)paramWebView.getChildAt(0)).getChildAt(0);
        else
        {
            int j = paramWebView.getChildCount();
            int i = 0;
            while (true)
            {
                if (i >= j)
                    break;
                View localView = paramWebView.getChildAt(i);
                if ((localView instanceof TitleBar))
                {
                    localObject = (TitleBar)localView;
                    break;
                }
                i++;
            }
        }
        if ((localObject != null) && ((localObject instanceof TitleBar)))
        {
            ProgressBar localProgressBar = ((TitleBar)localObject).getProgressBar();
            // Below 100 the bar is shown with that value; at 100 it is reset to 0 and hidden,
            // ready for the next load.
            if (paramInt < 100)
            {
                localProgressBar.setVisibility(View.VISIBLE);
                localProgressBar.setProgress(paramInt);
            }
            else
            {
                localProgressBar.setProgress(0);
                localProgressBar.setVisibility(View.GONE);
            }
        }
        super.onProgressChanged(paramWebView, paramInt);
    }

    public final void onReceivedIcon(WebView paramWebView, Bitmap paramBitmap)
    {
        super.onReceivedIcon(paramWebView, paramBitmap);
        // The title bar is looked up, but the icon is not shown.
        if (android.os.Build.VERSION.SDK_INT >= 19)
        {
            TitleBar localTitleBar = activity.titleBar;
        }
        else if (android.os.Build.VERSION.SDK_INT >= 16)
        {
            ((FrameLayout)paramWebView.getChildAt(0)).getChildAt(0);
        }
        else
        {
            int j = paramWebView.getChildCount();
            for (int i = 0; (i < j) && !(paramWebView.getChildAt(i) instanceof TitleBar); i++)
            {
            }
        }
    }

    public final void onReceivedTitle(WebView paramWebView, String paramString)
    {
        Object localObject = null;
        super.onReceivedTitle(paramWebView, paramString);
        // The title bar is found the same three ways as in onProgressChanged, and the page title
        // is written into its search field.
        if (android.os.Build.VERSION.SDK_INT >= 19)
            localObject = (paramWebView == activity.currentWebView) ? activity.titleBar : null;
        else if (android.os.Build.VERSION.SDK_INT >= 16)
            localObject = (TitleBar)((FrameLayout)paramWebView.getChildAt(0)).getChildAt(0);
        else
        {
            int j = paramWebView.getChildCount();
            int i = 0;
            while (true)
            {
                if (i >= j)
                    break;
                View localView = paramWebView.getChildAt(i);
                if ((localView instanceof TitleBar))
                {
                    localObject = (TitleBar)localView;
                    break;
                }
                i++;
            }
        }
        if ((localObject != null) && ((localObject instanceof TitleBar)))
            ((TitleBar)localObject).getSearchEdit().setText(paramString);
    }

    public final void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback)
    {
        super.onShowCustomView(paramView, paramCustomViewCallback);
        // The callback is kept so that onHideCustomView can report that the custom view has been
        // hidden.
        customViewCallback = paramCustomViewCallback;
        // Only a FrameLayout whose focused child is a VideoView is handled: the video is taken out
        // of it and placed in the activity's fullscreenContainer.
        if ((paramView instanceof FrameLayout))
        {
            FrameLayout localFrameLayout = (FrameLayout)paramView;
            if ((localFrameLayout.getFocusedChild() instanceof VideoView))
            {
                VideoView localVideoView = (VideoView)localFrameLayout.getFocusedChild();
                localFrameLayout.removeView(localVideoView);
                // The loading animation becomes the video's background and is started through a
                // post, so it runs from the view's message queue rather than during this callback.
                localVideoView.setBackgroundResource(R.anim.anim_video_loading);
                AnimationDrawable localAnimationDrawable = (AnimationDrawable)localVideoView.getBackground();
                localVideoView.post(new AnimationStarter(this, localAnimationDrawable));
                activity.fullscreenContainer.addView(localVideoView);
                localVideoView.setOnCompletionListener(new VideoCompletionListener(this, localVideoView));
                localVideoView.setOnErrorListener(new VideoErrorListener(this, localVideoView));
                // Playback is started here unless it is already running.
                if (!localVideoView.isPlaying())
                    localVideoView.start();
            }
        }
    }

    /**
     * The activity whose tab container, title bar and list widgets every callback reads and
     * changes.
     */
    final HomeActivity activity;

    /**
     * Set by onShowCustomView and used by onHideCustomView; it stays null until a custom view has
     * been shown, and is not cleared after hiding.
     */
    WebChromeClient.CustomViewCallback customViewCallback;
}
