package com.lorvilix.fdmail.service;

/**
 * Holds the service directly and runs refreshPlayer for it when executed.
 */
final class PlayUpdateRunnable implements Runnable {

	final PlayOnlineService service;
	
	PlayUpdateRunnable(PlayOnlineService playOnlineService) {
		this.service = playOnlineService;
	}
	@Override
	public void run() {
		PlayOnlineService.refreshPlayer(service);
	}
}
