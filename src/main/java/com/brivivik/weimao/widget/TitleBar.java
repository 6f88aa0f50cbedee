package com.brivivik.weimao.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;

/**
 * 页面标题栏：在 id 为 resId 的标题栏里写上标题，返回键关闭页面。
 */
public class TitleBar {
	Activity mDelegate;

	public TitleBar(Activity delegate, int resId, String title) {
		mDelegate = delegate;
		View bar = delegate.findViewById(resId);
		if (bar == null) {
			return;
		}
		TextView text = (TextView) (bar instanceof TextView ? bar : bar.findViewById(R.id.titleText));
		if (text == null) {
			text = firstText(bar);
		}
		if (text != null) {
			text.setText(title);
		}
		View back = bar.findViewById(R.id.backBtn);
		if (back != null) {
			back.setVisibility(View.VISIBLE);
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WMApplication.getInstance().checkFinish(mDelegate);
				}
			});
		}
	}

	private TextView firstText(View v) {
		if (v instanceof TextView) {
			return (TextView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView t = firstText(((ViewGroup) v).getChildAt(i));
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}
}
