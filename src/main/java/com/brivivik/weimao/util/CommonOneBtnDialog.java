/*
 * Wraps a one-button, non-cancelable Dialog with chainable setters for title, content, button text
 * and two listeners. The constructor inflates the layout, wires the button and dismiss callbacks,
 * and sizes the window; listeners are read when events fire, so they may be set after
 * construction. A button tap first notifies the click listener with true, then dismisses, which in
 * turn notifies the dismiss listener.
 */
package com.brivivik.weimao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;

public class CommonOneBtnDialog {

	Dialog dialog;
	
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_bottom;
	OnButnClickListener onRightClickListener;
	OnMyDismissListener onMyDismissListener;
	private RelativeLayout tvButton;
	public CommonOneBtnDialog(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_onebtn_bg, null);

		// Back does not cancel it, so the button or a call to dismiss are the only ways it closes.
		dialog = new Dialog(activity, R.style.dialog);// 创建Dialog并设置样式主题
		dialog.setContentView(view);
		dialog.setCancelable(false);// 不可以用“返回键”取消
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Fires on every dismissal, including the one triggered by the button below.
				if(onMyDismissListener != null)
					onMyDismissListener.onDismiss(dialog);
				
			}
		});
	
		tvButton = (RelativeLayout) view.findViewById(R.id.onebtn_text);
		
		tv_content=(TextView) view.findViewById(R.id.tv_content);
		tv_title=(TextView) view.findViewById(R.id.tv_title);
		tv_bottom=(TextView) view.findViewById(R.id.onebtn_text_bootom);

		tvButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Always passes true; the callback runs before dismiss, so it still sees the
				// dialog open.
				if(onRightClickListener != null)
					onRightClickListener.onClick(true);
				dialog.dismiss();
			}
		});


		Window dialogWindow = dialog.getWindow();
		WindowManager m = activity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Example: a 1080-pixel-wide screen gives an 810-pixel dialog; the height keeps the
		// window's current value.
		p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75
		dialogWindow.setAttributes(p);

	}
	
	public CommonOneBtnDialog setContent(String content) {
		tv_content.setText(content);
		return this;
	}
	
	public CommonOneBtnDialog setTitle(String title){
		// A null or empty title leaves the layout's own title text in place.
		if(title!=null && ! title.equals("")){
			tv_title.setText(title);
		}
		return this;
	}
	
	public CommonOneBtnDialog setBtnTExt(String cancleText) {
		tv_bottom.setText(cancleText);
		return this;
	}
	
	
	
	public CommonOneBtnDialog setOnRightClickListener(
			OnButnClickListener listener) {
		onRightClickListener = listener;
		return this;
		
	}
	
	public CommonOneBtnDialog setOnMyDismissListener(
			OnMyDismissListener listener) {
		onMyDismissListener = listener;
		return this;
		
	}
	
	public void show() {
		// Skips show when already visible, so repeated calls do not stack the dialog.
		if (dialog != null && !dialog.isShowing())
			dialog.show();
	}
	
	public interface OnButnClickListener {
		public void onClick(boolean isCancel);
	}
	
	public interface OnMyDismissListener{
		public void onDismiss(DialogInterface arg0);
	}
}
