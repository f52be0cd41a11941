/*
 * Builds the widget's views on each update and binds two click intents. One opens the login screen
 * with the extra widget=ToLoginMail, and the other opens the widget settings screen. The same
 * views go to every widget id passed in.
 */
package lorvilix.esion.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import lorvilix.esion.login.LoginActivity;

/**
 * The home-screen widget: one view opens the mail-only login, the other the widget's settings.
 */
public class WidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget);
		Intent mailLogin = new Intent(context, LoginActivity.class).putExtra("widget", "ToLoginMail");
		// Both pending intents use request code 0 and flags 0; their intents name different
		// components, so they stay separate.
		views.setOnClickPendingIntent(R.id.widget_maillogin, PendingIntent.getActivity(context, 0, mailLogin, 0));
		Intent config = new Intent(context, ActivityWidgetLoginConfig.class);
		views.setOnClickPendingIntent(R.id.widget_config, PendingIntent.getActivity(context, 0, config, 0));
		appWidgetManager.updateAppWidget(appWidgetIds, views);
	}
}
