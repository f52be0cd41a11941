/*
 * Shows a reminder screen for a schedule, with the time and content text taken from the launching
 * intent's extras, while the device vibrates and the default ringtone loops. onDestroy cancels the
 * vibration and stops playback, so both alerts last until the activity is destroyed.
 */
package lorvilix.esion.calendar;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

public class AlarmActivity extends Activity {

	Button dismissButton;
	TextView timeText;
	TextView contentText;
	Vibrator vibrator;
	MediaPlayer player;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alarm);

		timeText = (TextView) this.findViewById(R.id.alarm_time);
		contentText = (TextView) this.findViewById(R.id.alarm_content);
		dismissButton = (Button) this.findViewById(R.id.dismiss);

		Intent alarmIntent = getIntent();
		String scheduleTime = alarmIntent.getStringExtra("time");
		String scheduleContent = alarmIntent.getStringExtra("content");
		contentText.setText(scheduleContent);
		contentText.setSelected(true);
		timeText.setText(scheduleTime);
		dismissButton.setOnClickListener(new AlarmDismissListener(this));
		
		player = new MediaPlayer();
		vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
		long[] pattern={700, 1300, 700, 1300};
		// Repeat index 2 loops from pattern[2]. After a first 700 ms pause and a 1300 ms buzz, the
		// device keeps cycling 700 ms off and 1300 ms on until cancel() is called.
		vibrator.vibrate(pattern, 2);
		new AlarmTimeoutThread(this).start();
		
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
		// Playback failures are only logged, so vibration becomes the only alert.
		try {
			player.setDataSource(this, uri);
			player.prepare();
			player.setLooping(true);
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		vibrator.cancel();
		// stop() is called only while playing, so it is skipped when playback never started.
		if (player.isPlaying()) {
			player.stop();
		}
		super.onDestroy();
	}
}
