/*
 * When a full-screen video ends, it stops both the player and the VideoView, lets the chrome
 * client hide its custom view, and then removes the VideoView from the activity's full-screen
 * container.
 */
package lorvilix.esion.browser;

import android.media.MediaPlayer;
import android.widget.VideoView;

// 侦听当视频播放完成时的回调处理
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
	final BrowserChromeClient owner;
	private final VideoView videoView;

	VideoCompletionListener(BrowserChromeClient owner, VideoView videoView) {
		this.owner = owner;
		this.videoView = videoView;
	}

	@Override
	public final void onCompletion(MediaPlayer mp) { // 视频播放完成时的回调处理
		mp.stop(); // 停止视频播放
		videoView.stopPlayback();
		owner.onHideCustomView();
		// 从全屏窗体中移除视频播放控件
		owner.activity.fullscreenContainer.removeView(videoView);
	}
}
