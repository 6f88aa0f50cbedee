/*
 * Shows a wrap-content menu popup with email and feedback entries that both report to the given
 * click listener, and the email entry appears only when isPay is true. Building the popup dims the
 * host activity's window to half opacity, and its dismiss listener sets the window back to full
 * opacity.
 */
package com.brivivik.weimao.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brivivik.weimao.R;

public class TradeResultMorePopupWindow extends PopupWindow {

	Activity context;
	boolean isPay;

	public TradeResultMorePopupWindow(Activity context, boolean isPay, OnClickListener onclickListener) {
		super(context);

		this.context = context;
		this.isPay = isPay;

		LayoutInflater localLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = localLayoutInflater.inflate(R.layout.popup_traderesult, null);

		RelativeLayout relaEmail = (RelativeLayout) v.findViewById(R.id.popup_toEmail);
		RelativeLayout relaFeedBack = (RelativeLayout) v.findViewById(R.id.popup_toFeedBack);
		// GONE removes the email row from the layout, so the popup shrinks to the feedback row
		// alone.
		if (isPay) {
			relaEmail.setVisibility(View.VISIBLE);
		} else {
			relaEmail.setVisibility(View.GONE);
		}
		relaEmail.setOnClickListener(onclickListener);
		relaFeedBack.setOnClickListener(onclickListener);

		setContentView(v);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
		// The dimming is applied here in the constructor, not when the popup is shown, and only
		// the dismiss listener sets alpha back to 1.
		backgroundAlpha(context, 0.5f);//0.0-1.0  
		setOnDismissListener(new poponDismissListener(context));

	}

	/**
	 * Sets the activity window's alpha (0 fully transparent, 1 opaque) and adds the dim-behind
	 * flag; the attributes are written back with setAttributes, because changing the returned
	 * object alone does not update the window.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0  
		context.getWindow().setAttributes(lp);
	}

	/**
	 * Restores full opacity however the popup closes, including outside taps and the back key.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {

		Activity context;

		public poponDismissListener(Activity context) {
			this.context = context;
		}

		@Override
		public void onDismiss() {
			backgroundAlpha(context, 1f);
		}

	}
}
