/*
 * Displays trade mode rows with a 1-based rank and a name, then the import value with its
 * year-on-year change, then the export value. It works directly on the list passed to the
 * constructor. addAll appends to that list, changeAll clears and refills it, and getData hands out
 * that same list, so the caller and the adapter share one set of rows.
 */
package com.brivivik.weimao.yuebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.yuebao.model.TradeModeBean;

import java.util.List;

public class TradeModeAdapter extends RecyclerView.Adapter<TradeModeAdapter.TradeModeViewHolder> {
    private List<TradeModeBean.DataBean> dataBeanList;
    private Context context;

    public TradeModeAdapter(List<TradeModeBean.DataBean> dataBeanList, Context context) {
        this.dataBeanList = dataBeanList;
        this.context = context;
    }

    @Override
    public TradeModeAdapter.TradeModeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TradeModeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(TradeModeViewHolder holder, int position) {
        TradeModeBean.DataBean dataBean = dataBeanList.get(position);
        // Rank is position + 1, so numbering continues across rows appended by addAll: with 20
        // existing rows, the first new row reads "21".
        holder.tvTitle.setText((position + 1) + "  " + dataBean.getGoodName());
        holder.tv1.setText("进口贸易额：" + dataBean.getIvalue() + "(亿美元)" + " 同比：" + dataBean.getIcospel() + "%");
        holder.tv2.setText("出口贸易额：" + dataBean.getEvalue() + "(亿美元)" + " 同比：" + dataBean.getEcospl() + "%");
    }

    @Override
    public int getItemCount() {
        return dataBeanList.size();
    }

    public void addAll(List<TradeModeBean.DataBean> list) {
        // Appends after the existing rows; list must not be null.
        dataBeanList.addAll(list);
        notifyDataSetChanged();
    }

    public void changeAll(List<TradeModeBean.DataBean> list) {
        // Clearing first means a null list leaves an empty display rather than the old rows.
        dataBeanList.clear();
        if (list != null) {
            dataBeanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so changes a caller makes show after the next notify call.
     */
    public List<TradeModeBean.DataBean> getData() {
        return dataBeanList;
    }

    public class TradeModeViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tv1;
        TextView tv2;

        public TradeModeViewHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_goods_title);
            tv1 = (TextView) itemView.findViewById(R.id.tv_item_goods_t1);
            tv2 = (TextView) itemView.findViewById(R.id.tv_item_goods_t2);
        }
    }
}
