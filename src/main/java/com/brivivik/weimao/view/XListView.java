/*
 * Extends ListView with a pull-down refresh header and a pull-up or tap load-more footer, both
 * built in code in init. The header's visible height is the height in mHeaderContainer's layout
 * params, and the footer's pull distance is mFooterContent's bottom margin. onTouchEvent grows
 * them by the drag distance divided by OFFSET_RADIO. On release it either fires the listener and
 * settles at a rest height, or animates back to zero through mScroller and computeScroll.
 * mPullRefreshing and mPullLoading block repeat firing until the caller calls stopRefresh or
 * stopLoadMore.
 */
package com.brivivik.weimao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * ListView with a pull-down-to-refresh header and a pull-up (or tap) load-more footer.
 * The header is always the list's first row, so item positions start at 1.
 */
public class XListView extends ListView {

	/**
	 * Callbacks fired when a pull or a footer tap passes its threshold; startRefresh never calls
	 * onRefresh.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag damping: a finger move of 18 px changes the header height or footer margin by 10 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Selects what computeScroll animates; mScrollBack keeps only the last one started, so a
	 * footer reset started during a header reset takes over the shared mScroller.
	 */
	private static final int SCROLL_HEADER = 0, SCROLL_FOOTER = 1;

	private IXListViewListener mListener;
	private Scroller mScroller;
	private int mScrollBack;
	/**
	 * -1 means there is no drag baseline; onTouchEvent then takes the current raw Y as the
	 * baseline, and up or cancel resets it to -1.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderContainer, mFooterContent;
	private TextView mHeaderHint, mFooterHint;
	private ProgressBar mHeaderProgress, mFooterProgress;
	/**
	 * mHeaderHeight (60dp) is both the refresh threshold and the header height while refreshing;
	 * mLoadDelta (50dp) is the footer margin a pull must pass to load more.
	 */
	private int mHeaderHeight, mLoadDelta;

	private boolean mEnablePullRefresh = true, mPullRefreshing = false;
	private boolean mEnablePullLoad = false, mPullLoading = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mScroller = new Scroller(context);
		mHeaderHeight = dp(60);
		mLoadDelta = dp(50);
		// 头部：外层随内容包裹，内层容器高度即可见高度，内容贴底
		LinearLayout header = new LinearLayout(context);
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		// Height 0 hides the header until it is pulled. The content row keeps its fixed
		// mHeaderHeight, and gravity BOTTOM pins it to the bottom edge, so a partial pull reveals
		// its lower part first.
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		LinearLayout content = row(context);
		mHeaderProgress = new ProgressBar(context);
		mHeaderHint = new TextView(context);
		content.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		content.addView(mHeaderHint);
		mHeaderContainer.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		setHeaderState(false);
		// Not selectable, so taps on the header row do not act as item clicks.
		addHeaderView(header, null, false);
		// 底部：点击或上拉加载更多
		LinearLayout footer = new LinearLayout(context);
		mFooterContent = row(context);
		mFooterProgress = new ProgressBar(context);
		mFooterHint = new TextView(context);
		mFooterContent.addView(mFooterProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));
		mFooterContent.addView(mFooterHint);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footer.addView(mFooterContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(50)));
		addFooterView(footer, null, false);
		// The footer starts hidden until a caller passes true here.
		setPullLoadEnable(false);
	}

	private LinearLayout row(Context context) {
		LinearLayout l = new LinearLayout(context);
		l.setGravity(Gravity.CENTER);
		return l;
	}

	private int dp(float v) {
		// Truncates toward zero, so 24dp at density 1.5 gives 36 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// During a refresh the header keeps its refreshing height; stopRefresh collapses it later.
		if (!enable && !mPullRefreshing) {
			setVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			// Clears the loading flag without calling stopLoadMore and zeroes the margin at once,
			// with no animation.
			mPullLoading = false;
			mFooterContent.setVisibility(View.GONE);
			setFooterMargin(0);
		} else {
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(false);
		}
	}

	/** 显示刷新中的头部，不回调监听（调用方自己加载） */
	public void startRefresh() {
		mPullRefreshing = true;
		setHeaderState(false);
		setVisibleHeight(mHeaderHeight);
		// Scrolls to the header row so the refreshing header is on screen.
		setSelection(0);
	}

	public void stopRefresh() {
		// Has no effect unless a refresh is running.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(false);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	private void startLoadMore() {
		// Ignores taps and pulls while disabled or already loading, so onLoadMore fires once per
		// load until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(false);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	/** ready: 已拉过阈值，松开即触发 */
	private void setHeaderState(boolean ready) {
		// The loading state wins over ready: while mPullRefreshing is set, the hint shows the
		// loading text whatever ready is.
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
		mHeaderHint.setText(mPullRefreshing ? "正在加载..." : ready ? "松开刷新数据" : "下拉刷新");
	}

	private void setFooterState(boolean ready) {
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(mPullLoading ? "正在加载..." : ready ? "松开载入更多" : "查看更多");
	}

	private int getVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped at 0 because upward drags subtract from the height.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private int getFooterMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void resetHeaderHeight() {
		int height = getVisibleHeight();
		// Skips when the header is fully hidden, or when refreshing and not pulled past the rest
		// height. Example: refreshing at 90dp animates from 90 to 60dp; not refreshing at 40dp
		// animates to 0.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		int target = mPullRefreshing ? mHeaderHeight : 0;
		mScrollBack = SCROLL_HEADER;
		// A 300 ms animation of Y from the current height to the target; computeScroll copies
		// getCurrY into the height on each frame.
		mScroller.startScroll(0, height, 0, target - height, 300);
		invalidate();
	}

	private void resetFooterMargin() {
		int margin = getFooterMargin();
		if (margin > 0) {
			mScrollBack = SCROLL_FOOTER;
			mScroller.startScroll(0, margin, 0, -margin, 300);
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the drag only when the list is at its top and the header is already
			// open or the finger moves down; otherwise the footer branch may take it.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || dy > 0)) {
				// Example: a dy of 36 px adds 20 px of header height.
				setVisibleHeight(getVisibleHeight() + (int) (dy / OFFSET_RADIO));
				if (!mPullRefreshing) {
					setHeaderState(getVisibleHeight() > mHeaderHeight);
				}
				// Keeps the list pinned at its top, so the drag resizes the header instead of
				// scrolling rows.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || dy < 0)) {
				// dy is negative on an upward move, so subtracting it grows the margin.
				setFooterMargin(getFooterMargin() - (int) (dy / OFFSET_RADIO));
				setFooterState(getFooterMargin() > mLoadDelta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// On release, a header pulled past mHeaderHeight starts a refresh and notifies the
			// listener before the header settles to its rest height.
			if (getFirstVisiblePosition() == 0 && getVisibleHeight() > 0) {
				if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(false);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getFooterMargin() > 0) {
				// A margin beyond mLoadDelta triggers loading; the margin animates back to 0
				// either way.
				if (getFooterMargin() > mLoadDelta) {
					startLoadMore();
				}
				resetFooterMargin();
			}
			break;
		}
		// Every event still goes to ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// Runs only while a reset animation is in progress; postInvalidate asks for the next frame
		// until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_HEADER) {
				setVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}
}
