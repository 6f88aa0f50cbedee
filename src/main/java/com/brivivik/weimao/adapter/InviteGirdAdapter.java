/*
 * Grid adapter for the invite page's share options. Each cell shows an icon resource and a label
 * from one InviteGrid, and recycled cells are reused through a holder kept in the view tag.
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
import com.brivivik.weimao.model.InviteGrid;

import java.util.List;

/**
 * 邀请界面的分享方式格子：图标 + 文字
 */
public class InviteGirdAdapter extends BaseAdapter {

	Context context;
	List<InviteGrid> list;

	public InviteGirdAdapter(Context context, List<InviteGrid> list) {
		this.context = context;
		this.list = list;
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
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell inflates the layout and caches its two views in the tag; a recycled cell
		// reuses them, so findViewById runs only once per cell.
		GridHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_grid, null);
			holder = new GridHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.item_invite_image);
			holder.tvText = (TextView) convertView.findViewById(R.id.item_invite_text);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// getImagesource is used as a drawable resource id.
		holder.img.setImageResource(list.get(position).getImagesource());
		holder.tvText.setText(list.get(position).getText());
		return convertView;
	}

	static class GridHolder {
		ImageView img;
		TextView tvText;
	}
}
