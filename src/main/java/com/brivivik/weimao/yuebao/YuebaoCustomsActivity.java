/*
 * Shows a checkable list of customs names for a monthly report and returns the checked names to
 * the screen that started it. The keyword, year and month come from the launching Intent. The
 * first query sends an empty having-name string, and each keyboard search sends the text typed and
 * the adapter's checked names. Queries go through `YuebaoCustoms` on a fresh `CustomsSearchTask`.
 * A successful response rebuilds the list with the checked items first and the fetched names
 * after, unchecked. The generate-chart button returns result code 1001 with the checked names and
 * finishes.
 */
package com.brivivik.weimao.yuebao;

import android.content.Intent;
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

import com.brivivik.weimao.R;
import com.brivivik.weimao.activity.BaseActivity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.RecycleViewDivider;
import com.brivivik.weimao.yuebao.adapter.GoodsAdapter;
import com.brivivik.weimao.yuebao.model.GoodsDetail;
import com.brivivik.weimao.yuebao.net.YuebaoCustoms;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuebaoCustomsActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    private TextView tvGenerate;
    private EditText etSearch;
    private Button btnHome;
    private RecyclerView recyclerView;
    private String year,month,keyword;
    private GoodsAdapter adapter;
    private YuebaoCustoms yuebao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuebao_customs);
        new TitleUtil(this, R.id.titleText, "海关月报");
        new BackButtonUtil(this,R.id.backBtn);
        initView();
    }

    private void initView() {
        // The Intent keyword is used only for the first query. Unlike the other report screens, it
        // is never written into the search box, which starts out empty.
        keyword = getIntent().getStringExtra("keyword");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");

        btnHome = findViewById(R.id.homeBtn);
        btnHome.setVisibility(View.VISIBLE);
        btnHome.setText("说明");
        btnHome.setOnClickListener(this);
        etSearch = findViewById(R.id.et_yuebao_search);
        etSearch.setOnEditorActionListener(this);
        recyclerView = findViewById(R.id.recycle_yuebao_search);
        tvGenerate = findViewById(R.id.tv_yuebao_search_generate_chart);

        tvGenerate.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 1, this.getResources().getColor(R.color.common_line_grey)));
        adapter = new GoodsAdapter(this);
        recyclerView.setAdapter(adapter);

        yuebao = new YuebaoCustoms(this);
        // The keyword comes first here, unlike the region and country screens. The order must
        // match how `doInBackground` forwards the values to `YuebaoCustoms.submitData`.
        new CustomsSearchTask().execute(keyword, year, month, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.homeBtn:
                // The type extra 4 selects the customs explanation.
                startActivity(new Intent(this, ExplainActivity.class).putExtra("type", 4));
                break;
            case R.id.tv_yuebao_search_generate_chart:
                Intent intent = new Intent();
                // Only the adapter's joined checked names are returned, under the lowercase key
                // "havingname".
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
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        String keyword = etSearch.getText().toString();
        // A query runs on the send, done or search IME actions, or on the Enter key's down event,
        // so a key-up does not send a second query. Returning false keeps the default editor
        // behavior.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                && (KeyEvent.ACTION_DOWN == event.getAction()))) {
            // This sends the text currently typed, with the same year and month as the first query
            // and the names currently checked.
            new CustomsSearchTask().execute(keyword,year,month,adapter.getCheckedItemsStr());
        }
        return false;
    }

    /**
     * A new instance is needed per query because an `AsyncTask` executes once. `submitData` runs
     * in the background, and `onPostExecute` updates the adapter on the main thread.
     */
    class CustomsSearchTask extends AsyncTask<String,Integer,String> {
        @Override
        protected String doInBackground(String... params) {
            return yuebao.submitData(params[0],params[1],params[2],params[3]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty response is skipped silently: no toast appears and the list stays as
            // it was.
            if(!TextUtils.isEmpty(s)){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only the code "000000" counts as success. Other codes show the no-data toast
                    // and keep the current list.
                    if(jsonObject.optString("code").equals("000000")){
                        JSONArray jarr = jsonObject.optJSONArray("data");
                        List<GoodsDetail.DataBean> list = new ArrayList<>();
                        // If data is absent, jarr is null and the loop throws inside the try,
                        // leaving the list unchanged and showing the no-data toast.
                        for (int i=0;i<jarr.length();i++){
                            list.add(new GoodsDetail.DataBean(jarr.getString(i),false));
                        }

                        // The checked items are placed ahead of the fetched names. Checked [A]
                        // plus fetched [B, C] becomes [A, B, C].
                        list.addAll(0,adapter.getCheckedItems());
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(YuebaoCustomsActivity.this,"查询暂无数据",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(YuebaoCustomsActivity.this,"查询暂无数据",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
