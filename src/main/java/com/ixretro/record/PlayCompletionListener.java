/*
 * Resets the preview dialog when playback reaches the end: it releases the proximity sensor, which
 * also switches the speaker back on, shows the play icon again and empties the progress ring. The
 * player is kept, so the next click reuses it.
 */
package com.ixretro.record;

import android.media.MediaPlayer;
import android.widget.Button;

final class PlayCompletionListener implements MediaPlayer.OnCompletionListener
{
    final PlayClickListener playListener;
    private final Button playButton;
    private final OvalProgress progress;

    PlayCompletionListener(PlayClickListener playListener, Button playButton,
            OvalProgress progress)
    {
        this.playListener = playListener;
        this.playButton = playButton;
        this.progress = progress;
    }

    @Override
    public final void onCompletion(MediaPlayer mp)
    {
        playListener.button.unregisterSensor();
        playButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.btn_voice_play, 0, 0, 0);
        progress.setProgress(0, 0);
    }
}
