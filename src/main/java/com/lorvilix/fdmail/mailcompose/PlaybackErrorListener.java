/*
 * On a MediaPlayer error, does the same cleanup as normal completion: it stops the proximity
 * sensor and resets the row's audio icon.
 */
package com.lorvilix.fdmail.mailcompose;

import android.media.MediaPlayer;
import android.widget.TextView;

final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
final MailComposeActivity activity;
private final TextView view;

PlaybackErrorListener(MailComposeActivity composeActivity, TextView textView) {
	super();
    activity = composeActivity;
    view = textView;
}

@Override
public final boolean onError(MediaPlayer player, int what, int extra) {
    activity.stopProximitySensor();
    MailComposeActivity.clearAudioIcon(view);
    // Returning false tells MediaPlayer the error was not handled, so it goes on to call the
    // completion listener.
    return false;
}
}
