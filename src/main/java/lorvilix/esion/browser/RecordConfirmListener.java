/*
 * Dialog button handler that hands the recording back as the result and then closes the recorder;
 * any exception is printed and otherwise ignored.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class RecordConfirmListener implements DialogInterface.OnClickListener {
  final AudioRecordActivity activity;

  RecordConfirmListener(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    try {
      // If returnResult throws, closeRecorder is skipped.
      this.activity.returnResult();
      this.activity.closeRecorder();
      return;
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
