/*
 * Copies HTTP client cookies into the WebView cookie manager and picks out selected ones.
 * syncCookies builds a mail cookie string from two cookies on the mail domain and saves it in the
 * FDMAIL preferences. syncSessionCookie captures one session cookie on the EAP domain into
 * AppConfig.emptyText. The saved string is read back with getMailCookie and removed with
 * clearMailCookie.
 */
package com.lorvilix.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import lorvilix.esion.core.AppConfig;

import java.util.List;

import org.apache.http.cookie.Cookie;

public final class MailCookieStore {
	public static String getMailCookie(Context context) {
		SharedPreferences settings = context.getSharedPreferences("FDMAIL", 0x8000);
		return settings.getString("MAILCOOKIE", null);
	}

	/**
	 * Sets every cookie in the WebView by its domain and syncs after each one; when several
	 * cookies match the same test, the last one wins. The primary cookie ends in a semicolon and
	 * the secondary does not, so "a=1;" and "b=2" join as "a=1;b=2". The result is saved only when
	 * non-empty, and an empty string is returned when neither matched.
	 */
	public static String syncCookies(Context context, List<Cookie> listCookies) {
		String cookie = null;
		String cookieSession = null;
		String cookieUserName = null;

		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		for (int i = 0; i < listCookies.size(); i++) {
			Cookie co = listCookies.get(i);
			String domain = co.getDomain();
			String name = co.getName();

			if(isPrimaryCookie(domain, name)) {
				cookie = co.getName() + "=" + co.getValue() + ";";
			}

			if(isSecondaryCookie(domain, name)) {
				cookieSession = co.getName() + "=" + co.getValue();	
			}

			cookieManager.setCookie(co.getDomain(), co.getName() + "=" + co.getValue());
			CookieSyncManager.getInstance().sync();
		}

		// Flushes the cookie manager to storage, but only when SDK_INT is exactly 21.
		if (Build.VERSION.SDK_INT == 21) {
			cookieManager.flush();
		}

		cookieUserName = (cookie == null ? "" : cookie) + (cookieSession == null ? "" : cookieSession);

		if(cookieUserName!=null && !cookieUserName.isEmpty()) {
			saveMailCookie(context, cookieUserName);
		}
		return cookieUserName;
	}

	public static String syncSessionCookie(List<Cookie> listCookies) {
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);

		for (int i = 0; i < listCookies.size(); i++) {
			Cookie co = listCookies.get(i);
			String domain = co.getDomain();
			String name = co.getName();

			boolean statusVPN = AppConfig.eapDomain.equalsIgnoreCase(domain)
					&& AppConfig.eapSessionName
							.equalsIgnoreCase(name);
			if (statusVPN == true) {
				AppConfig.emptyText = co.getName() + "=" + co.getValue() + ";domain="
						+ co.getDomain() + ";path=" + co.getPath();
			}

			cookieManager.setCookie(co.getDomain(), co.getName() + "="
					+ co.getValue());
			CookieSyncManager.getInstance().sync();
		}

		if (Build.VERSION.SDK_INT == 21) {
			cookieManager.flush();
		}

		// When no cookie matched, this returns whatever AppConfig.emptyText already held.
		return AppConfig.emptyText;
	}

	public static void saveMailCookie(Context context, String cookie) {
		SharedPreferences.Editor editor = context.getSharedPreferences("FDMAIL", 0x8000).edit();
		editor.putString("MAILCOOKIE", cookie);
		editor.commit();
	} 

	public static void clearMailCookie(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("FDMAIL", 0x8000).edit();
		editor.remove("MAILCOOKIE");
		editor.commit();
	}

	public static boolean isPrimaryCookie(String domain, String name) {
		// Both tests compare domain and name without regard to case and differ only in which
		// configured name they match.
		return AppConfig.mailDomain.equalsIgnoreCase(domain) && AppConfig.mailSessionName.equalsIgnoreCase(name);
	}
	
	public static boolean isSecondaryCookie(String domain, String name) {
		return AppConfig.mailDomain.equalsIgnoreCase(domain) && AppConfig.usernameCookieKey.equalsIgnoreCase(name);	
	}
}
