/*
 * Lists downloads in an expandable list with two groups: group 0 is backed by the static
 * activeDownloads list and group 1 by this instance's finishedDownloads. reloadDownloads refills
 * both from the database in onStart, after which the adapter is notified and a non-empty group is
 * expanded. While the activity is started, a receiver for the progress broadcast is registered,
 * and onStop removes it. The static helpers take the activity as a parameter and work on its
 * lists, adapter and resources. Each of their deletes removes both the database row and the file
 * under AppConfig.downloadDir.
 */
package lorvilix.esion.browser;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.PopupWindow;
import android.widget.TextView;

import lorvilix.esion.component.FilePickerActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.db.BrowserDatabase;

import java.io.File;
import java.text.DecimalFormat;
import java.util.LinkedList;

public class DownloadListActivity extends BaseActivity {

	/**
	 * Shared by every instance and kept across activity restarts; reloadDownloads drops completed
	 * tasks from it and merges database rows into it by file name.
	 */
	public static LinkedList<DownloadTask> activeDownloads = new LinkedList<DownloadTask>() ;
	
	DownloadListAdapter adapter ;
	Button clearButton , startButton ;
	ExpandableListView listView ;
	
	BroadcastReceiver progressReceiver ;
	
	int currentGroup = 0 ;
	/**
	 * Rebuilt from scratch on every reloadDownloads; it is created in onCreate before the adapter.
	 */
	LinkedList<DownloadTask> finishedDownloads ;
	
	/**
	 * 根据文件后缀选择图标
	 * @param activity
	 * @param fileName
	 */
	static Drawable getFileIcon( DownloadListActivity activity , String fileName ){
		Resources res = activity.getResources() ;
		// The checks run in a fixed order and the first matching category wins, so a suffix listed
		// in two arrays gets the earlier category's icon.
		if( endsWithAny( fileName , res.getStringArray(R.array.file_ext_web) ) ){
			return res.getDrawable(R.drawable.ic_web) ;
		}
		if( endsWithAny( fileName , res.getStringArray(R.array.file_ext_text) ) ){
			return res.getDrawable(R.drawable.ic_text) ;
		}
		if( endsWithAny( fileName , res.getStringArray(R.array.file_ext_image) ) ){
			return res.getDrawable(R.drawable.ic_image) ;
		}
		if( endsWithAny( fileName , res.getStringArray(R.array.file_ext_audio) ) ){
			return res.getDrawable(R.drawable.ic_audio) ;
		}
		if( endsWithAny( fileName , res.getStringArray(R.array.file_ext_video) ) ){
			return res.getDrawable(R.drawable.ic_video) ;
		}
		if( endsWithAny( fileName , res.getStringArray(R.array.file_ext_package) ) ){
			// .apk is picked out of the package extensions for its own icon, and every other
			// package extension gets the archive icon.
			if( fileName.endsWith(".apk") ){
				return res.getDrawable(R.drawable.ic_apk) ;
			}
			return res.getDrawable(R.drawable.ic_compress) ;
		}
		return res.getDrawable(R.drawable.ic_unknow) ;
	}
	
	/**
	 * 把字节数格式化为带单位的字符串
	 * @param size
	 */
	static String formatSize( double size ){
		// Any negative size, such as an unknown total, yields the unknown-size label.
		if( size < 0.0 ){
			return "未知大小" ;
		}
		int unit = 0 ;
		// Divides by 1024 until the value is below 1024, counting the steps as the unit index:
		// 1536 is divided once to 1.5, giving 1.5KB, while 512 stays at unit 0, giving 512Bytes.
		while( !( size < 1024.0 ) ){
			size /= 1024.0 ;
			unit++ ;
		}
		// Prints at most one fractional digit and no trailing zero, so 2048 prints as 2KB.
		DecimalFormat format = new DecimalFormat(".#") ;
		String unitName = null ;
		switch( unit ){
		case 0:
			unitName = "Bytes" ;
			break ;
		case 1:
			unitName = "KB" ;
			break ;
		case 2:
			unitName = "MB" ;
			break ;
		case 3:
			unitName = "GB" ;
			break ;
		case 4:
			unitName = "TB" ;
			break ;
		}
		return format.format(size) + unitName ;
	}
	
