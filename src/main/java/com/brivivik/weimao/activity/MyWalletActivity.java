/*
 * Shows the wallet summary: balance, coupon count, free-query count and, for enterprise accounts,
 * a VIP row. onCreate starts BalanceTask, and each task's onPostExecute starts the next one. The
 * four fetches therefore run strictly in the order balance, coupons, free times, enterprise
 * status, whether or not the previous fetch succeeded. Each task stores its result in an activity
 * field and posts a code to the handler, which copies that field into the matching label. Only
 * CompanyTask, the last step, hides the loading view, and a login result restarts the whole chain.
 */
package com.brivivik.weimao.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.Coupon;
import com.brivivik.weimao.net.GetBalance;
import com.brivivik.weimao.net.GetCompanyVip;
import com.brivivik.weimao.net.GetFreeTimes;
import com.brivivik.weimao.net.GetMyCoupon;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonOneBtnDialog;
import com.brivivik.weimao.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的钱包
 */
public class MyWalletActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rela_banlance, rela_coupon, rela_invoice, relaVip,
			relafree;
	private RelativeLayout relaWeixin, relaQQ, relaWeibo;
	private TextView tvbalance, tvcoupon, tvFreeTime;
	private ImageView imgActivity;
	/**
	 * Result code that closes the wallet when a child returns RESULT_OK with it.
	 */
	private final int REQUEST_CODE = 273;
	private String money = "0";
	double amount;
	/**
	 * Holds the first network error text from BalanceTask or CouponTask; a later failure never
	 * overwrites it.
	 */
	String result = null;
	List<CommonInfo> list = new ArrayList<CommonInfo>();
	int couponSize = 0;

	/**
	 * Message codes for the handler; CODE_COUPON and CODE_FreeTimes also serve as request codes
	 * for the coupon and invoice screens.
	 */
	final int CODE_BALANCE = 1, CODE_FreeTimes = 2, CODE_COUPON = 3,
			CODE_GETBIND = 4, CODE_BIND = 5, CODE_INVOICE = 6;

	final int REQUEST_TO_BALANCE = 102;
	View loading;
	/**
	 * Set only when the balance fetch succeeds; a non-empty value makes the activity badge
	 * visible.
	 */
	String balanceStr = null;

	GetBalance balance;
	Handler handler;
	int freetime = 0;
	int CurrLoginType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet);

		initView();

		if (balance == null) {
			balance = new GetBalance(getApplicationContext());
			balance.setCallBackLogin(this);
		}
		new BalanceTask().execute("");

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CODE_BALANCE:
					tvbalance.setText(money);
					// The badge shows only for a non-null, non-empty string, so it stays hidden
					// when the balance fetch failed.
					if (balanceStr == null || balanceStr.equals("")) {
						imgActivity.setVisibility(View.GONE);
					} else {
						imgActivity.setVisibility(View.VISIBLE);
					}
					break;
				case CODE_COUPON:
					tvcoupon.setText(String.valueOf(couponSize));
					break;
				case CODE_FreeTimes:
					tvFreeTime.setText(freetime + "");
					break;
				default:
					break;
				}

				super.handleMessage(msg);
			};
		};
	}

	@Override
	public void needLogin() {
		super.needLogin();
		finish();
	}

	private void initView() {
		new TitleUtil(this, R.id.titleText, R.string.my_wallet);
		BackButtonUtil backButtonUtil = new BackButtonUtil(this, R.id.backBtn);
		backButtonUtil.setDeleteIcon(this);
		rela_banlance = (RelativeLayout) findViewById(R.id.wallet_toBalance);
		rela_coupon = (RelativeLayout) findViewById(R.id.wallet_toCoupon);
		rela_invoice = (RelativeLayout) findViewById(R.id.wallet_toInvoice);
		relaVip = (RelativeLayout) findViewById(R.id.wallet_tovip);
		relafree = (RelativeLayout) findViewById(R.id.wallet_toFree);
		rela_banlance.setOnClickListener(this);
		rela_coupon.setOnClickListener(this);
		rela_invoice.setOnClickListener(this);

		loading = findViewById(R.id.common_loading);
		tvbalance = (TextView) findViewById(R.id.wallet_tv_balance);
		tvcoupon = (TextView) findViewById(R.id.wallet_tv_coupon);
		tvFreeTime = (TextView) findViewById(R.id.wallet_tv_freetime);
		imgActivity = (ImageView) findViewById(R.id.wallet_activity);

		// Tapping the free-query row only shows an explanation dialog; it opens no other screen.
		findViewById(R.id.wallet_toFree).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setDialog(getResources().getString(
								R.string.freetime_dialog_content));
					}
				});
	}

	public void setDialog(String content) {
		CommonOneBtnDialog dialog = new CommonOneBtnDialog(this);
		dialog.setBtnTExt("我知道了");
		dialog.setTitle("免费查询说明");
		dialog.setContent(content);
		// The dismiss listener just dismisses the dialog passed to it.
		dialog.setOnMyDismissListener(new CommonOneBtnDialog.OnMyDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				finish();
			} else if (requestCode == REQUEST_TO_BALANCE) {
				// Only the "balance" string is read; without that key the label keeps its current
				// text.
				Bundle bundle = data.getExtras();
				if (bundle != null && bundle.containsKey("balance")) {
					String result = bundle.getString("balance");
					tvbalance.setText(result);
				}
			} else if (requestCode == REQUEST_LOGIN) {
				loading.setVisibility(View.VISIBLE);
				// Restarts the full chain, so coupons, free times and VIP status are refreshed
				// too. The loading view stays up until CompanyTask finishes.
				new BalanceTask().execute();
			} else if (requestCode == CODE_COUPON) {
				// The coupon screen reports its count as "num"; 0 is shown if that extra is
				// absent.
				tvcoupon.setText(data.getIntExtra("num", 0) + "");
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wallet_toBalance:// 账户下 点击“余额”
			Intent intent1 = new Intent(getApplicationContext(),
					MyBalanceActivity.class);
			startActivityForResult(intent1, REQUEST_TO_BALANCE);
			break;
		case R.id.wallet_toCoupon:// 账户下 点击“优惠券”
			Intent intent = new Intent(getApplicationContext(),
					MyCouponActivity.class);
			startActivityForResult(intent, CODE_COUPON);
			break;
		case R.id.wallet_toInvoice:// 账户下 点击“发票详情”
			Intent intent3 = new Intent(getApplicationContext(),
					MyInvoiceAvtivity.class);
			startActivityForResult(intent3, CODE_FreeTimes);
			break;
		default:
			break;
		}
	}

	class CompanyTask extends AsyncTask<String, Integer, String> {
		GetCompanyVip getCompanyVip = new GetCompanyVip(
				getApplicationContext());

		boolean isvip = false;

		@Override
		protected String doInBackground(String... params) {

			// True means an enterprise account; the VIP row is shown only in that case.
			isvip = getCompanyVip.getCompanyVip();
			return null;
		}

		protected void onPostExecute(String result) {

			// This is the end of the chain, so the loading view that covers the whole refresh is
			// hidden here.
			loading.setVisibility(View.GONE);
			try {
				if (isvip) {
					// 是企业版
					relaVip.setVisibility(View.VISIBLE);
				} else {

					relaVip.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

	}

	class FreeTimesTask extends AsyncTask<String, Integer, String> {
		GetFreeTimes getFreeTime = new GetFreeTimes(getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			freetime = getFreeTime.getTimes();
			return null;
		}

		protected void onPostExecute(String result) {
			// -1 marks a failed fetch; the label then keeps its previous value, but the chain
			// still moves on.
			if (freetime != -1) {
				handler.sendEmptyMessage(CODE_FreeTimes);
			}

			new CompanyTask().execute("");
			super.onPostExecute(result);
		}

	}

	// 查询优惠券
	class CouponTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;
		GetMyCoupon coupon = new GetMyCoupon(getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			jsonObject = coupon.getCoupon();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (jsonObject != null) {
				List<Coupon> list = new ArrayList<Coupon>();
				// resolveData fills the local list from the JSON; only the list's size is kept.
				coupon.resolveData(jsonObject, list);
				couponSize = list.size();
				handler.sendEmptyMessage(CODE_COUPON);
			} else {
				if (MyWalletActivity.this.result == null) {
					MyWalletActivity.this.result = getResources().getString(
							R.string.toast_net_error);
				}
			}

			// Runs even when the coupon fetch failed, so one failure does not stop the remaining
			// lookups.
			new FreeTimesTask().execute("");
			super.onPostExecute(result);
		}
	}

	// 查询余额
	class BalanceTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;

		@Override
		protected String doInBackground(String... params) {

			// Recreates the fetcher and registers the activity for login callbacks if the fetcher
			// is missing.
			if (balance == null) {
				balance = new GetBalance(getApplicationContext());
				balance.setCallBackLogin(MyWalletActivity.this);
			}

			jsonObject = balance.getBalance();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (jsonObject != null) {
				// money holds the string form of the parsed balance, which the handler copies into
				// tvbalance.
				money = String.valueOf(balance.getBalanceNumber(jsonObject));
				balanceStr = balance.getBalanceStr();
				handler.sendEmptyMessage(CODE_BALANCE);
			} else {
				if (MyWalletActivity.this.result == null) {
					MyWalletActivity.this.result = getResources().getString(
							R.string.toast_net_error);
				}
			}

			// Next step of the chain, started on success and on failure alike.
			new CouponTask().execute("");
			super.onPostExecute(result);
		}
	}

}
