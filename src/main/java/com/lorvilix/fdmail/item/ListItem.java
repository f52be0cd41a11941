/*
 * A list row that builds its own view and says whether it can be selected.
 */
package com.lorvilix.fdmail.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface ListItem {

	public View createView(Context context, LayoutInflater inflater);
	public boolean isSelectable();

}
