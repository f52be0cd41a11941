/*
 * Dialog button handler that opens the URL given at construction in HomeActivity as a new page,
 * using the home view's context reached through the grid click listener.
 */
package lorvilix.esion.views;

import android.content.DialogInterface;
import android.content.Intent;

import lorvilix.esion.browser.HomeActivity;

final class OpenUrlClickListener implements DialogInterface.OnClickListener{
	
	private final String url;
	OpenUrlClickListener(GridItemClickListener owner, String url){
		this.owner = owner;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent= new Intent(owner.owner.context, HomeActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("new", true);
		owner.owner.context.startActivity(intent);
	}

	private final GridItemClickListener owner;
}
