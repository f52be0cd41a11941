/*
 * Holds one download's state and runs its lifecycle. start2 starts a DownloadRunnable on a new
 * thread and gives it this task. pause, fail and complete stop the work, write the state and byte
 * counts to BrowserDatabase keyed by file name, and replace the status-bar notification. Progress
 * goes out as a broadcast, and at 100 that broadcast also carries the task's index in the static
 * activeDownloads list. After completion, an APK is handed to the system viewer, and a URL with
 * guide-page records is unzipped into one folder per type.
 */
package lorvilix.esion.browser;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.db.BrowserDatabase;
import lorvilix.esion.db.GuidePageDatabase;

public final class DownloadTask
{
	private Context 					context;
	private String 						url;
	private String 						fileName;
	private String 						mimeType;
	private String 						date;
	
    private BrowserDatabase 			database;
    private NotificationManager 		notificationManager;
    
    /**
     * Percentage from 0 to 100; 100 is the value that adds the list index to the broadcast.
     */
    private int 						progress;
    /**
     * Byte counts are held as int; complete makes total equal current when they differ.
     */
    private int 						currentBytes;
    private int 						totalBytes;
    
    /**
     * One random id serves every notification of this task, so a later notify or cancel acts on
     * the earlier one.
     */
    private int 						notificationId;
    private Notification 				notification;
    /**
     * Worker for the current run; it is null before the first start2 and after complete.
     */
    private DownloadRunnable 				thread;
    /**
     * Message from the last call to fail.
     */
    private String 						statusText;
    
    /**
     * start2 and pause keep downloading and paused opposite; failed is set only by fail and
     * cleared by start2.
     */
    private boolean 					completed;
    private boolean 					paused;
    private boolean 					downloading;
    private boolean 					failed;
	
    
    /**
     * Leaves context and the notification manager null, so any method that uses them needs the
     * other constructor.
     */
    public DownloadTask() {}
    

