/*
 * Builds a two-column tree browser from a JSON array. loadData inflates the layout, parses the
 * JSON into treeData (parent id to child nodes) and shows the "root" nodes in the primary list
 * under a breadcrumb bar. The breadcrumbs list and the breadcrumbBar children are kept
 * index-aligned: selectBreadcrumb trims both from the end, and resetToRoot rebuilds both with one
 * root crumb. downloadFile fetches a zip using the WebView cookie for its URL, saves it to
 * external storage, extracts it beside itself and posts NotifyDataRunnable to the primary list.
 * The fields the other methods use are assigned in loadData, so it has to run first.
 */
package lorvilix.esion.component;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretro.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LayoutMeltiTree extends LinearLayout {

	/**
	 * -1 means no node is selected; resetToRoot sets it back to -1, and selectBreadcrumb restores
	 * it from the clicked crumb's "position" value.
	 */
	int selectedPosition = -1;
	TextView homeButton;

	Context context;

	ListView primaryList;
	ListView secondaryList;

	TreeAdapter primaryAdapter;
	TreeAdapter secondaryAdapter;

	LinearLayout breadcrumbBar;
	/**
	 * Keyed by FParentID; each list holds that parent's dataPack items followed by its "default"
	 * map, which parseTreeData appends last.
	 */
	Map<String, List<Map<String, Object>>> treeData;

	/**
	 * One map per crumb, at the same index as its view in breadcrumbBar; the root crumb is an
	 * empty map.
	 */
	ArrayList<Map<String, Object>> breadcrumbs;

	/**
	 * Only the PathCallback constructor sets this; the AttributeSet constructor leaves it null.
	 */
	PathCallback callback;

	private View rootView;

	private TextView backButton;
	private TextView closeButton;
	private ImageView primaryTopArrow;
	private ImageView primaryBottomArrow;
	private ImageView secondaryTopArrow;
	private ImageView secondaryBottomArrow;
	HorizontalScrollView breadcrumbScroll;

	public LayoutMeltiTree(Context context, PathCallback callback) {
		super(context);
		this.context = context;
		this.callback = callback;
	}

	public LayoutMeltiTree(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	final String downloadFile(String downloadFilePath) {
		String fileName = downloadFilePath.substring(
				downloadFilePath.lastIndexOf("/") + 1, downloadFilePath.length());
		File file = new File(Environment.getExternalStorageDirectory(), fileName);

		try {
			URL url = new URL(downloadFilePath);
			// Cookie sync is started so that the cookie stored for this exact URL can be read and
			// sent as the request's Cookie header.
			CookieSyncManager.createInstance(context).startSync();
			CookieManager instance = CookieManager.getInstance();
			String cookie = instance.getCookie(downloadFilePath);

			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestProperty("Cookie", cookie);

			InputStream is = urlConnection.getInputStream();
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(file);

				boolean next = true;

				byte[] bytes = new byte[1024];

				// Copies in 1 KB chunks; a read returning 0 or -1 ends the copy.
				while (next) {
					int len = is.read(bytes, 0, bytes.length);
					if (len > 0) {
						fileOutputStream.write(bytes, 0, len);
					} else {
						next = false;
					}
				}
			} finally {
				// The nested finally still closes the input stream when closing the output stream
				// throws.
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} finally {
					is.close();
				}
			}

			String path = file.getPath();
			String parent = file.getParent();
			// The archive is unpacked into the directory that holds the zip.
			String extractZip = extractZip(path, parent);

			// Reached only after a complete download and extraction; post queues the runnable on
			// the list's UI thread.
			primaryList.post(new NotifyDataRunnable(this));

			return extractZip;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return file.getParent();
	}

	/**
	 * Returns topLevelPath plus the part of the last kept entry name before its final '/'. A last
	 * entry "pack/img/a.png" gives ".../pack/img", while a last directory "pack/img/" is trimmed
	 * to "pack/img" and gives ".../pack". An IOException is rethrown unchecked, and downloadFile's
	 * catch of Exception receives it.
	 */
	private static String extractZip(String zipFilePath, String topLevelPath) {
		String zipDirectoryName = "";
		try {

			ZipInputStream inZip = new ZipInputStream(new FileInputStream(
					zipFilePath));
			ZipEntry zipEntry;

			try {
				while ((zipEntry = inZip.getNextEntry()) != null) {
					String entryName = zipEntry.getName();
					LogUtil.log("痴", entryName);
					// Entries whose canonical target lies outside topLevelPath, such as "../x",
					// are skipped and do not update zipDirectoryName.
					if (!isInsideFolder(new File(topLevelPath), new File(topLevelPath
							+ File.separator + entryName))) {
						continue;
					}
					zipDirectoryName = entryName;
					if (zipEntry.isDirectory()) {
						// Directory names end in '/', which is cut before mkdirs, so "pack/img/"
						// creates "pack/img".
						zipDirectoryName = zipDirectoryName.substring(0,
								zipDirectoryName.length() - 1);
						new File(topLevelPath + File.separator + zipDirectoryName)
								.mkdirs();

					} else {

						// createNewFile needs the parent directory to exist already, so the file's
						// directory entry must come earlier in the archive.
						File file = new File(topLevelPath + File.separator
								+ zipDirectoryName);
						file.createNewFile();

						FileOutputStream fos = new FileOutputStream(file);

						try {
							int len;
							byte[] buffer = new byte[1024];
							// read returns -1 at the end of the current entry, so the loop copies
							// only this entry.
							while ((len = inZip.read(buffer)) != -1) {
								fos.write(buffer, 0, len);
								fos.flush();
							}
						} finally {
							fos.close();
						}

					}
				}
			} finally {
				inZip.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

		String path = topLevelPath + "/"
				+ zipDirectoryName.substring(0, zipDirectoryName.lastIndexOf("/"));
		return path;
	}

	/**
	 * Canonical paths resolve ".." and links. The trailing separator keeps "/sd/abc" from counting
	 * as inside "/sd/ab".
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(prefix);
	}

	/**
	 * The tag is the treeData key of the level that the crumb reopens. Only the view is added
	 * here, so callers add the matching breadcrumbs entry themselves.
	 */
	final void addBreadcrumb(String title, String tag) {
		LayoutInflater inflater = LayoutInflater.from(context);
		TextView item = (TextView) inflater.inflate(R.layout.top_items, null);
		item.setText(title);
		item.setTag(tag);

		breadcrumbBar.addView(item);

		item.setOnClickListener(new TreeItemSelectListener(this));
		item.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutScrollListener(this));
	}

	@SuppressWarnings("unchecked")
	private static Map<String, List<Map<String, Object>>> parseTreeData(JSONArray dataArray) throws JSONException {
		Map<String, List<Map<String, Object>>> data = new HashMap<String, List<Map<String, Object>>>();
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject dataObject = dataArray.getJSONObject(i);
			JSONArray dataPackArray = dataObject.getJSONArray("dataPack");
			JSONObject defaultObject = dataObject.getJSONObject("default");

			Map<String, Object> _default = new HashMap<String, Object>();
			_default.put("FParentID", defaultObject.getString("FParentID"));
			_default.put("isIcon", defaultObject.getInt("isIcon"));
			_default.put("iconUrl", defaultObject.getString("iconUrl"));

			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

			for (int j = 0; j < dataPackArray.length(); j++) {
				JSONObject obj = dataPackArray.getJSONObject(j);

				Map<String, Object> item = new HashMap<String, Object>();
				item.put("FID", obj.getString("FID"));
				item.put("title", obj.getString("title"));
				item.put("summary", obj.getString("summary"));
				item.put("iconName", obj.getString("iconName"));
				item.put("childState", obj.getInt("childState"));
				item.put("url", obj.getString("url"));
				list.add(item);
			}

			list.add(_default);

			data.put((String) _default.get("FParentID"), list);
		}

		return data;
	}

	/**
	 * The bottom arrow is made visible when the last visible position is not the last child index.
	 */
	private void bindScrollArrows(final ListView list, final ImageView topArrow,
			final ImageView bottomArrow) {

		list.setOnScrollListener(new ScrollArrowListener(this, topArrow,
				bottomArrow));

		if (list.getLastVisiblePosition() != list.getChildCount() - 1) {
			bottomArrow.setVisibility(View.VISIBLE);
		}
	}

	// Removes the breadcrumbs after the clicked one and shows that level again.
	static void selectBreadcrumb(LayoutMeltiTree tree, View view) {
		// Clicking the last crumb changes nothing.
		int index = tree.breadcrumbBar.indexOfChild(view);
		if (index != tree.breadcrumbs.size() - 1) {
			// Removes from the end back to index+1 in both the list and the bar: with 4 crumbs and
			// index 1, positions 3 and then 2 go.
			for (int i = tree.breadcrumbs.size() - 1; i > index; i--) {
				tree.breadcrumbs.remove(i);
				tree.breadcrumbBar.removeViewAt(i);
			}
			List<Map<String, Object>> nodes = new ArrayList<Map<String, Object>>();
			// The node list for the clicked level comes from the crumb view's tag. If it has no
			// entry, the crumbs are still trimmed but neither list changes.
			nodes = tree.treeData.get(view.getTag());
			Map<String, Object> crumb = tree.breadcrumbs.get(index);
			// Reads the "position" and "FID" values stored in the crumb map.
			tree.selectedPosition = (Integer) crumb.get("position");
			String fid = (String) crumb.get("FID");
			if (nodes != null) {
				tree.primaryAdapter = new TreeAdapter(tree, tree.context, nodes,
						R.layout.list_item, new String[] { "title", "summary" },
						new int[] { R.id.tree_title, R.id.tree_summary }, true);
				tree.primaryList.setAdapter(tree.primaryAdapter);
				// The clicked crumb's own children fill the secondary list, which is shown only
				// when they exist.
				List<Map<String, Object>> children = tree.treeData.get(fid);
				if (children != null) {
					tree.secondaryList.setVisibility(View.VISIBLE);
					tree.secondaryAdapter = new TreeAdapter(tree, tree.context, children,
							R.layout.list_item, new String[] { "title", "summary" },
							new int[] { R.id.tree_title, R.id.tree_summary }, false);
					tree.secondaryList.setAdapter(tree.secondaryAdapter);
				}
			}
		}
	}

	/**
	 * Each call starts a new thread running IconPathRunnable.
	 */
	static void startDownload(LayoutMeltiTree tree, List list) {
		new Thread(new IconPathRunnable(tree, list)).start();
	}

	// Shows the root level again and resets the breadcrumbs.
	static void resetToRoot(LayoutMeltiTree tree) {
		// A missing "root" entry is shown as an empty list.
		List<Map<String, Object>> rootNodes = tree.treeData.get("root");
		if (rootNodes == null) {
			rootNodes = new ArrayList<Map<String, Object>>();
		}
		tree.selectedPosition = -1;
		tree.primaryAdapter = new TreeAdapter(tree, tree.context, rootNodes,
				R.layout.list_item, new String[] { "title", "summary" },
				new int[] { R.id.tree_title, R.id.tree_summary }, true);
		tree.primaryList.setAdapter(tree.primaryAdapter);
		// The secondary list gets an empty adapter and is hidden until a level with children is
		// opened.
		tree.secondaryAdapter = new TreeAdapter(tree, tree.context,
				new ArrayList<Map<String, Object>>(), 0, null, null, false);
		tree.secondaryList.setAdapter(tree.secondaryAdapter);
		tree.secondaryList.setVisibility(View.INVISIBLE);
		tree.breadcrumbBar.removeAllViews();
		// Rebuilds the bar with a single root crumb and resets breadcrumbs to a single empty map,
		// so the two stay aligned.
		tree.addBreadcrumb("", "root");
		tree.breadcrumbs.clear();
		tree.breadcrumbs.add(new HashMap<String, Object>());
		tree.homeButton.setVisibility(View.GONE);
	}

	/**
	 * Sums the crumb views' current widths, which are 0 before layout.
	 */
	static int getBreadcrumbWidth(LayoutMeltiTree tree) {
		int count = tree.breadcrumbBar.getChildCount();
		int width = 0;
		for (int i = 0; i < count; i++) {
			width += tree.breadcrumbBar.getChildAt(i).getWidth();
		}
		return width;
	}

	/**
	 * Each call inflates the layout and adds another copy of it. If the JSON fails to parse, the
	 * trace is printed, the lists and the bar stay unset, and the close, home and touch listeners
	 * are still attached.
	 */
	public final void loadData(String data) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		rootView = layoutInflater.inflate(R.layout.tree_layout, null);

		addView(rootView, new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		try {
			backButton = (TextView) rootView.findViewById(R.id.tree_back);

			JSONArray json = new JSONArray(data);
			treeData = parseTreeData(json);

			System.out.println("data:" + treeData);

			breadcrumbs = new ArrayList<Map<String, Object>>();
			breadcrumbs.add(new HashMap<String, Object>());

			primaryList = (ListView) rootView.findViewById(R.id.primary_list);
			secondaryList = (ListView) rootView.findViewById(R.id.secondary_list);

			// These lookups go through this view instead of rootView; they work because rootView
			// has already been added.
			primaryTopArrow = (ImageView) findViewById(R.id.primary_top_arrow);
			primaryBottomArrow = (ImageView) findViewById(R.id.primary_bottom_arrow);
			secondaryTopArrow = (ImageView) findViewById(R.id.secondary_top_arrow);
			secondaryBottomArrow = (ImageView) findViewById(R.id.secondary_bottom_arrow);

			bindScrollArrows(primaryList, primaryTopArrow, primaryBottomArrow);
			bindScrollArrows(secondaryList, secondaryTopArrow, secondaryBottomArrow);

			breadcrumbScroll = (HorizontalScrollView) rootView.findViewById(R.id.breadcrumb_scroll);
			breadcrumbBar = (LinearLayout) rootView.findViewById(R.id.breadcrumb_bar);

			addBreadcrumb("", "root");

			backButton.setOnClickListener(new TreeBackClickListener(this));
			List<Map<String, Object>> rootNodes = treeData.get("root");
			if (rootNodes == null) {
				rootNodes = new ArrayList<Map<String, Object>>();
			}
			primaryAdapter = new TreeAdapter(this, context, rootNodes,
					R.layout.list_item, new String[] { "title", "summary" },
					new int[] { R.id.tree_title, R.id.tree_summary }, true);
			primaryList.setAdapter(primaryAdapter);
			primaryList.setOnItemClickListener(new TreeItemClickListener(this));
			secondaryList.setOnItemClickListener(new TreeNodeClickListener(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		closeButton = (TextView) rootView.findViewById(R.id.close);
		closeButton.setOnClickListener(new DismissClickListener(this));

		homeButton = (TextView) findViewById(R.id.home);
		homeButton.setOnClickListener(new BackNavListener(this));

		rootView.setOnTouchListener(new EdgeTouchListener(this));
	}

}
