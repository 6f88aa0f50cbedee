/*
 * Lets the user pick orders to invoice against an available amount passed in by the caller, then
 * submits the invoice request. Loading is chained: onCreate starts ReceiverTask, which fills in
 * the default receiver and then always starts OrderTask to fill the shared order list.
 * InvoiceOrderAdapter reports each selection change through orderStateChange, which keeps
 * choosemoney current. submitInvoice validates that value, the title and the receiver before
 * handing them to SubmitTask, which closes the screen with RESULT_OK on success. A successful
 * login result restarts the whole receiver-then-orders chain.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.InvoiceOrderAdapter;
import com.brivivik.weimao.intface.InvoiceOrderInterFace;
import com.brivivik.weimao.model.InvoiceOrder;
import com.brivivik.weimao.model.ReceiverInfo;
import com.brivivik.weimao.net.GetInvoiceOrder;
import com.brivivik.weimao.net.GetReceiver;
import com.brivivik.weimao.net.SubmitInvoice;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.ListViewForScroll;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按订单开票
 */
public class InvoiceByOrderActivity extends BaseActivity implements View.OnClickListener, InvoiceOrderInterFace {


	LinearLayout linearLayout;
	View orderHintView;
	ListViewForScroll listview;

	TextView tvTotal, tvname, tvphone, tvadress, tvChoosemoney, tvHintReceiver;
	EditText editTitle;
	RelativeLayout relaReceiver, relaSure;

	ReceiverInfo receiverInfo;
	InvoiceOrderAdapter adapter;

	GetInvoiceOrder getInvoiceOrder;
	SubmitInvoice invoice;
	View loading, error;

	/**
	 * Request code for ReceiverEditActivity; onActivityResult uses it to tell a receiver edit
	 * apart from REQUEST_LOGIN.
	 */
	final int REQUEST_EDIT_RECEIVER = 0X111;//用于打开receivereditactivity的requestcode

	/**
	 * maxmoney is the invoiceable limit read from the "money" extra; choosemoney is the rounded
	 * total of the selected orders and is written only by orderStateChange.
	 */
	double maxmoney = 0, choosemoney = 0;

	/**
	 * Sent as the first SubmitTask parameter, marking the request as an invoice by order.
	 */
	public final String invoiceType = "1";
	/**
	 * The adapter holds this same list instance, so OrderTask fills it in place and then only
	 * needs notifyDataSetChanged.
	 */
	List<InvoiceOrder> list = new ArrayList<InvoiceOrder>();


