/*
 * Closes the download list screen when the clicked view is pressed, by finishing the activity it
 * holds.
 */
package lorvilix.esion.browser;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
	final DownloadListActivity activity;
	
	BackClickListener(DownloadListActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View view)
	{
		activity.finish();
	}
}
