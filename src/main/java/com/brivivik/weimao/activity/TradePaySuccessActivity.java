/*
 * Shows the payment-success screen and sends an "order_Refresh" broadcast when it is created. Its
 * detail link passes the incoming extras on unchanged, to the ranking hub when the "ranking" flag
 * is set and to the trade result screen otherwise, and finishes this screen in both cases.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

public class TradePaySuccessActivity extends BaseActivity {

	boolean isRanking = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_paysuccess);
		
		new TitleUtil(this, R.id.titleText , getResources().getString(R.string.pay_success));
		new BackButtonUtil(this, R.id.backBtn);
		
		// The extras bundle must be present, because getExtras() returns null when the intent
		// carries none. A missing "ranking" key reads as false.
		isRanking = getIntent().getExtras().getBoolean("ranking");
		
		Intent intent = new Intent();
		intent.setAction("order_Refresh");
		sendBroadcast(intent);
		
		TextView tv=(TextView) findViewById(R.id.trade_success_toDetail);
		tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(isRanking){
					Intent intent = new Intent(getApplicationContext(), TradeRankingHubActivity.class);
					intent.putExtras(getIntent().getExtras());//传递经过排行榜处理过的包
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(getApplicationContext(), TradeResultActivity.class);
					intent.putExtras(getIntent().getExtras());//传递经过排行榜处理过的包
					startActivity(intent);
					finish();
				}
				
			}
		});
	}
}
