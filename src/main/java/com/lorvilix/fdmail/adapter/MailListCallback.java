/*
 * Lets the list's owner react to selection changes and to the row "more" button.
 */
package com.lorvilix.fdmail.adapter;

import com.lorvilix.fdmail.entity.MailEntity;

import java.util.List;

public interface MailListCallback {
	void onSelectionChanged(List<MailEntity> selectedEntities);
	void onClickMore();
}
