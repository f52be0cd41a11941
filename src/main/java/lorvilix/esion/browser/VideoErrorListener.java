/*
 * On a playback error, it removes the VideoView from the full-screen container and returns false,
 * which makes MediaPlayer also call its completion listener.
 */
package lorvilix.esion.browser;

import android.media.MediaPlayer;
import android.widget.VideoView;

// 侦听视频播放时发生错误的情况
final class VideoErrorListener implements MediaPlayer.OnErrorListener {
	final BrowserChromeClient owner;
	private final VideoView videoView;

	VideoErrorListener(BrowserChromeClient owner, VideoView videoView) {
		this.owner = owner;
		this.videoView = videoView;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) { // 播放发生错误
		owner.activity.fullscreenContainer.removeView(videoView); // 从全屏窗体中移除播放控件
		return false;
	}
}
