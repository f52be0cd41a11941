package lorvilix.esion.browser;

import android.content.DialogInterface;

import java.io.IOException;

final class RecordConfirmListener implements DialogInterface.OnClickListener {
  final AudioRecordActivity activity;

  RecordConfirmListener(AudioRecordActivity activity) {
    this.activity = activity;
  }

  /**
   * If returnResult throws, closeRecorder is skipped and the trace is only printed.
   */
  public void onClick(DialogInterface dialog, int which) {
    try {
      this.activity.returnResult();
      this.activity.closeRecorder();
      return;
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
