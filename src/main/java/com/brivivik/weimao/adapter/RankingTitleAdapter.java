/*
 * Binds a list of CommonInfo entries to tab cells in a RecyclerView, one cell per entry. Each cell
 * shows the entry's name. The text and underline turn blue when getShow() is non-zero and stay
 * white and dark otherwise. Cell width comes from the screen width and the entry count. A tap on a
 * cell is passed to the registered WMOnItemClick with the cell's layout position.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.intface.WMOnItemClick;
import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

public class RankingTitleAdapter extends RecyclerView.Adapter<RankingTitleAdapter.RankingHolder> {
	Context context;
	List<CommonInfo> list;
	public RankingTitleAdapter(Context context,List<CommonInfo> list){
		this.context=context;
		this.list=list;
	}
	/**
	 * Null until setOnItemClick is called; a tap on a cell with no listener set only writes a
	 * debug log line.
	 */
	public WMOnItemClick onItemClick;
	public void setOnItemClick(WMOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }
	public RankingHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// With a null root, the root layout_ attributes from the XML are not applied, so
		// onBindViewHolder sets the cell's size itself.
		View view=View.inflate(parent.getContext(), R.layout.ranking_tabs, null);
		return new RankingHolder(view);
	}
	public void onBindViewHolder(RankingHolder holder, int position) {
		holder.textViewIndex.setText(list.get(position).getName());
		// Colors are set in both branches because holders are recycled; a holder bound earlier to
		// a blue entry must be reset to white and dark.
		if(list.get(position).getShow()==0){
			holder.bottom.setBackgroundColor(context.getResources().getColor(R.color.common_white));
			holder.textViewIndex.setTextColor(context.getResources().getColor(R.color.common_3333));
		}else{
			holder.bottom.setBackgroundColor(context.getResources().getColor(R.color.common_blue));
			holder.textViewIndex.setTextColor(context.getResources().getColor(R.color.common_blue));
		}
		 DisplayMetrics dm =context.getResources().getDisplayMetrics();
		 int screenWidth = dm.widthPixels;
		 int count=list.size();
		 int width=0;
		 // With 1 to 4 entries the screen is split evenly, e.g. 1080 px wide with 3 entries gives
		 // 360 px per cell.
		 if(count<=4){//4项或以下时
			 width=screenWidth/count;
		 }else if(count>=5){
			 int minWidth=dip2px(context, 80);
			 if((screenWidth/count)>minWidth){
				 width=screenWidth/count;
			 }else{
				 width=minWidth;
			 }
		 }
	     // Replaces the wrapper's layout params on every bind, so all cells share one width and
	     // the common_frame_height height.
	     holder.linearLayout.setLayoutParams(new LinearLayout.LayoutParams(width, 
					(int) context.getResources().getDimension(R.dimen.common_frame_height)));
	}
	 /**
	  * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 80 dp at density 2.75 is
	  * 220.0, plus 0.5, giving 220.
	  */
	 public static int dip2px(Context context, float dpValue) { 
		  final float scale = context.getResources().getDisplayMetrics().density; 
		  return (int) (dpValue * scale + 0.5f); 
		 }
	 public static int px2dip(Context context, float pxValue) { 
		  final float scale = context.getResources().getDisplayMetrics().density; 
		  return (int) (pxValue / scale + 0.5f); 
		 }
	/**
	 * Reads the list passed to the constructor live, so the caller's changes to it need a notify
	 * call to show.
	 */
	public int getItemCount() {
		return list.size();
	}
	public class RankingHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		TextView textViewIndex;
		TextView bottom;
		LinearLayout linearLayout;
		public RankingHolder(View itemView) {
			super(itemView);
			textViewIndex=(TextView) itemView.findViewById(R.id.text_tabs);
			bottom=(TextView) itemView.findViewById(R.id.tabview_bottom);
			linearLayout=(LinearLayout) itemView.findViewById(R.id.linear);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(onItemClick!=null){
				Log.d("onAdapterclick","---");
				// getLayoutPosition is the position from the latest layout pass, which can lag the
				// adapter data right after a change.
				onItemClick.onItemClick(getLayoutPosition());
			}else{
				Log.d("onitemclick isnull",onItemClick+"---");
			}
		}
		
	}
}
