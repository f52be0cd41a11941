/*
 * Loads one page of contact search results off the UI thread for a MailContactListFragment. It
 * reads the search fields and paging state from the fragment and writes the page count, current
 * page and parsed bean back into it. Pages of the same search key accumulate in personCache: each
 * new page's people are appended to the cached list. The UI thread shows the progress bar first
 * and afterwards updates the page indicator, list and prev/next buttons.
 */
package com.lorvilix.fdmail.fragment;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.entity.MailPersonBean;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.HttpUtil;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class MailContactPageTask extends AsyncTask {

	final MailContactListFragment fragment;
	
	MailContactPageTask(MailContactListFragment c) {
		fragment = c;
	}
	
	private MailPersonBean load() {
		String searchKey = fragment.searchKey;
		// Only searchText is URL-encoded. The other fields are inserted as their plain string
		// forms.
		String searchParams = String.format(
				"type=%d&start=%d&limit=%d&searchText=%s&enableAdvance=%b&id=%s&name=%s&location=%s&deptID=%s&workPhone=%s&position=%s&businessDesc=%s&workStatus=%s&sort=%s",
				0,
				fragment.currentPage,
				fragment.pageSize,
				Uri.encode(searchKey),
				fragment.enableAdvance,
				fragment.id,
				fragment.name,
				fragment.location,
				fragment.deptId,
				fragment.workPhone,
				fragment.position,
				fragment.businessDesc,
				fragment.workStatus,
				fragment.sort);
		String cookie = MailCookieStore.getMailCookie(fragment.getActivity());
		String result = HttpUtil.postParamString(fragment.searchUrl, searchParams, cookie);
		// A task cancelled for a newer search leaves the fragment's page state and cache to it.
		if (isCancelled()) {
			return null;
		}
		try {
			JSONObject rootObj = new JSONObject(result);
			boolean success = rootObj.optBoolean("success");
			if (success) {
				// The cached bean for this key is fetched before parsing so its list can be
				// extended with the new page.
				fragment.currentPersonBean = fragment.personCache.get(searchKey);
				List<MailPerson> personList = null;
				if (fragment.currentPersonBean != null) {
					personList = fragment.currentPersonBean.getResult();
				}
				// getInt throws when pageCount or start is missing, which takes the catch path.
				fragment.pageCount = rootObj.getInt("pageCount");
				fragment.currentPage = rootObj.getInt("start");
				Gson gson = new Gson();
				Type type = new MailPersonBeanToken(this).getType();
				fragment.currentPersonBean = gson.fromJson(rootObj.toString(), type);
				// For example, 20 cached people plus 20 new ones leave 40 in the bean that is
				// cached below.
				if (personList != null) {
					personList.addAll(fragment.currentPersonBean.getResult());
					fragment.currentPersonBean.setResult(personList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparsable or incomplete replies are reported as a cookie failure, carrying the raw
			// response.
			MailActions.notifyCookieFailure(fragment.getActivity(), result);
		}
		// Whatever currentPersonBean holds is cached and returned, including when success was
		// false.
		fragment.personCache.put(searchKey, fragment.currentPersonBean);
		return fragment.currentPersonBean;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return load();
	}

	@Override
	protected final void onPostExecute(Object result) {
		MailPersonBean personBean = (MailPersonBean) result;
		super.onPostExecute(personBean);
		fragment.progressBar.setVisibility(View.GONE);
		fragment.listView.setEmptyView(fragment.totalIndicator);
		if (personBean != null) {
			fragment.pageIndicator.setText(fragment.currentPage + "/" + fragment.pageCount);
			// Pages 0 and 1 both rebind the list from scratch. Later pages only update the
			// adapter's paging, since the bean's list has already grown.
			if (fragment.currentPage == 0 || fragment.currentPage == 1) {
				MailContactListFragment.bindFirstPage(fragment, personBean.getResult(), fragment.getActivity(), fragment.pageCount, fragment.pageSize);
			} else {
				fragment.adapter.setPageCount(fragment.pageCount);
				fragment.adapter.setPage(fragment.currentPage);
				fragment.adapter.notifyDataSetChanged();
			}
			// For example, page 3 of 5 enables both buttons, and page 5 of 5 disables next.
			fragment.prevButton.setEnabled(fragment.currentPage > 1);
			fragment.nextButton.setEnabled(fragment.currentPage < fragment.pageCount);
		}
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

}
