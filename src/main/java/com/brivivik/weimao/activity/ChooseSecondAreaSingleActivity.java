/*
 * A one-tap sub-area picker. The "data" extra fills the list, and tapping any entry adds it to the
 * application-wide listCommon, broadcasts "area", returns RESULT_OK and closes the screen. There
 * is no confirm button and no toggling, so each visit to this screen adds exactly one entry.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.TradeAreaAdapter;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

public class ChooseSecondAreaSingleActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TradeAreaAdapter adapter;
    private ListView listView;
    private List<CommonInfo> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_area_second_single);
        initView();
    }

    private void initView() {
        new TitleUtil(this, R.id.titleText, getResources().getString(R.string.choose_area));
        new BackButtonUtil(this, R.id.backBtn);

        listView = (ListView) findViewById(R.id.area_second_listview);
        Bundle b = getIntent().getExtras();
        // A missing bundle or a missing "data" list throws here, because addAll rejects null, so
        // callers must always send it.
        list.addAll((List<CommonInfo>) b.getSerializable("data"));
        adapter = new TradeAreaAdapter(getApplicationContext(), list);
        adapter.setHasChild(false);
        adapter.setOneCheck(WMApplication.getInstance().oneCheck);
        adapter.setData(list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped entry is appended without clearing listCommon, so entries chosen earlier stay
        // in the selection.
        WMApplication.getInstance().listCommon.add(list.get(position));
        Intent intent = new Intent();
        intent.setAction("area");
        sendBroadcast(intent);
        // The intent that was broadcast is also returned as the result, so both a receiver and the
        // calling screen learn of the choice.
        setResult(RESULT_OK, intent);
        finish();
    }
}
