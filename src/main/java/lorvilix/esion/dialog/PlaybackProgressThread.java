/*
 * Advances playPosition in whole seconds while the player is playing and posts message 3 for each
 * step; any exception, including one from a released player, ends the thread.
 */
package lorvilix.esion.dialog;

final class PlaybackProgressThread extends Thread {
    final RecordDialog dialog;

    PlaybackProgressThread(RecordDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void run() {
    	try {
    		while(dialog.player.isPlaying()) {
	    		// A step happens only once the player has passed playPosition seconds, and each
	    		// step is followed by a one-second sleep.
	    		if (dialog.player.isPlaying() && dialog.player.getCurrentPosition() > dialog.playPosition*1000) {
	
	    			++dialog.playPosition;
	    			dialog.uiHandler.sendEmptyMessage(3);
	    			try {
	    				Thread.sleep(1000);
	    			} catch (InterruptedException e) {
	    			}    			
	    		}
    		}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
}
