/*
 * Lets the user drill down through up to three levels of commodities, each fetched in the
 * background by parent id. A bottom button confirms the choice: it broadcasts "commudity", sets
 * RESULT_OK and closes the screen. currentTag records how far loading has gone: -1 before any
 * load, then 0, 1 or 2 as list_one, list_two and list_three are filled. GetGloablTask fills the
 * next level's list and raises currentTag, while onBackPressed lowers it and re-binds the previous
 * list. Row taps and the adapter's toNextData callback both start the next fetch; at the third
 * level they show a toast instead.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.TradeCommunityAdapter;
import com.brivivik.weimao.intface.TradeClickNext;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.TradeConditionInterFace;
import com.brivivik.weimao.net.GetGlobalCommudity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseGlobalCommudity extends TradeBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TradeClickNext, TradeConditionInterFace {
    private ListView listview;
    private TradeCommunityAdapter adapter;
    private View error, loading;
    /**
     * list_one, list_two and list_three hold the first, second and third levels; the adapter is
     * pointed at whichever one currentTag selects.
     */
    private List<CommonInfo> list_one = new ArrayList<CommonInfo>();
    private List<CommonInfo> list_two = new ArrayList<CommonInfo>();
    private List<CommonInfo> list_three = new ArrayList<CommonInfo>();

    /**
     * -1 means nothing has loaded yet. It rises by one after each successful fetch, so it gives
     * the level on screen (0 to 2), and each back press lowers it.
     */
    private int currentTag = -1;

    /**
     * Id of the item whose children were last requested.
     */
    private String currentID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseglobalcommudity);
        initView();
        new GetGloablTask().execute("");
    }

    private void initView() {
        new TitleUtil(this, R.id.titleText, getResources().getString(R.string.choose_commudity));
        new BackButtonUtil(this, R.id.backBtn);
        loading = this.findViewById(R.id.common_loading);
        error = this.findViewById(R.id.common_error);
        error.setVisibility(View.GONE);
        error.setOnClickListener(this);

        // 底部已选数量及确定
        btnSure = (RelativeLayout) findViewById(R.id.trade_include_rela_sumbit);
        tvSelected = (TextView) findViewById(R.id.trade_include_textview_watchhaschoose);
        tvSure = (TextView) findViewById(R.id.trade_include_textview_sumbit);
        initBootomView();
        btnSure.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.global_listview);
        adapter = new TradeCommunityAdapter(getApplicationContext(), list_one);
        adapter.setConditionChangeListener(this);
        adapter.setData(list_one);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // At the top level, or before anything has loaded, back closes the screen.
        if (currentTag <= 0) {
            finish();
        }

        // Tag 1 is checked before tag 2 so that one press drops only one level. From 2, only the
        // second branch runs and leaves 1. From 1, list_one is shown and the tag becomes 0, which
        // the later check does not match.
        if (currentTag == 1) {
            adapter.setData(list_one);
            adapter.notifyDataSetChanged();
            currentTag--;
        }

        if (currentTag == 2) {
            adapter.setData(list_two);
            adapter.notifyDataSetChanged();
            currentTag--;
        }
    }

    @Override
    protected void onResume() {
        // Re-binds the list for the current level; at -1 nothing is bound and only the refresh
        // runs.
        if (currentTag == 0) {
            adapter.setData(list_one);
        }

        if (currentTag == 1) {
            adapter.setData(list_two);
        }

        if (currentTag == 2) {
            adapter.setData(list_three);
        }

        adapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    public void AdapterNotify() {
        super.AdapterNotify();
        // Runs the onResume re-binding so the adapter shows the current level's list again.
        onResume();
    }

    @Override
    public void onClick(View v) {
        // Confirm: sends the "commudity" broadcast and also returns the same intent as RESULT_OK
        // before closing.
        if (v == btnSure) {
            Intent intent = new Intent();
            intent.setAction("commudity");
            sendBroadcast(intent);
            this.setResult(RESULT_OK, intent);
            finish();
        } else if (v == error) {
            loading.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
            // currentID is "" until a child level is asked for, so a retry asks again for the level
            // that failed.
            new GetGloablTask().execute(currentID);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // At level 0 or 1 the tapped item's id becomes the parent for the next fetch. The level
        // advances only when the task succeeds, so a failed fetch leaves currentTag unchanged.
        if (currentTag == 0) {
            currentID = list_one.get(position).getId();
            loading.setVisibility(View.VISIBLE);
            new GetGloablTask().execute(currentID);
        } else if (currentTag == 1) {
            currentID = list_two.get(position).getId();
            new GetGloablTask().execute(currentID);
            loading.setVisibility(View.VISIBLE);
        } else {
            // This branch also covers level 2, which has no deeper fetch.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_commudity_nootherCommudity), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (list_one != null)
            list_one.clear();

        if (list_two != null)
            list_two.clear();

        if (list_three != null)
            list_three.clear();

        super.onDestroy();
    }

    /**
     * Each task builds its own GetGlobalCommudity, and each fetch needs a new task because an
     * AsyncTask can run only once.
     */
    class GetGloablTask extends AsyncTask<String, Integer, String> {
        GetGlobalCommudity globalCommudity = new GetGlobalCommudity(getApplicationContext());
        JSONObject job = null;

        @Override
        protected String doInBackground(String... str) {
            // str[0] is the parent id. "" requests the top level, as in onCreate and a retry before
            // it has loaded.
            job = globalCommudity.getCommudity(str[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            loading.setVisibility(View.GONE);
            // currentTag picks the list to fill before it is raised. For example, at -1 the top
            // level goes into list_one and the tag becomes 0; tapping an item then loads its
            // children into list_two and the tag becomes 1.
            if (job != null) {
                if (currentTag == -1) {
                    globalCommudity.resolveData(job, list_one);
                    adapter.setData(list_one);
                } else if (currentTag == 0) {
                    globalCommudity.resolveData(job, list_two);
                    adapter.setData(list_two);
                } else if (currentTag == 1) {
                    globalCommudity.resolveData(job, list_three);
                    adapter.setData(list_three);
                }
                currentTag = currentTag + 1;
                adapter.notifyDataSetChanged();
            } else {
                // A null response leaves currentTag and the shown list as they were and reveals
                // the error view for a retry.
                error.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }

    }

    @Override
    public void toNextData(int pos) {
        if (currentTag == 0) {
            currentID = list_one.get(pos).getId();
            loading.setVisibility(View.VISIBLE);
            new GetGloablTask().execute(currentID);
        } else if (currentTag == 1) {
            currentID = list_two.get(pos).getId();
            new GetGloablTask().execute(currentID);
            loading.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_commudity_nootherCommudity), Toast.LENGTH_SHORT).show();
        }
    }

}
