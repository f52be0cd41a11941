/*
 * Delayed step that moves the paper to the next question, then clears the naviable guard so
 * another selection can schedule a move.
 */
package com.lorvilix.exam;

import android.view.View;

final class ExamPaperAutoNextTask implements Runnable {

	final ExamPaperActivity activity;
	private final View view;

	ExamPaperAutoNextTask(ExamPaperActivity activity, View v) {
		this.activity = activity;
		this.view = v;
	}

	@Override
	public final void run() {
		activity.onClickQuestionNext(view);
		activity.naviable = true;
	}
}
