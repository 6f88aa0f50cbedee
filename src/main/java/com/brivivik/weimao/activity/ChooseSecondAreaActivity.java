/*
 * Shows a list of sub-areas handed over by the caller, lets the user tick them, and reports the
 * choice with an "area" broadcast and RESULT_OK. The entries arrive as a serialized list under the
 * "data" extra and are copied into list, which the adapter shows without children. Taps go to
 * TradeBaseActivity's onListOnItemClick, and the adapter calls AdapterNotify back to redraw.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.TradeAreaAdapter;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.TradeConditionInterFace;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseSecondAreaActivity extends TradeBaseActivity implements View.OnClickListener, TradeConditionInterFace,
        AdapterView.OnItemClickListener {
    private TradeAreaAdapter adapter;
    private ListView listView;
    private List<CommonInfo> list = new ArrayList<CommonInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseareasecond);
        initView();
    }

    private void initView() {
        new TitleUtil(this, R.id.titleText, getResources().getString(R.string.choose_area));
        new BackButtonUtil(this, R.id.backBtn);
        btnSure = (RelativeLayout) findViewById(R.id.trade_include_rela_sumbit);
        tvSelected = (TextView) findViewById(R.id.trade_include_textview_watchhaschoose);
        tvSure = (TextView) findViewById(R.id.trade_include_textview_sumbit);
        initBootomView();
        btnSure.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.area_second_listview);
        Bundle b = getIntent().getExtras();
        // The screen needs this extra: a missing bundle or a missing "data" list throws here,
        // because addAll rejects null.
        list.addAll((List<CommonInfo>) b.getSerializable("data"));
        adapter = new TradeAreaAdapter(getApplicationContext(), list);
        adapter.setHasChild(false);
        // The single-choice flag comes from the application, so the adapter matches the mode the
        // caller set up.
        adapter.setOneCheck(WMApplication.getInstance().oneCheck);
        adapter.setData(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        adapter.setConditionChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            // The same intent is both broadcast and returned as the result. An "area" receiver and
            // a caller waiting in onActivityResult are therefore both told, while the selection
            // itself stays in listCommon.
            Intent intent = new Intent();
            intent.setAction("area");
            sendBroadcast(intent);
            setResult(RESULT_OK, intent);
            finish();
        }

    }
    @Override
    public void AdapterNotify() {
        super.AdapterNotify();
        // Rebinds the adapter to this screen's list and sets setIsisTraversal before redrawing.
        adapter.setData(list);
        adapter.setIsisTraversal(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// TradeBaseActivity handles the toggle and the update to the shared selection.
    	onListOnItemClick(list, position, adapter);

    }
}
