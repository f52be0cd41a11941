/*
 * Gson type token whose type is MailPersonBean. MailContactPageTask uses it to parse a search
 * reply into a bean.
 */
package com.lorvilix.fdmail.fragment;

import com.lorvilix.fdmail.entity.MailPersonBean;
import com.google.gson.reflect.TypeToken;

final class MailPersonBeanToken extends TypeToken<MailPersonBean> {
	
	final MailContactPageTask loader;
	
	MailPersonBeanToken(MailContactPageTask t) {
		loader = t;
	}
	
}
