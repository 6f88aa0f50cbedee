/*
 * Shows the user's account page: balance, coupon count, free query count, invoice amount,
 * social-account bind status and a company VIP row. onCreate starts BalanceTask, and each task's
 * onPostExecute starts the next one: balance, coupon, free times, invoice money, bind list,
 * company VIP. The requests therefore run one at a time, and a failed step still starts the
 * following one. Each task stores its result in an activity field and posts a message code to
 * handler, which writes that field into the views on the main thread. WeChat binding runs from a
 * broadcast carrying a code, through WxCodeTask, which turns the code into an id, to BindTask,
 * which submits it.
 */
package com.brivivik.weimao.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.Coupon;
import com.brivivik.weimao.net.GetBalance;
import com.brivivik.weimao.net.GetCompanyVip;
import com.brivivik.weimao.net.GetFreeTimes;
import com.brivivik.weimao.net.GetLoginBind;
import com.brivivik.weimao.net.GetMyCoupon;
import com.brivivik.weimao.net.GetMyInvoiceMoney;
import com.brivivik.weimao.net.GetWXUnionID;
import com.brivivik.weimao.net.SubmitLoginBind;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonOneBtnDialog;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;
import com.brivivik.weimao.widget.SharePopup;
import com.brivivik.weimao.wxapi.WxShareUtil;
import com.brivivik.weimao.wxapi.WxUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心页面
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout rela_personal,rela_settings,relaWeixin,relaQQ,relaWeibo;
	private LinearLayout rela_banlance,rela_coupon,rela_invoice;
	private RelativeLayout relaVip;
	private ImageView imgActivity;
	private TextView tv_Name,tvbalance,tvcoupon,tvinvoicemoney,tvFreeTime;
	private RelativeLayout rela_invite;
	SharePopup sharePopup;
	View loading;
	/**
	 * Invoice total from GetMyInvoiceMoney; -1 is taken as failure.
	 */
	double amount;
	GetBalance balance;
	Handler handler;
	LoginReceiver receiver;
	private final int REQUEST_CODE = 0x111;
	private ImageView statusWeibo,statusQQ,statusWeixin;
	/**
	 * Balance text shown after a "¥" prefix; it stays "0" until a balance request succeeds.
	 */
	private String money = "0";
	String shareText = "(发福利)微贸现在送新人288元劵，邀请好友更多福利等着您!";
	/**
	 * Bind entries from GetBindTask; an entry with id "1" marks WeChat as bound.
	 */
	List<CommonInfo> list = new ArrayList<CommonInfo>();
	int couponSize = 0;
	/**
	 * Message codes for handler; each one selects which stored field is copied into its view.
	 */
	final int CODE_BALANCE = 0x01;
    final int CODE_FreeTimes = 0x02;
    final int CODE_COUPON = 0x03;
    final int CODE_GETBIND = 0x04;
    final int CODE_BIND = 0x05;
    final int CODE_INVOICE = 0x06;
	/**
	 * Request code for MyBalanceActivity, matched in onActivityResult.
	 */
	final int REQUEST_TO_BALANCE = 0x66;

	String balanceStr = null;
	/**
	 * Free query count; -1 from GetFreeTimes means the request failed and the view is left
	 * unchanged.
	 */
	int freetime = 0;
	/**
	 * Account type being bound: 1 WeChat, 2 Weibo, 3 QQ, matching the CODE_BIND branches.
	 * LoginReceiver sets it to 1.
	 */
	int CurrLoginType = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalcenter);
		// With a promo code, the code is appended to the invitation link; without one, shareUrl
		// keeps its field default.
		if (!UserToken.getPromocode().equals("")) {
			shareUrl = "http://download.app.example/page/invitation.html?Promocodes=" + UserToken.getPromocode();
		}

		initView();
		// A new instance has no receiver yet, so it is registered once here and unregistered in
		// onDestroy.
		if (receiver == null) {
			receiver = new LoginReceiver();

			IntentFilter filter = new IntentFilter();
			filter.addAction("weixin_login");
			filter.addAction("qq_login");
			filter.addAction("weibo_login");
			registerAppReceiver(receiver, filter);
		}
		if (balance == null) {
			balance = new GetBalance(getApplicationContext());
			balance.setCallBackLogin(this);
		}
		// handler is assigned further down in this method. onPostExecute runs on the main thread
		// only after onCreate returns, so handler is set before any task uses it.
		new BalanceTask().execute("");

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case CODE_BALANCE:
					tvbalance.setText("¥" + money);
                    // The activity image shows only when the balance response gave a non-empty
                    // balance string.
                    if (balanceStr != null && !balanceStr.equals("")) {
                        imgActivity.setVisibility(View.VISIBLE);
                    } else {
                        imgActivity.setVisibility(View.GONE);
                    }
					break;

				case CODE_FreeTimes:
					tvFreeTime.setText("" + PersonalCenterActivity.this.freetime);
					break;
				case CODE_COUPON:
					tvcoupon.setText(String.valueOf(couponSize));
					break;
				case CODE_GETBIND:
					// Only entries with id "1" change the view: the WeChat icon turns to bound and
					// the row stops taking clicks. Other ids are ignored.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getId().equals("1")) {
							statusWeixin.setImageResource(R.mipmap.img_bind);
							relaWeixin.setClickable(false);
						}
					}
					break;
				case CODE_BIND:
					// Each branch calls super and returns instead of breaking, so the super call
					// after the switch is not reached a second time.
					switch (CurrLoginType) {
					case 1:
						statusWeixin.setImageResource(R.mipmap.img_bind);
						super.handleMessage(msg);
						return;

					case 2:
						statusWeibo.setImageResource(R.mipmap.img_bind);
						super.handleMessage(msg);
						return;

					case 3:
						statusQQ.setImageResource(R.mipmap.img_bind);
						super.handleMessage(msg);
						return;

					default:
						super.handleMessage(msg);
						return;
					}
				case CODE_INVOICE:
					// amount is a double, so String.valueOf gives text such as "¥12.5", or "¥0.0"
					// for zero.
					tvinvoicemoney.setText("¥"+ String.valueOf(amount));
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

	}

	/**
	 * The activity is passed to GetBalance as its login callback; this override adds finishing the
	 * page after the base handling.
	 */
	@Override
	public void needLogin() {
		super.needLogin();
		finish();
	}

	private void initView() {
		new TitleUtil(this, R.id.titleText, R.string.personal_center);
		new BackButtonUtil(this, R.id.backBtn);
		tv_Name = (TextView) findViewById(R.id.personal_text_name);
		rela_banlance = (LinearLayout) findViewById(R.id.personal_toBalance);
		rela_coupon = (LinearLayout) findViewById(R.id.personal_toCoupon);
		rela_invite = (RelativeLayout) findViewById(R.id.personal_toInvite);

		rela_invoice = (LinearLayout) findViewById(R.id.personal_toInvoice);

		rela_personal = (RelativeLayout) findViewById(R.id.personal_toinfo);
		rela_settings = (RelativeLayout) findViewById(R.id.personal_toSettings);
		relaQQ = (RelativeLayout) findViewById(R.id.personal_QQ);
		relaWeibo = (RelativeLayout) findViewById(R.id.personal_weibo);
		relaWeixin = (RelativeLayout) findViewById(R.id.personal_weixin);
		statusQQ = (ImageView) findViewById(R.id.personal_status_qq);
		statusWeibo = (ImageView) findViewById(R.id.personal_status_weibo);
		statusWeixin = (ImageView) findViewById(R.id.personal_status_weixin);
		relaVip = (RelativeLayout) findViewById(R.id.personal_tovip);
		loading = findViewById(R.id.common_loading);
		tvbalance = (TextView) findViewById(R.id.personal_tv_balance);
		tvcoupon = (TextView) findViewById(R.id.personal_tv_coupon);
		tvinvoicemoney = (TextView) findViewById(R.id.personal_tv_invoice);
		tvFreeTime = (TextView) findViewById(R.id.personal_tv_freetime);
        imgActivity = (ImageView) findViewById(R.id.personal_activity);

		// Page rows and social bind rows all go to onClick below, which switches on the view id.
		rela_coupon.setOnClickListener(this);
		rela_personal.setOnClickListener(this);
		rela_settings.setOnClickListener(this);
		rela_banlance.setOnClickListener(this);
		rela_invoice.setOnClickListener(this);
		rela_settings.setOnClickListener(this);
		rela_invite.setOnClickListener(this);
		relaWeibo.setOnClickListener(this);
		relaWeixin.setOnClickListener(this);
		relaQQ.setOnClickListener(this);
		 
		// The free-query row opens an explanation dialog instead of another page.
		findViewById(R.id.personal_free).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 setDialog(getResources().getString(R.string.freetime_dialog_content));
			}
		});
	}
    /**
     * One-button dialog with a fixed title and button text; its dismiss listener only closes it.
     */
    public void setDialog(String str){

		CommonOneBtnDialog dialog = new CommonOneBtnDialog(this);
		dialog.setBtnTExt("我知道了");
		dialog.setTitle("免费查询说明");
		dialog.setContent(str);
		dialog.setOnMyDismissListener(new CommonOneBtnDialog.OnMyDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		dialog.show();
    }
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the page, so a phone number changed elsewhere shows up here; an
		// empty number shows the not-logged-in text.
		String username = UserToken.getMobilephone();
		if (username.length() > 0) {
			tv_Name.setText(username);
		} else {
			tv_Name.setText(R.string.nologin);
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_toinfo:
			startActivity(new Intent(getApplicationContext(),
					PersonalDataActivity.class));
			break;
		case R.id.personal_toBalance:
			Intent intent1 = new Intent(getApplicationContext(),
					MyBalanceActivity.class);
			startActivityForResult(intent1, REQUEST_TO_BALANCE);

			break;
		case R.id.personal_toCoupon:
			Intent intent = new Intent(getApplicationContext(),
					MyCouponActivity.class);
			// Request codes 3 and 2 match the coupon and invoice branches of onActivityResult.
			startActivityForResult(intent, 3);
			break;
		case R.id.personal_toInvoice:
			startActivityForResult(new Intent(getApplicationContext(),
					MyInvoiceAvtivity.class), 2);
			break;
		case R.id.personal_toInvite:
			// The popup is created on first use and reused on later clicks.
			if (sharePopup == null)
				sharePopup = new SharePopup(getApplicationContext(), this);
			sharePopup.showAtLocation((View) findViewById(R.id.main),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.personal_weixin:
			startWeixinLogin();
			break;
		case R.id.personal_QQ:
		case R.id.personal_weibo:
			Toast.makeText(getApplicationContext(), "我们将在后续版本提供此绑定", Toast.LENGTH_SHORT).show();
			break;
		case R.id.personal_toSettings:
			startActivityForResult(new Intent(getApplicationContext(), SettingsActivity.class), REQUEST_CODE);
			break;

		case R.id.share_weixin:
			sharePopup.dismiss();
			WxShareUtil.ShareTWeixin(this, 0, shareUrl, shareText);
			break;
		case R.id.share_pengyouquan:
			sharePopup.dismiss();
			WxShareUtil.ShareTWeixin(this, 1, shareUrl, shareText);
			break;
		case R.id.share_QQ:
		case R.id.share_weibo:
		case R.id.share_qqzone:
			if (sharePopup != null) {
				if (sharePopup.isShowing()) {
					sharePopup.dismiss();
				}
			}
			Toast.makeText(getApplicationContext(), "我们将在后续版本提供此分享", Toast.LENGTH_SHORT).show();
			break;
		case R.id.share_message:
			// The SMS body is the share text with the link appended directly, with no separator.
			String sms = shareText + shareUrl;
			CommonUtil.doSendSMSTo(getApplicationContext(), sms);
			if (sharePopup != null) {
				if (sharePopup.isShowing()) {
					sharePopup.dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

    private String shareUrl = "http://download.app.example/page/invitation.html?Promocodes=";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; anything else leaves the views as they are.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE) {
				// An OK result from settings closes this page as well.
				finish();
			} else if (requestCode == REQUEST_TO_BALANCE) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("balance")) {
						String result = bundle.getString("balance");
						// The returned balance text is shown as given; no "¥" prefix is added on
						// this path.
						tvbalance.setText(result);
					}
				}
			}else if (requestCode == REQUEST_LOGIN) {
				// After a login result the whole request chain starts again from BalanceTask, with
				// the loading view shown until InvoiceMoneyTask hides it.
				loading.setVisibility(View.VISIBLE);
				new BalanceTask().execute();
			}else if (requestCode == 3) {
				// The coupon page returns its count under "num"; 0 is used when the extra is
				// absent.
				tvcoupon.setText(String.valueOf(data.getIntExtra("num", 0)));
			}else if (requestCode == 2) {
				tvinvoicemoney.setText(data.getStringExtra("invoice"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// ********************** 微信登陆回调开始*******************************
	// 开始微信登陆
	public void startWeixinLogin() {
		// OAuth starts only when WeChat is installed and supported. The code to bind comes later
		// in a weixin_login broadcast handled by LoginReceiver, not from this call.
		if (CommonUtil.isWXAppInstalledAndSupported(getApplicationContext())) {
			WxUtil.getInstance(getApplicationContext()).callOAuth();
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.weixin_not_exit),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Exchanges a WeChat code for an id in the background. The id is kept in a field because
	 * doInBackground returns null.
	 */
	class WxCodeTask extends AsyncTask<String, Integer, String> {
		GetWXUnionID getWXUnionID = new GetWXUnionID(getApplicationContext());
		String id = null;
		@Override
		protected String doInBackground(String... params) {
			id = getWXUnionID.getCodeUnionid(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null id is treated as a network error. Otherwise the loading view stays visible
			// and BindTask receives the id together with CurrLoginType.
			if (id == null) {
				loading.setVisibility(View.GONE);
				Toast.makeText(getApplicationContext(), getResources()
						.getString(R.string.toast_net_error), Toast.LENGTH_SHORT)
						.show();
			} else {
				loading.setVisibility(View.VISIBLE);
				new BindTask().execute(id, String.valueOf(CurrLoginType));
			}
		}

	}

	// 监听微信登陆的数据
	class LoginReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The qq_login and weibo_login actions are registered but do nothing here.
			if (intent.getAction().equals("qq_login")) {

			} else if (intent.getAction().equals("weibo_login")) {

			} else if (intent.getAction().equals("weixin_login")) {
				Bundle bundle = intent.getExtras();
				// A "result" message is toasted, and a "code" starts binding; one broadcast may
				// carry both.
				if (bundle.containsKey("result")) {
					String result = bundle.getString("result");
					Toast.makeText(getApplicationContext(), result,
							Toast.LENGTH_SHORT).show();
				}
				if (bundle.containsKey("code")) {
					String id = bundle.getString("code");
					CurrLoginType = 1;
					loading.setVisibility(View.VISIBLE);
					new WxCodeTask().execute(id);
				}
			}
		}

	}

	// ********************** 微信登陆回调结束*******************************

	class BindTask extends AsyncTask<String, Integer, String> {

		SubmitLoginBind loginBind = new SubmitLoginBind(getApplicationContext());
		/**
		 * Stays false unless doLoginBind succeeds. onPostExecute reads it on the main thread.
		 */
		boolean isok = false;

		@Override
		protected String doInBackground(String... params) {
			isok = loginBind.doLoginBind(params[0], params[1]);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (isok) {
				handler.sendEmptyMessage(CODE_BIND);
			} else {
				// A non-empty server error message is shown as is; a missing or empty one falls
				// back to the generic network error text.
				if (loginBind.getError() != null) {
					if (!loginBind.getError().getMessage().equals("")) {
						Toast.makeText(getApplicationContext(),
								loginBind.getError().getMessage(),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(R.string.toast_net_error),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.toast_net_error),
							Toast.LENGTH_SHORT).show();
				}
			}
			super.onPostExecute(result);
		}

	}



	/**
	 * Fifth step of the chain: it replaces list with the server's bind entries and then always
	 * starts CompanyTask.
	 */
	class GetBindTask extends AsyncTask<String, Integer, String> {
		GetLoginBind loginBind = new GetLoginBind(getApplicationContext());
		@Override
		protected String doInBackground(String... params) {
			list = loginBind.getBind();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			// An empty list posts nothing, so the bind icons keep their layout state.
			if (list.size() > 0) {
				handler.sendEmptyMessage(CODE_GETBIND);
			}
			new CompanyTask().execute("");
			super.onPostExecute(result);
		}

	}

	/**
	 * Shared error text; the onPostExecute parameter named result shadows it, hence
	 * PersonalCenterActivity.this.result. BalanceTask and CouponTask set it only while it is null,
	 * so the first failure's text is kept.
	 */
	String result = null;
	/**
	 * Fourth step: it fetches the invoice total, hides the loading view, shows the stored error
	 * text if the total is -1, and then starts GetBindTask.
	 */
	class InvoiceMoneyTask extends AsyncTask<String, Integer, String> {
		GetMyInvoiceMoney invoiceMoney = new GetMyInvoiceMoney(getApplicationContext());
		@Override
		protected String doInBackground(String... params) {
			amount = invoiceMoney.getAmount();
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (amount != -1) {
				handler.sendEmptyMessage(CODE_INVOICE);
			} else {
				if (PersonalCenterActivity.this.result != null)
					Toast.makeText(getApplicationContext(), PersonalCenterActivity.this.result,
							Toast.LENGTH_SHORT).show();
			}
			new GetBindTask().execute("");
			super.onPostExecute(result);
		}
	}

	/**
	 * Third step: it fetches the free query count and then starts InvoiceMoneyTask whether or not
	 * that count was fetched.
	 */
	class FreeTimesTask extends AsyncTask<String, Integer, String> {
		
		GetFreeTimes getFreeTime = new GetFreeTimes(getApplicationContext());
		@Override
		protected String doInBackground(String... params) {
			freetime = getFreeTime.getTimes();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (freetime != -1) {
				handler.sendEmptyMessage(CODE_FreeTimes);
			} 
			new InvoiceMoneyTask().execute("");
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Second step: the coupon JSON is parsed into a local list that shadows the field list, and
	 * only its size is kept for display.
	 */
	class CouponTask extends AsyncTask<String, Integer, String> {
		JSONObject object = null;
		GetMyCoupon coupon = new GetMyCoupon(getApplicationContext());
		@Override
		protected String doInBackground(String... params) {
			object = coupon.getCoupon();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (object != null) {
				List<Coupon> list = new ArrayList<Coupon>();
				coupon.resolveData(object, list);
				couponSize = list.size();
				handler.sendEmptyMessage(CODE_COUPON);
			} else if (PersonalCenterActivity.this.result == null) {
				PersonalCenterActivity.this.result = getResources().getString(
						R.string.toast_net_error);
			}
			new FreeTimesTask().execute("");
			super.onPostExecute(result);
		}

	}

	/**
	 * Last step of the chain: the VIP row is shown only when getCompanyVip returns true, and is
	 * hidden otherwise.
	 */
	class CompanyTask extends AsyncTask<String, Integer, String> {
		GetCompanyVip com = new GetCompanyVip(getApplicationContext());
		boolean iscompany = false;

		@Override
		protected String doInBackground(String... params) {

			iscompany = com.getCompanyVip();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (iscompany) {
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

	/**
	 * First step of the chain, and the task rerun after a login result.
	 */
	class BalanceTask extends AsyncTask<String, Integer, String> {
		JSONObject object = null;
		@Override
		protected String doInBackground(String... params) {
			// balance is normally already created in onCreate. This covers the case where it is
			// not.
			if (balance == null) {
				balance = new GetBalance(getApplicationContext());
				balance.setCallBackLogin(PersonalCenterActivity.this);
			}
			object = balance.getBalance();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (object != null) {
				// The numeric balance becomes the money text; balanceStr is read from the same
				// GetBalance object afterwards and decides whether the activity image shows.
				money = String.valueOf(balance
						.getBalanceNumber(object));

                balanceStr = balance.getBalanceStr();
				handler.sendEmptyMessage(CODE_BALANCE);
			} else if (PersonalCenterActivity.this.result == null) {
				PersonalCenterActivity.this.result = getResources().getString(
						R.string.toast_net_error);
			}
			new CouponTask().execute("");
			super.onPostExecute(result);
		}

	}
}
