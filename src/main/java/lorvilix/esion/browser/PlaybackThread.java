/*
 * Background loop that runs while playback is active. It advances the activity's position counter
 * one second at a time and sends message 3 so the handler can refresh the display.
 */
package lorvilix.esion.browser;

final class PlaybackThread extends Thread {
  final AudioRecordActivity activity;

  PlaybackThread(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public void run() {
    while (this.activity.playbackActive) {
      // A tick happens only once the player's millisecond position passes currentPosition seconds.
      // For example, with currentPosition at 2, a position of 2001 ms raises it to 3.
      if ((this.activity.player.isPlaying()) && (this.activity.player.getCurrentPosition() > 1000 * this.activity.currentPosition)) {
        this.activity.currentPosition += 1;
        this.activity.handler.sendEmptyMessage(3);
        try {
          Thread.sleep(1000L);
        } catch (InterruptedException e) {
        }
      }
    }
  }
}
