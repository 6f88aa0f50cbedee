/*
 * Shows a checkable list of region names for a monthly report and returns the names the user
 * checks to the screen that started it. The year, month, keyword, region type `tid` and its label
 * arrive as Intent extras. `initView` runs the first query, and later queries run on each keyboard
 * search or menu choice. Every query goes through `YuebaoRegion` on a fresh `YuebaoTask`, whose
 * result rebuilds the adapter list. The checked items come first and the fetched names follow,
 * unchecked. The generate-chart button returns result code 1001 with the label, `tid` and checked
 * names, then finishes.
 */
package com.brivivik.weimao.yuebao;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.brivivik.weimao.view.MenuDialog;
import com.brivivik.weimao.view.RecycleViewDivider;
import com.brivivik.weimao.yuebao.adapter.GoodsAdapter;
import com.brivivik.weimao.yuebao.model.GoodsDetail;
import com.brivivik.weimao.yuebao.net.YuebaoRegion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YuebaoCitiesActivity extends BaseActivity implements View.OnClickListener, MenuDialog.ItemOnclickListener, TextView.OnEditorActionListener {

    private TextView tvDropdwon,tvGenerate;
    private EditText etSearch;
    private Button btnHome;
    private RecyclerView recyclerView;
    private MenuDialog menuDialog;
    private String year,month,keyword;
    /**
     * This default matches the `onMenu2` choice, but `initView` overwrites it with the "tid" extra
     * before any query runs.
     */
    private String tid = "1";
    private String tidName = "货源地目的地";
    private GoodsAdapter adapter;
    private YuebaoRegion yuebao;
    /**
     * Stays empty and is only sent with the first query, so the screen opens with nothing checked.
     */
    private String havingName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuebao_cities);
        new TitleUtil(this, R.id.titleText, "地区月报");
        new BackButtonUtil(this, R.id.backBtn);

        initView();
    }

    private void initView() {
        // These extras replace the field defaults. The drop-down label shows whatever `tidName`
        // was passed in.
        tid = getIntent().getStringExtra("tid");
        tidName = getIntent().getStringExtra("tidName");
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        keyword = getIntent().getStringExtra("keyword");
        btnHome = findViewById(R.id.homeBtn);
        btnHome.setVisibility(View.VISIBLE);
        btnHome.setText("说明");
        btnHome.setOnClickListener(this);

        tvDropdwon = findViewById(R.id.tv_yuebao_search_drop_down);
        tvDropdwon.setText(tidName);
        etSearch = findViewById(R.id.et_yuebao_search);
        etSearch.setOnEditorActionListener(this);
        recyclerView = findViewById(R.id.recycle_yuebao_search);
        tvGenerate = findViewById(R.id.tv_yuebao_search_generate_chart);

        tvDropdwon.setOnClickListener(this);
        tvGenerate.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, 1, this.getResources().getColor(R.color.common_line_grey)));
        adapter = new GoodsAdapter(this);
        recyclerView.setAdapter(adapter);

        etSearch.setText(keyword);
        // `onMenu1` to `onMenu3` set `tid` to "0", "1" and "2" and show these same three labels,
        // in this order.
        menuDialog = new MenuDialog(this, "经营单位所在地", "货源地目的地", "特定地区");
        menuDialog.setItemClickListener(this);

        yuebao = new YuebaoRegion(this);
        // The argument order (year, month, keyword, tid, having name) must match the five
        // parameters that `doInBackground` forwards to `YuebaoRegion.submitData`.
        new YuebaoTask().execute(year,month,keyword,tid,havingName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.homeBtn:
                startActivity(new Intent(this, ExplainActivity.class).putExtra("type", 2));
                break;
            case R.id.tv_yuebao_search_drop_down:
                //弹出选择菜单dialog
                menuDialog.showDialog(this,tvDropdwon);
                break;
            case R.id.tv_yuebao_search_generate_chart:
                // The caller gets back the label currently shown, the current `tid`, and the
                // adapter's joined checked names under the lowercase key "havingname".
                Intent intent = new Intent();
                intent.putExtra("tidName", tvDropdwon.getText().toString());
                intent.putExtra("tid", tid);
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
        // only, so one Enter press sends one query. Returning false leaves the editor's default
        // handling in place.
        if (actionId == EditorInfo.IME_ACTION_SEND
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || ((event != null) && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())
                && (KeyEvent.ACTION_DOWN == event.getAction()))) {
            // The current text and checked names are sent. The checked items are also put back at
            // the top of the list when the result arrives.
            new YuebaoTask().execute(year, month, etSearch.getText().toString(), tid, adapter.getCheckedItemsStr());
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onMenu1() {
        tid = "0";
        tidName = "经营单位所在地";
        tvDropdwon.setText(tidName);
        // Checked names belong to the previous region type, so they are cleared and the new query
        // goes out with an empty having-name. `onMenu2` and `onMenu3` follow the same steps.
        adapter.clearHavingName();
        new YuebaoTask().execute(year,month,etSearch.getText().toString(),tid,"");
    }

    @Override
    public void onMenu2() {
        tid = "1";
        tidName = "货源地目的地";
        tvDropdwon.setText(tidName);
        adapter.clearHavingName();
        new YuebaoTask().execute(year,month,etSearch.getText().toString(),tid,"");
    }

    @Override
    public void onMenu3() {
        tid = "2";
        tidName = "特定地区";
        tvDropdwon.setText(tidName);
        adapter.clearHavingName();
        new YuebaoTask().execute(year,month,etSearch.getText().toString(),tid,"");
    }

    @Override
    public void onMenu4() {
    }

    /**
     * `doInBackground` calls `submitData` off the main thread, and `onPostExecute` updates the
     * adapter back on the main thread. A new instance is created for every query because an
     * `AsyncTask` can execute only once.
     */
    class YuebaoTask extends AsyncTask<String,Integer,String> {

        @Override
        protected String doInBackground(String... params) {
            return yuebao.submitData(params[0],params[1],params[2],params[3],params[4]);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            Log.e("s",s);
            if(!TextUtils.isEmpty(s)){
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only the code "000000" counts as success. Any other code shows the no-data
                    // toast and keeps the current list.
                    if(jsonObject.optString("code").equals("000000")){
                        JSONArray jarr = jsonObject.optJSONArray("data");
                        List<GoodsDetail.DataBean> list = new ArrayList<>();
                        // If data is absent, jarr is null and the loop throws inside the try,
                        // which leaves the list unchanged and shows the no-data toast.
                        for (int i=0;i<jarr.length();i++){
                            list.add(new GoodsDetail.DataBean(jarr.getString(i),false));
                        }

                        // The checked items are inserted before the fetched names. For example,
                        // checked [A] plus fetched [B, C] gives [A, B, C], and nothing here
                        // removes a fetched name that is already checked.
                        list.addAll(0,adapter.getCheckedItems());
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }else{
                        Toast.makeText(YuebaoCitiesActivity.this,"查询暂无数据",Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(YuebaoCitiesActivity.this,"查询暂无数据",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
