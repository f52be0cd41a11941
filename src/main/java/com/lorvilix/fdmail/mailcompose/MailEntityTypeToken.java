/*
 * Subclassing Gson's TypeToken captures MailEntity as the target type for ContentLoadTask's JSON
 * parse; the stored task plays no part in that type.
 */
package com.lorvilix.fdmail.mailcompose;

import com.lorvilix.fdmail.entity.MailEntity;
import com.google.gson.reflect.TypeToken;

final class MailEntityTypeToken extends TypeToken<MailEntity> {
final ContentLoadTask task;

MailEntityTypeToken(ContentLoadTask loadTask) {
	super();
    task = loadTask;
}
}
