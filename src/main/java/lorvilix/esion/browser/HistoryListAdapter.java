/*
 * Builds the two-level history list: group rows show a label and an expand indicator, and child
 * rows show a page title, URL and favicon. It keeps typed references to the same group and child
 * lists passed to the superclass and inflates a fresh row on every call. An empty group reports
 * one placeholder child, so it still expands to show a fixed placeholder row. Favicons start as a
 * default image and are replaced asynchronously through IconReceiver when the icon database
 * delivers one.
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

/************************************************************************
 * Extend ExpandableListAdapter to set the icon of the history website.
 ************************************************************************/
final class HistoryListAdapter extends SimpleExpandableListAdapter {
	final HistoryListActivity activity;

	/**
	 * Child maps for each group, read through the "title", "url" and "date" keys and indexed like
	 * groupData.
	 */
	private List<List<Map<String, String>>> childData;

	/** Local copy of our group's data */
	private List<Map<String, String>> groupData;

	public HistoryListAdapter(HistoryListActivity aactivity, Context context,
			List<? extends Map<String, ?>> groupData, String[] groupFrom,
			int[] groupTo, List<? extends List<? extends Map<String, ?>>> childData,
			String[] childFrom, int[] childTo) {

		super(context, groupData, R.layout.history_group_row, groupFrom,
				groupTo, childData, R.layout.bookmark_children_row, childFrom,
				childTo);
		this.activity = aactivity;
		// Unchecked casts of the same lists handed to the superclass, so both read the same data.
		this.childData = (List<List<Map<String, String>>>) childData;
		this.groupData = (List<Map<String, String>>) groupData;
	}

	/** @see android.widget.ExpandableListAdapter#getChildView */
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		List<Map<String, String>> list = childData.get(groupPosition);
		// Paired with getChildrenCount, which reports 1 for an empty group, so childPosition 0
		// maps to this placeholder instead of reading past the end of the list.
		if (list.size() == 0) {
			View v = null;
			v = activity.getLayoutInflater().inflate(R.layout.no_children_row,
					null);
			TextView text = (TextView) v.findViewById(R.id.noChildren);
			text.setText("没有历史记录");
			return v;
		} else {
			View v = activity.getLayoutInflater().inflate(
					R.layout.bookmark_children_row, null);
			Map<String, String> thisItem = list.get(childPosition);
			ImageView favicon = (ImageView) v.findViewById(R.id.child_icon);
			favicon.setImageResource(R.drawable.default_icon);
			String name = (String) thisItem.get("title");
			((TextView) v.findViewById(R.id.child_name)).setText(name);
			String url = (String) thisItem.get("url");
			// The listener holds this row's ImageView, so a late icon still lands on the row that
			// requested it, replacing the default image.
			WebIconDatabase.getInstance().requestIconForPageUrl(url, new IconReceiver(this, favicon));
			((TextView) v.findViewById(R.id.child_url)).setText(url);

			// Store the visit date
			v.setTag((String) thisItem.get("date"));

			return v;
		}
	}

	public int getChildrenCount(int groupPosition) {
		// Reports at least one child so an empty group can show its placeholder; e.g. 0 entries
		// gives 1 and 3 entries gives 3.
		int n = childData.get(groupPosition).size();
		return n == 0 ? 1 : n;
	}

	/** @see android.widget.ExpandableListAdapter#getGroupView */
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Inflate the group row layout
		RelativeLayout v;
		String systemService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(systemService);
		v = (RelativeLayout) inflater.inflate(R.layout.history_group_row, null);

		ImageView indicator = (ImageView) v.findViewById(R.id.indicator);
		TextView groupName = (TextView) v.findViewById(R.id.group_name);

		// The indicator image follows the expanded state the list passes in.
		if (isExpanded) {
			indicator.setBackgroundResource(R.drawable.indicator_expanded);
		} else {
			indicator.setBackgroundResource(R.drawable.indicator_collapsed);
		}
		// The group label is read from the "history" key of the matching group map.
		groupName.setText((String) groupData.get(groupPosition).get("history"));
		return v;
	}
		
}
