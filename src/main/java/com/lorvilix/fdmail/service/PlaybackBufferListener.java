/*
 * Reports buffering: each update scales the service's duration by the buffered percent and
 * broadcasts the result as a "progressUpdate" with code 4.
 */
package com.lorvilix.fdmail.service;

import android.content.Intent;
import android.media.MediaPlayer;

import com.lorvilix.fdmail.BaseActivity;

final class PlaybackBufferListener implements MediaPlayer.OnBufferingUpdateListener{
	
	final PlayOnlineService service;
	PlaybackBufferListener(PlayOnlineService playOnlineService) {
		this.service = playOnlineService;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer player, int percent) {
		System.out.println("secondaryProgress"+service.secondaryProgress);
		// totalCount gets the value from the previous update, because it is copied before
		// secondaryProgress is recomputed.
		BaseActivity.totalCount = service.secondaryProgress;
		
		service.primaryProgress = service.duration;
		// Duration 200 at 45 percent gives 9000 / 100 = 90; integer division truncates.
		service.secondaryProgress = (service.primaryProgress * percent) / 100;

		service.progressIntent = new Intent("progressUpdate");
		service.progressIntent.putExtra("code", 4);
		service.progressIntent.putExtra("secondaryProgress",
		        service.secondaryProgress);
		service.sendBroadcast(service.progressIntent);
	}
}
