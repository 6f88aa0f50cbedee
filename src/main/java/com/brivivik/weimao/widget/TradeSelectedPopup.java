/*
 * Shows a full-width popup that lists the application-wide listCommon entries in a vertical
 * RecyclerView. Tapping an entry removes it from that shared list and animates its removal.
 * Tapping the pop_linear area closes the popup. A PopupDismiss listener, if one is set, is called
 * after each removal and on that tap. The popup closes itself when the list becomes empty, but
 * only if a listener is registered.
 */
package com.brivivik.weimao.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.TradeSelectedAdapter;
import com.brivivik.weimao.intface.WMOnItemClick;
import com.brivivik.weimao.model.CommonInfo;

import java.util.List;

public class TradeSelectedPopup extends PopupWindow {

    Context context;

    /**
     * Optional listener; while it is null, removals and taps on pop_linear notify no one.
     */
    PopupDismiss popupDismiss;

    public void setPopupDismiss(PopupDismiss popup) {

        this.popupDismiss = popup;
    }

    public TradeSelectedPopup(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.popup_trade_selected, null);

        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.trade_Selected_recylerview);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter and the click handler both use the application's shared listCommon, so
        // removals here change that list for the rest of the app.
        final List<CommonInfo> listCommon=WMApplication.getInstance().listCommon;
        final TradeSelectedAdapter selectedAdapter = new TradeSelectedAdapter(context,listCommon);
        selectedAdapter.setOnItemClick(new WMOnItemClick() {
            @Override
            public void onItemClick(int pos) {
                // The entry is removed from the list before notifyItemRemoved, so the adapter
                // reports the new size when it animates; pos must be a valid index or remove
                // throws.
                WMApplication.getInstance().listCommon.remove(pos);
                selectedAdapter.notifyItemRemoved(pos);
                if(popupDismiss!=null){
                    popupDismiss.OnPopupDismiss();
                    // This empty-list check sits inside the listener null check, so without a
                    // listener the popup stays open showing an empty list.
                    if(WMApplication.getInstance().listCommon.size()==0){
                        dismiss();
                    }
                }
            }
        });
        recyclerView.setAdapter(selectedAdapter);

        LinearLayout lin = (LinearLayout) v.findViewById(R.id.pop_linear);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupDismiss != null) {
                    popupDismiss.OnPopupDismiss();
                }
                // Dismisses whether or not a listener is set.
                dismiss();
            }
        });

        this.setContentView(v);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Outside touches dismiss the popup; setting a non-null background below lets outside
        // touches and the back key work on older platform versions.
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
    }

    public interface PopupDismiss {

        void OnPopupDismiss();
    }
}
