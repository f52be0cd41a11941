/*
 * Rewinds the beep player to position zero when playback finishes, so a later start plays the
 * sound from the beginning.
 */
package lorvilix.esion.browser;

import android.media.MediaPlayer;

// 侦听当条形码扫描之后播放的提示音播放完成事件
final class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	final ScannerActivity activity;

	BeepCompletionListener(ScannerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) { // 播放完成之后，将其播放位置重置为0秒
		mp.seekTo(0);
	}
}
