/*
 * Checks the title and address fields, then adds the entered address to the home page list. An
 * address already in homePage.txt only shows a toast and closes the screen. An address found in
 * home.txt is appended to homePage.txt and its fields are returned to the caller. Any other
 * address is loaded in a new WebView so that IconChromeClient and PageFinishClient can pick up its
 * icon. All matching uses contains, so an address that appears anywhere inside a saved line counts
 * as already present.
 */
package lorvilix.esion.browser;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import lorvilix.esion.image.FileStore;

import java.util.List;

final class AddHomePageSaveClickListener implements View.OnClickListener {
	final AddHomePageActivity activity;

	AddHomePageSaveClickListener(AddHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// 保存按钮上的鼠标点击事件，判断标题和URL地址是否符合要求
		if (activity.titleEdit.getText().toString().trim().equals("")) {
			activity.titleEdit.requestFocus();
			activity.titleEdit.setError("请输入标题");
		} else if (activity.urlEdit.getText().toString().trim().equals("")
				|| activity.urlEdit.getText().toString()
				.equals("http://")) {
			activity.urlEdit.requestFocus();
			activity.urlEdit.setError("请输入网址");
		} else {
			this.activity.progressDialog.show();
			final String homePageUrl = this.activity.urlEdit.getText().toString();
			this.activity.homeFileStore = new FileStore(this.activity,
					"homePage.txt");
			// 在homePageDetail里面判断是否存在已经保存的项
			List<String> homePageDetail = this.activity.homeFileStore.readLines();
			// Every line of homePage.txt is scanned, and the first line containing the address
			// ends the whole click.
			for (String savedItem : homePageDetail) {
				if (savedItem.contains(homePageUrl)) {
					Toast.makeText(this.activity, "已存在", Toast.LENGTH_SHORT).show();
					this.activity.finish();
					return;
				}
			}
			this.activity.urlFileStore = new FileStore(this.activity,
					"home.txt");
			List<String> urlDetails = this.activity.urlFileStore.readLines();
			for (String savedItem : urlDetails) {
				if (savedItem.contains(homePageUrl)) {
					// 找到该信息，将其设置到当前的数据源中
					this.activity.homeFileStore.append2(savedItem);
					// Saved lines are semicolon-separated as name;text;image, so a matching line
					// needs at least three fields here.
					String[] itemDetail = savedItem.split(";");
					Intent resultIntent = new Intent();
					resultIntent.putExtra("itemImage", itemDetail[2]);
					resultIntent.putExtra("itemText", itemDetail[1]);
					resultIntent.putExtra("itemName", itemDetail[0]);
					// 指定回调
					this.activity.setResult(1, resultIntent);
					// 关闭当前的Activity
					this.activity.finish();
					return;
				}
			}
			// The new entry's index is the current number of lines in home.txt; for example, five
			// saved lines give index 5, which is passed to IconChromeClient.
			int homeIndex = urlDetails.size();
			// 加载网页以获取网页的图标
			WebView iconWebView = new WebView(this.activity);
			iconWebView.setWebChromeClient(new IconChromeClient(this, homeIndex));
			iconWebView.setWebViewClient(new PageFinishClient(this));
			iconWebView.loadUrl(homePageUrl);
		}
	}
}
