/*
 * Fills the title and address fields from the row the user tapped, so an existing saved entry can
 * be reused.
 */
package lorvilix.esion.browser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

// 侦听当选择已有常用项目信息时的单击处理程序
final class HomePageItemClickListener implements AdapterView.OnItemClickListener {
	final AddHomePageActivity activity;

	HomePageItemClickListener(AddHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent,  // 将信息项的标题和网址更新到文本框中
			View view, int position, long id) {
		// Both text views are looked up inside the tapped row's layout, so that layout must
		// contain both ids.
		TextView tvItemText = (TextView) view
				.findViewById(R.id.browser_default_title); // 获取信息项的标题
		this.activity.titleEdit.setText(tvItemText.getText()); // 将标题放置到标题文本框
		TextView tvItemURL = (TextView) view
				.findViewById(R.id.browser_default_url); // 获取信息项的网址
		this.activity.urlEdit.setText(tvItemURL.getText()); // 将网址放到网址文本框
	}
}
