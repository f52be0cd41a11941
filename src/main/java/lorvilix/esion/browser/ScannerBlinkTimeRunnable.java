/*
 * Turns the flash back on after the one-second pause and restarts its on-time count by storing the
 * current seconds value in startSecond.
 */
package lorvilix.esion.browser;

import android.text.format.Time;

import com.af1002.camera.CameraManager;

final class ScannerBlinkTimeRunnable implements Runnable {
	final ScannerBlinkRunnable parent;

	ScannerBlinkTimeRunnable(ScannerBlinkRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// 重新打开闪光灯
		CameraManager.get().turnOnFlash();
		// 获取当前系统时间
		Time now = new Time();
		now.setToNow();
		this.parent.activity.startSecond = now.second;
	}
}
