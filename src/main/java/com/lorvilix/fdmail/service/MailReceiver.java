/*
 * Turns mail-list broadcasts into server request URLs for the MailService it was built with.
 * REFRESH_MAILLIST and MORE_MAILLIST classify the folder entity's type and format one of the
 * service's list or search URL templates. SING, DELETE, KEEP, HISTORY and MARK append the intent's
 * mail ids and locations to an operation URL, and USER_PROXY resets the service's session state.
 * The receiver writes the service's started flag and, on refresh, its lastUrl before calling back
 * into it. Types are tested in order: numeric, containing "queryID", containing a comma, agent
 * folder, "WD", then any other name.
 */
package com.lorvilix.fdmail.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.entity.MailFolderEntity;
import com.lorvilix.fdmail.mailsearch.MailSearchActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

final class MailReceiver extends BroadcastReceiver {
	final MailService service;
	MailReceiver(MailService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Refresh calls prepareRefresh first, always formats page 1 with a fresh random double,
		// and keeps the URL in service.lastUrl.
		if ("mail.action.REFRESH_MAILLIST".equalsIgnoreCase(action)) {
			service.prepareRefresh();
			// A missing byUser extra leaves started false.
			this.service.started = intent.getBooleanExtra("byUser", false);
			// The intent must carry the folder entity, since getType is called on it without a
			// null check.
			MailFolderEntity option = (MailFolderEntity) intent.getSerializableExtra("MailFolderEntity");
			String type = option.getType();

			try {
				// Numeric types address a folder directly
				Integer.parseInt(type);
				// Arguments fill mailListUrl in order, so type "12" with mailLimit 20 formats as
				// ("12", 1, 20, r) with r in [0, 1).
				service.lastUrl = String.format(service.mailListUrl, type, 1, MyApplication.mailLimit, new Random().nextDouble());
			} catch (Exception e1) {
				e1.printStackTrace();
				if (type.contains("queryID")) {
					service.lastUrl = String.format(service.advancedSearchUrl, type, 1, MyApplication.mailLimit, new Random().nextDouble());
				} else if (type.contains(",")) {
					// A comma type reads condition,key: "4,invoice" gives condition "4" and key
					// "invoice". Only the first comma splits, so the key may itself contain
					// commas.
					String key = type.substring(type.indexOf(",") + 1);
					String condition = type.substring(0, type.indexOf(","));
					// The test runs on the raw condition before mailTypeCode replaces it, so only
					// a raw "4" sets showDeleted to 1.
					int showDeleted = "4".equalsIgnoreCase(condition) ? 1 : 0;
					condition = MailSearchActivity.mailTypeCode(condition);
					// The search text is encoded as a query value.
					try {
						// The third slot is an empty string and the two slots after showDeleted
						// are both 1. If encoding fails, lastUrl keeps its previous value.
						service.lastUrl = String.format(Locale.getDefault(), service.searchMailUrl, URLEncoder.encode(key, "UTF-8"), condition, "", showDeleted, 1, 1, MyApplication.mailLimit);
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}
				} else {
					// Agent folders put 3 in the fourth queryAgainUrl argument and then append the
					// entity's owner as an unencoded owner parameter.
					if (option.isAgent()) {
						try {
							service.lastUrl = String.format(service.queryAgainUrl, URLEncoder.encode(type, "UTF-8"), "DQ", 0, 3, 1, MyApplication.mailLimit, new Random().nextDouble());
						} catch (UnsupportedEncodingException e2) {
							e2.printStackTrace();
						}
						service.lastUrl += "&owner=" + option.getOwner();
					} else {
						try {
							// The comparison ignores case; "WD" puts 2 in that argument and every
							// other name puts 0.
							if (!"WD".equalsIgnoreCase(type)) {
								service.lastUrl = String.format(service.queryAgainUrl, URLEncoder.encode(type, "UTF-8"), "DQ", 0, 0, 1, MyApplication.mailLimit, new Random().nextDouble());
							} else {
								service.lastUrl = String.format(service.queryAgainUrl, URLEncoder.encode(type, "UTF-8"), "DQ", 0, 2, 1, MyApplication.mailLimit, new Random().nextDouble());
							}
						} catch (UnsupportedEncodingException e2) {
							e2.printStackTrace();
						}
					}
				}
			}
			// runMailChange receives whatever lastUrl now holds, together with the raw type.
			service.runMailChange(service.lastUrl, type);
		} else if ("mail.action.MORE_MAILLIST".equalsIgnoreCase(action)) {
			// MORE skips prepareRefresh and repeats the refresh classification. It pages from the
			// intent's start (default 1) and reuses its round value (default 0.222222) as the
			// random argument, except for queryID types, which draw a fresh one.
			this.service.started = intent.getBooleanExtra("byUser", false);
			// url starts null and is set only by the branch that matches.
			String url = null;
			int start = intent.getIntExtra("start", 1);
			double round = intent.getDoubleExtra("round", 0.222222);
			MailFolderEntity option = (MailFolderEntity) intent.getSerializableExtra("MailFolderEntity");
			String type = option.getType();
			try {
				// Numeric types address a folder directly
				Integer.parseInt(type);
				url = String.format(service.mailListUrl, type, start, MyApplication.mailLimit, round);
			} catch (Exception e1) {
				e1.printStackTrace();
				if (type.contains("queryID")) {
					url = String.format(service.advancedSearchUrl, type, start, MyApplication.mailLimit, new Random().nextDouble());
				} else if (type.contains(",")) {
					String key = type.substring(type.indexOf(",") + 1);
					String condition = type.substring(0, type.indexOf(","));
					int showDeleted = "4".equalsIgnoreCase(condition) ? 1 : 0;
					condition = MailSearchActivity.mailTypeCode(condition);
					try {
						// Here start fills the second page slot while the first stays 1, so start
						// 21 gives (..., showDeleted, 1, 21, limit).
						url = String.format(Locale.getDefault(), service.searchMailUrl, URLEncoder.encode(key, "UTF-8"), condition, "", showDeleted, 1, start, MyApplication.mailLimit);
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}
				} else {
					if (option.isAgent()) {
						try {
							url = String.format(service.queryAgainUrl, URLEncoder.encode(type, "UTF-8"), "DQ", 0, 3, start, MyApplication.mailLimit, round);
						} catch (UnsupportedEncodingException e2) {
							e2.printStackTrace();
						}
						url += "&owner=" + option.getOwner();
					} else {
						try {
							if (!"WD".equalsIgnoreCase(type)) {
								url = String.format(service.queryAgainUrl, URLEncoder.encode(type, "UTF-8"), "DQ", 0, 0, start, MyApplication.mailLimit, round);
							} else {
								url = String.format(service.queryAgainUrl, URLEncoder.encode(type, "UTF-8"), "DQ", 0, 2, start, MyApplication.mailLimit, round);
							}
						} catch (UnsupportedEncodingException e2) {
							e2.printStackTrace();
						}
					}
				}
			}
			service.runMailChange(url, type);
		} else if ("mail.action.SING_MAIL".equalsIgnoreCase(action)) {
			// SING, DELETE, KEEP and HISTORY share one pattern, and both lists must be present.
			// Each id and location becomes a repeated parameter on the base URL, and the ids are
			// also joined with trailing commas, so ids [a, b] give "&mailId=a&mailId=b" and
			// "a,b,".
			ArrayList<String> mailIds = intent.getStringArrayListExtra("mailIds");
			ArrayList<String> locations = intent.getStringArrayListExtra("locations");
			String mailType = intent.getStringExtra("mailType");
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append(service.signUrl);
			StringBuffer sb = new StringBuffer();
			for (String mailId : mailIds) {
				urlBuffer.append("&mailId=").append(mailId);
				sb.append(mailId).append(",");
			}
			for (String location : locations) {
				urlBuffer.append("&location=").append(location);
			}
			// SING sends opType 7 in the URL and passes "7" to runMailUpdate.
			urlBuffer.append("&opType=7");
			service.runMailUpdate(urlBuffer.toString(),
					sb.toString(), "7", mailType);
		} else if ("mail.action.DELETE_MAIL".equalsIgnoreCase(action)) {
			ArrayList<String> mailIds = intent.getStringArrayListExtra("mailIds");
			ArrayList<String> locations = intent.getStringArrayListExtra("locations");
			String mailType = intent.getStringExtra("mailType");
			// DELETE takes opType from the intent and uses it for both the URL and the update
			// call.
			String opType = intent.getStringExtra("opType");
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append(service.deleteUrl);
			StringBuffer sb = new StringBuffer();
			for (String mailId : mailIds) {
				urlBuffer.append("&mailId=").append(mailId);
				sb.append(mailId).append(",");
			}
			for (String location : locations) {
				urlBuffer.append("&location=").append(location);
			}
			urlBuffer.append("&opType=").append(opType);
			service.runMailUpdate(urlBuffer.toString(),
					sb.toString(), opType, mailType);
		} else if ("mail.action.KEEP_MAIL".equalsIgnoreCase(action)) {
			ArrayList<String> mailIds = intent.getStringArrayListExtra("mailIds");
			ArrayList<String> locations = intent.getStringArrayListExtra("locations");
			String mailType = intent.getStringExtra("mailType");
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append(service.keepUrl);
			StringBuffer sb = new StringBuffer();
			for (String mailId : mailIds) {
				urlBuffer.append("&mailId=").append(mailId);
				sb.append(mailId).append(",");
			}
			for (String location : locations) {
				urlBuffer.append("&location=").append(location);
			}
			// KEEP adds no opType parameter to the URL but passes "4" to runMailUpdate.
			service.runMailUpdate(urlBuffer.toString(),
					sb.toString(), "4", mailType);
		} else if ("mail.action.HISTORY_MAIL".equalsIgnoreCase(action)) {
			ArrayList<String> mailIds = intent.getStringArrayListExtra("mailIds");
			ArrayList<String> locations = intent.getStringArrayListExtra("locations");
			String mailType = intent.getStringExtra("mailType");
			StringBuffer urlBuffer = new StringBuffer();
			urlBuffer.append(service.historyUrl);
			StringBuffer sb = new StringBuffer();
			for (String mailId : mailIds) {
				urlBuffer.append("&mailId=").append(mailId);
				sb.append(mailId).append(",");
			}
			for (String location : locations) {
				urlBuffer.append("&location=").append(location);
			}
			// HISTORY likewise omits opType from the URL and passes "5".
			service.runMailUpdate(urlBuffer.toString(),
					sb.toString(), "5", mailType);
		} else if ("mail.action.MARK_MAIL".equalsIgnoreCase(action)) {
			String mark = intent.getStringExtra("mark");
			String color = intent.getStringExtra("color");
			String opType = intent.getStringExtra("opType");
			ArrayList<String> mailIds = intent.getStringArrayListExtra("mailIds");
			ArrayList<String> locations = intent.getStringArrayListExtra("locations");
			String mailType = intent.getStringExtra("mailType");
			StringBuffer urlBuffer = new StringBuffer();
			// The buffer starts with parameters rather than a base URL, so operateMarks receives
			// only the query string. The tag name and its colour ("#E53935") are encoded as
			// query values.
			try {
				urlBuffer.append("&mark=").append(URLEncoder.encode(mark, "UTF-8")).append("&color=").append(URLEncoder.encode(color, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			StringBuffer sb = new StringBuffer();
			for (String mailId : mailIds) {
				urlBuffer.append("&mailId=").append(mailId);
				sb.append(mailId).append(",");
			}
			for (String location : locations) {
				urlBuffer.append("&location=").append(location);
			}
			urlBuffer.append("&opType=").append(opType);
			// MARK is the only action sent through runMailQuery rather than runMailUpdate.
			service.runMailQuery(urlBuffer.toString(), sb.toString(), opType, mailType);
		} else if ("mail.action.USER_PROXY".equalsIgnoreCase(action)) {
			// Fetches the unread count, clears the session and prepares a refresh, in that order,
			// without building a list URL.
			service.fetchUnreadCount();
			service.clearSession();
			service.prepareRefresh();
		}
	}
}
