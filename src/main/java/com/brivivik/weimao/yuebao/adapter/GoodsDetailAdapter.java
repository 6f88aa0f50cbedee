/*
 * Displays goods trade rows with a 1-based rank and a name. The first line holds the export value
 * with its year-on-year change and the second the import value, the reverse of the customs and
 * trade mode adapters. setData swaps in the caller's list without notifying, so the caller must
 * trigger the redraw.
 */
package com.brivivik.weimao.yuebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.yuebao.model.GoodsBean;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailAdapter extends RecyclerView.Adapter<GoodsDetailAdapter.ViewHolder> {
    private List<GoodsBean.DataBean> list = new ArrayList<>();
    private Context context;

    public GoodsDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference only; call notifyDataSetChanged afterwards to show the new rows.
     */
    public void setData(List<GoodsBean.DataBean> list) {
        this.list = list;
    }

    public List<GoodsBean.DataBean> getData() {
        return list;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GoodsBean.DataBean item = list.get(position);
        // Rank is position + 1, so numbering starts at "1" regardless of the data.
        holder.tvTitle.setText((position+1)+"  "+item.getGoodName());
        // Export goes on the first line and import on the second; values are labelled in
        // hundred-million US dollars.
        holder.tv1.setText("出口贸易额："+item.getEvalue()+"(亿美元)"+" 同比："+item.getEcospl()+"%");
        holder.tv2.setText("进口贸易额："+item.getIvalue()+"(亿美元)"+" 同比："+item.getIcospel()+"%");
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tv1;
        TextView tv2;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_goods_title);
            tv1 = (TextView) itemView.findViewById(R.id.tv_item_goods_t1);
            tv2 = (TextView) itemView.findViewById(R.id.tv_item_goods_t2);
        }
    }

}
