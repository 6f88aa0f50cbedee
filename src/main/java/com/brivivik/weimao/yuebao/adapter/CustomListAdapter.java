/*
 * Shows a list of names as checkboxes and tracks which are ticked. Each name is wrapped in a
 * CustomsAddBean that starts unticked. Clicking a row sets that bean's flag and mirrors it in
 * cbBeens, while getCheckData and getCheckAlready read the flags from addBeen. updataList rebuilds
 * every row unticked, whereas updataBeen keeps the flags of the beans it is given.
 */
package com.brivivik.weimao.yuebao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.brivivik.weimao.R;
import com.brivivik.weimao.yuebao.model.CustomsAddBean;

import java.util.ArrayList;
import java.util.List;

public class CustomListAdapter extends RecyclerView.Adapter<CustomListAdapter.ViewHolder> {


    private Context context;
    /**
     * Rows in display order; the check flags of these beans decide what counts as selected.
     */
    private List<CustomsAddBean> addBeen;
    /**
     * Beans ticked by clicks, in the order they were ticked.
     */
    private List<CustomsAddBean> cbBeens = new ArrayList<>();
    private int removeIndex = -1;

    /**
     * Wraps each name in a new unticked bean, so later changes to datas do not reach the adapter.
     */
    public CustomListAdapter(Context context, List<String> datas) {
        this.context = context;
        addBeen = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            addBeen.add(new CustomsAddBean(false, datas.get(i)));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_region, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // removeIndex is shared by all rows and reset on each bind and click; it only carries the index
        // found during a single click.
        removeIndex = -1;

        final CustomsAddBean customsAddBean = addBeen.get(position);
        holder.checkBox.setText(customsAddBean.getName());
        holder.checkBox.setChecked(customsAddBean.isCheck());
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeIndex = -1;
                if (((CheckBox)v).isChecked()){
                    cbBeens.add(addBeen.get(position));
                    addBeen.get(position).setCheck(true);
                }else {
                    // Searches cbBeens by name; if a name appears more than once the last match is
                    // chosen, and only that one entry is removed.
                    for (int i = 0; i < cbBeens.size(); i++) {
                        if (cbBeens.get(i).getName().equals(addBeen.get(position).getName())) {
                            removeIndex = i;
                        }
                    }
                    addBeen.get(position).setCheck(false);
                }
                // Only an untick that found a match reaches this; a tick leaves removeIndex at -1.
                if (removeIndex!=-1){
                    cbBeens.remove(removeIndex);
                    addBeen.get(position).setCheck(false);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addBeen.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_item_region);
        }
    }

    public void updataList(List<String> datas) {
        addBeen.clear();
        for (int i = 0; i < datas.size(); i++) {
            addBeen.add(new CustomsAddBean(false, datas.get(i)));
        }
        notifyDataSetChanged();
    }

    /**
     * The given beans are kept as they are, ticks included; cbBeens is not rebuilt, so it only
     * reflects ticks made by clicks.
     */
    public void updataBeen(List<CustomsAddBean> beens) {
        addBeen.clear();
        addBeen.addAll(beens);
        notifyDataSetChanged();
    }

    /**
     * Joins ticked names with a trailing separator: with names A, B and C and A and C ticked, the
     * result is "A|C|"; with none ticked it is "".
     */
    public String getCheckData() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < addBeen.size(); i++) {
            if (addBeen.get(i).isCheck())
                sb.append(addBeen.get(i).getName()).append("|");
        }
        return sb.toString();
    }

    /**
     * Returns the bean objects held by addBeen, so changing a returned bean's flag changes that
     * row.
     */
    public List<CustomsAddBean> getCheckAlready() {
        List<CustomsAddBean> beanList = new ArrayList<>();
        for (int i = 0; i < addBeen.size(); i++) {
            if (addBeen.get(i).isCheck())
                beanList.add(addBeen.get(i));
        }
        return beanList;
    }


}
