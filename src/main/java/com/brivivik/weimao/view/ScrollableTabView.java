/*
 * Holds one tab view per ViewPager page in a horizontal LinearLayout. initTabs rebuilds the tabs
 * whenever the adapter or the pager is set, and wires each tab's click to switch the page and mark
 * that tab selected.
 */
package com.brivivik.weimao.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.brivivik.weimao.R;
import com.brivivik.weimao.util.TabAdapter;

/**
 * 可横向滚动的标签条：每页一个标签（由 TabAdapter 生成），点击标签切换 ViewPager 的页；
 * selectTab 标出选中的标签（selected 状态，tabview_bottom 指示条可见）并滚到它。
 */
public class ScrollableTabView extends HorizontalScrollView {

	private TabAdapter mAdapter;
	private ViewPager mPager;
	private LinearLayout mContainer;

	public ScrollableTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(TabAdapter adapter) {
		mAdapter = adapter;
		initTabs();
	}

	public void setViewPage(ViewPager pager) {
		mPager = pager;
		initTabs();
	}

	private void initTabs() {
		mContainer.removeAllViews();
		// Either setter may run first. Tabs appear only once both are set and the pager has an
		// adapter, and the tab count follows the pager's adapter.
		if (mAdapter == null || mPager == null || mPager.getAdapter() == null) {
			return;
		}
		for (int i = 0; i < mPager.getAdapter().getCount(); i++) {
			// Captured for each iteration, so each listener switches to its own page.
			final int index = i;
			View tab = mAdapter.getView(i);
			setClick(tab, new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(index);
					selectTab(index);
				}
			});
			mContainer.addView(tab);
		}
		// Marks the pager's current page right after the tabs are built.
		selectTab(mPager.getCurrentItem());
	}

	/** 标签里可点击的子控件（如 Button）也要响应点击 */
	private void setClick(View v, OnClickListener l) {
		v.setOnClickListener(l);
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View child = ((ViewGroup) v).getChildAt(i);
				// A clickable child would take the tap itself, so it gets the same listener.
				// Groups are searched for nested clickable views even when they are not clickable
				// themselves.
				if (child.isClickable() || child instanceof ViewGroup) {
					setClick(child, l);
				}
			}
		}
	}

	public void selectTab(int position) {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			View tab = mContainer.getChildAt(i);
			tab.setSelected(i == position);
			View bottom = tab.findViewById(R.id.tabview_bottom);
			if (bottom != null) {
				bottom.setVisibility(i == position ? View.VISIBLE : View.INVISIBLE);
			}
		}
		// An out-of-range position leaves every tab unselected and skips the scroll.
		final View selected = mContainer.getChildAt(position);
		if (selected != null) {
			post(new Runnable() {
				@Override
				public void run() {
					// Posted so the tab has its layout position first. The offset centers the tab:
					// left 400, width 100 and view width 300 scroll to 300, which puts the tab at
					// 100 to 200.
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
	}
}
