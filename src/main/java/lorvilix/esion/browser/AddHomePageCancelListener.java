/*
 * Closes the add-home-page screen without saving anything when the cancel button is clicked, by
 * finishing the activity it was given.
 */
package lorvilix.esion.browser;

import android.view.View;

// 侦听取消按钮上的鼠标点击事件
final class AddHomePageCancelListener  implements View.OnClickListener {
	final AddHomePageActivity activity;

	AddHomePageCancelListener(AddHomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 结束当前的Activity
		this.activity.finish();
	}
}
