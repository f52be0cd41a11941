/*
 * Runnable that turns the activity's play button back on when it runs.
 */
package lorvilix.esion.browser;

final class EnableButtonRunnable implements Runnable {
  final AudioRecordActivity activity;

  EnableButtonRunnable(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public void run() {
    this.activity.playButton.setEnabled(true);
  }
}
