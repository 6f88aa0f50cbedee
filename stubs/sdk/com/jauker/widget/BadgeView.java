/*
 * Stand-in for the BadgeView library (com.jauker.widget.BadgeView), which no registry serves:
 * a small red TextView badge showing a count, attached over a target view (the target is wrapped
 * in a FrameLayout unless its parent already is one), placed by gravity and margins (dp).
 */
package com.jauker.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP));
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		setGravity(Gravity.CENTER);
		setMinWidth(dip(16));
		setPadding(dip(5), dip(1), dip(5), dip(1));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#d3321b"));
		bg.setCornerRadius(dip(9));
		setBackgroundDrawable(bg);
	}

	private int dip(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/**
	 * The library's BadgeView hides itself by default when its text is null or "0". This stub
	 * never changes visibility, so a count of 0 shows a "0" badge.
	 */
	public void setBadgeCount(int count) {
		setText(String.valueOf(count));
	}

	public void setBadgeGravity(int gravity) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.gravity = gravity;
		setLayoutParams(lp);
	}

	public void setBadgeMargin(int left, int top, int right, int bottom) {
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		lp.setMargins(dip(left), dip(top), dip(right), dip(bottom));
		setLayoutParams(lp);
	}

	public void setTargetView(View target) {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (target == null) {
			return;
		}
		ViewParent p = target.getParent();
		if (p instanceof FrameLayout) {
			((FrameLayout) p).addView(this);
		} else if (p instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) p;
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			FrameLayout frame = new FrameLayout(getContext());
			if (parent instanceof RelativeLayout) {
				// siblings placed relative to the target keep their place
				frame.setId(target.getId());
			}
			frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			frame.addView(this);
			parent.addView(frame, index, lp);
		}
	}
}
