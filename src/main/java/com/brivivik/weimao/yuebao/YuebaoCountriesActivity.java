/*
 * Shows a checkable list of country names for a monthly report and returns the checked names to
 * the screen that started it. The year, month and keyword come from the launching Intent. The
 * first query sends an empty having-name string, and each later keyboard search sends the
 * adapter's checked names. Queries go through `YuebaoCountries` on a fresh `YuebaoTask`. A
 * successful response replaces the list with the checked items first and the fetched names after,
 * unchecked. The generate-chart button returns result code 1001 carrying only the checked names,
 * then finishes.
 */
package com.brivivik.weimao.yuebao;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.BaseActivity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.RecycleViewDivider;
import com.brivivik.weimao.yuebao.adapter.GoodsAdapter;
import com.brivivik.weimao.yuebao.model.GoodsDetail;
import com.brivivik.weimao.yuebao.net.YuebaoCountries;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuebaoCountriesActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView tvGenerate;
    private EditText etSearch;
    private Button btnHome;
    private RecyclerView recyclerView;
    /**
     * The year and month are read once from the Intent and reused for every query. The `keyword`
     * field only seeds the search box and the first query.
     */
    private String year,month,keyword;
    private GoodsAdapter adapter;
    private YuebaoCountries yuebao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuebao_countries);
        new TitleUtil(this, R.id.titleText, "国家月报");
        new BackButtonUtil(this, R.id.backBtn);
        initView();
    }

    private void initView() {
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        keyword = getIntent().getStringExtra("keyword");

        btnHome = findViewById(R.id.homeBtn);
        btnHome.setVisibility(View.VISIBLE);
        btnHome.setText("说明");
        btnHome.setOnClickListener(this);

        etSearch = findViewById(R.id.et_yuebao_search);
        etSearch.setOnEditorActionListener(this);
        recyclerView = findViewById(R.id.recycle_yuebao_search);
        tvGenerate = findViewById(R.id.tv_yuebao_search_generate_chart);

        tvGenerate.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 1, this.getResources().getColor(R.color.common_line_grey)));
        adapter = new GoodsAdapter(this);
        recyclerView.setAdapter(adapter);

        yuebao = new YuebaoCountries(this);
        etSearch.setText(keyword);
        // The arguments are year, month, keyword and having name, in the order `doInBackground`
        // forwards them to `YuebaoCountries.submitData`. The empty having name means the first
        // query starts with nothing checked.
        new YuebaoTask().execute(year,month,keyword,"");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.homeBtn:
                // The type extra 1 selects this screen's explanation. The other report screens
                // pass their own numbers.
                startActivity(new Intent(this, ExplainActivity.class).putExtra("type", 1));
                break;
            case R.id.tv_yuebao_search_generate_chart:
                Intent intent = new Intent();
                // Only the checked names are returned, under the lowercase key "havingname", with
                // no region type or label.
                intent.putExtra("havingname", adapter.getCheckedItemsStr());
                setResult(1001, intent);
                finish();
                break;
            case R.id.backBtn:
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        String keyword = etSearch.getText().toString();
        // A query runs on the send, done or search IME actions, or on the Enter key's down event
        // only. Returning false keeps the editor's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                && (KeyEvent.ACTION_DOWN == event.getAction()))) {
            // The text typed now is sent, not the keyword from the Intent, together with the names
            // currently checked.
            new YuebaoTask().execute(year,month,keyword,adapter.getCheckedItemsStr());
        }
        return false;
    }

    /**
     * Each query gets a new instance because an `AsyncTask` runs once. The network call happens in
     * `doInBackground`, and the list update happens on the main thread.
     */
    class YuebaoTask extends AsyncTask<String,Integer,String> {

        @Override
        protected String doInBackground(String... params) {
            return yuebao.submitData(params[0],params[1],params[2],params[3]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // There is no empty check here. An empty response fails to parse inside the try, the
            // list stays unchanged and the no-data toast shows.
            try {
                JSONObject jsonObject = new JSONObject(s);
                // Any code other than "000000" shows the no-data toast and leaves the current list
                // as it was.
                if(jsonObject.optString("code").equals("000000")){
                    JSONArray jarr = jsonObject.optJSONArray("data");
                    List<GoodsDetail.DataBean> list = new ArrayList<>();
                    for (int i=0;i<jarr.length();i++){
                        list.add(new GoodsDetail.DataBean(jarr.getString(i),false));
                    }
                    // Checked items go first, then the fetched names. Checked [A] plus fetched [B,
                    // C] shows [A, B, C].
                    list.addAll(0,adapter.getCheckedItems());
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                }else{
                    Toast.makeText(YuebaoCountriesActivity.this,"查询暂无数据",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(YuebaoCountriesActivity.this,"查询暂无数据",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
