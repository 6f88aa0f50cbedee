/*
 * Lets the user pick one of four ranking categories and opens TradeRankingActivity with the chosen
 * "type". The four category buttons start disabled and become enabled only once ranking time data
 * is available. That happens directly when the four cached collections on WMApplication are all
 * non-empty, and otherwise after GetTimeTask fetches the begin and end dates and hands them to
 * CommonUtil.setDate. The description link and the demo image work at any time.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.net.GetTradeRankingTime;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.ImageDialog;
import com.brivivik.weimao.util.TitleUtil;

import org.json.JSONObject;

/**
 * 交易排行榜类别选择
 */
public class TradeRankingChooseType extends BaseActivity implements View.OnClickListener {

	View loading;
	ImageDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_type);
		
		new TitleUtil(this, R.id.titleText , "选择排行类别");
		new BackButtonUtil(this, R.id.backBtn );
		loading = findViewById(R.id.common_loading);
		
		// The buttons are disabled first so that no category can be opened before the time data is
		// known; both enable paths below turn them back on.
		findViewById(R.id.type_area).setEnabled(false);
    	findViewById(R.id.type_commudity).setEnabled(false);
    	findViewById(R.id.type_country).setEnabled(false);
    	findViewById(R.id.type_port).setEnabled(false);
		
		findViewById(R.id.type_area).setOnClickListener(this);
    	findViewById(R.id.type_commudity).setOnClickListener(this);
    	findViewById(R.id.type_country).setOnClickListener(this);
    	findViewById(R.id.type_port).setOnClickListener(this);
    	
    	findViewById(R.id.type_introduce).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getApplicationContext(), CommonWebActivity.class);
				intent.putExtra("title", "贸易排行说明");
				intent.putExtra("url", "https://app.tradeapp.example/Rankingdescription");
				startActivity(intent);
			}});
    	
    	findViewById(R.id.demo).setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// The dialog is built on the first tap and reused after that.
				if(dialog==null){
					dialog = new ImageDialog(TradeRankingChooseType.this, R.mipmap.paihang);
				}
				dialog.show();
			}});
    	// 排行时间数据未加载时先查询时间
    	if(WMApplication.getInstance().listTankTotalYear.size()==0 ||
    	WMApplication.getInstance().listTankYear.size()==0  ||
    	WMApplication.getInstance().mapMonth.size()==0 || 
    	WMApplication.getInstance().mapQuarter.size()==0 ){
    		new GetTimeTask().execute();
    	}else{

    		// The cached data is already complete, so the loading view is hidden here and
    		// GetTimeTask is not started.
    		loading.setVisibility(View.GONE);
	    	findViewById(R.id.type_area).setEnabled(true);
	    	findViewById(R.id.type_commudity).setEnabled(true);
	    	findViewById(R.id.type_country).setEnabled(true);
	    	findViewById(R.id.type_port).setEnabled(true);
	    	
    		
    	}
    	
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		
	}
	
	/**
	 * Maps the clicked button to the "type" extra, so type_country gives "country", and the port
	 * button sends "post" as written. An unmatched id falls through with an empty string and still
	 * starts TradeRankingActivity.
	 */
	@Override
	public void onClick(View v) {
		
		Intent intent = new Intent(getApplicationContext(), TradeRankingActivity.class);
		
		Bundle bundle = new Bundle();
		String value = "";
		
		switch (v.getId()) {
		case R.id.type_area:
			value = "area";
			break;
			
		case R.id.type_commudity:
			value = "commudity";
			break;
			
		case R.id.type_country:
			value = "country";
			break;
			
		case R.id.type_port:
			value = "post";
			break;

		default:
			break;
		}
		
		bundle.putString("type", value);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Fetches the ranking time range off the main thread. Each new task creates its own
	 * GetTradeRankingTime.
	 */
	class GetTimeTask extends AsyncTask<String, Integer, String>{

		JSONObject jsonObject=null;
		GetTradeRankingTime getTradeRankingTime  = new GetTradeRankingTime(getApplicationContext());
		@Override
		protected String doInBackground(String... params) {
			this.jsonObject = getTradeRankingTime.getTime();
			return null;
		}
		JSONObject jsonObjectData=null;
		@Override
		protected void onPostExecute(String result) {
			// The loading view is hidden on every outcome, whether the request succeeded or
			// failed.
			loading.setVisibility(View.GONE);
			if(jsonObject!=null){
				try{
					jsonObjectData=jsonObject.getJSONObject("data");
					String  begindate= (String) jsonObjectData.get("begindate");
					String  enddate= (String) jsonObjectData.get("enddate");
					// The buttons are enabled only after the dates are stored. If "data" or either
					// date is missing or not a string, the network-error toast is shown and the
					// buttons stay disabled.
					CommonUtil.setDate(begindate, enddate);
					findViewById(R.id.type_area).setEnabled(true);
			    	findViewById(R.id.type_commudity).setEnabled(true);
			    	findViewById(R.id.type_country).setEnabled(true);
			    	findViewById(R.id.type_port).setEnabled(true);
				}catch(Exception ex){
					ex.printStackTrace();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_neterror), Toast.LENGTH_SHORT).show();
				}
			}else{
				// A null response shows the same network-error toast and leaves the buttons
				// disabled. This screen offers no retry.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_neterror), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
}
