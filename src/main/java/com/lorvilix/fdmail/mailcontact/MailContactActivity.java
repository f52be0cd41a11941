/*
 * Lets the user pick mail recipients from three tabs: an internal list, an external list and a
 * group list, cached in contactsByGroup under the keys "0", "-1" and "null". Each list is first
 * read from the local database, and the internal and group lists are then refreshed by a
 * background ContactLoadTask. Chosen contacts go into the insertion-ordered selectedContacts, and
 * a removable chip view is added to selectedContainer in the same order; removeContact depends on
 * that matching order to find which view to drop. onClickOk turns the selection into a
 * comma-joined string plus a name-to-id map and returns both to the caller. The last tab opened is
 * saved in shared preferences and checked again on the next launch.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.SlidingBaseActivity;
import com.lorvilix.fdmail.adapter.CheckableContactAdapter;
import com.lorvilix.fdmail.adapter.ContactGroupAdapter;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;
import com.lorvilix.fdmail.dialog.MessageDialog;
import com.lorvilix.fdmail.entity.MailContact;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MailContactActivity extends SlidingBaseActivity implements RadioGroup.OnCheckedChangeListener {
	static boolean initialized = true;

	/** 分组Tab容器 */
	RadioGroup tabGroup;
	/** 联系人列表 */
	ListView contactList;
	/** 分组列表 */
	ExpandableListView groupList;
	/** 已选择容器滚动视图 */
	HorizontalScrollView selectedScroll;
	/** 已选择容器 */
	LinearLayout selectedContainer;

	/** 各组联系人 */
	Map<String, List<MailContact>> contactsByGroup;
	/** 所有已选择联系人 */
	Map<String, MailContact> selectedContacts;
	/** 内外部通讯录适配器 */
	CheckableContactAdapter listAdapter;
	/** 分组列表适配器 */
	ContactGroupAdapter groupAdapter;
	/** 通讯录数据库管理 */
	MailDatabase contactDao;

	/** 外部通讯录-全选按钮 */
	ToggleButton selectAllExtToggle;
	/** 内部通讯录-全选按钮 */
	ToggleButton selectAllOrgToggle;
	/** 底部栏 */
	View bottomBar;
	/** 确定按钮 */
	Button confirmButton;

	MailContact pendingContact;

	/** 联系人请求地址 */
	final String contactsUrlFormat = new StringBuilder(String.valueOf(MyApplication.serverUrl)).append(
			"/webmail/module/contacts.do?method=getcustom&pid=%s&type=%d&opType=%d")
			.toString();

	/** 联网查找联系人任务 */
	ContactLoadTask loadTask;

	/** 联系人单项被选中监听器 */
	private CompoundButton.OnCheckedChangeListener itemCheckListener = new ContactCheckListener(this);
	/** 全选按钮被选中监听器 */
	CompoundButton.OnCheckedChangeListener allCheckListener = new ContactGroupSwitchListener(this);
	
	/** 分组被选中监听器 */
	private CompoundButton.OnCheckedChangeListener groupCheckListener = new ContactTagSwitchListener(this);

	/**
	 * Method: 创建已选择联系人视图
	 * @param contact 联系人
	 * @return View
	 */
	View createContactView(MailContact contact) {
		// Inflated with no parent, so the chip takes its layout parameters from selectedContainer
		// when it is added.
		View view = getLayoutInflater().inflate(R.layout.mailcontact_person, null);
		((TextView) view.findViewById(R.id.mailcontact_name)).setText(contact.getTitle());
		// The contact id on the remove button is what onClickRemove later passes to removeContact.
		view.findViewById(R.id.mailcontact_remove).setTag(contact.getId());
		// Every caller puts the contact into selectedContacts before building its view, so the
		// confirm button already sees a non-empty map here.
		updateConfirmButton();
		return view;
	}

	/**
	 * Method: 选择分组。以“_”开头的分组整体加入已选择，否则逐个加入组内成员
	 * @param groupPosition 分组位置
	 * @return void
	 */
	void selectGroup(int groupPosition) {
		// The group entry's id is also the key of its member list in contactsByGroup.
		MailContact group = (MailContact) groupAdapter.getGroup(groupPosition);
		List<MailContact> members = contactsByGroup.get(group.getId());
		// For ids without a leading "_", each member is added on its own; members that are already
		// selected are skipped, so no chip is duplicated.
		if (!group.getId().startsWith("_")) {
			for (int i = 0; i < members.size(); i++) {
				String id = members.get(i).getId();
				if (selectedContacts.get(id) == null) {
					selectedContacts.put(members.get(i).getId(), members.get(i));
					selectedContainer.addView(createContactView(members.get(i)));
					// Posting the scroll lets it run after the new chip has been laid out.
					selectedScroll.post(new ContactScrollRunnable(this));
				}
			}
			return;
		}
		// 先移除已单独选择的组内成员，再加入整个分组
		for (int i = 0; i < members.size(); i++) {
			String id = members.get(i).getId();
			if (selectedContacts.containsKey(id)) {
				// Members are removed one at a time through removeContact, which keeps
				// selectedContacts and the chip views in step before the whole group is added as
				// one entry.
				removeContact(id);
			}
		}
		// The group is stored under its own id; onClickOk and joinSelectedContacts treat
		// "_"-prefixed keys as group entries.
		selectedContacts.put(group.getId(), group);
		selectedContainer.addView(createContactView(group));
		selectedScroll.post(new ContactListScrollRunnable(this));
	}

	/**
	 * Method: 判断是否包含括号或逗号
	 * @param text 文本
	 * @return boolean
	 */
	static boolean containsReservedChars(String text) {
		// Checks for the characters onClickOk treats as separators: it joins results with "," and
		// cuts titles at "(".
		return text.contains("(") || text.contains(")") || text.contains(",");
	}

	/**
	 * Method: 取消选择分组
	 * @param groupPosition 分组位置
	 * @return void
	 */
	void deselectGroup(int groupPosition) {
		MailContact group = (MailContact) groupAdapter.getGroup(groupPosition);
		// A group selected as a whole is removed as one entry; otherwise each member selected on
		// its own is removed.
		if (selectedContacts.containsKey(group.getId())) {
			removeContact(group.getId());
		} else {
			List<MailContact> members = contactsByGroup.get(group.getId());
			for (int i = 0; i < members.size(); i++) {
				String id = members.get(i).getId();
				if (selectedContacts.get(id) != null) {
					removeContact(members.get(i).getId());
				}
			}
		}
	}

	/**
	 * Method: 从已选择中删除一个项目
	 * @param id 用户ID
	 * @return void
	 */
	void removeContact(String id) {
		// Walks the keys in insertion order to find the chip's position. Because each put is
		// paired with an addView, the position matches the child index; for keys [a, b, c],
		// removing "b" gives index 1.
		Iterator<String> iterator = selectedContacts.keySet().iterator();
		int removeIndex = 0;
		String key = null;
		while (iterator.hasNext()) {
			key = iterator.next();
			if (key.equalsIgnoreCase(id)) {
				break;
			}
			removeIndex++;
		}
		selectedContacts.remove(id);
		selectedContainer.removeViewAt(removeIndex);

		// Both adapters are refreshed so checkboxes for the removed contact redraw as unchecked.
		listAdapter.notifyDataSetChanged();
		groupAdapter.notifyDataSetChanged();
		
		// The listener is detached so that setChecked does not fire allCheckListener and select or
		// clear the whole list, then it is reattached.
		selectAllOrgToggle.setOnCheckedChangeListener(null);
		// Checked only when every item in the current list is selected and the list is not empty,
		// so an empty list leaves it unchecked.
		selectAllOrgToggle.setChecked(countSelected() == listAdapter.getCount() && countSelected() != 0);
		selectAllOrgToggle.setOnCheckedChangeListener(allCheckListener);
		
		selectAllExtToggle.setOnCheckedChangeListener(null);
		selectAllExtToggle.setChecked(countSelected() == listAdapter.getCount() && countSelected() != 0);
		selectAllExtToggle.setOnCheckedChangeListener(allCheckListener);
		
		updateConfirmButton();
	}

	/**
	 * Method: 选择当前列表中的全部联系人
	 * @return void
	 */
	void selectAllInList() {
		// Only items in the list currently shown are added, and items that are already selected
		// are skipped.
		List<MailContact> list = listAdapter.getItems();
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getId();
			if (selectedContacts.get(id) == null) {
				selectedContacts.put(list.get(i).getId(), list.get(i));
				selectedContainer.addView(createContactView(list.get(i)));
				selectedScroll.post(new ContactScrollDelayRunnable(this));
			}
		}
	}

	/**
	 * Method: 获取联网查找联系人
	 * @param url 请求地址
	 * @return void
	 */
	final void loadContacts(String url) {
		if (loadTask != null) {
			// Any earlier request is cancelled first, so only the newest task is left running.
			loadTask.cancel(!loadTask.isCancelled());
		}
		loadTask = new ContactLoadTask(this);
		loadTask.execute(url);
	}

	/**
	 * Method: 取消选择当前列表中的全部联系人
	 * @return void
	 */
	void deselectAllInList() {
		List<MailContact> list = listAdapter.getItems();
		for (int i = 0; i < list.size(); i++) {
			String id = list.get(i).getId();
			if (selectedContacts.get(id) != null) {
				removeContact(list.get(i).getId());
			}
		}
	}

	/**
	 * Method: 拼接已选择联系人的ID或用户名，以逗号分隔
	 * @return String
	 */
	String joinSelectedContacts() {
		// Entries with a "_" key whose user is the string "null", and users starting with "_", add
		// their id; all others add their user name. Each part ends with a comma, and an empty
		// selection gives "".
		StringBuffer buffer = new StringBuffer();
		Set<String> keySet = selectedContacts.keySet();
		if (keySet.size() > 0) {
			for (String key : keySet) {
				MailContact contact = selectedContacts.get(key);
				if (key.startsWith("_") && "null".equalsIgnoreCase(contact.getUser())) {
					buffer.append(contact.getId()).append(",");
				} else if (contact.getUser().startsWith("_")) {
					buffer.append(contact.getId()).append(",");
				} else {
					buffer.append(contact.getUser()).append(",");
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * Method: 计算当前列表已选择项目个数
	 * @return 已选择个数
	 */
	final int countSelected() {
		// Counts how many items in the adapter's current list are in selectedContacts; the
		// select-all toggles compare this with the list size.
		List<MailContact> list = listAdapter.getItems();
		int count = 0;
		for (int i = 0; i < list.size(); i++) {
			if (selectedContacts.containsKey(list.get(i).getId())) {
				count++;
			}
		}
		return count;
	}
	
	
	/**
	 * Method: 更新确定按钮显示状态
	 * @return void
	 */
	private void updateConfirmButton(){
		// The confirm button stays hidden while nothing is selected.
		if (selectedContacts.size() == 0) {
			confirmButton.setVisibility(View.GONE);
		} else {
			confirmButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.tab_inside:
			// 显示相关控件
			bottomBar.setVisibility(View.VISIBLE);
			selectAllExtToggle.setVisibility(View.GONE);
			selectAllOrgToggle.setVisibility(View.VISIBLE);
			// 若内部通讯录为空，进行获取数据
			if (contactsByGroup.get("0").size() == 0) {
				String requestUrl = String.format(Locale.getDefault(),
						                  contactsUrlFormat, "0", 1, 1);
				loadContacts(requestUrl);
			}
			// 重置数据适配器
			groupList.setVisibility(View.GONE);
			contactList.setVisibility(View.VISIBLE);
			// The adapter is handed the same list object that is cached under "0".
			listAdapter.setItems(contactsByGroup.get("0"));
			listAdapter.notifyDataSetChanged();
			// 如果无数据，隐藏底部栏
			if (listAdapter.getCount() == 0) {
				bottomBar.setVisibility(View.GONE);
				selectAllOrgToggle.setVisibility(View.GONE);
			} else {
				bottomBar.setVisibility(View.VISIBLE);
				selectAllOrgToggle.setVisibility(View.VISIBLE);
			}
			// 更新全选状态
			selectAllOrgToggle.setOnCheckedChangeListener(null);
			selectAllOrgToggle.setChecked(countSelected() == listAdapter.getCount() && countSelected() != 0);
			selectAllOrgToggle.setOnCheckedChangeListener(allCheckListener);
			break;
		case R.id.tab_outside:
			// 显示相关控件
			bottomBar.setVisibility(View.VISIBLE);
			selectAllOrgToggle.setVisibility(View.GONE);
			// 重置数据适配器
			groupList.setVisibility(View.GONE);
			contactList.setVisibility(View.VISIBLE);
			// The external tab shows only what is cached under "-1"; no request is made here.
			listAdapter.setItems(contactsByGroup.get("-1"));
			listAdapter.notifyDataSetChanged();
			if (listAdapter.getCount() == 0) {
				bottomBar.setVisibility(View.GONE); 
				selectAllExtToggle.setVisibility(View.GONE);
			} else {
				bottomBar.setVisibility(View.VISIBLE);
				selectAllExtToggle.setVisibility(View.VISIBLE);
			}
			// 更新全选状态
			selectAllExtToggle.setOnCheckedChangeListener(null);
			selectAllExtToggle.setChecked(countSelected() == listAdapter.getCount() && countSelected() != 0);
			selectAllExtToggle.setOnCheckedChangeListener(allCheckListener);
			break;
		case R.id.tab_group:
			// 显示相关控件
			bottomBar.setVisibility(View.GONE);
			selectAllExtToggle.setVisibility(View.GONE);
			selectAllOrgToggle.setVisibility(View.GONE);
			// 分组若为空，进行获取数据
			if (contactsByGroup.get("null").size() == 0) {
				String requestUrl = String.format(Locale.getDefault(),
						              contactsUrlFormat, "0", 3, 1);
				loadContacts(requestUrl);
			}
			groupList.setVisibility(View.VISIBLE);
			contactList.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		// 保存最后一个访问的Tab
		SharedPreferences preference = getSharedPreferences("FDMAIL", MODE_APPEND);
		SharedPreferences.Editor edit = preference.edit();
		// Stores the position of the checked button among tabGroup's children; onCreate reads it
		// back to check that button again.
		edit.putInt("INDEX_CONTACT_TAB", tabGroup.indexOfChild(findViewById(checkedId)));
		edit.commit();

	}
	
	/**
	 * 返回按钮
	 */
	@Override
	public void onClickBack(View v) {
		// Removing the activity from the stack before finish matches what onDestroy also does.
		activityStack.remove(this);
		finish();
	}

	/**
	 * Method: 确定按钮
	 * @param v 确定按钮
	 * @return void
	 */
	public void onClickOk(View v) {
		StringBuffer resultBuffer = new StringBuffer();
		Map<String,String>idOrMailMap = new HashMap<String, String>();
		Set<String> keySet = selectedContacts.keySet();
		if (keySet.size() > 0) {
			for (String key : keySet) {
				MailContact contacter = selectedContacts.get(key);
				// Group entries and users starting with "_" are returned by display name with the
				// text from "(" onward cut off, so "Sales(East)" becomes "Sales". The name is
				// mapped to the id or user so the caller can resolve it.
				if (key.startsWith("_") && "null".equalsIgnoreCase(contacter.getUser())) {
					//title可能附带了部门信息,所以这里要进行截取
					String name = contacter.getTitle();
					int indexOf = name.indexOf("(");
					//如果没有这一段信息就保持原样
					if(indexOf != -1){
						name = name.substring(0, indexOf);
					}
					resultBuffer.append(name).append(",");
					// Two entries with the same trimmed name share one map key, so the later one
					// replaces the earlier one.
					idOrMailMap.put(name, contacter.getId());
				}else if(contacter.getUser().startsWith("_")){
					//title可能附带了部门信息,所以这里要进行截取
					String name = contacter.getTitle();
					int indexOf = name.indexOf("(");
					//如果没有这一段信息就保持原样
					if(indexOf != -1){
						name = name.substring(0, indexOf);
					}
					resultBuffer.append(name).append(",");
					idOrMailMap.put(name, contacter.getUser());
				}else {//其余按照用户名返回
					// Ordinary users are returned by user name alone and get no map entry.
					resultBuffer.append(contacter.getUser()).append(",");
				}
			}
			Intent i = new Intent();
			i.putExtra("contact", resultBuffer.toString());
			// The cast makes putExtra take the Serializable overload.
			i.putExtra("map", (HashMap<String,String>)idOrMailMap);
			setResult(RESULT_OK, i);
		} else {
			//没有联系人的时候
			Intent i = new Intent();
			// An empty selection still returns RESULT_OK, with an empty contact string and an
			// empty map.
			i.putExtra("contact", "");
			i.putExtra("map", (HashMap<String,String>)idOrMailMap);
			setResult(RESULT_OK, i);
		}
		finish();
	}

	/**
	 * Method: 删除已选择联系人
	 * @param v 删除按钮
	 * @return void
	 */
	public void onClickRemove(View v) {
		// The tag holds the id that createContactView set on the remove button.
		removeContact((String) v.getTag());
	}

	/**
	 * Method: 点击“保存联系人”
	 * @param view 保存联系人按钮
	 * @return void
	 */
	public void onClickSaveContact(View view) {
		// The EditText is passed into ContactSearchConfirmCallback so that the first dialog button
		// can read what the user typed.
		final EditText et = new EditText(context);
		et.setHint(R.string.hint_contacts);
		et.setBackgroundResource(R.drawable.edittext);
		int padding = getResources().getDimensionPixelSize(R.dimen.padding);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(padding, padding, padding, padding);
		et.setLayoutParams(layoutParams);
		// 消息输入对话框
		new DialogBuilder(context).setTitle(R.string.toast_save_account).setCustomView(et)
				.setFirstButton(new ContactSearchConfirmCallback(this, et)).showSecondButton().show();
	}

	/**
	 * Method: 弹出选中的用户的邮件地址
	 * @param view 视图
	 * @return void
	 */
	public void onClickSee(View view){
		// The view's tag is expected to hold the address string that the dialog shows.
		String address = (String) view.getTag();
		// 弹出对话框
		new DialogBuilder(context).setTitle("提示").setMessage(address).setFirstButton((DialogCallback) null).show();

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mailcontact_activity);
		activityStack.add(this);
		
		contactsByGroup = new HashMap<String, List<MailContact>>();
		// LinkedHashMap keeps insertion order, which removeContact relies on to match chip
		// positions.
		selectedContacts = new LinkedHashMap<String, MailContact>();

		tabGroup = (RadioGroup) findViewById(R.id.mailcontact_tab_group);
		contactList = (ListView) findViewById(R.id.mailcontact_list);
		groupList = (ExpandableListView) findViewById(R.id.mailcontact_groups);
		selectedScroll = (HorizontalScrollView) findViewById(R.id.mailcontact_selected_scroll);
		selectedContainer = (LinearLayout) findViewById(R.id.mailcontact_selected);

		// 为三个选项卡分别从本地数据库加载联系人
		contactDao = new MailDatabase(context);
		// All three keys are filled before any adapter or tab handler reads them, so their get
		// calls do not return null.
		contactsByGroup.put("0",contactDao.queryContacts(accountServer, "0"));
		contactsByGroup.put("-1",contactDao.queryContacts(accountServer, "-1"));
		contactsByGroup.put("null",contactDao.queryContacts(accountServer, "null"));

		// 注册选项卡切换监听器
		tabGroup.setOnCheckedChangeListener(this);

		// The adapter shares selectedContacts with this activity so it can draw each row's checked
		// state.
		listAdapter = new CheckableContactAdapter(context, contactsByGroup
				.get("0"), itemCheckListener, selectedContacts);

		// 另起线程，联网获取数据
		String requestUrl = String.format(Locale.getDefault(), contactsUrlFormat, "0", 1, 1);
		// The internal list is requested at creation no matter which tab is restored.
		loadContacts(requestUrl);

		contactList.setAdapter(listAdapter);

		groupAdapter = new ContactGroupAdapter(context, contactsByGroup, itemCheckListener, groupCheckListener, selectedContacts);
		
		// 定义Group展开监听器
		groupList.setAdapter(groupAdapter);
		groupList.setOnGroupExpandListener(new ContactGroupExpandListener(this));

		// 底部栏
		bottomBar = findViewById(R.id.mailcontact_bottombar);

		selectAllOrgToggle = (ToggleButton) findViewById(R.id.cb_toggle_inside);
		selectAllExtToggle = (ToggleButton) findViewById(R.id.cb_toggle_outside);

		// 全选按钮点击事件
		selectAllOrgToggle.setOnCheckedChangeListener(allCheckListener);
		selectAllExtToggle.setOnCheckedChangeListener(allCheckListener);

		selectedScroll.setOnTouchListener(new SelectedTouchListener(this));

		confirmButton = (Button) findViewById(R.id.account_confirm);

		// 根据最后一次选择输出对应的数据
		SharedPreferences preference = getSharedPreferences("FDMAIL", MODE_APPEND);
		// Checking the saved button fires onCheckedChanged, because the listener is already
		// registered. It has to come after the bottom bar and toggles are found, since the handler
		// uses them. With no saved value it opens the first tab.
		int tabIndex = preference.getInt("INDEX_CONTACT_TAB", 0);
		((RadioButton)tabGroup.getChildAt(tabIndex)).setChecked(true);
		
		// 首次进入，显示弹出框
		if(preference.getBoolean("SHOW_QUICK_COMPOSE_DIALOG", true)){
			View dialogView = getLayoutInflater().inflate(R.layout.mailcompose_quick_compose_dialog, null);
			RadioButton rbCompose = (RadioButton) dialogView
					.findViewById(R.id.mailcompose_group_compose);
			RadioButton rbSend = (RadioButton) dialogView
					.findViewById(R.id.mailcompose_group_send);
			
			rbCompose.setText(R.string.mailcompose_group_fullcompose);
			rbSend.setText(R.string.mailcompose_group_quicksend);
			
			// Full compose is preselected; QuickComposeConfirmCallback reads this button when
			// Apply is pressed.
			rbCompose.setChecked(true);
			
			MessageDialog tipDialog = new DialogBuilder(context).setTitle(R.string.importance_tip).setCustomView(
					dialogView).showSecondButton().setFirstButton(R.string.apply, new QuickComposeConfirmCallback(
							this, rbCompose)).create();
			tipDialog.setOnDismissListener(new ContactDialogDismissListener(this));
			tipDialog.show();

			// 更新首次进入非首次进入标识
			SharedPreferences.Editor edit = preference.edit();
			edit.putBoolean("SHOW_QUICK_COMPOSE_DIALOG", false);
			edit.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing from the stack here as well covers exits that do not go through onClickBack.
		activityStack.remove(this);
	}
}
