/*
 * Records voice notes while the button is held and shows a dialog with a level meter and a timer.
 * Touch down builds the dialog and starts a MediaRecorder writing an AMR file under saveDir. An
 * AmplitudeThread feeds amplitudes to volumeHandler, which redraws the meter and updates
 * recordDuration. Dragging up swaps in a panel whose listen, continue and delete zones set flags.
 * On release, finishRecording reads those flags to preview the file, keep recording with pause and
 * stop buttons, discard it or hand it to the callback. Pausing closes the current segment file and
 * resuming opens another. The dialog listener classes share this object's package-visible fields.
 * setSaveDir must be called before any touch.
 */
package com.ixretro.record;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ClipDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * <strong>RecordButton</strong> 是一个自定义控件，可以实现实时录音功能。
 * <p>
 * 用setCallback方法设置录音结束后的回调，用setSaveDir方法设置保存录音文件的目录，
 * setSpeakerOn方法用来切换扬声器与听筒放音，用getCurrentFilePath可以获得当前录音文件的路径。
 * 
 * <strong>注意：</strong>录音需要以下权限
 * 
 * <pre>
 * {@code
 * <uses-permission android:name="android.permission.RECORD_AUDIO" />
 * }
 * </pre>
 */
public class RecordButton extends Button
{

	/**
	 * the amplitude thread that inspect the sound level
	 */
	private AmplitudeThread amplitudeThread;

	/**
	 * dialog for the record
	 */
	private Dialog recordDialog = null;
	/**
	 * the dialogView to be shown
	 */
	private static View dialogView;
	/**
	 * recorder
	 */
	MediaRecorder recorder;
	/**
	 * the media player to play the recording file
	 */
	protected MediaPlayer player;
	/**
	 * the text on the button when pressed
	 */
	String releaseText;
	/**
	 * Idle prompt, restored on ACTION_UP and ACTION_CANCEL; releaseText replaces it on
	 * ACTION_DOWN. Both fall back to built-in strings when the XML attribute is missing.
	 */
	String pressText;

	/**
	 * the color for each of the states of the button
	 */
	int pressedTextColor;
	/**
	 * The pressed color and background are applied on ACTION_DOWN, and the normal ones on
	 * ACTION_UP and ACTION_CANCEL.
	 */
	int normalTextColor;

	int pressedBackground;
	int normalBackground;

	/**
	 * the callback listener for the press of the button
	 */
	RecordCallback callback;
	/**
	 * previous recorded files
	 */
	List<String> segmentFiles = new ArrayList<String>();

	Context context;

	/**
	 * indicate whether the record has been resumed
	 */
	boolean resumed = false;
	/**
	 * indicate whether the record is in paused state
	 */
	boolean paused = false;
	/**
	 * the length before pause
	 */
	long elapsedBeforePause = 0;
	/**
	 * the time when the recording was paused
	 */
	long pauseTime = 0;
	/**
	 * the file path of the current recording
	 */
	String currentFilePath = null;
	/**
	 * the directory to save the recording files
	 */
	private String saveDir = null;
	/**
	 * the motion event start y position
	 */
	float touchStartY = 0;

	/**
	 * the duration of the recording
	 */
	long recordDuration;

	/**
	 * the start time of the recording
	 */
	long recordStartTime;

	/**
	 * the indicator for the preview request
	 */
	boolean previewRequested;

	/**
	 * the indicator for the delete request
	 */
	boolean deleteRequested;

	/**
	 * the indicator for the continue request
	 */
	boolean continueRequested;

	/**
	 * the clip drawable in the dialog for display the voice's level
	 */
	static ClipDrawable voiceLevelDrawable;

	private SensorManager sensorManager;
	private Sensor proximitySensor;
	/**
	 * Rate passed to registerListener for the proximity sensor.
	 */
	int sensorDelay;
	/**
	 * Only setSpeakerOn uses it, to route playback between the loudspeaker and the earpiece.
	 */
	private AudioManager audioManager;

	/**
	 * the handler that updates the voice level and the duration
	 */
	Handler volumeHandler;

