/*
 * Receives the result of PersonListLoadTask: a parsed page of people, or the raw reply when
 * parsing fails.
 */
package com.lorvilix.fdmail.log;

import com.lorvilix.fdmail.entity.MailPerson;

import java.util.List;

public interface PersonListCallback {
	void onLoaded(List<MailPerson> persons, int start, int count);

	void onError(String msg);
}
