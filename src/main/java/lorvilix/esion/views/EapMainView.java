/*
 * Home view that parses a server JSON reply into menu entries and shows them as pages of grids in
 * a ViewPager with a page indicator. loadFunctions fills the parallel lists titles, urls and
 * iconUrls. These lists must stay equal in length and order, because the adapters and click
 * handlers index all three by the same position. After filling them, it registers a one-time
 * layout listener that computes the grid geometry fields and builds the page views; a
 * configuration change registers another such listener. The adapters and listeners read these
 * package-private fields directly.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import lorvilix.esion.R;
import lorvilix.esion.core.AppConfig;

import com.lorvilix.common.PathInfo;
import com.ixretro.util.LogUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * EAP
 */
public final class EapMainView extends LinearLayout {

	public EapMainView(Context context) {
		super(context);
		
		this.context = context;
		
		// Inflated with no parent, so the root's XML layout attributes are ignored; findViewById
		// below searches inside the added child.
		addView(LayoutInflater.from(context).inflate(R.layout.adapter_eapmain, null));
		
		titleBar = (TitleBar)findViewById(R.id.titlebar_eapmain); 
		titleLabel = (TextView)findViewById(R.id.eapmainview_title_label);
		pathText = (TextView)findViewById(R.id.path_info_text_main);
		logoutText = (TextView)findViewById(R.id.eapmainview_title_logout);
		pager = (ViewPager)findViewById(R.id.eapmain_content_pager);
		indicator = (IndicatorView)findViewById(R.id.eapmain_indicator);
		loadingView = findViewById(R.id.eapmain_loading);
		pageViews = new ArrayList<View>();
		titles = new ArrayList<String>();
		urls = new ArrayList<String>();
		iconUrls = new ArrayList<String>();
		// Attached before any data exists; pageCount is 0 at that point, so the pager shows no
		// pages until a layout listener has run.
		pager.setAdapter(new EapPagerAdapter(this));
		pager.setOnPageChangeListener(new PageChangeListener(this));
	}
	
	public void bindWebView(TitleBarWebView webView){
		titleBar.setWebView(webView);
	}

