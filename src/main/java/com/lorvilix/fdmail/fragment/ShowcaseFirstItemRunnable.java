/*
 * Builds a showcase overlay on the name text of the folder list's first visible row. The overlay
 * is sized to the text's width and the row's height and stored on the fragment. After 150 ms a
 * ShowcaseOffsetRunnable receives that same width.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;
import android.widget.TextView;

import com.lorvilix.fdmail.R;

final class ShowcaseFirstItemRunnable implements Runnable {
	
	final MailFolderFragment fragment;
	
	ShowcaseFirstItemRunnable(MailFolderFragment f) {
		fragment = f;
	}
	
	public final void run() {
		// The first visible row is the target.
		View childView = fragment.folderList.getChildAt(0);
		final TextView nameView = (TextView) childView.findViewById(R.id.text1);
		float measureText = MailFolderFragment.createPaint().measureText(nameView.getText().toString());
		// The measured width is scaled by display density, e.g. 60 measured at density 2.0 gives
		// 120.
		int textWidth = (int) (measureText * fragment.getResources().getDisplayMetrics().density);
		com.github.amlcurran.showcaseview.targets.h target = new com.github.amlcurran.showcaseview.targets.h(nameView);
		com.github.amlcurran.showcaseview.q builder = new com.github.amlcurran.showcaseview.q(fragment.getActivity());
		fragment.showcaseView = builder
				.b(false)
				.a(true)
				.a(textWidth, childView.getHeight())
				.a(target)
				.b()
				.a(9L)
				.a();
		// Stored on the fragment before the post, so the delayed runnable and the click listener
		// reach it through fragment.showcaseView.
		fragment.showcaseView.d();
		fragment.showcaseView.postDelayed(new ShowcaseOffsetRunnable(this, textWidth, nameView), 150L);
		fragment.showcaseView.c();
	}

}