	/**
	 * 当前下载任务的弹出菜单，只保留第一项
	 * @param activity
	 * @param anchor
	 * @param pos
	 * @param fileName
	 */
	static void showActiveTaskPopup( DownloadListActivity activity , View anchor , int pos , String fileName ){
		View content = activity.getLayoutInflater().inflate( R.layout.download_popup , null ) ;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics() ;
		// Width and height are given in dp and scaled by density: at density 2.0 this popup is 240
		// by 100 pixels, tall enough for a single item.
		PopupWindow window = new PopupWindow( content , (int)( 120.0F * metrics.density ) ,
				(int)( metrics.density * 50.0F ) ) ;
		// An empty background together with focusability lets the popup close on an outside touch
		// or the back key.
		window.setBackgroundDrawable( new BitmapDrawable() ) ;
		window.setFocusable(true) ;
		TextView firstItem = (TextView) content.findViewById(R.id.popup_first) ;
		((TextView) content.findViewById(R.id.popup_second)).setVisibility(View.GONE) ;
		((TextView) content.findViewById(R.id.popup_third)).setVisibility(View.GONE) ;
		// The listener receives the window, the file name and the child position.
		firstItem.setOnClickListener( new PopupActionOneListener( activity , window , fileName , pos ) ) ;
		// The offsets place the popup's corner at the anchor's horizontal center, half the
		// anchor's height up.
		window.showAsDropDown( anchor , anchor.getWidth() / 2 , -anchor.getHeight() / 2 ) ;
	}
	