    public DownloadTask(Context context, String url)
    {
        this.context 			= context;
        this.url 				= url;
        this.progress 			= 0;
        currentBytes 			= 0;
        totalBytes 				= 0;
        thread 					= null;
        statusText 				= null;
        completed 				= false;
        paused 					= false;
        downloading 			= false;
        failed 					= false;
        // The notification id is random per task, so separate downloads get separate status-bar
        // entries.
        notificationId 			= (new Random()).nextInt();
        notification 			= null;
        notificationManager 	= (NotificationManager)this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    
    /**
     * Builds the path for a zip entry under descDir and throws for any entry whose canonical path
     * falls outside it; e.g. an entry named ../x under /d resolves outside /d. The trailing
     * separator on the prefix stops a sibling such as /dx from counting as inside /d.
     */
    private static File resolveEntry(String descDir, String entryName) throws IOException
    {
        File file = new File(descDir + File.separator + entryName);
        String basePath = new File(descDir).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
            throw new IOException("Invalid zip entry: " + entryName);
        }
        return file;
    }
    
    
    /**
     * Streams each entry of zipFile into descDir, making directories for directory entries and
     * files for the rest. An IOException stops extraction and leaves already written files in
     * place, and both streams are closed in finally blocks.
     */
    private static void unzip(String zipFile, String descDir) throws IOException 
    {
        ZipInputStream zipInput = new ZipInputStream(new FileInputStream(zipFile));
        try {
        
        while (true) { 
	    	ZipEntry zipEntry = null;
	    	if ((zipEntry = zipInput.getNextEntry()) == null) {
	    		break;
	    	}
	    	
	    	String fileName = zipEntry.getName();
	    	com.ixretro.util.LogUtil.log("痴", fileName);
	    	
	    	if (zipEntry.isDirectory()) {
	    		// Directory entry names end with a separator, and that last character is dropped
	    		// before resolving, e.g. a/b/ becomes a/b.
	    		fileName = fileName.substring(0, fileName.length() - 1);
	    		File fileDirs = resolveEntry(descDir, fileName);
	    		fileDirs.mkdirs();
	    	}
	    	else {
	    		File file = resolveEntry(descDir, fileName);
	    		// The file's parent must already exist from an earlier directory entry, since only
	    		// directory entries create folders here.
	    		file.createNewFile();
	    		FileOutputStream fileOutput = new FileOutputStream(file);
	    		try {
	    		
	    		while (true) { 
	    	    	int len = 0;
	    	    	byte[] buf = new byte[1024];
	    	    	// read returns only the current entry's bytes and -1 at its end, so each file
	    	    	// gets just its own data.
	    	    	if ((len = zipInput.read(buf)) == -1) {
	    	    		break;
	    	    	}
	    	    	
	    	    	fileOutput.write(buf, 0, len);
	    	    	fileOutput.flush();
	    		}
	    		
	    		} finally {
	    			fileOutput.close();
	    		}
	    	}
        }
        
        } finally {
        	zipInput.close();
        }
    }
    
    
    // Sends intent to update the UI
    private void sendProgressBroadcast() 
    {
    	Intent intent = new Intent();
    	intent.setAction("action.updateDownloadProgress");
    	Bundle extras = new Bundle();
    	extras.putInt("progress", progress);
    	// The index is looked up when the broadcast is sent, and indexOf gives -1 if the task is
    	// not in activeDownloads.
    	if (progress == 100) {
    		extras.putInt("index", DownloadListActivity.activeDownloads.indexOf(this));
    	}
		intent.putExtras(extras);
		context.sendBroadcast(intent);
    }
    
    
    // 修正文件名
    public final void resolveFileName() 
    {
    	// r becomes 1 only when the name taken from the URL has no illegal character and ends with
    	// a known extension; that name is then kept as it is.
    	int r = 0;
    	boolean hasIllegalChar = false;
    	// The name starts as the text after the last slash, e.g. a URL ending in /a/b.zip gives
    	// b.zip.
    	fileName = url.substring(url.lastIndexOf("/") + 1);
    	
    	// 出现"\/:*?""<>|"字符，一律重新指定
    	for (int i = 0; i < "\\/:*?\"<>|".length(); i++) {
    		if (fileName.indexOf("\\/:*?\"<>|".charAt(i)) != -1) {
    			hasIllegalChar = true;
    			break;
    		}
    	}
    	
    	// 没有非法字符时，判定文件类型
    	if (!hasIllegalChar) {
	    	// The known extensions come from the file_ext_list string array resource.
	    	String [] fileExts = this.context.getResources().getStringArray(R.array.file_ext_list);
	    	for (String s : fileExts) {
	    		if (fileName.endsWith(s)) {
	    			r = 1;
	    			break;
	    		}
	    	}
    	}
    	
    	// 类型判定正常
    	if (r == 1) {
	    	return;
    	}
    	
    	// Otherwise the name is asked of the server, sending the WebView cookies for the URL, and
    	// built by URLUtil.guessFileName from the Content-Disposition header and content type. On
    	// any error the name taken from the URL stays.
    	try {
        	URL url = new URL(this.url);
    		String fileTitle = CookieManager.getInstance().getCookie(this.url);
    		
    	    HttpURLConnection conn = (HttpURLConnection)url.openConnection();
    	    conn.setRequestProperty("Cookie", fileTitle);
    	    conn.connect();
    	    // Reading the response code makes the connection fetch the response, so the headers
    	    // below are available.
    	    conn.getResponseCode();
    		
			String contentDispositionHeader = conn.getHeaderField("content-disposition");
			String mimeType = conn.getContentType();
			fileName = URLUtil.guessFileName(this.url, contentDispositionHeader, mimeType);
			// The guessed name is turned back into bytes as ISO8859-1 and read again as GBK, so
			// header text sent in that charset decodes.
			fileName = new String(fileName.getBytes("ISO8859-1") , "GBK");
			conn.disconnect();
		} 
		catch (MalformedURLException e) {
			e.printStackTrace();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * Saves state 0 with the current byte counts, cancels the worker, marks the task paused, and
     * removes the notification if one was shown; fail calls this too.
     */
    public final void pause() 
    {
        ContentValues values = new ContentValues();
        values.put("state", 0);
        values.put("total_bytes", totalBytes);
        values.put("current_bytes", currentBytes);
        // A new database helper is opened and closed on each call.
        database = new BrowserDatabase(context);
        database.updateDownload(values, fileName);
        database.close();
        
        if(thread != null) {
        	thread.cancel();
        }
        
        paused = true;
        downloading = false;
        
        if(notification != null) {
        	notificationManager.cancel(notificationId);
        }
    }
    
    
    /**
     * Cancels any earlier worker before making a new one, so at most one DownloadRunnable is held
     * by this task. The flags are set before the thread starts, so a redraw right after sees the
     * running state.
     */
    public final void start2() 
    {
    	if (thread != null) {
    		thread.cancel();
    	}
    	
    	failed = false;
    	paused = false;
    	downloading = true;
    	thread = new DownloadRunnable(this);
    	(new Thread(thread)).start();
    }
    
    
    /**
     * Pauses first, which saves state 0 and cancels the worker. It then marks the task failed,
     * keeps the message, broadcasts the current progress and shows a notification with the message
     * that opens DownloadListFilePickerActivity.
     */
    public final void fail(String s) 
    {
    	pause();
    	failed = true;
    	statusText = s;
    	sendProgressBroadcast();
    	
    	if (notification != null) {
    		notificationManager.cancel(notificationId);
    	}
		
		notification = new Notification(R.drawable.icon, s, System.currentTimeMillis());
		// FLAG_AUTO_CANCEL removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notIntent = new Intent(context.getApplicationContext(), DownloadListFilePickerActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notIntent, 0);
		notification.setLatestEventInfo(context.getApplicationContext(), fileName, s, contentIntent);
		notificationManager.notify(notificationId, notification);
    }
    
    
    // Inserts a new download record
    public final void saveToDatabase() 
    {
        // Inserts a row with state 0, zero byte counts and the current month and day with no year.
        // fileName and mimeType are stored as they are, so they must be set first.
        database = new BrowserDatabase(context);
        
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("name", fileName);
        values.put("mimetype", mimeType);
        values.put("state", 0);
        
        SimpleDateFormat dateFormat	= new SimpleDateFormat("MM月dd日", Locale.getDefault());
        String downloadTimestamp 	= dateFormat.format(new Date());
        date = downloadTimestamp;
        values.put("date", date);
        values.put("total_bytes", 0);
        values.put("current_bytes", 0);
        database.addDownload(values);
        database.close();
    }
    
    
    /**
     * Sets progress to 100 and clears the worker before saving state 1, so the broadcast sent next
     * carries the index that moves the task to the finished list.
     */
    public final void complete() 
    {
        progress = 100;
        thread = null;
        completed = true;
        downloading = false;
        
        // When the counts differ, the total becomes what was received; e.g. 5000 bytes against an
        // announced 0 stores 5000 for both.
        if (currentBytes != totalBytes) {
        	totalBytes = currentBytes;
		}
		
		ContentValues values = new ContentValues();
        values.put("state", 1);
        values.put("total_bytes", totalBytes);
        values.put("current_bytes", currentBytes);
        database = new BrowserDatabase(context);
        database.updateDownload(values, fileName);
        database.close();
        
        sendProgressBroadcast();
        
        if (notification != null) {
        	notificationManager.cancel(notificationId);
        }
        
        String text;
        // paused is still true if pause ran earlier, and it changes only the notification text.
        if (paused) {
        	text = this.context.getString(R.string.notification_download_paused);
        }
        else
        	text = this.context.getString(R.string.notification_download_complete);
        
        notification = new Notification(R.drawable.icon, text, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		Intent notIntent = new Intent(context.getApplicationContext(), DownloadListFilePickerActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0, notIntent, 0);
		notification.setLatestEventInfo(context.getApplicationContext(), fileName, text, contentIntent);
		notificationManager.notify(notificationId, notification);
		
		// 完成后即打开apk
		if ("application/vnd.android.package-archive".equalsIgnoreCase(mimeType))
		{
			// The APK path is built from the external storage root and a fixed EsionDownload
			// folder, then opened at once in a new task.
			String filePath = "/EsionDownload/" + fileName;
			File fileUri = new File(Environment.getExternalStorageDirectory() + filePath);
			Intent thumbIntent = new Intent(Intent.ACTION_VIEW);
			thumbIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			thumbIntent.setDataAndType(Uri.fromFile(fileUri), mimeType);
			this.context.startActivity(thumbIntent);
		}
		
		// Extraction runs on the calling thread after the notification is posted.
		extractFiles();
    }
    
    
    public final void showStartNotification()
    {
        notification = new Notification(R.anim.frame_animation_load, this.context.getString(R.string.notification_download_start), System.currentTimeMillis());
        // Assigning flags replaces them, so only FLAG_ONGOING_EVENT is set and the notification
        // stays until it is cancelled.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        Intent intent = new Intent(this.context.getApplicationContext(), DownloadListFilePickerActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing DownloadListFilePickerActivity to the top
        // instead of stacking a new one over it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(
        		this.context.getApplicationContext(), 0, intent, 0);
        notification.setLatestEventInfo(
        		this.context.getApplicationContext(), 
        		this.context.getString(R.string.notification_download_running_title), 
        		fileName, 
        		pendingIntent);
        notificationManager.notify(notificationId, notification);
    }
    
    
    /**
     * Only URLs with a record in the guide-page database are unpacked. The downloaded file is
     * unzipped once into AppConfig.guidePageDir plus each type, creating the folders as needed,
     * and a failure for one type shows a toast and moves on to the next type.
     */
    public final void extractFiles()
    {
    	GuidePageDatabase guidePageDatabase = new GuidePageDatabase(context);
    	if (guidePageDatabase.hasRecord("url", url))
    	{
	        String []tmpTypes = guidePageDatabase.getTypesByUrl(url);
            
            for (int i = 0; i < tmpTypes.length; i++)
            {
            	File folder = new File(AppConfig.guidePageDir + tmpTypes[i]);
            	if (!folder.exists()) {
            		folder.mkdirs();
            	}
            	
    			try {
    				String srcDirName = AppConfig.downloadDir + fileName;
    				String desDirName = folder.getPath();
					unzip(srcDirName, desDirName);
				} 
			    catch (Exception e) {
					Toast.makeText(context, "解压失败\n" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
            }
    	}
    	// Runs whether or not a record was found, since unzip errors are caught inside the loop.
    	guidePageDatabase.close();
    }
    
    
    // Check functions
    public final boolean isCompleted() {
        return completed;
    }
    
    
    public final boolean isDownloading() {
        return downloading;
    }
    
    
    public final boolean isFailed() {
        return failed;
    }
    
    
    /**
     * Sets only the flag; unlike complete, it does not touch progress, the database or
     * notifications.
     */
    public final void setCompleted() {
    	completed = true;
    }
    
    
    // Get methods
    public final String getUrl() {
    	return url;
    }
    
    
    public final String getFileName() {
    	return fileName;
    }
    
    
    public final String getMimeType() {
    	return mimeType;
    }
    
    
    public final int getCurrentBytes() {
    	return currentBytes;
    }
    
    
    public final int getTotalBytes() {
    	return totalBytes;
    } 

    
    public final int getProgress() {
    	return progress;
    }
    
    
    public final Context getContext() {
    	return context;
    }
    
    
    // Set methods
    public final void setFileName(String s) {
    	fileName = s;
    }
    
    
    /**
     * Setters change fields only, with no broadcast and no database write.
     */
    public final void setCurrentBytes(int i) {
    	currentBytes = i;
    }
    
    
    public final void setTotalBytes(int i) {
    	totalBytes = i;
    }
    
    
    public final void setProgress(int i) {
    	progress = i;
    }
    
    
    public final void setMimeType(String s) {
    	mimeType = s;
    }
    
    
    public final void setDate(String s) {
    	date = s;
    }
    
    
    /**
     * Stores the value and broadcasts it; passing 100 also sends the task's index, which makes the
     * receiver move the task to the finished list.
     */
    public final void updateProgress(int progress) {
    	this.progress = progress;
    	sendProgressBroadcast();
    }
}
