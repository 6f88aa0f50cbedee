/*
 * Shows the result of a global trade query whose parameters come as string extras from
 * GlobalTradeActivity. getBundle reads them and starts GlobalTask, which calls
 * SubmitGlobal.submitData off the UI thread. Back on the UI thread, reloveData fills listGlobal,
 * the same list handed to GlobalAdapter in initView, and the task shows either the results, a
 * no-data view or an error view. Tapping the error view runs a fresh task with the same
 * parameters.
 */
package com.brivivik.weimao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.GlobalAdapter;
import com.brivivik.weimao.model.GlobalTradeInfo;
import com.brivivik.weimao.net.SubmitGlobal;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GlobalTradeResultActivity extends BaseActivity {
	/**
	 * Passed positionally to submitData in the order type, year, commId, startCountry, EndCountry,
	 * both on first load and on retry.
	 */
	String type, year,startCountry
	,EndCountry,commId;//由上一个界面传递的参数
	private GlobalAdapter adapter;
	RecyclerView listview;
	View loading, error;
	SubmitGlobal global;
	List<GlobalTradeInfo> listGlobal = new ArrayList<GlobalTradeInfo>();
	TextView tvTitle;
	boolean hasResult = false;
	View nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_global_result);
		// initView must run first, because getBundle sets tvTitle's text and the task it starts
		// updates views that initView looks up.
		initView();
		getBundle();
	}

	public void initView() {
		new TitleUtil(this, R.id.titleText, "国际贸易统计结果");
		new BackButtonUtil(this, R.id.backBtn);
		listview = (RecyclerView) findViewById(R.id.global_listview);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listview.setLayoutManager(layoutManager);
		int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.common_recylerViewDiverHight);
		listview.addItemDecoration(new SpaceItemDecoration(spacingInPixels));
		adapter = new GlobalAdapter(getApplicationContext());
		adapter.setList(listGlobal);
		listview.setAdapter(adapter);
		loading = findViewById(R.id.common_loading);
		error = findViewById(R.id.common_error);
		nodata = findViewById(R.id.global_nodata);
		error.setVisibility(View.GONE);
		nodata.setVisibility(View.GONE);
		tvTitle = (TextView) findViewById(R.id.global_result_title);
		tvTitle.setVisibility(View.GONE);
		// A new GlobalTask is created on each retry, because an AsyncTask instance can be executed
		// only once.
		error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				error.setVisibility(View.GONE);
				loading.setVisibility(View.VISIBLE);
				new GlobalTask().execute(type, year,commId,startCountry,EndCountry);
			}
		});
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	public void getBundle(){
		Bundle bundle = getIntent().getExtras();
		tvTitle.setText(bundle.getString("title"));
		type =  bundle.getString("type");
		year =  bundle.getString("year");
		commId = bundle.getString("commid");
		startCountry = bundle.getString("CountryStart");
		EndCountry = bundle.getString("CountryEnd");
		// Created before the first task and reused by every retry, since the tasks read this
		// field.
		global = new SubmitGlobal(getApplicationContext());
		global.setCallBackLogin(this);
		new GlobalTask().execute(type, year,commId,startCountry,EndCountry);
	}
	
	/**
	 * doInBackground always returns null. The response is kept in the jsonObject field and read in
	 * onPostExecute, where null is treated as a failed request.
	 */
	class GlobalTask extends AsyncTask<String, Integer, String>{
		JSONObject jsonObject = null;
		@Override
		protected String doInBackground(String... param) {
			jsonObject = global.submitData(param[0], param[1], param[2], param[3], param[4]);
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if(jsonObject != null){
				global.reloveData(jsonObject,listGlobal);
				// A response that yields no rows shows the no-data view and hides the "rela"
				// container. A non-empty one shows the title, list and container.
				if (listGlobal.size() == 0) {
					hasResult = false;
					nodata.setVisibility(View.VISIBLE);
					findViewById(R.id.rela).setVisibility(View.GONE);
				} else {
					hasResult = true;
					tvTitle.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					listview.setVisibility(View.VISIBLE);
					findViewById(R.id.rela).setVisibility(View.VISIBLE);
				}
			}else{
				hasResult = false;
				listview.setVisibility(View.GONE);
				findViewById(R.id.rela).setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
				error.setClickable(true);
			}
			super.onPostExecute(result);
		}
	}
}
