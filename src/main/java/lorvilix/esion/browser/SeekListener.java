/*
 * Seek bar listener that moves playback to the position the user drags to; bar units are seconds.
 */
package lorvilix.esion.browser;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
  final AudioRecordActivity activity;

  SeekListener(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public void onProgressChanged(SeekBar seekBar, int progress, boolean isProgress) {
    // Only user changes during playback cause a seek, while setProgress calls from code pass false
    // and are ignored.
    if ((this.activity.playbackActive) && (isProgress)) {
      this.activity.currentPosition = progress;
      // Seconds become milliseconds, so a value of 7 seeks to 7000.
      this.activity.player.seekTo(progress * 1000);
    }
  }

  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
