/*
 * Runs a full-screen voice recording flow. It starts recording AMR audio as soon as it is created
 * and lets the user pause into several segment files, re-record, stop and join the segments into
 * one file, and replay that file with a seek bar. At the end it hands the file path and length in
 * seconds to a RecordCallback. onClick is the single state machine, and the flags recording,
 * paused, idle, playbackMode, saving and hasSegments choose each branch. RecordTimerThread and
 * PlaybackProgressThread change elapsedSeconds and playPosition on their own threads and post
 * messages that DialogHandler draws. Playback registers a proximity listener that switches between
 * speaker and earpiece.
 */
package lorvilix.esion.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import lorvilix.esion.core.AppConfig;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.ixretro.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音对话框。
 */
public class RecordDialog extends Dialog implements View.OnClickListener {
    // UI控件，录音面板和菜单
    TextView titleView, elapsedView, totalTimeView;
    /**
     * actionButton is btnCallPause and closeButton is btnCallHangup; setPanelState writes their
     * labels, and onClick treats them as re-record and stop/save/submit. All views stay null until
     * onCreate binds them.
     */
    Button closeButton, actionButton;
    ImageView iconView, cancelIcon;
    SeekBar progressBar;
    /** 录音面板 */
    RelativeLayout panel;

    // 录音/播放控制状态
    /** 当前已过去时间（秒） */
    int elapsedSeconds;
    int sensorDelay; /* 距离传感器延迟量 */
    /** 录音时长阈值（秒） */
    private final int thresholdSeconds = 120;
    /** 录音时长是否已超过阈值 */
    boolean thresholdReached = false;
    /** 是否正在录音 */
    boolean recording = false;
    /** 录音尚未开始 */
    private boolean idle = true;
    /** 录音是否处于暂停 */
    boolean paused;
    /** 是否处于回放模式（录音已保存） */
    private boolean playbackMode = false;
    /** 录音是否分为多段 */
    boolean hasSegments;
    /**
     * Set once the player has been prepared with recordFile, so later play clicks call start()
     * directly; stopRecording clears it, which forces the next playback to reset and prepare
     * again.
     */
    boolean playerPrepared;
    /** 播放到了某秒 */
    int playPosition;
    /** 录音是否已保存 */
    private boolean saving = false;
    /** 录音最大显示秒数 */
    int maxSeconds = 360;
    /**
     * Message codes for uiHandler, assigned in the constructors: tick 1, reset 2, seek 3, stop 4.
     * DialogHandler has cases for 1 to 3 only, and the worker threads send the literals 1 and 3
     * rather than these fields.
     */
    private final int msgTick;
    private final int msgReset;
    private final int msgSeek;
    private final int msgStop;

    // 录音与播放
    /** 录音计时线程 */
    Thread timerThread;
    /** 录音对象 */
    private MediaRecorder recorder;
    /**
     * Created in both constructors and reused for every playback; releaseResources releases it and
     * sets it to null.
     */
    MediaPlayer player;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    /** 距离传感器 */
    private Sensor proximitySensor;

    // 录音源数据
    /** 录音目录 */
    private File recordDir;
    /** 国际化资源 */
    Resources resources;
    /** 录音分段列表 */
    List<String> segmentPaths;
    /** 录音文件 */
    File recordFile;
    /** 播放结束的标志 */
    public boolean obj;

    // 回调
    /** 数据回调 */
    RecordCallback callback;
    /** 资源容器 */
    Context context;
    SensorEventListener proximityListener;
    /**
     * A DialogHandler built with Handler's no-argument constructor, so it uses the Looper of the
     * thread that constructs the dialog; the timer and progress threads post to it so views are
     * only touched on that thread.
     */
    Handler uiHandler;

