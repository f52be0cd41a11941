/*
 * Polls the player while the service's started flag is true. Each time the position passes the
 * next whole second, it increments progress, copies it to BaseActivity.pendingCount, sends what 3
 * to the progress handler and sleeps one second; progress 5 advances once the position exceeds
 * 5000 ms.
 */
package com.lorvilix.fdmail.service;

import com.lorvilix.fdmail.BaseActivity;

final class PlayProgressThread extends Thread {
	final PlayOnlineService service;
	PlayProgressThread(PlayOnlineService service) {
		this.service = service;
	}
	@Override
	public void run() {
		while (service.started) {
			if (service.player.isPlaying()) {
				int c = service.player.getCurrentPosition();
				// Advance the per-second progress once playback has passed it
				if(c > service.progress * 1000 ){
					service.progress++;
					BaseActivity.pendingCount = service.progress;
					System.out.println("up1---"+service.progress);
					service.progressHandler.sendEmptyMessage(3);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
				}
						
			}
		}
	}
}
