/*
 * Plays a local audio file in a dialog with a seek bar, elapsed and total time labels and a
 * play/pause button, switching output between speaker and earpiece from the proximity sensor. The
 * constructor prepares and starts the MediaPlayer at once and registers the sensor. onCreate binds
 * views and listeners, and onStart fills in the duration and starts the progress thread, but only
 * if that start succeeded. Progress is kept as whole seconds in position, advanced by
 * ProgressTimer on its own thread and shown through ProgressHandler. The playing and prepared
 * flags decide whether play() resumes or reloads the file.
 */
package lorvilix.esion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixretro.util.LogUtil;

import java.io.IOException;

public final class LocalAudioDialog extends Dialog {
	
	private Context context;
	int sensorDelay;
	private Sensor proximitySensor;
	private String path;
	SeekBar progressBar;
	TextView durationView;
	TextView currentTimeView;
	TextView titleView;
	ImageView playButton;
	/**
	 * Loop condition for ProgressTimer; cleared by pause, stop and dismissal to end the thread.
	 */
	boolean playing;
	/**
	 * True while the player holds a prepared source that start() can resume. False after stop or
	 * completion, which makes play() reload the path.
	 */
	boolean prepared;
	/**
	 * True once the constructor has prepared and started the player.
	 */
	private boolean opened;
	MediaPlayer player;
	String title;
	/**
	 * Track length in whole seconds, set in onStart; also used as the seek bar maximum.
	 */
	int duration;
	Handler progressHandler;
	/**
	 * Elapsed seconds shown on the seek bar; written by the timer thread and by user seeks.
	 */
	int position;
	ImageView coverImage;
	RelativeLayout extraLayout;
	private SensorManager mSensorManager;
	private AudioManager audioManager;
	SensorEventListener proximityListener;

