/*
 * Draws playback progress on the oval ring and reschedules itself every 100 ms while the button's
 * player is playing.
 */
package com.ixretro.record;

import android.os.Handler;

final class ProgressRunnable implements Runnable
{
    final RecordButton button;
    private final OvalProgress progress;

    ProgressRunnable(RecordButton button, OvalProgress progress)
    {
        this.button = button;
        this.progress = progress;
    }

    @Override
    public final void run()
    {
        try
        {
            if (button.player.isPlaying())
            {
                // Positions are in tenths of a second, while recordDuration holds milliseconds
                // from the player: for a 5000 ms file, 2300 ms gives 23 of 50, and at 50 the ratio
                // below is 1.0.
                int position = button.player.getCurrentPosition() / 100;
                if (position <= button.recordDuration / 100)
                {
                    float percent = position * 100.0f / button.recordDuration;
                    // This ratio is a fraction of 1, so near the end the current position is used
                    // as the total and the ring closes.
                    if (percent > 0.98)
                    {
                        progress.setProgress(position, position);
                    } else
                    {
                        progress.setProgress(position,
                                (int) (button.recordDuration / 100));
                    }
                    new Handler().postDelayed(new ProgressRunnable(button,
                            progress), 100);
                } else
                {
                    progress.setProgress(0, 0);
                }
            }
        } catch (Exception e)
        {
            // A released and nulled player makes the check above throw; the exception is caught
            // and no further tick is posted.
            e.printStackTrace();
        }
    }
}
