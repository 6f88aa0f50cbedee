/*
 * Turns ViewPager pages forward on a timer posted to a main-looper Handler, wrapping from the last
 * page to the first. It slows the page animation through a Scroller swapped in by reflection.
 * startAutoScroll posts scrollTask, which reposts itself every interval ms while isAutoScroll is
 * set. A touch pauses the timer and release resumes it; detaching drops pending posts and
 * attaching restores them.
 */
package com.brivivik.weimao.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 自动轮播的 ViewPager：startAutoScroll 后每 interval 毫秒翻到下一页（到最后一页回到第一页），
 * 手指按住时暂停；setScrollDurationFactor 放慢自动翻页的动画。
 */
public class AutoScrollViewPager extends ViewPager {

	/**
	 * Delay in ms between page turns; it is read at each post, so a new value applies from the
	 * next turn.
	 */
	private long interval = 1500;
	private boolean isAutoScroll = false, stopByTouch = false;
	/**
	 * Duration multiplier for timer-driven turns only; for example, factor 2.0 turns a 300 ms
	 * scroll into 600 ms.
	 */
	private double scrollFactor = 1.0;
	private DurationScroller scroller;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (!isAutoScroll) {
				return;
			}
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				int next = getCurrentItem() + 1;
				if (scroller != null) {
					// The factor is set only around this setCurrentItem call and reset to 1.0
					// after it, so user swipes keep normal speed.
					scroller.factor = scrollFactor;
				}
				// Wrapping to 0 jumps without animation. Example: with 3 pages on page 2, next is
				// 3, so the pager shows item 0 with smooth false.
				setCurrentItem(next >= getAdapter().getCount() ? 0 : next, next < getAdapter().getCount());
				if (scroller != null) {
					scroller.factor = 1.0;
				}
			}
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller();
	}

	/** 替换 ViewPager 的 Scroller，以便调整翻页动画时长 */
	private void initScroller() {
		try {
			// Reads the private ViewPager fields mScroller and sInterpolator; on any failure
			// scroller stays null and the factor has no effect.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);
			scroller = new DurationScroller(getContext(), (Interpolator) interpolator.get(null));
			field.set(this, scroller);
		} catch (Exception e) {
			scroller = null;
		}
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setScrollDurationFactor(double factor) {
		scrollFactor = factor;
	}

	public void startAutoScroll() {
		isAutoScroll = true;
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, interval);
	}

	private void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(scrollTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// stopByTouch records that this touch paused the timer, so a release restarts it only in
		// that case.
		if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
			stopByTouch = true;
			stopAutoScroll();
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stopByTouch) {
			stopByTouch = false;
			startAutoScroll();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// onAttachedToWindow reposts the task if isAutoScroll is still set.
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isAutoScroll) {
			startAutoScroll();
		}
	}

	private static class DurationScroller extends Scroller {
		double factor = 1.0;

		DurationScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Truncates the result; for example, factor 0.5 on 301 ms gives 150 ms.
			super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
		}
	}
}
