/*
 * Applies progressUpdate broadcasts to the dialog and picks the action by the int extra code; an
 * unknown or missing code changes nothing.
 */
package lorvilix.esion.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvilix.fdmail.R;

final class ProgressReceiver extends BroadcastReceiver {

	final PlaybackDialog dialog;

	ProgressReceiver(PlaybackDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra("code", -1)) {
		case 5:
			int max = intent.getIntExtra("maxTime", 0);
			int progress = intent.getIntExtra("progress", 0);
			int secondary = intent.getIntExtra("secondaryProgress", 0);
			dialog.maxTimeText.setText(dialog.formatTime(max));
			// The time text is left unchanged when progress exceeds the new length, for example
			// progress 400 with max 300; the bar still gets both values.
			if (progress <= max)
				dialog.currentTimeText.setText(dialog.formatTime(progress));
			dialog.progressBar.setSecondaryProgress(secondary);
			dialog.progressBar.setProgress(progress);
			dialog.progressBar.setMax(max);

			break;
		case 0:
			dialog.playing = true;
			System.out.println("receive_start");
			int newMax = intent.getIntExtra("maxTime", 0);
			// A start sets maxTime to the given length, and formatTime may then raise it: 400 is
			// set first and becomes 720.
			dialog.maxTime = newMax;
			dialog.progressBar.setMax(newMax);
			dialog.maxTimeText.setText(dialog.formatTime(newMax));
			dialog.titleText.setText(intent.getStringExtra("title"));
			dialog.playButton.setBackgroundResource(R.drawable.pause);
			dialog.index = intent.getIntExtra("index", -1);
			int listSize = intent.getIntExtra("listSize", -1);
			// The index is zero-based, so index 0 with listSize 3 shows 1/3; if either extra is
			// missing, the old text stays.
			if ((dialog.index != -1) && (listSize != -1))
				dialog.indexText.setText((dialog.index + 1) + "/" + listSize);
			dialog.progressBar.setProgress(0);
			dialog.progressBar.setSecondaryProgress(0);
			break;
		case 2:
			System.out.println("receive_progress");
			// A progress update also marks the dialog as playing, which lets SeekListener send
			// seeks again without a pause broadcast.
			int position = intent.getIntExtra("progress", 0);
			int duration = intent.getIntExtra("maxTime", 0);
			dialog.maxTimeText.setText(dialog.formatTime(duration));
			dialog.progressBar.setProgress(position);
			dialog.progressBar.setMax(duration);
			dialog.currentTimeText.setText(dialog.formatTime(position));
			dialog.playing = true;
			break;
		case 4:
			System.out.println("receive_secondaryprogress");
			int buffered = intent.getIntExtra("secondaryProgress", 0);
			dialog.progressBar.setSecondaryProgress(buffered);
			break;
		case 1:
			System.out.println("receive_pause");
			// Paused, or playing on again: the seek bar and the close follow it.
			dialog.playing = !intent.getBooleanExtra("isPause", false);
			// A missing isPause counts as playing on, so the pause icon is shown.
			if (intent.getBooleanExtra("isPause", false))
				dialog.playButton.setBackgroundResource(R.drawable.play);
			else
				dialog.playButton.setBackgroundResource(R.drawable.pause);

			break;
		// A stop resets the position and the time text but keeps the length and the buffered
		// amount on the bar.
		case 3:
			dialog.playing = false;
			System.out.println("receive_stop");
			dialog.playButton.setBackgroundResource(R.drawable.play);
			dialog.currentTimeText.setText("00:00");
			dialog.progressBar.setProgress(0);
		}
	}
}
