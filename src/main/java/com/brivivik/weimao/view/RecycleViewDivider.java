/*
 * Reserves a gap after each RecyclerView item in getItemOffsets and paints that gap in onDraw. It
 * paints with either the theme's list divider drawable or a solid color of a given thickness. Both
 * steps ask vertical for the direction, so the reserved space and the drawn line agree.
 */
package com.brivivik.weimao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线：条目之间画一条线（系统 listDivider，或给定高度和颜色）。
 * 线的方向随 LinearLayoutManager 的方向；没有 LinearLayoutManager 时按 orientation。
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

	private int mOrientation;
	private Drawable mDivider;
	private Paint mPaint;
	/**
	 * Stays at 1 pixel when the theme has no divider or the divider reports no intrinsic height.
	 */
	private int mDividerHeight = 1;

	public RecycleViewDivider(Context context, int orientation) {
		mOrientation = orientation;
		TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
		mDivider = a.getDrawable(0);
		a.recycle();
		if (mDivider != null && mDivider.getIntrinsicHeight() > 0) {
			mDividerHeight = mDivider.getIntrinsicHeight();
		}
	}

	public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
		mOrientation = orientation;
		mDividerHeight = dividerHeight;
		// With a paint set, draw uses the paint, and mDivider stays null in this constructor.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(dividerColor);
		mPaint.setStyle(Paint.Style.FILL);
	}

	private boolean vertical(RecyclerView parent) {
		RecyclerView.LayoutManager lm = parent.getLayoutManager();
		// A LinearLayoutManager's own orientation wins over the constructor's, so the constructor
		// value matters only for other layout managers.
		if (lm instanceof LinearLayoutManager) {
			return ((LinearLayoutManager) lm).getOrientation() == LinearLayoutManager.VERTICAL;
		}
		return mOrientation == LinearLayoutManager.VERTICAL;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (vertical(parent)) {
			// Space goes below or to the right of every item, the last one included.
			outRect.set(0, 0, 0, mDividerHeight);
		} else {
			outRect.set(0, 0, mDividerHeight, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		boolean vertical = vertical(parent);
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
			if (vertical) {
				// The line starts just past the child's bottom margin, inside the reserved gap.
				// For example, bottom 200, margin 8 and height 2 fill y 208 to 210 across the
				// width between the paddings.
				int top = child.getBottom() + lp.bottomMargin;
				draw(c, parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight);
			} else {
				int left = child.getRight() + lp.rightMargin;
				draw(c, left, parent.getPaddingTop(), left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom());
			}
		}
	}

	private void draw(Canvas c, int left, int top, int right, int bottom) {
		if (mPaint != null) {
			c.drawRect(left, top, right, bottom, mPaint);
		} else if (mDivider != null) {
			mDivider.setBounds(left, top, right, bottom);
			mDivider.draw(c);
		}
	}
}
