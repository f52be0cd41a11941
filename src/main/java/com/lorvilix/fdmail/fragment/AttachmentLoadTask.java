/*
 * Uploads one attachment in the background and copies the server's JSON reply onto that same
 * entity. Back on the UI thread, it refreshes the entity's row and, when the server reported
 * success, adds the entity to the fragment's uploaded set.
 */
package com.lorvilix.fdmail.fragment;

import android.os.AsyncTask;

import com.lorvilix.fdmail.entity.AttachmentEntity;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class AttachmentLoadTask extends AsyncTask<AttachmentEntity, Void, AttachmentEntity> {
	final AttachmentFragment fragment;

	AttachmentLoadTask(AttachmentFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Only params[0] is processed. A reply that is not JSON, or that lacks any of the six keys,
	 * marks the entity failed, and fields set before the missing key keep their new values.
	 */
	private AttachmentEntity parseAttachment(AttachmentEntity... params) {
		AttachmentEntity attachment = params[0];
		String cookie = MailCookieStore.getMailCookie(fragment.context);
		String response = MailActions.uploadRecording(fragment.context,
				attachment.getFilePath(), cookie, attachment.isVoice(),
				attachment.getTapeTime());
		LogUtil.e("AttachmentFragment", response);
		try {
			JSONObject obJson = new JSONObject(response);
			attachment.setAdjunctName(obJson.getString("adjunctName"));
			attachment.setAdjunctSize(obJson.getLong("adjunctSize"));
			attachment.setFileName(obJson.getString("fileName"));
			attachment.setPath(obJson.getString("filePath"));
			attachment.setMessage(obJson.getString("message"));
			attachment.setSuccess(obJson.getBoolean("success"));
		} catch (JSONException e) {
			e.printStackTrace();
			attachment.setSuccess(false);
		}
		return attachment;
	}

	@Override
	protected final AttachmentEntity doInBackground(AttachmentEntity... params) {
		return parseAttachment(params);
	}

	@Override
	protected final void onPostExecute(AttachmentEntity result) {
		super.onPostExecute(result);
		// The row is refreshed whether or not the upload succeeded. Only successful results join
		// uploadedAttachments.
		fragment.refreshItem(result);
		if (result.isSuccess())
			fragment.uploadedAttachments.add(result);
	}
}
