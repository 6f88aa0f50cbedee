package com.brivivik.weimao.widget;

import android.app.Activity;

import com.brivivik.weimao.util.TitleUtil;

/**
 * 页面标题栏：把标题写进 id 为 resId 的 TextView。
 */
public class TitleBar {

	public TitleBar(Activity delegate, int resId, String title) {
		new TitleUtil(delegate, resId, title);
	}
}
