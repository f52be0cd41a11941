/*
 * Handles a tap on a row of the account list. It first removes any showcase overlay. It then
 * starts a UserProxyTask for the tapped user unless that user is already the proxy, and finally
 * unchecks the account checkbox.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.util.UserPrefs;

final class FolderItemClickListener implements AdapterView.OnItemClickListener {
	
	final MailFolderFragment fragment;
	
	FolderItemClickListener(MailFolderFragment f) {
		fragment = f;
	}
	
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		if (fragment.showcaseView != null) {
			fragment.showcaseView.b();
			((ViewGroup) fragment.getActivity().getWindow().getDecorView()).removeView(fragment.showcaseView);
			// Cleared so that ShowcaseTipRunnable's null check can build an overlay again.
			fragment.showcaseView = null;
		}
		MailContact contact = fragment.contacts.get(position);
		String username = contact.getUser();
		String self = UserPrefs.getUsernameProxy(fragment.context);
		// Tapping the current proxy user only closes the list.
		if (!username.equalsIgnoreCase(self)) {
			String name = contact.getTitle();
			String usernameProxy = username;
			String cookieUser = UserPrefs.getUsername(fragment.context);
			// Choosing the logged-in user sends an empty proxy id, which UserProxyTask treats as
			// going back to the user's own account.
			if (username.equalsIgnoreCase(cookieUser)) {
				usernameProxy = "";
			}
			if (fragment.proxyTask != null) {
				// A cancelled AsyncTask skips onPostExecute, so only the latest tap applies its
				// result.
				fragment.proxyTask.cancel(true);
			}
			fragment.proxyTask = new UserProxyTask(fragment, usernameProxy, name);
			fragment.proxyTask.execute();
		}
		fragment.accountCheckBox.setChecked(false);
	}
	
}