	public void loadFunctions(final String json){
		
		try {
			StringBuffer buf = new StringBuffer();
			// The path label is the parent name, a slash, and the name from PathInfo.
			buf.append(PathInfo.getParentName(context)).append("/").append(PathInfo.getName(context));
			LogUtil.e("18027 error log", "parse:" + (buf == null ? "" : buf.toString()));
			pathText.setText(buf.toString());
			AppConfig.debugFlagB = false;
			
			// Malformed text makes this throw JSONException, which the outer catch prints, and the
			// lists stay as they were.
			JSONObject rs = new JSONObject(json);
			// optJSONObject gives null when the key is missing or does not hold an object.
			JSONObject dataPack = rs.optJSONObject(dataPackKey);
			if(dataPack == null)
			{
				Toast.makeText(this.context, "登录失败", 2000).show();
				return ;
			}
			
			// The same dataPack text (compared ignoring case) returns early, so the pages are not
			// rebuilt. It is stored before the success check and cleared again when the reply fails.
			if(dataPack.toString().equalsIgnoreCase(lastDataPack)){
				return;
			}
			else{
				lastDataPack = dataPack.toString();
			}
		
			// optBoolean gives false when the key is absent.
			boolean isSuccess = rs.optBoolean(successKey);
			if(isSuccess){
				titleLabel.setText("示例科技");
				logoutText.setText("[注销]");
				logoutText.setOnClickListener(new ExitClickListener(this));
			}
			else{
				lastDataPack = "";
				return;
			}
			
			if(dataPack == null){
				return;
			}
	
			JSONArray rows = dataPack.optJSONArray(rowsKey);
			if(rows == null){
				return;
			}
			
			// All four lists are cleared together so that positions stay aligned, and pageViews is
			// emptied so the layout listener makes new grids.
			titles.clear();
			urls.clear();
			iconUrls.clear();
			pageViews.clear();
			
			// 菜单解析
			int rowsLength = rows.length();
			// Comma-joined record of added file names, matched as whole comma-bounded entries, so
			// only a name that was already added is skipped.
			String hasAddUrls = "";
			for(int i = 0; i < rowsLength; i++){
				
				JSONObject row = rows.optJSONObject(i);
				
				String checkUrl = row.optString(funcFileNameKey);
				// The leading comma lets the first name match too. Example: after adding a and b
				// the record is a,b, and checking b tests whether ,a,b, contains ,b,.
				if(("," + hasAddUrls).contains("," + checkUrl + ",")){
					continue;
				}
				
				// 菜单的图标， 可通过param来控制
				String param = row.optString(paramKey);
				
				// A default path that the kind below may replace; a non-empty icon in param
				// overrides both.
				String icon = "/bws/resource/skin/ebos_ui/appIco/57_MRZD.png";
				String openUrl = "";
				String target = "";
				
				String kind = row.optString(kindKey);// 打开类型
	
				// The kind is compared ignoring case: query maps to query, analyse and fxportal
				// map to kpi, flow maps to flow, and anything else, including empty, maps to
				// tabulate.
				if(kind.equalsIgnoreCase("query")){
					target = "query";
					icon = "/bws/resource/skin/ebos_ui/appIco/57_MRCX.png";
				}
				else if(kind.equalsIgnoreCase("analyse")){
					target = "kpi";
					icon = "/bws/resource/skin/ebos_ui/appIco/57_MRFX.png";
				}
				else if(kind.equalsIgnoreCase("fxportal")){
					target = "kpi";
					icon = "/bws/resource/skin/ebos_ui/appIco/57_MRFX.png";
				}
				else if(kind.equalsIgnoreCase("flow")){
					target = "flow";
					icon = "/bws/resource/skin/ebos_ui/appIco/57_MRZD.png";
				}
				else{
					target = "tabulate";
					icon = "/bws/resource/skin/ebos_ui/appIco/57_MRZD.png";
				}
				
				if(!param.equals("")){
					// A non-empty param that is not valid JSON throws JSONException, which ends
					// the whole loop at the outer catch.
					JSONObject paramObj = new JSONObject(param);
					if(paramObj.has("icon") && !paramObj.optString("icon").equals("")){
						// The icon value from param is appended after the fixed 57_ file prefix.
						icon = "/bws/resource/skin/ebos_ui/appIco/57_" + paramObj.optString("icon");
					}
				}
				
				String c2 = row.optString(c2Key);
				if(!c2.equals("")){
					// Dots in the file name become slashes. With a c2 value the pattern is
					// formatted with the path, target and c2; without one, the short pattern gets
					// only the path and target.
					openUrl = String.format(AppConfig.functionUrlPattern, checkUrl.replace(".", "/"), target, c2);
				}
				else{
					openUrl = String.format(AppConfig.shortUrlPattern, checkUrl.replace(".", "/"), target);
				}
				
				String funcDesc = row.optString(funcDescKey);// 菜单名称
				titles.add(funcDesc);
				// Both URLs get the server base in front, so click handling compares full URLs.
				urls.add(AppConfig.eapServer + openUrl);
				iconUrls.add(AppConfig.eapServer + icon);
				// Recorded only after the entry has been added to all three lists.
				hasAddUrls += checkUrl + ",";
				
			}
			
			// Moves the last mail entry to index 0 in all three lists. The seller entry is then
			// inserted at index 1, or at index 0 when no row was parsed.
			int maiIndex = titles.lastIndexOf("邮件系统");
			if(maiIndex != -1){
				String saveTitle = titles.get(maiIndex);
				titles.remove(maiIndex);
				titles.add(0, saveTitle);
				
				String saveUrl = urls.get(maiIndex);
				urls.remove(maiIndex);
				urls.add(0, saveUrl);
				
				String saveIconUrl = iconUrls.get(maiIndex);
				iconUrls.remove(maiIndex);
				iconUrls.add(0, saveIconUrl);
			}
			
			// 卖家系统入口
			titles.add(Math.min(1, titles.size()), "卖家系统");
			urls.add(Math.min(1, urls.size()), "http://download.example:8808/down/seller.apk");
			iconUrls.add(Math.min(1, iconUrls.size()), "assets://app_gkseller.png");
			
			// Refreshes with the old pageCount; the listener registered next recomputes the
			// geometry and refreshes again after layout.
			pager.getAdapter().notifyDataSetChanged();
			
			pager.getViewTreeObserver().addOnGlobalLayoutListener(new FirstLayoutListener(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// The grid is rebuilt only after the pager has been laid out in the new configuration,
		// because the geometry depends on its new size.
		pager.getViewTreeObserver().addOnGlobalLayoutListener(new ConfigLayoutListener(this));
	}
	
	// 拦截所有触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child handles stop here and do not reach views behind this one.
		return true;
	}

	/**
	 * GridItemClickListener looks for this marker inside a tapped URL and opens the exam screen
	 * instead of the browser.
	 */
	final String examTag = "#?estype=esionAPI&jsonObj={\"action\":\"openCSExamSystem\",\"param\":{}}";
	// 上回获取 JSON 数据包
	private String lastDataPack = "";
	
	TitleBar titleBar;
	TextView titleLabel;
	TextView pathText;
	TextView logoutText;
	ViewPager pager;
	IndicatorView indicator;
	View loadingView;
	
	/**
	 * Used for inflation, system services and starting activities; the layout listeners cast it to
	 * Activity.
	 */
	Context context;
	
	/**
	 * One GridView per page, indexed by page position for EapPagerAdapter.
	 */
	List<View> pageViews;
	
	/**
	 * Parallel lists: index i in all three describes one menu entry.
	 */
	List<String> titles;
	List<String> urls;
	List<String> iconUrls;
	
	
	/**
	 * 成功标示 dataPack数据包 rows行
	 */
	final String successKey = "succeed";
	final String dataPackKey = "dataPack";
	final String rowsKey = "rows";
	
	/**
	 * 菜单类型,查询、流程、分析等
	 */
	final String kindKey = "FKIND";
	
	/**
	 * 菜单GUID
	 */
	final String guidKey = "FGUID";
	
	/**
	 * 父菜单GUID
	 */
	final String parentGuidKey = "FPARENTGUID";
	
	/**
	 * 菜单id
	 */
	final String funcIdKey = "FFUNCID";
	
	/**
	 * 菜单名称
	 */
	final String funcDescKey = "FFUNCDESC";
	
	/**
	 * 菜单文件名
	 */
	final String funcFileNameKey = "FFUNCFILENAME";
	
	/**
	 * 菜单描述
	 */
	final String descKey = "FDESC";
	
	/**
	 * 是否最新
	 */
	final String isNewKey = "FISNEW";
	
	/**
	 * 打开URL Path
	 */
	final String pathKey = "FPATH";
	
	/**
	 * 打开类型
	 */
	final String winTypeKey = "FWINTYPE";
	
	/**
	 * 是否显示
	 */
	final String isShowKey = "FISSHOW";
	
	/**
	 * 系统ID
	 */
	final String sysIdKey = "FSYSID";
	
	/**
	 * 参数
	 */
	final String paramKey = "FPARAM";
	
	/**
	 * c2号
	 */
	final String c2Key = "FC2";
	

	/**
	 * Written by the layout listeners: cellSize is in pixels and pageSize is columns * rows.
	 */
	int cellSize;
	int columns;
	int rows;
	int pageSize;
	/**
	 * Zero until a layout listener runs, so EapPagerAdapter reports no pages before then.
	 */
	int pageCount;
	
	/**
	 * Replaced each time an EapGridAdapter is built.
	 */
	DisplayImageOptions imageOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
}
