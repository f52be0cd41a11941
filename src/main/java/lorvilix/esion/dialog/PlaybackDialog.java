/*
 * Shows the player panel for a service-driven playback: each constructor starts PlayOnlineService,
 * and onCreate fills the views from BaseActivity statics and registers ProgressReceiver for
 * progressUpdate broadcasts. The receiver then writes times, progress and play state into these
 * package-visible fields, while the listeners broadcast playStateChange or report to the
 * PlaybackCallback. The playing flag is shared: the receiver sets it, the seek listener reads it
 * and the close paths report it.
 */
package lorvilix.esion.dialog;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.service.PlayOnlineService;

public final class PlaybackDialog extends Dialog {

	Context context;
	/**
	 * The first constructor sets this false and the second copies its argument; ProgressReceiver
	 * changes it as broadcasts arrive.
	 */
	boolean playing = true;
	BroadcastReceiver receiver = new ProgressReceiver(this);
	PlaybackCallback callback;
	LinearLayout controlPanel;
	ImageView closeButton;
	TextView confirmButton;
	TextView titleText;
	ImageView playButton;
	TextView currentTimeText;
	TextView maxTimeText;
	TextView indexText;
	SeekBar progressBar;
	ImageView stopButton;
	View bottomBar;
	int maxTime;
	int index;
	String[] names;

	public PlaybackDialog(Context context, PlaybackCallback callback,
			boolean isOnline, String title, String fileUrl,
			String showName, String codec, String showNames,
			String codecs, int index) {
		super(context, R.style.Theme_MyDialog);
		this.context = context;
		this.callback = callback;
		BaseActivity.suppressMessages = false;
		playing = false;

		Intent intent = new Intent(context, PlayOnlineService.class);
		intent.putExtra("isOnline", isOnline);
		intent.putExtra("title", title);
		intent.putExtra("getFilePathUrl", fileUrl);
		intent.putExtra("showName", showName);
		intent.putExtra("codec", codec);

		intent.putExtra("showNames", showNames);
		intent.putExtra("codecs", codecs);
		intent.putExtra("index", index);
		this.index = index;
		// Split on commas; onCreate hides the index text when there is a single name. The second
		// constructor leaves names null, so the index text stays visible.
		names = showNames.split(",");
		context.startService(intent);
	}

	public PlaybackDialog(Context context, boolean playing,
			PlaybackCallback callback) {
		super(context, R.style.Theme_MyDialog);
		this.context = context;
		this.callback = callback;
		this.playing = playing;

		Intent intent = new Intent(context, PlayOnlineService.class);
		intent.putExtra("isOnline", true);
		context.startService(intent);
	}

	/**
	 * Returns mm:ss and may also raise maxTime. For example, 400 gives m=6, s=40, rounded=7, t=2;
	 * if maxTime/360 is below 2, maxTime becomes 720, and "06:40" is returned.
	 */
	final String formatTime(int time) {
		int m = time / 60;
		int s = time % 60;
		int rounded = m;
		// Minutes round up once time reaches a full minute: 330 becomes 6, while 45 stays 0.
		if (time > 59)
			if (s != 0)
				rounded += 1;
		// grow maxTime to the six-minute block that covers this time
		int t = rounded / 6;
		// Six-minute blocks are rounded up only from 6 minutes on; 1 to 5 minutes give t=0, which
		// cannot raise a non-negative maxTime.
		if (rounded > 5)
			if (rounded % 6 != 0)
				t++;
		if (t > (this.maxTime / 60 / 6))
			this.maxTime = (t * 60 * 6);
		return String.format("%02d:%02d", new Object[] { Integer.valueOf(m),
				Integer.valueOf(s) });
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView, or the
		// call throws.
		requestWindowFeature(1);
		setContentView(R.layout.playback_panel);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		controlPanel = ((LinearLayout) findViewById(R.id.control_panel));
		controlPanel.setVisibility(8);
		closeButton = ((ImageView) findViewById(R.id.close));
		confirmButton = ((TextView) findViewById(R.id.yes));
		titleText = ((TextView) findViewById(R.id.title));
		playButton = ((ImageView) findViewById(R.id.play));
		currentTimeText = ((TextView) findViewById(R.id.digital_readout));
		maxTimeText = ((TextView) findViewById(R.id.digital_readout_max));
		progressBar = ((SeekBar) findViewById(R.id.progress));
		stopButton = ((ImageView) findViewById(R.id.stop));
		bottomBar = findViewById(R.id.bottom_bar);
		indexText = (TextView) findViewById(R.id.index_text);
		indexText.setVisibility(0);
		indexText.setText("");
		if ((names != null) && (names.length == 1))
			indexText.setVisibility(8);
		bottomBar.setVisibility(8);
		IntentFilter filter = new IntentFilter("progressUpdate");
		context.registerReceiver(receiver, filter);
		if (playing)
			playButton.setBackgroundResource(R.drawable.pause);
		else
			playButton.setBackgroundResource(R.drawable.play);
		titleText.setText(BaseActivity.loadingText);
		// Initial state comes from BaseActivity statics: pendingCount as the position, unreadCount
		// as the length, and totalCount as the buffered amount.
		progressBar.setProgress(BaseActivity.pendingCount);
		maxTimeText.setText(formatTime(BaseActivity.unreadCount));
		currentTimeText.setText(formatTime(BaseActivity.pendingCount));
		progressBar.setMax(BaseActivity.unreadCount);
		progressBar.setSecondaryProgress(BaseActivity.totalCount);
		progressBar.setOnSeekBarChangeListener(new SeekListener(this));
		progressBar.setOnTouchListener(new TouchListener(this));
		setOnDismissListener(new DismissListener3(this));
		closeButton.setOnClickListener(new ConfirmClickListener2(this));
		confirmButton.setOnClickListener(new CancelClickListener2(this));
		stopButton.setOnClickListener(new StopClickListener(this));
		playButton.setOnClickListener(new PauseClickListener(this));
	}
}
