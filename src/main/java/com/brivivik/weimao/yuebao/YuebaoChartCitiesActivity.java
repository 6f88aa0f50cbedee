/*
 * Shows a monthly report by region as a list of rows plus a column chart of the first ten rows.
 * Every reload goes through YuebaoTask, which passes the current havingName, eic, year, month and
 * tid to YuebaoChartRegion.submitData off the main thread. It then parses the JSON into GoodsBean,
 * fills the adapter and rebuilds the chart from the adapter's rows. The dropdown menu, the in/out
 * radio buttons and the search screen's result each change part of that shared state before
 * starting a new task, while year and month stay as the launching Intent gave them.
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
import android.widget.EditText;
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
import com.brivivik.weimao.yuebao.net.YuebaoChartRegion;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class YuebaoChartCitiesActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, MenuDialog.ItemOnclickListener{

    private ColumnChartView chartView;
    private ColumnChartData data;
    private RecyclerView recyclerView;
    private RadioGroup radioGroup;
    private EditText etSearch;
    private GoodsDetailAdapter adapter;
    private boolean isIn;
    private View loading;
    private TextView tvDropdwon;
    private MenuDialog menuDialog;
    /**
     * tid is sent as the last request parameter and handed to the search screen. The menu items
     * set it to "0", "1" or "2", and a search result may replace it with whatever that screen
     * returns. The default "1" pairs with the default tidName, the same pair onMenu2 sets.
     */
    private String tid = "1";
    private String tidName = "货源地目的地";
    /**
     * Empty means no filter from the search screen. Each menu choice clears it back to empty, and
     * only a search result sets it.
     */
    private String havingName = "";
    private String month;
    private String year;
    /**
     * Kept in step with isIn, "E" with false and "I" with true, so the request and the plotted
     * value (getEvalue or getIvalue) refer to the same side. The starting values "E" and false
     * already agree.
     */
    private String eic = "E";
    private YuebaoChartRegion yuebaoRegion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuebao_chart_cities);
        new TitleUtil(this, R.id.titleText, "地区月报");
        new BackButtonUtil(this, R.id.backBtn, this);

        initView();
    }

    private void initView() {

        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");

        etSearch = (EditText) findViewById(R.id.et_googs_yuebao_search);
        etSearch.setOnClickListener(this);

        chartView = (ColumnChartView)findViewById(R.id.chart_goods_yuebao);

        radioGroup = (RadioGroup) findViewById(R.id.rg_goods_yuebao);
        recyclerView = (RecyclerView)findViewById(R.id.recycle_goods_yuebao);
        tvDropdwon = (TextView)findViewById(R.id.tv_goods_yuebao_drop_down);

        tvDropdwon.setOnClickListener(this);

        radioGroup.setOnCheckedChangeListener(this);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new GoodsDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        menuDialog = new MenuDialog(this, "经营单位所在地", "货源地目的地", "特定地区");
        menuDialog.setItemClickListener(this);

        yuebaoRegion = new YuebaoChartRegion(this);
        // false for the first load and for menu loads, true after a search result; what the flag
        // changes is up to the helper.
        yuebaoRegion.setCreateChart(false);

        // The first load runs with the field defaults and must come after the adapter exists,
        // because onPostExecute writes into it.
        new YuebaoTask().execute(havingName, eic, year, month, tid);
    }

    /**
     * Rebuilds the chart from the adapter's current rows, so it must run after setData. At most
     * the first ten rows become columns: 25 rows give 10 columns labelled "1" to "10", 4 rows give
     * 4 columns, and no rows give an empty chart.
     */
    private void generateData(boolean isIn) {

        List<GoodsBean.DataBean> dataBeans = adapter.getData();
        int size = dataBeans.size();
        if(size > 10){
            dataBeans = adapter.getData().subList(0, 10);
            size = dataBeans.size();
        }

        List<AxisValue> axisValues = new ArrayList<>();
        List<Column> columns = new ArrayList<>();
        data = new ColumnChartData(columns);

        for(int i = 0; i < size; i++){
            List<SubcolumnValue> values = new ArrayList<>();
            float value = isIn ? dataBeans.get(i).getIvalue() : dataBeans.get(i).getEvalue();
            values.add(new SubcolumnValue(value, getResources().getColor(R.color.common_blue)));

            Column column = new Column(values);
            column.setHasLabels(false);

            columns.add(column);
            // Labels are 1-based positions matching the row order in the list, not names taken
            // from the data.
            axisValues.add(new AxisValue(i, (i + 1 + "").toCharArray()));
        }

        Axis axisX = new Axis(axisValues);
        axisX.setLineColor(getResources().getColor(R.color.common_blue));
        axisX.setTextColor(getResources().getColor(R.color.common_blue));
        data.setAxisXBottom(axisX);
        chartView.setColumnChartData(data);

        chartView.setZoomEnabled(false);
        chartView.setSelected(false);

    }

    /**
     * Reacts to any request code, as long as the result code is 1001 and the Intent is non-null.
     * The reload keeps the current eic, so the in/out choice survives a search.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1001 && data != null){
            tid = data.getStringExtra("tid");
            tidName = data.getStringExtra("tidName");
            havingName = data.getStringExtra("havingname");

            tvDropdwon.setText(tidName);
            yuebaoRegion.setCreateChart(true);
            new YuebaoTask().execute(havingName, eic, year, month, tid);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_goods_yuebao_drop_down:
                menuDialog.showDialog(this, tvDropdwon);
                break;
            case R.id.et_googs_yuebao_search:
                Intent search = new Intent(this, YuebaoCitiesActivity.class);
                search.putExtra("tid", tid);
                search.putExtra("tidName", tvDropdwon.getText().toString());
                search.putExtra("year", year);
                search.putExtra("month", month);
                search.putExtra("keyword", etSearch.getText().toString());
                startActivityForResult(search, 1001);
                break;
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The three menu handlers differ only in the tid and label they set. Each one clears
     * havingName, so a filter from an earlier search is not carried into the new category.
     */
    @Override
    public void onMenu1() {
        tid = "0";
        tidName = "经营单位所在地";
        tvDropdwon.setText(tidName);
        havingName = "";

        yuebaoRegion.setCreateChart(false);
        new YuebaoTask().execute(havingName, eic, year, month, tid);
    }

    @Override
    public void onMenu2() {
        tid = "1";
        tidName = "货源地目的地";
        tvDropdwon.setText(tidName);
        havingName = "";

        yuebaoRegion.setCreateChart(false);
        new YuebaoTask().execute(havingName, eic, year, month, tid);
    }

    @Override
    public void onMenu3() {
        tid = "2";
        tidName = "特定地区";
        tvDropdwon.setText(tidName);
        havingName = "";

        yuebaoRegion.setCreateChart(false);
        new YuebaoTask().execute(havingName, eic, year, month, tid);
    }

    @Override
    public void onMenu4() {

    }

    /**
     * isIn is set before the task starts because generateData reads the field only when the reply
     * arrives.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id){
            case R.id.rb_googds_yuebao_out:
                isIn = false;
                eic = "E";
                new YuebaoTask().execute(havingName, eic, year, month, tid);

                break;
            case R.id.rb_googds_yuebao_in:
                isIn = true;
                eic = "I";
                new YuebaoTask().execute(havingName, eic, year, month, tid);
                break;
        }
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so all adapter
     * and chart updates happen on the UI thread.
     */
    class YuebaoTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {
            // The arguments are positional in the order havingName, eic, year, month, tid, which
            // is how every caller passes them.
            return yuebaoRegion.submitData(params[0], params[1], params[2], params[3], params[4]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("s", s);

            // An empty reply leaves the list and chart as they were and shows no message.
            if(!TextUtils.isEmpty(s)){
                GoodsBean regionsBean = GsonUtils.json2Bean(s, GoodsBean.class);
                // Only "000000" counts as success; any other code keeps the old rows and shows the
                // no-data toast.
                if(regionsBean.getCode().equals("000000")){
                    adapter.setData(regionsBean.getData());
                    adapter.notifyDataSetChanged();

                    generateData(isIn);
                }else{
                    Toast.makeText(YuebaoChartCitiesActivity.this, "查询暂无数据", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
