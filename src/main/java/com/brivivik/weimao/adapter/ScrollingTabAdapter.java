/*
 * Builds one tab view per position for a TabAdapter from a TabDataSource of Tab entries. Each call
 * inflates a new view, puts the entry's upper-cased name on its button, and sizes both the button
 * and its RelativeLayout wrapper from the screen width and the entry count. setDatasource must be
 * called before getView, since the count is read from the data source on every call.
 */
package com.brivivik.weimao.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.Tab;
import com.brivivik.weimao.model.TabDataSource;
import com.brivivik.weimao.util.TabAdapter;

/**
 * a tab adapter scrollable.
 * 
 */
public class ScrollingTabAdapter implements TabAdapter {

	private Context context;
	private final Activity activity;
	TabDataSource<Tab> mDatasource;

	public ScrollingTabAdapter(final Activity act) {
		activity = act;
	}
	public void setDatasource(TabDataSource<Tab> source) {
			mDatasource=source;
	}
	public View getView(int position) {
		int count=mDatasource.getCount();
		View v = activity.getLayoutInflater().inflate(R.layout.order_tabs, null);
		RelativeLayout rela=(RelativeLayout) v.findViewById(R.id.tabview_rela);
		Button tabBtn = (Button) v.findViewById(R.id.text_tabs);
		v.findViewById(R.id.tabview_bottom);
		// Positions past the data source count keep the layout's default button text but are still
		// sized like the others.
		if (position < mDatasource.getCount()) {
			tabBtn.setText(mDatasource.get(position).getName().toUpperCase());
		}
		 DisplayMetrics dm =activity.getResources().getDisplayMetrics();
		 int screenWidth = dm.widthPixels;
		 int width=0;
		 // With 1 to 4 tabs the screen is split evenly, e.g. 1080 px across 4 tabs gives 270 px
		 // each.
		 if(count<=4){//4项或以下时
			 width=screenWidth/count;
		 }else if(count>=5){
			 if((screenWidth/count)>dip2px(activity, 80)){
				 width=screenWidth/count;
			 }else{
				 width=(screenWidth/count)+20;
			 }
		 }
		 tabBtn.setWidth(width);
		 // The wrapper gets the same width and the tab_bar_height height so the tab's outer bounds
		 // match the button.
		 rela.setLayoutParams(new RelativeLayout.LayoutParams(width, 
				(int) activity.getResources().getDimension(R.dimen.tab_bar_height)));
		return v;
	}
	 /**
	  * Rounds dp to the nearest pixel by adding 0.5 before truncation.
	  */
	 public static int dip2px(Context context, float dpValue) { 
		  final float scale = context.getResources().getDisplayMetrics().density; 
		  return (int) (dpValue * scale + 0.5f); 
		 }
	 public static int px2dip(Context context, float pxValue) { 
		  final float scale = context.getResources().getDisplayMetrics().density; 
		  return (int) (pxValue / scale + 0.5f); 
		 }

}
