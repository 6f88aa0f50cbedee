/*
 * Fills a RecyclerView of drawer entries from CommonInfo items. Each entry shows its name, and its
 * id string is parsed as an int and used directly as the drawable resource for the icon. A tap on
 * a row hands the row's layout position to the WMOnItemClick listener. setList must be called
 * before binding because getItemCount reads the list.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.intface.WMOnItemClick;
import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerHolder> {

    Context context;
    List<CommonInfo> list;
    public WMOnItemClick onItemClick;

    public DrawerAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<CommonInfo> list) {
        this.list = list;
    }

    public void setOnItemClick(WMOnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public DrawerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 将布局转换为View对象
        View view = View.inflate(parent.getContext(), R.layout.list_drawer, null);
        // 创建ViewHolder
        return new DrawerHolder(view);
    }

    @Override
    public void onBindViewHolder(DrawerHolder holder, int position) {
        holder.text.setText(list.get(position).getName());
        // The id must hold a decimal resource id; a non-numeric id makes parseInt throw
        // NumberFormatException.
        holder.imageView.setImageResource(Integer.parseInt(list.get(position).getId()));

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class DrawerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView text;
        ImageView imageView;
        RelativeLayout relativeLayout;

        public DrawerHolder(View itemView) {
            super(itemView);
            text = (TextView) itemView.findViewById(R.id.list_drawer_text);
            imageView = (ImageView) itemView.findViewById(R.id.list_drawer_img);
            relativeLayout = (RelativeLayout) itemView
                    .findViewById(R.id.list_drawer_rela);
            // Only the whole row is clickable; the inner views add no listeners of their own.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks made before a listener is set are ignored.
            if (onItemClick != null) {
                onItemClick.onItemClick(getLayoutPosition());
            }
        }
    }
}
