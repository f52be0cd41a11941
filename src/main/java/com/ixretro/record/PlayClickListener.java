/*
 * Toggles playback of the current recording in the preview dialog. The first click lazily builds a
 * MediaPlayer stored on the button, and later clicks reuse it to pause or resume. Each start also
 * registers the proximity sensor and begins a ProgressRunnable chain that redraws the ring while
 * playback lasts; PlayCompletionListener restores the icon when the file ends.
 */
package com.ixretro.record;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import java.io.IOException;

final class PlayClickListener implements View.OnClickListener
{
    final RecordButton button;
    private final Button playButton;
    private final OvalProgress progress;

    PlayClickListener(RecordButton button, Button playButton,
            OvalProgress progress)
    {
        this.button = button;
        this.playButton = playButton;
        this.progress = progress;
    }

    @Override
    public final void onClick(View v)
    {
        if (button.player == null)
        {
            button.player = new MediaPlayer();
            button.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            button.player.setOnCompletionListener(new PlayCompletionListener(
                    this, playButton, progress));

            // If any setup step throws, the half-built player is released and nulled so the next
            // click tries again from scratch.
            boolean prepared = false;
            try
            {
                button.player.setDataSource(button.currentFilePath);
                button.player.prepare();
                // Replaces the recorded duration with the player's own length in milliseconds;
                // ProgressRunnable and ConfirmClickListener both read this value.
                button.recordDuration = button.player.getDuration();
                prepared = true;
            } catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            } catch (SecurityException e)
            {
                e.printStackTrace();
            } catch (IllegalStateException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
            if (!prepared)
            {
                button.player.release();
                button.player = null;
                return;
            }
        }

        if (button.player.isPlaying())
        {
            button.player.pause();
            playButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.btn_voice_play, 0, 0, 0);
        } else
        {
            button.player.start();
            button.registerSensor();
            playButton.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.btn_voice_pause, 0, 0, 0);
            // Created on the click's thread, so the runnable runs there; a chain ends on the first
            // tick that finds the player not playing.
            Handler handler = new Handler();
            handler.postDelayed(new ProgressRunnable(button, progress), 100);
        }
    }
}
