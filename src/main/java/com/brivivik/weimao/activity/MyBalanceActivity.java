/*
 * Shows the user's wallet balance and lets them top it up through Alipay or WeChat Pay. On
 * creation a BalanceTask loads the balance, and a receiver for "wx_return" broadcasts is
 * registered. Recharge runs SubmitTask, which asks the server for an order. It then hands that
 * order to AliPayUtil directly or, for WeChat, to WXPayidTask, which fetches payment parameters
 * first. A successful payment on either path clears the amount, sets hasNewBalance and reruns
 * BalanceTask; leaving with Back then returns the shown balance to the caller. The shared loading
 * view is hidden by whichever task or callback ends a flow.
 */
package com.brivivik.weimao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.alipay.AliPayUtil;
import com.brivivik.weimao.model.PayInfo;
import com.brivivik.weimao.model.WxPayInfo;
import com.brivivik.weimao.net.GetBalance;
import com.brivivik.weimao.net.GetWXPayID;
import com.brivivik.weimao.net.HttpCommon;
import com.brivivik.weimao.net.SubmitBalance;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.wxapi.WxPayUtil;

import org.json.JSONObject;

public class MyBalanceActivity extends BaseActivity implements
        HttpCommon.CallBackLogin, View.OnClickListener, AliPayUtil.OnPayCallBack,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Network helpers built in onCreate with the application context; only balance gets this
     * screen as its login callback.
     */
    GetBalance balance;
    SubmitBalance submitBalance;

    private Button btn;

    TextView tvBalance, tvActivityHint;
    EditText editText;

    RelativeLayout btn_recharge;
    // payfrom: "1" = Alipay, "2" = WeChat
    CheckBox checkAlipay, checkWeixin;

    WxPayReceiver wxPayReceiver;

    /**
     * One PayInfo reused by every SubmitTask; resolveData fills it, and its pay way, ids and url
     * drive the dispatch in SubmitTask.onPostExecute.
     */
    PayInfo result = new PayInfo();
    String payfrom = "2";
    AliPayUtil aliPay = AliPayUtil.getInstence();
    /**
     * Filled by WXPayidTask from the server response and then passed to WxPayUtil.sendPayReq.
     */
    WxPayInfo wxpayinfo = new WxPayInfo();

    /**
     * Last balance read by BalanceTask, kept as text.
     */
    String money;

    View loading;

    /**
     * Set after a successful Alipay or WeChat payment; onBackPressed returns the balance to the
     * caller only when this is true.
     */
    boolean hasNewBalance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mybalance);
        // initView must run first, because checkQueryBtn and the tasks use the views it looks up.
        initView();
        balance = new GetBalance(getApplicationContext());
        submitBalance = new SubmitBalance(getApplicationContext());
        // Set before the first BalanceTask so that a login-required response can reach needLogin.
        balance.setCallBackLogin(this);
        checkQueryBtn();
        new BalanceTask().execute("");

        // The receiver is registered once here and unregistered in onDestroy; it handles WeChat
        // payment results.
        if (wxPayReceiver == null) {
            wxPayReceiver = new WxPayReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("wx_return");
            registerReceiver(wxPayReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (wxPayReceiver != null) {
            unregisterReceiver(wxPayReceiver);
        }
        // Only this screen's own callback is dropped; another pay screen may have set its own since.
        if (aliPay.getPayBack() == this) {
            aliPay.setPayBack(null);
        }
        super.onDestroy();
    }

    public void initView() {
        new TitleUtil(this, R.id.titleText, getResources().getString(
                R.string.my_balance));
        new BackButtonUtil(this, R.id.backBtn).setBackText(this, "我的钱包");

        loading = findViewById(R.id.common_loading);

        tvBalance = (TextView) findViewById(R.id.mybalance_money);
        editText = (EditText) findViewById(R.id.mybalance_edit);
        tvActivityHint = (TextView) findViewById(R.id.balance_activity_hint);

        btn_recharge = (RelativeLayout) findViewById(R.id.mybalance_recharge);
        btn_recharge.setOnClickListener(this);

        checkAlipay = (CheckBox) findViewById(R.id.trade_pay_check_alipay);
        checkWeixin = (CheckBox) findViewById(R.id.trade_pay_check_weixin);
        checkAlipay.setOnCheckedChangeListener(this);
        checkWeixin.setOnCheckedChangeListener(this);

        // Routes Alipay results to onPayResult; onDestroy clears this again only if it still
        // points here.
        aliPay.setPayBack(this);

        btn = (Button) findViewById(R.id.homeBtn);
        // Reuses the title bar's home button as a link to the recharge history screen.
        btn.setVisibility(View.VISIBLE);
        btn.setText(getResources().getString(R.string.history_charge));
        btn.setOnClickListener(this);
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // strip a leading zero from the amount
                if (s.toString().length() > 0 && s.charAt(0) == '0') {
                    // "0.5" becomes ".5" and "0" alone becomes empty; the watcher fires again on
                    // the changed text, so each further leading zero is removed the same way.
                    s.delete(0, 1);
                    editText.setText(s.toString());
                }
                // Runs after every edit so the recharge button tracks whether an amount is
                // entered.
                checkQueryBtn();
            }
        });

    }

    @Override
    public void needLogin() {
        // Hides the spinner before opening LoginActivity with request code 11.
        loading.setVisibility(View.GONE);
        startActivityForResult(new Intent(getApplicationContext(),
                LoginActivity.class), 11);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.homeBtn:
                startActivity(new Intent(getApplicationContext(),
                        RechargeHistoryActivity.class));
                break;

            case R.id.mybalance_recharge:
                // Blank or non-positive amounts are ignored without a message, and amounts above
                // 1000 get a toast; 1000 itself passes, 1000.01 does not. The untrimmed text is
                // sent together with the current payfrom.
                if (editText.getText().toString().trim().length() == 0
                        || Double.parseDouble(editText.getText().toString()) <= 0) {
                } else {
                    if (Double.parseDouble(editText.getText().toString()) > 1000) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.toast_money_1000),
                                Toast.LENGTH_SHORT).show();
                    } else {

                        loading.setVisibility(View.VISIBLE);
                        new SubmitTask().execute(payfrom, editText.getText()
                                .toString());
                    }
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onPayResult(int state, String result) {

        // State 0x1111 clears the amount, marks a new balance and reloads it, leaving the spinner
        // to BalanceTask; any other state just hides the spinner. The result text is shown as a
        // toast in both cases.
        if (state == 0x1111) {
            editText.setText("");
            hasNewBalance = true;
            new BalanceTask().execute("");
        } else {
            loading.setVisibility(View.GONE);
        }
        Toast.makeText(getApplicationContext(), result, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Keeps the two boxes mutually exclusive. Unchecking the other box calls this listener
        // again with isChecked false, which only reruns checkQueryBtn. Unchecking the selected box
        // leaves both boxes off and payfrom unchanged, and checkQueryBtn then disables recharge.
        if (isChecked) {
            if (buttonView == checkAlipay) {
                payfrom = "1";
                checkAlipay.setChecked(true);
                checkWeixin.setChecked(false);
            } else if (buttonView == checkWeixin) {
                payfrom = "2";
                checkAlipay.setChecked(false);
                checkWeixin.setChecked(true);
            }
        }

        checkQueryBtn();
    }

    /**
     * Enables recharge only when the amount text is non-empty (whitespace counts) and a pay method
     * is checked; otherwise the button is disabled and shown grey.
     */
    public void checkQueryBtn() {
        if (editText.getText().toString().length() == 0) {
            btn_recharge.setEnabled(false);
            btn_recharge.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_gray_allcorners));
        } else {
            if (!checkWeixin.isChecked() && !checkAlipay.isChecked()) {
                btn_recharge.setEnabled(false);
                btn_recharge.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_gray_allcorners));
            } else {
                btn_recharge.setEnabled(true);
                btn_recharge.setBackgroundDrawable(getResources().getDrawable(
                        R.drawable.btn_blue_whole_corners));
            }
        }
    }

    // 从服务器得到支付id
    class WXPayidTask extends AsyncTask<String, Integer, String> {

        JSONObject jsonObject = null;

        GetWXPayID getWXPayID = new GetWXPayID(getApplicationContext());

        @Override
        protected String doInBackground(String... params) {
            // The arguments come in the order body, payid, url, as SubmitTask passes them.
            jsonObject = getWXPayID.getPayid(params[0], params[1], params[2]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The spinner is hidden before the WeChat request is sent; the payment outcome is
            // handled by WxPayReceiver when a "wx_return" broadcast comes in.
            loading.setVisibility(View.GONE);
            if (jsonObject != null) {
                getWXPayID.getPayInfo(jsonObject, wxpayinfo);
                WxPayUtil wxPayUtil = new WxPayUtil(getApplicationContext());
                wxPayUtil.sendPayReq(wxpayinfo);
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.toast_net_error),
                        Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Creates a recharge order on a worker thread from the pay method and amount, then starts the
     * payment on the UI thread.
     */
    class SubmitTask extends AsyncTask<String, Integer, String> {
        JSONObject jsonObject = null;

        @Override
        protected String doInBackground(String... params) {
            jsonObject = submitBalance.submit(params[0], params[1]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (jsonObject != null) {
                submitBalance.resolveData(jsonObject, result);
                // Subject and body are set after resolveData, because the body embeds the order id
                // taken from the response.
                result.setSub("微贸余额充值");
                result.setBody("微贸订单-" + result.getOrderid());
                // Without a pay amount or pay id nothing is paid and the spinner is simply hidden.
                if (result.getPayMoney() == null || result.getPayid() == null) {
                    loading.setVisibility(View.GONE);
                } else if ("1".equals(result.getPayWay())) {
                    aliPay.aliPay(MyBalanceActivity.this, 1, result);
                } else if ("2".equals(result.getPayWay())) {
                    new WXPayidTask().execute(result.getBody(),
                            result.getPayid(), result.getUrl());
                } else {
                    loading.setVisibility(View.GONE);
                }
            } else {
                loading.setVisibility(View.GONE);
                // A toast appears only for a non-null error with a non-empty message; otherwise
                // the failure gives no message.
                if (submitBalance.getError() != null) {
                    if (!submitBalance.getError().getMessage().equals("")) {
                        Toast.makeText(getApplicationContext(),
                                submitBalance.getError().getMessage(),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            super.onPostExecute(s);
        }
    }

    // 获取余额任务
    class BalanceTask extends AsyncTask<String, Integer, String> {
        JSONObject jsonObject = null;

        @Override
        protected String doInBackground(String... params) {
            jsonObject = balance.getBalance();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            loading.setVisibility(View.GONE);
            if (jsonObject != null) {
                // Converted to text by string concatenation and shown after a "¥ " prefix, which
                // onBackPressed later returns as it is.
                money = balance.getBalanceNumber(jsonObject) + "";
                tvBalance.setText("¥ " + money);
                String str = balance.getBalanceStr();
                // The hint is replaced only by a non-null, non-empty string; otherwise the
                // previous text stays.
                if (str != null) {
                    if (!str.equals("")) {
                        tvActivityHint.setText(str);
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.toast_balance_Error),
                        Toast.LENGTH_SHORT).show();
            }

            super.onPostExecute(s);
        }

    }

    class WxPayReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only pay results (type 5) are acted on. Code 0 shows the spinner, clears the amount,
            // marks a new balance and reloads it; any other code shows the "result" extra as a
            // toast.
            if (intent.getAction().equals("wx_return")) {
                Bundle bundle = intent.getExtras();
                int type = bundle.getInt("type");
                if (type == 5) {// 支付
                    int resultcode = bundle.getInt("code");
                    if (resultcode == 0) {
                        loading.setVisibility(View.VISIBLE);
                        editText.setText("");
                        hasNewBalance = true;
                        new BalanceTask().execute("");
                    } else {
                        String msg = bundle.getString("result");
                        Toast.makeText(getApplicationContext(), msg,
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }

    }

    @Override
    public void onBackPressed() {
        // The extra holds the displayed text with its "¥ " prefix. Without a successful payment no
        // result is set here.
        if (hasNewBalance) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("balance", tvBalance.getText().toString());
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

}