	/**
	 * The JSON array of selected orders built by the last submitInvoice call.
	 */
	String orderSet;
	public String hintMoney = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoicebyorder);
		initView();
		if (invoice == null) {
			invoice = new SubmitInvoice(getApplicationContext());
		}
		invoice.setCallBackLogin(this);
		if (getInvoiceOrder == null) {
			getInvoiceOrder = new GetInvoiceOrder(getApplicationContext());
		}
		getInvoiceOrder.setCallBackLogin(this);

		// The receiver is fetched first; ReceiverTask then starts the order fetch itself, so no
		// separate OrderTask is started here.
		new ReceiverTask().execute("");

	}

	public void initView() {
		new TitleUtil(this, R.id.titleText, getResources().getString(R.string.invoice_type_order));
		new BackButtonUtil(this, R.id.backBtn);
		loading = findViewById(R.id.common_loading);
		error = findViewById(R.id.common_error);
		error.setVisibility(View.GONE);
		error.setOnClickListener(this);

		tvTotal = (TextView) findViewById(R.id.invoice_canusermoney);
		editTitle = (EditText) findViewById(R.id.invoice_edit_title);
		tvHintReceiver = (TextView) findViewById(R.id.invoice_receiver_choose);
		linearLayout = (LinearLayout) findViewById(R.id.invoice_linear_receiver);
		relaReceiver = (RelativeLayout) findViewById(R.id.invoice_rela_choosereceiver);
		tvname = (TextView) findViewById(R.id.invoice_receiver_name);
		tvphone = (TextView) findViewById(R.id.invoice_receiver_phone);
		tvadress = (TextView) findViewById(R.id.invoice_receiver_address);
		relaSure = (RelativeLayout) findViewById(R.id.invoice_order_sure);
		tvChoosemoney = (TextView) findViewById(R.id.invoice_order_choosemoney);

		relaSure.setOnClickListener(this);
		relaReceiver.setOnClickListener(this);

		listview = (ListViewForScroll) findViewById(R.id.invoice_order_listview);
		orderHintView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.invoice_order_textview, null);
		listview.addHeaderView(orderHintView);

		adapter = new InvoiceOrderAdapter(getApplicationContext(), list);
		listview.setAdapter(adapter);
		adapter.setChangeListener(this);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Expects the starting intent to carry extras with a "money" double; the limit also goes
		// to the adapter so it can flag selections that go over it.
		maxmoney = bundle.getDouble("money");
		// Example: a limit of 120.5 puts 120.5 into this message, which is shown when a selection
		// or a submit exceeds the limit.
		hintMoney = "请选择" + maxmoney + "以下金额开票";
		tvTotal.setText("￥" + maxmoney);
		adapter.setMaxMoney(maxmoney);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; a cancelled edit or login leaves the current state
		// unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_EDIT_RECEIVER) {
				receiverInfo = null;
				// The edited receiver replaces the current one, and setReceiver redraws the
				// receiver block from it.
				receiverInfo = (ReceiverInfo) data.getExtras().getSerializable("receiver");
				setReceiver();
			} else if (requestCode == REQUEST_LOGIN) {
				loading.setVisibility(View.VISIBLE);
				// After login the receiver fetch is repeated too, and it chains into the order
				// fetch as in onCreate.
				new ReceiverTask().execute("");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.common_error:
				loading.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
				// Retry reloads only the order list; the receiver fetched earlier is kept.
				new OrderTask().execute("");
				break;
			case R.id.invoice_rela_choosereceiver:
				Intent intent = new Intent(getApplicationContext(), ReceiverEditActivity.class);
				// The current receiver is passed along so the edit screen opens prefilled; with
				// none it starts empty.
				if (receiverInfo != null) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("receiver", receiverInfo);
					intent.putExtras(bundle);
				}
				startActivityForResult(intent, REQUEST_EDIT_RECEIVER);
				break;
			case R.id.invoice_order_sure:
				submitInvoice();
				break;
		}
	}

	/**
	 * 从订单界面提交
	 */
	public void submitInvoice() {
		//获取选中的orderid集合
		try {
			// Only rows with chooseTag 1 are sent. Example: two selected orders give a two-element
			// array of {"orderid","userpay"} objects.
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getChooseTag() == 1) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("orderid", list.get(i).getOrderid());
					jsonObject.put("userpay", list.get(i).getUserpay());

					jsonArray.put(jsonObject);
				}
			}
			orderSet = jsonArray.toString();
			Log.d("order set", orderSet);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Checks run in a fixed order and stop at the first failure: no orders, total under 50,
		// empty title, incomplete receiver, total over the limit.
		if (orderSet == null || orderSet.equals("") || orderSet.equals("[]")) {
			Toast.makeText(getApplicationContext(), "请选择订单进行开票", Toast.LENGTH_SHORT).show();
			return;
		}
		if (choosemoney < 50) {
			Toast.makeText(getApplicationContext(), "请选择50元以上进行开票", Toast.LENGTH_SHORT).show();
			return;
		}
		if (editTitle.getText().toString().trim().length() == 0) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.invoice_edit_title_hint), Toast.LENGTH_SHORT).show();
			return;
		}
		if (receiverInfo == null || receiverInfo.getAddress().equals("") || receiverInfo.getName().equals("") || receiverInfo.getPhone().equals("")) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.invoice_hint_no_recevice), Toast.LENGTH_SHORT).show();
			return;
		}
		//如果开票金额大于可开票金额提示
		if (choosemoney > maxmoney) {
			Toast.makeText(getApplicationContext(), hintMoney, Toast.LENGTH_SHORT).show();
			return;
		}
		loading.setVisibility(View.VISIBLE);
		// The order of these arguments must match the casts in SubmitTask.doInBackground.
		new SubmitTask().execute(invoiceType, String.valueOf(choosemoney), editTitle.getText().toString(), orderSet, receiverInfo);
	}

	/**
	 * 设置收货人信息
	 */
	public void setReceiver() {
		if (receiverInfo.getAddress().equals("") || receiverInfo.getName().equals("") || receiverInfo.getPhone().equals("")) {
			tvHintReceiver.setVisibility(View.VISIBLE);
			linearLayout.setVisibility(View.GONE);
		} else {
			tvHintReceiver.setVisibility(View.GONE);
			linearLayout.setVisibility(View.VISIBLE);
			tvadress.setText("地址： " + receiverInfo.getAddress());
			tvphone.setText("手机： " + receiverInfo.getPhone());
			tvname.setText("姓名： " + receiverInfo.getName());
		}
	}


	class SubmitTask extends AsyncTask<Object, Integer, String> {
		boolean issuccess = false;

		@Override
		protected String doInBackground(Object... params) {
			// Runs off the UI thread; only the success flag is kept, and onPostExecute reads it on
			// the UI thread.
			issuccess = invoice.dosubmit((String) params[0], (String) params[1], (String) params[2], (String) params[3], (ReceiverInfo) params[4]);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			loading.setVisibility(View.GONE);
			if (issuccess) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.invoice_submit_success), Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getApplicationContext(), MyInvoiceAvtivity.class);
				// Returns RESULT_OK to the caller and closes this screen; the intent only carries
				// the result.
				setResult(RESULT_OK, intent);
				finish();
			} else {
				// A non-empty server message is preferred; otherwise a generic network error is
				// shown.
				if (invoice.getError() != null && !invoice.getError().getMessage().equals("")) {
					Toast.makeText(getApplicationContext(), invoice.getError().getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	//自动获取默认的收货人信息，完成后再获取订单列表
	class ReceiverTask extends AsyncTask<String, Integer, String> {
		GetReceiver getReceiver = new GetReceiver(getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			// The receiver may be null, for example when none is stored; the order fetch starts
			// either way.
			receiverInfo = getReceiver.getReceiver();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (receiverInfo != null) {
				setReceiver();
			}
			new OrderTask().execute("");
		}
	}


	//获取订单列表
	class OrderTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			if (getInvoiceOrder == null) {
				getInvoiceOrder = new GetInvoiceOrder(getApplicationContext());
			}
			jsonObject = getInvoiceOrder.getOrder();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				// resolveData fills the list shared with the adapter.
				getInvoiceOrder.resolveData(jsonObject, list);
				if (list.size() == 0) {
					// With no orders, the hint header above the list is removed.
					listview.removeHeaderView(orderHintView);
				}
				adapter.notifyDataSetChanged();
			} else {
				// A null response shows the retry view, whose click runs OrderTask again.
				error.setVisibility(View.VISIBLE);
				error.setClickable(true);
			}
		}
	}

	/**
	 * 接口回调 用于显示选择开票订单价格
	 */
	@Override
	public void orderStateChange(int changestate, double money) {
		// STATE_OVER comes from the adapter when a selection passes the limit.
		if (changestate == InvoiceOrderAdapter.STATE_OVER) {
			Toast.makeText(getApplicationContext(), hintMoney, Toast.LENGTH_SHORT).show();
		}


		// The confirm button turns gray when the total is zero or above the limit and blue
		// otherwise; submitInvoice still runs its own checks.
		if (money > maxmoney || money <= 0) {
			relaSure.setBackgroundColor(getResources().getColor(R.color.common_bg_gray));
		} else {
			relaSure.setBackgroundColor(getResources().getColor(R.color.common_blue));
		}
		BigDecimal b = new BigDecimal(money);
		// Rounds half up to two decimals, so a total of 99.999 becomes 100.0 before it is stored
		// and shown.
		money = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
		choosemoney = money;
		String moneyText = "已选择开票金额: ￥";
		SpannableString ss = new SpannableString(moneyText + money);
		// The span starts one character before the end of moneyText, so the "￥" sign and the
		// amount are both drawn in red.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), moneyText.length() - 1, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		tvChoosemoney.setText(ss);
	}

}
