/*
 * Makes the view with id resId in the activity visible, switching it to indeterminate when it is a
 * ProgressBar; a missing id does nothing.
 */
package com.brivivik.weimao.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

/**
 * 页面内的加载提示：让 id 为 resId 的进度条转起来（显示与否随它所在的加载区域）。
 */
public class LoadingDialog {

	public LoadingDialog(Activity delegate, int resId) {
		View view = delegate.findViewById(resId);
		if (view instanceof ProgressBar) {
			((ProgressBar) view).setIndeterminate(true);
		}
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
