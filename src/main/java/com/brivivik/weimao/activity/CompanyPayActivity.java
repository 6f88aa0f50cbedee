/*
 * Shows an order's number with a red count still to pay and a green remaining count, and submits
 * payment for that order when the pay row is tapped. Every value shown, and the order id sent,
 * comes from the CompanyPay passed under the "companypay" extra. CommitTask runs the submission
 * off the UI thread. On success it opens the success screen. If the server returns an error
 * message it opens the order-pay screen instead, and in both cases the ranking flag is passed on.
 * A REQUEST_LOGIN result of RESULT_OK runs the same submission again.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CompanyPay;
import com.brivivik.weimao.net.SubmitCompanyPay;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

public class CompanyPayActivity extends BaseActivity{
	RelativeLayout relaPay;
	TextView tvorder,tvExtra,tvPayNum;
	CompanyPay companyPay;
	View loading;
	/**
	 * Set only by whether the launching intent has a "ranking" key; the key's value is ignored.
	 */
	boolean ranking = false;
	SubmitCompanyPay submitCompanyPay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_companypay);
		new TitleUtil(this, R.id.titleText, getResources().getString(R.string.pay));
		new BackButtonUtil(this, R.id.backBtn);
		
		submitCompanyPay = new SubmitCompanyPay(getApplicationContext());
		submitCompanyPay.setCallBackLogin(this);
		
		tvorder = (TextView) findViewById(R.id.companypay_ordernum);
		tvExtra = (TextView) findViewById(R.id.companypay_otherNum);
		tvPayNum = (TextView) findViewById(R.id.companypay_needNum);
		relaPay = (RelativeLayout) findViewById(R.id.companyPay_pay);
		
		loading = findViewById(R.id.common_loading);
		loading.setVisibility(View.GONE);
		
		// The listener reads companyPay only when the row is tapped, and by then the assignment
		// below has already run.
		relaPay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				new CommitTask().execute(companyPay.getOrderid());
			}
		});
		
		// getExtras() returns null when no extras were passed, so this screen must be started with
		// the "companypay" extra or it throws here.
		companyPay = (CompanyPay) getIntent().getExtras().getSerializable("companypay");
		if(getIntent().getExtras().containsKey("ranking"))
			ranking = true;
		
		tvorder.setText(companyPay.getOrderid());
		String payNum = companyPay.getNeedpayNum();
		String total = companyPay.getTotalNum();
		// Example: needpayNum "5" and totalNum "12" give "5条" and "剩余12条". The spans below cover
		// offsets 0 to 1 and 2 to 4, so only "5" and "12" are coloured.
		String num = payNum+"条";
		String totalText = "剩余"+total+"条";
		try {
			SpannableString ss = new SpannableString(num);
			ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), 
					0, 
					ss.length() - 1, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvPayNum.setText(ss);
			SpannableString ss2 = new SpannableString(totalText);
			ss2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_green)), 
					2, 
					ss2.length() - 1, 
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvExtra.setText(ss2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	class CommitTask extends AsyncTask<String, Integer, String>{
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
		 * thread after the background work returns.
		 */
		boolean isok = false;
		@Override
		protected String doInBackground(String... params) {
			if(submitCompanyPay == null)
				submitCompanyPay = new SubmitCompanyPay(getApplicationContext());
			isok = submitCompanyPay.submitPay(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			if(isok){
				Intent intent = new Intent(getApplicationContext(), TradePaySuccessActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "order");
				bundle.putString("orderid",companyPay.getOrderid());
				bundle.putBoolean("ranking", ranking);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}else{
				// A non-empty error message is shown and leads to the order-pay screen, with the
				// order id and amount. A null or empty message gives the generic network toast and
				// keeps this screen open so the row can be tapped again.
				if(submitCompanyPay.getError().getMessage() != null && !submitCompanyPay.getError().getMessage().equals("")){
					Toast.makeText(getApplicationContext(), submitCompanyPay.getError().getMessage(), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(getApplicationContext(), TradeOrderPayAcitivty.class);
					Bundle bundle = new Bundle();
					bundle.putString("orderid", companyPay.getOrderid());
					bundle.putString("ordermoney", companyPay.getOrdermoney());
					bundle.putBoolean("ranking", ranking);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}else
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 if (resultCode == RESULT_OK) { // 此处的 RESULT_OK 是系统自定义得一个常量  
	         // Only REQUEST_LOGIN is handled: the loading view is shown and the same order id is
	         // submitted again.
	         switch (requestCode) {  
	         case REQUEST_LOGIN:  
	        	 loading.setVisibility(View.VISIBLE);
					new CommitTask().execute(companyPay.getOrderid());
	             break;  
	         default:
						break;  
				}  
		 }  
		super.onActivityResult(requestCode, resultCode, data);
	}

	
}
