/*
 * Backs a RecyclerView of countries grouped by an index string. setList must run before binding.
 * It marks each CommonInfo checked (1) when its id appears in WMApplication's shared listCommon
 * and unchecked (0) otherwise, then keeps the list. onBindViewHolder picks the check drawable from
 * that flag and shows the index header only on the first row of each run of equal index values,
 * unless setIndexGone hides all headers. Taps on a row or on its check button both reach the
 * WMOnItemClick listener with the row's layout position.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.intface.WMOnItemClick;
import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

public class CountryAdapter extends RecyclerView.Adapter<CountryAdapter.CountryHolder> {
    public Context context;
    public List<CommonInfo> list;
    public boolean isGone = false;
    boolean isTraversal = true;
    boolean isOneCheck = false;
    public WMOnItemClick onItemClick;

    public CountryAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CommonInfo> list) {

        // Marking is skipped only when traversal is off and the shared selection is empty; the
        // items then keep whatever checked flags they came with.
        if (WMApplication.getInstance().listCommon.size() > 0 || isTraversal) {
            for (int i = 0; i < list.size(); i++) {
                String id = list.get(i).getId();
                // Cleared first so that an item no longer in the shared selection loses its old
                // mark. The inner loop then compares it with every shared entry, and a duplicate
                // match only sets 1 again.
                list.get(i).setChecked(0);
                for (int j = 0; j < WMApplication.getInstance().listCommon.size(); j++) {
                    if (id.equals(WMApplication.getInstance().listCommon.get(j).getId())) {
                        list.get(i).setChecked(1);
                    }
                }
            }
        }
        // The caller's items were changed in place above, and the list itself is kept by
        // reference.
        this.list = list;
    }

    /**
     * Turning this off lets setList keep the incoming checked flags whenever the shared selection
     * is empty.
     */
    public void setIsisTraversal(boolean isTraversal) {
        this.isTraversal = isTraversal;
    }

    public void setOneCheck(boolean isOneCheck) {
        this.isOneCheck = isOneCheck;
    }

    /**
     * Returns true when row i starts a new index group. Row 0 always does. For indices A, A, B,
     * rows 0 and 2 return true and row 1 returns false. A negative i returns false.
     */
    public boolean getPositionForSection(int i) {//i为整个列表的位置
        if (i == 0) {
            return true;
        } else {
            if (i >= 1) {
                return !list.get(i).getIndex().equals(
                        list.get(i - 1).getIndex());
            } else {
                return false;
            }
        }
    }

    public void setIndexGone(boolean isGone) {
        this.isGone = isGone;
    }

    public void setOnItemClick(WMOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public CountryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 将布局转换为View对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_countries, parent, false);
        // 创建ViewHolder
        return new CountryHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryHolder holder, int position) {
        holder.tvIndex.setText(list.get(position).getIndex());
        holder.tvName.setText(list.get(position).getName());
        holder.tvEname.setText(list.get(position).getEname());
        // A checked value of 1 shows the chosen drawable; any other value shows the unchosen one.
        if (list.get(position).getChecked() == 1) {
            holder.check.setBackgroundResource(R.drawable.trade_condition_choose);
        } else {
            holder.check.setBackgroundResource(R.drawable.trade_condition_unchoose);
        }
        // With headers hidden, every row collapses its header regardless of grouping.
        if (isGone) {
            holder.rela.setVisibility(View.GONE);
        } else {
            if (getPositionForSection(position)) {
                holder.rela.setVisibility(View.VISIBLE);
            } else {
                holder.rela.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // 返回集合的数量
        return list.size();
    }

    public class CountryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvIndex;
        TextView tvName;
        TextView tvEname;
        RelativeLayout rela;
        Button check;
        LinearLayout rela_main;

        public CountryHolder(View itemView) {
            super(itemView);
            check = (Button) itemView.findViewById(R.id.country_choose);
            tvIndex = (TextView) itemView.findViewById(R.id.country_list_index);
            tvName = (TextView) itemView.findViewById(R.id.country_nameText);
            rela = (RelativeLayout) itemView.findViewById(R.id.item_index_rela);
            rela_main = (LinearLayout) itemView.findViewById(R.id.item_index_main);
            tvEname = (TextView) itemView.findViewById(R.id.country_enameText);
            // The row and its check button share one handler, so both report the same position.
            itemView.setOnClickListener(this);
            check.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onItemClick != null) {
                // getLayoutPosition gives the position as currently laid out, which matches the
                // list index the caller reads.
                onItemClick.onItemClick(getLayoutPosition());
            }
        }
    }
}
