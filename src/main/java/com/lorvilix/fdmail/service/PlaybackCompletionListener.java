/*
 * Advances the playlist when a track ends. If an entry remains, it resets the player and plays it.
 * Otherwise it stays on the last entry, unregisters the sensor, broadcasts "isPlaying" false and a
 * code-3 "progressUpdate", and zeroes the shared BaseActivity counters.
 */
package com.lorvilix.fdmail.service;

import android.content.Intent;
import android.media.MediaPlayer;

import com.lorvilix.fdmail.BaseActivity;

final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener{

	final PlayOnlineService service;
	PlaybackCompletionListener(PlayOnlineService playOnlineService) {
		this.service = playOnlineService;
	}
	
	@Override
	public void onCompletion(MediaPlayer player) {
		service.currentIndex++;

		// started is cleared on both paths, which ends the progress thread's loop.
		service.started = false;
		if (service.currentIndex < service.playUrls.size()) {
			player.reset();
			service.playCurrent();
		} else {
			service.unregisterSensor();
			BaseActivity.sessionExpired = true;
			

		    // Steps back onto the last track, so a three-track list ends at index 2.
		    service.currentIndex--;
		    service.progress = 0;
		    Intent intent = new Intent("isPlaying");
			intent.putExtra("isPlaying", false);
			service.sendBroadcast(intent);
			
			Intent itent = new Intent("progressUpdate");
			itent.putExtra("code", 3);
			service.sendBroadcast(itent);
			
			
			BaseActivity.finishing = false;
			BaseActivity.pendingCount = 0;
			BaseActivity.unreadCount = 0;
			BaseActivity.totalCount = 0;

			service.started = false;
		}
	}
}
