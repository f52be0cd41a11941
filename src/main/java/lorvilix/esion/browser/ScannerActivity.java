/*
 * Camera barcode-scanning screen that returns the decoded text to its caller. onResume opens the
 * camera through initCamera once the preview surface exists, either at once or later from
 * surfaceCreated, and prepares an optional beep; onPause shuts down the CaptureHandler and closes
 * the camera driver. When a result reaches handleDecode, the activity beeps and vibrates, puts the
 * text in the intent extra "text" and finishes with result code 3. Back finishes with code 5. A
 * one-second tick runnable and the startSecond clock run alongside, and the flash checkbox
 * defaults by hour of day.
 */
package lorvilix.esion.browser;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.format.Time;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorvilix.esion.core.BaseActivity;

import com.af1002.CaptureCallback;
import com.af1002.camera.CameraManager;
import com.af1002.decoding.CaptureHandler;
import com.af1002.decoding.InactivityTimer;
import com.af1002.view.ViewfinderView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Vector;

public class ScannerActivity extends BaseActivity implements SurfaceHolder.Callback, CaptureCallback{

/**
 * True from surfaceCreated until surfaceDestroyed; decides whether onResume opens the camera now
 * or waits for the callback.
 */
private boolean hasSurface;
private boolean playBeep;
private boolean vibrate;
private ViewfinderView viewfinderView;
private MediaPlayer beepPlayer;
private Button leftButton;
CheckBox lightCheckBox;
private Button actionButton;
private Button closeButton;
EditText inputText;
private TextView statusView;

/**
 * Built by initCamera only after the driver opens and set to null in onPause, so each resume gets
 * a fresh one; it stays null if opening the camera failed.
 */
CaptureHandler handler;
/**
 * decodeFormats and characterSet are set to null in every onResume and passed as they are to the
 * CaptureHandler constructor.
 */
private Vector<BarcodeFormat> decodeFormats;
private String characterSet;
private InactivityTimer inactivityTimer;

//开始计时以来经过的秒数，startSecond 为 -1 时不计时
int startSecond = 0;
/**
 * Only the seconds field of the clock is used, so the count wraps within a minute: a start at
 * second 50 read at second 5 gives 60 - 50 + 5 = 15.
 */
public final int elapsedSeconds(){
	if(startSecond == -1){
		return 0;
	}else{
		Time t = new Time();
		t.setToNow();
		int tEnd = t.second;
		if(tEnd<startSecond){
			return 60 - startSecond + tEnd;
		}else{
			return tEnd-startSecond;
		}
	}
}
Handler tick = new Handler();
/**
 * Posted once after 1 s in onCreate; both exit paths remove it before finishing.
 */
Runnable tickRunnable = new ScannerBlinkRunnable(this);
private final MediaPlayer.OnCompletionListener beepCompletionListener = new BeepCompletionListener(this);

/**
 * 初始化摄像头。
 * @param surfaceHolder
 */
private void initCamera(SurfaceHolder surfaceHolder){
	// A failure to open the driver or set the flash returns early, so no handler is created and no
	// decoding starts.
	try{
		CameraManager.get().openDriver(surfaceHolder);
		//设置闪光灯是否自动打开
		if(lightCheckBox.isChecked()){
			CameraManager.get().turnOnFlash();
		}else{
			CameraManager.get().turnOffFlash();
		}
	}catch(IOException ioe){
		return;
		
	}catch(RuntimeException e){
		return;
		
	}
	// Only created when absent, so a second call does not add another handler.
	if(handler == null){
		handler = new CaptureHandler(this,decodeFormats,characterSet);
	}
}


@Override
public final void handleDecode(Result r, Bitmap barcode) {
	//重置不工作调度器。
	inactivityTimer.onActivity();
	viewfinderView.drawResultBitmap(barcode);
	// beepPlayer is null when the ringer was not in normal mode or the sound failed to load.
	if(playBeep&&beepPlayer!=null){
		beepPlayer.start();
	}
	if(vibrate){
		Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(200);
	}
	// The launching intent is reused as the result, with the decoded text added.
	Intent intent = this.getIntent();
	intent.putExtra("text", r.getText());
	if(handler!=null){
		handler.stopDecode();
	}
	tick.removeCallbacks(tickRunnable);
	// Decoding and the tick are stopped before the result is set and the screen closes.
	this.setResult(3, intent);
	this.finish();
}

@Override
public final ViewfinderView getViewfinderView() {
	return viewfinderView;
}

@Override
public final Handler getHandler() {
	return handler;
}

@Override
public final void drawViewfinder() {
	viewfinderView.drawViewfinder();
}

