/*
 * Shows a month's goods trade report as a ranked list and a column chart of its first ten rows.
 * The year and month arrive as intent extras. The classification (tid), direction (eic), keyword
 * (havingName) and country are fields that the dropdown menu, the radio group and the search
 * screen's result change. Every change launches a YuebaoTask, which passes the six values to
 * YuebaoChartGoods.submitData off the main thread, then parses the JSON reply into GoodsBean on
 * the main thread, loads the adapter and redraws the chart from the adapter's rows. An App
 * Indexing client is connected in onStart and disconnected in onStop.
 */
package com.brivivik.weimao.yuebao;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.BaseActivity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.GsonUtils;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.MenuDialog;
import com.brivivik.weimao.yuebao.adapter.GoodsDetailAdapter;
import com.brivivik.weimao.yuebao.model.GoodsBean;
import com.brivivik.weimao.yuebao.net.YuebaoChartGoods;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

/**
 * 月报详情页面区
 */
public class YuebaoChartGoodsActivity extends BaseActivity implements View
        .OnClickListener, MenuDialog.ItemOnclickListener, RadioGroup
        .OnCheckedChangeListener {

    private TextView tvDropdwon;
    private TextView tvCountry;
    /**
     * Classification code sent with each request: onMenu1, onMenu2 and onMenu3 set "0", "1" and
     * "2", and the search screen's result can replace it with whatever it returns.
     */
    private String tid = "0";
    /**
     * Direction code sent with each request: "E" while the out radio button is checked and "I"
     * while the in button is checked, starting at "E".
     */
    private String eic = "E";
    private String tidName = "HS分类";
    /**
     * Keyword filter, empty until the search screen returns one; each of the three classification
     * menu items clears it again.
     */
    private String havingName = "";
    private EditText etSearch;
    /**
     * Country sent with each request; it starts at 全球 and only the search screen's result changes
     * it.
     */
    private String country = "全球";
    private ColumnChartView chartView;
    private ColumnChartData data;
    private RadioGroup radioGroup;
    /**
     * Chooses which value generateData plots, import values when true and export values when
     * false; onCheckedChanged sets it together with eic.
     */
    private boolean isIn;
    private GoodsDetailAdapter adapter;
    private RecyclerView recyclerView;
    private MenuDialog menuDialog;
    private View loading;
    private String month;
    private String year;
    private YuebaoChartGoods yuebaoGoods;

    /**
     * App Indexing API client.
     */
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuebao_chart_goods);
        new TitleUtil(this, R.id.titleText, "商品月报");
        new BackButtonUtil(this, R.id.backBtn, this);
        initView();
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initView() {
        // Both extras are used as given and forwarded unchanged to every request and to the search
        // screen.
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        tvDropdwon = (TextView) findViewById(R.id.tv_goods_yuebao_drop_down);
        tvCountry = (TextView) findViewById(R.id.tv_yuebao_chart_goods_country);
        etSearch = (EditText) findViewById(R.id.et_googs_yuebao_search);
        etSearch.setOnClickListener(this);
        chartView = (ColumnChartView) findViewById(R.id.chart_goods_yuebao);
        radioGroup = (RadioGroup) findViewById(R.id.rg_goods_yuebao);
        //默认出口
        radioGroup.setOnCheckedChangeListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_goods_yuebao);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        tvDropdwon.setOnClickListener(this);
        adapter = new GoodsDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        menuDialog = new MenuDialog(this);
        menuDialog.setItemClickListener(this);
        // The request helper must exist before the first task below is started, since that task's
        // doInBackground calls it.
        yuebaoGoods = new YuebaoChartGoods(this);
        // The first load uses the field defaults: tid "0", eic "E", an empty keyword and 全球.
        new YuebaoTask().execute(havingName, eic, tid, year, month, country);
    }

    /**
     * 条形统计图的数据
     */
    private void generateData(boolean isIn) {
        // Plots at most the first ten adapter rows, one single-value column per row, with the
        // bottom axis labelled 1 to N. For example, 15 rows give ten columns labelled "1" to "10",
        // 4 rows give four columns, and an empty list gives a chart with no columns.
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
            SubcolumnValue value = new SubcolumnValue(target, getResources()
                    .getColor(R.color.common_blue));
            Column column = new Column(subcolumnValues);
            column.setHasLabels(false);
            columns.add(column);
            // Axis position i carries the 1-based rank as its label, so the column at index 0
            // reads "1".
            axisValues.add(new AxisValue(i, (i + 1 + "").toCharArray()));
            subcolumnValues.add(value);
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
        // The search field works as a button that opens the search screen rather than taking input
        // here; its choices come back through onActivityResult.
        switch (v.getId()) {
            case R.id.tv_goods_yuebao_drop_down:
                menuDialog.showDialog(this, tvDropdwon);
                break;
            case R.id.et_googs_yuebao_search:
                Intent intent = new Intent(this, YuebaoGoodsActivity.class);//搜索界面
                intent.putExtra("tidName", tvDropdwon.getText().toString());
                intent.putExtra("keyword", etSearch.getText().toString());
                intent.putExtra("tid",tid);
                intent.putExtra("year",year);
                intent.putExtra("month",month);
                // onActivityResult applies the returned filters only when the search screen
                // finishes with result code 1001.
                startActivityForResult(intent, 1001);
                break;
            case R.id.backBtn:
                finish();
                break;
        }
    }

    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("YuebaoChartGoods Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view action starts; onStop ends the action first and
        // then disconnects, the reverse order.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

    @Override
    public void onMenu1() {
        // Each classification item resets the keyword and the dropdown label and requests with
        // setCreateChart(false), while the search-result path passes true.
        tid = "0";
        tvDropdwon.setText("HS分类");
        havingName = "";
        yuebaoGoods.setCreateChart(false);
        // 重设,为不传keywords参数而请求
        new YuebaoTask().execute(havingName, eic, tid, year, month, country);
    }

    @Override
    public void onMenu2() {
        tid = "1";
        tvDropdwon.setText("SITC分类");
        havingName = "";
        yuebaoGoods.setCreateChart(false);
        new YuebaoTask().execute(havingName, eic, tid, year, month, country);
    }

    @Override
    public void onMenu3() {
        tid = "2";
        tvDropdwon.setText("主要进出口商品分类");
        havingName = "";
        yuebaoGoods.setCreateChart(false);
        new YuebaoTask().execute(havingName, eic, tid, year, month, country);
    }

    @Override
    public void onMenu4() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each checked change updates isIn and eic together, then reloads with the current
        // classification, keyword and country.
        switch (checkedId) {
            case R.id.rb_googds_yuebao_out:
                isIn = false;
                eic = "E";
                new YuebaoTask().execute(havingName, eic, tid, year, month, country);
                break;
            case R.id.rb_googds_yuebao_in:
                isIn = true;
                eic = "I";
                new YuebaoTask().execute(havingName, eic, tid, year, month, country);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on result code 1001 with a non-null intent; any other result leaves every
        // filter unchanged.
        if (resultCode == 1001 && data != null) {
            // The returned values replace tid, country, tidName and the keyword (read under the
            // key "havingname"); eic and isIn keep their current values.
            tid = data.getStringExtra("tid");
            country = data.getStringExtra("country");
            tidName = data.getStringExtra("tidName");
            havingName = data.getStringExtra("havingname");
            tvCountry.setText(country);
            tvDropdwon.setText(tidName);
            yuebaoGoods.setCreateChart(true);
            new YuebaoTask().execute(havingName, eic, tid, year, month, country);
        }
    }

    class YuebaoTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // Parameter order is havingName, eic, tid, year, month, country, the same order every
            // execute call in this class uses.
            return yuebaoGoods.submitData(params[0], params[1], params[2],
                    params[3], params[4], params[5]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty reply leaves the list and chart as they were and shows no message.
            if (!TextUtils.isEmpty(s)) {
                GoodsBean reply = GsonUtils.json2Bean(s, GoodsBean.class);
                // Only code "000000" replaces the rows; any other code keeps the previous rows and
                // shows a toast. The chart is drawn after setData, so it reflects the new list and
                // the value of isIn at the moment the reply arrives.
                if (reply.getCode().equals("000000")) {
                    adapter.setData(reply.getData());
                    adapter.notifyDataSetChanged();
                    generateData(isIn);
                } else {
                    Toast.makeText(YuebaoChartGoodsActivity.this, "查询暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
