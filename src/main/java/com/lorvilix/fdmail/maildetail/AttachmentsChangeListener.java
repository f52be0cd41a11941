/*
 * Callback that DeleteAttachmentClickListener calls after it removes an attachment.
 */
package com.lorvilix.fdmail.maildetail;

public interface AttachmentsChangeListener {

	void onAttachmentsChanged();
}