	@Override
	public void onBackPressed() {
		if (handler != null) {
			handler.stopDecode();
		}
		tick.removeCallbacks(tickRunnable);
		this.setResult(5,getIntent());
		this.finish();
	}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.barcode);
	// Initialises CameraManager here, before onResume and initCamera call CameraManager.get().
	CameraManager.init(getApplication());
	
	viewfinderView = new ViewfinderView(this,null);
	LinearLayout resultView = (LinearLayout) findViewById(R.id.barcode_result_view);
	resultView.addView(viewfinderView);
	statusView = (TextView) findViewById(R.id.status_view);
	statusView.setText("提示：1、只有具有自动对焦的支持才可使用\n           2、将二维码置于方框中");
	leftButton = (Button) findViewById(R.id.left_button);
	leftButton.setOnClickListener(new ScanHelpClickListener(this));
	lightCheckBox = (CheckBox) findViewById(R.id.light_checkbox);
	lightCheckBox.setOnCheckedChangeListener(new FlashCheckedChangeListener(this));
	actionButton = (Button) findViewById(R.id.action_button);
	actionButton.setOnClickListener(new ManualInputClickListener(this));
	closeButton = (Button) findViewById(R.id.btnBack);
	closeButton.setOnClickListener(new ScannerCancelClickListener(this));
	hasSurface = false;
	inactivityTimer = new InactivityTimer(this);

	Time t = new Time();
	t.setToNow();
	startSecond = t.second;
	// Hours 7 to 17 count as day: flash off and startSecond -1, so elapsedSeconds returns 0; at
	// other hours, for example 18, the flash box is checked and the current second becomes the
	// start.
	if(t.hour>6&&t.hour<18){//白天不使用闪光灯。
		lightCheckBox.setChecked(false);
		startSecond = -1;
	}else{
		lightCheckBox.setChecked(true);
	}
	
	tick.postDelayed(tickRunnable, 1000);
}

@Override
protected void onDestroy(){
	inactivityTimer.shutdown();
	if(beepPlayer!=null){
		beepPlayer.release();
		beepPlayer = null;
	}
	super.onDestroy();
}
/*
* 暂停活动
*/
@Override
protected void onPause(){
	super.onPause();
	// The handler is stopped and dropped before the driver closes; initCamera builds a new one on
	// the next resume.
	if(handler!=null){
		handler.quitSynchronously();
		handler = null;
	}
	CameraManager.get().closeDriver();
}
/*
 *   当应用程序从后台重新回到前台时，不创建相机,
 *   确保相机资源活着当只有获得表面被创建了
 * @see android.app.Activity#onResume()
 */
@Override
protected void onResume(){
	super.onResume();
	SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
	SurfaceHolder surfaceHolder = surfaceView.getHolder();
	if(hasSurface){
		initCamera(surfaceHolder);
	}else{
		surfaceHolder.addCallback(this);
		// Push-buffer surfaces are required for camera preview on older platform versions.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	decodeFormats = null;
	characterSet = null;
	playBeep = true;
	AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	// Any ringer mode other than normal, such as silent or vibrate, turns the beep off for this
	// resume.
	if(audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL){
		playBeep = false;
	}
	// The player is built once and kept across resumes until onDestroy releases it.
	if(playBeep&&beepPlayer==null){
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		beepPlayer = new MediaPlayer();
		beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		beepPlayer.setOnCompletionListener(beepCompletionListener);
		AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
		try {
			beepPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			file.close();
			beepPlayer.setVolume(0.10f, 0.10f);
			beepPlayer.prepare();
		}catch(IOException e){
			// A load failure leaves beepPlayer null, which handleDecode checks before playing.
			beepPlayer = null;
		}
	}
	vibrate = true;
}
@Override
public void surfaceChanged(SurfaceHolder holder, int format, int width,
		int height) {
}
@Override
public void surfaceCreated(SurfaceHolder holder) {
	// The guard stops a repeat callback from opening the camera twice.
	if(!hasSurface){
		hasSurface = true;
		initCamera(holder);
	}
}
@Override
public void surfaceDestroyed(SurfaceHolder holder) {
	hasSurface = false;
}

}
