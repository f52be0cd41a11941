/*
 * Handles page loads for the main activity's WebViews. On start, it fills the address bar, turns
 * the back button into a stop button, and may redirect certain pages. On finish, it restores the
 * navigation buttons, stores cookies for the mail and home pages, and refreshes the window list.
 * shouldOverrideUrlLoading keeps every link inside the WebView and intercepts URLs accepted by
 * handleLogoutUrl, a recording action, an exam action, e-mail links and phone links. State is
 * shared through HomeActivity (loadingFlag, backButton, currentWebView) and the static AppConfig
 * fields.
 */
package lorvilix.esion.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.views.TitleBar;
import lorvilix.esion.views.TitleBarWebView;

import com.lorvilix.exam.ExamCategoryActivity;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

// 侦听WebView的页面状态
final class HomeWebViewClient extends WebViewClient {
	final HomeActivity activity;

	HomeWebViewClient(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// loadingFlag is set to true in onPageStarted and cleared here, so it brackets a single
		// page load.
		activity.loadingFlag = false; // 标记当前未处于页面加载状态
		activity.backButton.setImageResource(R.drawable.btn_back_selector); // 恢复按钮的默认图像
		activity.updateNavigationButtons(); // 根据当前的页面列表索引，显示可用的前进、后退按钮
		String webTitle = view.getTitle(); // 获取标题
		HomeActivity.updatePageInfo(activity, url, webTitle);
		// Matching uses contains, so any URL that embeds the configured address also matches;
		// getCookie returns null when no cookie is set.
		if (url.contains(AppConfig.webmailUrl)) { // 如果邮箱地址是当前地址
			String mailCookie = CookieManager.getInstance().getCookie(url);
			MailCookieStore.saveMailCookie(activity.activityContext, mailCookie);
		}
		if (url.contains(AppConfig.homePageUrl)) {  // 如果主页地址是当前地址
			// 获取当前页的Cookie信息
			String currentCookie = CookieManager.getInstance().getCookie(url);
			AppConfig.cachedValue = currentCookie;
		}
		// The popup's adapter is refreshed only while the popup is visible, so the window list
		// shows the new page details.
		if (activity.windowListPopup.isShowing()) {
			activity.windowListAdapter.notifyDataSetChanged();
		}
		// 判断是否是要显示在新窗口中
		if (HomeActivity.handleLogoutUrl(activity, url)) {
			activity.openWebViewInNewWindow(view);
		}
		// 使当前网页获得焦点
		activity.currentWebView.requestFocus();
		activity.currentWebView.requestFocusFromTouch();
		LogUtil.e("Url finish", url + "");
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, final Bitmap favicon) {
		LogUtil.e("Url start", url + "");
		TitleBar titleBar = null;
		// The address bar is found differently by API level. On 4.4 and later, the activity's own
		// bar is used, but only for the current WebView. Below 4.1, it is a TitleBar child of the
		// WebView. On 4.1 to 4.3, it is taken as the first child of the WebView's first child
		// FrameLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 如果API版本是4.4或更高版本，则直接使用界面上的地址栏
			titleBar = (view == activity.currentWebView) ? activity.titleBar : null;
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// 从当前显示的WebView中获取地址栏
			int iChildCount = view.getChildCount();
			for (int iLoop = 0; iLoop < iChildCount; iLoop++) {
				View childView = view.getChildAt(iLoop);
				if (childView instanceof TitleBar) {
					titleBar = (TitleBar) childView;
					break;
				}
			}
		} else {
			FrameLayout rootFrameLayout = (FrameLayout) view.getChildAt(0);
			titleBar = (TitleBar) rootFrameLayout.getChildAt(0);
		}
		if (titleBar != null && titleBar instanceof TitleBar) {
			titleBar.getUrlEdit().setText(url); // 在地址栏显示当前正在请求的网址
		}
		activity.showWebToolbar();
		// 显示停止按钮
		activity.backButton.setImageResource(R.drawable.stop);
		// 使按钮可用
		activity.backButton.setEnabled(true);
		activity.loadingFlag = true; // 标记当前正在处于页面加载状态
		// The tab counter shows how many WebViews the container currently holds.
		activity.tabCountText.setText(String.valueOf(activity.webViewContainer
				.getChildCount()));
		view.requestFocus();
		// Both flags must be set for these redirects. A load of functionOpenUrl, either exact or
		// followed by a semicolon, is replaced by the bundled asset page only when a cookie
		// already exists.
		if (AppConfig.debugFlagZ && AppConfig.loggedIn) {
			// 请求查询页面且已有Cookie时，改为加载本地页面
			if ((url.startsWith(AppConfig.functionOpenUrl + ";") || url.equals(AppConfig.functionOpenUrl))) {
				String currentCookie = CookieManager.getInstance().getCookie(url);
				AppConfig.cachedValue = currentCookie;
				if (currentCookie != null) {
					view.stopLoading();
					LogUtil.e(url, url);
					view.loadUrl("file:///android_asset/web/eap.htm");
					return;
				}
			}
			// Any page whose address starts with the home page address is redirected to
			// functionOpenUrl instead.
			if (url.startsWith(AppConfig.homePageUrl)) {  // 加载首页时，强制转向
				view.stopLoading();
				view.loadUrl(AppConfig.functionOpenUrl);
			}
		}
		// Actions arrive in the URL as URL-encoded JSON after jsonObj=. For example, a decoded
		// tail of jsonObj={"action":"openCSExamSystem"} stops this load, opens the exam screen,
		// and reopens the view after one second.
		if (AppConfig.debugFlagZ && url.contains("#?estype=esionAPI")) {
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// 获取jsonObj之后的JSON内容
			int jsonObjStartIndex = url.indexOf("jsonObj=");
			if (jsonObjStartIndex != -1) {
				// Everything after the marker is parsed as JSON; a parse error or a missing action
				// only prints a stack trace.
				String jsonString = url.substring(jsonObjStartIndex + "jsonObj=".length());
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					String action = jsonObject.getString("action");
					if ("openCSExamSystem".equalsIgnoreCase(action)) {
						view.stopLoading();
						Intent intent = new Intent(HomeActivity.appContext,
								ExamCategoryActivity.class);
						HomeActivity.appContext.startActivity(intent);
						// 一秒后在新窗口中打开该页面
						view.postDelayed(new DelayedPageRefreshRunnable(this, view), 1000);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * Every load error is shown as a long Toast with the code, description and URL on separate
	 * lines.
	 */
	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// 以Toast显示错误信息
		String message = errorCode + "\n" + description
				+ "\n" + failingUrl;
		Toast.makeText(this.activity, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public final void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// The error is logged before the load is cancelled, so its details remain visible in the
		// log.
		LogUtil.e("HomeActivity", error.toString());
		handler.cancel();   // 证书错误时不继续加载
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The cast requires every WebView that uses this client to be a TitleBarWebView, and the
		// URL is recorded on it before any routing.
		TitleBarWebView titleWebView = (TitleBarWebView) view;
		titleWebView.setCallbackName(url);
		// 判断是否是要显示在新窗口中
		if (HomeActivity.handleLogoutUrl(activity, url)) {
			activity.openWebViewInNewWindow(view);
		} else if (url.contains(AppConfig.mailServiceUrl +
				"/webmail/#?estype=esionAPI&jsonObj=%7B%22action%22:%22record%22")) {
			// 获取当前的用户名并保存，之后进入录音页面
			String decodeUrl = URLDecoder.decode(url);
			int jsonObjStartIndex = decodeUrl.indexOf("jsonObj=");
			String jsonString = decodeUrl.substring(jsonObjStartIndex + "jsonObj=".length());
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONObject paramObject = jsonObject.getJSONObject("param");
				String username = paramObject.getString("username");
				UserPrefs.saveName(activity.activityContext, username);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(activity, AudioRecordActivity.class);
			activity.startActivityForResult(intent, 2);
		} else if (AppConfig.debugFlagZ && url.contains("#?estype=esionAPI")) {
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			// 获取jsonObj之后的JSON内容
			int jsonObjStartIndex = url.indexOf("jsonObj=");
			if (jsonObjStartIndex != -1) {
				String jsonString = url.substring(jsonObjStartIndex + "jsonObj=".length());
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					String action = jsonObject.getString("action");
					if ("openCSExamSystem".equalsIgnoreCase(action)) {
						view.stopLoading();
						Intent intent = new Intent(HomeActivity.appContext,
								ExamCategoryActivity.class);
						HomeActivity.appContext.startActivity(intent);
						// 一秒后在新窗口中打开该页面
						view.postDelayed(new DelayedTitleBarRunnable(this, view), 1000);
						return true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			// 如果点击的是电话号码，则跳转到拨号界面
			final WebView.HitTestResult hitTest = view.getHitTestResult();
			if (hitTest != null) {
				int hitTestType = hitTest.getType();
				if (hitTestType == WebView.HitTestResult.EMAIL_TYPE) {
					// 如果是邮件地址类型的话，则不执行默认事件
					return true;
				} else if (hitTestType == WebView.HitTestResult.PHONE_TYPE) {
					// 如果是电话类型
					Uri phoneNumberUri = Uri.parse("tel:"
							+ hitTest.getExtra());
					Intent intent = new Intent(Intent.ACTION_DIAL,
							phoneNumberUri);
					this.activity.startActivity(intent);
					return true;
				}
			}
			view.loadUrl(url);
		}
		// Returning true means the WebView never navigates by itself; every load above is started
		// explicitly.
		return true;
	}
}
