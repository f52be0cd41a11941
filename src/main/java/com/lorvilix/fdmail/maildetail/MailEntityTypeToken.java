/*
 * Gson TypeToken subclass that captures MailEntity as the deserialization type and keeps the
 * creating LoadMailTask in owner.
 */
package com.lorvilix.fdmail.maildetail;

import com.lorvilix.fdmail.entity.MailEntity;
import com.google.gson.reflect.TypeToken;

final class MailEntityTypeToken extends TypeToken<MailEntity> {

    final LoadMailTask owner;

    MailEntityTypeToken(LoadMailTask loadmailtask) {
        super();
        owner = loadmailtask;
    }
}
