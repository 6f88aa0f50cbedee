/*
 * Displays customs trade rows, each with a 1-based rank and a goods name. The first line holds the
 * import value with its year-on-year change and the second the export value, both labelled in
 * hundred-million US dollars. The constructor keeps the caller's list object, so changeAll clears
 * and refills that same list and then redraws.
 */
package com.brivivik.weimao.yuebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.yuebao.model.CustomsBean;

import java.util.List;

public class CustomsAdapter extends RecyclerView.Adapter<CustomsAdapter.CustomsViewHolder> {
    private List<CustomsBean.DataBean> datas;
    private Context context;

    public CustomsAdapter(List<CustomsBean.DataBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public CustomsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CustomsViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(CustomsViewHolder holder, int position) {
        CustomsBean.DataBean dataBean = datas.get(position);
        // Rank is position + 1, so the first row reads "1  " followed by the name.
        holder.tvTitle.setText((position + 1) + "  " + dataBean.getGoodName());
        holder.tv1.setText("进口贸易额：" + dataBean.getIvalue() + "(亿美元)" + " 同比：" + dataBean.getIcospel() + "%");
        holder.tv2.setText("出口贸易额：" + dataBean.getEvalue() + "(亿美元)" + " 同比：" + dataBean.getEcospl() + "%");
    }

    public void changeAll(List<CustomsBean.DataBean> list) {
        datas.clear();
        // A null list simply leaves the display empty.
        if (list != null) {
            datas.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public class CustomsViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tv1;
        TextView tv2;

        public CustomsViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_goods_title);
            tv1 = (TextView) itemView.findViewById(R.id.tv_item_goods_t1);
            tv2 = (TextView) itemView.findViewById(R.id.tv_item_goods_t2);
        }
    }

}
