/*
 * Shows bookmarks as an expandable list with one group per directory and one child per bookmark,
 * loaded from the browser database. reloadGroups rebuilds the directory maps and the parallel
 * groups field, then installs a new adapter. It runs in onStart and after every delete or clear,
 * so groups stays aligned with the adapter's current indices. A long press opens a context menu
 * whose menu group id (0 for bookmarks, 1 for directories) routes onContextItemSelected, and edits
 * go to AddBookmarksActivity or to dialogs. Tapping a bookmark returns its URL as the result of
 * the parent BookmarksHistoryActivity and finishes it.
 */
package lorvilix.esion.browser;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.ExpandableListContextMenuInfo;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import lorvilix.esion.db.BrowserDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookmarksListActivity extends ExpandableListActivity 
                                   implements OnClickListener {
	
	private Button addBookmarkButton;
	private Button addFolderButton;
	private Button clearButton;
	private ExpandableListView listView;	
	private SimpleExpandableListAdapter adapter; 
	
	/**
	 * Bookmark maps per directory, indexed like the adapter's groups, each map holding title and
	 * url keys. reloadGroups rebuilds it, and the click and menu handlers read it to check whether
	 * a directory has any bookmarks.
	 */
	List<List<Map<String , String>>> groups;
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * 通过反射把对话框的 mShowing 置为 true，点击按钮后对话框可以关闭
	 * @param dialog
	 */
	static void allowDialogDismiss( DialogInterface dialog ){
		try {
			// The lookup covers only the direct superclass of the dialog's runtime class; if the
			// field is declared elsewhere, the exception is printed and the dialog is left
			// unchanged.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 通过反射把对话框的 mShowing 置为 false，点击按钮后对话框不会关闭
	 * @param dialog
	 */
	static void preventDialogDismiss( DialogInterface dialog ){
		try {
			// Uses the same one-level superclass lookup and swallowed failure as
			// allowDialogDismiss.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		ExpandableListContextMenuInfo info = ( ExpandableListContextMenuInfo)menuInfo;
		int type = ExpandableListView.getPackedPositionType( info.packedPosition ) ;
		// Child rows get bookmark actions in menu group 0 and group rows get directory actions in
		// menu group 1; onContextItemSelected tells them apart by that group id.
		if( type == ExpandableListView.PACKED_POSITION_TYPE_CHILD ){
			int group = ExpandableListView.getPackedPositionGroup( info.packedPosition ) ;
			// Bookmark items appear only when the directory has entries in groups, so a long press
			// on a child of an empty directory adds no items.
			if( groups.get(group).size() != 0 ){
				//显示删除
				menu.add( 0 , 0 , 0 , "删除书签");
				menu.add( 0 , 1 , 0 , "修改书签");
			}
		} else {
			// A group's packed position is 0 only for the first directory, so the first directory
			// is never offered for deletion.
			if( info.packedPosition != 0 ){
				menu.add( 1 , 0 , 0 , "删除目录");
			}
			//显示 修改目录、清空书签
			menu.add( 1 , 1 , 0 , "修改目录");
			menu.add( 1 , 2 , 0 , "清空书签");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ExpandableListContextMenuInfo menuInfo = ( ExpandableListContextMenuInfo )item.getMenuInfo();
		int group = ExpandableListView.getPackedPositionGroup( menuInfo.packedPosition ) ;
		View view = menuInfo.targetView ;
		switch( item.getGroupId() ){
		case 0: //bookmark
			// The directory name comes from the adapter's group map, while the title and URL are
			// read back from the pressed row's text views.
			String dirname = ((Map<?, ?>) adapter.getGroup( group )).get("dirname").toString() ;
			String title = ((TextView)menuInfo.targetView.findViewById( R.id.fav_name)).getText().toString() ;
			String url = ((TextView)menuInfo.targetView.findViewById( R.id.fav_url)).getText().toString() ;
			BrowserDatabase db;
			if( item.getItemId() == 0 ){ //删除
				db = new BrowserDatabase( this , "browser.db" , (byte) 0 );
				db.deleteBookmark(dirname , url );
				db.close();
				// reloadGroups installs a fresh adapter, which collapses every group, so the
				// directory just changed is expanded again.
				reloadGroups();
				listView.expandGroup(group);
			} else { //修改
				Intent i = new Intent( this , AddBookmarksActivity.class );			
				i.putExtra("title_name", "修改书签" );
				i.putExtra("url", url );
				i.putExtra("title", title);
				i.putExtra("dirname", dirname);
				i.putExtra("update", true);
				// The extras carry the current values plus the update flag and group index; the
				// list refreshes through onStart once this activity is visible again.
				i.putExtra("groupPos", group);
				this.startActivity(i);
			}
			break;
		case 1:	//directory
			view = menuInfo.targetView ;
			// For directory rows the name is read from the group view's text instead of the
			// adapter map.
			dirname = ((TextView)view.findViewById(R.id.dirName)).getText().toString() ;
			switch( item.getItemId() ){
			case 0: //删除
				db = new BrowserDatabase( this , "browser.db" , (byte) 0 );
				db.deleteDir(dirname);
				db.close();
				reloadGroups();
				break;
			case 1: //修改
				LayoutInflater inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
				View parent = inflater.inflate( R.layout.new_folder , null );
				final EditText editText = (EditText)parent.findViewById( R.id.editText );
				editText.setText(dirname);
				AlertDialog.Builder builder = new AlertDialog.Builder( this );
				builder.setTitle("编辑目录")
					   .setView(parent);
				// The listener receives both the edit field and the original directory name; OK
				// sits on the negative button and cancel on the positive one.
				builder.setNegativeButton("确定" , new BookmarkEditDialogListener( this , editText , dirname ) );
				builder.setPositiveButton("取消" , new DialogCancelListener(this) );
				AlertDialog dialog = builder.create();
				dialog.show();
				break;
			case 2: //清空某一目录的书签
				db = new BrowserDatabase( this , "browser.db" , (byte) 0 );
				db.deleteBookmarksInDir( dirname );
				db.close();
				reloadGroups();
				break;
			default:
				return super.onContextItemSelected(item);
			}
			
			break;
		}
		// Handled bookmark and directory actions also return the superclass result.
		return super.onContextItemSelected(item);
	}

	@Override
    protected void onStart() {

    	// Reloading on every start makes changes from AddBookmarksActivity and the directory
    	// dialogs appear whenever the activity becomes visible again.
    	reloadGroups() ;
    	
    	super.onStart();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.bookmark_list );
		
		listView = getExpandableListView();
		
		addBookmarkButton = (Button)findViewById( R.id.add_bookmark );
		addFolderButton = (Button)findViewById( R.id.add_folder );
		clearButton = (Button) findViewById( R.id.clear);
		
		addBookmarkButton.setOnClickListener(this);
		addFolderButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		
		// Registration is what routes long presses on rows to onCreateContextMenu.
		registerForContextMenu( listView );
		
	} 
 
	/**
	 * 读取所有书签
	 */
	final void reloadGroups(){
		// Each group map holds the directory's _id and dirname: _id drives the per-directory
		// bookmark query, and dirname is what the adapter binds to R.id.dirName.
		List<Map<String , Object>> gList = new ArrayList<Map<String , Object>>();
		String[] from ;
		int[] to ;
		// A new list is assigned rather than clearing the old one, so index i here lines up with
		// group i of the new adapter.
		groups = new ArrayList<List<Map<String , String>>> ();
		Cursor mCursor; 
		BrowserDatabase db = new BrowserDatabase( this , "browser.db" , (byte) 0 );
		mCursor = db.queryDirs() ;
		if( mCursor.moveToFirst() ){
			do{
				Map<String , Object> dirInfo = new HashMap<String , Object>();
				gList.add( dirInfo ) ;
				dirInfo.put( "_id" , mCursor.getInt(mCursor.getColumnIndex("_id")) ) ;
				dirInfo.put( "dirname" , mCursor.getString(mCursor.getColumnIndex("dirname")) ) ;
			}while( mCursor.moveToNext() );
			mCursor.close() ;
		}
		
		// Runs one bookmark query per directory, in directory order; a directory with no rows
		// contributes an empty list.
		for( int i=0 ; i<gList.size() ; i++ ){
			int dirId = (Integer)gList.get(i).get("_id");
			Cursor cursor = db.queryBookmarks(dirId);
			groups.add( parseBookmarks( cursor ) );
			cursor.close() ;
		}
		db.close() ;
		
		from = new String[]{ "dirname" };		
		to = new int[]{ R.id.dirName } ;
		// Group maps bind dirname to the folder row, and child maps bind title and url, the keys
		// that parseBookmarks writes.
		adapter = new BookmarkFolderAdapter( this , this , gList , from , to ,
										groups , new String[]{ "title" , "url" } 
										, new int[]{ R.id.fav_name , R.id.fav_url });
		listView.setAdapter( adapter );
		// Passing null removes the default expand and collapse arrow.
		listView.setGroupIndicator(null);
		
	}
	
	/**
	 * 从Cursor解析所有书签
	 * @param cursor
	 */
	private static List<Map<String , String>> parseBookmarks( Cursor cursor ){
		List<Map<String , String>> children = new ArrayList<Map<String,String>>();
		
		if( cursor.moveToFirst() ){
			do{
				Map<String , String> bkInfo = new HashMap<String , String>();
				children.add( bkInfo );
				// These keys match the child from-array given to the adapter in reloadGroups.
				bkInfo.put( "title" , cursor.getString( cursor.getColumnIndex("title") ) );
				bkInfo.put( "url" , cursor.getString( cursor.getColumnIndex("url") ) );
			}while( cursor.moveToNext() );
			cursor.close();
		}
		
		return children ;
	}
	
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {	
		// A directory with no bookmarks has nothing to open, so the click is left to the default
		// handling.
		if( groups.get(groupPosition).size() == 0 ){
			return super.onChildClick(parent, v, groupPosition, childPosition, id);
		}
		String url = ((TextView)v.findViewById(R.id.fav_url)).getText().toString() ;
		Intent i = new Intent( this , HomeActivity.class );
		i.putExtra( "url" , url );
		// The parent must be a BookmarksHistoryActivity hosting this one; the URL becomes its
		// result and it is finished, so the activity that started it can read the URL.
		BookmarksHistoryActivity activity = (BookmarksHistoryActivity) getParent() ;		
		activity.setResult(RESULT_OK, i) ;
		activity.finish() ;
		return super.onChildClick(parent, v, groupPosition, childPosition, id);
	}
	
	@Override
	public void onClick(View v) {		
		switch ( v.getId() ) {
		case R.id.add_bookmark:
			Intent i = new Intent( this , AddBookmarksActivity.class );			
			i.putExtra("title_name", "添加书签" );
			this.startActivity(i);
			break;
		case R.id.add_folder:  //新建目录
			LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			View parent = inflater.inflate( R.layout.new_folder , null );
			AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setTitle("添加目录")
				   .setView( parent );
			// The add listener receives the whole inflated layout; cancel uses
			// DialogDismissListener here, unlike the edit dialog's DialogCancelListener.
			builder.setNegativeButton("确定" , new BookmarkAddDialogListener( this , parent ) );
			builder.setPositiveButton("取消" , new DialogDismissListener(this) );
			AlertDialog dialog = builder.create();
			dialog.show() ;
			break;
		case R.id.clear:  //删除所有书签
			// Clears every bookmark, then rebuilds the list so that groups matches the emptied
			// data.
			BrowserDatabase db = new BrowserDatabase( this , "browser.db" , (byte) 0 );
			db.clearBookmarks();
			db.close();
			reloadGroups();
		} 
	}
	
}
