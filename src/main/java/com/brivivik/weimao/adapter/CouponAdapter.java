/*
 * Lists coupons in a ListView, one recycled row per Coupon showing its amount, validity period and
 * usage condition.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.Coupon;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    Context context;
    List<Coupon> list;

    public CouponAdapter(Context context, List<Coupon> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CouponHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, null);
            holder = new CouponHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.coupon_date);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.coupon_money);
            holder.tvCondition = (TextView) convertView.findViewById(R.id.coupon_condition);
            convertView.setTag(holder);
        } else {
            holder = (CouponHolder) convertView.getTag();
        }

        // NumberFormat.getInstance follows the device locale, so grouping and decimal marks vary.
        // It is capped at two fraction digits, so 10.0 shows as "10" and 12.5 as "12.5".
        DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
        df.setMaximumFractionDigits(2);
        // The value goes through its text form, so whatever getValue returns must print as a
        // number, or Double.parseDouble throws NumberFormatException.
        holder.tvMoney.setText("￥" + df.format(Double.parseDouble("" + list.get(position).getValue())));
        // Dashed dates are shown with dots, so yyyy-MM-dd becomes yyyy.MM.dd, and the two dates
        // are joined after a fixed label as "begin - end".
        String begin = list.get(position).getBeginDate().replaceAll("-", ".");
        String end = list.get(position).getEndDate().replaceAll("-", ".");
        holder.tvDate.setText("使用期限 " + begin + " - " + end);
        holder.tvCondition.setText(list.get(position).getCondition());

        return convertView;
    }

    /**
     * Holds the row's three text views so recycled rows skip findViewById.
     */
    class CouponHolder {
        TextView tvMoney;
        TextView tvDate;
        TextView tvCondition;
    }
}
