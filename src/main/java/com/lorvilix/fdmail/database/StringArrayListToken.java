/*
 * Gson type token that keeps the generic type ArrayList<String[]> available at runtime for parsing
 * JSON.
 */
package com.lorvilix.fdmail.database;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class StringArrayListToken extends TypeToken<ArrayList<String[]>> {

	final MailDatabase parser;
	
	StringArrayListToken(MailDatabase database) {
		super();
		this.parser = database;
	}
}
