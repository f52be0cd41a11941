/*
 * Sizes the home grid after the pager's next layout pass, once the configuration has changed. It
 * picks a square cell size from the orientation and writes columns, rows, items per page and page
 * count into the shared EapMainView fields. It then updates the page indicator, adds a GridView
 * page for each page not yet built and refreshes the pager. The pager adapter and the grid
 * adapters read those same fields, so the fields must be set before notifyDataSetChanged runs.
 */
package lorvilix.esion.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;

import com.ixretro.util.LogUtil;

final class ConfigLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

	@Override
	public void onGlobalLayout() {
		
		// Removed first, so this listener runs for one layout pass only, and layout passes caused
		// by the changes below do not run it again.
		eapMainView.pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		// With no width or height yet it returns, and because it was already removed it will not
		// run again for this registration.
		if(eapMainView.pager.getWidth() <= 0 || eapMainView.pager.getHeight() <= 0){
			return;
		}
		
		// getCurrentFocus returns null when nothing has focus; the NullPointerException this
		// causes is caught and logged, and the layout work goes on.
		try {
			InputMethodManager im = (InputMethodManager) eapMainView.context.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(((Activity)eapMainView.context).getCurrentFocus().getWindowToken(), 0);
		} catch (NullPointerException e) {
			e.printStackTrace();
			LogUtil.e("eapMainView.updatelayout", "软键盘消失出错");
		}
		
		int measuredWidth = eapMainView.pager.getWidth() - eapMainView.pager.getPaddingLeft() - eapMainView.pager.getPaddingRight();
		int measuredHeight = eapMainView.pager.getHeight() - eapMainView.pager.getPaddingTop() - eapMainView.pager.getPaddingBottom();
		
		LogUtil.e("eap首页的", measuredWidth + "  :  " + measuredHeight);
		LogUtil.e("eap首页的", eapMainView.pager.getHeight() + "  :  " + eapMainView.pager.getPaddingTop() + "   ;   " + eapMainView.pager.getPaddingBottom());
		
		// Five cells across in landscape and three in portrait, each capped by the usable height.
		// Example: in landscape a usable area of 1000 x 150 gives 200, which is capped to 150.
		if(eapMainView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			eapMainView.cellSize = (measuredWidth / 5);
			if(eapMainView.cellSize > measuredHeight){
				eapMainView.cellSize = measuredHeight;
			}
		}
		else if(eapMainView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			eapMainView.cellSize = (measuredWidth / 3);
			if(eapMainView.cellSize > measuredHeight){
				eapMainView.cellSize = measuredHeight;
			}
		}
		
		// Example: usable 1000 x 600 with cell 200 gives 5 columns, 3 rows and 15 items per page.
		eapMainView.columns = measuredWidth / eapMainView.cellSize;
		eapMainView.rows = measuredHeight / eapMainView.cellSize;
		eapMainView.pageSize = eapMainView.columns * eapMainView.rows;
		// Ceiling division: 16 titles at 15 per page give 1 from the division, and the remainder
		// check below raises it to 2.
		eapMainView.pageCount = eapMainView.titles.size() / eapMainView.pageSize;
		
		if(eapMainView.titles.size() > eapMainView.pageSize * eapMainView.pageCount){
			eapMainView.pageCount += 1;
		}
		
		// Pages built earlier are reused; only indices at or past this count get a new grid.
		final int viewCount = eapMainView.pageViews.size();
		
		if(eapMainView.pageCount == 1){
			eapMainView.indicator.setVisibility(View.GONE);
		}
		else{
			eapMainView.indicator.setVisibility(View.VISIBLE);
		}
		
		eapMainView.indicator.setCount(eapMainView.pageCount);
		// Reapplies the indicator's index after setCount, and moves the pager to it only once the
		// pager has child pages.
		int old = eapMainView.indicator.getCurrentIndex();
		eapMainView.indicator.setCurrentIndex(old);
		if(eapMainView.pager.getChildCount() != 0){
			eapMainView.pager.setCurrentItem(old);// 保持指示器位置不变
		}
	
		for(int i = 0; i < eapMainView.pageCount; i++){
			
			GridView grid = null;
			if(i < viewCount){
				grid = (GridView)eapMainView.pageViews.get(i);
			}
			else{
				grid = new GridView(eapMainView.context);
				grid.setOnItemClickListener(new GridItemClickListener(eapMainView));
				// Page numbers start at 1, to match the offset math in EapGridAdapter.
				grid.setAdapter(new EapGridAdapter(eapMainView, i+1));
				grid.setGravity(Gravity.CENTER);
				eapMainView.pageViews.add(grid);
			}
			
			// Set on reused grids too, because the column count changes with orientation.
			grid.setNumColumns(eapMainView.columns);
		}
		
		eapMainView.pager.getAdapter().notifyDataSetChanged();
		
	}
	
	private final EapMainView eapMainView;
	ConfigLayoutListener(EapMainView view){
		this.eapMainView = view;
	}
}
