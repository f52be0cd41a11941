/*
 * Visualizer callback that forwards each waveform capture to the activity so it can redraw its
 * bars.
 */
package lorvilix.esion.browser;

import android.media.audiofx.Visualizer;

final class VisualizerListener implements Visualizer.OnDataCaptureListener {
  final AudioRecordActivity activity;

  VisualizerListener(AudioRecordActivity activity) {
    this.activity = activity;
  }

  /**
   * The body is empty, so FFT captures have no effect.
   */
  public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
  }

  /**
   * Each waveform capture is handed on to updateVisualizerBars.
   */
  public void onWaveFormDataCapture(Visualizer visualizer, byte[] wave, int samplingRate) {
    this.activity.updateVisualizerBars(wave);
  }
}
