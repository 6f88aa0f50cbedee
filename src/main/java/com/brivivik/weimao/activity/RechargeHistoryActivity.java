/*
 * Shows recharge history records in a vertical RecyclerView and fetches them with
 * GetRechargeHistory on a background task. The adapter is bound to this activity's own list, and
 * HistoryTask appends the fetched records to it. After a successful fetch with no records, the
 * no-data view shows a message. After a failed fetch, that same view becomes a retry button
 * handled by onClick.
 */
package com.brivivik.weimao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.RechargeHisAdapter;
import com.brivivik.weimao.model.RechargeHistory;
import com.brivivik.weimao.net.GetRechargeHistory;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

public class RechargeHistoryActivity extends BaseActivity implements
		View.OnClickListener {
	RecyclerView recyclerView;
	RechargeHisAdapter adapter;
	View loading;
	View error;
	TextView tverror;
	/**
	 * The same instance is handed to the adapter through setList, so records appended here are
	 * what the RecyclerView draws.
	 */
	List<RechargeHistory> list = new ArrayList<RechargeHistory>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargehistory);
		new TitleUtil(this, R.id.titleText, getResources().getString(
				R.string.history_charge));
		new BackButtonUtil(this, R.id.backBtn);
		recyclerView = (RecyclerView) findViewById(R.id.recharge_recyclerView);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		adapter = new RechargeHisAdapter(getApplicationContext());
		adapter.setList(list);
		recyclerView.setAdapter(adapter);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		loading = findViewById(R.id.common_loading);
		error = findViewById(R.id.common_nodata);
		error.setVisibility(View.GONE);
		tverror = (TextView) findViewById(R.id.error_text);
		new HistoryTask().execute("");
	}

	// Retry loading when the error view is tapped
	@Override
	public void onClick(View v) {
		// The error view is the only view given this listener, so the clicked view is not checked.
		error.setVisibility(View.GONE);
		loading.setVisibility(View.VISIBLE);
		new HistoryTask().execute("");
	}

	class HistoryTask extends AsyncTask<String, Integer, String> {
		boolean isok = false;
		/**
		 * Each task creates its own helper, so a retry sends a fresh request instead of reusing
		 * earlier state.
		 */
		GetRechargeHistory history = new GetRechargeHistory(
				getApplicationContext());

		@Override
		protected String doInBackground(String... arg0) {
			isok = history.getHistoty();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			loading.setVisibility(View.GONE);
			if (isok) {
				// Records are appended to whatever the list already holds; setList receives the
				// same list again before the adapter is notified.
				list.addAll(history.getList());
				adapter.setList(list);
				adapter.notifyDataSetChanged();
				// This message appears only when a successful fetch leaves the list empty, and the
				// view is made non-clickable so a tap does not start a retry.
				if (list.size() == 0) {
					error.setVisibility(View.VISIBLE);
					tverror.setText("没有充值记录");
					error.setClickable(false);
				}

			} else {
				// On failure the view becomes clickable and sends taps to onClick; its text stays
				// as the layout or an earlier call left it.
				error.setClickable(true);
				error.setVisibility(View.VISIBLE);
				error.setOnClickListener(RechargeHistoryActivity.this);
			}
		}
	}
}
