/*
 * Draws a list of progress steps as a vertical timeline. Each step's isfinish flag sets its icon
 * and text colours, and the row at getLastFinishedPosition gets extra emphasis. The connector
 * views above and below the icon turn white on the first and last rows, so the line does not run
 * past either end. Every branch sets the icon, colours and background, so recycled rows never keep
 * another step's styling.
 */
package com.brivivik.weimao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.ProgressRate;

import java.util.List;

public class CusomResultListAdapter extends BaseAdapter {
    Context context;
    List<ProgressRate> list;

    public CusomResultListAdapter(Context context, List<ProgressRate> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customresult, null);
            holder = new ViewHolder();
            holder.bottom = (TextView) convertView.findViewById(R.id.bottom_line);
            holder.img = (ImageView) convertView.findViewById(R.id.custom_result_imageview);
            holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.custom_result_rela);
            holder.tvName = (TextView) convertView.findViewById(R.id.custom_result_tvname);
            holder.tvTime = (TextView) convertView.findViewById(R.id.custom_result_tvtime);
            holder.top = (TextView) convertView.findViewById(R.id.top_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).getName());
        // When the time is null or the text "null", the time view is left empty.
        holder.tvTime.setText("");
        if (list.get(position).getTime() != null) {
            if (!list.get(position).getTime().equals("null"))
                holder.tvTime.setText(list.get(position).getTime());
        }

        // Recomputed on each bind by scanning the whole list. For isfinish flags 1, 1, 0, 0 it is
        // 1, so row 1 is emphasised.
        int pos = getLastFinishedPosition();
        //当前item为最后一个已完成的步骤时突出显示
        if (position == pos) {
            // An emphasised step that is not the final one gets the green icon on a gray rounded
            // background. When it is the final step, it uses the blue icon on white instead.
            if (position != list.size() - 1) {
                holder.img.setImageResource(R.mipmap.result_green);
                holder.tvName.setTextColor(context.getResources().getColor(R.color.common_4c4c4c));
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_4c4c4c));
                holder.relativeLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_gray_corners));
            } else {
                holder.img.setImageResource(R.mipmap.result_blue);
                holder.tvName.setTextColor(context.getResources().getColor(R.color.common_4c4c4c));
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_4c4c4c));
                holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.common_white));
            }
        } else {
            // Set to white here because a recycled row may still carry the gray rounded background
            // of the emphasised step.
            holder.relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.common_white));
            // Finished steps use the blue icon and dark text; unfinished ones use the grey icon
            // and light text.
            if (list.get(position).getIsfinish() == 1) {
                holder.img.setImageResource(R.mipmap.result_blue);
                holder.tvName.setTextColor(context.getResources().getColor(R.color.common_4c4c4c));
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_4c4c4c));
            } else {
                holder.img.setImageResource(R.mipmap.result_grey);
                holder.tvName.setTextColor(context.getResources().getColor(R.color.common_cccc));
                holder.tvTime.setTextColor(context.getResources().getColor(R.color.common_cccc));
            }
        }
        // The first row's upper connector is whitened so the line starts at the first icon.
        if (position == 0) {
            holder.top.setBackgroundColor(context.getResources().getColor(R.color.common_white));
        } else {
            holder.top.setBackgroundColor(context.getResources().getColor(R.color.common_line));
        }

        // The last row's lower connector is whitened so the line ends at the last icon.
        if (position == list.size() - 1) {
            holder.bottom.setBackgroundColor(context.getResources().getColor(R.color.common_white));
        } else {
            holder.bottom.setBackgroundColor(context.getResources().getColor(R.color.common_line));
        }


        return convertView;
    }

    class ViewHolder {
        TextView tvName;
        TextView tvTime;
        ImageView img;
        RelativeLayout relativeLayout;
        TextView top;
        TextView bottom;
    }

    /**
     * Returns the highest index whose isfinish is 1, not the first, so flags 1, 0, 1 give 2. When
     * no step is finished, or the list is empty, it returns 0, so row 0 takes the emphasised
     * styling even if that step is unfinished.
     */
    public int getLastFinishedPosition() {
        int pos = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getIsfinish() == 1) {
                pos = i;
            }
        }
        return pos;
    }
}
