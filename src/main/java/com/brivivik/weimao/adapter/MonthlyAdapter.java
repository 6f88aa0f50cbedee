/*
 * Binds a caller-owned list of CommonInfo rows to a layout holding a name and a delete icon. The
 * row whose show is 1 is drawn in blue, all others in dark grey. Tapping the icon opens a
 * confirmation dialog, but only while clickable is true and a listener is set. Its left button
 * passes the row position to ItemDelete. Nothing is removed here, so the caller edits the list and
 * refreshes.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.util.DialogSelectUtil;

import java.util.List;

/**
 * 月度数据中已订阅的列表：当前显示的一条（show==1）高亮，每条可删除（确认后回调ItemDelete）。
 * context须为Activity（删除确认框）。
 */
public class MonthlyAdapter extends BaseAdapter {

	Context context;
	List<CommonInfo> list;
	ItemDelete itemDelete;
	/**
	 * Each click handler reads this live, so turning it off blocks deletes at once, even on rows
	 * not yet redrawn.
	 */
	boolean clickable = true;

	/**
	 * 确定删除某一条时回调
	 */
	public interface ItemDelete {
		void OnItemDelete(int pos);
	}

	public MonthlyAdapter(Context context, List<CommonInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void setItemDelete(ItemDelete itemDelete) {
		this.itemDelete = itemDelete;
	}

	/**
	 * 提交删除期间不响应删除按钮
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when a row is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MonthlyHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_monthly, null);
			holder = new MonthlyHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.monthly_item_name);
			holder.imgDelete = (ImageView) convertView.findViewById(R.id.monthly_item_delete);
			convertView.setTag(holder);
		} else {
			holder = (MonthlyHolder) convertView.getTag();
		}
		holder.tvName.setText(list.get(position).getName());
		if (list.get(position).getShow() == 1) {
			holder.tvName.setTextColor(context.getResources().getColor(R.color.common_blue));
		} else {
			// Both branches set a colour because a recycled row keeps the one from its last bind.
			holder.tvName.setTextColor(context.getResources().getColor(R.color.common_3333));
		}
		// The icon's enabled look follows clickable only when the row is bound again.
		holder.imgDelete.setEnabled(clickable);
		holder.imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!clickable || itemDelete == null) {
					return;
				}
				new DialogSelectUtil(context).setTitle("提示")
						.setContent("确定删除“" + list.get(position).getName() + "”吗？")
						.setLeftText("确定").setRightText("取消")
						.setOnLeftClickListener(new DialogSelectUtil.OnLeftClickListener() {
							@Override
							public void onClick(boolean flag) {
								// The position captured at bind time is passed on, and flag is not
								// consulted.
								itemDelete.OnItemDelete(position);
							}
						}).show();
			}
		});
		return convertView;
	}

	static class MonthlyHolder {
		TextView tvName;
		ImageView imgDelete;
	}
}
