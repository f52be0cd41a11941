package com.lorvilix.fdmail.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.entity.MailBean;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Loads one page of a folder, tag or search (reply {success, message, start, pageCount,
 * result:[mail, ...]}), stores it under the folder's type in MailBean_/Mail_<proxy> and
 * broadcasts mail.action.POST_MAILLIST, which makes the lists read it back.
 */
final class MailChangeTask extends AsyncTask<String, Void, Void> {
	final MailService service;

	MailChangeTask(MailService service) {
		this.service = service;
	}

	/**
	 * params are the list URL and the folder type the page is kept under.
	 */
	@Override
	protected final Void doInBackground(String... params) {
		String response = HttpUtil.postWithCookie(params[0], MailCookieStore.getMailCookie(service));
		try {
			MailBean bean = new Gson().fromJson(response, MailBean.class);
			String proxy = UserPrefs.getUsernameProxy(service);
			// A request dropped by prepareRefresh keeps its late reply out of the cache.
			if (bean != null && bean.isSuccess() && proxy != null && !proxy.isEmpty() && !isCancelled()) {
				bean.setType(params[1]);
				// Pages were asked for with this limit; saveBean and the lists count pages by it.
				bean.setLimit(MyApplication.mailLimit);
				service.mailCache.saveBean(proxy, bean);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
			MailActions.notifyCookieFailure(service, response);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Void result) {
		super.onPostExecute(result);
		service.tasks.remove(this);
		// Sent after a failure too, so the list stops its refresh indicator.
		service.sendBroadcast(new Intent("mail.action.POST_MAILLIST"));
	}
}
