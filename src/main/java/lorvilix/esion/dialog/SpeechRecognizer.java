/*
 * Builds a recognizer on com.iflytek.ui.b, keeps the ResultListener that RecognizerResultListener
 * calls with the final text, and passes the base class a fixed configuration.
 */
package lorvilix.esion.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.speech.SpeechConfig;

/**
 * 语音识别器。
 */
public final class SpeechRecognizer extends com.iflytek.ui.b {
	ResultListener listener;

	/**
	 * 语音识别器。
	 */
	public SpeechRecognizer(Context context, ResultListener listener) {
		super(context, "appid=YOUR_APP_ID");

		this.listener = listener;

		String engine = "sms";
		String extraParams = null;
		// extraParams is null, so the second argument is the empty string.
		a(engine, TextUtils.isEmpty(extraParams)? "" : extraParams + ",");
		// Each test compares two literals, so only the rate16k branch is ever taken.
		if ("rate16k".equals("rate8k")) {
			a(SpeechConfig.RATE.rate8k);
		} else if ("rate16k".equals("rate11k")) {
			a(SpeechConfig.RATE.rate11k);
		} else if ("rate16k".equals("rate16k")) {
			a(SpeechConfig.RATE.rate16k);
		} else if ("rate16k".equals("rate22k")) {
			a(SpeechConfig.RATE.rate22k);
		}
		a(new RecognizerResultListener(this));
	}
}
