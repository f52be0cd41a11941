package lorvilix.esion.dialog;

import java.util.ArrayList;
import java.util.Iterator;

final class RecognizerResultListener implements com.iflytek.ui.c {
	final SpeechRecognizer recognizer;
	/**
	 * Collects result text across calls until isLast.
	 */
	private StringBuffer buffer;

	RecognizerResultListener(SpeechRecognizer recognizer) {
		this.recognizer = recognizer;
		buffer = new StringBuffer();
	}

	@Override
	public final void a(
			ArrayList<com.iflytek.speech.a> results,
			boolean isLast) {
		Iterator<com.iflytek.speech.a> iterator = results.iterator();
		while (iterator.hasNext()) {
			this.buffer.append(iterator.next().a);
		}
		if (isLast) {
			String text = this.buffer.toString();
			// Drops everything up to the first colon, if there is one, and one trailing 。 ? ! or .
			// character. For example, "abc:hello." becomes "hello" and "hello." becomes "hello".
			int colonIndex = text.indexOf(":");
			// 去掉冒号前的前缀以及末尾的标点
			String result = text;
			if (!text.endsWith("。")
					&& !text.endsWith("?")
					&& !text.endsWith("!")
					&& !text.endsWith(".")) {
				result = text.substring(colonIndex + 1);
			} else {
				result = text.substring(colonIndex + 1, text.length() - 1);
			}
			recognizer.listener.onResult(result);
		}
	}
}
