/*
 * Adapter for one page of the paper menu's grid of question numbers. It maps a cell position to a
 * question index using its 1-based page and the menu's pageSize. It styles each cell by whether
 * the question is current and whether any option is selected.
 */
package com.lorvilix.exam.pop;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvilix.exam.util.ExamUtils;
import com.lorvilix.fdmail.R;

final class PaperGridAdapter extends BaseAdapter {

	/**
	 * 1-based page number, as passed by PaperMenu.setupPages.
	 */
	int page;

	final PaperMenu menu;
	
	public PaperGridAdapter(PaperMenu menu, int page) {
		super();
		this.menu = menu;
		this.page = page;
	}

	@Override
	public final int getCount() {
		// Every page before the last holds a full pageSize, and the last holds the remainder.
		// Example: with 32 questions, a pageSize of 15 and 3 pages, page 3 gives 32 - 15*2 = 2
		// cells.
		return page < menu.pageCount ? 
				menu.pageSize : 
					menu.questions.size()  - menu.pageSize * (page - 1);
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int containerPosition, View convertView,
			ViewGroup parent) {
		View view = convertView;

		if (view == null) {
			view = LayoutInflater.from(menu.context).inflate(
					R.layout.item_exam_question_number, null);
		}

		TextView textView = (TextView) view.findViewById(R.id.textView);
		
		// Example: page 2, position 4 gives 4 + 15 = 19, displayed as 20, and
		// PaperMenuItemListener parses that text back.
		int questionIndex = containerPosition + (page - 1) * menu.pageSize;
		
		textView.setText(String.valueOf(questionIndex + 1));
		
		boolean isAnswered = ExamUtils.isAnswered(menu.questions.get(questionIndex));

		// The current question is checked first, so its style overrides the answered style.
		if (questionIndex == menu.currentQuestionIndex) {

			textView.setTextColor(menu.resources.getColor(R.color.exam_question_current_text));

			if (isAnswered) {
				textView.setBackgroundResource(R.drawable.exam_question_done_current_bg);
			} else {
				textView.setBackgroundResource(R.drawable.exam_question_undone_current_bg);
			}

		} else if (isAnswered) {

			textView.setBackgroundResource(R.drawable.exam_question_done_bg);
			textView.setTextColor(Color.WHITE);

		} else {

			textView.setBackgroundResource(R.drawable.exam_question_undone_bg);
			textView.setTextColor(menu.resources.getColor(R.color.exam_question_undone_text));

		}

		return view;
	}

}
