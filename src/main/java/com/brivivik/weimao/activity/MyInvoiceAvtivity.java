/*
 * Shows the user's total invoiceable amount and enables the two invoice-request rows only when
 * that amount reaches 50. onCreate builds the views, then MoneyTask fetches the amount off the
 * main thread into the shared field amount. Its onPostExecute writes the amount to the total label
 * and posts handerWhat to the handler, which toggles each row's clickability, arrow and text
 * colour. A RESULT_OK from either request screen or from login reruns MoneyTask, and pressing back
 * hands the displayed total to the caller under "invoice".
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.net.GetMyInvoiceMoney;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

/**
 * 我的-----发票详情有多少钱 和未开发票总额
 */
public class MyInvoiceAvtivity extends BaseActivity implements View.OnClickListener {

	GetMyInvoiceMoney invoiceMoney;
	/**
	 * Written by MoneyTask on a background thread and read on the main thread; -1 marks a failed
	 * fetch.
	 */
	double amount = 0;
	TextView tvmoney;
	RelativeLayout relaMoney, relaOrder, relaHistory;
	Handler handler;
	TextView tvbymoney, tvbyorder;
	ImageView imgmoney, imgorder;
	/**
	 * Message code the handler matches; onPostExecute sends it after every fetch, whether it
	 * succeeded or failed.
	 */
	final int handerWhat = 17;
	View loading;

	final int Request_REFRESH = 0x1111; // FragmentActivity takes 16-bit request codes only

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice);

		initView();

		if (invoiceMoney == null) {
			invoiceMoney = new GetMyInvoiceMoney(getApplicationContext());
		}
		invoiceMoney.setCallBackLogin(this);
		new MoneyTask().execute("");

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == handerWhat) {
					// The threshold is inclusive: 50.0 enables both rows and 49.99 disables them.
					// A failed fetch leaves amount at -1, which lands in the disabled branch.
					if (!(amount < 50)) {
						// 50元交才有开发票权限
						relaMoney.setClickable(true);
						imgmoney.setVisibility(View.VISIBLE);
						relaOrder.setClickable(true);
						imgorder.setVisibility(View.VISIBLE);
						tvbymoney.setTextColor(getResources().getColor(
								R.color.common_3333));
						tvbyorder.setTextColor(getResources().getColor(
								R.color.common_3333));
					} else {
						relaMoney.setClickable(false);
						imgmoney.setVisibility(View.GONE);
						relaOrder.setClickable(false);
						imgorder.setVisibility(View.GONE);
						tvbymoney.setTextColor(getResources().getColor(
								R.color.common_text_hint));
						tvbyorder.setTextColor(getResources().getColor(
								R.color.common_text_hint));
					}
				}

				super.handleMessage(msg);
			};
		};

	}

	/**
	 * Passes the label text, e.g. "¥ 120.5", rather than the number, so the caller receives the
	 * formatted string.
	 */
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("invoice", tvmoney.getText().toString());
		setResult(RESULT_OK, intent);
		super.onBackPressed();
	}

	public void initView() {
		loading = findViewById(R.id.common_loading);
		new TitleUtil(this, R.id.titleText, getResources().getString(
				R.string.personal_invoice));
		new BackButtonUtil(this, R.id.backBtn).setBackText(this,"我的钱包");
		relaMoney = (RelativeLayout) findViewById(R.id.invoice_rela_bymoney);
		relaOrder = (RelativeLayout) findViewById(R.id.invoice_rela_byorder);
		relaHistory = (RelativeLayout) findViewById(R.id.invoice_rela_tohistory);
		tvbymoney = (TextView) findViewById(R.id.invoice_text_bymoney);
		tvbyorder = (TextView) findViewById(R.id.invoice_text_byorder);
		tvmoney = (TextView) findViewById(R.id.invoice_totalmoney);
		imgmoney = (ImageView) findViewById(R.id.invoice_img_bymoney);
		imgorder = (ImageView) findViewById(R.id.invoice_img_byorder);

		relaOrder.setOnClickListener(this);
		relaMoney.setOnClickListener(this);
		relaHistory.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		if (resultCode == RESULT_OK) {
			// Reloads after a login through the inherited REQUEST_LOGIN flow or after either
			// request screen returns, since either can change the amount.
			if (requestCode == REQUEST_LOGIN || requestCode == Request_REFRESH) {
				loading.setVisibility(View.VISIBLE);
				new MoneyTask().execute("");
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.invoice_rela_bymoney:
			Intent intent = new Intent(getApplicationContext(),
					InvoiceByMoneyActivity.class);
			Bundle bundle = new Bundle();
			// The request screen gets the current total as a double under "money".
			bundle.putDouble("money", amount);
			intent.putExtras(bundle);
			// Both request screens share Request_REFRESH, so a RESULT_OK from either one triggers
			// the same reload.
			startActivityForResult(intent, Request_REFRESH);
			break;
		case R.id.invoice_rela_byorder:
			Intent intent2 = new Intent(getApplicationContext(),
					InvoiceByOrderActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putDouble("money", amount);
			intent2.putExtras(bundle2);
			startActivityForResult(intent2, Request_REFRESH);
			break;
		case R.id.invoice_rela_tohistory:
			// History is opened without a request code, so returning from it never reloads the
			// amount.
			startActivity(new Intent(getApplicationContext(),
					InvoiceHistoryActivity.class));
			break;
		default:
			break;
		}
	}

	class MoneyTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			if (invoiceMoney == null) {
				invoiceMoney = new GetMyInvoiceMoney(getApplicationContext());
			}
			// This is a blocking fetch, so it runs here in doInBackground rather than on the main
			// thread.
			amount = invoiceMoney.getAmount();
			return null;
		}

		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			// A -1 from getAmount is treated as a network failure: a toast is shown and the label
			// falls back to "¥ 0".
			if (amount != -1) {
				tvmoney.setText("¥ " + amount);
			} else {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.toast_net_error),
						Toast.LENGTH_SHORT).show();
				tvmoney.setText("¥ 0");
			}
			// Permission toggling goes through the handler after the label is set, on both success
			// and failure.
			handler.sendEmptyMessage(handerWhat);
			super.onPostExecute(result);
		}

	}
}
