/*
 * Shows an advanced people-search form and a list view hosting MailPersonListFragment, switching
 * between them with showSearchForm and showResultView. Picking a person fills the id and name
 * fields, and selectedValue keeps the value that back and cancel write back into the form.
 * onClickSearch sends the trimmed field values and the sort value to
 * MailContactSearchResultActivity with request code 13. When that screen answers with result code
 * 14, the data is passed up and this activity closes.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.SlidingBaseActivity;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.fragment.MailPersonListFragment;
import com.lorvilix.fdmail.fragment.MailPersonListener;
import com.lorvilix.fdmail.fragment.PageCountListener;

public class MailContactAdvancedSearchActivity extends SlidingBaseActivity implements MailPersonListener, PageCountListener {

	/**
	 * Visible only while the form is shown, and hidden in the result view.
	 */
	Button backButton;
	/** 取消按钮 */
	Button cancelButton;
	/** <b>高级搜索</b>按钮 */
	Button advancedSearchButton;

	/** 高级搜索表单面板 */
	ScrollView formScroll;
	/** <b>通讯录搜索</b>结果视图 */
	LinearLayout formLayout;
	
	/** 提示标签 */
	TextView labelView;
	/** 关键字输入框 */
	EditText keywordEdit;
	/** 员工号输入框 */
	EditText idEdit;
	/** 姓名输入框 */
	EditText nameEdit;
	/** 地点输入框 */
	EditText locationEdit;
	/** 部门ID */
	EditText deptIdEdit;
	/** 工作电话 */
	EditText workPhoneEdit;
	/** 职务 */
	EditText positionEdit;
	/** 负责业务 */
	EditText businessDescEdit;
	/** 工作状态 */
	EditText workStatusEdit;
	
	/** 排序选择框 */
	Spinner sortSpinner;

	/** 排序名称 */
	String[] sortLabels;
	/** 排序值 */
	String[] sortValues;

	/** 被选中项 */
	String selectedValue;
	
	/**
	 * Added in onCreate; onClickCancel resets its list only when its adapter exists.
	 */
	MailPersonListFragment personListFragment;

	@Override
	public final void onPersonSelected(MailPerson person) {
		// 将选择项填充到表单中，并显示表单
		showSearchForm();
		nameEdit.requestFocus();
		// The label text decides which field leads. With label "工号：", id 1001 and name N, idEdit
		// gets 1001 and nameEdit gets N, and selectedValue ends as N, which is also put into
		// keywordEdit. Otherwise the order is reversed and selectedValue ends as the id.
		if (labelView.getText().toString().trim().equals("工号：")) {
			selectedValue = person.getId();
			idEdit.setText(selectedValue);
			
			selectedValue = person.getName();
			nameEdit.setText(selectedValue);
			locationEdit.requestFocus();
		} else {
			selectedValue = person.getName();
			nameEdit.setText(selectedValue);
			
			selectedValue = person.getId();
			idEdit.setText(selectedValue);
			locationEdit.requestFocus();
		}
		keywordEdit.setText(selectedValue);
	}

	@Override
	public final void setPageCount(int count) {
		
	}

	/**
	 * Method: 显示表单
	 * @return void
	 */
	public final void showSearchForm() {
		// 隐藏结果视图
		formLayout.setVisibility(View.GONE);
		// The form and the result view are never visible at the same time, and the back and
		// advanced-search buttons swap along with them.
		formScroll.setVisibility(View.VISIBLE);
		advancedSearchButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		
		// 显示取消按钮
		cancelButton.setVisibility(View.VISIBLE);
	}

	/**
	 * Method: 显示结果
	 * @return void
	 */
	public final void showResultView() {
		// 显示结果视图
		formLayout.setVisibility(View.VISIBLE);
		formScroll.setVisibility(View.GONE);
		advancedSearchButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		// 隐藏取消按钮
		cancelButton.setVisibility(View.GONE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 14 from the results screen is handed on unchanged, so the pick reaches
		// whoever started this activity.
		if (resultCode == 14) {
			setResult(14, data);
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back from the result view goes back to the form, restoring selectedValue into the
		// leading field with the cursor at the end; back from the form closes the activity.
		if (formLayout.getVisibility() == View.VISIBLE) {
			showSearchForm();
			if (labelView.getText().toString().trim().equals("工号：")) {
				idEdit.setText(selectedValue);
				idEdit.requestFocus();
				idEdit.setSelection(selectedValue.length());
			} else{
				nameEdit.setText(selectedValue);
				nameEdit.requestFocus();
				nameEdit.setSelection(selectedValue.length());
			}
		} else {
			finish();
		}
	}

	/**
	 * Method: 取消按钮
	 */
	public void onClickCancel(View v) {
		// 重置人员列表
		if (personListFragment.getAdapter() != null) {
			// The list is cleared only once the fragment has an adapter.
			personListFragment.resetList();
		}
		showSearchForm();
		// Restores the leading field the same way as onBackPressed.
		if (labelView.getText().toString().trim().equals("工号：")) {
			idEdit.setText(selectedValue);
			idEdit.requestFocus();
			idEdit.setSelection(selectedValue.length());
		} else {
			nameEdit.setText(selectedValue);
			nameEdit.requestFocus();
			nameEdit.setSelection(selectedValue.length());
		}
	}

	/**
	 * Method: 点击<b>搜索</b>按钮
	 * @param view 搜索按钮
	 * @return void
	 */
	public void onClickSearch(View view) {
		// 用户填写数据
		String id = idEdit.getText().toString().trim();
		String name = nameEdit.getText().toString().trim();
		String location = locationEdit.getText().toString().trim();
		String deptId = deptIdEdit.getText().toString().trim();
		String workPhone = workPhoneEdit.getText().toString().trim();
		String position = positionEdit.getText().toString().trim();
		String businessDesc = businessDescEdit.getText().toString().trim();
		String workStatus = workStatusEdit.getText().toString().trim();
		
		// 获取排序项
		String sort = sortValues[sortSpinner.getSelectedItemPosition()];
		
		// 高级搜索
		Intent intent = new Intent(context, MailContactSearchResultActivity.class);
		intent.putExtra("enableAdvance", true);
		intent.putExtra("id", id);
		intent.putExtra("name", name);
		intent.putExtra("location", location);
		// The department key is sent as "deptID" with a capital ID, unlike the field's own name.
		intent.putExtra("deptID", deptId);
		intent.putExtra("workPhone", workPhone);
		intent.putExtra("position", position);
		intent.putExtra("businessDesc", businessDesc);
		intent.putExtra("workStatus", workStatus);
		intent.putExtra("sort", sort);
		intent.putExtra("back", "高级搜索");
		// The only answer handled is result code 14, in onActivityResult.
		startActivityForResult(intent, 13);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mailcontact_advanced_search_activity);
		activityStack.add(this);
		// Both arrays are loaded from resources and must have the same order and length.
		sortLabels = getResources().getStringArray(R.array.mailcontact_sort_labels);
		sortValues = getResources().getStringArray(R.array.mailcontact_sort_values);

		labelView = (TextView) findViewById(R.id.mailcontact_label);
		keywordEdit = (EditText) findViewById(R.id.mailcontact_keyword_edt);
		idEdit = (EditText) findViewById(R.id.mailcontact_search_id_edt);
		nameEdit = (EditText) findViewById(R.id.mailcontact_search_name_edt);
		locationEdit = (EditText) findViewById(R.id.mailcontact_search_location_edt);
		deptIdEdit = (EditText) findViewById(R.id.mailcontact_search_deptid_edt);
		workPhoneEdit = (EditText) findViewById(R.id.mailcontact_search_workphone_edt);
		positionEdit = (EditText) findViewById(R.id.mailcontact_search_position_edt);
		businessDescEdit = (EditText) findViewById(R.id.mailcontact_search_businessdesc_edt);
		workStatusEdit = (EditText) findViewById(R.id.mailcontact_search_workstatus_edt);
		sortSpinner = (Spinner) findViewById(R.id.mailcontact_form_sort_set);
		formScroll = (ScrollView) findViewById(R.id.mailcontact_form_scroll);
		advancedSearchButton = (Button) findViewById(R.id.mailcontact_advanced_search);
		backButton = (Button) findViewById(R.id.mailcontact_back);
		formScroll.setOnTouchListener(new SearchScrollTouchListener(this));

		formLayout = (LinearLayout) findViewById(R.id.mailcontact_search_form);
		cancelButton = (Button) findViewById(R.id.mailcontact_cancel);

		// 设置排序数据适配器
		AdvancedSearchRoleAdapter sortAdapter = new AdvancedSearchRoleAdapter(this, context, sortLabels);
		sortSpinner.setAdapter(sortAdapter);
		
		// 为用户列表添加Fragment
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		personListFragment = new MailPersonListFragment();
		ft.add(R.id.forwardlist, personListFragment);
		ft.commit();

		// 添加输入框变化监听器和编辑动作监听器
		idEdit.addTextChangedListener(new EmployeeNumberWatcher(this));
		nameEdit.addTextChangedListener(new NameSearchWatcher(this));
		keywordEdit.addTextChangedListener(new SearchTextWatcher2(this));
		keywordEdit.setOnEditorActionListener(new SearchEditorActionListener2(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}

}
