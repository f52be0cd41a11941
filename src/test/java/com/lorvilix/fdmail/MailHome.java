package com.lorvilix.fdmail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.service.MailService;

/** The mail home as its user reaches it: login, then the portal home's mail tile; the mail service runs. */
public final class MailHome {
	private MailHome() {
	}

	/** The next started activity of the given class (others the app started are passed over), waiting for it. */
	public static Intent started(Activity on, Class<?> type) {
		Intent[] found = new Intent[1];
		StartHarness.idleUntil(on, () -> {
			for (Intent i; (i = StartHarness.nextStarted()) != null;) {
				if (i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		});
		assertNotNull(type.getSimpleName() + " is started", found[0]);
		return found[0];
	}

	/** The first grid under v (v included), or null. */
	public static GridView grid(View v) {
		if (v instanceof GridView) {
			return (GridView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = grid(((ViewGroup) v).getChildAt(i));
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	/** The mail server's JSON reply to a request of this session (path after the server address). */
	public static org.json.JSONObject server(String path) throws Exception {
		return new org.json.JSONObject(raw(path));
	}

	public static String raw(String path) {
		return com.ixretro.util.HttpUtil.postWithCookie(MyApplication.serverUrl + path,
				com.lorvilix.util.MailCookieStore.getMailCookie(RuntimeEnvironment.getApplication()));
	}

	/** Logs in, taps the mail tile, runs the mail service it starts and shows the mail home. */
	public static MailFolderActivity open() throws Exception {
		List<Activity> shown = StartHarness.start();
		assertTrue(StartHarness.login((LoginActivity) shown.get(shown.size() - 1), StartHarness.USER, StartHarness.PASSWORD));
		HomeActivity home = (HomeActivity) HomeActivity.appContext;
		assertTrue(StartHarness.idleUntil(home, () -> grid(home.getHomeView()) != null && grid(home.getHomeView()).getChildCount() > 0));
		GridView grid = grid(home.getHomeView());
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (AppConfig.pushUrl.equals(((TextView) cell.findViewById(lorvilix.esion.R.id.eapmain_grid_adapter_label)).getTag())) {
				grid.performItemClick(cell, i, i);
			}
		}
		Intent folder = started(home, MailFolderActivity.class);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("the mail service is started", service);
		Robolectric.buildService(MailService.class, service).create().startCommand(0, 1);
		return StartHarness.launch(folder);
	}
}
