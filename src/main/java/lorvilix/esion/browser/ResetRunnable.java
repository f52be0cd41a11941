package lorvilix.esion.browser;

final class ResetRunnable implements Runnable {
  final AudioRecordActivity activity;

  ResetRunnable(AudioRecordActivity activity) {
    this.activity = activity;
  }

  /**
   * Wraps loadPlaylist so it can be queued and run later.
   */
  public void run() {
    this.activity.loadPlaylist();
  }
}
