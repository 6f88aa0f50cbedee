/*
 * Shows a searchable, tickable list of goods names for one classification (tid "0", "1" or "2")
 * and one month, and returns the user's choices to the calling screen. Queries run through
 * YuebaoTask, which calls YuebaoGoods.submitData off the main thread and passes the JSON reply to
 * GoodsAdapter, putting ticked items at the top of each new result. The initial load, the
 * classification menu and the keyboard's search action each start a query. The "generate chart"
 * control packs the classification, keyword, country and ticked names into result 1001 and
 * finishes. The country picker is filled once from the country.json asset.
 */
package com.brivivik.weimao.yuebao;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.OptionsPickerView;
import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.BaseActivity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.GsonUtils;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.MenuDialog;
import com.brivivik.weimao.view.RecycleViewDivider;
import com.brivivik.weimao.yuebao.adapter.GoodsAdapter;
import com.brivivik.weimao.yuebao.model.CountryBean;
import com.brivivik.weimao.yuebao.model.GoodsDetail;
import com.brivivik.weimao.yuebao.net.YuebaoGoods;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuebaoGoodsActivity extends BaseActivity implements View.OnClickListener, MenuDialog.ItemOnclickListener, TextView.OnEditorActionListener {

    private Button btnHome;
    private TextView tvDropdwon;
    private TextView tvRegion;
    private EditText etSearch;
    private RecyclerView recyclerView;
    private TextView tvGenerate;
    private MenuDialog menuDialog;
    private GoodsAdapter adapter;
    private View viewChoiceRegion;

    private OptionsPickerView pvOptions;
    /**
     * Country names in asset order; the index the picker reports is looked up in this list.
     */
    private ArrayList<String> options = new ArrayList<>();

    private YuebaoGoods yuebao;

    /**
     * Compared as a string; "0" is the only value that shows the country chooser, and each menu
     * callback rewrites it before it queries.
     */
    private String tid = "0";//分类id  0 HS分类   1 SITC分类   2 主要商品分类
    /**
     * Year and month are set once from the intent and reused unchanged by every query.
     */
    private String year;  //年份
    private String month; //月份
    private String keyword; //搜索关键字
    private String tidName="HS分类";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuebao_goods);

        new TitleUtil(this, R.id.titleText, "商品月报"); ////////////标题
        new BackButtonUtil(this, R.id.backBtn); // 返回按钮

        initView();
    }

    private void initView() {

        // All query inputs come from the launching intent; tid is compared with "0" below, so the
        // intent is expected to carry it.
        tid = getIntent().getStringExtra("tid");// 分类id  0 HS分类   1 SITC分类   2 主要商品分类

        tidName = getIntent().getStringExtra("tidName");
        year = getIntent().getStringExtra("year");  //年份
        month = getIntent().getStringExtra("month"); //月份
        keyword = getIntent().getStringExtra("keyword"); //搜索关键字

        btnHome = (Button) findViewById(R.id.homeBtn);
        btnHome.setVisibility(View.VISIBLE);
        btnHome.setText("说明");
        btnHome.setOnClickListener(this);
        viewChoiceRegion = findViewById(R.id.view_choice_region);
        tvDropdwon = (TextView) findViewById(R.id.tv_yuebao_search_drop_down);
        tvDropdwon.setText(tidName);
        tvRegion = (TextView) findViewById(R.id.tv_yuebao_search_region);
        etSearch = (EditText) findViewById(R.id.et_yuebao_search);
        etSearch.setOnEditorActionListener(this);
        // Pre-filling the box matters because the first query reads the box's text, not the
        // keyword field.
        etSearch.setText(keyword);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_yuebao_search);
        tvGenerate = (TextView) findViewById(R.id.tv_yuebao_search_generate_chart);

        viewChoiceRegion.setOnClickListener(this);
        tvDropdwon.setOnClickListener(this);
        tvGenerate.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, 1, getResources().getColor(R.color.common_line_grey)));

        adapter = new GoodsAdapter(this);
        recyclerView.setAdapter(adapter);

        // Only the HS classification offers a country filter; onMenu1 to onMenu3 apply the same
        // rule when the user switches.
        if (tid.equals("0")) {
            viewChoiceRegion.setVisibility(View.VISIBLE);
        } else {
            viewChoiceRegion.setVisibility(View.GONE);
        }

        menuDialog = new MenuDialog(this);
        menuDialog.setItemClickListener(this);


        pvOptions = new OptionsPickerView(this);
        // options1 indexes the list filled by parser; the chosen name only updates tvRegion for
        // the result intent, and no query is made.
        pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                tvRegion.setText(YuebaoGoodsActivity.this.options.get(options1));
            }
        });

        // yuebao must exist before any YuebaoTask runs, because doInBackground calls it; the first
        // query sends an empty ticked string because nothing can be ticked yet.
        yuebao = new YuebaoGoods(this);
        new YuebaoTask().execute(tid, year, month, etSearch.getText().toString(), "");

        // Runs on the main thread while the first query is in flight, and must follow the
        // pvOptions construction because it calls setPicker on it.
        parser();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeBtn:
                startActivity(new Intent(this, ExplainActivity.class).putExtra("type", 0));
                break;
            case R.id.view_choice_region:
                pvOptions.show();
                break;
            case R.id.tv_yuebao_search_drop_down:
                menuDialog.showDialog(this, tvDropdwon);
                break;
            case R.id.tv_yuebao_search_generate_chart:  //生成走势图
            {
                // Returns the chosen filters under result code 1001; havingname is the pipe-joined
                // ticked names, e.g. "A|B|", and country is whatever tvRegion shows, even when the
                // chooser is hidden.
                Intent intent = new Intent();
                intent.putExtra("tidName", tvDropdwon.getText().toString());
                intent.putExtra("tid", tid);
                intent.putExtra("keyword", etSearch.getText().toString());
                intent.putExtra("country", tvRegion.getText().toString());
                intent.putExtra("havingname", adapter.getCheckedItemsStr()); /// 这里是搜索结果里面的勾选的哪几个
                setResult(1001, intent);
                finish();
            }
            break;
            case R.id.backBtn:
                finish();
                break;
            default:
                break;
        }
    }

    // 从 assets 中的 country.json 读取国家列表，填充地区选择器
    private void parser() {


        // Lines are joined with no separator, which JSON parsing tolerates; the whole asset is
        // held in memory before parsing.
        StringBuilder sb = new StringBuilder();
        AssetManager am = getAssets();
        // The reader, and with it the asset stream, is closed when the try ends.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open("country.json")))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
            // Each DataBean name becomes one picker entry; the picker starts on index 0 and does
            // not wrap around.
            CountryBean countryBean = GsonUtils.json2Bean(sb.toString(), CountryBean.class);

            for (CountryBean.DataBean country : countryBean.getData()) {
                options.add(country.getName());
            }
            pvOptions.setPicker(options);
            pvOptions.setCyclic(false);
            pvOptions.setCancelable(true);
            pvOptions.setSelectOptions(0);
        } catch (IOException e) {
            e.printStackTrace();
            sb.delete(0, sb.length());
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  /////////编辑框按键事件
        // IME send, done and search actions and a hardware Enter key-down all start a query; the
        // null test is needed because IME actions can arrive without a KeyEvent.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode()) && (KeyEvent.ACTION_DOWN == event.getAction()))) {
            // Unlike the menu switches, a keyword search sends the ticked names along, so the
            // selection carries over into the new search.
            new YuebaoTask().execute(tid, year, month, etSearch.getText().toString(), adapter.getCheckedItemsStr());
        }
        // Returning false leaves the event to default handling, so the keyboard behaves as usual.
        return false;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    public void onMenu1() {
        // Each classification switch clears the ticked items and queries with an empty selection,
        // so nothing carries over to the new classification.
        tid = "0";
        tvDropdwon.setText("HS分类");
        viewChoiceRegion.setVisibility(View.VISIBLE);
        adapter.clearHavingName();
        new YuebaoTask().execute(tid, year, month, etSearch.getText().toString(), "");

    }

    @Override
    public void onMenu2() {
        tid = "1";
        viewChoiceRegion.setVisibility(View.GONE);
        tvDropdwon.setText("SITC分类");
        adapter.clearHavingName();
        new YuebaoTask().execute(tid, year, month, etSearch.getText().toString(), "");
    }

    @Override
    public void onMenu3() {
        tid = "2";

        viewChoiceRegion.setVisibility(View.GONE);
        tvDropdwon.setText("主要进出口商品分类");
        adapter.clearHavingName();
        new YuebaoTask().execute(tid, year, month, etSearch.getText().toString() ,"");
    }

    @Override
    public void onMenu4() {

    }

    /**
     * Params in order are tid, year, month, keyword and the pipe-joined ticked names; the result
     * is the raw response text.
     */
    class YuebaoTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {////// 参数依次是：tid,年份，月份，关键字，勾选的商品
            return yuebao.submitData(params[0], params[1], params[2], params[3], params[4]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // A null or empty response leaves the current list untouched and shows no message.
            if (TextUtils.isEmpty(s)) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Only code "000000" counts as success. Any other code shows the "no data" toast,
                // and so does a parse error or a missing data array, both of which end in the
                // catch below.
                if (jsonObject.optString("code").equals("000000")){
                    JSONArray jarr = jsonObject.optJSONArray("data");

                    List<GoodsDetail.DataBean> list = new ArrayList<>();
                    for (int i = 0; i < jarr.length(); i++) {
                        list.add(new GoodsDetail.DataBean(jarr.getString(i), false));
                    }
                    // Ticked items go to the front. For example, 3 ticked items and 20 results
                    // give a 23-row list with the ticked rows first. These are the same objects
                    // held in checkedItems, so the new rows show them ticked.
                    list.addAll(0, adapter.getCheckedItems());


                    // setData only swaps the reference, so the notify call is what redraws the
                    // list.
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }else {
                    Toast.makeText(YuebaoGoodsActivity.this,"查询暂无数据",Toast.LENGTH_SHORT).show();
                }



            } catch (Exception e) {
                Toast.makeText(YuebaoGoodsActivity.this,"查询暂无数据",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
