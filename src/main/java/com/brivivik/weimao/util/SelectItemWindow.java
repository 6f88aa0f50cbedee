/*
 * Full-screen popup listing CommonInfo items by name in a ListView. Taps go to the caller's
 * OnItemClickListener, which receives the row position. The items passed to the constructor go
 * straight into SelectAdapter. setList later swaps in a new list and refreshes the rows. The
 * background and sizing are set up the same way as in SelectCompanyTopWindow.
 */
package com.brivivik.weimao.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择条目window
 *
 *
 */
public class SelectItemWindow extends PopupWindow {

    View view;
    ListView list;
    SelectAdapter adapter;
    /**
     * Starts empty; only setList assigns it, because the constructor's items go directly to the
     * adapter.
     */
    List<CommonInfo> array = new ArrayList<>();


    public SelectItemWindow(Activity context,
                            AdapterView.OnItemClickListener clickListener,
                            List<CommonInfo> items) {

        view = LayoutInflater.from(context).inflate(R.layout.select_item, null);
        list = (ListView) view.findViewById(R.id.select_item_listview);
        // The adapter keeps the caller's list reference, so items must be non-null: getCount calls
        // size() on it as soon as the ListView lays out.
        adapter = new SelectAdapter(context, items);
        list.setAdapter(adapter);
        // The listener receives the tapped row's position, which indexes the adapter's current
        // list; getItemId also returns that position.
        list.setOnItemClickListener(clickListener);

        // Same translucent black as SelectCompanyTopWindow, about 69% opaque (alpha 0xB0).
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
        //设置窗体外部可点击
        this.setOutsideTouchable(true);
        //设置窗口可获取焦点
        this.setFocusable(true);
        //设置窗口的大小
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

        //设置窗口的填充布局
        this.setContentView(view);
    }

    public void setList(List<CommonInfo> list) {
        array = list;
        // The outer class can assign the inner adapter's private field directly.
        // notifyDataSetChanged then makes the ListView ask getCount and getView again for the new
        // list.
        adapter.list = list;
        adapter.notifyDataSetChanged();
    }

    class SelectAdapter extends BaseAdapter {
        private List<CommonInfo> list = new ArrayList<CommonInfo>();
        private Context context;

        public SelectAdapter(Context context, List<CommonInfo> list) {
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
            // The id is simply the position, so the id argument of onItemClick equals the position
            // argument.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new item_common_str row and puts the item's getName() text in
            // it.
            View view = LayoutInflater.from(context).inflate(
                    R.layout.item_common_str, null);
            TextView tv = (TextView) view.findViewById(R.id.common_text);
            tv.setText(list.get(position).getName());
            return view;
        }

    }
}
