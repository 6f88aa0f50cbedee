/*
 * Turns a trade-ranking query into its next screen. getBundle reads from the intent either the
 * ranking params or, for type "order", an order id, and then runs GetRaningResultTask. resolveData
 * routes the response by datastatus and orderstate to one of four outcomes: an empty-result view,
 * a not-ready message, the result screen, or a CompanyCreditTask for unpaid orders. A network
 * failure shows a tappable error view that reruns getBundle, and a successful login result also
 * reruns it.
 */
package com.brivivik.weimao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.model.CompanyPay;
import com.brivivik.weimao.net.GetCompanyCredit;
import com.brivivik.weimao.net.GetTradeData;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import org.json.JSONObject;

/**
 * 排行榜结果的入口
 *
 */
public class TradeRankingHubActivity extends BaseActivity {

	GetTradeData getTradeData;
	View loading;
	View error;
	View nodata;
	TextView tverror;
	String params;
	String ranking;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traderanking_hub);
		
		loading = findViewById(R.id.common_loading);
		error = findViewById(R.id.common_error);
		nodata = findViewById(R.id.common_noresult);
		tverror = (TextView) findViewById(R.id.error_text);
		
		error.setVisibility(View.GONE);
		nodata.setVisibility(View.GONE);
		
		new TitleUtil(this, R.id.titleText, "查询结果");
		new BackButtonUtil(this, R.id.backBtn);
		
		// Tapping the error view repeats the whole query from the intent extras. The view is
		// clickable only after a network failure, not in the not-ready case.
		error.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				getBundle();
			}
		});
		
		if(getTradeData==null){
			getTradeData = new GetTradeData(getApplicationContext());
			getTradeData.setCallBackLogin(this);
		}
		
		/**获取参数*/
		getBundle();
	}
	
	public void getBundle(){
		loading.setVisibility(View.VISIBLE);
		
		Bundle bundle = getIntent().getExtras();
		// The extras must include "type", and a null "type" throws here. Ranking queries pass
		// params and ranking with an empty order id, while order queries pass only the order id,
		// so the task always receives three strings.
		if(!bundle.getString("type").equals("order")){// type 为 order情况下，是由交易单情况下调用的
			params = bundle.getString("params");
			ranking = bundle.getString("ranking");
			new GetRaningResultTask().execute(params, ranking, "");
		}else{
			String orderid = bundle.getString("orderid");
			new GetRaningResultTask().execute("", "", orderid);
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After a successful login request, the query runs again with the same extras.
		if(resultCode==Activity.RESULT_OK && requestCode==REQUEST_LOGIN){
			getBundle();
		}
		super.onActivityResult(requestCode, resultCode, data);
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
	 * Fields are read by key, so a missing "datastatus" or "orderstate" throws into the catch
	 * below, which only logs the error. Because the loading view is already hidden, the screen is
	 * then left blank.
	 */
	public void resolveData(JSONObject result){
		try {
			JSONObject json = result.getJSONObject("data");
			String datastatus = json.getString("datastatus");
			String orderstatus = json.getString("orderstate");
			//数据为空
			if(datastatus.equals("2")){
				nodata.setVisibility(View.VISIBLE);
			}
			//数据获取不到
			else if(datastatus.equals("3")){
				error.setVisibility(View.VISIBLE);
				error.setClickable(false);
				TextView tvError = (TextView) findViewById(R.id.error_text);
				tvError.setText(getResources().getString(R.string.toast_data_notready));
			}
			else{
				String orderid = json.getString("orderid");
				String ordermoney = json.getString("paytotal");
				
				// Order state "1" goes to payment through the credit check, and "2" opens the
				// ranking result with the full response as a string. Any other state leaves the
				// screen without content.
				if(orderstatus.equals("1")){
					loading.setVisibility(View.VISIBLE);
					new CompanyCreditTask(orderid, ordermoney).execute(orderid);
				}else if(orderstatus.equals("2")){
					Intent intent = new Intent(getApplicationContext(), TradeRankingResultAcitvity.class);
					Bundle bundle = new Bundle();
					bundle.putString("result", result.toString());
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取企业信用
	 *
	 */
	class CompanyCreditTask extends AsyncTask<String, Integer, String>{
		
		String orderid;
		String ordermoney;

		public CompanyCreditTask(String orderid, String ordermoney){
			this.orderid = orderid;
			this.ordermoney = ordermoney;
		}
		
		GetCompanyCredit getCompanyCredit = new GetCompanyCredit(getApplicationContext());
		CompanyPay companyPay = new CompanyPay();
		
		@Override
		protected String doInBackground(String... params) {
			companyPay = getCompanyCredit.getCompanyCredit(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			loading.setVisibility(View.GONE);
			
			// 企业 支付
			if(companyPay.isCanpay()){
				Intent intent = new Intent(getApplicationContext(), CompanyPayActivity.class);
				
				// The order id and amount from the ranking response are added to the credit
				// result, so CompanyPayActivity receives them in one serialized object.
				companyPay.setOrderid(this.orderid);
				companyPay.setOrdermoney(this.ordermoney);

				Bundle bundle = new Bundle();
				bundle.putSerializable("companypay", companyPay);
				bundle.putBoolean("ranking", true);//跳转标志放在包中，而不是intent中
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}else{
				Bundle bundle = new Bundle();
				
				Intent intent = new Intent(getApplicationContext(), TradeOrderPayAcitivty.class);
				
				bundle.putString("orderid", orderid);
				bundle.putString("ordermoney", ordermoney);
				// Both payment paths set "ranking" to true. TradePaySuccessActivity reads this
				// flag from its extras and, when it is true, opens this hub.
				bundle.putBoolean("ranking", true);
				bundle.putString("content", "");
				intent.putExtras(bundle);
				
				startActivity(intent);
				finish();
			}
		}
	}
	
	/**
	 * 获取排行榜结果
	 *
	 */
	class GetRaningResultTask extends AsyncTask<String, Integer, String>{
		
		JSONObject jsonObject;
		
		@Override
		protected String doInBackground(String... params) {
			this.jsonObject = getTradeData.getTradeRankingData(params[0], params[1], params[2]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			loading.setVisibility(View.GONE);
			
			if(jsonObject != null){
				resolveData(jsonObject);
			}else{
				// The error text is replaced only when GetTradeData reports a non-empty message;
				// otherwise the view keeps the text it already has.
				if(getTradeData.getError() != null && !getTradeData.getError().getMessage().equals(""))
					tverror.setText(getTradeData.getError().getMessage());
				error.setVisibility(View.VISIBLE);
				error.setClickable(true);
			}
		}
	}
}
