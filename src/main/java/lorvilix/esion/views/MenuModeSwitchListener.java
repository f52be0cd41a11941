/*
 * Radio group handler that toggles a MenuView between its grids. It shows leftGrid for the list
 * mode id and rightGrid for the other id, and hides whichever grid was not chosen. An unmatched id
 * leaves both grids as they were.
 */
package lorvilix.esion.views;

import android.widget.LinearLayout;
import android.widget.RadioGroup;

import lorvilix.esion.R;

final class MenuModeSwitchListener implements RadioGroup.OnCheckedChangeListener{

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
	MenuModeSwitchListener(MenuView menu){
		this.menu = menu;
	}
}
