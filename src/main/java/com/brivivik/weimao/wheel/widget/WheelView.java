/*
 * Draws a vertical picker directly in onDraw. For each row around currentItem it gets a view from
 * the adapter, lays it out at the item height and draws it shifted by scrollingOffset, then draws
 * shadows and two divider lines around the centre row. Drags reach doScroll through the
 * GestureDetector; doScroll adds to scrollingOffset and changes currentItem whenever the offset
 * passes half a row. Flings, taps and justify drive the same doScroll from scroller via
 * computeScroll, and justifying keeps list ends from cutting short a snap.
 */
package com.brivivik.weimao.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.brivivik.weimao.wheel.widget.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Draws the adapter's item views around the current item (centre row),
 * scrolls by drag and fling and snaps to the nearest item; a tap on another row scrolls to it.
 * Changing listeners hear every change of the current item.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem = 0;
	private int visibleItems = DEF_VISIBLE_ITEMS;
	private boolean isCyclic = false;
	/**
	 * Cached row height; 0 means not measured yet, and setViewAdapter resets it.
	 */
	private int itemHeight = 0;
	/** 条目整体向下偏移的像素 */
	private int scrollingOffset = 0;
	private Drawable topShadow, bottomShadow;
	private Paint linePaint = new Paint();
	private Scroller scroller;
	private GestureDetector detector;
	private int lastScrollY;
	/**
	 * Set while a snap or tap animation runs; a fling clears it, so reaching a list end stops a
	 * fling but not a snap.
	 */
	private boolean justifying;
	/** 条目 View 的父布局（不显示，只用于生成 LayoutParams） */
	private LinearLayout itemsParent;
	/**
	 * Row views indexed by row offset plus half, handed back to the adapter as convertView on each
	 * draw.
	 */
	private View[] itemViews;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		itemsParent = new LinearLayout(context);
		itemsParent.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(Color.parseColor("#dddddd"));
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops any fling or snap, so the finger takes over from the current
				// offset.
				scroller.forceFinished(true);
				justifying = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the current one, so a downward drag
				// gives a negative value and negating it moves rows down.
				doScroll(Math.round(-distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// scroller starts from Y 0, and computeScroll feeds doScroll only the change since
				// lastScrollY, so lastScrollY restarts at 0 as well.
				lastScrollY = 0;
				justifying = false;
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFF, 0x7FFFFFF);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Counts rows from the centre to the tap. Example: view height 200, item height
				// 40, tap at y 175 gives (175-100)/40 = 1.875, which rounds to 2 rows below.
				int items = Math.round((e.getY() - getHeight() / 2f) / getItemHeight());
				if (!isCyclic) {
					// Non-cyclic: clamps the target to the list. Example: current 8 of 10 with
					// items 2 gives 9-8 = 1.
					items = Math.max(0, Math.min(getItemsCount() - 1, currentItem + items)) - currentItem;
				}
				if (items == 0) {
					return false;
				}
				lastScrollY = 0;
				justifying = true;
				// A negative distance moves rows up, bringing a tapped lower row to the centre;
				// subtracting scrollingOffset also cancels any partial offset.
				scroller.startScroll(0, 0, 0, -items * getItemHeight() - scrollingOffset, 300);
				invalidate();
				return true;
			}
		});
		// With long press on, a held finger would stop later onScroll calls.
		detector.setIsLongpressEnabled(false);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		// Clearing the cached views and height makes the next draw rebuild and remeasure them with
		// the new adapter's layouts.
		itemViews = null;
		itemHeight = 0;
		scroller.forceFinished(true);
		scrollingOffset = 0;
		int count = getItemsCount();
		// Clamps the current item into the new count without notifying listeners; an empty adapter
		// gives 0.
		if (currentItem >= count) {
			currentItem = Math.max(count - 1, 0);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Cyclic wraps negatives too: with count 12, index -1 gives 11. Non-cyclic clamps: index
		// 15 gives 11.
		index = isCyclic ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
		scroller.forceFinished(true);
		scrollingOffset = 0;
		setItem(index);
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setTopShadow(int drawableRes) {
		topShadow = getResources().getDrawable(drawableRes);
		invalidate();
	}

	public void setBottomShadow(int drawableRes) {
		bottomShadow = getResources().getDrawable(drawableRes);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void setItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Iterates over a copy, so a listener may add listeners during notification.
			for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
				l.onChanged(this, old, index);
			}
		}
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int getItemHeight() {
		if (itemHeight > 0) {
			return itemHeight;
		}
		// The row height comes from the first item: its fixed layout height if set, otherwise its
		// measured height at this view's inner width.
		View v = getItemsCount() > 0 ? viewAdapter.getItem(0, null, itemsParent) : null;
		if (v != null) {
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			if (lp != null && lp.height > 0) {
				itemHeight = lp.height;
			} else {
				int w = getWidth() - getPaddingLeft() - getPaddingRight();
				v.measure(w > 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = v.getMeasuredHeight();
			}
		}
		// Falls back to 40dp when there are no items or the first item measures 0; the fallback is
		// not cached, so later calls try again.
		return itemHeight > 0 ? itemHeight : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Unless the width is exact, it is the widest of at most the first 100 items plus padding,
		// capped by an AT_MOST size.
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int max = 0;
			View convert = null;
			for (int i = 0; i < Math.min(getItemsCount(), 100); i++) {
				convert = viewAdapter.getItem(i, convert, itemsParent);
				if (convert != null) {
					convert.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					max = Math.max(max, convert.getMeasuredWidth());
				}
			}
			max += getPaddingLeft() + getPaddingRight();
			width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(max, width) : max;
		}
		// Asks for visibleItems rows plus padding; resolveSize lets an exact or smaller parent
		// size win.
		int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int h = getItemHeight();
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		// The top of the centre row; row i is drawn at top + i*h + scrollingOffset.
		int top = getHeight() / 2 - h / 2;
		// Covers half the height plus two extra rows, so rows sliding in during a scroll are
		// already drawn. Example: height 200 and h 40 give half 4, so there are 9 row slots.
		int half = getHeight() / h / 2 + 2;
		if (itemViews == null || itemViews.length != half * 2 + 1) {
			itemViews = new View[half * 2 + 1];
		}
		for (int i = -half; i <= half && count > 0; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			View v = viewAdapter.getItem(index, itemViews[i + half], itemsParent);
			if (v == null) {
				continue;
			}
			itemViews[i + half] = v;
			v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			v.layout(0, 0, w, h);
			canvas.save();
			canvas.translate(getPaddingLeft(), top + i * h + scrollingOffset);
			v.draw(canvas);
			canvas.restore();
		}
		// Shadows are painted over the items, covering everything above and below the centre row.
		if (topShadow != null) {
			topShadow.setBounds(0, 0, getWidth(), top);
			topShadow.draw(canvas);
		}
		if (bottomShadow != null) {
			bottomShadow.setBounds(0, top + h, getWidth(), getHeight());
			bottomShadow.draw(canvas);
		}
		canvas.drawLine(0, top, getWidth(), top, linePaint);
		canvas.drawLine(0, top + h, getWidth(), top + h, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return true;
		}
		int action = event.getActionMasked();
		// Keeps parents from taking over the gesture mid-drag.
		if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// When the detector does not consume the release, for example when there is no fling, the
		// wheel snaps to the nearest row.
		if (!detector.onTouchEvent(event) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		// Always consumes the event, including while disabled or empty.
		return true;
	}

	/** 移动 dy 像素（正数向下），越过半个条目即换当前项；返回是否到了非循环的尽头 */
	private boolean doScroll(int dy) {
		int count = getItemsCount(), h = getItemHeight();
		if (count == 0) {
			return true;
		}
		scrollingOffset += dy;
		// Example: with h 40 and offset 50, steps rounds to 1, the current item becomes the
		// previous index and the offset becomes 10.
		int steps = Math.round((float) scrollingOffset / h);
		int pos = currentItem - steps;
		boolean end = false;
		if (isCyclic) {
			pos = ((pos % count) + count) % count;
		} else {
			if (pos < 0 || pos >= count) {
				// Non-cyclic: stops at the first or last item, recomputes steps to the distance
				// actually moved, and reports the end.
				pos = pos < 0 ? 0 : count - 1;
				end = true;
			}
			steps = currentItem - pos;
		}
		scrollingOffset -= steps * h;
		// At an end the offset may not pass half a row, which limits how far the wheel can be
		// dragged beyond the first or last item.
		if (!isCyclic && pos == 0 && scrollingOffset > h / 2) {
			scrollingOffset = h / 2;
			end = true;
		} else if (!isCyclic && pos == count - 1 && scrollingOffset < -h / 2) {
			scrollingOffset = -h / 2;
			end = true;
		}
		setItem(pos);
		invalidate();
		return end;
	}

	/** 停下后对齐到最近的条目 */
	private void justify() {
		// Animates the leftover offset back to 0 in 200 ms; for example, an offset of 15 scrolls
		// by -15.
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			justifying = true;
			scroller.startScroll(0, 0, 0, -scrollingOffset, 200);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			// A fling reaching a non-cyclic end is stopped early; a snap is allowed to finish.
			if (delta != 0 && doScroll(delta) && !justifying) {
				scroller.forceFinished(true);
			}
			// Once any animation ends, justify snaps away the remaining offset; with offset 0 it
			// does nothing, which ends the loop.
			if (scroller.isFinished()) {
				justifying = false;
				justify();
			}
			invalidate();
		}
	}
}
