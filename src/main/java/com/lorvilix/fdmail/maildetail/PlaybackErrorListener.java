/*
 * On a voice playback error, stops the activity's proximity sensor and clears the playing label's
 * drawables, the same cleanup that normal completion does.
 */
package com.lorvilix.fdmail.maildetail;

import android.media.MediaPlayer;
import android.widget.TextView;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    final MailDetailActivity activity;
    private final TextView textView;

    PlaybackErrorListener(MailDetailActivity mailDetailActivity, TextView textView) {
        this.activity = mailDetailActivity;
        this.textView = textView;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        this.activity.stopProximitySensor();
        MailDetailActivity.clearDrawables(this.textView);
        // Returning false marks the error as not handled, so MediaPlayer then also calls its
        // completion listener, if one is set.
        return false;
    }
}
