/*
 * Background loader that posts three string parameters through HttpUtil.postParamString, parses
 * the JSON reply into MailPerson objects and hands them to a PersonListCallback. An optional
 * progress bar is shown before the request and hidden after it. Paging values read from the reply
 * are kept in fields between the background step and onPostExecute.
 */
package com.lorvilix.fdmail.log;

import java.util.Arrays;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.lorvilix.fdmail.entity.MailPerson;
import com.ixretro.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PersonListLoadTask extends AsyncTask {
	private PersonListCallback callback;
	ProgressBar progressBar;
	int pageCount;
	int pageStart;

	public PersonListLoadTask(PersonListCallback callback) {
		this.callback = callback;
	}

	public PersonListLoadTask(PersonListCallback callback,
			ProgressBar progressBar) {
		this.callback = callback;
		this.progressBar = progressBar;
	}

	/**
	 * params[0] to params[2] go straight to postParamString, so execute must receive at least
	 * three strings.
	 */
	private List<MailPerson> loadPersons(String... params) {
		String json = HttpUtil.postParamString(params[0], params[1], params[2]);

		List<MailPerson> persons = new ArrayList<MailPerson>();
		try {
			JSONObject result = new JSONObject(json);
			// A reply without success true gives an empty list and leaves pageStart and pageCount
			// unchanged, which is 0 on a new task.
			if (result.optBoolean("success")) {
				pageCount = result.getInt("pageCount");
				pageStart = result.getInt("start");
				JSONArray entrys = result.getJSONArray("result");

				for (int i = 0; i < entrys.length(); i++) {
					// Each result row is a positional array: id, name, department id, then the
					// setSuoxie value at index 3.
					JSONArray entry = entrys.getJSONArray(i);
					MailPerson person = new MailPerson();
					person.setId(entry.getString(0));
					person.setName(entry.getString(1));
					person.setDeptID(entry.getString(2));
					person.setSuoxie(entry.getString(3));
					persons.add(person);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onError(json);
			}
		}
		return persons;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// AsyncTask hands params over as Object[]; copying them into a String[] lets loadPersons
		// take them as strings, and any non-String element throws ArrayStoreException.
		return loadPersons(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object v) {
		List<MailPerson> persons = (List<MailPerson>) v;
		super.onPostExecute(persons);
		{
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
		if (callback != null) {
			// The third argument is pageCount exactly as the reply gave it.
			callback.onLoaded(persons, pageStart, pageCount);
		}
	}

	@Override
	protected final void onPreExecute() {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
		super.onPreExecute();
	}
}
