package com.lorvilix.fdmail.service;

/**
 * Sends a tag change: the same as MailUpdateTask, but params[0] holds only the query string
 * (&mark=..&color=..&mailId=..&location=..&opType=..), which goes after the mark URL.
 */
final class MailQueryTask extends MailUpdateTask {

	MailQueryTask(MailService service) {
		super(service);
	}

	@Override
	final String requestUrl(String first) {
		return service.markUrl + first;
	}
}
