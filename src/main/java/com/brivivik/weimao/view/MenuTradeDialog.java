/*
 * Shows a fixed four-item category menu in a dialog and reports the chosen category as a string.
 * setItemClickListener must be called before any tap, since onClick calls the listener directly.
 * showDialog positions the window relative to an anchor view and calls show(), which runs onCreate
 * to inflate the trade menu layout and route all four items to onClick. onClick dismisses the
 * dialog and passes the tapped item's fixed label to onMenu1.
 */
package com.brivivik.weimao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivivik.weimao.R;

/**
 * 调用构造函数 setItemClickListener showDialog
 */
public class MenuTradeDialog extends Dialog implements android.view.View.OnClickListener {
	private ItemOnclickListener itemClickListener;
	private TextView tvFilter1;
	private TextView tvFilter2;
	private TextView tvFilter3;
	private TextView tvFilter4;

	public MenuTradeDialog(Context context) {
		super(context, R.style.MyDialog);
	}
	
	/**
	 * The three label arguments are not stored; the item texts come only from the layout.
	 */
	public MenuTradeDialog(Context context, String menu1,String menu2,String menu3) {
		super(context, R.style.MyDialog);
	}
	
	public void setItemClickListener(ItemOnclickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		// The layout must contain views with all four menu ids, because each found view is used
		// without checking it.
		setContentView(R.layout.layout_ppw_menu_trade);
		
		tvFilter1 = (TextView) findViewById(R.id.tv_ppw_menu1);
		tvFilter2 = (TextView) findViewById(R.id.tv_ppw_menu2);
		tvFilter3 = (TextView) findViewById(R.id.tv_ppw_menu3);
		tvFilter4 = (TextView) findViewById(R.id.tv_ppw_menu4);
		
		tvFilter1.setOnClickListener(this);
		tvFilter2.setOnClickListener(this);
		tvFilter3.setOnClickListener(this);
		tvFilter4.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each of the four items calls the same onMenu1 method, and only the label string passed
		// tells them apart.
		dismiss();
		switch (v.getId()) {
		case R.id.tv_ppw_menu1:
			itemClickListener.onMenu1("国有企业");
			break;
		case R.id.tv_ppw_menu2:
			itemClickListener.onMenu1("私营企业");
			break;
		case R.id.tv_ppw_menu3:
			itemClickListener.onMenu1("外商投资企业");
			break;

		case R.id.tv_ppw_menu4:
			itemClickListener.onMenu1("其它");
			break;
			
		default:
			break;
		}
	}
	
	public interface ItemOnclickListener {
		/**
		 * Receives one of the four fixed category labels chosen in onClick.
		 */
		void onMenu1(String category);
	}
	
	/**
	 * Uses the same placement as MenuDialog.showDialog, except that the vertical offset is fixed
	 * at 85 dp; the context must be an Activity.
	 */
	public void showDialog(Context context,View v)
	{
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);// 获取屏幕分辨率宽高

		Rect outRect1 = new Rect();// 应用区域
		((Activity)context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(outRect1);
		int offsetX = dm.widthPixels-outRect1.width()/2;
		// For example, at density 3.0, 85 dp gives 255.5, which rounds to 255 pixels added to the
		// difference between the screen height and the visible frame height.
		int offsetY = dm.heightPixels-outRect1.height()+dip2px(context, 85);
		
		int[] location = new int[2];
		v.getLocationInWindow(location);
		
		Window window = getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		window.setBackgroundDrawableResource(android.R.color.transparent); //  去除系统自带样式
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.TOP;
		wl.x = location[0] - offsetX;  //  指定X轴原点
		wl.y = offsetY;
		window.setAttributes(wl);
		show();
	}
	
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
