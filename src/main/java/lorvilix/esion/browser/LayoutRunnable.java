/*
 * Deferred task that draws one bar column in the given layout at the given offsets, but only while
 * the activity is recording.
 */
package lorvilix.esion.browser;

import android.widget.LinearLayout;

final class LayoutRunnable implements Runnable {
  final AudioRecordActivity activity;
  private final LinearLayout layout;
  private final int offsetX;
  private final int offsetY;

  LayoutRunnable(AudioRecordActivity activity, LinearLayout layout, int offsetX, int offsetY) {
    this.activity = activity;
    this.layout = layout;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public void run() {
    // The flag is checked when the task runs rather than when it is queued, so a stop in between
    // means nothing is drawn.
    if (this.activity.recording) {
      this.activity.drawBarColumn(this.layout, this.offsetX, this.offsetY);
    }
  }
}
