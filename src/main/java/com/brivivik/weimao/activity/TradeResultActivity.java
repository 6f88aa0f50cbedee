/*
 * Shows the result of a trade data query. onCreate reads either query parameters or an order id
 * from the intent, and TradeDataTask fetches JSON through GetTradeData. resolveData parses that
 * JSON into the shared tradeResult, and a handler message then runs showResult. showResult fills
 * the header views, starts CompanyCreditTask when the pay bar is shown, and calls setData, which
 * copies the grouped rows into map and each group's first row into listIndex for the adapter.
 * Tapping a group with more than one row opens TradeResultChildActivity. The top-right button
 * collects an email address so SendEmailTask can mail the order, and the pay bar chooses a company
 * or an ordinary payment screen from the credit result.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.TradeResultAdapter;
import com.brivivik.weimao.intface.WMOnItemClick;
import com.brivivik.weimao.model.CompanyPay;
import com.brivivik.weimao.model.TradeData;
import com.brivivik.weimao.model.TradeResult;
import com.brivivik.weimao.net.GetCompanyCredit;
import com.brivivik.weimao.net.GetTradeData;
import com.brivivik.weimao.net.SendTradeData2Email;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;
import com.brivivik.weimao.view.SpaceItemDecoration;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商务查询返回结果页面
 */
