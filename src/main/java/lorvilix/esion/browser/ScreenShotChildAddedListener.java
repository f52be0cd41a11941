/*
 * Treats any child added to the watched view group as the end of annotation. It takes the
 * annotation view's image path, returns it as "filename" with result code 6, removes the
 * annotation views and finishes. Removal events are ignored.
 */
package lorvilix.esion.browser;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

// 当添加标注信息视图时的回调
final class ScreenShotChildAddedListener  implements ViewGroup.OnHierarchyChangeListener {
	final ScreenShotActivity activity;

    ScreenShotChildAddedListener(ScreenShotActivity activity) {
		this.activity = activity;
	}

	@Override
    public final void onChildViewAdded(View parent, View child) {
    	// 获取标注图像存放的路径
    	String imageFilePath = this.activity.annotationView.getImageFilePath();
		// 将文件名作为结果返回
		Intent resultIntent = new Intent();
		resultIntent.putExtra("filename", imageFilePath);
		this.activity.removeAnnotationViews();
		this.activity.setResult(6, resultIntent);
		this.activity.finish();
	}

	@Override
	public final void onChildViewRemoved(View parent, View child) {
	}
}
