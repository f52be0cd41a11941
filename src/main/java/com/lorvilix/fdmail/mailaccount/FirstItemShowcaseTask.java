/*
 * Shows the first showcase step, pointed at the mail_checker view of the contact list's first
 * visible row, when no showcase exists yet. It is posted with a delay from onCreate and does
 * nothing if the list has no rows at that point.
 */
package com.lorvilix.fdmail.mailaccount;

import android.view.View;

import com.lorvilix.fdmail.R;
import com.github.amlcurran.showcaseview.q;
import com.github.amlcurran.showcaseview.targets.h;

final class FirstItemShowcaseTask implements Runnable{

	final MailAccountActivity activity;
	
	FirstItemShowcaseTask(MailAccountActivity activity){
		this.activity = activity;
	}
	
	@Override
	public final void run() {

		if (activity.showcaseView == null && activity.contactList.getChildCount() > 0) {
			View child = activity.contactList
					.getChildAt(0);
			h target = new h(child
					.findViewById(R.id.mail_checker));

			q builder = new q(activity);
			activity.showcaseView = builder.b(false)
					.a(true)
					.a(child.getWidth(), child.getHeight())
					.a(target).b(R.drawable.demo_content_1).a((long)7)
					.a();
			activity.showcaseView.d();
			activity.showcaseView.c();
		}
	}
}