	public LocalAudioDialog(Context context, String path, String title) {
		super(context, R.style.datetimepickerdialog);
		this.player = new MediaPlayer();
		this.playing = true;
		this.prepared = false;
		// The Handler is created here, so its messages are handled on the thread that constructs
		// the dialog.
		this.progressHandler = new ProgressHandler(this);
		this.position = 0;
		this.proximityListener = new ProximitySensorListener2(this);
		this.context = context;
		this.path = path;
		this.title = title;

			mSensorManager = (SensorManager) context.
		            getSystemService(Context.SENSOR_SERVICE);
			audioManager = (AudioManager) context.
		            getSystemService(Context.AUDIO_SERVICE);
			proximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			// 2 is SensorManager.SENSOR_DELAY_UI, used as the sensor sampling rate.
			sensorDelay = 2;
			// Any exception leaves opened false, so onStart skips duration and progress setup. The
			// sensor is registered only after start() succeeds.
			try {
				this.player.reset();
				this.player.setDataSource(path);
				this.player.prepare();
				this.player.start();
				this.opened = true;
				LogUtil.e("PlayLocalDialog", "注册");
				mSensorManager.registerListener(proximityListener, proximitySensor, sensorDelay);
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

	/**
	 * Splits seconds into mm:ss, so 125 gives 02:05. Minutes are not capped, so 3725 gives 62:05.
	 */
	static String formatTime(int time) {
		int minute = time / 60;
		int second = time % 60;
		return String.format("%02d:%02d", minute, second);
	}

	/**
	 * Each call starts a new timer thread; passing resume as false restarts the count from zero.
	 */
	private void startProgress(boolean resume) {
		if(!resume) {
			this.position = 0;
		}

		new ProgressTimer(this).start();
	}

	public final void play() {
		this.playing = true;
		// If prepared, playback resumes in place and counting continues from the current position.
		// Otherwise the file is reloaded from path and counting restarts at zero, and the seek bar
		// maximum reuses the duration stored by onStart.
		if(this.prepared) {
			this.player.start();
			this.startProgress(true);
		} else {
			try {
				this.player.reset();
				this.player.setDataSource(this.path);
				// This completion listener replaces the one set in onStart.
				this.player.setOnCompletionListener(new ResetCompletionListener(this));
				this.player.prepare();
				this.player.start();
				this.prepared = true;
				this.progressBar.setMax(this.duration);
				this.startProgress(false);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Turning the speaker off also switches to MODE_IN_COMMUNICATION so sound goes to the earpiece.
	 * Turning it on restores MODE_NORMAL.
	 */
	public final void setSpeakerOn(boolean isSpeakerOn) {
		if(isSpeakerOn) {
			LogUtil.e("PlayLocalDialog", "on");
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			LogUtil.e("PlayLocalDialog", "off");
			audioManager.setSpeakerphoneOn(false); 
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}
	
	public final void pause() {
		this.playing = false;
		this.player.pause();
	}

	/**
	 * Stops the player only if it is actually playing, but always clears prepared so the next
	 * play() reloads the file.
	 */
	public final void stop() {
		this.playing = false;
		if(this.player != null && this.player.isPlaying()) {
			this.player.stop();
		}
		this.prepared = false;
		this.unregisterSensor();
	}

	/**
	 * Resets and releases the player, then nulls the field so later stop() calls skip it.
	 */
	public final void release() {
		if(this.player != null) {
			this.player.reset();
			this.player.release();
			this.player = null;
		}
		this.unregisterSensor();
	}

	/**
	 * Restores the speakerphone and the normal audio mode before removing the listener, so output
	 * is not left on the earpiece.
	 */
	public final void unregisterSensor() {
		LogUtil.e("PlayLocalDialog", "取消注册");
		setSpeakerOn(true);
		audioManager.setMode(AudioManager.MODE_NORMAL);
		this.mSensorManager.unregisterListener(this.proximityListener, this.proximitySensor);
	}

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 1 is Window.FEATURE_NO_TITLE; it is requested before setContentView, as the window
		// requires.
		this.requestWindowFeature(1);
		this.setContentView(R.layout.dialog_audio);
		// Hides the parts of the shared layout that this playback dialog does not use.
		findViewById(R.id.play_button).setVisibility(View.GONE);
		findViewById(R.id.record_container).setVisibility(View.GONE);
		findViewById(R.id.empty_view).setVisibility(View.GONE);
		this.coverImage = (ImageView)findViewById(R.id.cover_image);
		this.progressBar = (SeekBar)findViewById(R.id.progress_bar);
		this.durationView = (TextView)findViewById(R.id.audio_duration);
		this.currentTimeView = (TextView)findViewById(R.id.audio_current_time);
		this.titleView = (TextView)findViewById(R.id.audio_name);
		this.playButton = (ImageView)findViewById(R.id.player);
		this.extraLayout = (RelativeLayout)findViewById(R.id.extra_layout);
		this.extraLayout.setVisibility(View.GONE);
		this.coverImage.setVisibility(View.VISIBLE);
		this.titleView.setText(this.title);
		this.playButton.setOnClickListener(new PlayPauseClickListener(this));
		// Tapping the cover image closes the dialog.
		this.coverImage.setOnClickListener(new CloseClickListener(this));
		this.progressBar.setOnTouchListener(new SeekTouchListener(this));
		this.progressBar.setOnSeekBarChangeListener(new SeekBarListener2(this));
		// Dismissal goes through DismissListener2, which stops playback and releases the player.
		this.setOnDismissListener(new DismissListener2(this));
	}

	protected final void onStart() {
		super.onStart();
		// Nothing is shown if the constructor failed to start the player.
		if(!this.opened) {
			return;
		}
		// getDuration returns milliseconds, so 125400 becomes 125 seconds.
		this.duration = this.player.getDuration() / 1000;
		this.durationView.setText(formatTime(this.duration));
		this.progressBar.setSecondaryProgress(0);
		this.player.setOnCompletionListener(new PlaybackCompletionListener2(this));
		this.prepared = true;
		// Playback already began in the constructor, so the counter starts at zero and the button
		// shows the pause icon.
		this.startProgress(false);
		this.playButton.setBackgroundResource(R.drawable.icon_pause);
		this.progressBar.setMax(this.duration);
		this.progressBar.setProgress(this.position);
	}
}
