/*
 * Runs after the account container opens and builds a showcase overlay on the folder name view. It
 * does so only when the fragment holds no overlay, so repeated toggles do not stack overlays. The
 * fragment itself goes into the builder chain. The result is kept in fragment.showcaseView, where
 * FolderItemClickListener later removes it.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;

import com.lorvilix.fdmail.R;

final class ShowcaseTipRunnable implements Runnable {
	
	final FolderCheckedListener listener;
	
	ShowcaseTipRunnable(FolderCheckedListener cl) {
		listener = cl;
	}
	
	public final void run() {
		if (listener.fragment.showcaseView == null) {
			// The view's current width and height size the overlay, so it must already be laid
			// out.
			View v = listener.fragment.getActivity().findViewById(R.id.folder_name_view);
			com.github.amlcurran.showcaseview.q builder = new com.github.amlcurran.showcaseview.q(listener.fragment.getActivity());
			com.github.amlcurran.showcaseview.targets.h target = new com.github.amlcurran.showcaseview.targets.h(v);
			listener.fragment.showcaseView = builder
					.a(target)
					.b(false)
					.a(true)
					.a(v.getWidth(), v.getHeight())
					.b(R.drawable.action_folder_list)
					.a(listener.fragment)
					.a(6L)
					.a();
			listener.fragment.showcaseView.d();
			listener.fragment.showcaseView.c();
		}
	}

}
