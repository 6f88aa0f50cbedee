package com.brivivik.weimao.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brivivik.weimao.R;

/**
 * Shows a full-width popup of six share targets that all report to the single click listener
 * passed in; that listener receives the tapped view and can tell the targets apart by its id. A
 * tap on the outer layout dismisses the popup, but tapping a share target does not dismiss it
 * here.
 */
public class SharePopup extends PopupWindow {
	Context context;

	public SharePopup(Context context, OnClickListener onClickListener) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.popup_share, null);

		LinearLayout share_qq = (LinearLayout) v.findViewById(R.id.share_QQ);
		LinearLayout share_pengyouquan = (LinearLayout) v
				.findViewById(R.id.share_pengyouquan);
		LinearLayout share_weixin = (LinearLayout) v
				.findViewById(R.id.share_weixin);
		LinearLayout share_weibo = (LinearLayout) v
				.findViewById(R.id.share_weibo);
		LinearLayout share_qqzone = (LinearLayout) v
				.findViewById(R.id.share_qqzone);
		LinearLayout share_message = (LinearLayout) v
				.findViewById(R.id.share_message);

		// The outer layout is the dismiss area for taps that miss every share target.
		v.findViewById(R.id.pop_linear).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		share_qq.setOnClickListener(onClickListener);
		share_pengyouquan.setOnClickListener(onClickListener);
		share_weixin.setOnClickListener(onClickListener);
		share_weibo.setOnClickListener(onClickListener);
		share_message.setOnClickListener(onClickListener);
		share_qqzone.setOnClickListener(onClickListener);
		setContentView(v);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// With the transparent background set below, touches outside the popup and the back key
		// dismiss it.
		setOutsideTouchable(true);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}

}
