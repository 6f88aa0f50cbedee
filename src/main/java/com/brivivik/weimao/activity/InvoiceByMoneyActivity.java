/*
 * Lets the user request an invoice for an amount up to a limit passed in the intent extra "money".
 * onCreate binds the views, prepares a SubmitInvoice, shows the limit and starts ReceiverTask to
 * fetch the saved receiver in the background; ReceiverEditActivity can later replace that receiver
 * through onActivityResult. submitInvoice validates the amount, title and receiver, then
 * SubmitTask sends type "2", the amount, the title, an empty field and the receiver. On success
 * the screen returns RESULT_OK and finishes; otherwise it toasts the server's error message or a
 * generic network error. receiverInfo is shared by the fetch task, the edit result, validation and
 * submission.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.ReceiverInfo;
import com.brivivik.weimao.net.GetReceiver;
import com.brivivik.weimao.net.SubmitInvoice;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

public class InvoiceByMoneyActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    TextView tvTotal, tvHintReceiver, tvname, tvphone, tvadress;
    LinearLayout linearLayout;
    RelativeLayout relaReceiver, relaSure;
    EditText editTitle, editMoney;
    View loading;
    SubmitInvoice invoice;
    ReceiverInfo receiverInfo;
    /**
     * Lets onActivityResult tell the receiver editor's reply apart from any other result.
     */
    final int REQUEST_EDIT_RECEIVER = 273;
    /**
     * Upper limit for the amount; submitInvoice rejects anything larger.
     */
    double money = 0;
    String hintMoney = "";
    /**
     * Sent as the first argument of every submission from this screen.
     */
    final String invoiceType = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoicebymoney);
        initView();
        if (invoice == null) {
            invoice = new SubmitInvoice(getApplicationContext());
        }
        // Registers this activity as the submitter's login callback before any task can use it.
        invoice.setCallBackLogin(InvoiceByMoneyActivity.this);
        // Requires the launching intent to carry extras; if "money" is absent Bundle.getDouble
        // yields 0.0, so any positive amount is then refused.
        money = getIntent().getExtras().getDouble("money");
        // Shows the raw double, e.g. 100.0 appears as "￥100.0".
        tvTotal.setText("￥" + money);
        new ReceiverTask().execute("");
        // Built after money is read so the text holds the real limit, e.g. "请选择100.0以下金额进行开票" for
        // 100.0.
        hintMoney = "请选择" + money + "以下金额进行开票";
    }

    public void initView() {
        new TitleUtil(InvoiceByMoneyActivity.this, R.id.titleText, getResources().getString(R.string.invoice_type_money));
        new BackButtonUtil(InvoiceByMoneyActivity.this, R.id.backBtn);
        loading = findViewById(R.id.common_loading);
        tvTotal = (TextView) findViewById(R.id.invoice_canusermoney);
        editTitle = (EditText) findViewById(R.id.invoice_edit_title);
        editMoney = (EditText) findViewById(R.id.invoice_edit_money);
        tvHintReceiver = (TextView) findViewById(R.id.invoice_receiver_choose);
        linearLayout = (LinearLayout) findViewById(R.id.invoice_linear_receiver);
        relaReceiver = (RelativeLayout) findViewById(R.id.invoice_rela_choosereceiver);
        tvname = (TextView) findViewById(R.id.invoice_receiver_name);
        tvphone = (TextView) findViewById(R.id.invoice_receiver_phone);
        tvadress = (TextView) findViewById(R.id.invoice_receiver_address);

        relaSure = (RelativeLayout) findViewById(R.id.invoice_money_sure);
        relaSure.setOnClickListener(this);
        relaReceiver.setOnClickListener(this);
        editMoney.addTextChangedListener(InvoiceByMoneyActivity.this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor is expected to return its receiver in the extra "receiver"; it replaces
        // whatever ReceiverTask loaded.
        if (resultCode == RESULT_OK && requestCode == REQUEST_EDIT_RECEIVER) {
            receiverInfo = null;
            receiverInfo = (ReceiverInfo) data.getExtras().getSerializable("receiver");
            setReceiver();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invoice_rela_choosereceiver://点击进入到收货地址编辑界面
                Intent intent = new Intent(getApplicationContext(), ReceiverEditActivity.class);
                // Passing the current receiver lets the editor start from the existing values;
                // without one it opens empty.
                if (receiverInfo != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("receiver", receiverInfo);
                    intent.putExtras(bundle);
                }
                startActivityForResult(intent, REQUEST_EDIT_RECEIVER);
                break;
            case R.id.invoice_money_sure://点击提交
                submitInvoice();
                break;
        }

    }

    public void submitInvoice() {
        // Checks run in order (amount, title, receiver) and only the first failure is toasted.
        if (editMoney.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.invoice_edit_money_hint), Toast.LENGTH_SHORT).show();
        } else if (editTitle.getText().toString().trim().length() == 0) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.invoice_edit_title_hint), Toast.LENGTH_SHORT).show();
        } else if (receiverInfo == null || receiverInfo.getAddress().equals("") || receiverInfo.getName().equals("") || receiverInfo.getPhone().equals("")) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.invoice_hint_no_recevice), Toast.LENGTH_SHORT).show();
        } else {
            double needmoney;
            try {
                // Unparseable text such as "1.2.3" gets the same toast as an empty amount.
                needmoney = Double.parseDouble(editMoney.getText().toString().trim());
            } catch (NumberFormatException e) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invoice_edit_money_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            // The limit is inclusive: with a limit of 100, 100 passes and 100.5 is refused.
            if (needmoney > money) {
                Toast.makeText(getApplicationContext(), hintMoney, Toast.LENGTH_SHORT).show();
            } else {
                loading.setVisibility(View.VISIBLE);
                // Sends the trimmed amount text rather than the parsed double, and the title
                // untrimmed; argument order must match the casts in SubmitTask.
                new SubmitTask().execute(invoiceType, editMoney.getText().toString().trim(), editTitle.getText().toString(), "", receiverInfo);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 去掉金额开头的0
        if(s.toString().length()>0&&s.charAt(0)=='0'){
            // Each removal changes the text and re-enters this watcher, so every leading zero
            // goes: "007" ends as "7", and "0.5" as ".5", which Double.parseDouble still reads as
            // 0.5.
            s.delete(0,1);
            editMoney.setText(s.toString());
        }
    }

    class SubmitTask extends AsyncTask<Object, Integer, String> {
        /**
         * Set in the background step and read in onPostExecute; a task instance runs once, so it
         * starts false for each submission.
         */
        boolean issuccess = false;

        @Override
        protected String doInBackground(Object... params) {
            if (invoice == null) {
                invoice = new SubmitInvoice(getApplicationContext());
            }
            // params must be four Strings followed by a ReceiverInfo, as built in submitInvoice.
            issuccess = invoice.dosubmit((String) params[0], (String) params[1], (String) params[2], (String) params[3], (ReceiverInfo) params[4]);
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            loading.setVisibility(View.GONE);
            if (issuccess) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invoice_submit_success), Toast.LENGTH_SHORT).show();
                // The caller only sees RESULT_OK; the intent carries no data besides its target
                // component.
                Intent intent = new Intent(getApplicationContext(), MyInvoiceAvtivity.class);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // Prefers the server's error message and falls back to the generic network toast
                // when none was recorded or it is empty.
                if (invoice.getError() != null && !invoice.getError().getMessage().equals("")) {
                    Toast.makeText(getApplicationContext(), invoice.getError().getMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void setReceiver() {//显示收货地址的信息
        // Expects receiverInfo to be non-null; any blank field shows the choose-receiver hint
        // instead of the details block.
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

    //获取收货地址信息的AsyncTask
    class ReceiverTask extends AsyncTask<String, Integer, String> {
        /**
         * Created when the task is constructed on the main thread, before doInBackground runs.
         */
        GetReceiver getReceiver = new GetReceiver(getApplicationContext());

        @Override
        protected String doInBackground(String... params) {
            // Overwrites the shared receiverInfo; a null result is treated as a network failure in
            // onPostExecute.
            receiverInfo = getReceiver.getReceiver();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Hides the loading view whether or not the fetch succeeded.
            loading.setVisibility(View.GONE);
            if (receiverInfo == null) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
            } else {
                setReceiver();
            }
        }
    }
}
