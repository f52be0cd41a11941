/*
 * Mail tool menu adapter. It inflates each row and takes the row's label string resource and icon
 * from a separate items list. Except for the first row, a row gets the disabled style when the
 * signed-in user has both a username and a proxy username and the mail type does not allow that
 * operation. What a type allows can also depend on whether the proxy equals the username.
 */
package com.lorvilix.fdmail.maildetail;

import com.lorvilix.fdmail.R;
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

final class MailHeaderAdapter extends SimpleAdapter {
    final MailDetailActivity activity;
	/**
	 * Rows are read from this list, not from the list passed to SimpleAdapter.
	 */
	private final List items;

	MailHeaderAdapter(MailDetailActivity maildetailactivity, Context context, List list, String as[], int ai[], List list1) {
		super(context, list, R.layout.item_mail_tool, as, ai);
		activity = maildetailactivity;
		items = list1;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup) {
		Map map = (Map) items.get(i);
		// A recycled view is reused as is, so both style branches below reset the text colour and
		// background.
		if (view == null)
			view = activity.getLayoutInflater().inflate(R.layout.item_mail_tool, viewgroup, false);
		TextView textview = (TextView) view.findViewById(R.id.item_header_title);
		LinearLayout linearlayout = (LinearLayout) view.findViewById(R.id.mail_tool_item);
		// The name entry holds a string resource id, and this id is compared against the operation
		// ids below.
		int j = (Integer) map.get("name");
		textview.setText(j);
		textview.setTextColor(activity.getResources().getColor(R.color.mail_tool_text));
		linearlayout.setBackgroundResource(R.drawable.list_selector);
		// Row 0 always keeps the default style.
		if (i != 0) {
			Context context = activity.context;
			String s = activity.currentMail.getMailType();
			String s1 = UserPrefs.getUsername(context);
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
					// same is true when the proxy username equals the username.
					boolean same = s2.equals(s1);
					// options not allowed for this mail type get the restricted style
					boolean restricted = false;
					if ("2".equalsIgnoreCase(s)) {
						// For example, type "2" with different names restricts every row except
						// the receiver label and forward. With the same names, nothing is
						// restricted.
						restricted = !same && j != R.string.label_receiver && j != R.string.op_forward;
					} else if ("3".equalsIgnoreCase(s)) {
						restricted = j != R.string.label_receiver && j != R.string.op_forward;
					} else if ("4".equalsIgnoreCase(s)) {
						// For type "4", when the names match, delete, complete delete, forward and
						// keep stay enabled. Otherwise only forward stays enabled.
						if (same)
							restricted = j != R.string.op_delete && j != R.string.op_completedelete && j != R.string.op_forward && j != R.string.op_keep;
						else
							restricted = j != R.string.op_forward;
					} else if ("5".equalsIgnoreCase(s) || "6".equalsIgnoreCase(s) || "7".equalsIgnoreCase(s)) {
						if (same)
							restricted = j != R.string.op_completedelete && j != R.string.op_forward;
						else
							restricted = j != R.string.op_forward;
					} else if ("8".equalsIgnoreCase(s)) {
						restricted = j != R.string.op_completedelete;
					}
					if (restricted) {
						textview.setTextColor(context.getResources().getColor(R.color.mail_tool_text_disabled));
						linearlayout.setBackgroundResource(R.color.mail_tool_bg_disabled);
					} else {
						textview.setTextColor(context.getResources().getColor(R.color.mail_tool_text));
						linearlayout.setBackgroundResource(R.drawable.list_selector);
					}
				}
			}
		}
		ImageView imageview = (ImageView) view.findViewById(R.id.tree_icon);
		imageview.setImageResource(((Integer) map.get("icon")).intValue());
		imageview.setMaxWidth(2 * activity.getResources().getDimensionPixelSize(R.dimen.padding));
		imageview.setPadding(0, 0, 0, 0);
		// The icon is set and sized but then hidden, because 8 is View.GONE.
		imageview.setVisibility(8);
		return view;
	}
}
