/*
 * Runs once, at the next layout pass after loadFunctions has filled the menu lists, and turns the
 * pager's measured size into grid geometry. It writes cellSize, columns, rows, pageSize and
 * pageCount into the shared EapMainView and updates the indicator. It also fills pageViews with a
 * GridView for each page. Last, it refreshes the pager, whose adapter reads pageCount and
 * pageViews.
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

final class FirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

	@Override
	public void onGlobalLayout() {
		
		// Deregistered on entry, so it handles one layout pass only, even when it returns early
		// below.
		eapMainView.pager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
		// Until the pager has a size there is nothing to divide.
		if(eapMainView.pager.getWidth() <= 0 || eapMainView.pager.getHeight() <= 0){
			return;
		}
		
		// Hides the soft keyboard; when the activity has no focused view, the null focus throws,
		// and the exception is caught, logged and passed over.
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
		
		// Example: in portrait, a usable area of 720 x 900 gives 720 / 3 = 240, which is below
		// 900, so cells are 240.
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
		
		// Integer division drops leftover pixels: 720 / 240 = 3 columns, 900 / 240 = 3 rows, so
		// pageSize is 9.
		eapMainView.columns = measuredWidth / eapMainView.cellSize;
		eapMainView.rows = measuredHeight / eapMainView.cellSize;
		eapMainView.pageSize = eapMainView.columns * eapMainView.rows;
		// Rounded up: 20 titles at 9 per page give 2 from the division, and since 20 > 18 a third
		// page is added.
		eapMainView.pageCount = eapMainView.titles.size() / eapMainView.pageSize;
		
		if(eapMainView.titles.size() > eapMainView.pageSize * eapMainView.pageCount){
			eapMainView.pageCount += 1;
		}
		
		final int viewCount = eapMainView.pageViews.size();
		
		// The indicator is hidden for a single page and shown otherwise.
		if(eapMainView.pageCount == 1){
			eapMainView.indicator.setVisibility(View.GONE);
		}
		else{
			eapMainView.indicator.setVisibility(View.VISIBLE);
		}
		
		eapMainView.indicator.setCount(eapMainView.pageCount);
		// Keeps the indicator on its current index after the count changes, and moves the pager
		// there once it has children.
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
				// Page numbers start at 1 for EapGridAdapter's offset math.
				grid.setAdapter(new EapGridAdapter(eapMainView, i+1));
				grid.setGravity(Gravity.CENTER);
				eapMainView.pageViews.add(grid);
			}
			
			grid.setNumColumns(eapMainView.columns);
		}
		
		// The pager adapter picks up the new pageCount and pageViews here.
		eapMainView.pager.getAdapter().notifyDataSetChanged();
		
	}
	
	private final EapMainView eapMainView;
	FirstLayoutListener(EapMainView view){
		this.eapMainView = view;
	}
}