public class TradeResultActivity extends BaseActivity implements
		View.OnClickListener, WMOnItemClick {
	private final String Querytype = "query";
	private RecyclerView recyclerView;
	private TradeResultAdapter tradeResultAdapter;
	private TradeResult tradeResult;
	private TextView tvTop, tvType, tvCondition1, tvCondition2, tvNeedPay,
			tvError, tvMaxMoney;
	private Button btn_home;
	private LinearLayout resultMain, linearLayoutBottom;
	private RelativeLayout relaPay, relaBlack;
	/**
	 * type first holds the "type" extra, then showResult overwrites it with the display label for
	 * import or export data.
	 */
	private String type = "", params = "", orderid = "";
	private View error, loading, nodata;
	/**
	 * Maps a group index to its rows, as resolveData stores them in tradeResult. setData reads
	 * keys 0 to size-1 in order, so the keys must run contiguously from 0. The first row of each
	 * group is its summary row.
	 */
	private Map<Integer, List<TradeData>> map = new LinkedHashMap<>();
	/**
	 * Holds one summary row per group, in map key order, so an adapter position is also a map key
	 * in onItemClick.
	 */
	private List<TradeData> listIndex = new ArrayList<>();
	private Handler handler;
	GetTradeData getTradeData;
	/**
	 * Set only by CompanyCreditTask. It stays false until that task finishes, so a tap on the pay
	 * bar before then goes to the ordinary order payment screen.
	 */
	boolean isCanCompanyPay = false;
	/**
	 * Replaced as a whole by CompanyCreditTask's background call, then given this order's id and
	 * amount.
	 */
	public CompanyPay companyPay = new CompanyPay();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traderesult);
		initView();
		initData();
		getTradeData = new GetTradeData(getApplicationContext());
		getTradeData.setCallBackLogin(this);
		// The handler is assigned after execute. This still works because onPostExecute runs on
		// the main thread, which cannot happen until onCreate returns.
		new TradeDataTask().execute(params, orderid);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what is ignored; any message hides loading and renders the result, which shows
				// loading again while the company credit is fetched.
				loading.setVisibility(View.GONE);
				showResult();
				super.handleMessage(msg);
			};
		};
	}

	private void initView() {
		// 标题
		new TitleUtil(this, R.id.titleText, getResources().getString(
				R.string.queryResult));
		new BackButtonUtil(this, R.id.backBtn);
		btn_home = (Button) findViewById(R.id.homeBtn);
		btn_home.setVisibility(View.GONE);
		relaBlack = (RelativeLayout) findViewById(R.id.trade_result_black);
		tvTop = (TextView) findViewById(R.id.trade_result_topdate);
		tvType = (TextView) findViewById(R.id.trade_result_toptype);
		tvCondition1 = (TextView) findViewById(R.id.trade_result_condition1);
		tvCondition2 = (TextView) findViewById(R.id.trade_result_condition2);
		loading = findViewById(R.id.common_loading);
		// RecyclerView初始化
		recyclerView = (RecyclerView) findViewById(R.id.trade_result_recyclerView);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(
				getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		final int spacingInPixels = getResources().getDimensionPixelSize(
				R.dimen.common_recylerViewDiverHight);
		recyclerView.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
		tradeResultAdapter = new TradeResultAdapter(getApplicationContext());
		tradeResultAdapter.setList(listIndex);
		recyclerView.setAdapter(tradeResultAdapter);
		tradeResultAdapter.setOnItemClick(this);
		btn_home.setOnClickListener(this);
		btn_home.setBackgroundResource(R.drawable.bitmap_email);
		error = findViewById(R.id.common_error);
		tvError = (TextView) findViewById(R.id.error_text);
		error.setVisibility(View.GONE);
		nodata = findViewById(R.id.common_nodata);
		nodata.setVisibility(View.GONE);
		error.setOnClickListener(this);
		tvMaxMoney = (TextView) findViewById(R.id.trade_result_max_money);
		linearLayoutBottom = (LinearLayout) findViewById(R.id.trade_result_bottom);
		tvNeedPay = (TextView) findViewById(R.id.trade_result_needpay);
		relaPay = (RelativeLayout) findViewById(R.id.trade_result_topay);
		linearLayoutBottom.setVisibility(View.GONE);
		resultMain = (LinearLayout) findViewById(R.id.result_main);
		relaPay.setOnClickListener(this);

	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// A type equal to Querytype means a new query built from params; any other type looks up
		// an existing order by orderid. Only one of the two is filled, and the other stays the
		// empty string when both are passed to TradeDataTask.
		type = bundle.getString("type");
		if (type.equals(Querytype))
			params = bundle.getString("params");
		else
			orderid = bundle.getString("orderid");
		tradeResult = new TradeResult();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeBtn:
			Intent intent = new Intent(getApplicationContext(),
					EmailSettingsActivity.class);
			// The request code 0x503 is matched in onActivityResult to read the chosen email
			// address back.
			startActivityForResult(intent, 0x503);
			break;
		case R.id.trade_result_topay:
			// A true credit result sends the serialized companyPay to CompanyPayActivity.
			// Otherwise the order id and amount go to the ordinary payment screen. Both branches
			// close this page.
			if (isCanCompanyPay) {
				Intent intent2 = new Intent(getApplicationContext(),
						CompanyPayActivity.class);
				companyPay.setOrderid(tradeResult.getOrderid());
				companyPay.setOrdermoney(tradeResult.getOrderMoney());
				Bundle bundle = new Bundle();
				bundle.putSerializable("companypay", companyPay);
				intent2.putExtras(bundle);
				startActivity(intent2);
				finish();
			} else {
				Intent intent1 = new Intent(getApplicationContext(),
						TradeOrderPayAcitivty.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid", tradeResult.getOrderid());
				bundle.putString("ordermoney", tradeResult.getOrderMoney());
				intent1.putExtras(bundle);
				startActivity(intent1);
				finish();
			}
			break;
		case R.id.common_error:
			loading.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
			// Reachable only while the error view is clickable, which TradeDataTask allows only
			// for network failures that carry no server message.
			new TradeDataTask().execute(params, orderid);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are ignored.
		if (resultCode == RESULT_OK)
			switch (requestCode) {
			// After a successful login, the whole query is fetched again with the same params and
			// orderid.
			case REQUEST_LOGIN:
				loading.setVisibility(View.VISIBLE);
				nodata.setVisibility(View.GONE);
				error.setVisibility(View.GONE);
				new TradeDataTask().execute(params, orderid);
				break;
			case 0x503:
				loading.setVisibility(View.VISIBLE);
				// The address is stored through UserToken before the current order id is mailed to
				// it.
				String email = data.getStringExtra("email");
				UserToken.setEmail(email);
				new SendEmailTask().execute(email, tradeResult.getOrderid());
				break;
			default:
				break;
			}

		super.onActivityResult(requestCode, resultCode, data);
	}

	class TradeDataTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			// The String result is always null. The parsed JSON reaches onPostExecute through the
			// jsonObject field, and null there means failure.
			jsonObject = getTradeData.getTradeData(params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				getTradeData.resolveData(jsonObject, tradeResult);
				// showResult runs from the handler, and the message code 11 is never read.
				handler.sendEmptyMessage(11);
			} else {
				relaBlack.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				// When the error carries a server message, that message is shown and the view is
				// made unclickable, so the user cannot retry. With no message, the generic network
				// text is shown and a tap retries through onClick.
				if (getTradeData.getError() != null
						&& !getTradeData.getError().getMessage().equals("")) {
					tvError.setText(getTradeData.getError().getMessage());
					error.setClickable(false);
				} else {
					tvError.setText(getResources().getString(
							R.string.toast_net_error));
					error.setClickable(true);
				}
			}
			super.onPostExecute(result);
		}
	}

	// 设置View显示结果
	private void showResult() {
		// Datastatus 1 renders the data, 2 shows the empty view and 3 shows a not-ready error that
		// cannot be tapped. Any other value changes no view here.
		if (tradeResult.getDatastatus() == 1) {
			// Any order state other than "2" shows the amount in the pay bar and asks for company
			// credit. State "2" hides the bar and gives resultMain zero margins.
			if (!tradeResult.getOrderstate().equals("2")) {
				loading.setVisibility(View.VISIBLE);
				new CompanyCreditTask().execute(tradeResult.getOrderid());
				tvNeedPay.setText("¥" + tradeResult.getOrderMoney());
				linearLayoutBottom.setVisibility(View.VISIBLE);
				tvMaxMoney.setVisibility(View.GONE);
			} else {
				linearLayoutBottom.setVisibility(View.GONE);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, 0, 0, 0);
				resultMain.setLayoutParams(lp);
			}
			if (tradeResult.getTradetype().equals("1")) {
				type = "进口数据";
			} else
				type = "出口数据";
			if (tradeResult.getBeginDate().equals(tradeResult.getEndDate())) {
				tvTop.setText(tradeResult.getBeginDate());
			} else {
				tvTop.setText(tradeResult.getBeginDate() + "至"
						+ tradeResult.getEndDate());
			}
			tvType.setText(type);
			// The two condition lines are filled by list size. Size 1 hides both, size 2 shows
			// only the first entry, and size 3 shows the first two. For example, if the first
			// entry's type is 国家, line one reads "贸易国", eight spaces, the id, a space and the
			// name. Other sizes leave the layout's text in place.
			if (tradeResult.getConditionList().size() == 1) {
				tvCondition1.setVisibility(View.GONE);
				tvCondition2.setVisibility(View.GONE);
			}
			if (tradeResult.getConditionList().size() == 2) {
				String name = tradeResult.getConditionList().get(0).getType();
				if (name.equals("国家")) {
					name = "贸易国";
				}
				tvCondition1.setText(name
						+ "        "
						+ tradeResult.getConditionList().get(0).getId()
						+ " "
						+ tradeResult.getConditionList().get(0)
								.getName());
				tvCondition2.setVisibility(View.GONE);
			}

			if (tradeResult.getConditionList().size() == 3) {
				String name = tradeResult.getConditionList().get(0).getType();
				
				if (name.equals("国家")) {
					name = "贸易国";
				}
				tvCondition1.setText(name
						+ "        "
						+ tradeResult.getConditionList().get(0).getId()
						+ " "
						+ tradeResult.getConditionList().get(0)
								.getName());
				
				name = tradeResult.getConditionList().get(1).getType();
				if (name.equals("国家")) {
					name = "贸易国";
				}
				tvCondition2.setText(name
						+ "        "
						+ tradeResult.getConditionList().get(1).getId()
						+ " "
						+ tradeResult.getConditionList().get(1)
								.getName());
			}
			setData();

		} else if (tradeResult.getDatastatus() == 2) {
			nodata.setVisibility(View.VISIBLE);
		} else if (tradeResult.getDatastatus() == 3) {
			error.setVisibility(View.VISIBLE);
			error.setClickable(false);
			tvError.setText(getResources().getString(
					R.string.toast_data_notready));
		}

	}

	public void setData() {
		btn_home.setVisibility(View.VISIBLE);
		relaBlack.setVisibility(View.VISIBLE);
		// The title takes the condition type of row 0 in group 0, so this step needs at least one
		// group that holds at least one row.
		map.putAll(tradeResult.getData());
		String name = tradeResult.getStatisticstype()
				+ map.get(0).get(0).getConditionType() + "统计";
		new TitleUtil(this, R.id.titleText, name);
		// Each group's summary row is added in map order, so list positions match map keys.
		for (int i = 0; i < map.size(); i++) {
			listIndex.add(map.get(i).get(0));
		}
		tradeResultAdapter.setList(listIndex);
		tradeResultAdapter.notifyDataSetChanged();
	}

	/**
	 * 发送邮件
	 */
	class SendEmailTask extends AsyncTask<String, Integer, String> {
		SendTradeData2Email send = new SendTradeData2Email(
				getApplicationContext());
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			// The arguments are the email address and the order id, in the order onActivityResult
			// passes them. A null reply whose error is missing or has an empty message shows no
			// toast.
			jsonObject = send.sendEmail(params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.toast_email_sendsuccess), Toast.LENGTH_SHORT).show();
			} else {
				if (send.getError() != null
						&& !send.getError().getMessage().equals("")) {
					Toast.makeText(getApplicationContext(),
							send.getError().getMessage().toString(), Toast.LENGTH_SHORT)
							.show();

				}
			}
		}

	}

	@Override
	public void onItemClick(int pos) {
		// A single-row group has nothing beyond its summary. Only larger groups open the child
		// page, which drops the summary row itself.
		if (map.get(pos).size() > 1) {
			Intent intent = new Intent(getApplicationContext(),
					TradeResultChildActivity.class);
			Bundle bundle = new Bundle();
			String title = map.get(pos).get(0).getConditionName();
			String title2 = map.get(pos).get(0).getCoditionCode();
			bundle.putString("title", title);
			bundle.putString("title2", title2);
			bundle.putSerializable("list", (Serializable) map.get(pos));
			String maoyiliang, maoyie;
			try {
				// Uses a default-locale format with at most two decimals. In an English locale, a
				// quantity of "1234.567" becomes "1,234.57", followed by the unit. If parsing
				// throws, the raw string is used instead.
				DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
				df.setMaximumFractionDigits(2);
				maoyiliang = "贸易量:  "
						+ df.format(Double.parseDouble(listIndex.get(pos).getQt()))
						+ listIndex.get(pos).getQt_unit();
			} catch (Exception e) {
				e.printStackTrace();
				maoyiliang = "贸易量:  " + listIndex.get(pos).getQt();

			}
			try {
				DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
				df.setMaximumFractionDigits(2);
				maoyie = "贸易额:  "
						+ df.format(Double.parseDouble(listIndex.get(pos).getUsd()))
						+ "(美元)";
			} catch (Exception e) {
				e.printStackTrace();
				maoyie = "贸易额:  " + listIndex.get(pos).getUsd();

			}
			// The child header repeats the date line, then the amount line, then the quantity
			// line.
			bundle.putString("top",tvTop.getText().toString()+"\n"+maoyie+"\n"+maoyiliang);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	class CompanyCreditTask extends AsyncTask<String, Integer, String> {
		GetCompanyCredit getCompanyCredit = new GetCompanyCredit(
				TradeResultActivity.this.getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			// This runs off the main thread. The pay handler relies on isCanCompanyPay, which
			// changes only in onPostExecute, to decide whether to pass this object on.
			companyPay = getCompanyCredit.getCompanyCredit
					(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			isCanCompanyPay = companyPay.isCanpay();
			// The order id and amount are stamped on the new object so that it describes this
			// order when it is handed on.
			companyPay.setOrderid(tradeResult.getOrderid());
			companyPay.setOrdermoney(tradeResult.getOrderMoney());
		}

	}
}
