/*
 * One-time layout callback that sizes the speaker icon to the volume bar's current fill once the
 * bar has a measured width.
 */
package lorvilix.esion.browser;

import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
  final AudioRecordActivity activity;

  LayoutListener(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public void onGlobalLayout() {
    // The listener removes itself first, so it runs only for the first layout pass.
    this.activity.volumeSeek.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    int currentVolume = this.activity.volumeSeek.getProgress();
    // Example: progress 5 of max 15 on a 300-pixel bar gives 5 * 300 / 15 = 100 pixels.
    int procWidth =currentVolume == 0 ? 0 : currentVolume * this.activity.volumeSeek.getWidth() / this.activity.volumeSeek.getMax();
    // A height of -2 is WRAP_CONTENT.
    FrameLayout.LayoutParams currentParams = new FrameLayout.LayoutParams(procWidth, -2, Gravity.BOTTOM);
    this.activity.speakerIcon.setLayoutParams(currentParams);
  }
}
