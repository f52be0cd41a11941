/*
 * Opens the tag popup for the selected mails. After refusing an empty selection or one holding a
 * group mail, it loads the user's tags from MailDatabase and builds a TagItem list, with the
 * current mail's tags checked and a ClearTagItem last. The list is shown in a PopupWindow at the
 * clicked view's window position. Taps in the popup go to TagItemClickListener, which shares the
 * same item list and adapter.
 */
package com.lorvilix.fdmail.log;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.adapter.ItemAdapter;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.entity.MailTag;
import com.lorvilix.fdmail.mailfolder.adapter.TagItem;
import com.lorvilix.util.UserPrefs;

import java.util.ArrayList;
import java.util.List;

final class TagPopupListener implements View.OnClickListener {
	private final List mails;
	private final Context context;

	TagPopupListener(List mails, Context context) {
		this.mails = mails;
		this.context = context;
	}

	@Override
	public final void onClick(View v) {
		if (mails.size() == 0) {
			new DialogBuilder(context).setTitle("提示")
					.setMessage(R.string.m018).setFirstButton((DialogCallback) null).show();
		} else {
			{// 过滤群发邮件
				for (int flag = 0; flag < mails.size(); flag++) {
					if (((MailEntity) mails.get(flag)).isGroup()) {
						new DialogBuilder(context).setTitle("提示")
								.setMessage("对不起，您不能标记群发邮件！").setFirstButton((DialogCallback) null)
								.show();
						return;
					}
				}
			}
			Context context = this.context;
			List mails = this.mails;
			// 弹出标签窗口
			String openId = UserPrefs.getUsernameProxy(context);
			// Without a stored user name the click does nothing more, and no notice is shown.
			if (openId == null || openId.isEmpty()) {
				return;
			}

			// Window coordinates of the button's top-left corner; the popup is placed there with
			// LEFT and TOP gravity.
			int[] locations = new int[2];
			v.getLocationInWindow(locations);

			ListView listView = new ListView(context);
			final List<MailTag> tags = new MailDatabase(context)
					.queryTags(openId);
			final List items = new ArrayList();
			final ItemAdapter adapter = new ItemAdapter(context, items);

			// 以下为弹出框内标签的初始化
			String receiverMark = "",
			receiverColor = "",
			maxTag = "";
			// Check marks come only from a single selection; with several mails receiverMark stays
			// empty and no tag starts checked.
			if (mails.size() == 1) {
				receiverMark = ((MailEntity) mails.get(0)).getReceiverMark();
				receiverColor = ((MailEntity) mails.get(0)).getReceiverColor();
			}

			for (MailTag tag : tags) {
				String tagname = tag.getTagName();
				if (maxTag.length() < tagname.length()) {
					maxTag = tagname;
				}
				TagItem item = new TagItem(tag);
				// splitMark数组用于标记被选中的标签
				String splitMark[] = receiverMark.split(",");
				boolean flag = false;
				for (String mark : splitMark) {
					if (mark.equals(tagname)) {
						flag = true;
						break;
					}
				}
				// 代発标签只显示被选中的，其他情况全部显示出来
				if (tag.isAgent() && !flag) {
					continue;
				}

				item.setChecked(flag);
				items.add(item);
			}
			// Added last, so TagItemClickListener can recognise it by position.
			items.add(new ClearTagItem());

			listView.setAdapter(adapter);
			float density = context.getResources().getDisplayMetrics().density;
			// The popup is 60% of the screen width, for example 432 px on a 720 px screen, and the
			// list's height sets its height.
			int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.6);
			tags.size();
			final PopupWindow popup = new PopupWindow(listView, width,
					LayoutParams.WRAP_CONTENT);
			// Being focusable, together with the background drawable, lets a touch outside the
			// popup or the back key close it.
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.popupbackground));
			popup.showAtLocation(v, Gravity.LEFT | Gravity.TOP, locations[0],
					locations[1]);
			// The listener gets items rather than tags, so its positions match the rows on screen.
			listView.setOnItemClickListener(new TagItemClickListener(popup,
					items, mails, context, adapter));
		}
	}
}
