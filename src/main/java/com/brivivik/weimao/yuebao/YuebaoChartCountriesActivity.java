/*
 * Shows a monthly report by country as a divided list plus a column chart of its first ten rows.
 * Loads go through YuebaoTask, which sends havingName, eic, year and month to
 * YuebaoChartCountries.submitData in the background. On a "000000" reply it puts the rows into the
 * adapter before generateData draws them. The in/out radio buttons and the result from
 * YuebaoCountriesActivity change that state and start a new task, while year and month stay as the
 * launching Intent gave them.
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
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.BaseActivity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.GsonUtils;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.RecycleViewDivider;
import com.brivivik.weimao.yuebao.adapter.GoodsDetailAdapter;
import com.brivivik.weimao.yuebao.model.GoodsBean;
import com.brivivik.weimao.yuebao.net.YuebaoChartCountries;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

public class YuebaoChartCountriesActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener{

    private ColumnChartView chartView;
    private ColumnChartData data;
    private RecyclerView recyclerView;
    private RadioGroup radioGroup;
    private EditText etSearch;
    private GoodsDetailAdapter adapter;
    private boolean isIn;
    private View loading;
    private String month;
    private String year;
    /**
     * Paired with isIn, "E" with false and "I" with true. Both are set together in
     * onCheckedChanged, so the requested side and the plotted value match.
     */
    private String eic = "E";
    /**
     * Empty until the search screen returns a havingname. After that it stays for every later
     * reload, including radio switches.
     */
    private String havingName = "";
    private YuebaoChartCountries yuebao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuebao_chart_countries);
        new TitleUtil(this, R.id.titleText, "国别月报");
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

        radioGroup.setOnCheckedChangeListener(this);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL));
        adapter = new GoodsDetailAdapter(this);
        recyclerView.setAdapter(adapter);

        yuebao = new YuebaoChartCountries(this);
        // false for the first load and true once a search result has been applied; what the flag
        // changes lives in the helper.
        yuebao.setCreateChart(false);

        // Must run after the adapter is created, since the reply is written into it.
        new YuebaoTask().execute(havingName, eic, year, month);
    }

    /**
     * Takes up to the first ten adapter rows and makes one single-value column from each, using
     * getIvalue when isIn is true and getEvalue otherwise. For example, 12 rows give columns for
     * rows 1 to 10, and rows 11 and 12 appear only in the list. No rows give an empty chart.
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
            // Index i gets label i+1, so the axis reads 1, 2, 3 and so on in list order.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.et_googs_yuebao_search:
                // Only the year, month and typed keyword are passed, since this screen has no
                // category to send.
                Intent search = new Intent(this, YuebaoCountriesActivity.class);
                search.putExtra("year", year);
                search.putExtra("month", month);
                search.putExtra("keyword", etSearch.getText().toString());
                startActivityForResult(search, 1001);
                break;
            case R.id.backBtn:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id){
            case R.id.rb_googds_yuebao_out:
                isIn = false;
                eic = "E";
                new YuebaoTask().execute(havingName, eic, year, month);
                break;
            case R.id.rb_googds_yuebao_in:
                isIn = true;
                eic = "I";
                new YuebaoTask().execute(havingName, eic, year, month);
                break;
        }
    }

    /**
     * Any request code is accepted as long as the result code is 1001 and data is present. Only
     * havingname is read back, and the current eic is kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == 1001 && data != null){
            havingName = data.getStringExtra("havingname");
            yuebao.setCreateChart(true);
            new YuebaoTask().execute(havingName, eic, year, month);
        }
    }

    class YuebaoTask extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {
            // Four positional arguments in the order havingName, eic, year, month.
            return yuebao.submitData(params[0], params[1], params[2], params[3]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("s", s);

            // Any exception while parsing or applying the response is caught and shows the no-data
            // toast. The previous rows stay on screen.
            try{
                if(!TextUtils.isEmpty(s)){
                    GoodsBean reply = GsonUtils.json2Bean(s, GoodsBean.class);
                    // The rows are stored in the adapter first because generateData reads them
                    // back from the adapter rather than from the reply.
                    if(reply.getCode().equals("000000")){
                        adapter.setData(reply.getData());
                        adapter.notifyDataSetChanged();

                        generateData(isIn);
                    }else{
                        Toast.makeText(YuebaoChartCountriesActivity.this, "查询暂无数据", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch (Exception e){
                Toast.makeText(YuebaoChartCountriesActivity.this, "查询暂无数据", Toast.LENGTH_SHORT).show();
            }

        }
    }
}
