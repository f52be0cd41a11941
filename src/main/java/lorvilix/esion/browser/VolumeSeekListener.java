/*
 * Seek bar listener that sets the music stream volume to the bar value and resizes the speaker
 * icon to match the bar's filled width.
 */
package lorvilix.esion.browser;

import android.media.AudioManager;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

final class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
  final AudioRecordActivity activity;

  VolumeSeekListener(AudioRecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean isProgress) {
    // Progress is used directly as the volume index; flags of 0 show no system volume panel and
    // play no sound.
    this.activity.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    // This uses the same width rule as the layout callback: progress 3 of max 15 on a 300-pixel
    // bar gives 60 pixels.
    int procWidth = (progress != 0) ? this.activity.volumeSeek.getWidth() * progress / this.activity.volumeSeek.getMax() : 0;
    FrameLayout.LayoutParams paramsCurrent = new FrameLayout.LayoutParams(procWidth, -2, Gravity.BOTTOM);
    this.activity.speakerIcon.setLayoutParams(paramsCurrent);

  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

}
