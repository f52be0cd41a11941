/*
 * RecordDialog.submitRecording passes the saved file's absolute path and its length in seconds.
 */
package lorvilix.esion.dialog;

public interface RecordCallback {
	/**
	 * 录音文件回调。
	 */
	abstract void onRecordFinished(String absolutePath, int time);
}
