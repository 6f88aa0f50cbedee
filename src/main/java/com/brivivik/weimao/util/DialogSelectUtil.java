/*
 * Wraps a non-cancelable two-button confirmation Dialog built from the dialog_common_bg layout,
 * configured through chained setters that each return this. Callers construct it, set text and
 * listeners, then call show. A click on either button first runs that button's listener with true,
 * then dismisses the dialog, which in turn triggers the optional dismiss listener. Listeners are
 * read from their fields when events fire, so they may be set in any order before the user clicks.
 */
package com.brivivik.weimao.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivivik.weimao.R;

@SuppressLint("NewApi")
public class DialogSelectUtil {
	Dialog dialog;
	private TextView tv_title;
	private TextView tv_content;
	private Button dialog_button_ok;
	private Button dialog_button_cancle;

	OnLeftClickListener onLeftClickListener;
	OnRightClickListener onRightClickListener;
	OnMyDismissListener onMyDismissListener;

	public interface OnLeftClickListener {
		public void onClick(boolean flag);
	}

	public interface OnRightClickListener {
		public void onClick(boolean flag);
	}

	public interface OnMyDismissListener {
		public void onDismiss(DialogInterface dialog);
	}

	public DialogSelectUtil(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_bg, null);
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		// Back presses and outside touches don't close the dialog; it closes when a button click
		// dismisses it or when dismiss is called on dialog directly.
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (onMyDismissListener != null) {
					onMyDismissListener.onDismiss(dialog);
				}
			}
		});
		dialog_button_ok = (Button) view.findViewById(R.id.dialog_button_ok);
		dialog_button_cancle = (Button) view.findViewById(R.id.dialog_button_cancle);
		tv_content = (TextView) view.findViewById(R.id.tv_content);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		dialog_button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Both buttons pass true, so callers tell them apart only by which listener fires.
				if (onLeftClickListener != null) {
					onLeftClickListener.onClick(true);
				}
				// Dismissing after the callback means the dismiss listener always runs after the
				// click listener.
				dialog.dismiss();
			}
		});
		dialog_button_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (onRightClickListener != null) {
					onRightClickListener.onClick(true);
				}
				dialog.dismiss();
			}
		});
	}

	public DialogSelectUtil setContent(String body) {
		tv_content.setText(body);
		return this;
	}

	public DialogSelectUtil setTitle(String title) {
		// A null or empty title leaves whatever title the layout already shows.
		if (title == null || title.equals("")) {
			return this;
		}
		tv_title.setText(title);
		return this;
	}

	public DialogSelectUtil setLeftText(String body) {
		dialog_button_ok.setText(body);
		return this;
	}

	public DialogSelectUtil setRightText(String body) {
		dialog_button_cancle.setText(body);
		return this;
	}

	public DialogSelectUtil setOnLeftClickListener(OnLeftClickListener listener) {
		this.onLeftClickListener = listener;
		return this;
	}

	public DialogSelectUtil setOnRightClickListener(OnRightClickListener listener) {
		this.onRightClickListener = listener;
		return this;
	}

	public DialogSelectUtil setOnMyDismissListener(OnMyDismissListener listener) {
		this.onMyDismissListener = listener;
		return this;
	}

	public void show() {
		// Calling show while the dialog is already showing does nothing.
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

}
