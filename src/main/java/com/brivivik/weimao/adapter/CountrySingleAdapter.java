/*
 * Shows the country list in a plain ListView using the same item_countries row, with the list, the
 * isGone flag and getPositionForSection inherited from ListIndexAdapter. Views are recycled
 * through an IndexHolder kept in each row's tag, and the check button is hidden on every row.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

public class CountrySingleAdapter extends ListIndexAdapter {

    Context context;
    /**
     * Keeps its own context, which getView uses to inflate rows.
     */
    public CountrySingleAdapter(Context context, List<CommonInfo> list) {
        super(context, list);
        this.context = context;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        IndexHolder holder = null;
        if (null == convertView) {
            // Inflated without a parent; the holder built below goes into the tag so later binds
            // skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_countries,
                    null);
            holder = new IndexHolder();
            holder.check = (Button) convertView.findViewById(R.id.country_choose);
            holder.tvIndex = (TextView) convertView.findViewById(R.id.country_list_index);
            holder.tvName = (TextView) convertView.findViewById(R.id.country_nameText);
            holder.tvEname = (TextView) convertView.findViewById(R.id.country_enameText);
            holder.rela = (RelativeLayout) convertView.findViewById(R.id.item_index_rela);
            convertView.setTag(holder);
        } else {
            holder = (IndexHolder) convertView.getTag();
        }
        holder.tvIndex.setText(list.get(i).getIndex());
        holder.tvName.setText(list.get(i).getName());
        holder.tvEname.setText(list.get(i).getEname());
        // Hidden on every bind; the background chosen below still follows the checked flag but
        // stays out of sight.
        holder.check.setVisibility(View.GONE);
        if (list.get(i).getChecked() == 1) {
            holder.check.setBackgroundResource(R.drawable.trade_condition_choose);
        } else {
            holder.check.setBackgroundResource(R.drawable.trade_condition_unchoose);
        }
        // When isGone is set, every header is hidden. Otherwise a header shows only where the
        // inherited getPositionForSection returns true for this index.
        if (isGone) {
            holder.rela.setVisibility(View.GONE);
        } else {
            if (getPositionForSection(i)) {
                holder.rela.setVisibility(View.VISIBLE);
            } else {
                holder.rela.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
}