    /**
     * 录音对话框 构造。
     *
     * @param context
     */
    public RecordDialog(Context context, RecordCallback callback) {
        // Uses the fullscreenDialog style; playbackMode, saving, playerPrepared, hasSegments and
        // paused start false, so the first recording begins with a fresh count.
        super(context, R.style.fullscreenDialog);
        msgTick = 1;
    	uiHandler = new DialogHandler(this);
        player = new MediaPlayer();
        playbackMode = false;
        saving = false;
        segmentPaths = new ArrayList();
        obj = false;
        playerPrepared = false;
        hasSegments = false;
        paused = false;
        msgSeek = 3;
    	proximityListener = new ProximitySensorListener(this);
        msgReset = 2;
        msgStop = 4;
        this.callback = callback;
        this.context = context;
        // Sensor and audio services come from the passed context; getDefaultSensor gives null when
        // the device has no proximity sensor.
        sensorManager = (SensorManager) context.getSystemService(
                Context.SENSOR_SERVICE);
        audioManager = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);
        proximitySensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        sensorDelay = SensorManager.SENSOR_DELAY_UI;
    }

    /**
     * 对话框 构造。
     */
    public RecordDialog() {
        // Passes a null context to Dialog and leaves context, callback, sensorManager,
        // audioManager and the proximity sensor unset; only the handler, player, segment list, obj
        // and message codes are initialized.
        super(null, R.style.fullscreenDialog);
        msgTick = 1;
    	uiHandler = new DialogHandler(this);
        player = new MediaPlayer();
        segmentPaths = new ArrayList();
        obj = false;
        msgSeek = 3;
    	proximityListener = new ProximitySensorListener(this);
        msgReset = 2;
        msgStop = 4;
    }

    /**
     * Returns seconds as mm:ss and, as a side effect, grows maxSeconds in 6-minute blocks when the
     * time rounded up to whole minutes needs another block. For 400: minutes 6, sec 40, rounded 7;
     * blocks is 7/6 = 1, then 2 because 7 is above 5 and not a multiple of 6. Since 2 exceeds
     * 360/60/6 = 1, maxSeconds becomes 720 and the result is 06:40. For 360 the rounded value is
     * exactly 6, blocks stays 1 and maxSeconds is unchanged.
     */
    String formatTime(int seconds) {
        int minutes = seconds / 60;
        int sec = seconds % 60;
        int roundedMinutes = minutes;
        if (seconds > 59 && sec != 0) {
            roundedMinutes = minutes + 1;
        }
        // 以 6 分钟为一段扩展最大显示时长
        int blocks = roundedMinutes / 6;
        if (roundedMinutes > 5 && roundedMinutes % 6 != 0) {
            blocks++;
        }
        // This only raises maxSeconds and never lowers it; startRecording is what resets it to
        // 360.
        if (blocks > this.maxSeconds / 60 / 6) {
            this.maxSeconds = blocks * 60 * 6;
        }
        // %02d pads to two digits but does not truncate, so 100 minutes or more prints three
        // minute digits.
        return String.format("%02d:%02d", new Integer[]{Integer.valueOf(minutes), Integer.valueOf(sec)});
    }

    /**
     * 删除一个文件。
     */
    public static boolean deleteFile(String path) {
        // Returns true only when the path names an existing regular file, and the result of
        // delete() is not checked, so true means a delete was attempted; missing paths and
        // directories give false.
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * Names the file after the current local time to the second plus the extension, as
     * yyyyMMddHHmmss.amr, inside recordDir, which startRecording must already have set. Two calls
     * within the same second yield the same name.
     */
    private File createRecordFile(String extension) {
        Time t = new Time();
        t.setToNow();
    	String s1 = (new StringBuilder(String.valueOf(t.format("%Y%m%d%H%M%S")))).append(".").append(extension).toString();
        return new File(recordDir, s1);
    }

    /**
     * Begins one recording segment. It resets the display limit to 6 minutes and locks the seek
     * bar, and it needs external storage in the mounted state; without it, it only shows a toast.
     * If prepare or start fails, it clears recording, lets stopRecording unregister proximity and
     * stop the player, and returns without adding a segment. Callers follow it with startTimer,
     * which does nothing unless recording became true here.
     */
    private void startRecording() {
    	View.OnTouchListener recordOnTouchListener;
        maxSeconds = 360;
        recordOnTouchListener = new ConsumeTouchListener(this);
        progressBar.setOnTouchListener(recordOnTouchListener);
        // "mounted" is the value of Environment.MEDIA_MOUNTED, the state in which external storage
        // can be written.
        if (Environment.getExternalStorageState().equals("mounted")) {
            String dirName = AppConfig.audioDir;
            File finalDir = new File(dirName);
            if (!finalDir.exists()) {
            	finalDir.mkdirs();
            }
            recordDir = finalDir;
            if (recorder == null) {
            	recorder = new MediaRecorder();
            }
            else {
                // After a pause, stopRecording has already stopped this recorder, so it is
                // released and replaced by a new instance; otherwise the existing one is reset
                // before being configured again.
                if(paused) {
                    recorder.release();
                    recorder = new MediaRecorder();
                }
                recorder.reset();
            }
            // MediaRecorder requires this order: audio source, then output format, then encoder
            // and output file, all before prepare().
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recordFile = createRecordFile("amr");
            recorder.setOutputFile(recordFile.getPath());
            try {
                recorder.prepare();
            }
            catch (IllegalStateException e) {
                e.printStackTrace();
                recording = false;
                stopRecording();
                return;
            }
            catch (IOException e) {
                e.printStackTrace();
                recording = false;
                stopRecording();
                return;
            }
            try {
            	recorder.start();
            }
            catch (Exception e) {
                // 启动失败时停止并返回，不添加分段
                e.printStackTrace();
                recording = false;
                stopRecording();
                return;
            }
            // The path is added only after start() succeeded, so joining and deleting include this
            // file.
            recording = true;
            segmentPaths.add(recordFile.getPath());
        }
        else {
            // Without mounted storage, recordFile, recordDir and recording keep their previous
            // values and no segment is added.
            Toast.makeText(context, "没有找到SD存储卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Unlocks the seek bar for seeking and, only if the player is already playing, starts a
     * PlaybackProgressThread. With startAtZero, playPosition becomes -1, so the thread's first
     * check (current position above -1000 ms) passes at once, bumps it to 0 and posts message 3,
     * which shows 00:00.
     */
    private void startPlaybackTimer(boolean startAtZero) {
    	View.OnTouchListener passThroughListener;
        passThroughListener = new PassThroughTouchListener(this);
        progressBar.setOnTouchListener(passThroughListener);
        if (player.isPlaying()) {
            if (startAtZero) {
                playPosition = -1;
            }
            new PlaybackProgressThread(this).start();
        }
    }

    /**
     * Starts a RecordTimerThread only when the last startRecording succeeded. The thread
     * increments before it posts, so a fresh take starts at -1 and shows 0 first. After a pause
     * the count is lowered by one so the first increment restores it: paused at 15 gives 14, then
     * 15 on the first tick. It also clears paused for the resumed take.
     */
    private void startTimer() {
        if (recording) {
            if (!paused) {
                elapsedSeconds = -1;
            }
            else {
                elapsedSeconds--;
                paused = false;
            }
            timerThread = new RecordTimerThread(this);
            timerThread.start();
        }
    }

    /**
     * Stops the current segment but neither resets nor releases the recorder, and leaves the
     * recording flag to the caller. It always unregisters proximity, which turns the speakerphone
     * back on. When there is a player it stops it, clears playerPrepared and leaves playback mode,
     * so a later play click prepares recordFile from scratch.
     */
    private void stopRecording() {
        unregisterProximity();
        if ((recorder!=null) && (recording)) {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, such
            // as a stop right after start; here it is logged and ignored.
            try {
                recorder.stop();
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (player!=null) {
            playerPrepared = false;
            player.stop();
            playbackMode = false;
        }
    }

    /**
     * 停止录音和回放。
     */
    final void closeMedia() {
    	LogUtil.e("recordDialog", "Close Media");
        if (player!=null) {
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            }
    	    uiHandler.removeMessages(msgStop);
        }
        if (recording) {
            recording = false;
            try {
                recorder.stop();
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
        }
        unregisterProximity();
    }

    /**
     * Passes recordFile's absolute path and elapsedSeconds to the callback, then dismisses, which
     * runs DismissListener and so releaseResources. recordFile must already point at the final
     * file, which after a join is the merged file.
     */
    final void submitRecording() {
        String absoluteFile = recordFile.getAbsolutePath();
        recordFile.getName();
        callback.onRecordFinished(absoluteFile, elapsedSeconds);
        dismiss();
    }

    /**
     * Deletes every listed segment file that still exists; the list itself is kept, and onClick
     * clears it separately before a re-record.
     */
    final void deleteSegments() {
        for (int i = 0; i < segmentPaths.size(); ++i) {
            File seg = new File(segmentPaths.get(i));
            if (seg.exists()) {
                seg.delete();
            }
        }
    }

    /**
     * 注册距离传感器监听。
     */
    private void registerProximity() {
        LogUtil.e("PlayLocalDialog", "取消注册");
        sensorManager.registerListener(proximityListener, this.proximitySensor,
                sensorDelay);
    }

    /**
     * 打开扬声器并取消距离传感器监听。
     */
    private void unregisterProximity() {
        LogUtil.e("RecordDialog", "取消注册");
        setSpeakerphone(true);
        sensorManager.unregisterListener(proximityListener, proximitySensor);
    }

    /**
     * Binds the views, sets the initial labels and starts recording at once, so the dialog opens
     * in the recording state with idle already false. Listeners are attached last: this dialog for
     * the cancel icon, both buttons and the icon view, a SeekBarListener for the bar, and a
     * DismissListener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
        requestWindowFeature(1);

        setContentView(R.layout.diag_record);
        setCancelable(true);
        panel = (RelativeLayout) findViewById(R.id.media_panel);
        panel.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.title);
        elapsedView = (TextView) findViewById(R.id.client_text);
        totalTimeView = (TextView) findViewById(R.id.total_text);
        iconView = (ImageView) findViewById(R.id.btnCallVoice);
        progressBar = (SeekBar) findViewById(R.id.progress);
        actionButton = (Button) findViewById(R.id.btnCallPause);
        closeButton = (Button) findViewById(R.id.btnCallHangup);
        cancelIcon = (ImageView) findViewById(R.id.cancel_icon);

        cancelIcon.setVisibility(View.VISIBLE);
        resources = context.getResources();
        titleView.setText(resources.getString(R.string.title_start));
        totalTimeView.setText("00:00");
        elapsedView.setText("00:00");
        actionButton.setText(resources.getString(R.string.play_new));
        closeButton.setText("关　　闭");
        progressBar.setSecondaryProgress(0);
        progressBar.setProgress(0);
        // If this fails, recording stays false and startTimer starts no thread.
        startRecording();
        startTimer();
        setPanelState(resources.getString(R.string.title_recording), R.drawable.play_icon_pause, resources.getString(R.string.ok), resources.getString(R.string.cancel_record));
        idle = false;

        cancelIcon.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        iconView.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        this.setOnDismissListener(new DismissListener(this));
    }

    /**
     * 释放录音和播放资源。
     */
    public final void releaseResources() {
    	LogUtil.e("recordDialog", "Close Media");
        if (player!=null) {
            if (player.isPlaying()) {
                player.stop();
                player.reset();
            }
            uiHandler.removeMessages(msgStop);
            player.release();
            player = null;
        }
        if (recording) {
            recording = false;
            try {
                recorder.stop();
            }
            catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.reset();
            recorder.release();
        }
        if (recorder!=null) {
            recorder.release();
        }
        unregisterProximity();
    }

    /**
     * Sets the icon view's background, the title, and the labels of actionButton and closeButton,
     * in parameter order; it changes no state flag.
     */
    public final void setPanelState(String state, int iconResId, String button1, String button2) {
        iconView.setBackgroundResource(iconResId);
        titleView.setText(state);
        actionButton.setText(button1);
        closeButton.setText(button2);
    }

    /**
     * 设置扬声器。
     *
     * @param isSpeaker true=扬声器；false=听筒
     */
    public final void setSpeakerphone(boolean isSpeaker) {
        if (isSpeaker) {
        	LogUtil.e(RecordDialog.class.getSimpleName(), "开启扬声器");
            audioManager.setSpeakerphoneOn(true);
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        else {
        	LogUtil.e(RecordDialog.class.getSimpleName(), "关闭扬声器");
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    /**
     * Dispatches by view id. The cancel icon asks before discarding, the icon view toggles
     * recording or playback, btnCallPause restarts the take, and btnCallHangup first stops and
     * saves, then on a second press submits the file.
     */
    @Override
    public void onClick(View v) {
        DialogBuilder builder;
        int id = v.getId();
        switch(id) {
            // Only an existing file on disk triggers the confirmation, after which
            // DiscardConfirmListener dismisses and deletes; with no file the dialog just closes
            // and DismissListener releases media.
            case R.id.cancel_icon: {
                if (recordFile != null) {
                    if (recordFile.exists()) {
                        builder = new DialogBuilder(context).setMessage(
                                context.getResources().getString(R.string.cancel_tips)).setTitle(
                                R.string.tips).setFirstButton(new DiscardConfirmListener(this)).showSecondButton();
                        builder.show();
                    }
                    else {
                        this.dismiss();
                    }
                }
                else {
                    this.dismiss();
                }
                break;
            }
            // The icon view has three roles: in playback mode it pauses or plays the saved file,
            // while stopped it begins a new segment, and while recording it pauses into segments.
            case R.id.btnCallVoice: {
                if (playbackMode) {
                    // Pausing clears obj, so the next play click resumes from playPosition instead
                    // of restarting the progress count.
                    if (player.isPlaying()) {
                        obj = false;
                        if (player.isPlaying()) {
                            player.pause();
                        }
                        setPanelState(resources.getString(R.string.title_on_pause), R.drawable.play_icon, resources.getString(R.string.ok), resources.getString(R.string.play_back));
                        break;
                    }
                    else if (recordFile != null) {
                        if (!recording) {
                            if (playerPrepared) {
                                player.start();
                                this.registerProximity();
                            }
                            else {
                                // First play after saving: the player is reset, pointed at
                                // recordFile and prepared, and elapsedSeconds is replaced by the
                                // file duration so the labels and bar use the real length. Any
                                // exception leaves the panel unchanged and playerPrepared false.
                                try {
                                    player.reset();
                                    player.setDataSource(recordFile.getAbsolutePath());
                                    player.setOnCompletionListener(new PlaybackCompletionListener(this));
                                    player.prepare();
                                    // getDuration is in milliseconds and integer division
                                    // truncates, so 7800 ms gives 7 seconds.
                                    elapsedSeconds = player.getDuration() / 1000;
                                    progressBar.setMax(elapsedSeconds);
                                    player.start();
                                    this.registerProximity();
                                    playerPrepared = true;
                                    this.startPlaybackTimer(true);
                                    setPanelState(resources.getString(R.string.title_playing), R.drawable.play_icon_pause, resources.getString(R.string.ok), resources.getString(R.string.play_back));
                                    break;
                                }
                                catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                    break;
                                }
                                catch (IllegalStateException e) {
                                    e.printStackTrace();
                                    break;
                                }
                                catch (IOException e) {
                                    e.printStackTrace();
                                    break;
                                }
                            }
                        }
                    }
                    // Reached after resuming a prepared player. obj true means the last play ran
                    // to the end and start() began again from the top, so the count restarts, and
                    // startPlaybackTimer(true) then sets playPosition to -1. Otherwise the count
                    // continues from where it paused.
                    if (obj) {
                        playPosition = 0;
                        this.startPlaybackTimer(true);
                    }
                    else {
                        this.startPlaybackTimer(false);
                    }
                    setPanelState(resources.getString(R.string.title_playing), R.drawable.play_icon_pause, resources.getString(R.string.ok), resources.getString(R.string.play_back));
                }
                else if (!recording) {
                    this.startRecording();
                    this.startTimer();
                    setPanelState(resources.getString(R.string.title_recording), R.drawable.play_icon_pause, resources.getString(R.string.ok), resources.getString(R.string.cancel_record));
                    idle = false;
                }
                else if (recording) {
                    this.setPanelState("暂停录音", R.drawable.play_icon, resources.getString(R.string.ok), resources.getString(R.string.cancel_record));
                    hasSegments = true;
                    // paused is set before recording is cleared because the timer thread leaves
                    // its loop on recording false and then checks paused; it therefore skips the
                    // reset message and keeps the count for the next segment. hasSegments marks
                    // the take for joining or deleting as segments.
                    paused = true;
                    this.stopRecording();
                    recording = false;
                    idle = false;
                }
                break;
            }
            // The idle branch starts a take; otherwise the current take is thrown away, with all
            // segments or the single file deleted, and a new one starts from zero.
            case R.id.btnCallPause: {
                if (idle) {
                    this.startRecording();
                    this.startTimer();
                    this.setPanelState(resources.getString(R.string.title_recording), R.drawable.play_icon_pause, resources.getString(R.string.ok), resources.getString(R.string.cancel_record));
                    idle = false;
                }
                else {
                    totalTimeView.setText("00:00");
                    elapsedView.setText("00:00");
                    this.setPanelState(resources.getString(R.string.title_start), R.drawable.play_icon, resources.getString(R.string.play_new), resources.getString(R.string.cancel_record));
                    playbackMode = false;
                    saving = false;
                    idle = false;
                    this.stopRecording();
                    if (hasSegments) {
                        this.deleteSegments();
                    }
                    else {
                        RecordDialog.deleteFile(recordFile.getAbsolutePath());
                    }
                    recording = false;
                    // interrupt() cuts the timer thread's one-second sleep short so its loop sees
                    // recording false; the 100 ms pause gives it time to exit before recording is
                    // set true again.
                    if (timerThread != null) {
                        timerThread.interrupt();
                        try {
                            Thread.sleep(100);
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The segment list is cleared only here; deleteSegments removes the files but
                    // keeps the paths.
                    this.segmentPaths.clear();
                    // recording was cleared just above, so needTimer is always true here.
                    boolean needTimer = recording ? false : true;
                    recording = true;
                    this.startRecording();
                    if (needTimer) {
                        this.startTimer();
                    }
                    // Overrides whatever startTimer chose, including the decremented count after a
                    // pause, so the new take counts from zero.
                    elapsedSeconds = 0;
                    // startRecording resets maxSeconds to 360 before its storage check, so this
                    // shows 06:00 and leaves maxSeconds unchanged.
                    String text = this.formatTime(maxSeconds);
                    totalTimeView.setText(text);
                    setPanelState(resources.getString(R.string.title_recording), R.drawable.play_icon_pause, resources.getString(R.string.ok), resources.getString(R.string.cancel_record));
                }
                break;
            }
            case R.id.btnCallHangup: {
                if (idle) {
                    this.dismiss();
                    recording = true;
                    this.stopRecording();
                    recording = false;
                    break;
                }
                // First press: stop recording, switch to playback mode and, for a paused take,
                // join the segments into a new file; setting saving makes the next press submit.
                if (!saving) {
                    this.stopRecording();
                    recording = false;
                    setPanelState(resources.getString(R.string.title_saving), R.drawable.play_icon, resources.getString(R.string.ok), resources.getString(R.string.play_back));
                    saving = true;
                    playbackMode = true;
                    if (hasSegments) {
                        // 合并分段录音：后续分段跳过 6 字节的 AMR 文件头
                        List input = segmentPaths;
                        System.out.println("getInputCollection");
                        // The joined file gets a fresh timestamped name and becomes recordFile,
                        // which submit and playback then use; the segment files are deleted after
                        // the copy.
                        recordFile = createRecordFile("amr");
                        FileOutputStream output;
                        output = null;
                        if (!recordFile.exists()) {
                            try {
                                recordFile.createNewFile();
                            }
                            catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            output = new FileOutputStream(recordFile);
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        for (int i = 0; i < input.size(); ++i) {
                            File segmentFile = new File((String) input.get(i));
                            LogUtil.log("list的长度", new StringBuilder(String.valueOf(input.size())).toString());
                            try {
                                FileInputStream fis = new FileInputStream(segmentFile);
                                try {
                                // The buffer is sized by available(), and each read that returns
                                // data writes len bytes from it.
                                byte[] buf = new byte[fis.available()];
                                int len = buf.length;
                                System.out.println("开始长度：" + len);
                                // The first segment is copied with its header, and later ones drop
                                // their first 6 bytes: segments of 1006 and 2006 bytes give 1006 +
                                // 2000 = 3006 bytes.
                                if (i == 0) {
                                    while (fis.read(buf) > 0) {
                                        output.write(buf, 0, len);
                                    }
                                }
                                else {
                                    while (fis.read(buf) != -1) {
                                        output.write(buf, 6, len - 6);
                                    }
                                }
                                output.flush();
                                System.out.println("合成文件长度：" + recordFile.length());
                                }
                                finally {
                                    fis.close();
                                }
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            output.close();
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        this.deleteSegments();
                    }
                    // From here on the take is a single recordFile, so the discard paths delete
                    // just that file instead of the segment list.
                    hasSegments = false;
                    paused = false;
                    recording = false;
                    // msgReset makes DialogHandler show 00:00 elapsed, a total equal to
                    // elapsedSeconds and a full bar, ready for playback.
                    uiHandler.sendEmptyMessage(msgReset);
                    break;
                }
                else if (recordFile != null) {
                    if (player.isPlaying()) {
                        this.closeMedia();
                    }
                    if (!recording) {
                        submitRecording();
                        this.closeMedia();
                    }
                    else {
                        new AlertDialog.Builder(this.context).setTitle("提示").setMessage("是否停止录音并上传？").setPositiveButton("确定",
                                new SaveConfirmListener(this)).setNegativeButton("取消", new DiscardListener(this)).show();
                    }
                }
                else {
                    this.closeMedia();
                }
                // Every saving-state branch ends here, including right after the confirmation
                // dialog is shown.
                this.dismiss();
                break;
            }
        }
    }
}
