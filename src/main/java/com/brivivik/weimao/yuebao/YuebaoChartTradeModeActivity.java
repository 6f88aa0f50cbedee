/*
 * Shows a month's trade report for one enterprise type as a ranked list and a column chart of its
 * first ten rows. The radio group sets the direction (eic together with isIn), and the dropdown
 * menu picks one of four enterprise types (typeName). Each change, like the first load in
 * initView, runs a YuebaoTask with eic, typeName, year and month. The task calls
 * YuebaoChartTradeMode.submitData in the background, then on the main thread parses the JSON into
 * GoodsBean, refills the adapter and redraws the chart for the direction it requested.
 */
package com.brivivik.weimao.yuebao;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.BaseActivity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.GsonUtils;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.MenuDialog;
import com.brivivik.weimao.yuebao.adapter.GoodsDetailAdapter;
import com.brivivik.weimao.yuebao.model.GoodsBean;
import com.brivivik.weimao.yuebao.net.YuebaoChartTradeMode;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * 贸易方式月报界面
 */
public class YuebaoChartTradeModeActivity extends BaseActivity implements View.OnClickListener, RadioGroup
        .OnCheckedChangeListener, MenuDialog.ItemOnclickListener {
    private ColumnChartView chartView;
    private ColumnChartData data;
    private RadioGroup radioGroup;
    /**
     * isIn must stay in step with eic: false goes with "E", true goes with "I". Each YuebaoTask
     * charts the direction it asked for.
     */
    private boolean isIn;
    private GoodsDetailAdapter adapter;
    private RecyclerView recyclerView;
    private View loading;
    private String month;
    private String year;
    private YuebaoChartTradeMode yuebao;
    private View drapDown;
    private MenuDialog menuDialog;
    private TextView tvCompanyMode;
    private Button btnHome;
    /**
     * Direction code, sent first in each request; it starts at "E" and onCheckedChanged switches
     * it.
     */
    private String eic = "E";
    /**
     * Enterprise type sent with each request; it starts at 国有企业, matching the label set in
     * initView, and onMenu1 through onMenu4 replace it.
     */
    private String typeName = "国有企业";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuebao_chart_trade);
        new TitleUtil(this, R.id.titleText, "贸易方式月报");
        new BackButtonUtil(this, R.id.backBtn, this);
        initView();
    }

    private void initView() {
        // Year and month come from the launching intent and are forwarded unchanged in every
        // request.
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        // The title bar's home button is reused here, relabelled 说明 and handled in onClick.
        btnHome = (Button) findViewById(R.id.homeBtn);
        btnHome.setVisibility(View.VISIBLE);
        btnHome.setText("说明");
        btnHome.setOnClickListener(this);
        chartView = (ColumnChartView) findViewById(R.id.chart_goods_yuebao);
        radioGroup = (RadioGroup) findViewById(R.id.rg_goods_yuebao);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_goods_yuebao);
        drapDown = findViewById(R.id.view_trade_drop_down);
        drapDown.setOnClickListener(this);
        tvCompanyMode = (TextView) findViewById(R.id.tv_companyModeName);
        radioGroup.setOnCheckedChangeListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        adapter = new GoodsDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        // The four labels match, in order, the typeName values that onMenu1 through onMenu4 set.
        menuDialog = new MenuDialog(this,"国有企业","私营企业","外商投资企业","其他",R.layout.layout_ppw_menu2);
        menuDialog.setItemClickListener(this);
        tvCompanyMode.setText("国有企业");
        yuebao = new YuebaoChartTradeMode(this);
        // The initial load uses the export direction and 国有企业.
        new YuebaoTask().execute(eic, typeName, year, month);
    }

    /**
     * Plots at most the first ten adapter rows as single-value columns labelled 1 to N. For
     * example, 12 rows give columns "1" to "10", and an empty list gives no columns. The parameter
     * chooses getIvalue when true and getEvalue when false.
     */
    private void generateData(boolean isIn) {
        List<GoodsBean.DataBean> list = adapter.getData();
        int size = list.size();
        if (size > 10) {
            list = adapter.getData().subList(0, 10);
            size = list.size();
        }
        List<AxisValue> axisValues = new ArrayList<AxisValue>();
        List<Column> columns = new ArrayList<Column>();
        data = new ColumnChartData(columns);
        for (int i = 0; i < size; ++i) {
            List<SubcolumnValue> subcolumnValues = new ArrayList<SubcolumnValue>();
            //进出口的值
            float target = isIn ? list.get(i).getIvalue() : list.get(i).getEvalue();
            Log.e("target", target + "");
            subcolumnValues.add(new SubcolumnValue(target, getResources().getColor(R.color.common_blue)));
            Column column = new Column(subcolumnValues);
            column.setHasLabels(false);
            columns.add(column);
            axisValues.add(new AxisValue(i, (i + 1 + "").toCharArray()));
        }
        Axis axisX = new Axis(axisValues);
        axisX.setLineColor(getResources().getColor(R.color.common_blue));
        axisX.setTextColor(getResources().getColor(R.color.common_blue));
        // 坐标轴
        data.setAxisXBottom(axisX);
        chartView.setColumnChartData(data);
        chartView.setZoomEnabled(false);
        chartView.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeBtn:
                // Opens ExplainActivity with the extra "type" set to 3.
                startActivity(new Intent(this, ExplainActivity.class).putExtra("type", 3));
                break;
            case R.id.view_trade_drop_down:
                menuDialog.showDialog(this,drapDown);
                break;
            case R.id.backBtn:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each checked change sets isIn and eic together and reloads with the current typeName, so
        // the direction and enterprise filters combine.
        switch (checkedId) {
            case R.id.rb_googds_yuebao_out:
                isIn = false;
                eic = "E";
                new YuebaoTask().execute(eic, typeName, year, month);
                break;
            case R.id.rb_googds_yuebao_in:
                isIn = true;
                eic = "I";
                new YuebaoTask().execute(eic, typeName, year, month);
                break;
        }
    }

    /**
     * 企业性质传参
     */
    @Override
    public void onMenu1() {
        // Each menu handler keeps the direction and changes only the enterprise type, updating the
        // label before it sends the request.
        typeName = "国有企业";
        tvCompanyMode.setText(typeName);
        new YuebaoTask().execute(eic, typeName, year, month);

    }

    @Override
    public void onMenu2() {
        typeName = "私营企业";
        tvCompanyMode.setText(typeName);
        new YuebaoTask().execute(eic, typeName, year, month);

    }

    @Override
    public void onMenu3() {
        typeName = "外商投资企业";
        tvCompanyMode.setText(typeName);
        new YuebaoTask().execute(eic, typeName, year, month);
    }

    @Override
    public void onMenu4() {
        typeName = "其他";
        tvCompanyMode.setText(typeName);
        new YuebaoTask().execute(eic, typeName, year, month);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    class YuebaoTask extends AsyncTask<String, Integer, String> {
        // true when this request asked for import ("I")
        private boolean in;

        /**
         * Parameter order is eic, typeName, year, month. The requested direction is recorded from
         * params[0] before the call, and AsyncTask makes that field visible in onPostExecute, so
         * the chart follows the request even if the radio group changed while it ran.
         */
        @Override
        protected String doInBackground(String... params) {
            in = "I".equals(params[0]);
            return yuebao.submitData(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty reply changes nothing on screen.
            if (!TextUtils.isEmpty(s)) {
                GoodsBean reply = GsonUtils.json2Bean(s, GoodsBean.class);
                // Only code "000000" refreshes the list and chart; any other code keeps the
                // previous rows and shows a toast.
                if (reply.getCode().equals("000000")) {
                    adapter.setData(reply.getData());
                    adapter.notifyDataSetChanged();
                    generateData(in);
                } else {
                    Toast.makeText(YuebaoChartTradeModeActivity.this, "查询暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

}
