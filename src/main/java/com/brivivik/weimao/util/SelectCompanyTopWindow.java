/*
 * Full-screen popup offering four choice rows and a cancel row. All five rows report to the single
 * click listener the caller passes in, and the caller tells them apart by view id (select_10,
 * select_30, select_50, select_100, select_cancel). The window sets its own background, touch
 * behaviour and size in the constructor, so the caller only has to show it.
 */
package com.brivivik.weimao.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brivivik.weimao.R;

public class SelectCompanyTopWindow extends PopupWindow{
	RelativeLayout rela10,rela30,rela50,rela100,relaCancel;
	View view;
	public SelectCompanyTopWindow(Activity context,View.OnClickListener onClickListenr) {
		view = LayoutInflater.from(context).inflate(R.layout.select_companytop, null);
		rela10 = (RelativeLayout)view.findViewById(R.id.select_10);
		rela30 = (RelativeLayout)view.findViewById(R.id.select_30);
		rela50 = (RelativeLayout)view.findViewById(R.id.select_50);
		rela100 = (RelativeLayout)view.findViewById(R.id.select_100);
		relaCancel = (RelativeLayout)view.findViewById(R.id.select_cancel);
		// Nothing in this class dismisses the window on a click; the shared listener receives
		// every row's click and handles closing.
		rela30.setOnClickListener(onClickListenr);
		relaCancel.setOnClickListener(onClickListenr);
		rela50.setOnClickListener(onClickListenr);
		rela10.setOnClickListener(onClickListenr);
		rela100.setOnClickListener(onClickListenr);
		
		// 0xB0000000 is ARGB black with alpha 0xB0 (176 of 255), about 69% opaque, so the screen
		// underneath stays faintly visible.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
		//设置窗体外部可点击
		this.setOutsideTouchable(true);
		//设置窗口可获取焦点
		this.setFocusable(true);
		//设置窗口的大小
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// Width and height FILL_PARENT make the popup cover the whole screen. Together with the
		// background, the focusable and outside-touchable settings let back-key presses and
		// outside touches dismiss it.
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
	
		//设置窗口的填充布局  
		this.setContentView(view);
	}
}
