/*
 * Shows a paged, multi-select list of monthly options of one kind, chosen by the "type" intent
 * extra, and submits the ticked ids to the server. MonthlyListTask fetches and parses the whole
 * list into listTotal and splits it into pages in listman. It then copies the first page into
 * listNow, which the adapter displays, and MoreTask appends later pages when the list view asks
 * for more. Selections live in the application-wide listCommon: item clicks add and remove
 * entries, and the confirm button joins their ids for SubmitTask.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.MonthlyAllListAdapter;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.TradeConditionInterFace;
import com.brivivik.weimao.net.CommitMonthlyList;
import com.brivivik.weimao.net.GetMonthlyList;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseMonthlyListActivity extends TradeBaseActivity implements TradeConditionInterFace, View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private XListView listview;
    private MonthlyAllListAdapter adapter;
    private View loading, error;
    /**
     * Pages of listTotal, each holding up to pagesize entries; null until the first fetch
     * succeeds.
     */
    private List<List<CommonInfo>> listman;
    /**
     * Every entry parsed from the server response; the search screen is given this whole list.
     */
    private List<CommonInfo> listTotal = new ArrayList<CommonInfo>();
    /**
     * The entries on screen: pages 0 through currPage of listman, in order. It is also the list
     * the adapter was built on.
     */
    private List<CommonInfo> listNow = new ArrayList<CommonInfo>();
    private View commonSearch;
    /**
     * Read from the intent in initData. The values 1, 2 and 3 pick the title, the parser and the
     * broadcast action, and the value is sent as-is with both requests.
     */
    int type = 0;
    int pagesize = 20;
    /**
     * Index in listman of the last page appended to listNow; it starts at 0 because the first
     * fetch already shows page 0.
     */
    int currPage = 0;
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosemonthly_list);
        // initView must run first because initData changes commonSearch's visibility. initData
        // must run before the fetch because it sets the type the fetch sends.
        initView();
        initData();
        new MonthlyListTask().execute(String.valueOf(type));
    }

    @Override
    public void AdapterNotify() {
        super.AdapterNotify();
        adapter.setData(listNow);
        adapter.setIsisTraversal(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView() {
        new BackButtonUtil(this, R.id.backBtn);
        listview = (XListView) findViewById(R.id.monthly_choose_listview);
        loading = findViewById(R.id.common_loading);
        error = findViewById(R.id.common_error);
        error.setVisibility(View.GONE);
        error.setOnClickListener(this);
        btnSure = (RelativeLayout) findViewById(R.id.trade_include_rela_sumbit);
        tvSelected = (TextView) findViewById(R.id.trade_include_textview_watchhaschoose);
        tvSure = (TextView) findViewById(R.id.trade_include_textview_sumbit);
        initBootomView();
        btnSure.setOnClickListener(this);

        // Both pull gestures start disabled; pull-to-load is turned on only once the fetch finds
        // more than one page.
        listview.setPullRefreshEnable(false);
        listview.setPullLoadEnable(false);
        listview.setXListViewListener(this);
        adapter = new MonthlyAllListAdapter(getApplicationContext(), listNow);
        adapter.setConditionChangeListener(this);
        listview.setAdapter(adapter);
        commonSearch = findViewById(R.id.common_search);
        commonSearch.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    public void initData() {
        // Throws if the intent carries no extras, so callers must always pass "type".
        type = this.getIntent().getExtras().getInt("type");
        commonSearch.setVisibility(View.GONE);
        String titleText;
        // Only type 1 shows the search entry, and any value other than 1 or 2 gets the trade-way
        // title.
        if (type == 1) {
            titleText = getResources().getString(R.string.monthly_commudity);
            commonSearch.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            titleText = getResources().getString(R.string.monthly_touzi);
        } else {
            titleText = getResources().getString(R.string.monthly_tradeway);
        }
        new TitleUtil(this, R.id.titleText, titleText);
    }

    @Override
    protected void onDestroy() {

        // Empties only the lists this screen holds; the shared listCommon is left as it is.
        if (listNow.size() > 0) {
            listNow.clear();
        }
        if (listTotal.size() > 0) {
            listTotal.clear();
        }
        if (listman != null && listman.size() > 0) {
            listman.clear();
        }
        super.onDestroy();
    }

    class MonthlyListTask extends AsyncTask<String, Integer, String> {
        GetMonthlyList monthlyList = new GetMonthlyList(ChooseMonthlyListActivity.this.getApplicationContext());
        JSONObject jsonObject = null;

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. A null result counts as failure: onPostExecute then shows
            // the error view, and tapping that view starts a new fetch.
            jsonObject = monthlyList.getAllList(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading.setVisibility(View.GONE);
            if (jsonObject != null) {
                // The parsers fill listTotal in place, and a type outside 1 to 3 parses nothing.
                if (type == 1) {
                    monthlyList.parseCommudity(jsonObject, listTotal);
                }
                if (type == 3) {
                    monthlyList.parseTradeWay(jsonObject, listTotal);
                }
                if (type == 2) {
                    monthlyList.parseWaishang(jsonObject, listTotal);
                }
                // split the full list into pages of pagesize items
                listman = CommonUtil.subList(listTotal, pagesize);
                // Load-more is offered only when there is a page after page 0.
                if (listman.size() > 1) {
                    listview.setPullLoadEnable(true);
                } else {
                    listview.setPullLoadEnable(false);
                }
                listNow.addAll(listman.get(0));

                adapter.setData(listNow);
                adapter.notifyDataSetChanged();
            } else {
                error.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int code = data.getExtras().getInt("code");
            switch (code) {
                // A result carrying code 0x111 closes this screen as well, while 0x112 only
                // redraws the list.
                case 0x111:
                    finish();
                    break;
                case 0x112:

                    if (listNow.size() > 0) {
                        adapter.setData(listNow);
                    }
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            // Duplicates are stripped before joining so each id is sent once.
            CommonUtil.removeDuplicate(WMApplication.getInstance().listCommon);
            StringBuilder stringBuilder = new StringBuilder();
            // build a comma-separated list of the selected ids
            if (WMApplication.getInstance().listCommon.size() != 1) {
                for (int i = 0; i < WMApplication.getInstance().listCommon.size(); i++) {
                    if (i == WMApplication.getInstance().listCommon.size() - 1) {
                        stringBuilder.append(WMApplication.getInstance().listCommon.get(i).getId());
                    } else {
                        stringBuilder.append(WMApplication.getInstance().listCommon.get(i).getId() + ",");
                    }
                }
            } else {
                stringBuilder.append(WMApplication.getInstance().listCommon.get(0).getId());
            }
            // The loading view stays up until SubmitTask's onPostExecute hides it.
            loading.setVisibility(View.VISIBLE);
            new SubmitTask().execute(String.valueOf(type), stringBuilder.toString());
        }

        // The search screen opens only once data has loaded. Its reply reaches onActivityResult,
        // which checks the "code" extra rather than the 0x0b request code.
        if (v == commonSearch && listTotal.size() > 0) {
            Intent intent = new Intent(getApplicationContext(), TradeConditionSearchActivity.class);
            Bundle b = new Bundle();
            b.putString("type", "maincommunity");
            b.putSerializable("data", (Serializable) listTotal);
            intent.putExtras(b);
            this.startActivityForResult(intent, 0x0b);
        }
        if (v == error) {
            loading.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
            new MonthlyListTask().execute(String.valueOf(type));
        }
    }

    class SubmitTask extends AsyncTask<String, Integer, String> {
        CommitMonthlyList commit = new CommitMonthlyList(ChooseMonthlyListActivity.this.getApplicationContext());
        JSONObject jsonObject = null;

        @Override
        protected String doInBackground(String... params) {
            // The params are the type and the joined id string, in that order, as passed from
            // onClick.
            jsonObject = commit.doSubmit(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading.setVisibility(View.GONE);
            // On success, a broadcast whose action matches the type announces the change before
            // the screen closes. The toast uses the application context, so it can still show
            // after finish.
            if (jsonObject != null) {
                Intent intent = new Intent();
                if (type == 1) {
                    intent.setAction("commudity");
                }
                if (type == 2) {
                    intent.setAction("INESTMENT");
                }
                if (type == 3) {
                    intent.setAction("COMMERCE");
                }
                sendBroadcast(intent);
                finish();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.monthly_add_Success), Toast.LENGTH_SHORT).show();
            } else {
                // Shows the request's own error message when there is one and it is not empty;
                // otherwise it falls back to the generic failure string.
                if (commit.getError() != null && !commit.getError().getMessage().equals("")) {
                    Toast.makeText(getApplicationContext(), commit.getError().getMessage(), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.monthly_add_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        // MoreTask ignores its string argument.
        new MoreTask().execute("");
    }

    class MoreTask extends AsyncTask<String, Integer, String> {
        // the next page, gathered off the main thread and added to listNow in onPostExecute
        List<CommonInfo> page;

        @Override
        protected String doInBackground(String... params) {
            // Reads the page after currPage. currPage only advances in onPostExecute, so pages are
            // appended strictly in order.
            page = listman.get(currPage + 1);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            listNow.addAll(page);
            listview.stopLoadMore();
            currPage++;
            // With three pages, the second load leaves currPage at 2, which equals listman.size()
            // - 1. Pull-to-load is then switched off, so no read goes past the last page.
            if (currPage == listman.size() - 1) {
                listview.setPullLoadEnable(false);
            }
            adapter.setData(listNow);
            adapter.notifyDataSetChanged();
            listview.stopLoadMore();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is offset by one because of the list header
        if (listNow.get(position - 1).getChecked() == 0) {
            // The entry's 0/1 checked flag is kept in step with its membership in the shared
            // listCommon.
            listNow.get(position - 1).setChecked(1);

            WMApplication.getInstance().listCommon.add(listNow.get(position - 1));

        } else {
            listNow.get(position - 1).setChecked(0);
            WMApplication.getInstance().listCommon.remove(listNow.get(position - 1));

        }
        // stateChange from TradeBaseActivity runs after the shared selection has changed, and the
        // redraw then shows the new check marks.
        stateChange();
        adapter.notifyDataSetChanged();
    }

}
