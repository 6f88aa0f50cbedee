/*
 * Shows four trade-statistics categories (area, commodity, country, port), and each one opens
 * TradeActivity with a "type" extra. The category entries start disabled. They are enabled
 * straight away when the app-wide cached year, month and quarter collections are all non-empty.
 * Otherwise GetTimeTask fetches a begin/end date pair in the background and hands it to
 * CommonUtil.setDate before enabling them. A demo entry shows an image dialog, and the
 * introduction text opens CommonWebActivity with a url and a title.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.net.GetTradeRankingTime;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.ImageDialog;
import com.brivivik.weimao.util.TitleUtil;

import org.json.JSONObject;

public class TradeChooseTypeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Common loading spinner; it stays visible until the cached data is found complete or the date
	 * fetch finishes.
	 */
	View loading;
	/**
	 * Created on the first demo tap and reused for later taps.
	 */
	ImageDialog dialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_type);
		new TitleUtil(this, R.id.titleText, getResources().getString(R.string.home_gridMaoyi));
		new BackButtonUtil(this, R.id.backBtn);
		loading = findViewById(R.id.common_loading);
		// The categories stay unclickable until the ranking date range is known, so TradeActivity
		// is never opened before CommonUtil.setDate has run on this path.
		findViewById(R.id.type_area).setEnabled(false);
		findViewById(R.id.type_commudity).setEnabled(false);
		findViewById(R.id.type_country).setEnabled(false);
		findViewById(R.id.type_port).setEnabled(false);
		findViewById(R.id.type_area).setOnClickListener(this);
		findViewById(R.id.type_commudity).setOnClickListener(this);
		findViewById(R.id.type_country).setOnClickListener(this);
		findViewById(R.id.type_port).setOnClickListener(this);
		findViewById(R.id.demo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog == null) {
					dialog = new ImageDialog(TradeChooseTypeActivity.this,R.mipmap.maotong);
				}
				dialog.show();
			}
		});
		TextView tvPort = (TextView) findViewById(R.id.text_port);
		TextView tvArea = (TextView) findViewById(R.id.text_area);
		TextView tvCountry = (TextView) findViewById(R.id.text_country);
		TextView tvCommudity = (TextView) findViewById(R.id.text_commudity);
		
		tvArea.setText(getResources().getString(R.string.tongji_area));
		tvCommudity.setText(getResources().getString(R.string.tongji_commudity));
		tvCountry.setText(getResources().getString(R.string.tongji_country));
		tvPort.setText(getResources().getString(R.string.tongji_port));
		
		TextView tvIntroduce = (TextView) findViewById(R.id.type_introduce);
		tvIntroduce.setText("对外贸易查询说明");
		tvIntroduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(getApplicationContext(),CommonWebActivity.class);
		    	 Bundle bundle = new Bundle();
					// CommonWebActivity reads these two extras under the keys "url" and "title".
					bundle.putString("url", "https://app.tradeinfo.example/Tradeinstruction");
					bundle.putString("title", "对外贸易查询说明");
					intent.putExtras(bundle);
					startActivity(intent);
			}
		});
		
		// Load the ranking time only when the cached data is incomplete
		if (WMApplication.getInstance().listTankTotalYear.size() == 0 || WMApplication.getInstance().listTankYear.size() == 0|| WMApplication.getInstance().mapMonth.size() == 0|| WMApplication.getInstance().mapQuarter.size() == 0)
			new GetTimeTask().execute();
		else{
			// All four cached collections are populated, so no fetch is needed and the categories
			// become usable at once.
			loading.setVisibility(View.GONE);
			findViewById(R.id.type_area).setEnabled(true);
			findViewById(R.id.type_commudity).setEnabled(true);
			findViewById(R.id.type_country).setEnabled(true);
			findViewById(R.id.type_port).setEnabled(true);
		}
	}

	
	/**
	 * Only defers to the superclass; nothing is refreshed on resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		
		// Maps the clicked view to the "type" extra; the port entry sends "post". Only the four
		// category views register this listener, so the default branch leaves type empty only for
		// an unexpected id.
		Intent intent = new Intent(getApplicationContext(),TradeActivity.class);
		Bundle bundle = new Bundle();
		String type = "";
		switch (v.getId()) {
		case R.id.type_commudity:
			type = "commudity";
			break;
		case R.id.type_country:
			type = "country";
			break;
		case R.id.type_area:
			type = "area";
			break;
		case R.id.type_port:
			type = "post";
			break;
		default:
			break;
		}
		bundle.putString("type", type);
		intent.putExtras(bundle);
		startActivity(intent);
		
	}
	
	
	/**
	 * Fetches the ranking date range off the main thread, keeps the response in a field and
	 * applies it in onPostExecute on the main thread; the String result is always null and unused.
	 */
	class GetTimeTask extends AsyncTask<String, Integer, String>{

		GetTradeRankingTime getTradeRankingTime;
		JSONObject jsonObject = null;

		public GetTimeTask() {
			// Built when the task is created on the main thread, using the application context
			// rather than the activity.
			getTradeRankingTime = new GetTradeRankingTime(getApplicationContext());
		}
		
		@Override
		protected String doInBackground(String... params) {
			jsonObject = getTradeRankingTime.getTime();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// The spinner is hidden on every outcome, but the buttons are enabled only when the
			// response parses. A missing "data", "begindate" or "enddate", or a non-string value,
			// throws into the catch, which shows the network-error toast and leaves them disabled.
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				try {
					JSONObject data = jsonObject.getJSONObject("data");
					String beginTime = (String) data.get("begindate");
					String enddate = (String) data.get("enddate");
					// The dates are stored before the categories are enabled, so any category tap
					// sees them already set.
					CommonUtil.setDate(beginTime, enddate);
					findViewById(R.id.type_area).setEnabled(true);
					findViewById(R.id.type_commudity).setEnabled(true);
					findViewById(R.id.type_country).setEnabled(true);
					findViewById(R.id.type_port).setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_neterror), Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_neterror), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
}
