/*
 * Backs the goods search list in YuebaoGoodsActivity. Each row is a checkbox showing a goods name,
 * and ticks are collected in checkedItems, capped at ten. The activity replaces the rows with
 * setData after each query. It reads checkedItems to keep ticked goods at the top and to build the
 * pipe-joined selection it sends back.
 */
package com.brivivik.weimao.yuebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.yuebao.model.GoodsDetail;

import java.util.ArrayList;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.ViewHolder> {
    /**
     * Replaced wholesale by setData; the adapter keeps the caller's list and does not copy it.
     */
    private List<GoodsDetail.DataBean> list = new ArrayList<>();
    private Context context;
    /**
     * Shared with the activity through getCheckedItems, which returns this live list; only
     * clearHavingName empties it.
     */
    private List<GoodsDetail.DataBean> checkedItems = new ArrayList<>();

    public GoodsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<GoodsDetail.DataBean> list) {
        this.list = list;
    }

    public List<GoodsDetail.DataBean> getList() {
        return list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_region, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final GoodsDetail.DataBean item = list.get(position);
        holder.checkBox.setText(item.getData());
        holder.checkBox.setChecked(item.isCheck());

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setCheck(((CheckBox) v).isChecked());
                // An eleventh tick is refused: the item is reset and the row rebound, so the box
                // shows unticked again.
                if (item.isCheck()) {
                    if (checkedItems.size() < 10) {
                        checkedItems.add(item);
                    } else {
                        Toast.makeText(context, "最多可选10个", Toast.LENGTH_SHORT).show();
                        item.setCheck(false);
                        notifyItemChanged(position);
                    }

                } else {
                    // Removal relies on the list finding the same item through contains and
                    // remove.
                    if (checkedItems.contains(item)) {
                        checkedItems.remove(item);
                    }
                }
            }
        });

    }

    public List<GoodsDetail.DataBean> getCheckedItems() {
        return checkedItems;
    }

    /**
     * Ticked names in tick order with a trailing pipe: ticking "A" then "B" gives "A|B|"; with no
     * ticks the result is "".
     */
    public String getCheckedItemsStr() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < checkedItems.size(); i++) {
            sb.append(checkedItems.get(i).getData()).append("|");
        }
        return sb.toString();
    }


    public void clearHavingName() {
        checkedItems.clear();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_item_region);
        }
    }
}