	/**
	 * 用外部程序打开已下载的文件
	 * @param activity
	 * @param file
	 * @param mimeType
	 */
	static void openFile( DownloadListActivity activity , File file , String mimeType ){
		if( file != null && file.isFile() ){
			try {
				Intent intent = new Intent() ;
				intent.setAction( Intent.ACTION_VIEW ) ;
				intent.setDataAndType( Uri.fromFile(file) , mimeType ) ;
				// NEW_TASK lets the viewer start in its own task.
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK ) ;
				activity.startActivity(intent) ;
			} catch (Exception e) {
				activity.showToast("无法打开，请安装相应的软件！") ;
			}
		} else {
			activity.showToast("对不起，这不是文件！") ;
		}
	}
	
	/**
	 * 重命名
	 * @param fileName
	 * @param pos 文件所在位置
	 */
	private void showRenameDialog( String fileName , int pos ){
		final AlertDialog.Builder builder = new AlertDialog.Builder(this) ;		
		
		final EditText editText = new EditText(this) ;
		editText.setSingleLine();;
		editText.setText(fileName);
		
		builder.setTitle(R.string.rename).setView(editText) ;
		// OK is on the negative button and cancel on the positive one; RenameClickListener gets
		// the position, the original name and the edit field.
		builder.setNegativeButton(R.string.ok, new RenameClickListener(this , pos , fileName , editText ) ) ;
		builder.setPositiveButton(R.string.cancel, new DismissClickListener(this) ) ;
		
		AlertDialog dialog = builder.create() ;
		dialog.show() ;
		
	}
	
	/**
	 * 判断一个字符串是否以字符串数组中任一字符串结尾
	 * @param str
	 * @param suffixes
	 */
	private static boolean endsWithAny( String str , String[] suffixes ){
		boolean ret = false ;
		for( String each : suffixes ){
			// The suffix check is case-sensitive and stops at the first hit; an empty array gives
			// false.
			if( str.endsWith(each) ){
				ret = true ;
				break ;
			}
		}
		
		return ret ;
	}
	
	/**
	 * 删除所有下载任务和已下载的文件
	 * @param activity
	 */
	static void clearAllDownloads( DownloadListActivity activity ){
		BrowserDatabase db = new BrowserDatabase( activity ) ;
		// For each active task, the database row is removed, the task is paused if it is still
		// downloading, and its file under the download directory is deleted.
		for( int i=0 ; i<activeDownloads.size() ; i++ ){
			DownloadTask task = activeDownloads.get(i) ;
			String fileName = task.getFileName() ;
			db.deleteDownload(fileName) ;
			if( task.isDownloading() ){
				task.pause() ;
			}
			new File( AppConfig.downloadDir , fileName ).delete() ;
		}
		// Finished entries have no running task, so only the row and the file are removed.
		for( int i=0 ; i<activity.finishedDownloads.size() ; i++ ){
			String fileName = activity.finishedDownloads.get(i).getFileName() ;
			db.deleteDownload(fileName) ;
			new File( AppConfig.downloadDir , fileName ).delete() ;
		}
		db.close() ;
		// Both lists are cleared after the database is closed, then the adapter is told so both
		// groups empty at once.
		activeDownloads.clear() ;
		activity.finishedDownloads.clear() ;
		activity.adapter.notifyDataSetChanged() ;
	}
	
	/**
	 * 已下载文件的弹出菜单：删除、重命名、打开目录
	 * @param activity
	 * @param anchor
	 * @param pos
	 * @param fileName
	 */
	static void showFinishedFilePopup( DownloadListActivity activity , View anchor , int pos , String fileName ){
		View content = activity.getLayoutInflater().inflate( R.layout.download_popup , null ) ;
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics() ;
		PopupWindow window = new PopupWindow( content , (int)( 120.0F * metrics.density ) ,
				(int)( metrics.density * 160.0F ) ) ;
		window.setBackgroundDrawable( new BitmapDrawable() ) ;
		window.setFocusable(true) ;
		TextView deleteItem = (TextView) content.findViewById(R.id.popup_first) ;
		TextView renameItem = (TextView) content.findViewById(R.id.popup_second) ;
		TextView openDirItem = (TextView) content.findViewById(R.id.popup_third) ;
		openDirItem.setText("打开目录") ;
		deleteItem.setOnClickListener( new PopupActionTwoListener( activity , window , fileName , pos ) ) ;
		renameItem.setOnClickListener( new PopupActionThreeListener( activity , window , fileName , pos ) ) ;
		// The third item is relabelled, and its listener needs only the activity and the window.
		openDirItem.setOnClickListener( new FilePickerClickListener( activity , window ) ) ;
		window.showAsDropDown( anchor , anchor.getWidth() / 2 , -anchor.getHeight() / 2 ) ;
	}
	
	/**
	 * 删除下载记录和文件，并通知文件列表刷新
	 * @param activity
	 * @param fileName
	 */
	static void deleteDownloadFile( DownloadListActivity activity , String fileName ){
		BrowserDatabase db = new BrowserDatabase( activity ) ;
		db.deleteDownload(fileName) ;
		db.close() ;
		// The file is resolved by name inside AppConfig.downloadDir, the same name that keys the
		// database row.
		new File( AppConfig.downloadDir , fileName ).delete() ;
		Intent intent = new Intent() ;
		// The in-memory lists are left unchanged here; listeners for action.updateFileList are
		// notified instead.
		intent.setAction("action.updateFileList") ;
		activity.sendBroadcast(intent) ;
	}
	
	static void openRenameDialog( DownloadListActivity activity , String fileName , int pos ){
		activity.showRenameDialog( fileName , pos ) ;
	}
	
	/**
	 * 重新加载下载列表
	 */
	final void reloadDownloads(){
		//清除数据
		for( int i=0 ; i<activeDownloads.size() ; i++ ){
			// Completed tasks are dropped from the shared list, and stepping i back after a
			// removal keeps the next task from being skipped: with [done, running], the removal at
			// 0 sets i to -1 and the loop rechecks index 0.
			if( activeDownloads.get(i).isCompleted() ){
				DownloadListActivity.activeDownloads.remove(i) ;
				i-- ;
			}
		}
		// finishedDownloads is rebuilt entirely from the database each time.
		finishedDownloads.clear();
		
		BrowserDatabase db = new BrowserDatabase( this );
		Cursor cursor = db.queryUnfinishedDownloads() ;
		if( cursor.moveToFirst() ){
			do{		
				String url = cursor.getString( cursor.getColumnIndex("url") ) ;	
				cursor.getColumnIndex( "state" ) ;
				String date = cursor.getString( cursor.getColumnIndex("date") ) ;
				String fileName = cursor.getString( cursor.getColumnIndex("name") ) ;
				String mimeType = cursor.getString( cursor.getColumnIndex("mimetype") ) ;
				int totalBytes = cursor.getInt( cursor.getColumnIndex("total_bytes") ) ;
				int currentBytes = cursor.getInt( cursor.getColumnIndex("current_bytes") ) ;
				
				// Rows from queryUnfinishedDownloads become tasks marked completed in
				// finishedDownloads, with their stored byte counts.
				DownloadTask task = new DownloadTask( this , url ); 
				task.setCompleted();
				finishedDownloads.add( task );
				task.setFileName(fileName);
				task.setMimeType(mimeType);
				task.setDate(date);
				task.setCurrentBytes(currentBytes);
				task.setTotalBytes(totalBytes);
				
			}while( cursor.moveToNext() );
		}
		cursor.close();
		
		
		cursor = db.queryFinishedDownloads() ;
		// Merging is skipped when the shared list already holds as many tasks as the query
		// returned rows, for example two tasks and two rows.
		if( activeDownloads.size() != cursor.getCount() ){
		if( cursor.moveToFirst() ){
			do{
				String url = cursor.getString( cursor.getColumnIndex("url") ) ;	
				cursor.getColumnIndex( "state" ) ;
				String date = cursor.getString( cursor.getColumnIndex("date") ) ;
				String fileName = cursor.getString( cursor.getColumnIndex("name") ) ;
				String mimeType = cursor.getString( cursor.getColumnIndex("mimetype") ) ;
				
				DownloadTask task = new DownloadTask( this  , url ) ;
				// A freshly built task that reports it is downloading is skipped.
				if( task.isDownloading() ){
					continue ;
				}
				
				boolean hasLoaded = false ;
				// The file name is the identity used to avoid adding a row that is already in the
				// shared list.
				for( int i=0 ; i<activeDownloads.size() ; i++ ){
					if( activeDownloads.get(i).getFileName().equals(fileName) ){
						hasLoaded = true ;
						break ;
					}
				}
				
				if( !hasLoaded ){
					activeDownloads.add( task );
					task.setFileName(fileName) ;
					task.setMimeType(mimeType);
					task.setDate(date);				
					int totalBytes = cursor.getInt( cursor.getColumnIndex("total_bytes") ) ;
					int currentBytes = cursor.getInt( cursor.getColumnIndex("current_bytes") ) ;
					
					task.setCurrentBytes(currentBytes);
					task.setTotalBytes(totalBytes);
					if( totalBytes != 0 ){
						// The product is computed in long so large files don't overflow int:
						// 30,000,000 of 60,000,000 bytes gives 3,000,000,000 / 60,000,000 = 50,
						// and a zero total leaves progress unset, avoiding division by zero.
						task.setProgress( (int) ( ( (long) currentBytes * 100 ) / totalBytes ) ) ;
					}
				}
			}while( cursor.moveToNext() );
			}			
		}
		
		cursor.close();
		db.close();
		
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListContextMenuInfo info = (ExpandableListContextMenuInfo) item.getMenuInfo() ;
		int group = ExpandableListView.getPackedPositionGroup( info.packedPosition ) ;
		View view = info.targetView ;
		// The file name comes from the pressed row's title text, and pos is the child index within
		// its group.
		String fileName = ((TextView)view.findViewById(R.id.textView_dl_title)).getText().toString() ;
		int pos = ExpandableListView.getPackedPositionChild( info.packedPosition ) ;
		
		// Any item chosen on an active task opens the delete confirmation, whatever its id;
		// finished files are routed by item id.
		if( group == 0 ){ //当前下载任务
			confirmDeleteGroup( fileName , pos ) ;
		}else{
			switch ( item.getItemId() ) {
			case 0: //删除
				confirmDeleteFile( fileName , pos ) ;
				break ;
			case 1: //重命名
				showRenameDialog( fileName , pos ) ;
				break ;
			case 2: //打开下载目录
				// Opens the file picker at the download directory.
				Intent i = new Intent( this , FilePickerActivity.class ) ;
				i.putExtra("path", AppConfig.downloadDir ) ;
				startActivity(i) ;
				break ;
			}
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.download_list );
		listView = (ExpandableListView) findViewById( R.id.list ) ;
		clearButton = (Button)findViewById( R.id.clear ) ;
		startButton = (Button)findViewById( R.id.start ) ;
		// The group titles come from the downloads_groups resource array.
		String[] groups = this.getResources().getStringArray(R.array.downloads_groups) ;
		
		// Created before the adapter and before the reloadDownloads call in onStart, which clears
		// it.
		finishedDownloads = new LinkedList<DownloadTask>() ;
				
		adapter = new DownloadListAdapter( this , this , groups );
		listView.setAdapter(adapter) ;
		
		startButton.setOnClickListener( new BackClickListener( this ) ) ;
		clearButton.setOnClickListener( new ClearAllClickListener( this ) );
	}
	
	/**
	 * 删除某一下载条目
	 * @param fileName
	 * @param pos
	 */
	final void confirmDeleteFile( String fileName , int pos ){
		AlertDialog.Builder builder = new Builder(this) ;
		builder.setTitle( R.string.delete_download_file ) ;
		builder.setMessage(fileName) ;
		// Cancel with a null listener just closes the dialog; deletion happens only through
		// DeleteFileConfirmListener on the negative button.
		builder.setPositiveButton(R.string.cancel, null ) ;
		builder.setNegativeButton( R.string.ok , new DeleteFileConfirmListener( this , fileName , pos ) ) ;
		AlertDialog dialog = builder.create() ;
		dialog.show() ;		
	}
	
	/**
	 * 删除某一下载组条目
	 * @param fileName
	 * @param pos
	 */
	final void confirmDeleteGroup( String fileName , int pos ){
		AlertDialog.Builder builder = new Builder(this) ;
		builder.setTitle( R.string.delete_download_group ) ;
		builder.setMessage(fileName) ;
		builder.setPositiveButton(R.string.cancel, null) ;
		// Uses the same layout as confirmDeleteFile, but is titled for an active task and
		// confirmed by DeleteTaskConfirmListener.
		builder.setNegativeButton( R.string.ok , new DeleteTaskConfirmListener(this , fileName , pos )) ;
		AlertDialog dialog = builder.create() ;
		dialog.show();
	}

	@Override
	protected void onStart() {	
		super.onStart() ;

		// Reloading on every start moves tasks that completed while the activity was hidden out of
		// the shared list.
		reloadDownloads() ;
		adapter.notifyDataSetChanged() ;
		// Expands the active group if it has tasks, otherwise the finished group if it has files;
		// if both are empty, the list stays collapsed.
		if( activeDownloads.size() !=0 ){
			listView.expandGroup(0) ;
		}else if( finishedDownloads.size() !=0 ){
			listView.expandGroup(1) ;
		}
				
		// The receiver is created once and reused; it is registered on each start and unregistered
		// in onStop, so the two calls stay paired.
		if( progressReceiver == null ){
			progressReceiver = new DownloadProgressReceiver( this );
		}
		IntentFilter filter = new IntentFilter() ;
		filter.addAction("action.updateDownloadProgress") ;
		this.registerReceiver( progressReceiver , filter );
	}

	@Override
	protected void onStop() {
		super.onStop() ;
		if( progressReceiver != null ){
			this.unregisterReceiver(progressReceiver) ;
		}
	}
	
	
	
}
