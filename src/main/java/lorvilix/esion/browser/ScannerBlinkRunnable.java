/*
 * Runs once per second on the activity's tick handler to cap continuous flash time. After more
 * than 12 seconds on, it turns the flash off, marks it off with -1, and schedules it back on one
 * second later.
 */
package lorvilix.esion.browser;

import com.af1002.camera.CameraManager;

// 闪光灯切换时长检测程序
final class ScannerBlinkRunnable implements Runnable {
	final ScannerActivity activity;

	ScannerBlinkRunnable(ScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// 获取当前的闪光灯已开启时间
		int lightDuration = this.activity.elapsedSeconds();
		// 如果已经超过12秒
		if (lightDuration > 12) {
			// 关闭闪光灯
			CameraManager.get().turnOffFlash();
			this.activity.startSecond = -1;
			// 一秒之后重新开启闪光灯
			this.activity.tick.postDelayed(
					new ScannerBlinkTimeRunnable(this), 1000);
		}
		// 重复时长检查
		this.activity.tick.postDelayed(this.activity.tickRunnable, 1000);
	}
}
