/*
 * Fetches the result of a custom query for the order id in the "orderid" extra and shows it. The
 * result is a list of progress steps plus either the structured query conditions or the free-text
 * query. initView wires the views and starts a DetailTask. Its onPostExecute passes the JSON to
 * parseJson, which fills the list behind the adapter and picks the condition rows through
 * checkCondition and setCon. A null response, or a step of "6", shows the error view. Tapping that
 * view hides it and starts another DetailTask.
 */
package com.brivivik.weimao.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.CusomResultListAdapter;
import com.brivivik.weimao.model.ProgressRate;
import com.brivivik.weimao.net.GetCustomResult;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.ListViewForScroll;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomResultActivity extends BaseActivity implements View.OnClickListener{
	View viewCondition;
	View viewFreedom;
	RelativeLayout relaCon1,relaCon2;
	RelativeLayout relaFree;
	RelativeLayout relaCompany;
	TextView tvCompany;
	TextView tvOrderid,tvcon1,tvcon2,tvValue1,tvValue2
	,tvmore,tvType,tvDate,tvText;
	View viewError;
	View viewloading;
	ListViewForScroll listViewForScroll;
	CusomResultListAdapter adapter;
	String orderid = "";
	/**
	 * Backs the adapter; parseJson appends entries and then notifies the adapter itself.
	 */
	List<ProgressRate> list = new ArrayList<ProgressRate>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_customresult);
		
		initView();
	}
	public void initView(){
		new TitleUtil(this, R.id.titleText, "查询结果");
		new BackButtonUtil(this, R.id.backBtn);
		
		tvcon1 = (TextView) findViewById(R.id.tv_con1);
		tvcon2 = (TextView) findViewById(R.id.tv_con2);
		tvValue1 = (TextView) findViewById(R.id.result_tv_con1ValueName);
		tvValue2 = (TextView) findViewById(R.id.result_tv_con2ValueName);
		tvDate = (TextView) findViewById(R.id.result_tv_time);
		tvOrderid = (TextView) findViewById(R.id.custom_result_orderid);
		tvType = (TextView) findViewById(R.id.result_tv_jinchukou);
		tvText = (TextView) findViewById(R.id.result_tv_free_text);
		tvmore = (TextView) findViewById(R.id.chakan);
		viewCondition = findViewById(R.id.common_condition);
		viewFreedom = findViewById(R.id.common_freedom);
		viewloading = findViewById(R.id.common_loading);
		tvCompany = (TextView) findViewById(R.id.result_tv_company);
		viewError = findViewById(R.id.common_error);
		relaCompany = (RelativeLayout) findViewById(R.id.result_rela_company);
		viewError.setVisibility(View.GONE);
		relaCon1 = (RelativeLayout) findViewById(R.id.result_rela_con1);
		relaCon2 = (RelativeLayout) findViewById(R.id.result_rela_con2);
		relaFree = (RelativeLayout) findViewById(R.id.result_freedom);
		listViewForScroll = (ListViewForScroll) findViewById(R.id.result_listview);
		adapter = new CusomResultListAdapter(getApplicationContext(), list);
		listViewForScroll.setAdapter(adapter);
		// onClick treats every click as a retry, because this error view is the only view it is
		// registered on.
		viewError.setOnClickListener(this);
		
		// getExtras() returns null when no extras were passed, so the activity must be started
		// with "orderid" or this throws.
		orderid = getIntent().getExtras().getString("orderid");
		tvOrderid.setText("定制编号     "+orderid);
		new DetailTask().execute(orderid);
	}
	@Override
	public void onClick(View v) {
		viewError.setVisibility(View.GONE);
		viewloading.setVisibility(View.VISIBLE);
		new DetailTask().execute(orderid);
	}
	public void parseJson(JSONObject jsonObject){
		try {
			JSONObject object = jsonObject.getJSONObject("data");
			String step = object.getString("step");
			// Step "6" shows only the error view; neither the progress list nor the conditions are
			// filled.
			if(step.equals("6")){
				viewError.setVisibility(View.VISIBLE);
			}else{
				// Each item needs statusname, an int isfinish and createtime. A missing field
				// throws into the outer catch, which ends the parse with earlier items already
				// added but the adapter not yet notified.
				JSONArray jsonArray = object.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.optJSONObject(i);
					ProgressRate rate = new ProgressRate();
					rate.setName(item.getString("statusname"));
					rate.setIsfinish(item.getInt("isfinish"));
					rate.setTime(item.getString("createtime"));
					list.add(rate);
				}
				adapter.notifyDataSetChanged();
				String ordertype = object.getString("ordertype");
				String params = object.getString("inquery");
				// ordertype "1" selects the structured layout built from inquerychinesename; any
				// other value shows the raw inquery string as free text.
				if(ordertype.equals("1")){
					viewCondition.setVisibility(View.VISIBLE);
					viewFreedom.setVisibility(View.GONE);
					JSONObject inqueryNames = object.getJSONObject("inquerychinesename");
					String eic = inqueryNames.getString("eic");
					// Both "0" and the literal export label show as export; any other eic value
					// shows as import.
					if(eic.equals("0")||eic.equals("出口")){
						tvType.setText("出口");
					}else
						tvType.setText("进口");
					String date = inqueryNames.getString("date");
					tvDate.setText(date);
					if(inqueryNames.has("top")){
						String top = inqueryNames.getString("top");
						tvCompany.setText(top);
						relaCompany.setVisibility(View.VISIBLE);
						// inquery is split on '|', and the segment used depends on whether top
						// exists. For "a|b|c|d" this branch takes segments[1] ("b") and the else
						// branch takes segments[2] ("c"). Too few segments throw an index
						// exception that the outer catch swallows, so the condition rows stay
						// unset.
						String[] segments = params.split("\\|");
						String str = segments[segments.length-3];
						Log.d("str", str+"//");
						checkCondition(str, inqueryNames);
					}else{
						String[] segments = params.split("\\|");
						String str = segments[segments.length-2];
						Log.d("str", str+"//");
						checkCondition(str, inqueryNames);
					}
						
				}else{
					viewCondition.setVisibility(View.GONE);
					viewFreedom.setVisibility(View.VISIBLE);
					tvText.setText(params);
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * If str contains any of the four keys as a plain substring, setCon fills two rows. Otherwise
	 * row two is hidden and row one shows the first of com, ori, cus, pro present in jsonObject.
	 * If none is present, row one keeps its previous state.
	 */
	public void checkCondition(String str,JSONObject jsonObject){
		try {
			if(str.contains("com")||str.contains("ori")||str.contains("pro")||str.contains("cus")){
				setCon(jsonObject);
			}else{
				relaCon2.setVisibility(View.GONE);
				if(jsonObject.has("com")){
					String com = jsonObject.getString("com");
					relaCon1.setVisibility(View.VISIBLE);
					tvcon1.setText("商品");
					tvValue1.setText(com);
				}else if(jsonObject.has("ori")){
					String ori = jsonObject.getString("ori");
					relaCon1.setVisibility(View.VISIBLE);
					tvcon1.setText("国家");
					tvValue1.setText(ori);
				}else if(jsonObject.has("cus")){
					String cus = jsonObject.getString("cus");
					relaCon1.setVisibility(View.VISIBLE);
					tvcon1.setText("关区");
					tvValue1.setText(cus);
				}else if(jsonObject.has("pro")){
					String pro = jsonObject.getString("pro");
					relaCon1.setVisibility(View.VISIBLE);
					tvcon1.setText("地区");
					tvValue1.setText(pro);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Row one gets the first present key in the order com, ori, cus, pro. Row two gets the first
	 * of the remaining keys in that same order, so {ori, pro} puts ori in row one and pro in row
	 * two. Each key keeps the same label in either row. With one key row two is not touched, and
	 * with none neither row is.
	 */
	public void setCon(JSONObject jsonObject){
		try {
			if(jsonObject.has("com")){
				String com = jsonObject.getString("com");
				relaCon1.setVisibility(View.VISIBLE);
				tvcon1.setText("商品");
				tvValue1.setText(com);
				if(jsonObject.has("ori")){
					String ori = jsonObject.getString("ori");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("国家");
					tvValue2.setText(ori);
				}else if(jsonObject.has("cus")){
					String cus = jsonObject.getString("cus");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("关区");
					tvValue2.setText(cus);
				}else if(jsonObject.has("pro")){
					String pro = jsonObject.getString("pro");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("地区");
					tvValue2.setText(pro);
				}
			}else if(jsonObject.has("ori")){
				String ori = jsonObject.getString("ori");
				relaCon1.setVisibility(View.VISIBLE);
				tvcon1.setText("国家");
				tvValue1.setText(ori);
				if(jsonObject.has("com")){
					String com = jsonObject.getString("com");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("商品");
					tvValue2.setText(com);
				}else if(jsonObject.has("cus")){
					String cus = jsonObject.getString("cus");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("关区");
					tvValue2.setText(cus);
				}else if(jsonObject.has("pro")){
					String pro = jsonObject.getString("pro");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("地区");
					tvValue2.setText(pro);
				}
			}else if(jsonObject.has("cus")){
				String cus = jsonObject.getString("cus");
				relaCon1.setVisibility(View.VISIBLE);
				tvcon1.setText("关区");
				tvValue1.setText(cus);
				if(jsonObject.has("com")){
					String com = jsonObject.getString("com");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("商品");
					tvValue2.setText(com);
				}else if(jsonObject.has("ori")){
					String ori = jsonObject.getString("ori");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("国家");
					tvValue2.setText(ori);
				}else if(jsonObject.has("pro")){
					String pro = jsonObject.getString("pro");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("地区");
					tvValue2.setText(pro);
				}
			}else if(jsonObject.has("pro")){
				String pro = jsonObject.getString("pro");
				relaCon1.setVisibility(View.VISIBLE);
				tvcon1.setText("地区");
				tvValue1.setText(pro);
				if(jsonObject.has("com")){
					String com = jsonObject.getString("com");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("商品");
					tvValue2.setText(com);
				}else if(jsonObject.has("ori")){
					String ori = jsonObject.getString("ori");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("国家");
					tvValue2.setText(ori);
				}else if(jsonObject.has("cus")){
					String cus = jsonObject.getString("cus");
					relaCon2.setVisibility(View.VISIBLE);
					tvcon2.setText("关区");
					tvValue2.setText(cus);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	class DetailTask extends AsyncTask<String, Integer, String>{
		/**
		 * Created with the task on the UI thread, so each retry builds a new task and a new
		 * GetCustomResult.
		 */
		GetCustomResult result = new GetCustomResult(getApplicationContext());
		JSONObject jsonObject = null;
		@Override
		protected String doInBackground(String... params) {
			// The result is stored in a field instead of being returned; onPostExecute reads it
			// once this has finished.
			jsonObject = result.getDetail(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			viewloading.setVisibility(View.GONE);
			// Only a null result counts as a load failure here. A non-null object with an
			// unexpected shape fails inside parseJson and is only logged.
			if(jsonObject == null){
				viewError.setVisibility(View.VISIBLE);
			}else
				parseJson(jsonObject);
		}
	}
}
