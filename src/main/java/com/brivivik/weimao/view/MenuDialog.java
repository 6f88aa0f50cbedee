/*
 * Shows a menu of three or four text items in a dialog and reports which item was tapped. A
 * constructor stores the labels, the item count and an optional layout, and setItemClickListener
 * must be called before any tap because onClick calls the listener directly. showDialog positions
 * the window relative to an anchor view and calls show(), which runs onCreate to inflate the
 * layout, apply the labels and route each item to onClick. onClick dismisses the dialog, then
 * calls the matching listener method.
 */
package com.brivivik.weimao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivivik.weimao.R;

/**
 * 默认菜单 调用构造函数 setItemClickListener showDialog
 */
public class MenuDialog extends Dialog implements android.view.View.OnClickListener {
	private ItemOnclickListener itemClickListener;
	private TextView tvFilter1;
	private TextView tvFilter2;
	private TextView tvFilter3;
	private TextView tvFilter4;
	
	/**
	 * Starts at 3, so the one-argument constructor also hides the fourth item; only the
	 * six-argument constructor sets 4.
	 */
	private int itemSize =3;
	
	private String menu1;
	private String menu2;
	private String menu3;
	private String menu4;
	
	/**
	 * Zero means no custom layout was given, and onCreate then uses the default menu layout.
	 */
	private int layout;
	
	/**
	 * Extra downward shift in dp, converted with dip2px and added to the window's y in showDialog.
	 */
	private float heightOffset = 80;
	
	public float getHeightOffset() {
		return heightOffset;
	}

	public void setHeightOffset(float heightOffset) {
		this.heightOffset = heightOffset;
	}

	public MenuDialog(Context context) {
		super(context, R.style.MyDialog);
	}
	
	public MenuDialog(Context context, String menu1,String menu2,String menu3) {
		super(context, R.style.MyDialog);
		this.menu1 = menu1;
		this.menu2 = menu2;
		this.menu3 = menu3;
		this.itemSize = 3;
	}
	
	/**
	 * A non-zero layout must contain views with all four menu ids, because onCreate uses each
	 * found view without checking it.
	 */
	public MenuDialog(Context context, String menu1, String menu2, String menu3, String menu4,int layout) {
		super(context, R.style.MyDialog);
		this.menu1 = menu1;
		this.menu2 = menu2;
		this.menu3 = menu3;
		this.menu4 = menu4;
		this.layout = layout;
		this.itemSize = 4;
	}
	
	public void setItemClickListener(ItemOnclickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(true);
		if(layout!=0)
		{
			setContentView(layout);
		}
		else
		{
			setContentView(R.layout.layout_ppw_menu);
		}
		
		tvFilter1 = (TextView) findViewById(R.id.tv_ppw_menu1);
		tvFilter2 = (TextView) findViewById(R.id.tv_ppw_menu2);
		tvFilter3 = (TextView) findViewById(R.id.tv_ppw_menu3);
		tvFilter4 = (TextView) findViewById(R.id.tv_ppw_menu4);
		if(itemSize==3){
			tvFilter4.setVisibility(View.GONE);//默认为四个，隐藏第四个按钮
		}else{
			tvFilter4.setVisibility(View.VISIBLE);
		}
		
		// A null or empty label leaves the text the layout already gives that item.
		if(!TextUtils.isEmpty(menu1))
			tvFilter1.setText(menu1);
		if(!TextUtils.isEmpty(menu2))
			tvFilter2.setText(menu2);
		if(!TextUtils.isEmpty(menu3))
			tvFilter3.setText(menu3);
		if(!TextUtils.isEmpty(menu4))
			tvFilter4.setText(menu4);
		
		tvFilter1.setOnClickListener(this);
		tvFilter2.setOnClickListener(this);
		tvFilter3.setOnClickListener(this);
		tvFilter4.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.tv_ppw_menu1:
			itemClickListener.onMenu1();
			break;
		case R.id.tv_ppw_menu2:
			itemClickListener.onMenu2();
			break;
		case R.id.tv_ppw_menu3:
			itemClickListener.onMenu3();
			break;
		case R.id.tv_ppw_menu4:
			itemClickListener.onMenu4();
			break;

		default:
			break;
		}
	}
	
	public interface ItemOnclickListener {
		void onMenu1();
		void onMenu2();
		void onMenu3();
		void onMenu4();
	}
	
	/**
	 * The context must be an Activity, as it is cast to reach the window manager and decor view;
	 * the attributes are set before show() so that the first display uses them.
	 */
	public void showDialog(Context context,View v)
	{
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// 应用区域
		Rect outRect1 = new Rect();
		((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect1);
		// For example, with a 1080-pixel screen width and a 1080-pixel visible frame, this is 1080
		// - 540 = 540, so wl.x is the anchor's x minus 540.
		int offsetX = dm.widthPixels-outRect1.width()/2;
		// For example, 1920 - 1848 + dip2px(80) at density 2.0 gives 72 + 160 = 232 pixels.
		int offsetY = dm.heightPixels-outRect1.height()+dip2px(context, heightOffset);
		
		int[] location = new int[2];
		v.getLocationInWindow(location);
		
		Window window = getWindow();
		window.setWindowAnimations(R.style.mypopwindow_anim_style);
		//  去除系统自带样式
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.gravity = Gravity.TOP;
		wl.x = location[0] - offsetX;  //  指定X轴原点
		wl.y = offsetY;
		window.setAttributes(wl);
		show();
	}
	
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel; for example, 80 dp at density
		// 2.0 gives 160.5, which becomes 160.
		return (int) (dpValue * scale + 0.5f);
	}
}
