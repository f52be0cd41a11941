/*
 * Dialog button handler that discards the current recording file, resets the activity and clears
 * its status text, then starts a new recording.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

final class DeleteConfirmListener implements DialogInterface.OnClickListener {
  final AudioRecordActivity activity;

  DeleteConfirmListener(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    this.activity.recordFile.delete();
    this.activity.reset();
    this.activity.statusText.setText("");
    // Recording restarts only after the old file has been deleted and the state reset.
    this.activity.startRecording();
  }
}
