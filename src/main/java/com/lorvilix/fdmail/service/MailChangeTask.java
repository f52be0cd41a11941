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
final class MailChangeTask extends AsyncTask<String, Void, MailBean> {
	final MailService service;

	MailChangeTask(MailService service) {
		this.service = service;
	}

	/**
	 * params are the list URL and the folder type the page is kept under. The page is stored on
	 * the main thread, where the other users of the service's database run.
	 */
	@Override
	protected final MailBean doInBackground(String... params) {
		String response = HttpUtil.postWithCookie(params[0], MailCookieStore.getMailCookie(service));
		try {
			MailBean bean = new Gson().fromJson(response, MailBean.class);
			if (bean != null && bean.isSuccess()) {
				bean.setType(params[1]);
				// Pages were asked for with this limit; saveBean and the lists count pages by it.
				bean.setLimit(MyApplication.mailLimit);
				return bean;
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
			MailActions.notifyCookieFailure(service, response);
		}
		return null;
	}

	/**
	 * Not called for a request dropped by prepareRefresh, so its late reply stays out of the cache.
	 */
	@Override
	protected final void onPostExecute(MailBean bean) {
		super.onPostExecute(bean);
		service.tasks.remove(this);
		String proxy = UserPrefs.getUsernameProxy(service);
		if (bean != null && proxy != null && !proxy.isEmpty()) {
			service.mailCache.saveBean(proxy, bean);
		}
		// Sent after a failure too, so the list stops its refresh indicator.
		service.sendBroadcast(new Intent("mail.action.POST_MAILLIST"));
	}
}
