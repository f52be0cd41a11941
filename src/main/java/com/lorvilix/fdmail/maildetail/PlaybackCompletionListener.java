/*
 * When voice playback ends, stops the activity's proximity sensor and clears the drawables of the
 * row label that was passed in when playback started.
 */
package com.lorvilix.fdmail.maildetail;

import android.media.MediaPlayer;
import android.widget.TextView;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final MailDetailActivity activity;
    private final TextView textView;

    PlaybackCompletionListener(MailDetailActivity mailDetailActivity, TextView textView) {
        this.activity = mailDetailActivity;
        this.textView = textView;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.stopProximitySensor();
        MailDetailActivity.clearDrawables(this.textView);
    }
}
