/*
 * Reacts to a broadcast carrying isPlaying: while playing it hides the float icon and shows the
 * gif view, and otherwise it does the reverse; a missing extra counts as not playing.
 */
package com.lorvilix.fdmail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class PlayingStateReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	PlayingStateReceiver(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {// 接收播放语音内容的广播
		boolean playing = intent.getBooleanExtra("isPlaying", false);
		if (playing) {
			activity.floatIcon.setVisibility(View.GONE);
			activity.gifView.setVisibility(View.VISIBLE);
		} else {
			activity.floatIcon.setVisibility(View.VISIBLE);
			activity.gifView.setVisibility(View.GONE);
		}
	}
}
