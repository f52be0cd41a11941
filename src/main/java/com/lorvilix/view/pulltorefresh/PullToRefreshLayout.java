/*
 * Vertical container with a hidden header above its content; when the content sits at its top and
 * the user drags down, it takes over the touch stream and moves the header with the finger. It
 * switches among four states: 0 release to refresh, 1 pull to refresh, 2 refreshing, 3 done.
 * onInterceptTouchEvent decides when a pull starts and sets isElastic and startY; onTouchEvent
 * then moves the header, changes state through updateHeaderState, and on release in state 0 calls
 * the listener. setHeader and setRefreshListener must both be called before a pull can start, and
 * the caller ends a refresh with finishRefresh.
 */
package com.lorvilix.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixretro.util.LogUtil;

/***
 * 类似pull to refresh的scrollview,实现方式<br/>
 * 1,添加RefreshHeader,在RefreshHeader中添加header view(会在该方法中使用header的高度等);<br/>
 * 2,触发和执行刷新过程,在onIntercept获取状态,在onTouch中处理不同状态切换,
 * 同时处理drawable的位移<br/>
 * 3,最后提供刷新完成时修正状态的方法finishRefresh<br/>
 */
public class PullToRefreshLayout extends LinearLayout {

	/** 箭头翻转动画 */
	private RotateAnimation flipAnimation;
	/** 箭头翻转动画的重置 */
	private RotateAnimation reverseAnimation;
	/** 刷新header的view,含图标,进度条和文字 */
	private RefreshHeader header;
	/** 刷新header的高度 */
	private int headerHeight;
	/** 开始下拉时手指的Y坐标 */
	private int startY;
	/** header的topMargin,为负数时header不可见 */
	private int headerTopMargin = -60;
	/** 手指按下时的Y坐标,onintercept中判断是否拦截包裹view的touch事件 */
	private int previousY = 0;
	/** 是否开始刷新 */
	private boolean isElastic = false;
	/** 广播刷新执行接口监听器 */
	private OnRefreshListener refreshListener;

	/** 几种刷新状态，松开刷新，下拉刷新，刷新中，刷新完成，位于外层的几层Y数值设置 须结合top确定 */
	private int state = 3;

	/** 显示松开刷新字串 */
	private String releaseLabel = "松开更新";
	/** 显示下拉刷新字串 */
	private String pullLabel = "下拉刷新";
	/** 显示正在刷新字串 */
	private String refreshingLabel = "正在更新...";

	public PullToRefreshLayout(Context context) {
		super(context);
		initAnimations();
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimations();
	}

	/**
	 * 设置header view的topmargin<br/>
	 * 
	 * @param headerTopMargin
	 */
	private void setHeaderTopMargin(int headerTopMargin) {
		// Assumes setHeader already added the header with LinearLayout params; a margin of
		// -headerHeight hides it fully and 0 shows it fully.
		LayoutParams params = (LayoutParams) header.getView()
				.getLayoutParams();
		params.topMargin = headerTopMargin;
		header.getView().setLayoutParams(params);
		header.getView().invalidate();

	}

	/**
	 * 修改头部状态,同时更新header显示<br/>
	 * 设置arrow view的visibility<br/>
	 * 设置progress view的visibility<br/>
	 * 设置刷新类的说明:setText,在多个地方被用到.<br/>
	 * startArrowAnimation<br/>
	 * 设置noticeText的visibility<br/>
	 */
	private void updateHeaderState(int state, boolean reverseFlag) {
		// Only state 1 uses reverseFlag, which turns the arrow back when a pull drops from release
		// to pull; state 3 leaves arrow and update-text visibility as they were.
		switch (state) {
		case 0: // 松开刷新
			header.setArrowVisibility(View.VISIBLE);
			header.setProgressVisibility(View.GONE);
			header.setUpdateVisibility(View.VISIBLE);
			header.setPullText(releaseLabel);
			header.clearArrowAnimation();
			header.startArrowAnimation(flipAnimation);// 在页面中开始动画
			LogUtil.info("PullDownScrollView", "当前状态，松开刷新");
			break;
		case 1: // 下拉刷新
			header.setArrowVisibility(View.VISIBLE);
			header.setProgressVisibility(View.GONE);
			header.setUpdateVisibility(View.VISIBLE);
			header.setPullText(pullLabel);
			header.clearArrowAnimation();
			if (reverseFlag) {
				header.startArrowAnimation(reverseAnimation);// 在页面中开始动画
			}
			LogUtil.info("PullDownScrollView", "当前状态，下拉刷新");
			break;
		case 2: // 刷新中,隐藏箭头显示进度条
			header.setArrowVisibility(View.GONE);
			header.setProgressVisibility(View.VISIBLE);
			header.setUpdateVisibility(View.GONE);
			header.setPullText(refreshingLabel);
			header.clearArrowAnimation();
			LogUtil.info("PullDownScrollView", "当前状态,正在刷新...");
			break;
		case 3: // 完成
			header.setProgressVisibility(View.GONE);
			header.clearArrowAnimation();
			LogUtil.info("PullDownScrollView", "当前状态，done");
			break;
		default:
			break;
		}
	}

