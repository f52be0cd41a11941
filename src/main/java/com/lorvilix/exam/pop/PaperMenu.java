/*
 * Popup that pages through a grid of question numbers, with one GridView per page in a ViewPager
 * and an indicator for the page count. The grid adapters read this menu's questions, pageSize,
 * pageCount and currentQuestionIndex directly. A tap on a cell goes through PaperMenuItemListener
 * to the listener and closes the popup. selectQuestion records the current question and moves to
 * its page, and showAtLocation then refreshes the previous and current pages so the highlight
 * follows. Call selectQuestion before showing the popup so both page numbers are up to date.
 */
package com.lorvilix.exam.pop;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.PopupWindow;

import lorvilix.esion.views.IndicatorView;

import com.lorvilix.adapter.ViewPagerAdapter;
import com.lorvilix.exam.entity.ExamQuestion;
import com.lorvilix.fdmail.R;

import java.util.ArrayList;

public class PaperMenu extends PopupWindow implements OnPageChangeListener {

	/**
	 * Base
	 */
	
	Context context;

	View contentView;
	
	Resources resources;
	
	/**
	 * Data
	 */
	
	int currentQuestionIndex;
	
	OnQuestionSelectedListener listener;
	
	ArrayList<ExamQuestion> questions;

	/**
	 * This same list backs the ViewPager adapter, so grids added to it appear after
	 * notifyDataSetChanged.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();

	/**
	 * Sub-Views
	 */
	
	ViewPager viewPager;
	
	IndicatorView indicatorView;
	
	/**
	 * Settings
	 */
	
	int rows = 5;
	
	int columns = 3;
	
	int pageSize;
	
	int pageCount;
	
	/**
	 * Pages are numbered from 1 here, and the index into pageViews and the pager is one less.
	 */
	int currentPage = 1;
	
	int previousPage = 1;
	
	public PaperMenu(Context context,
			ArrayList<ExamQuestion> questions, OnQuestionSelectedListener listener) {
		super(context);

		this.context = context;
		this.questions = questions;
		this.listener = listener;

		this.resources = context.getResources();

		contentView = LayoutInflater.from(context).inflate(
				R.layout.exam_paper_menu, null);

		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(resources.getDimensionPixelSize(R.dimen.activity_exam_menu_popwin_height));
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new BitmapDrawable(resources,
				BitmapFactory.decodeResource(resources, R.color.panel_selected_bg)));

		viewPager = (ViewPager) contentView.findViewById(R.id.viewPager);
		indicatorView = (IndicatorView) contentView.findViewById(R.id.indicatorView);
		
		// The adapter starts with an empty list, and setupPages fills it and notifies.
		viewPager.setAdapter(new ViewPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(this);
		
		setupPages();
	}

	private void setupPages() {

		// get final page count
		
		pageSize = rows * columns;
		// Rounds up: 32 questions give 32 / 15 = 2, and because 32 > 30 the count becomes 3. No
		// questions give 0 pages.
		pageCount = questions.size() / pageSize;
		
		if (questions.size() > pageSize * pageCount) {
			pageCount++;
		}

		// A single page needs no indicator.
		if (pageCount == 1) {
			indicatorView.setVisibility(View.GONE);
		}
		
		indicatorView.setCount(pageCount);

		// set grid view in view pager
		
		GridView gridView;
		
		for (int i = 0; i < pageCount; i++) {

			// Existing grid views are reused, and new ones are built only for pages beyond the
			// list's size.
			if (i < pageViews.size()) {
				gridView = (GridView) pageViews.get(i);
			} else {
				gridView = new GridView(context);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT)); // clear the default selection highlight
				
				int padding = (int) resources.getDimensionPixelSize(R.dimen.padding);
				
				gridView.setPadding(padding, padding, padding, padding);
				gridView.setVerticalSpacing(padding);
				gridView.setOnItemClickListener(new PaperMenuItemListener(this));
				gridView.setAdapter(new PaperGridAdapter(this, i + 1));
				gridView.setGravity(Gravity.CENTER);

				pageViews.add(gridView);
			}

			// The grid takes rows (5) as its column count, so a full page of 15 lays out as 5
			// across and 3 down.
			gridView.setNumColumns(rows);
		}
		
		viewPager.getAdapter().notifyDataSetChanged();
		
	}

	public void selectQuestion(int questionIndex) {

		// The old page is kept so showAtLocation can redraw the page that held the previous
		// highlight.
		previousPage = currentPage;
		
		// Converts the zero-based question index to a 1-based page by rounding up. Index 14 gives
		// 15 / 15 = 1, which stays page 1. Index 15 gives 16 / 15 = 1, and since 16 > 15 it
		// becomes page 2.
		currentQuestionIndex = questionIndex;
		
		// update selected page index
		
		currentPage = (currentQuestionIndex + 1) / pageSize;
		
		if (currentQuestionIndex + 1 > pageSize * currentPage) {
			currentPage++;
		}
		
		// change current page in view pager
		
		indicatorView.setCurrentIndex(currentPage -1);
		
		// The pager is moved only when it already has child views, though the indicator above
		// updates either way.
		if (viewPager.getChildCount() != 0) {
			viewPager.setCurrentItem(currentPage - 1);
		}
		
	}
	
	/**
	 * Swipes are not tracked: currentPage and the indicator change only through selectQuestion.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int arg0) {}

	// reload two dirty pages after displaying 
	
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Both refreshes turn 1-based page numbers into zero-based list indices. When the two
		// pages are the same, that page is simply refreshed twice.
		super.showAtLocation(parent, gravity, x, y);
		
		((PaperGridAdapter) ((GridView) pageViews.get(previousPage - 1)).getAdapter()).notifyDataSetChanged();
		((PaperGridAdapter) ((GridView) pageViews.get(currentPage - 1)).getAdapter()).notifyDataSetChanged();
	}
	
}
