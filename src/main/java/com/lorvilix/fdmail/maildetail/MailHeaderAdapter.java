package com.lorvilix.fdmail.maildetail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorvilix.util.UserPrefs;

import java.util.List;
import java.util.Map;

/**
 * Row data comes from items, not the list handed to SimpleAdapter. Rows after the first may get
 * the restricted style, based on mail type and on whether the proxy username equals the username.
 */
final class MailHeaderAdapter extends SimpleAdapter {
    final MailDetailActivity activity;
	private final List items;

	MailHeaderAdapter(MailDetailActivity maildetailactivity, Context context, List list, String as[], int ai[], List list1) {
		super(context, list, 2130903175, as, ai);
		activity = maildetailactivity;
		items = list1;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		Map map = (Map) items.get(i);
		if (view == null)
			view = activity.getLayoutInflater().inflate(2130903175, viewgroup, false);
		TextView textview = (TextView) view.findViewById(2131230921);
		LinearLayout linearlayout = (LinearLayout) view.findViewById(2131230954);
		int j = (Integer) map.get("name");
		textview.setText(j);
		// The normal style is reset on every call so a recycled view does not keep a restricted
		// look.
		textview.setTextColor(activity.getResources().getColor(2131165266));
		linearlayout.setBackgroundResource(2130837983);
		if (i != 0) {
			Context context = activity.context;
			String s = activity.currentMail.getMailType();
			String s1 = UserPrefs.getUsername(context);
			// Restriction is evaluated only when both names are non-empty. Otherwise every row
			// keeps the normal style.
			if (s1 != null && !s1.isEmpty()) {
				String s2 = UserPrefs.getUsernameProxy(context);
				if (s2 != null && !s2.isEmpty()) {
					// a mail type that is not a number is treated as type "2"
					try {
						Integer.parseInt(s);
					} catch (Exception exception) {
						exception.printStackTrace();
						s = "2";
					}
					boolean same = s2.equals(s1);
					// options not allowed for this mail type get the restricted style
					boolean restricted = false;
					// Each type lists the labels it allows and restricts all others. Type "3"
					// ignores the name comparison, and types not listed stay unrestricted.
					if ("2".equalsIgnoreCase(s)) {
						restricted = !same && j != 2131099987 && j != 2131099988;
					} else if ("3".equalsIgnoreCase(s)) {
						restricted = j != 2131099987 && j != 2131099988;
					} else if ("4".equalsIgnoreCase(s)) {
						if (same)
							restricted = j != 2131099900 && j != 2131099990 && j != 2131099988 && j != 2131099993;
						else
							restricted = j != 2131099988;
					} else if ("5".equalsIgnoreCase(s) || "6".equalsIgnoreCase(s) || "7".equalsIgnoreCase(s)) {
						if (same)
							restricted = j != 2131099990 && j != 2131099988;
						else
							restricted = j != 2131099988;
					} else if ("8".equalsIgnoreCase(s)) {
						restricted = j != 2131099990;
					}
					if (restricted) {
						textview.setTextColor(context.getResources().getColor(2131165270));
						linearlayout.setBackgroundResource(2131165218);
					} else {
						textview.setTextColor(context.getResources().getColor(2131165266));
						linearlayout.setBackgroundResource(2130837983);
					}
				}
			}
		}
		ImageView imageview = (ImageView) view.findViewById(2131231208);
		// The icon is loaded and sized, but the row keeps it hidden.
		imageview.setImageResource(((Integer) map.get("icon")).intValue());
		imageview.setMaxWidth(2 * activity.getResources().getDimensionPixelSize(2131296256));
		imageview.setPadding(0, 0, 0, 0);
		imageview.setVisibility(8);
		return view;
	}
}
