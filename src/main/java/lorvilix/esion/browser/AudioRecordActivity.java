/*
 * Records microphone audio into a time-stamped AMR file, plays that file or a list of online
 * tracks back, and draws an 11-column level meter while either runs. Recording goes through
 * startRecording and stopRecording; during it each meter column redraws itself from the recorder's
 * amplitude and reschedules itself on the handler. Playback shares one MediaPlayer: a Visualizer
 * on its session supplies waveforms for the meter, and startProgressTracking starts the progress
 * thread. In online mode loadPlaylist fills playlist one entry per show name, and playNextTrack
 * walks it from index. Saving sets result code 5 with the file's path, name and tapeTime before
 * closeRecorder finishes the activity.
 */
package lorvilix.esion.browser;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import lorvilix.esion.component.GuidePageActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.BaseActivity;

import com.ixretro.util.StreamUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioRecordActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageButton stopButton;
	ImageButton deleteButton;
	ImageButton playButton;
	ImageButton pauseButton;
	private ImageButton backButton;
	private ImageButton saveButton;
	TextView statusText;
	TextView elapsedText;
	TextView durationText;
	SeekBar progressSeek;
	SeekBar volumeSeek;
	AudioManager audioManager;
	private TextView titleText;
	ImageView speakerIcon;
	/**
	 * True only between a successful recorder.start() and the next stop; drawBarColumn keeps
	 * rescheduling itself only while this is set.
	 */
	boolean recording = false;
	int tapeTime;
	String title;
	boolean isVoiceMail;
	private File recordDir;
	private final int maxBytes = 100000;
	private final int maxRecordSeconds = 120; //最大录制时间，单位：s
	private final String warningText = "（录音已超过2分钟，请先上传再录音，以免上传失败）";
	/**
	 * Set by closeRecorder; loadPlaylist checks it before each request and before sending its
	 * final message, so leaving the screen ends the loop early.
	 */
	boolean stopped=false;
	boolean confirmed = false;
	boolean online;
	boolean firstResume = true;
	File recordFile;
	private MediaRecorder recorder;

	/**
	 * One player for the whole activity, reset before each new data source and released in
	 * onDestroy.
	 */
	MediaPlayer player = new MediaPlayer();
	Handler handler = new TimerHandler(this);
	int currentPosition;
	/**
	 * Upper bound in seconds, kept as a whole number of 6-minute blocks; formatTime only raises it
	 * and startRecording puts it back to 360.
	 */
	int maxSeconds = 360;
	/**
	 * True once a source has been prepared and started; play then resumes the player instead of
	 * loading the source again.
	 */
	boolean playbackActive = false;
	private final int barCount = 11;
	LinearLayout barContainer;
	/**
	 * Falling peak position for each meter column, carried from one visualizer update to the next.
	 */
	int[] barLevels;
	long lastVisualizerUpdate;
	Visualizer visualizer;
	private float lastTouchX;
	TextView waveLabel;
	private List<File> recordedFiles;
	/**
	 * Holds one entry per show name in the same order, with null where no URL could be fetched.
	 */
	List<String> playlist;
	/**
	 * Zero-based position in playlist; onCreate derives it from the 1-based "index" extra.
	 */
	int index = 0;
	private String fileUrl;
	private String showName;
	private String codec;
	String[] showNames;
	String showNameList;
	String[] codecNames;
	String codecList;

	/**
	 * Returns the time as mm:ss and, as a side effect, rounds it up to whole minutes and then to
	 * whole 6-minute blocks, raising maxSeconds to match. Example: 400 s gives min 6 and sec 40,
	 * so minutes becomes 7; 7 / 6 is 1, plus 1 for the remainder, gives 2 blocks; 2 > 360/60/6 =
	 * 1, so maxSeconds becomes 720, and "06:40" is returned.
	 */
	String formatTime(int secInTotal) {
		int min = secInTotal / 60;
		int sec = secInTotal % 60;
		int minutes = min;
		if (secInTotal > 59) {
			if (sec != 0) {
				minutes = min + 1;
			}
		}
		int i = minutes / 6;
		if (minutes > 5) {
			if (minutes % 6 != 0) {
				i = i + 1;
			}
		}
		if(i > maxSeconds/60/6){
			maxSeconds = (i * 60 * 6);
		} 
		return String.format("%02d:%02d", min, sec);
	}

	/**
	 * Adds barCount empty vertical columns; the drawing methods fetch them again by child position
	 * and fill them with cells.
	 */
	private void initBars() {
		barLevels = new int[barCount];

		for (int k = 0; k < barCount; k++) {
			LinearLayout b = new LinearLayout(this);
			b.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams barLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			barContainer.addView(b, barLayout);
		}
	}

	// 根据播放波形刷新柱状图，最多每100ms刷新一次
	final void updateVisualizerBars(byte[] waveform) {
		if (System.currentTimeMillis() - lastVisualizerUpdate > 100L) {
			lastVisualizerUpdate = System.currentTimeMillis();
			for (int k = 0; k < barCount; k++) {
				LinearLayout column = (LinearLayout) barContainer.getChildAt(k);
				// Turns one sampled byte into a level from 0 to 10: adding 128 and taking the rest
				// after 128 gives 0..127, which is then scaled by 11/128. Example: byte -28 gives
				// 100, and 100 * 11 / 128 = 8.
				int level = (waveform[waveform.length / barCount * k] + 128) % 128 * barCount / 128;
				int peakPos = barLevels[k];
				boolean[] lit = new boolean[barCount];
				if (column.getVisibility() == View.VISIBLE && playbackActive) {
					if (level >= barCount) {
						level = 10;
					}
					// The peak marker follows the level upward at once but sinks by only one cell
					// per update.
					if (level >= peakPos) {
						peakPos = level;
					} else if (peakPos > 0) {
						peakPos--;
					}
					// Lights every cell up to the level, plus the single peak cell above it.
					for (int i = 0; i < barCount; i++) {
						if (i <= level) {
							lit[i] = true;
						} else if (i == peakPos) {
							lit[i] = true;
						} else {
							lit[i] = false;
						}
					}
				} else if (column.getVisibility() == View.VISIBLE) {
					for (int i = 0; i < barCount; i++) {
						lit[i] = false;
					}
					peakPos = 0;
				}
				if (column.getVisibility() == View.VISIBLE) {
					// The column's cells are rebuilt on each update, added from the top index
					// downward so that cell 0 ends up at the bottom.
					column.removeAllViews();
					for (int i = barCount - 1; i >= 0; i--) {
						boolean bool = lit[i];
						ImageView cursor = new ImageView(this);
						cursor.setBackgroundResource(R.drawable.wave_line);
						if (bool) {
							cursor.setImageResource(R.drawable.wave_line_select);
						}
						cursor.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						column.addView(cursor);
					}
				}
				// A hidden column keeps its previous peak, because peakPos is read from barLevels
				// and left untouched.
				barLevels[k] = peakPos;
			}
		}
	}

	/**
	 * The thread is started only when the player is already playing; the touch listener is swapped
	 * either way.
	 */
	private void startProgressTracking() {
		progressSeek.setOnTouchListener(new PassTouchListener(this));
		if (player.isPlaying()) {
			currentPosition = -1;
			new PlaybackThread(this).start();
		}
	}

	/**
	 * Disables every playback control and resets the time scale before the storage check, so the
	 * buttons stay in this state even when no card is mounted.
	 */
	final void startRecording() {
		playbackActive = false;
		deleteButton.setEnabled(false);
		stopButton.setEnabled(true);
		playButton.setEnabled(false);
		pauseButton.setEnabled(false);
		maxSeconds = 360;
		progressSeek.setOnTouchListener(new ConsumeTouchListener2(this));
		if (!Environment.getExternalStorageState().equals("mounted")) {
			Toast.makeText(this, "没有找到SD存储卡", Toast.LENGTH_LONG).show();
		} else {

			File file = new File(AppConfig.audioDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			this.recordDir = file;

			// The recorder is reused after stop by reset(), which returns it to its initial state
			// so it can be configured again.
			if (recorder == null) {
				recorder = new MediaRecorder();
			} else {
				recorder.reset();
			}

			// MediaRecorder needs source, output format, encoder and output file in this order,
			// all before prepare().
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			Time time = new Time();
			time.setToNow();
			// Named from the current time to the second, so two recordings started within the same
			// second get the same file name.
			this.recordFile = new File(this.recordDir,
					time.format("%Y%m%d%H%M%S") + "." + "amr");
			recorder.setOutputFile(recordFile.getPath());
			try {
				// On failure stopRecording restores the buttons; recording is still false, so
				// recorder.stop() is not called.
				recorder.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				stopRecording();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				stopRecording();
				return;
			}

			recorder.start();
			recording = true;
			if (recording) {
				tapeTime = -1;
				new TimerThread(this).start();
			}
			// Must come after recording is set, because drawBarColumn schedules its next redraw
			// only while recording is true.
			startBarAnimation();
			this.recordedFiles.clear();
		}
	}

	/**
	 * Each column gets its own redraw interval of 100 + 20k ms, so column 0 redraws every 100 ms
	 * and column 10 every 300 ms, starting with a peak of 0.
	 */
	private void startBarAnimation() {
		barContainer.setVisibility(View.VISIBLE);
		for (int k = 0; k < 11; k++) {
			drawBarColumn((LinearLayout) barContainer.getChildAt(k), k * 20
					+ 100, 0);
		}
	}

	/**
	 * Hiding the bars ends every pending column redraw chain, since drawBarColumn reschedules only
	 * a visible column.
	 */
	void stopRecording() {
		barContainer.setVisibility(View.GONE);
		deleteButton.setEnabled(true);
		stopButton.setEnabled(false);
		playButton.setEnabled(true);
		pauseButton.setEnabled(false);

		if ((recorder != null) && (recording)) {
			recording = false;
			try {
				// MediaRecorder.stop() throws a RuntimeException when no valid audio was captured,
				// for example when stopped right after start; it is caught so the screen stays
				// usable.
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Draws one column and, while recording, queues its next redraw after updateInterval with the
	 * new peak as pos.
	 */
	final void drawBarColumn(LinearLayout column,
			int updateInterval, int pos) {

		boolean[] lit = new boolean[barCount];
		if ((column.getVisibility() == View.VISIBLE) && (recording)) {

			// getMaxAmplitude returns the peak since its previous call, in 0..32767, and every
			// column calls it, so each column reads a different slice of time. Example: 16000 * 11
			// / 32768 = 5.
			int amplitude = recorder.getMaxAmplitude() * barCount / 32768;

			if (amplitude >= barCount) {
				amplitude = 10;
			}

			int peakPos;
			// Peak handling matches the playback meter: it jumps up to the amplitude and otherwise
			// falls one cell per redraw, stopping at 0.
			if (amplitude >= pos) {
				peakPos = amplitude;
			} else if (pos > 0) {
				peakPos = pos - 1;
			} else {
				peakPos = pos;
			}

			for (int i = 0; i < barCount; i++) {
				if (i <= amplitude) {
					lit[i] = true;
				} else if (i == peakPos) {
					lit[i] = true;
				} else {
					lit[i] = false;
				}
			}
			handler.postDelayed(new LayoutRunnable(this, column,
					updateInterval, peakPos), updateInterval);
		} else if (column.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < barCount; i++) {
				lit[i] = false;
			}
		}
		if (column.getVisibility() == View.VISIBLE) {
			column.removeAllViews();
			for (int i = barCount - 1; i >= 0; i--) {
				boolean bool = lit[i];
				ImageView cursor = new ImageView(this);
				cursor.setBackgroundResource(R.drawable.wave_line);
				if (bool) {
					cursor.setImageResource(R.drawable.wave_line_select);
				}
				cursor.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				column.addView(cursor);
			}
		}
	}

	/**
	 * Any earlier Visualizer is released first, because only one can be attached to the player's
	 * session at a time.
	 */
	private void startVisualizer() {
		waveLabel.setVisibility(View.VISIBLE);
		barContainer.setVisibility(View.VISIBLE);
		if (this.visualizer != null) {
			this.visualizer.release();
		}
		this.visualizer = new Visualizer(player.getAudioSessionId());
		int captureSize = Visualizer.getCaptureSizeRange()[0];
		visualizer.setCaptureSize(captureSize);
		// Asks for waveform data only, no FFT, at half the highest capture rate, using the
		// smallest capture size.
		visualizer.setDataCaptureListener(new VisualizerListener(this),
				Visualizer.getMaxCaptureRate() / 2, true, false);
		visualizer.setEnabled(true);
	}

	/**
	 * Resumes when a track is already loaded; otherwise it tries the entry at index and, in
	 * finally, moves on to the next entry after a null entry or any failure. Example: if entry 0
	 * is null and entry 1 plays, the status shows "2/N" followed by the second show name. The
	 * recursion goes no deeper than the playlist's length.
	 */
	final void playNextTrack() {
		this.playButton.setEnabled(false);
		this.pauseButton.setEnabled(true);
		if (this.playbackActive) {
			this.player.start();
			this.visualizer.setEnabled(true);
			return;
		}
		boolean loaded = false;
		try {
			loaded = (this.playlist.size() != 0)
					&& (this.index < this.playlist.size());
			if (loaded && (this.playlist.get(index) != null)) {
				this.player.reset();
				// Stream type 3 is AudioManager.STREAM_MUSIC, which is also the stream that the
				// volume bar controls.
				this.player.setAudioStreamType(3);
				this.player.setDataSource((String) this.playlist.get(index));
				this.player.prepare();
				this.player.start();
				String status = new StringBuilder().append(index + 1)
						.append("/").append(this.showNames.length)
						.append(" ").append(this.showNames[index])
						.toString();
				this.statusText.setText(status);
				// The progress bar works in whole seconds, so a 95,500 ms track gives a max of 95.
				int durationInSeconds = player.getDuration() / 1000;
				this.progressSeek.setMax(durationInSeconds);
				this.durationText.setText(formatTime(durationInSeconds));
				this.playButton.setEnabled(false);
				this.pauseButton.setEnabled(true);
				this.playbackActive = true;
				startVisualizer();
				startProgressTracking();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// 当前条目未能播放时，尝试播放下一条
			if (!this.playbackActive) {
				this.statusText.setText(R.string.preparePlay);
				this.playButton.setEnabled(false);
				if (loaded) {
					this.index += 1;
					if (index < this.playlist.size()) {
						playNextTrack();
					}
				}
			}
		}
	}

	// 逐个获取在线音频的文件地址，加入播放列表
	final void loadPlaylist() {
		// codecNames needs at least as many entries as showNames, since the loop indexes both
		// arrays by k.
		this.showNames = this.showNameList.split(",");
		this.codecNames = this.codecList.split(",");
		// Does blocking network I/O on the calling thread and changes views only through post and
		// the handler.
		for (int k = 0; k < this.showNames.length && !this.stopped; k++) {
			String entry = null;
			HttpURLConnection connection = null;
			try {
				// The random rnd value makes each request URL different.
				connection = (HttpURLConnection) new URL(
						AppConfig.audioFileUrl + this.codecNames[k]
								+ "&test=0&rnd=" + Math.random())
						.openConnection();
				connection.setRequestMethod("GET");
				connection.setRequestProperty("CharSet", "UTF-8");
				// Entries with a non-200 reply, or any caught exception, are added as null so the
				// playlist stays aligned with showNames; playNextTrack skips them. A missing
				// "fileName" gives "", leaving just the base URL.
				if (connection.getResponseCode() == 200) {
					String response = StreamUtils.readString(connection
							.getInputStream());
					String fileName = new JSONObject(response)
							.optString("fileName");
					entry = AppConfig.fileBaseUrl + fileName;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			this.playlist.add(entry);
			if (entry != null) {
				this.playButton.post(new EnableButtonRunnable(this));
			}
		}
		// Closing the screen removes a pending message 4 from the handler, and this check stops
		// one from being sent after that.
		if (!this.stopped) {
			handler.sendEmptyMessage(4);
		}
	}

	// 播放结束：停止进度刷新，下次播放重新准备
	final void stopProgressUpdates() {
		playbackActive = false;
		// Removes only pending messages with what 3.
		handler.removeMessages(3);
	}

	// 放弃当前录音：清除播放状态和计时
	final void reset() {
		player.reset();
		playbackActive = false;
		// With recordFile null, the delete button starts a new recording on the next press instead
		// of asking to discard.
		recordFile = null;
		tapeTime = 0;
		currentPosition = 0;
		elapsedText.setText("00:00");
		progressSeek.setProgress(0);
	}

	/**
	 * Stops playback and, in local mode, the recorder; then sets stopped, which ends a running
	 * loadPlaylist, and finishes the activity.
	 */
	final void closeRecorder() {
		if (player != null) {
			if (playbackActive) {
				player.stop();
				playbackActive = false;
			}
			handler.removeMessages(4);
		}

		if ((!online) && (recording)) {
			recording = false;
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		stopped=true;
		finish();
	}

	/**
	 * recordFile must not be null, and the result must be set before finish() to reach the caller.
	 */
	final void returnResult() {
		String str = recordFile.getAbsolutePath();
		Intent intent = new Intent(new Intent(this, HomeActivity.class));
		intent.putExtra("filepath", str);
		intent.putExtra("filename", recordFile.getName());
		intent.putExtra("tapeTime", tapeTime);
		setResult(5, intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.recordBackBtn:
			closeRecorder(); 
			break;
			
		case R.id.recordStopBtn:
			stopRecording();
			break;
			
		// The same button either asks to discard the current file or, when there is none, starts
		// recording.
		case R.id.recordDeleteBtn:
			if (recordFile != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("录音提示")
						.setMessage("您是否要放弃当前录音文件？")
						.setPositiveButton(R.string.cancel, null)
						.setNegativeButton(R.string.ok,
								new DeleteConfirmListener(this));
				AlertDialog dlg = builder.create();
				dlg.show();
			} else {

				startRecording();
			}
			break;

		case R.id.recordSaveBtn:
			String s = titleText.getText().toString();
			if (recordFile != null) {
				// Voicemail saves stop the recording first, then go on to the branches below, which
				// set the result before closing (a result set after finish() never reaches the caller).
				if (isVoiceMail) {
					stopRecording();
				}

				if (playbackActive) {
					// When playing, a result is returned only if the title text is exactly "添加语音";
					// otherwise the screen just closes.
					if (s.equals("添加语音")) {
						returnResult();
					}
					closeRecorder(); 
				} else if (!recording) {
					returnResult();
					closeRecorder();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle("提示")
							.setMessage("是否停止录音并上传？")
							.setPositiveButton("确定",
									new RecordConfirmListener(this))
							.setNegativeButton("取消", null).show();
				}
			} else {
				// With no recording, the screen closes without setting a result.
				closeRecorder(); 
			}
			break; 
		
		case R.id.recordPlayBtn:
			if (!online) {
				playButton.setEnabled(false);
				pauseButton.setEnabled(true);
				deleteButton.setEnabled(false);
				stopButton.setEnabled(false);

				// Plays only a finished local recording: a prepared file resumes, and any other
				// file is loaded from the beginning.
				if ((recordFile != null) && (!recording)) {
					if (playbackActive) {
						player.start();
						visualizer.setEnabled(true);
					} else {
						try {
							player.reset();
							player.setDataSource(recordFile.getAbsolutePath());
							player.prepare();
							player.start();
							playbackActive = true;
							startVisualizer();
							startProgressTracking();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				playNextTrack();
			}
			break;

		case R.id.recordPauseBtn:
			playButton.setEnabled(true);
			pauseButton.setEnabled(false);
			if (!online)
				deleteButton.setEnabled(true);
			if (player.isPlaying()) {
				player.pause();
				visualizer.setEnabled(false);
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 消除标题行
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.audio);

		Intent intent = getIntent();
		this.online = intent.getBooleanExtra("isOnline", false);
		title = intent.getStringExtra("title");
		isVoiceMail = intent.getBooleanExtra("isVoiceMail", false);
		statusText = ((TextView) findViewById(R.id.recordStatus));
		stopButton = ((ImageButton) findViewById(R.id.recordStopBtn));

		deleteButton = ((ImageButton) findViewById(R.id.recordDeleteBtn));

		playButton = ((ImageButton) findViewById(R.id.recordPlayBtn));

		pauseButton = ((ImageButton) findViewById(R.id.recordPauseBtn));

		backButton = ((ImageButton) findViewById(R.id.recordBackBtn));
		progressSeek = ((SeekBar) findViewById(R.id.recordPlaySeekBar));
		volumeSeek = ((SeekBar) findViewById(R.id.volumeSeek));

		saveButton = ((ImageButton) findViewById(R.id.recordSaveBtn));

		elapsedText = ((TextView) findViewById(R.id.recordPlayStartTime));
		durationText = ((TextView) findViewById(R.id.recordPlayEndTime));
		audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
		titleText = ((TextView) findViewById(R.id.recordTitle));
		speakerIcon = (ImageView) findViewById(R.id.speakerIcon);
		if (online) {
			this.fileUrl = intent.getStringExtra("getFilePathUrl");
			this.showName = intent.getStringExtra("showName");
			this.codec = intent.getStringExtra("codec");
			this.showNameList = intent.getStringExtra("showNames");
			this.codecList = intent.getStringExtra("codecs");
			// A missing "index" extra defaults to 1, which gives index 0.
			this.index = intent.getIntExtra("index", 1) - 1;
			playlist = new ArrayList<String>();
		}
		if(title != null){
			titleText.setText(title);
		}
			
		statusText.setSelected(true);
		// The volume bar mirrors the music stream's current and maximum volume.
		int i = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int j = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeek.setMax(i);
		volumeSeek.setProgress(j);
		volumeSeek.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutListener(this));
		// In local mode only the delete button, which starts recording, is active at first; in
		// online mode only play is.
		if (!this.online) {
			this.stopButton.setEnabled(false);
			this.playButton.setEnabled(false);
			this.pauseButton.setEnabled(false);
			this.deleteButton.setEnabled(true);
		} else {
			this.stopButton.setEnabled(false);
			this.playButton.setEnabled(true);
			this.pauseButton.setEnabled(false);
			this.deleteButton.setEnabled(false);
		}
		this.deleteButton.setOnClickListener(this);
		this.stopButton.setOnClickListener(this);
		this.playButton.setOnClickListener(this);
		this.pauseButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.progressSeek.setOnSeekBarChangeListener(new SeekListener(this));
		// This first touch listener is later replaced by startRecording and startProgressTracking.
		this.progressSeek.setOnTouchListener(new BlockTouchListener(this));
		this.volumeSeek
				.setOnSeekBarChangeListener(new VolumeSeekListener(this));
		if (this.online)
			this.player
					.setOnBufferingUpdateListener(new BufferingListener(this));
		this.player
				.setOnCompletionListener(new PlaybackCompletionListener(this));
		// Must exist before startRecording, which clears it.
		this.recordedFiles = new ArrayList<File>();
		barContainer = (LinearLayout) findViewById(R.id.barContainer);
		initBars();
		waveLabel = (TextView) findViewById(R.id.waveLabel);
		
	}

	@Override
	public void onDestroy() {
		if (recorder != null)
			recorder.release();
		if (visualizer != null)
			visualizer.release();
		if (player != null)
			player.release();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK; checking the repeat count makes holding the key close the
		// screen only once.
		if ((keyCode == 4) && (event.getRepeatCount() == 0)) {
			closeRecorder(); 
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (firstResume) {
			if (online) {
				firstResume = false;
				if (playlist.size() == 0) {
					new Thread(new ResetRunnable(this)).start();
				}
			} else {

				// The first voicemail visit opens guide page 2 and clears the preference while
				// leaving firstResume true, so returning from the guide starts recording; later
				// visits start recording at once.
				if (isVoiceMail) {
					SharedPreferences prefs = this.getSharedPreferences(
							"EsionHD_M", MODE_APPEND);
					boolean b = prefs.getBoolean("ISSHOWGUIDEPAGE2", true);

					if (b) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("ISSHOWGUIDEPAGE2", false);
						editor.commit();

						Intent i = new Intent(this, GuidePageActivity.class);
						i.putExtra("index", 2);
						startActivity(i);
					} else {
						firstResume = false;
						startRecording();
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		View decorView = this.getWindow().getDecorView();
		// 触点y坐标在decorView范围以外时，左右滑动可控制播放进度。
		if (playbackActive
				&& (decorView.getTop() > event.getY() || decorView.getBottom() < event
						.getY())) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				lastTouchX = event.getX();
				return super.onTouchEvent(event);
			}
			// Turns the horizontal drag since the last event into seconds of progress in
			// proportion to the screen width. Example: max 200, width 1000, drag 50 px gives an
			// offset of 10; the result is clamped to 0..max-1 and the player seeks to that second
			// in ms.
			int p = progressSeek.getProgress();
			int max = progressSeek.getMax();
			float x = event.getX() - lastTouchX;
			lastTouchX = lastTouchX + x;

			// x轴移动x距离后，progress的变化量。
			int offset = (int) (max * (x / getWindowManager()
					.getDefaultDisplay().getWidth()));
			p = p + offset;

			if (p < 0) {
				p = 0;
			} else if (p >= max) {
				p = max -1;
			}
			progressSeek.setProgress(p);
			currentPosition = p;
			player.seekTo(p * 1000);
			return super.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
}
