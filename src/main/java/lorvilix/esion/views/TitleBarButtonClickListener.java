/*
 * Go-button handler that runs a web search when the search field has focus and otherwise loads the
 * typed address. It hides the keyboard either way.
 */
package lorvilix.esion.views;

import android.view.View;

final class TitleBarButtonClickListener implements View.OnClickListener {
	final TitleBar titleBar;

	TitleBarButtonClickListener(TitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public final void onClick(View view) {
		if (this.titleBar.searchEdit.isFocused()) {
			this.titleBar.searchWeb();
		} else {
			this.titleBar.loadUrl();
		}
		this.titleBar.hideKeyboard();
	}
}
