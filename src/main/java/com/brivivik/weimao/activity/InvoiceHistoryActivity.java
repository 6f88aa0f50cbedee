/*
 * Shows the invoice history, loaded from the server in one request and then paged locally.
 * HistoryTask parses every record into listTotal, splits it into pages of pagesize with
 * CommonUtil.subList and shows the first page. Each load-more runs MoreTask, which appends the
 * next stored page to listNow without another request and turns load-more off at the last page.
 * Pull-to-refresh stays disabled, and a successful login result repeats the fetch.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.InvoiceHistoryAdapter;
import com.brivivik.weimao.model.Invoice;
import com.brivivik.weimao.net.GetInvoiceHisory;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 开票历史
 *
 */
public class InvoiceHistoryActivity extends BaseActivity implements XListView.IXListViewListener{

	InvoiceHistoryAdapter adapter;

	XListView listview;
	GetInvoiceHisory getInvoiceHisory;
	/**
	 * Pages cut from listTotal; index 0 is shown first and later indexes are added by MoreTask.
	 */
	private List<List<Invoice>> listman;
	private List<Invoice> listTotal = new ArrayList<Invoice>();
	/**
	 * The records the adapter displays: every page appended so far.
	 */
	private List<Invoice> listNow = new ArrayList<Invoice>();
	TextView tverror;
	View loading,error;
	int type = 0;
	int pagesize = 20;
	/**
	 * Index of the last page appended to listNow.
	 */
	int currPage = 0;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoicehistory);
		initView();
		if (getInvoiceHisory == null) {
			getInvoiceHisory = new GetInvoiceHisory(getApplicationContext());
		}
		getInvoiceHisory.setCallBackLogin(this);

		new HistoryTask().execute("");
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
			case RESULT_OK:
				// Only a successful login result triggers a reload.
				if (requestCode == REQUEST_LOGIN) {
					loading.setVisibility(View.VISIBLE);
					new HistoryTask().execute("");
				}
				break;
			default:
				break;
		}
	}

	public void initView() {
		new TitleUtil(this, R.id.titleText, getResources().getString(R.string.invoice_history));
		new BackButtonUtil(this, R.id.backBtn);
		loading = findViewById(R.id.common_loading);
		error = findViewById(R.id.common_error);
		error.setVisibility(View.GONE);
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				new HistoryTask().execute("");
			}
		});
		tverror = (TextView) findViewById(R.id.error_text);
		listview = (XListView) findViewById(R.id.invoice_history_listview);
		// Both pull actions start off; HistoryTask turns load-more on only when there is more than
		// one page.
		listview.setPullRefreshEnable(false);
		listview.setPullLoadEnable(false);
		adapter = new InvoiceHistoryAdapter(getApplicationContext(), listNow);
		adapter.setData(listNow);
		listview.setAdapter(adapter);

		listview.setXListViewListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * xlistview的监听
	 * 这里开票只展示历史，不做下拉刷新
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Pages are already in memory, so the task reads from listman rather than the network.
		new MoreTask().execute("");
	}

	class MoreTask extends AsyncTask<String, Integer, String> {
		List<Invoice> page;

		@Override
		protected String doInBackground(String... params) {
			// This reads page currPage+1, so load-more must be disabled once the last page is
			// shown, or the index runs past the end. The page joins listNow on the UI thread.
			page = listman.get(currPage+1);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			listNow.addAll(page);
			listview.stopLoadMore();
			currPage++;
			// Example: with three pages, currPage goes 0 to 1 to 2, and load-more turns off when
			// it reaches 2.
			if (currPage == listman.size() - 1)
				listview.setPullLoadEnable(false);
			adapter.setData(listNow);
			adapter.notifyDataSetChanged();
			listview.stopLoadMore();
		}
	}

	/**
	 * 获取开票历史
	 */
	class HistoryTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			if (getInvoiceHisory == null) {
				getInvoiceHisory = new GetInvoiceHisory(getApplicationContext());
			}
			jsonObject = getInvoiceHisory.getHistory();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				// All history records arrive in this single response; paging happens on the client
				// from here on.
				getInvoiceHisory.resolveData(jsonObject, listTotal);
				listman = CommonUtil.subList(listTotal, pagesize);
				// Load-more is useful only when there is a second page to append.
				if (listman.size() > 1)
					listview.setPullLoadEnable(true);
				else
					listview.setPullLoadEnable(false);
				// listNow starts with the first page.
				listNow.addAll(listman.get(0));
				if(listNow.size()==0){
					error.setVisibility(View.VISIBLE);
					tverror.setText(getResources().getString(R.string.invoice_history_nodata));
					// An empty history is not an error, so the notice is shown without a retry
					// click.
					error.setClickable(false);
				}else {
					adapter.setData(listNow);
					adapter.notifyDataSetChanged();
				}
			} else {
				error.setVisibility(View.VISIBLE);
				// A failed request leaves the notice clickable, so tapping it runs HistoryTask
				// again.
				error.setClickable(true);
                tverror.setText(getResources().getString(R.string.toast_net_error));
			}
		}
	}
}
