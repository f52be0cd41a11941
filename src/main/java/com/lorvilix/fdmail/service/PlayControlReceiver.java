/*
 * Dispatches player control broadcasts on the intent's integer "code" extra: 1 calls
 * togglePlayPause, 3 stopPlayback, 6 seeks, 7 jumps to a playlist entry, and 8 replaces the
 * playlist source. It writes the service's progress, index, started flag and playlist fields
 * directly, so the player must exist before codes 6 and 7 arrive.
 */
package com.lorvilix.fdmail.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

final class PlayControlReceiver extends BroadcastReceiver {

    final PlayOnlineService service;

    PlayControlReceiver(PlayOnlineService playOnlineService) {
        this.service = playOnlineService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing code yields -1, which falls to default and does nothing.
        switch (intent.getIntExtra("code", -1)) {
        case 1:
            service.togglePlayPause();
            break;
        case 3:
            service.stopPlayback();
            break;
        case 6:
            // seekTo is in whole seconds and defaults to the current progress; 42 sets progress to
            // 42 and seeks to 42000 ms.
            int skip = intent.getIntExtra("seekTo", service.progress);
            service.progress = skip;
            service.player.seekTo(skip * 1000);

            break;

        case 7:
        	// number is 1-based, so 3 selects index 2 and a missing extra selects index 0. started
        	// is cleared so the progress thread's loop ends.
        	service.currentIndex = intent.getIntExtra("number", 1)-1;
        	service.started = false;
        	if(!service.player.isPlaying()){
        		service.player.start();
        	}
        	service.player.stop();
        	service.player.reset();
        	service.playCurrent();
            break;

        case 8:
            service.filePathUrl = intent.getStringExtra("getFilePathUrl");
            service.showName = intent.getStringExtra("showName");
            service.codec = intent.getStringExtra("codec");
            service.fileNames = intent.getStringExtra("showNames");
            service.codecNames = intent.getStringExtra("codecs");
            // index is 1-based as in code 7.
            service.currentIndex = intent.getIntExtra("index", 1) - 1;
            // The playlist is replaced by an empty list, so the check below always passes and
            // loadPlayUrls always runs on a new thread.
            service.playUrls = new ArrayList<String>();
            // loadPlayUrls runs on its own thread, so registerListeners can run before the new
            // playlist is loaded.
            service.unregisterReceiver(service.stateReceiver);
            if (service.playUrls.size() == 0) {
                new Thread(new PlayResetRunnable(this)).start();
            }
            service.registerListeners();
            break;
        default:
            break;
        }
    }
}
