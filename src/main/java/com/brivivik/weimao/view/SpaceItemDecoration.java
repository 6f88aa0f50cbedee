/*
 * Adds a blank gap of space pixels below each RecyclerView item and none on the other three sides.
 */
package com.brivivik.weimao.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 条目间距：每个条目下方留 space 像素。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

	private int space;

	public SpaceItemDecoration(int space) {
		this.space = space;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		// The last item gets the gap too, because the item's position is never checked.
		outRect.set(0, 0, 0, space);
	}
}
