/*
 * Recycles pager pages the way ListView recycles rows. destroyItem removes a page from the
 * container and pushes it onto scrap. instantiateItem pops the newest scrap view and passes it to
 * getView as convertView. The page view itself serves as the item key.
 */
package com.brivivik.weimao.viewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * PagerAdapter 按 ListView 的方式复用页面：移出的页面放回缓存，作为 getView 的 convertView 再用。
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

	private final List<View> scrap = new ArrayList<View>();

	/** 返回 position 处的页面，convertView 非空时可复用 */
	public abstract View getView(int position, View convertView, ViewGroup container);

	@Override
	public final Object instantiateItem(ViewGroup container, int position) {
		// Last in, first out; null when scrap is empty.
		View convertView = scrap.isEmpty() ? null : scrap.remove(scrap.size() - 1);
		View view = getView(position, convertView, container);
		container.addView(view);
		return view;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		scrap.add(view);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void notifyDataSetChanged() {
		// Drops cached pages so views built for the old data are not handed out again.
		scrap.clear();
		super.notifyDataSetChanged();
	}
}
