/*
 * Switches the account the user acts as. It posts the chosen proxy id with the mail cookie off the
 * UI thread while a loading dialog shows. On success it stores the proxy user and name in
 * UserPrefs, swaps the refresh and account buttons, relabels the account checkbox, refreshes the
 * background and broadcasts mail.action.USER_PROXY. An empty proxy id means going back to the
 * logged-in user's own account. On failure the error text is shown as a toast.
 */
package com.lorvilix.fdmail.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.ToastUtil;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class UserProxyTask extends AsyncTask {
	
	final MailFolderFragment fragment;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute.
	 */
	LoadingDialog progressDialog;
	String userProxyId;
	String displayName;
	
	public UserProxyTask(MailFolderFragment f, String u, String n) {
		fragment = f;
		userProxyId = u;
		displayName = n;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final Object doInBackground(Object... params) {
		Map<String, String> paramMap = new HashMap<String, String>();
		// An empty id is sent unchanged when returning to the own account.
		paramMap.put("userProxyID", userProxyId);
		String cookie = MailCookieStore.getMailCookie(fragment.context);
		return HttpUtil.postFormWithCookie(fragment.userProxyUrl, paramMap, cookie);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String response = (String) result;
		super.onPostExecute(response);
		// Dismissed first so the dialog closes whether or not the reply parses.
		progressDialog.dismiss();
		String errorMessage = null;
		boolean success = false;
		try {
			JSONObject responseObj = new JSONObject(response);
			success = responseObj.optBoolean("success");
			// optString yields an empty string when the key is absent.
			errorMessage = responseObj.optString("error");
		} catch (JSONException e1) {
			e1.printStackTrace();
			MailActions.notifyCookieFailure(fragment.context, response);
			// Unparsable replies leave success false and show the localized sync-failed text
			// instead.
			errorMessage = fragment.getString(R.string.error_self_sync_failed);
		}
		if (success) {
			// For the own account, the proxy identity is reset to the logged-in username and name,
			// the account button shows and the list closes. For another user, the refresh button
			// shows instead.
			if (userProxyId.isEmpty()) {
				UserPrefs.setUsernameProxy(
						fragment.context, UserPrefs.getUsername(fragment.context));
				UserPrefs.setNameProxy(
						fragment.context, UserPrefs.getName(fragment.context));
				fragment.refreshButton.setVisibility(View.GONE);
				fragment.accountButton.setVisibility(View.VISIBLE);
				fragment.accountCheckBox.setChecked(false);
			} else {
				fragment.refreshButton.setVisibility(View.VISIBLE);
				fragment.accountButton.setVisibility(View.GONE);
				UserPrefs.setUsernameProxy(fragment.context, userProxyId);
				UserPrefs.setNameProxy(fragment.context, displayName);
			}
			fragment.contactAdapter.notifyDataSetChanged();
			// Read back from UserPrefs so both branches label and broadcast the stored values.
			// This local shadows the field.
			String userProxyId = UserPrefs.getUsernameProxy(fragment.context);
			String userProxyName = UserPrefs.getNameProxy(fragment.context);
			((BaseActivity) fragment.context).refreshBackground();
			// The name/id label is used only inside a MailFolderActivity with a stored name.
			// Otherwise only the id is shown.
			if (fragment.context instanceof MailFolderActivity && userProxyName != null) {
				fragment.accountCheckBox.setText(
						new StringBuilder(userProxyName).append("/").append(userProxyId));
			} else {
				fragment.accountCheckBox.setText(userProxyId);
			}
			Context context = fragment.context;
			Intent setProxyIntent = new Intent("mail.action.USER_PROXY");
			// Receivers get the stored proxy id. For the own account that is the logged-in
			// username, not the empty string sent to the server.
			setProxyIntent.putExtra("userProxyID", userProxyId);
			context.sendBroadcast(setProxyIntent);
		} else {
			ToastUtil.showToast(fragment.context, errorMessage);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		progressDialog = new LoadingDialog(fragment.context, fragment.getString(R.string.self_on_sync));
		progressDialog.show();
	}

}
