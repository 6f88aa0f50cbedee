/*
 * Lists ports fetched from the server, records the user's choice in the application-wide
 * listCommon and announces it with a "post" broadcast. GetPortTask fetches off the main thread and
 * parses the response into arraylist, which the adapter shows. A failed fetch or parse shows the
 * error view, and tapping that view retries. The application's oneCheck flag selects the mode: in
 * single choice a tap replaces the selection and closes the screen, while in multiple choice taps
 * toggle entries and the confirm button closes it.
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

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.TradePortAdapter;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.TradeConditionInterFace;
import com.brivivik.weimao.net.GetPort;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChoosePostActivity extends TradeBaseActivity implements View.OnClickListener, TradeConditionInterFace,
        AdapterView.OnItemClickListener {

    private TradePortAdapter adapter;
    private ListView listview;
    /**
     * Filled in place by GetPortTask; the adapter is built on this same list.
     */
    private List<CommonInfo> arraylist = new ArrayList<>();
    private View loading, error;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooseport);
        initView();
        new GetPortTask().execute("");
    }

    private void initView() {
        new TitleUtil(this, R.id.titleText, getResources().getString(R.string.choose_port));
        new BackButtonUtil(this, R.id.backBtn);
        loading = findViewById(R.id.common_loading);
        error = findViewById(R.id.common_error);
        error.setVisibility(View.GONE);
        error.setOnClickListener(this);

        tvSelected = (TextView) findViewById(R.id.trade_include_textview_watchhaschoose);
        tvSure = (TextView) findViewById(R.id.trade_include_textview_sumbit);
        initBootomView();
        // In single-choice mode the bottom confirm bar is hidden and the main view gets zero
        // margins, so the list takes the space the bar used.
        if (WMApplication.getInstance().oneCheck) {
            findViewById(R.id.bottom).setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            findViewById(R.id.main).setLayoutParams(lp);
        }

        listview = (ListView) findViewById(R.id.port_listview);
        adapter = new TradePortAdapter(getApplicationContext(), arraylist);
        adapter.setConditionChangeListener(this);
        adapter.setOneCheck(WMApplication.getInstance().oneCheck);
        listview.setAdapter(adapter);
        btnSure = (RelativeLayout) findViewById(R.id.trade_include_rela_sumbit);
        btnSure.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }

    class GetPortTask extends AsyncTask<String, Integer, String> {
        GetPort port = new GetPort(getApplicationContext());
        JSONObject job = null;

        @Override
        protected String doInBackground(String... params) {
            // A null result means the request failed.
            job = port.doGetPort();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            loading.setVisibility(View.GONE);
            if (job != null) {
                // A parse exception is logged and shows the error view, as a failed fetch does.
                try {
                    port.resolveData(job, arraylist);
                    adapter.setData(arraylist);
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    error.setVisibility(View.VISIBLE);
                }
            } else {
                error.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(s);
        }
    }

    @Override
    public void AdapterNotify() {
        super.AdapterNotify();
        adapter.setData(arraylist);
        adapter.setIsisTraversal(true);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            // The broadcast carries no extras, since the choice itself stays in listCommon. Unlike
            // the single-choice path, this path sets no activity result.
            Intent intent = new Intent();
            intent.setAction("post");
            sendBroadcast(intent);
            finish();
        }
        if (v == error) {
            loading.setVisibility(View.VISIBLE);
            error.setVisibility(View.GONE);
            new GetPortTask().execute("");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Single choice clears listCommon first, so it holds exactly the tapped port. The same
        // intent is then both broadcast and returned with RESULT_OK.
        if (WMApplication.getInstance().oneCheck) {
            WMApplication.getInstance().listCommon.clear();
            WMApplication.getInstance().listCommon.add(arraylist.get(position));
            Intent intent = new Intent();
            intent.setAction("post");
            sendBroadcast(intent);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Multiple choice passes the full list and the tapped index to TradeBaseActivity's
            // onListOnItemClick.
            onListOnItemClick(arraylist, position, adapter);
        }


    }

    @Override
    protected void onDestroy() {
        // Only this screen's list is emptied; listCommon keeps the selection.
        if (arraylist != null) {
            arraylist.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
