/*
 * Shows a list of top-level areas loaded in the background, where each area maps to its child
 * areas. A background task fills the shared map, and the map's keys become the list's rows.
 * Tapping a row adds that area to the application-wide selection list, broadcasts the "area"
 * action and finishes with RESULT_OK. The adapter's next-level callback uses the same row's key to
 * open ChooseSecondAreaSingleActivity with its child areas. A RESULT_OK from that screen also
 * closes this one. A failed load shows an error view that retries when clicked.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.TradeAreaAdapter;
import com.brivivik.weimao.intface.TradeClickNext;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.net.GetArea;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 *  单选商区
 * 
 */

public class ChooseAreaHomeSingleActivity extends BaseActivity
implements AdapterView.OnItemClickListener, View.OnClickListener, TradeClickNext{
	private ListView listView;
	private View loading,error;
	/**
	 * Keys are top-level areas in the order resolveData inserts them, since LinkedHashMap keeps
	 * insertion order; values are their child areas.
	 */
	private Map<CommonInfo, List<CommonInfo>> map = new LinkedHashMap<CommonInfo, List<CommonInfo>>();
	/**
	 * The adapter holds this same list instance, so a row position indexes both this list and,
	 * through its key, the map.
	 */
	private List<CommonInfo> fristList = new ArrayList<CommonInfo>();
	private TradeAreaAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_area_home);
		initView();
		new AreaTask().execute("");
		
	}
	
	private void initView()
	{
		new TitleUtil(ChooseAreaHomeSingleActivity.this, R.id.titleText, getResources().getString(R.string.choose_area));
		new BackButtonUtil(ChooseAreaHomeSingleActivity.this, R.id.backBtn);
		loading = findViewById(R.id.common_loading);
		error = findViewById(R.id.common_error);
		// The error view stays hidden and unclickable until a load fails; onPostExecute enables
		// it.
		error.setVisibility(View.GONE);
		error.setClickable(false);
		error.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.area_home_listview);
		listView.setOnItemClickListener(this);
		adapter = new TradeAreaAdapter(getApplicationContext(), fristList);
		adapter.setOneCheck(WMApplication.getInstance().oneCheck);
		adapter.setHasChild(true);
		adapter.setToNext(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.common_error:
			loading.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
			new AreaTask().execute("");
			break;
		}
	}
	
	/**
	 * A task runs only once, so each load or retry starts a new instance.
	 */
	class AreaTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * Written on the background thread and read in onPostExecute on the main thread; null
		 * means the fetch failed.
		 */
		JSONObject jsonObject = null;
		GetArea Area = new GetArea(getApplicationContext());
		@Override
		protected String doInBackground(String... params) {
			jsonObject = Area.getArea();
			return null;
		}
		
		@Override
		protected void onPostExecute(String s) {
			loading.setVisibility(View.GONE);
			if(jsonObject != null){
				Area.resolveData(jsonObject, map);
				Set<CommonInfo> set = map.keySet();
				Iterator<CommonInfo> iter = set.iterator();
				// Clearing before refilling keeps a reload from duplicating rows.
				if(fristList.size()>0){
					fristList.clear();
				}
				while(iter.hasNext()){
					CommonInfo key  = iter.next();
					fristList.add(key);
				}
				adapter.setData(fristList);
				adapter.notifyDataSetChanged();
			}else{
				error.setVisibility(View.VISIBLE);
				error.setClickable(true);
			}
			
			super.onPostExecute(s);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		WMApplication.getInstance().listCommon.add(fristList.get(position));
		Intent intent = new Intent();
		intent.setAction("area");
		sendBroadcast(intent);
		// The same intent carries the "area" broadcast and the result for the caller.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked, so any RESULT_OK from a child screen closes this screen
		// too and returns to the caller.
		if(resultCode == RESULT_OK){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void toNextData(int pos) {
		// Copies the child list into an ArrayList so it can be passed as a Serializable under
		// "data".
		List<CommonInfo> list = new ArrayList<CommonInfo>();
		CommonInfo info =  fristList.get(pos);
		list.addAll(map.get(info));
		Intent intent = new Intent(getApplicationContext(),ChooseSecondAreaSingleActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data",(Serializable)list);
		intent.putExtras(bundle);
		startActivityForResult(intent, 101);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
