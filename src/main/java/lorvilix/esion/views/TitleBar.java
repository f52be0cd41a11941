/*
 * A browser title bar with a URL field, a search field, a go button and a progress bar, wired to a
 * WebView passed in through setWebView. Pressing the go action (code 2) in either field loads the
 * typed address or runs a web search. It then hides the keyboard and restores the field layout.
 * setWebView must be called before any editor action, since loading reads webView.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import lorvilix.esion.R;

public class TitleBar extends LinearLayout
    implements TextView.OnEditorActionListener
{

	private ProgressBar progressBar;
	private WebView webView;
	EditText searchEdit;
	EditText urlEdit;
	ImageButton goButton;
	private Context context;

	public TitleBar(Context context1)
	{
		super(context1);
		init(context1);
	}

	public TitleBar(Context context1, AttributeSet attributeset)
	{
		super(context1, attributeset);
		init(context1);
	}

	private void init(Context context1)
	{
		context = context1;
		View view = LayoutInflater.from(context1).inflate(R.layout.browser_title_bar, null);
		urlEdit = (EditText)view.findViewById(R.id.url);
		searchEdit = (EditText)view.findViewById(R.id.edit);
		goButton = (ImageButton)view.findViewById(R.id.ico_go);
		progressBar = (ProgressBar)view.findViewById(R.id.progress);
		urlEdit.setOnEditorActionListener(this);
		searchEdit.setOnEditorActionListener(this);
		urlEdit.setOnTouchListener(new TitleBarSearchTouchListener(this));
		searchEdit.setOnTouchListener(new TitleBarCloseTouchListener(this));
		goButton.setOnClickListener(new TitleBarButtonClickListener(this));
		addView(view, new android.widget.LinearLayout.LayoutParams(-1, -2));
	}

	public final EditText getSearchEdit()
	{
		return searchEdit;
	}

	public final EditText getUrlEdit()
	{
		return urlEdit;
	}

	/**
	 * Does nothing when the text matches the current URL ignoring case, is empty, or is only the
	 * scheme prefix. A valid URL loads as typed. Text that becomes a web address once the scheme
	 * is added, such as example.com, loads with the scheme. Anything else is sent as an encoded
	 * query to a search page.
	 */
	final void loadUrl()
	{
		String s = urlEdit.getText().toString();
		if(!s.trim().equalsIgnoreCase(webView.getUrl()))
		{
			if(!s.equals("") && !s.equals("http://"))
				if(URLUtil.isValidUrl(s))
					webView.loadUrl(s);
				else
				if(Patterns.WEB_URL.matcher("http://" + s).matches())
					webView.loadUrl("http://" + s);
				else
					webView.loadUrl("http://wap.baidu.com/s?word=" + Uri.encode(s));
		}
	}

	@Override
	public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
	{
		if(i == 2)
		{
			if(textview.getId() == R.id.url)
				loadUrl();
			if(textview.getId() == R.id.edit)
				searchWeb();
			hideKeyboard();
		}
		// Returning false leaves the default editor handling in place.
		return false;
	}

	final void searchWeb()
	{
		String s = searchEdit.getText().toString();
		// Skips blank text and text equal to the page title, so resubmitting the shown title does
		// not search again.
		if(!s.trim().equalsIgnoreCase(webView.getTitle()) && !s.trim().equals(""))
		{
			String s1 = "http://wap.baidu.com/s?word=" + Uri.encode(s);
			webView.loadUrl(s1);
		}
	}

	public final void hideKeyboard()
	{
		InputMethodManager inputmethodmanager = (InputMethodManager)context.getSystemService("input_method");
		if(inputmethodmanager.isActive(searchEdit))
			inputmethodmanager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		else
		if(inputmethodmanager.isActive(urlEdit))
			inputmethodmanager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
		// Runs even when neither field had the keyboard.
		showTitleEdits();
	}

	public final void showTitleEdits()
	{
		goButton.setVisibility(View.GONE);
		urlEdit.setVisibility(View.VISIBLE);
		searchEdit.setVisibility(View.VISIBLE);
		urlEdit.clearFocus();
		searchEdit.clearFocus();
	}

	public final ProgressBar getProgressBar()
	{
		return progressBar;
	}

	public final void setWebView(TitleBarWebView titlebarwebview)
	{
		webView = titlebarwebview;
	}
}
