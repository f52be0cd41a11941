/*
 * Background counter that adds one second to tapeTime each second while recording. It sends
 * message 1 for each tick and message 2 once recording ends.
 */
package lorvilix.esion.browser;

final class TimerThread extends Thread {
  final AudioRecordActivity activity;

  TimerThread(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public void run() {
    while (this.activity.recording) {
      this.activity.tapeTime += 1;
      this.activity.handler.sendEmptyMessage(1);
      try {
        Thread.sleep(1000L);
      } catch (InterruptedException e) {
      }
    }
    this.activity.handler.sendEmptyMessage(2);
  }
}
