/*
 * Shows the page from the url intent extra under the title from the title extra, and keeps itself
 * in activityStack from onCreate to onDestroy.
 */
package com.lorvilix.fdmail;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class WebViewActivity extends BaseActivity{

	ProgressBar progressBar;//网页加载进度条
	TextView titleView;
	WebView webView;//显示网页
	private String currentUrl;
	public void onClickWebBack(View view){
		// Back runs a script in the page: if the page defines mailDetail.setBackItem, its result
		// goes to window.esionPTA.isBackItem, otherwise false goes there.
		webView.loadUrl("javascript:if( window.mailDetail && mailDetail.setBackItem ){ "
				+ "var result = mailDetail.setBackItem();"
				+ "window.esionPTA.isBackItem(result);"
				+ "}else window.esionPTA.isBackItem(false);");
	}
	
	public void onClickWebForward(View view){
		webView.goForward();
	}
	public void onClickWebRefresh(View view){
		webView.reload();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		activityStack.add(this);
		titleView = (TextView) findViewById(R.id.top_title);
		webView = (WebView) findViewById(R.id.webview);
		// The top back button finishes the activity rather than stepping back through the web
		// history.
		View backView = findViewById(R.id.imageButton1);
		backView.setOnClickListener(new FinishClickListener(this));
		titleView.setText(getIntent().getStringExtra("title"));
		progressBar = (ProgressBar) findViewById(R.id.web_progress);
		webView.getSettings().setSupportMultipleWindows(false);//不支持多窗口
		webView.setWebChromeClient(new TitleChromeClient(this));
		webView.setWebViewClient(new PageLoadWebViewClient(this));
		currentUrl = getIntent().getStringExtra("url");
		webView.loadUrl(currentUrl);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This removal pairs with the add in onCreate, so the stack does not keep a destroyed
		// activity.
		activityStack.remove(this);
	}
}
