/*
 * Switches a MenuView between its two grids as a radio button is checked: the list mode shows
 * leftGrid and hides rightGrid, and the other mode does the reverse. Any other id changes nothing.
 */
package lorvilix.esion.views;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import lorvilix.esion.R;

final class MenuModeListener implements RadioGroup.OnCheckedChangeListener{

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch (checkedId) {
		case R.id.eapmainmenu_mode_list:
			menu.rightGrid.setVisibility(LinearLayout.GONE);
			menu.leftGrid.setVisibility(LinearLayout.VISIBLE);
			break;
		case R.id.eapmainmenu_mode_epap:
			menu.rightGrid.setVisibility(LinearLayout.VISIBLE);
			menu.leftGrid.setVisibility(LinearLayout.GONE);
			break;
		}
	}
	
	private final MenuView menu;
	MenuModeListener(MenuView menu){
		this.menu = menu;
	}
}
