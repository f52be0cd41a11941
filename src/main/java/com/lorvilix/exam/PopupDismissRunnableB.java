/*
 * Runnable that closes the tip popup passed to its constructor each time it runs, suitable for
 * posting to a handler.
 */
package com.lorvilix.exam;

import com.lorvilix.exam.pop.TipPopupWindow;

final class PopupDismissRunnableB implements Runnable {

	final ExamPaperActivity activity;

	private final TipPopupWindow popup;

	PopupDismissRunnableB(ExamPaperActivity activity, TipPopupWindow popup) {
		this.activity = activity;
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.dismiss();
	}

}
