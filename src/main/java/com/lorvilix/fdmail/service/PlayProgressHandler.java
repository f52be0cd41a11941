/*
 * Acts on messages from the progress thread on the handler's thread. What 3 broadcasts a
 * "progressUpdate" with code 2, the current progress and the duration, followed by "isPlaying"
 * true. What 4 stops a playing player and, unless the service is stopped, calls playCurrent again.
 */
package com.lorvilix.fdmail.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class PlayProgressHandler extends Handler {
	final PlayOnlineService service;
	PlayProgressHandler(PlayOnlineService service) {
		this.service = service;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 3:
			service.progressIntent = new Intent("progressUpdate");
			System.out.println("serviceprogressUpdate"+service.progress);
			service.progressIntent.putExtra("code", 2);
			service.progressIntent.putExtra("progress", service.progress);
			service.progressIntent.putExtra("maxTime", service.duration);
			service.sendBroadcast(service.progressIntent);

			Intent intent = new Intent("isPlaying");
			intent.putExtra("isPlaying", true);
			service.sendBroadcast(intent);
			break;
		case 4:
			if (service.player.isPlaying())
					service.player.stop();
			if(!service.stopped){
				service.playCurrent();
			}
			break;
		default:
			break;
		}
	}
}