	/**
	 * 打印触摸事件的动作类型<br/>
	 * 
	 * @param event
	 */
	private static void logTouchAction(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.debug("PullDownScrollView", "down");
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.debug("PullDownScrollView", "up");
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtil.debug("PullDownScrollView", "move");
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化动画,即箭头翻转的动画和重置动画
	 */
	private void initAnimations() {
		// The flip rotates the arrow 180 degrees about its centre in 250 ms; the reverse turns it
		// back in 200 ms.
		flipAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		// 执行完毕后保持结束状态
		flipAnimation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	/**
	 * 判断子view的顶部显示状态<br/>
	 * 第0个子view是header,所以判断childat(1)<br/>
	 * 多个类型的view,listview和scrollview
	 * 
	 * @return
	 */
	private boolean isChildAtTop() {
		// True only when there are at least two children and child 1 is either a list showing item
		// 0 with its top within 3 px of the list padding, or a scroll view at scrollY 0; any other
		// child type counts as not at top.
		boolean canScroll = false;
		if (getChildCount() > 1) {
			View childView = getChildAt(1);
			if (childView instanceof AbsListView) {
				// 第一个条目贴近列表顶部且首个可见位置为0时,视为在顶部
				int top = ((AbsListView) childView).getChildCount() != 0 ? ((AbsListView) childView)
						.getChildAt(0).getTop() : 0;
				if (Math.abs(top
						- ((AbsListView) childView).getListPaddingTop()) < 3
						&& ((AbsListView) childView).getFirstVisiblePosition() == 0) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			} else if (childView instanceof ScrollView) {
				if (((ScrollView) childView).getScrollY() == 0) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}
		}
		return canScroll;
	}

	/**
	 * 获取当前状态,分别是松开刷新,下拉刷新,刷新中,刷新完成 <br/>
	 * 可以用于指定状态和文字显示<br/>
	 * 
	 * @return
	 */
	public final int getState() {
		// Returns 0 release, 1 pull, 2 refreshing or 3 done; it starts at 3.
		return state;
	}

	/**
	 * 设置headerView(class,包含文字等组建)<br/>
	 * 设置headerview的高度,以便拉动<br/>
	 * 
	 * @param header
	 *            要显示的header
	 */
	public final void setHeader(RefreshHeader header) {
		this.header = header;
		headerHeight = this.header.getHeaderHeight();
		// A top margin of minus the height keeps the header just above the visible area until a
		// pull moves it down.
		headerTopMargin = -headerHeight;
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, headerHeight);
		layoutParams.topMargin = headerTopMargin;
		// Index 0 puts the header before the content, which isChildAtTop relies on by reading
		// child 1.
		this.addView(this.header.getView(), 0, layoutParams);
	}

	/**
	 * 设置刷新监听器<br/>
	 * 
	 * @param refreshListener
	 */
	public final void setRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 刷新完成的callback<br/>
	 * 设置state以及状态显示,修正整个view ui,包含隐藏header<br/>
	 * 设置header ui显示,包含箭头和显示文字等.<br/>
	 */
	public final void finishRefresh(String updateTime) {
		// With no header there is nothing to reset, so the call only logs.
		if (header == null) {
			LogUtil.debug("PullDownScrollView", "finishRefresh mElastic:" + header);
			return;
		} else {
			// Returns to done so the next pull starts from state 3, then re-shows the arrow and
			// update text that the refreshing state hid before collapsing the header.
			state = 3;
			header.setUpdateText(updateTime);
			updateHeaderState(state, false);
		}

		LogUtil.info("PullDownScrollView", "执行了=====finishRefresh");
		// 执行以下语句后,header不可见
		header.setArrowVisibility(View.VISIBLE);
		header.setUpdateVisibility(View.VISIBLE);
		setHeaderTopMargin(headerTopMargin);
	}

	/**
	 * 不做任何滚动处理<br/>
	 */
	@Override
	public void computeScroll() {
	}

	/**
	 * 拦截触摸消息<br/>
	 * <p>
	 * 提供视图触摸时候的拦截方式消息,在子view获取消息之前拦截.<br/>
	 * </p>
	 * 注意事项:<br/>
	 * 1,子类实现,最好在intercept前记录一个当前位置,可以用于滚动执行<br/>
	 * 2,需要加入是否处于顶部的判断<br/>
	 * 
	 * @param ev
	 *            触摸事件
	 * @return true标识不允许子view处理,false会
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Starts true so that, when a pull begins in the MOVE branch, the event is intercepted and
		// later events go to onTouchEvent.
		boolean isOnTouch = true;
		LogUtil.debug("PullDownScrollView", "onInterceptTouchEvent");
		logTouchAction(ev);

		// 记录按下时候高度
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			previousY = (int) ev.getY();
		}

		// A pull starts only after the finger has moved down at least a sixth of the header height
		// from the DOWN point, for example 16 px for a 100 px header, while the content is at top
		// and both header and listener are set.
		if (ev.getAction() == MotionEvent.ACTION_MOVE) { // 在移动的时候
			LogUtil.debug("PullDownScrollView", "isElastic:" + isElastic
					+ " canScroll:" + isChildAtTop() + " ev.getY() - preY:"
					+ (ev.getY() - previousY));
			// 是否开始刷新,不是开始刷新,判断是否滑动到顶部,是否距离上次大于一定的距离 && 是否已经处理刷新 &&
			// 已经处理刷新接口已经存在
			if (isElastic || !isChildAtTop() || // 不在顶部不拦截
					(int) ev.getY() - previousY < headerHeight / 6
					|| refreshListener == null || header == null) {
				isOnTouch = super.onInterceptTouchEvent(ev);
			} else {
				// 可以刷新时候,记录开始下拉的手指位置
				isElastic = true;
				// Distances in onTouchEvent are measured from this point, not from the DOWN
				// position.
				startY = (int) ev.getY();
				LogUtil.info("PullDownScrollView", "在move时候记录下位置startY:" + startY);
			}
		} else {
			isOnTouch = super.onInterceptTouchEvent(ev);
		}
		return isOnTouch;
	}

	/**
	 * 处理触摸消息<br/>
	 * 如果header未设置,或者刷新接口未设置,则不处理状态切换
	 * 
	 * @param event
	 *            处理触摸事件
	 * @return true标识不允许其他View处理
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		LogUtil.debug("PullDownScrollView", "onTouchEvent");
		logTouchAction(event);
		// Without a header or listener no pull state is tracked, and the event goes straight to
		// LinearLayout.
		if (null == header || null == refreshListener) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtil.info("PullDownScrollView", "down");
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtil.info("PullDownScrollView", "move");
			// Moves are ignored while refreshing or when no pull was started. The header follows
			// half the finger distance, so with a 100 px header the state becomes release only
			// after 200 px of drag and falls back to pull below that.
			int tempY = (int) event.getY();
			// 是否在刷新中
			if (state != 2 && isElastic) {

				// 松开刷新状态
				if (state == 0) {
					// 往回推,没有达到整个刷新的位移
					if (((tempY - startY) / 2 < headerHeight)
							&& (tempY - startY) > 0) {
						state = 1;
						// 重置header
						updateHeaderState(state, true);
						LogUtil.info("PullDownScrollView", "由松开刷新状态转变到下拉刷新状态");
					}
					// 一下子推到顶了
					else if (tempY - startY <= 0) {
						state = 3;
						updateHeaderState(state, false);
						LogUtil.info("PullDownScrollView", "由松开刷新状态转变到done状态");
					}
				}
				// pull down的下一个状态
				if (state == 3) {
					// The blocks run in sequence on the same event, so a state set above is tested
					// here; one large move can go from done through pull to release.
					if (tempY - startY > 0) {
						state = 1;
						updateHeaderState(state, false);
					}
				}
				// pull down
				if (state == 1) {
					// 下拉距离达到header高度
					if (((tempY - startY) / 2) >= headerHeight) {
						state = 0;
						updateHeaderState(state, false);
						LogUtil.info("PullDownScrollView", "由done或者下拉刷新状态转变到松开刷新");
					}
					else if ((tempY - startY) <= 0) {
						state = 3;
						updateHeaderState(state, false);
						LogUtil.info("PullDownScrollView", "由DOne或者下拉刷新状态转变到done状态");
					}
				}

				// 根据下拉距离移动header
				if (tempY - startY > 0) {
					// The margin is the hidden offset plus half the drag; a 100 px header with a
					// 120 px drag gives -40, showing 60 px.
					setHeaderTopMargin(headerTopMargin + (tempY - startY) / 2);// top
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.info("PullDownScrollView", "up");
			// Release in state 0 shows the whole header at margin 0, enters refreshing and calls
			// the listener. Release in state 1 or 3 collapses the header to done. State 2 lasts
			// until finishRefresh.
			if (state != 2) {
				// 是否达到刷新位置之间执行刷新任务
				if (isElastic) {
					if (state == 3) {
						setHeaderTopMargin(headerTopMargin);
					}
					if (state == 1) {
						state = 3;
						setHeaderTopMargin(headerTopMargin);// top
						updateHeaderState(state, false);
						LogUtil.info("PullDownScrollView", "由下拉刷新状态，到done状态");
					}
					// 松开刷新状态时执行刷新
					if (state == 0) {
						state = 2;
						setHeaderTopMargin(0);
						updateHeaderState(state, false);
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
						LogUtil.info("PullDownScrollView", "由松开刷新状态，到done状态");
					}
				}
			}
			// Cleared on every UP, so the next gesture must pass the intercept check again.
			isElastic = false;

			break;
		case MotionEvent.ACTION_CANCEL:
			// 手势被取消时,收起header并结束本次下拉
			if (state != 2 && isElastic) {
				state = 3;
				setHeaderTopMargin(headerTopMargin);
				updateHeaderState(state, false);
			}
			isElastic = false;
			break;
		default:
			break;

		}
		// LinearLayout's own result is returned for every event, including those that changed the
		// pull state.
		return super.onTouchEvent(event);
	}
}
