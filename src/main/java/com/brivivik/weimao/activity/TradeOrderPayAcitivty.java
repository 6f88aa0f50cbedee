/*
 * Runs the payment screen for one order, whose id, amount, text and ranking flag come from the
 * launching intent. On create it fetches the balance, then the coupons usable for the order, then
 * the number of free uses, chaining each network task from the previous one's onPostExecute. A
 * handler message then fills the screen. Check-box changes and the coupon picker recompute
 * needPayMoney. The pay button submits either a free payment or a trade order whose server reply
 * routes to a balance, Alipay or WeChat payment. Success from any route, including the WeChat
 * broadcast, opens the success screen and finishes this one.
 */
package com.brivivik.weimao.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.alipay.AliPayUtil;
import com.brivivik.weimao.model.Coupon;
import com.brivivik.weimao.model.PayInfo;
import com.brivivik.weimao.model.WxPayInfo;
import com.brivivik.weimao.net.GetBalance;
import com.brivivik.weimao.net.GetFreeTimes;
import com.brivivik.weimao.net.GetOrderUserCoupon;
import com.brivivik.weimao.net.GetWXPayID;
import com.brivivik.weimao.net.SubmitFreePay;
import com.brivivik.weimao.net.SubmitTradeOrder;
import com.brivivik.weimao.net.SubmitUseBalance;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.wxapi.WxPayUtil;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TradeOrderPayAcitivty extends BaseActivity implements View.OnClickListener,
		AliPayUtil.OnPayCallBack, CompoundButton.OnCheckedChangeListener {

	/**
	 * Created in onCreate with at most two fraction digits; it formats amounts recomputed in
	 * onActivityResult and onCheckedChanged, so 100 - 33.333 shows as 66.67.
	 */
	DecimalFormat df;
	private TextView tvOrderNumber;
	private TextView tvOrderMoney;
	private TextView tvOrderContent;
	private TextView tvBalance;
	private TextView tvCoupon;
	private TextView tvCouponValue;
	private TextView tvPayMoney;
	private TextView tvPayMoneyHint;
	private ImageView arrowContent;
	private ImageView arrowCoupon;
	private View loading;
	private ScrollView scrollView;
	private LinearLayout linearLayoutPay;
	private RelativeLayout relaPay;
	private CheckBox checkWeixin;
	private CheckBox checkAlipay;
	private CheckBox checkBalance;
	private CheckBox checkFree;
	private RelativeLayout relaFree;
	private RelativeLayout relaContent;
	private RelativeLayout relaCoupon;
 	private String orderId;
	private String content;
	private double orderMoney = 0;
	private double myBalance = 0;
	private double couponMoney = 0;
	/**
	 * Amount still owed after coupon and balance; it starts as orderMoney. It may go below zero,
	 * while the text view is clamped to show 0.
	 */
	private double needPayMoney = 0;
	/**
	 * Coupon sent with the trade order; it stays empty until setData or the coupon picker assigns
	 * one.
	 */
	private String couponId = "";
	/**
	 * Filled by UseableCouponTask, then handed to CouponAvailableActivity as a Serializable extra.
	 */
	private List<Coupon> list = new ArrayList<Coupon>();
	/**
	 * Message code that UseableCouponTask sends to handlerTask to reveal the screen and run
	 * setData.
	 */
	private int taskCode = 0x111;
	private Handler handlerTask;
	/**
	 * Shared by every BalanceTask run, including the rerun after a REQUEST_LOGIN result.
	 */
	GetBalance balance;
	public final int RequestCoupon = 0x2222;
	private AliPayUtil alipay = AliPayUtil.getInstence();
	private PayInfo payInfo = new PayInfo();
	private WxPayInfo wxpayinfo = new WxPayInfo();
	private WxPayReceiver wxPayReceiver;
	/**
	 * Only forwarded to TradePaySuccessActivity on every success route.
	 */
	boolean isRanking = false;
	// 排行


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_orderpay);
		initView();
		initData();
		df = (DecimalFormat) NumberFormat.getInstance();
		df.setMaximumFractionDigits(2);
		
		// 获取用户余额
		balance = new GetBalance(getApplicationContext());
		balance.setCallBackLogin(this);
		new BalanceTask().execute();
		// Assigned after BalanceTask starts, yet still in time: onPostExecute runs on the main
		// thread, which cannot handle it until onCreate returns.
		handlerTask = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == taskCode) {
					loading.setVisibility(View.GONE);
					scrollView.setVisibility(View.VISIBLE);
					setData();
				}
				super.handleMessage(msg);
			};
		};
	}

	private void initView() {
		new TitleUtil(this, R.id.titleText,
				getResources().getString(R.string.pay));
		new BackButtonUtil(this, R.id.backBtn);

		linearLayoutPay = (LinearLayout) findViewById(R.id.trade_pay_linear);
		loading = findViewById(R.id.common_loading);
		scrollView = (ScrollView) findViewById(R.id.trade_pay_scroll);
		checkBalance = (CheckBox) findViewById(R.id.trade_pay_check_balance);
		checkAlipay = (CheckBox) findViewById(R.id.trade_pay_check_alipay);
		checkFree = (CheckBox) findViewById(R.id.trade_pay_check_free);
		checkWeixin = (CheckBox) findViewById(R.id.trade_pay_check_weixin);
		relaPay = (RelativeLayout) findViewById(R.id.trade_pay_btn);
		tvBalance = (TextView) findViewById(R.id.trade_pay_textview_balance);
		tvCoupon = (TextView) findViewById(R.id.trade_pay_textview_hascoupon_hint);
		tvOrderContent = (TextView) findViewById(R.id.trade_pay_textview_search_content);
		tvOrderMoney = (TextView) findViewById(R.id.trade_pay_orderMoney);
		tvOrderNumber = (TextView) findViewById(R.id.trade_pay_orderNumber);
		tvPayMoney = (TextView) findViewById(R.id.trade_pay_textview_needpay);
		tvPayMoneyHint = (TextView) findViewById(R.id.trade_pay_need_payHint);
		relaContent = (RelativeLayout) findViewById(R.id.trade_pay_rela_content);
		relaCoupon = (RelativeLayout) findViewById(R.id.trade_pay_rela_toCoupon);
		relaFree = (RelativeLayout) findViewById(R.id.trade_pay_rela_free);
		arrowContent = (ImageView) findViewById(R.id.trade_pay_countent_arrow);
		arrowCoupon = (ImageView) findViewById(R.id.trade_pay_coupon_arrow);
		tvCouponValue = (TextView) findViewById(R.id.trade_pay_textview_coupon);

		relaPay.setOnClickListener(this);
		relaContent.setOnClickListener(this);
		relaCoupon.setOnClickListener(this);
		scrollView.setVisibility(View.GONE);
		relaCoupon.setClickable(false);

		checkAlipay.setOnCheckedChangeListener(this);
		checkWeixin.setOnCheckedChangeListener(this);
		checkBalance.setOnCheckedChangeListener(this);
		checkFree.setOnCheckedChangeListener(this);
	}

	/**
	 * 设置页面数据
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		orderId = bundle.getString("orderid");
		// The amount arrives as a string extra and is parsed here; a missing or non-numeric value
		// throws.
		orderMoney = Double.parseDouble(bundle.getString("ordermoney"));
		if(bundle.containsKey("ranking"))
			isRanking = bundle.getBoolean("ranking");
		needPayMoney = orderMoney;
		content = bundle.getString("content");
		tvOrderContent.setText(content);
		tvOrderNumber.setText(orderId);
		tvOrderMoney.setText("￥" + orderMoney);
		tvPayMoney.setText("￥" + orderMoney);
		tvPayMoneyHint.setText("还需支付");
		alipay.setPayBack(this);
		// Registered once per activity instance and unregistered in onDestroy, so WeChat results
		// reach this screen while it lives.
		if (wxPayReceiver == null) {
			wxPayReceiver = new WxPayReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("wx_return");
			registerReceiver(wxPayReceiver, filter);
		}
	}

	/**
	 * 设置获取的优惠券信息
	 */
	private void setData() {
		if (list.size() == 0) {
			relaCoupon.setClickable(false);
			tvCoupon.setText(getResources().getString(R.string.coupon_nouse));
			arrowCoupon.setVisibility(View.VISIBLE);
		} else {
			// Picks the largest coupon value. Because of <=, a tie goes to the later entry, and
			// index 0 is also visited, so couponId is always set. With values 5, 10, 10 the third
			// coupon wins.
			couponMoney = list.get(0).getValue();
			for (int i = 0; i < list.size(); i++) {
				if (couponMoney <= list.get(i).getValue()) {
					couponMoney = list.get(i).getValue();
					couponId = list.get(i).getId();
				}
			}
			tvCoupon.setText(getResources().getString(R.string.coupon_hasuse));
			tvCoupon.setVisibility(View.GONE);
			tvCouponValue.setVisibility(View.VISIBLE);
			tvCouponValue.setText("￥" + couponMoney);
			relaCoupon.setClickable(true);
			// Only the text is clamped: order 8 with coupon 10 leaves needPayMoney at -2 but shows
			// "￥ 0".
			needPayMoney = orderMoney - couponMoney;
			tvPayMoney.setText("￥" + needPayMoney);
			if (needPayMoney < 0)
				tvPayMoney.setText("￥ 0");
			arrowCoupon.setVisibility(View.VISIBLE);
		}
		tvBalance.setText("￥" + myBalance);
		// setChecked notifies onCheckedChanged only when the state actually changes, so boxes that
		// are already unchecked trigger no recomputation here.
		checkWeixin.setChecked(false);
		checkAlipay.setChecked(false);
		checkBalance.setChecked(false);
		// With no balance the balance option cannot be chosen, so onCheckedChanged never deducts
		// it.
		if (myBalance == 0) {
			checkBalance.setEnabled(false);
		}
		if (tvOrderContent.getLineCount() < 2) {
			arrowContent.setVisibility(View.GONE);
			relaContent.setClickable(false);
		}
	}

	/**
	 * 支付
	 */
	public void onPay() {
		// The free option takes precedence over every other selection and ignores needPayMoney.
		if (checkFree.isChecked()) {
			loading.setVisibility(View.VISIBLE);
			new SubmitFreeTask().execute(orderId);
		} else {
			// A payment method is required only while money is still owed. When balance or coupon
			// covers everything, the order is submitted with pay 0.
			if (needPayMoney > 0
					&& !checkAlipay.isChecked()
					&& !checkWeixin.isChecked()) {
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.toast_choosepay),
						Toast.LENGTH_SHORT).show();
			} else {
				// Server codes: useBalance 1 or 0; pay 1 for Alipay, 2 for WeChat, 0 for none.
				// Alipay is checked last, but onCheckedChanged keeps the two exclusive.
				int useBalance = 0;
				int pay = 0;
				if (checkBalance.isChecked())
					useBalance = 1;
				if (checkWeixin.isChecked())
					pay = 2;
				if (checkAlipay.isChecked())
					pay = 1;
				loading.setVisibility(View.VISIBLE);
				new SubmitTask().execute(orderId, couponId,
						String.valueOf(useBalance), String.valueOf(pay));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RequestCoupon:
				// The coupon picker returns the chosen amount and id; an amount of 0 brings back
				// the hint text instead of an amount.
				bundle = data.getExtras();
				couponMoney = bundle.getDouble("money");
				if (couponMoney == 0) {
					tvCoupon.setVisibility(View.VISIBLE);
					tvCouponValue.setVisibility(View.GONE);
				} else {
					tvCoupon.setVisibility(View.GONE);
					tvCouponValue.setVisibility(View.VISIBLE);
					tvCouponValue.setText("￥" + couponMoney);
				}
				couponId = bundle.getString("id");
				if (checkBalance.isChecked()) {
					// Example: order 50, balance 20, coupon 10 gives 20 owed; the balance is
					// subtracted in full even when it exceeds what remains.
					double money = orderMoney - myBalance - couponMoney;
					tvPayMoney.setText("￥" + df.format(money));
					if(money < 0){
						tvPayMoney.setText("￥ 0");
					}
					needPayMoney = money;
				} else {
					double money = orderMoney  - couponMoney;
					tvPayMoney.setText("￥" + df.format(money));
					if(money < 0){
						tvPayMoney.setText("￥ 0");
					}
					needPayMoney = money;
				}
				// The hint is rebuilt from whichever payment method is currently checked.
				if (checkWeixin.isChecked()) {
					tvPayMoneyHint.setText("微信支付:");
				} else if (checkAlipay.isChecked()) {
					tvPayMoneyHint.setText("支付宝支付:");
				} else {
					tvPayMoneyHint.setText("还需支付:");
				}
				break;
			case REQUEST_LOGIN:

				// Refetches the balance, which also restarts the coupon and free-times chain.
				loading.setVisibility(View.VISIBLE);
				new BalanceTask().execute("");
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}



	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.trade_pay_rela_content:
			// Toggles the order text between 2 and 5 visible lines.
			if (tvOrderContent.getLineCount() <= 2) {
				tvOrderContent.setMaxLines(5);
				tvOrderContent.requestLayout();
			} else {
				tvOrderContent.setMaxLines(2);
				tvOrderContent.requestLayout();
			}
			break;
		case R.id.trade_pay_rela_toCoupon:
			// The picker opens only when coupons exist, even though setData also disables the row
			// when the list is empty.
			if (list.size() > 0) {
				Intent intent = new Intent(getApplicationContext(),
						CouponAvailableActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("data", (Serializable) list);
				intent.putExtras(bundle);
				startActivityForResult(intent,
						RequestCoupon);
			}

			break;
		case R.id.trade_pay_btn:
			onPay();
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		if (wxPayReceiver != null) {
			unregisterReceiver(wxPayReceiver);
		}
		// The callback lives on the instance from AliPayUtil.getInstence. It is cleared only if it
		// still points here, so a callback set by another screen is left alone.
		if (alipay.getPayBack() == this)
			alipay.setPayBack(null);
		super.onDestroy();
	}

	@Override
	public void onPayResult(int state, String result) {
		loading.setVisibility(View.GONE);

		// Only this state value counts as success and leads to the success screen. Any other state
		// shows the result text as a toast.
		if (state == 4369) {
			Intent intent = new Intent(getApplicationContext(),
					TradePaySuccessActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("orderid", orderId);
			bundle.putString("type", "order");
			bundle.putBoolean("ranking", isRanking);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		} else {
			Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Alipay and WeChat are exclusive. Unchecking the other box fires its unchecked
			// branch, which resets the hint, so the hint must be set after that call.
			if (buttonView == checkAlipay) {
				checkAlipay.setChecked(true);
				checkWeixin.setChecked(false);
				tvPayMoneyHint.setText("支付宝支付:");

			}else if (buttonView == checkWeixin) {
				checkAlipay.setChecked(false);
				checkWeixin.setChecked(true);
				tvPayMoneyHint.setText("微信支付:");
			} else if (buttonView == checkBalance) {
				// needPayMoney already includes the coupon here. Example: order 50, coupon 10,
				// balance 20 gives 40 owed, which is more than the balance, so 50-10-20 = 20
				// remains.
				if (myBalance >= needPayMoney) {
					tvPayMoney.setText("￥" + 0);
					needPayMoney = 0;
				} else {
					double money = orderMoney  - couponMoney - myBalance;
					tvPayMoney.setText("￥" + df.format(money));
					if(money < 0){
						tvPayMoney.setText("￥ 0");
					}
					needPayMoney = money;
				}
			} else if (buttonView == checkFree) {
				// Free use hides the payment methods and shows 0 but leaves needPayMoney
				// unchanged; onPay checks checkFree first.
				linearLayoutPay.setVisibility(View.GONE);
				tvPayMoneyHint.setText("还需支付:");
				tvPayMoney.setText("￥ 0");
			}
		} else {
			if (buttonView == checkBalance) {
				// Removing the balance restores order minus coupon.
				double money = orderMoney - couponMoney;
				tvPayMoney.setText("￥" + df.format(money));
				if(money < 0){
					tvPayMoney.setText("￥ 0");
				}
				needPayMoney = money;
			} else if (buttonView == checkAlipay || buttonView == checkWeixin) {
				tvPayMoneyHint.setText("还需支付:");
			} else if (buttonView == checkFree) {
				// Leaving free mode restores the hint and amount from the remaining selections.
				linearLayoutPay.setVisibility(View.VISIBLE);
				if(checkAlipay.isChecked()){
					tvPayMoneyHint.setText("支付宝支付:");
				}else if(checkWeixin.isChecked()){
					tvPayMoneyHint.setText("微信支付:");
				}
				if (checkBalance.isChecked()) {
					double money = orderMoney - myBalance - couponMoney;
					tvPayMoney.setText("￥" + df.format(money));
					if (money < 0) {
						tvPayMoney.setText("￥ 0");
					}
					needPayMoney = money;
				} else {
					double money = orderMoney - couponMoney;
					tvPayMoney.setText("￥" + df.format(money));
					if(money < 0){
						tvPayMoney.setText("￥ 0");
					}
					needPayMoney = money;
				}

			}
		}
	}

	// ============================================================================
	// 网络数据获取
	// ============================================================================
	/**
	 * 微信支付的ID
	 */
	class WXPayidTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;
		GetWXPayID getWXPayID = new GetWXPayID(getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			// The parameters are the order body, the pay id and the url, in the order SubmitTask
			// passes them.
			jsonObject = getWXPayID.getPayid(params[0], params[1], params[2]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				// The reply is copied into the shared wxpayinfo and sent to WeChat. The outcome
				// comes back through WxPayReceiver, not through this task.
				getWXPayID.getPayInfo(jsonObject, wxpayinfo);
				WxPayUtil wxPayUtil = new WxPayUtil(getApplicationContext());
				wxPayUtil.sendPayReq(wxpayinfo);
			} else {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.toast_net_error), 0)
						.show();
			}
		}
	}

	/**
	 * 提交支付申请
	 */
	class SubmitTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;
		SubmitTradeOrder submit = new SubmitTradeOrder(getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			jsonObject = submit.submitOrder(params[0], params[1], params[2],
					params[3]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (jsonObject != null) {
				// The server reply is written into the shared payInfo, and its fields decide the
				// route.
				submit.resolveData(jsonObject, payInfo);
				if (payInfo != null) {
					// When the server says nothing is left to pay, the balance payment is
					// confirmed at the returned url and the loading view stays visible until
					// GetBalanceResult finishes.
					if (Double.parseDouble(payInfo.getPayMoney()) <= 0) {
						new GetBalanceResult().execute(payInfo.getUrl(), payInfo.getPayid());
					} else if (payInfo.getPayWay().equals("1")) {
						loading.setVisibility(View.GONE);
						payInfo.setSub("贸统统计查询服务");
						payInfo.setBody("微贸订单-" + orderId);
						alipay.aliPay(TradeOrderPayAcitivty.this, 1,
								payInfo);
					} else if (payInfo.getPayWay().equals("2")) {
						
						// Without a usable WeChat app the flow stops here, before any pay id is
						// requested.
						if (!CommonUtil.isWXAppInstalledAndSupported(getApplicationContext())) {
							loading.setVisibility(View.GONE);
							 Toast.makeText(getApplicationContext(),getResources().getString(R.string.weixin_not_exit), Toast.LENGTH_SHORT).show();
							 return;
						}
						payInfo.setBody("微贸订单-" + orderId);
					 	// The loading view stays visible until WXPayidTask completes.
					 	new WXPayidTask().execute(payInfo.getBody(),
								payInfo.getPayid(), payInfo.getUrl());
					}
				}
			} else {
				loading.setVisibility(View.GONE);
				// A null reply shows the submitter's error message.
				Toast.makeText(getApplicationContext(),
						submit.getError().getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 获取免费次数
	 *
	 */
	class FreeTimeTask extends AsyncTask<String, Integer, String> {
		int freetime = 0;
		GetFreeTimes getFreeTime = new GetFreeTimes(getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			freetime = getFreeTime.getTimes();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			// The free-use row is shown only when uses remain; otherwise it keeps its layout
			// visibility.
			if (freetime > 0) {
				relaFree.setVisibility(View.VISIBLE);
				TextView tv = (TextView) findViewById(R.id.trade_pay_tv_freetimes);
				tv.setText("剩余 " + freetime + "次");
			}
			super.onPostExecute(result);
		}
	}
	/**
	 * 微信支付返回结果
	 */
	class WxPayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("wx_return")) {
				Bundle bundle = intent.getExtras();
				// Only broadcasts of type 5 are handled; within them a code of 0 is success, and
				// any other code shows the result text as a toast.
				if (bundle.getInt("type") == 5) {
					int resultcode = bundle.getInt("code");
					if (resultcode == 0) {
						Intent intent1 = new Intent(
								getApplicationContext(),
								TradePaySuccessActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("type", "order");
						bundle1.putString("orderid", orderId);
						bundle1.putBoolean("ranking", isRanking);
						intent1.putExtras(bundle1);
						startActivity(intent1);
						finish();
					} else {
						String msg = bundle.getString("result");
						Toast.makeText(getApplicationContext(), msg,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

		}
	}

	/**
	 * 获取余额
	 */
	class BalanceTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			jsonObject = balance.getBalance();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On failure myBalance keeps its previous value, 0 on first load, and the chain still
			// continues to the coupons.
			if (jsonObject != null) {
				myBalance = balance.getBalanceNumber(jsonObject);
			}
			// Coupons load after the balance, so setData sees both values.
			new UseableCouponTask()
					.execute(orderId);
			super.onPostExecute(result);
		}
	}

	/**
	 * 当前订单可用优惠券
	 */
	class UseableCouponTask extends AsyncTask<String, Integer, String> {
		GetOrderUserCoupon coupon = new GetOrderUserCoupon(getApplicationContext());
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			jsonObject = coupon.getCoupon(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (jsonObject != null) {
				coupon.resolveData(jsonObject, list);
			}
			// Sent whether or not coupons loaded, so the screen always leaves the loading state.
			handlerTask.sendEmptyMessage(taskCode);
			new FreeTimeTask().execute("");
			super.onPostExecute(result);
		}
	}

	/**
	 * 提交免费支付
	 */
	class SubmitFreeTask extends AsyncTask<String, Integer, String> {
		SubmitFreePay submitFreePay = new SubmitFreePay(getApplicationContext());
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			jsonObject = submitFreePay.dosubmitFree(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (jsonObject == null) {
				if (submitFreePay.getError() != null
						&& !submitFreePay.getError().getMessage().equals("")) {
					Toast.makeText(getApplicationContext(),
							submitFreePay.getError().getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent(getApplicationContext(),
						TradePaySuccessActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid", orderId);
				bundle.putString("type", "order");
				bundle.putBoolean("ranking", isRanking);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 提交使用余额
	 */
	class GetBalanceResult extends AsyncTask<String, Integer, String> {
		SubmitUseBalance submitUseBalance = new SubmitUseBalance(getApplicationContext());
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {
			// The url must be set before submitting, since it is the one SubmitTask received from
			// the server.
			submitUseBalance.setUrl(params[0]);
			jsonObject = submitUseBalance.doSubmitBalance(params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				Intent intent = new Intent(getApplicationContext(),
						TradePaySuccessActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderid", orderId);
				bundle.putString("type", "order");
				bundle.putBoolean("ranking", isRanking);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else {
				// A message from the submitter is preferred; otherwise a generic network error is
				// shown.
				if (submitUseBalance.getError() != null
						&& !submitUseBalance.getError().getMessage().equals("")) {
					Toast.makeText(getApplicationContext(),
							submitUseBalance.getError().getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.toast_net_error),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}
	}



}
