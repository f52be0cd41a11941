package com.lorvilix.fdmail.service;

/**
 * Runs loadPlayUrls for the receiver's service on the worker thread started by control code 8.
 */
final class PlayResetRunnable implements Runnable {
    final PlayControlReceiver service;

    PlayResetRunnable(PlayControlReceiver playControlReceiver) {
        service = playControlReceiver;
    }

    @Override
    public void run() {
        service.service.loadPlayUrls();
    }
}
