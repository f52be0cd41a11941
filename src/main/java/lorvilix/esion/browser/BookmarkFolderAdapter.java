/*
 * Expandable list adapter that shows bookmark folders as groups and each folder's bookmarks as
 * children. Group rows show the folder's "dirname" and a count of its bookmarks. Child rows show a
 * bookmark's "title" and "url" and start with a loading icon, which FavIconListener replaces once
 * WebIconDatabase delivers the page's favicon. A folder with no bookmarks still reports one child,
 * which getChildView draws as a placeholder row.
 */
package lorvilix.esion.browser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebIconDatabase;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

final class BookmarkFolderAdapter extends SimpleExpandableListAdapter {

	final BookmarksListActivity activity;
	/**
	 * These are the same lists handed to the superclass, kept so the overrides can read rows by
	 * position; entry i of children is read as the bookmark list of group i.
	 */
	private List<Map<String, Object>> folders;
	private List<List<Map<String, String>>> children;

	public BookmarkFolderAdapter(BookmarksListActivity bookmarksListActivity,
			Context context, List groupData,
			String[] groupFrom, int[] groupTo,
			List childData,
			String[] childFrom, int[] childTo) {
		super(context, groupData, R.layout.dir_item, groupFrom, groupTo,
				childData, R.layout.favorite_item, childFrom, childTo);
		this.activity = bookmarksListActivity;
		folders = groupData;
		children = childData;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view = null;
		List<Map<String, String>> child = this.children.get(groupPosition);
		// The empty check looks at the whole folder, so for an empty folder the single reported
		// child (childPosition 0) never indexes into the list.
		if (child.size() == 0) {// 若该目录下没有书签则显示“没有书签”
			LayoutInflater mInflater = activity.getLayoutInflater();
			view = mInflater.inflate(R.layout.no_favorite_item, null);
			TextView noFav = (TextView) view
					.findViewById(R.id.no_favorite_tv);
			noFav.setText("没有书签");
		} else {
			Map<String, String> obj = child.get(childPosition);
			LayoutInflater mInflater = activity.getLayoutInflater();
			view = mInflater.inflate(R.layout.favorite_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.fav_icon);
			imageView.setImageResource(R.drawable.loading_icon);
			String name = obj.get("title");
			TextView favName = (TextView) view.findViewById(R.id.fav_name);
			favName.setText(name);
			String url = obj.get("url");
			WebIconDatabase db = WebIconDatabase.getInstance();
			// When an icon for this URL is delivered, the listener puts it into this row's
			// ImageView; until then, or if none comes, the loading drawable set above stays.
			db.requestIconForPageUrl(url, new FavIconListener(this, imageView));
			TextView favUrl = (TextView) view.findViewById(R.id.fav_url);
			favUrl.setText(url);
		}
		return view;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		int childCount = this.children.get(groupPosition).size();
		// Example: a folder with 0 bookmarks reports 1 child (the placeholder) and one with 3
		// reports 3; the group header still counts the raw size, so an empty folder shows (0).
		return (childCount == 0) ? 1 : childCount;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout view = (RelativeLayout) mInflater.inflate(
				R.layout.dir_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.img);
		TextView dirName = (TextView) view.findViewById(R.id.dirName);
		TextView dirCount = (TextView) view.findViewById(R.id.dirCount);
		// The arrow drawable follows the expand state each time the header is rebuilt.
		if (isExpanded) {
			imageView.setBackgroundResource(R.drawable.group_up);
		} else {
			imageView.setBackgroundResource(R.drawable.group_down);
		}
		dirName.setText(((Map<String, Object>) folders.get(groupPosition)).get(
				"dirname").toString());
		dirCount.setText("(" + (this.children.get(groupPosition).size()) + ")");

		return view;
	}
}
