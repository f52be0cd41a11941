/*
 * Callback the pull layout invokes when a released pull starts refreshing.
 */
package com.lorvilix.view.pulltorefresh;

/**数据刷新接口,由使用者实现,实现方法onRefresh<br/>
 */
public interface OnRefreshListener {
	public void onRefresh();
}
