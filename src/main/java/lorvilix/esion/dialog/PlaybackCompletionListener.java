/*
 * Set on the player before each fresh prepare. It sets obj so the next play click restarts the
 * progress count, shows the finished panel, empties the bar, and stops media through closeMedia,
 * which also restores the speaker.
 */
package lorvilix.esion.dialog;

import android.media.MediaPlayer;

/**
 * 播放完毕时重置界面并关闭媒体。
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final RecordDialog dialog;

    PlaybackCompletionListener(RecordDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        dialog.obj = true;
        dialog.setPanelState("播放完毕", R.drawable.play_icon, dialog.resources.getString(R.string.ok), dialog.resources.getString(R.string.play_back));
        dialog.progressBar.setProgress(0);
        dialog.elapsedView.setText("00:00");
        dialog.closeMedia();
    }
}
