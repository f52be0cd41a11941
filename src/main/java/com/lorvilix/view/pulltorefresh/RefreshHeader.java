/*
 * Header contract the pull layout drives: it supplies the view and its pixel height, and takes
 * text, visibility and arrow-animation changes for each pull state.
 */
package com.lorvilix.view.pulltorefresh;

import android.view.View;
import android.view.animation.Animation;

/**刷新头部view,目的是为了便于管理,包含箭头view,pull字串view,progress和更新时间view
 */
public interface RefreshHeader {
	public View getView();

	public void setArrowVisibility(int visibility);

	public void startArrowAnimation(Animation animation);
	void setPullText(String string);

	public int getHeaderHeight();

	public void setProgressVisibility(int visibility);

	public void setUpdateText(String updateTime);


	public void clearArrowAnimation();

	public void setUpdateVisibility(int visibility);
}