	/**
	 * These views belong to the current dialog and are looked up again each time showRecordDialog
	 * inflates a new one; LevelTimerHandler writes the elapsed time into timeText.
	 */
	TextView timeText;
	TextView manageTipText;
	TextView listenTipText;
	TextView continueTipText;
	TextView deleteTipText;

	/**
	 * During an upward drag exactly one of opsLayout and recordLayout is visible, chosen by the
	 * drag distance.
	 */
	private LinearLayout opsLayout;
	private RelativeLayout recordLayout;
	private Button stopButton;
	Button pauseResumeButton;

	/**
	 * One listener instance serves every recording dialog, so each dismissal stops the recorder
	 * and the level thread.
	 */
	private DialogInterface.OnDismissListener dismissListener = new RecordDismissListener(
			this);

	SensorEventListener proximityListener = new ProximityListener(this);

	public RecordButton(Context context)
	{
		super(context);
		initAttributes(context, null);
	}

	public RecordButton(final Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public RecordButton(final Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	/**
	 * initialize the attributes of the button passed from the xml file
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initAttributes(final Context context, AttributeSet attrs)
	{
		// Created on the constructing thread, normally the UI thread, so amplitude messages from
		// the background thread are handled where views may be changed.
		volumeHandler = new LevelTimerHandler(this);

		TypedArray attributes = context.obtainStyledAttributes(attrs,
				R.styleable.RecordButton);

		// Attributes are read by index, so positions 0 to 5 must match the attribute order of the
		// RecordButton styleable.
		releaseText = attributes.getString(0);
		pressText = attributes.getString(1);

		Resources resources = context.getResources();

		pressedTextColor = attributes.getColor(2,
				resources.getColor(R.color.record_white));
		normalTextColor = attributes.getColor(3,
				resources.getColor(R.color.record_button_pressed));

		pressedBackground = attributes.getResourceId(4,
				R.drawable.shape_send_pressed);
		normalBackground = attributes.getResourceId(5,
				R.drawable.shape_send_normal);

		// All values are read before this call, because a TypedArray must not be used after it is
		// recycled.
		attributes.recycle();

		if (releaseText == null)
		{
			releaseText = "松开发送";
		}
		if (pressText == null)
		{
			pressText = "按住说话";
		}

		sensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// getDefaultSensor returns null on devices without a proximity sensor.
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		sensorDelay = 2;

		this.context = context;
	}

	/**
	 * format a duration in seconds for display
	 * 
	 * @param duration
	 * @return
	 */
	static String formatDuration(long duration)
	{
		// Turns seconds into a minutes-and-seconds label: 42 gives 42'' and 75 gives  1'15'',
		// where %2d pads the one-digit minute with a space; 60 is the first value with a minute
		// part.
		long mins = 0;
		if (duration > 59)
		{
			mins = duration / 60;
		}
		long seconds = duration % 60;
		return mins > 0 ? String.format(Locale.getDefault(), "%2d'%02d''",
				mins, seconds) : String.format(Locale.getDefault(), "%02d''",
				seconds);
	}

	/**
	 * show the record dialog
	 */
	void showRecordDialog(boolean detectPauseButton)
	{
		// The timer origin is reset here, so each new dialog counts from this moment; any earlier
		// time must arrive through elapsedBeforePause.
		recordStartTime = System.currentTimeMillis();

		recordDialog = new Dialog(getContext(), R.style.dialog);
		recordDialog.setCancelable(false);
		recordDialog.setCanceledOnTouchOutside(false);

		dialogView = inflate(getContext(), R.layout.record, null);
		// Static, so the level handler of any button draws on the clip from the most recently
		// built dialog.
		voiceLevelDrawable = (ClipDrawable) ((ImageView) dialogView
				.findViewById(R.id.voice_preasure_iv)).getBackground();
		recordDialog.setContentView(dialogView, new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT));

		recordDialog.setOnDismissListener(dismissListener);

		WindowManager.LayoutParams lp = recordDialog.getWindow()
				.getAttributes();
		lp.gravity = Gravity.CENTER;

		timeText = (TextView) dialogView
				.findViewById(R.id.voice_recoding_msg_tv);
		recordLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_record);
		opsLayout = (LinearLayout) dialogView.findViewById(R.id.ll_ops);
		pauseResumeButton = (Button) dialogView
				.findViewById(R.id.btn_pause_continue_record);
		stopButton = (Button) dialogView.findViewById(R.id.btn_stop_record);

		listenTipText = (TextView) dialogView
				.findViewById(R.id.voice_listen_msg_tv);
		continueTipText = (TextView) dialogView
				.findViewById(R.id.voice_continue_msg_tv);
		deleteTipText = (TextView) dialogView
				.findViewById(R.id.voice_delete_msg_tv);
		manageTipText = (TextView) dialogView
				.findViewById(R.id.voice_upglide_manage);

		pauseResumeButton
				.setOnClickListener(new PauseResumeClickListener(this));
		stopButton.setOnClickListener(new StopClickListener(this));

		// Recording starts before the dialog is shown; if prepare fails, recorder stays null, no
		// level thread runs, and the dialog still appears with a meter and timer that do not
		// update.
		startRecording();

		// True when re-recording from the preview's cancel button, so the pause and stop controls
		// appear without a drag; a touch down passes false and shows the drag hint.
		if (detectPauseButton == true)
		{
			recordLayout.setVisibility(View.VISIBLE);
			opsLayout.setVisibility(View.GONE);
			pauseResumeButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.VISIBLE);
			manageTipText.setVisibility(View.GONE);
		} else
		{
			manageTipText.setVisibility(View.VISIBLE);
		}
		recordDialog.show();
	}

	/**
	 * finish the recording according to the operation chosen in the record
	 * dialog
	 */
	final void finishRecording()
	{
		// With continue chosen, the recording keeps running and the dialog switches to the pause
		// and stop controls; StopClickListener clears the flag before calling back in, so the else
		// path runs then.
		if (continueRequested == true)
		{
			recordLayout.setVisibility(View.VISIBLE);
			opsLayout.setVisibility(View.GONE);
			pauseResumeButton.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.VISIBLE);
			manageTipText.setVisibility(View.GONE);
		} else
		{
			segmentFiles = new ArrayList<String>();
			// recording stop to file
			stopRecording();

			// recordDialog no longer used
			recordDialog.dismiss();

			if (deleteRequested == true)
			{
				deleteRequested = false;
				// do not send the record and delete the file
				new File(currentFilePath).delete();
			} else
			{
				// calculate the duration and hand the record over
				if (paused == true)
				{
					// While paused, time after pauseTime is not counted: started at 10000, paused
					// at 13000 with nothing before, the result is 3000 ms however late stop is
					// pressed.
					recordDuration = pauseTime - recordStartTime
							+ elapsedBeforePause;
				} else
				{
					recordDuration = System.currentTimeMillis()
							- recordStartTime + elapsedBeforePause;
				}

				// Recordings under two seconds, such as 1500 ms, are deleted with a toast and
				// never reach the callback.
				if (recordDuration < 2000)
				{
					segmentFiles.clear();
					Toast.makeText(getContext(), "时间太短！", Toast.LENGTH_SHORT)
							.show();
					new File(currentFilePath).delete();
				} else if (previewRequested == true)
				{
					segmentFiles.clear();
					previewRequested = false;

					View view = LayoutInflater.from(getContext()).inflate(
							R.layout.record_dialog, null);
					final Dialog dialog = new Dialog(getContext(),
							R.style.dialog);
					dialog.setContentView(view);
					Window dialogWindow = dialog.getWindow();
					WindowManager.LayoutParams lp = dialogWindow
							.getAttributes();
					// The preview dialog is three quarters of the screen width, 810 px on a 1080
					// px screen.
					lp.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);

					final OvalProgress ovalProgress = (OvalProgress) view
							.findViewById(R.id.ovalProgress);
					final Button playButton = (Button) view
							.findViewById(R.id.btn_play);
					Button okButton = (Button) view.findViewById(R.id.btn_ok);
					Button cancelButton = (Button) view
							.findViewById(R.id.btn_cancel);

					playButton.setText(formatDuration(recordDuration / 1000));
					playButton.setOnClickListener(new PlayClickListener(this,
							playButton, ovalProgress));
					cancelButton.setOnClickListener(new CancelClickListener(
							this, dialog));
					okButton.setOnClickListener(new ConfirmClickListener(this,
							dialog));

					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				} else
				{
					if (callback != null)
					{
						// Duration is passed in whole seconds, truncated, so 5400 ms reports 5.
						callback.onRecordFinish(currentFilePath,
								(int) (recordDuration / 1000));
					}
					segmentFiles.clear();
				}
			}
		}
	}

	/**
	 * start recording the audio
	 */
	private void startRecording()
	{
		// set the needed parameters
		recorder = new MediaRecorder();
		// the MediaRecorder.AudioSource.MIC is used for accessing the voice
		// input from the MIC
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// AMR narrowband container and encoder, matching the .amr file name below and the segment
		// header handling in mergeSegments.
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		// Each segment gets a new file named by the current time in milliseconds; onTouchEvent
		// returns before any recording when saveDir is null.
		currentFilePath = saveDir + "/" + System.currentTimeMillis() + ".amr";
		recorder.setOutputFile(currentFilePath);

		// A failed prepare releases the recorder and returns before the path is listed or a level
		// thread starts, which leaves recorder null.
		try
		{
			// prepare and start
			recorder.prepare();
		} catch (IOException e)
		{
			e.printStackTrace();
			recorder.release();
			recorder = null;
			return;
		}
		recorder.start();
		// Only segments that actually started are listed for mergeSegments and deleteSegments.
		segmentFiles.add(currentFilePath);
		amplitudeThread = new AmplitudeThread(this);
		amplitudeThread.start();
	}

	/**
	 * stop recording the audio
	 */
	final void stopRecording()
	{
		// The level thread is told to stop before the recorder is released, and it also exits once
		// it sees recorder null. Both references are nulled, so a second call, such as from the
		// dismiss listener after finishRecording, does nothing.
		try
		{
			if (amplitudeThread != null)
			{
				amplitudeThread.stopRunning();
				amplitudeThread = null;
			}
			if (recorder != null)
			{
				// MediaRecorder.stop can throw when no audio was captured, for example right after
				// start; the finally still releases and nulls the recorder, and the outer catch
				// logs the error.
				try
				{
					recorder.stop();
				} finally
				{
					recorder.release();
					recorder = null;
				}
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Deletes each listed file that still exists; the list itself is left for callers to clear.
	 */
	private void deleteSegments()
	{
		for (int i = 0; i < segmentFiles.size(); i++)
		{
			File file = new File(segmentFiles.get(i));
			if (file.exists() == true)
			{
				file.delete();
			}
		}
	}

	/**
	 * get the path of the current recording file
	 * 
	 * @return
	 */
	public final String getCurrentFilePath()
	{
		return currentFilePath;
	}

	/**
	 * set the callback so that when recording ends to do specific jobs
	 * 
	 * @param callback
	 */
	public final void setCallback(RecordCallback callback)
	{
		this.callback = callback;
	}

	/**
	 * set the cache directory
	 * 
	 * @param saveDir
	 */
	public final void setSaveDir(String saveDir)
	{
		this.saveDir = saveDir;
	}

	/**
	 * merge the segment files into one file
	 * 
	 * @param list
	 */
	public final void mergeSegments(List list)
	{
		// The merged output gets a new timestamped path that becomes currentFilePath, so
		// finishRecording and the callback see the merged file.
		currentFilePath = saveDir + "/" + System.currentTimeMillis() + ".amr";
		File myRecAudioFile = new File(currentFilePath);
		FileOutputStream fos = null;
		boolean merged = true;
		if (myRecAudioFile.exists() == false)
		{
			try
			{
				myRecAudioFile.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			fos = new FileOutputStream(myRecAudioFile);
		} catch (IOException e)
		{
			e.printStackTrace();
		}

		// Segments are appended in list order. For example, segments of 1006 and 506 bytes give a
		// 1506-byte file, because only the first keeps its leading 6 bytes.
		for (int i = 0; i < list.size(); i++)
		{
			File file = new File((String) list.get(i));
			Log.d("list的长度", String.valueOf(list.size()));

			FileInputStream fis = null;
			try
			{
				fis = new FileInputStream(file);

				byte[] data = new byte[fis.available()];
				int len = data.length;
				System.out.println("开始长度：" + len);

				// the first segment is copied whole, the others without
				// their 6-byte header
				if (i == 0)
				{
					while (fis.read(data) != -1)
					{
						fos.write(data, 0, len);
					}
				} else
				{
					while (fis.read(data) != -1)
					{
						fos.write(data, 6, len - 6);
					}
				}

				fos.flush();
			} catch (Exception e1)
			{
				e1.printStackTrace();
				// If any segment fails, every source file stays on disk, because deleteSegments
				// below is skipped.
				merged = false;
			} finally
			{
				if (fis != null)
				{
					try
					{
						fis.close();
					} catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		try
		{
			fos.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Source segments are deleted only after the merged file is closed and every segment was
		// copied.
		if (merged)
		{
			deleteSegments();
		}
	}

	/**
	 * set out from the ear phone of from the speaker
	 * 
	 * @param enable
	 */
	public final void setSpeakerOn(boolean enable)
	{
		// Turning the speaker off also sets communication mode so playback goes to the earpiece;
		// turning it on restores normal mode.
		if (enable == true)
		{
			audioManager.setSpeakerphoneOn(true);
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else
		{
			audioManager.setSpeakerphoneOn(false);
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}
	}

	/**
	 * get the record duration of this recording
	 * 
	 * @return
	 */
	public final long getRecordDuration()
	{
		return recordDuration;
	}

	/**
	 * Stopping the recorder also ends the level thread, so recordDuration keeps the last value the
	 * handler computed until resume.
	 */
	public final void pauseRecording()
	{
		stopRecording();
		pauseTime = System.currentTimeMillis();
		paused = true;
	}

	public final void resumeRecording()
	{
		// The last displayed duration becomes the carried-over time and the clock restarts. With
		// 4200 ms before the pause, the timer reads about 5 seconds one second after resume. A new
		// segment file is then started and listed.
		recordStartTime = System.currentTimeMillis();
		elapsedBeforePause = recordDuration;
		startRecording();
		resumed = true;
		paused = false;
	}

	/**
	 * Called when preview playback starts; sensor readings then drive setSpeakerOn through
	 * proximityListener.
	 */
	public final void registerSensor()
	{
		sensorManager.registerListener(proximityListener, proximitySensor,
				sensorDelay);
	}

	public final void unregisterSensor()
	{
		// The speaker is turned back on first so audio does not stay routed to the earpiece after
		// the sensor stops reporting.
		setSpeakerOn(true);
		sensorManager.unregisterListener(proximityListener, proximitySensor);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// performClick and onRecordStart run for every touch event, moves included, and before the
		// saveDir check.
		performClick();
		if (callback != null)
		{
			callback.onRecordStart();
		}
		if (saveDir == null)
		{
			// Returning false without a saveDir means the gesture's later events are not delivered
			// here and nothing is recorded.
			return false;
		}

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			// Drag distance on later moves is measured from this y.
			touchStartY = event.getY();
			setText(releaseText);
			setTextColor(pressedTextColor);
			setBackgroundResource(pressedBackground);
			showRecordDialog(false);
			break;
		}
		case MotionEvent.ACTION_UP:
		{
			setText(pressText);
			setTextColor(normalTextColor);
			setBackgroundResource(normalBackground);
			finishRecording();
			break;
		}
		case MotionEvent.ACTION_MOVE:
		{
			// Keeps scrolling parents from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);

			if (recordDialog.isShowing())
			{
				float previewHeight = getContext().getResources().getDimension(
						R.dimen.height_list_item);
				float touchX = event.getX();
				float touchY = Math.abs(event.getY());
				float deltaY = touchStartY - event.getY();

				// An upward drag longer than one list item height swaps in the operations panel:
				// starting at y 100 and moving to -50 gives 150, which is enough when that height
				// is 120 px.
				if (deltaY > previewHeight)
				{
					recordLayout.setVisibility(View.GONE);
					opsLayout.setVisibility(View.VISIBLE);
				} else
				{
					opsLayout.setVisibility(View.GONE);
					recordLayout.setVisibility(View.VISIBLE);
				}

				// The panel's screen position is shifted by the button's left edge and height so
				// it can be compared with the touch point. The touch y is made absolute because
				// dragging above the button makes it negative.
				int[] location = new int[2];
				opsLayout.getLocationOnScreen(location);
				int left = location[0] - getLeft();
				int top = location[1] - getHeight();
				int right = left + listenTipText.getWidth();
				float bottom = top + listenTipText.getHeight();

				if (!(left < touchX && right > touchX && top < touchY && bottom > touchY))
				{
					// An AnimationDrawable on top means the zone is highlighted; the flag and icon
					// change only when the touch enters or leaves a zone, not on every move.
					if (listenTipText.getCompoundDrawables()[1] instanceof AnimationDrawable)
					{
						previewRequested = false;
						listenTipText
								.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.qq_aio_record_play_01, 0, 0);
						listenTipText
								.setBackgroundResource(R.drawable.custom_record_left_bg_normal);
					}
				} else
				{
					if (!(listenTipText.getCompoundDrawables()[1] instanceof AnimationDrawable))
					{
						previewRequested = true;
						listenTipText.setCompoundDrawablesWithIntrinsicBounds(
								0, R.anim.anim_record_play, 0, 0);
						listenTipText
								.setBackgroundResource(R.drawable.custom_record_left_bg_pressed);
						AnimationDrawable anim = (AnimationDrawable) listenTipText
								.getCompoundDrawables()[1];
						anim.start();
					}
				}

				// The continue and delete zones each start at the right edge of the previous zone
				// and share its top.
				left = right;
				right = left + continueTipText.getWidth();
				bottom = top + continueTipText.getHeight();

				if (!(left < touchX && right > touchX && top < touchY && bottom > touchY))
				{
					if (continueTipText.getCompoundDrawables()[1] instanceof AnimationDrawable)
					{
						continueRequested = false;
						continueTipText
								.setCompoundDrawablesWithIntrinsicBounds(0,
										R.drawable.aio_record_continue_01, 0,
										0);
						continueTipText
								.setBackgroundResource(R.drawable.custom_record_center_bg_normal);
					}
				} else
				{
					if (!(continueTipText.getCompoundDrawables()[1] instanceof AnimationDrawable))
					{
						continueRequested = true;
						continueTipText
								.setCompoundDrawablesWithIntrinsicBounds(0,
										R.anim.anim_record_continue, 0, 0);
						continueTipText
								.setBackgroundResource(R.drawable.custom_record_center_bg_pressed);
						AnimationDrawable anim = (AnimationDrawable) continueTipText
								.getCompoundDrawables()[1];
						anim.start();
					}
				}

				left = right;
				right = left + deleteTipText.getWidth();
				bottom = top + deleteTipText.getHeight();

				if (!(left < touchX && right > touchX && top < touchY && bottom > touchY))
				{
					if (deleteTipText.getCompoundDrawables()[1] instanceof AnimationDrawable)
					{
						deleteRequested = false;
						deleteTipText.setCompoundDrawablesWithIntrinsicBounds(
								0, R.drawable.qq_aio_record_del_01, 0, 0);
						deleteTipText
								.setBackgroundResource(R.drawable.custom_record_right_bg_normal);
					}
				} else
				{
					if (!(deleteTipText.getCompoundDrawables()[1] instanceof AnimationDrawable))
					{
						deleteRequested = true;
						deleteTipText.setCompoundDrawablesWithIntrinsicBounds(
								0, R.anim.anim_record_delete, 0, 0);
						deleteTipText
								.setBackgroundResource(R.drawable.custom_record_right_bg_pressed);
						AnimationDrawable anim = (AnimationDrawable) deleteTipText
								.getCompoundDrawables()[1];
						anim.start();
					}
				}

			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		{
			setText(pressText);
			setTextColor(normalTextColor);
			setBackgroundResource(normalBackground);

			// A cancelled gesture stops recording and deletes the current file without calling the
			// callback.
			stopRecording();
			recordDialog.dismiss();

			Toast.makeText(getContext(), "取消录音！", Toast.LENGTH_SHORT).show();
			new File(currentFilePath).delete();
			Toast.makeText(getContext(), "cancel", Toast.LENGTH_SHORT).show();
			break;
		}
		default:
			break;
		}

		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
