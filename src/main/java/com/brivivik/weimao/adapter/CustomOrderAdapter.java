/*
 * Lists customization orders in a ListView. setList must be called before the list is shown, since
 * getCount reads the list directly. Each row shows the order id and then one of two panels.
 * Free-form orders show their text in up to three lines. Condition orders show type, date, a first
 * condition with its value, and optional second-condition and company rows. A cancel row appears
 * when the order can be cancelled, and a tap on it passes the row position to the CancelOrder
 * listener.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CustomInfo;

import java.util.List;

public class CustomOrderAdapter extends BaseAdapter {
    Context context;
    List<CustomInfo> list;
    CancelOrder cancelOrder;

    public CustomOrderAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CustomInfo> list) {
        this.list = list;
    }

    public List<CustomInfo> getList() {
        return list;
    }

    public void setCancelListener(CancelOrder cancelOrder) {
        this.cancelOrder = cancelOrder;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row; later binds reuse them through the holder in
        // the tag.
        OrderHolder holder = null;
        if (convertView == null) {
            holder = new OrderHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customorder, null);
            holder.tvcon1 = (TextView) convertView.findViewById(R.id.tv_con1);
            holder.tvcon2 = (TextView) convertView.findViewById(R.id.tv_con2);

            holder.tvValue1 = (TextView) convertView.findViewById(R.id.result_tv_con1ValueName);
            holder.tvValue2 = (TextView) convertView.findViewById(R.id.result_tv_con2ValueName);
            holder.tvDate = (TextView) convertView.findViewById(R.id.result_tv_time);
            holder.tvorderid = (TextView) convertView.findViewById(R.id.custom_result_orderid);
            holder.tvType = (TextView) convertView.findViewById(R.id.result_tv_jinchukou);
            holder.tvText = (TextView) convertView.findViewById(R.id.result_tv_free_text);
            holder.viewCondition = convertView.findViewById(R.id.common_condition);
            holder.viewFree = convertView.findViewById(R.id.common_freedom);
            holder.tvCompany = (TextView) convertView.findViewById(R.id.result_tv_company);
            holder.relaCompany = (RelativeLayout) convertView.findViewById(R.id.result_rela_company);
            holder.relaCon2 = (RelativeLayout) convertView.findViewById(R.id.result_rela_con2);
            holder.relaCancel = (RelativeLayout) convertView.findViewById(R.id.item_custom_cancel);
            convertView.setTag(holder);
        } else {
            holder = (OrderHolder) convertView.getTag();
        }

        // The order id is prefixed with a fixed label.
        holder.tvorderid.setText("定制编号:  " + list.get(position).getOrderid());
        // Each branch sets the visibility of both panels and of the cancel row, so a recycled row
        // that switches between order kinds shows only the right panel.
        if (list.get(position).isFreedom()) {
            holder.viewFree.setVisibility(View.VISIBLE);
            holder.viewCondition.setVisibility(View.GONE);
            holder.tvText.setMaxLines(3);
            holder.tvText.setText(list.get(position).getText());
            if (list.get(position).isCanCancel())
                holder.relaCancel.setVisibility(View.VISIBLE);
            else
                holder.relaCancel.setVisibility(View.GONE);
        } else {
            if (list.get(position).isCanCancel())
                holder.relaCancel.setVisibility(View.VISIBLE);
            else
                holder.relaCancel.setVisibility(View.GONE);
            holder.viewFree.setVisibility(View.GONE);
            holder.viewCondition.setVisibility(View.VISIBLE);
            holder.tvType.setText(list.get(position).getEic());
            holder.tvDate.setText(list.get(position).getDate());
            holder.tvcon1.setText(list.get(position).getCon1());
            holder.tvValue1.setText(list.get(position).getValue1());
            // Both value lines are capped at two lines on every bind, whichever kind of order the
            // recycled row showed before.
            holder.tvValue1.setMaxLines(2);
            holder.tvValue2.setMaxLines(2);
            // An empty second condition hides its row. The second condition and value texts are
            // only updated when the row is shown.
            if (!list.get(position).getCon2().equals("")) {
                holder.relaCon2.setVisibility(View.VISIBLE);
                holder.tvcon2.setText(list.get(position).getCon2());
                holder.tvValue2.setText(list.get(position).getValue2());
            } else {
                holder.relaCon2.setVisibility(View.GONE);
            }
            // The company row likewise appears only for a non-empty company name.
            if (!list.get(position).getCompany().equals("")) {
                holder.relaCompany.setVisibility(View.VISIBLE);
                holder.tvCompany.setText(list.get(position).getCompany());
            } else {
                holder.relaCompany.setVisibility(View.GONE);
            }
        }

        // Replaced on each bind so the listener carries this row's position; otherwise a recycled
        // row would cancel the order it showed before.
        holder.relaCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap on cancel is ignored.
                if (cancelOrder != null) {
                    cancelOrder.doCancelOrder(position);
                }
            }
        });
        return convertView;
    }

    class OrderHolder {
        TextView tvcon1;
        TextView tvcon2;
        TextView tvValue1;
        TextView tvValue2;
        TextView tvDate;
        TextView tvorderid;
        TextView tvType;
        TextView tvText;
        TextView tvCompany;
        RelativeLayout relaCompany;
        RelativeLayout relaCon2;
        RelativeLayout relaCancel;
        View viewFree;
        View viewCondition;
    }

    /**
     * Implemented by the screen, which receives the index into the adapter's current list of the
     * order whose cancel row was tapped.
     */
    public interface CancelOrder {
        public void doCancelOrder(int i);
    }
}
