package com.lorvilix.fdmail.service;

/**
 * Holds the service directly and runs loadPlayUrls for it when executed.
 */
final class PlayUpdateRunnable implements Runnable {

	final PlayOnlineService service;
	
	PlayUpdateRunnable(PlayOnlineService playOnlineService) {
		this.service = playOnlineService;
	}
	@Override
	public void run() {
		service.loadPlayUrls();
	}
}
