/*
 * Touch listener that consumes every touch on the view it is attached to, because returning true
 * marks the event as handled.
 */
package lorvilix.esion.browser;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener2 implements View.OnTouchListener {
  final AudioRecordActivity activity;

  ConsumeTouchListener2(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public boolean onTouch(View view, MotionEvent motionEvent) {
    return true;
  }
}
