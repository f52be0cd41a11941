package com.ixretro.record;

/**
 * <strong>RecordCallback</strong> 回调接口
 * 
 * 当onRecordFinish()回调方法被触发时，会返回录音文件缓存的地址以及录音文件的时长
 * 
 * */
public interface RecordCallback
{
	/**
	 * called when a recording is finished and kept
	 * 
	 * @param filePath
	 * @param verifiedDuration
	 *            the duration in seconds
	 */
	void onRecordFinish(String filePath, int verifiedDuration);

	/**
	 * called when the button is touched
	 */
	void onRecordStart();
}
