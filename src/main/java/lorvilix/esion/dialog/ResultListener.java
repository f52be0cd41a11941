package lorvilix.esion.dialog;

/**
 * 语音识别结果监听器。
 */
public abstract class ResultListener {
	/**
	 * 语音搜索回调。
	 * 
	 * @param result 识别结果。
	 */
	public abstract void onResult(String result);
}
