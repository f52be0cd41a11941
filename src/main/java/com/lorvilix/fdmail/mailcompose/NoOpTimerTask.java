/*
 * TimerTask bound to the compose activity whose run body is empty, so scheduling it executes no
 * code.
 */
package com.lorvilix.fdmail.mailcompose;

import java.util.TimerTask;

final class NoOpTimerTask extends TimerTask {
	final MailComposeActivity activity;

	NoOpTimerTask(MailComposeActivity composeActivity) {
		super();
		activity = composeActivity;
	}

	@Override
	public final void run() {
	}
}
