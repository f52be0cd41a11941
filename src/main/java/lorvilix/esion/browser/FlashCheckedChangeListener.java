/*
 * Turns the camera flash on or off from the checkbox and updates its label. The time the flash was
 * switched on is kept in startSecond, and -1 marks it as off.
 */
package lorvilix.esion.browser;

import android.text.format.Time;
import android.widget.CompoundButton;

import com.af1002.camera.CameraManager;

final class FlashCheckedChangeListener  implements CompoundButton.OnCheckedChangeListener {
	final ScannerActivity activity;

	FlashCheckedChangeListener(ScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if(isChecked) {
			CameraManager.get().turnOnFlash();
			// 获取当前的系统时间，按秒记录闪光灯的开启时间
			Time now = new Time();
			now.setToNow();
			// Only the seconds field of the current time (0 to 59) is stored, not a full
			// timestamp.
			this.activity.startSecond = now.second;
			this.activity.lightCheckBox.setText("闪光灯已开启");
		} else {
			CameraManager.get().turnOffFlash();
			this.activity.startSecond = -1;
			this.activity.lightCheckBox.setText("闪光灯已关闭");
		}
	}
}
