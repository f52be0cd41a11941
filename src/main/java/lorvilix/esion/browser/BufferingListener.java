/*
 * Shows the media player's buffering progress on the activity's progress seek bar as secondary
 * progress.
 */
package lorvilix.esion.browser;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
  final AudioRecordActivity activity;

  BufferingListener(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public void onBufferingUpdate(MediaPlayer mp, int percent) {
    int i = this.activity.progressSeek.getMax();
    // The percentage is scaled to the bar's maximum: with a max of 120 and 50 percent buffered, 50
    // * 120 / 100 = 60.
    this.activity.progressSeek.setSecondaryProgress(percent * i / 100);
  }
}
