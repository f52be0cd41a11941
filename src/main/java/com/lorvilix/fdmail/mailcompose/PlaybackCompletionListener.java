/*
 * When attachment audio finishes playing, stops the proximity sensor and resets the audio icon on
 * the title view captured at construction.
 */
package com.lorvilix.fdmail.mailcompose;

import android.media.MediaPlayer;
import android.widget.TextView;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
final MailComposeActivity activity;
/**
 * The title view of the row that started playback, so the icon reset reaches that same row.
 */
private final TextView view;

PlaybackCompletionListener(MailComposeActivity composeActivity,
        TextView textView) {
	super();
    activity = composeActivity;
    view = textView;
}

@Override
public final void onCompletion(MediaPlayer player){
		activity.stopProximitySensor();
		MailComposeActivity.clearAudioIcon(view);
	}
}
