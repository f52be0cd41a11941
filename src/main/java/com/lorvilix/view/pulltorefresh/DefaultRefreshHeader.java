/*
 * Inflates the pull-down header layout once and keeps its arrow, progress bar, title and
 * update-time views. It exposes them through RefreshHeader, so the pull layout can switch their
 * text, visibility and arrow animation as the pull state changes. The reported height is a fixed
 * 50dp converted to pixels. The inflated view is handed out by getView for the caller to add to
 * its own hierarchy.
 */
package com.lorvilix.view.pulltorefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvilix.R;

/**下拉刷新header,高度为50dp
 */
public final class DefaultRefreshHeader implements RefreshHeader{
	private ImageView arrowView;
	private View headerView;
	private ProgressBar progressBar;
	private TextView pullTextView;
	private TextView updateTextView;
	private Context context;
	private int headerHeight;
	
	public DefaultRefreshHeader(Context context) {
		this.context = context;
		// Inflated with a null parent, so the view gets no layout params here; the host supplies
		// them when it adds the view.
		headerView = LayoutInflater.from(this.context).inflate(
				R.layout.pulldowndefaultheader, null);
		arrowView = (ImageView) headerView
				.findViewById(R.id.pullDownIcon);
		progressBar = (ProgressBar) headerView
				.findViewById(R.id.pullDownProgress);
		pullTextView = (TextView) headerView
				.findViewById(R.id.pullDownTitle);
		updateTextView = (TextView) headerView
				.findViewById(R.id.pullDownUpdateTime);
		// 顶部位置被隐藏的高度
		headerHeight = (int) (this.context.getResources()
				.getDisplayMetrics().density * 50 + 0.5f);
	}

	@Override
	public View getView() {
		return headerView;
	}

	@Override
	public void setArrowVisibility(int visibility) {
		arrowView.setVisibility(visibility);
	}

	@Override
	public void startArrowAnimation(Animation animation) {
		arrowView.startAnimation(animation);
	}

	@Override
	public void setPullText(String string) {
		pullTextView.setText(string);
	}

	@Override
	public int getHeaderHeight() {
		// Height in pixels is 50 times the screen density, rounded by adding 0.5 before
		// truncation; density 2.0 gives 100.
		return headerHeight;
	}

	@Override
	public void setProgressVisibility(int visibility) {
		progressBar.setVisibility(visibility);	
		
	}

	@Override
	public void setUpdateText(String updateTime) {
		updateTextView.setText(updateTime);
	}

	@Override
	public void clearArrowAnimation() {
		arrowView.clearAnimation();
		
	}

	@Override
	public void setUpdateVisibility(int visibility) {
		updateTextView.setVisibility(visibility);
	}

}
