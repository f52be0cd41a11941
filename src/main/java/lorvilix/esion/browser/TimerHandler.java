/*
 * Handler that turns numbered messages into screen updates. Message 1 is a recording second and
 * message 2 means recording has ended. Message 3 is a playback second and message 4 moves to the
 * next track.
 */
package lorvilix.esion.browser;

import android.os.Handler;
import android.os.Message;

final class TimerHandler extends Handler {
  final AudioRecordActivity activity;

  TimerHandler(AudioRecordActivity activity) {
    this.activity = activity;
  }

  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        this.activity.elapsedText.setText(this.activity.formatTime(this.activity.tapeTime));
        // While recording, the bar spans maxSeconds and fills up to tapeTime.
        this.activity.progressSeek.setMax(this.activity.maxSeconds);
        this.activity.durationText.setText(this.activity.formatTime(this.activity.maxSeconds));
        this.activity.progressSeek.setProgress(this.activity.tapeTime);
        // Past 120 seconds, recording stops on its own and a notice is appended; the stopped check
        // skips this once stopped is set.
        if (this.activity.tapeTime > 120 && !this.activity.stopped) {
          this.activity.stopRecording();
          this.activity.statusText.append("（录音已超过2分钟，请先上传再录音，以免上传失败）");
        }
        break;
      case 2:
        this.activity.durationText.setText(this.activity.formatTime(this.activity.tapeTime));
        this.activity.elapsedText.setText("00:00");

        // After recording, the bar's max becomes the tape length and the bar is shown full, while
        // the elapsed text reads 00:00.
        this.activity.progressSeek.setMax(this.activity.tapeTime);
        this.activity.progressSeek.setProgress(this.activity.tapeTime);
        break;
      case 3:
        this.activity.elapsedText.setText(this.activity.formatTime(this.activity.currentPosition));
        this.activity.progressSeek.setProgress(this.activity.currentPosition);
        break;
      case 4:
        // The next track plays only if playback has not been stopped.
        if (!this.activity.stopped)
          this.activity.playNextTrack();
        break;
    }
  }
}
