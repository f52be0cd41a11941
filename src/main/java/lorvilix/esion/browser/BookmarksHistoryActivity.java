/*
 * Hosts the bookmarks list and the history list as two tabs of one TabHost, switched through a
 * radio group, and first applies the saved screen brightness and the fullscreen flag.
 */
package lorvilix.esion.browser;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import lorvilix.esion.core.AppConfig;

public class BookmarksHistoryActivity extends TabActivity{
	private RadioGroup tabGroup;
	protected RadioButton bookmarksRadio;
	protected RadioButton historyRadio;
	
	/** TabHost */
	TabHost tabHost;
	/**  BookmarksListActivity*/
	private Intent tabIntentBookmarks;
	/**  HistoryListActivity*/
	private Intent tabIntentHistory;
	private TabHost.TabSpec tabSpec;
	private Resources resources;
	
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {  
        super.onConfigurationChanged(newConfig);  
        }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmarks_history_list);
        
        SharedPreferences prefs = this.getSharedPreferences("EsionHD_M",  MODE_APPEND );
        // Defaults to true, so the window brightness is changed only after the user has turned
        // this option off.
        Boolean followSystem = prefs.getBoolean("ISFOLLOWSYSTEM", true);

		if(followSystem==false){ //没有设置亮度跟随系统时，亮度参考用户设置
			float br = 0.5F;
			float defaultValue;
	        
	        try {
	            // The system brightness, 0..255, is scaled to 0..1: 128 gives about 0.5, and 0.5
	            // is kept when the setting cannot be read.
	            br = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS) / (float) 255;
	        } catch (Settings.SettingNotFoundException e) {// 如果找不到的话，就采用默认的亮度。
				e.printStackTrace();
			}
	        
	        // A saved value replaces the system brightness, which serves only as the default.
	        defaultValue = prefs.getFloat("SCREENBRIGHTNESS", br);
	        
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = defaultValue; //屏幕亮度 0~1 即0~255
			getWindow().setAttributes(lp);
		}
		
       // 是否全屏
     	if(AppConfig.pendingFlag) {
     		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
     				WindowManager.LayoutParams.FLAG_FULLSCREEN);
  		} 
        
		tabGroup = (RadioGroup)findViewById(R.id.rgSubBrowserBar);
		bookmarksRadio = (RadioButton)findViewById(R.id.btnSubBookmarks);
		historyRadio = (RadioButton)findViewById(R.id.btnSubHistory);
		bookmarksRadio.setText(R.string.bookmarks_title);
		historyRadio.setText(R.string.history);
		
		// A white background marks the selected tab and a transparent one marks the other.
		bookmarksBg = findViewById(R.id.bookmarksBg);
		bookmarksBg.setBackgroundColor(Color.WHITE);
		historyBg = findViewById(R.id.history);
		historyBg.setBackgroundColor(Color.TRANSPARENT);
        
        tabHost = getTabHost();
        resources = getResources();
		
		tabIntentBookmarks = new Intent().setClass(this, BookmarksListActivity.class);  
		// tabSpec is reused for both tabs; each spec is added before the field is overwritten.
		tabSpec = tabHost  
				.newTabSpec("bookmarks")  
				.setIndicator(  
						this.resources.getString(R.string.bookmarks_title),  
				null)  
				.setContent(tabIntentBookmarks);  
		tabHost.addTab(tabSpec);
		
		tabIntentHistory = new Intent().setClass(this, HistoryListActivity.class);  
		tabSpec = tabHost  
				.newTabSpec("history")  
				.setIndicator(  
						this.resources.getString(R.string.history),  
				null)  
				.setContent(tabIntentHistory);  
		tabHost.addTab(tabSpec);
		
		// Opens on bookmarks, with the radio buttons set to match so the two controls stay in
		// step.
		tabHost.setCurrentTabByTag("bookmarks");
		bookmarksRadio.setChecked(true);
		historyRadio.setChecked(false);
		
		tabGroup.setOnCheckedChangeListener(new TabCheckedListener(this));
		
		
	}
    
    View bookmarksBg;
    View historyBg;
   
}
