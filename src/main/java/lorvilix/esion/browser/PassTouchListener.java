/*
 * Touch listener that never consumes touches: returning false lets the view handle every event as
 * usual.
 */
package lorvilix.esion.browser;

import android.view.MotionEvent;
import android.view.View;

final class PassTouchListener implements View.OnTouchListener {
  final AudioRecordActivity activity;

  PassTouchListener(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public boolean onTouch(View view, MotionEvent motionEvent) {
    return false;
  }
}
