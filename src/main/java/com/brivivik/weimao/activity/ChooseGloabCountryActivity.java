/*
 * Shows a list of countries, fetched in the background, for the user to pick one; the pick is
 * placed in the app-wide listCommon and announced by a "country" broadcast before the screen
 * closes. onCreate reads the intent extras, then starts GetCountryTask, which fetches JSON on a
 * worker thread and, back on the UI thread, parses it into listCountry and refreshes the adapter.
 * listCountry is the one list used by the adapter, the side-bar letter jump, item clicks and the
 * search screen. A failed fetch shows an error view that retries on tap, and an OK result from the
 * search screen also closes this one.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.CountrySingleAdapter;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.net.GetCountry;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * //贸易条件-国家选择主页面
 */

public class ChooseGloabCountryActivity extends BaseActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Filled by GetCountryTask and passed, as this same list object, to the adapter, the side-bar
     * jump, item clicks and the search screen.
     */
    private List<CommonInfo> listCountry = new ArrayList<>();
    private ListView listViewCountry;
    private TextView tvDialog;
    private SideBar sideBar;
    private GetCountry getCountry;
    private View loading, error;
    private CountrySingleAdapter countryAdapter;
    private View commonSearch;
    /**
     * Set when the extras hold a "country" key; it makes GetCountryTask call doGetCountry instead
     * of doGetGlobalCountry.
     */
    private boolean isFromTrade = false;
    /**
     * Set when the extras hold an "allcountry" key; it makes a loaded list start with a synthetic
     * "All Countries" entry.
     */
    public boolean allCountries = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choooseglobalcountry);
        initView();
        Bundle bundle = getIntent().getExtras();
        // With no extras both flags stay false, so the global list is fetched with no extra entry.
        if (bundle != null) {
            if (bundle.containsKey("country")) {
                isFromTrade = true;
            }
            if (bundle.containsKey("allcountry")) {
                allCountries = true;
            }
        }
        if (getCountry == null) {
            getCountry = new GetCountry(getApplicationContext());
        }
        // The argument is not read by doInBackground, but both flags must be set before this call
        // because the task reads them.
        new GetCountryTask().execute("");
    }

    public void initView() {
        commonSearch = findViewById(R.id.common_search);
        commonSearch.setOnClickListener(this);
        loading = findViewById(R.id.common_loading);
        error = this.findViewById(R.id.common_error);
        error.setVisibility(View.GONE);
        error.setOnClickListener(this);
        listViewCountry = (ListView) findViewById(R.id.country_listview);
        new TitleUtil(this, R.id.titleText, getResources().getString(
                R.string.choose_country));
        new BackButtonUtil(this, R.id.backBtn);
        countryAdapter = new CountrySingleAdapter(getApplicationContext(),
                listCountry);
        countryAdapter.setIndexGone(false);
        countryAdapter.setIsisTraversal(false);
        listViewCountry.setAdapter(countryAdapter);
        listViewCountry.setOnItemClickListener(this);
        countryAdapter.setOneCheck(WMApplication.getInstance().oneCheck);
        sideBar = (SideBar) findViewById(R.id.side_bar);
        tvDialog = (TextView) findViewById(R.id.dialog_text);
        sideBar.setTextView(tvDialog);
        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                for (int i = 0; i < listCountry.size(); i++) {
                    // Compares the letter with each item's index in list order and stops at the
                    // first match, which moves that item to the top. A letter with no items leaves
                    // the list where it is. With allCountries, the synthetic first entry matches
                    // "#".
                    if (listCountry.get(i).getIndex().equals(s)) {
                        listViewCountry.setSelection(i);
                        break;
                    }
                }

            }
        });

    }

    @Override
    protected void onResume() {
        // Re-binds listCountry each time the screen comes to the front.
        countryAdapter.setData(listCountry);
        countryAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v == error) {
            // Retry: the loading view stays visible until the new task's onPostExecute hides it.
            loading.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
            new GetCountryTask().execute("");
        } else if (v == commonSearch) {
            // The search screen opens only once a list has loaded; it gets the whole list as
            // "data", with "type" set to "country" and "single" set to true.
            if (listCountry.size() > 0) {
                // Sets the app-wide oneCheck flag, the same one initView passes to the adapter.
                WMApplication.getInstance().oneCheck = true;
                Intent intent = new Intent(getApplicationContext(),
                        TradeConditionSearchActivity.class);
                Bundle b = new Bundle();
                b.putString("type", "country");
                // ArrayList is Serializable, so the cast holds for the list created in this class.
                b.putSerializable("data", (Serializable) listCountry);
                b.putBoolean("single", true);
                intent.putExtras(b);
                // Request code 1, though onActivityResult closes this screen on any OK result
                // whatever the code.
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 点击跳转
        WMApplication.getInstance().listCommon.clear();
        WMApplication.getInstance().listCommon.add(listCountry.get(position));
        final Intent mIntent = new Intent();
        mIntent.setAction("country");
        sendBroadcast(mIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result from the search screen closes this one as well, so a pick made there leaves
        // both screens.
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (listCountry != null)
            listCountry.clear();
        super.onDestroy();
    }

    /**
     * The worker step stores the JSON in a field instead of returning it, and onPostExecute reads
     * it on the UI thread. Each load or retry builds a new task because an AsyncTask can run only
     * once.
     */
    class GetCountryTask extends AsyncTask<String, Integer, String> {
        JSONObject jsonObject = null;

        @Override
        protected String doInBackground(String... arg0) {
            if (!isFromTrade) {
                jsonObject = getCountry.doGetGlobalCountry();
            } else {
                jsonObject = getCountry.doGetCountry();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading view is hidden whatever the outcome; a null response shows the error
            // view, and tapping it runs the task again.
            loading.setVisibility(View.GONE);
            if (jsonObject != null) {
                try {
                    getCountry.resolveData(jsonObject, listCountry);
                    // The entry is added after parsing so it sits at position 0, with id "0" and
                    // side-bar index "#". For example, 50 parsed countries become 51 rows, and
                    // tapping row 0 sends this entry.
                    if (allCountries) {
                        CommonInfo info = new CommonInfo();
                        info.setName("所有国家");
                        info.setEname("All Countries");
                        info.setId("0");
                        info.setIndex("#");
                        listCountry.add(0, info);
                    }
                    countryAdapter.setData(listCountry);
                    countryAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                    e.printStackTrace();
                }

            } else {
                error.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }
    }
}
