/*
 * Loads the area tree with GetArea on a background task, keeps it as a map from each first-level
 * area to its children, and lists the keys. A row with no children is toggled through
 * onListOnItemClick; a row with children opens ChooseSecondAreaActivity for a result, passing a
 * copy of those children. When that page returns RESULT_OK this page closes too, and the submit
 * button also closes it after sending the "area" broadcast. The error view retries the load, and
 * onResume redraws checks that changed on the second page.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.TradeAreaAdapter;
import com.brivivik.weimao.intface.TradeClickNext;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.TradeConditionInterFace;
import com.brivivik.weimao.net.GetArea;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 多选地区(一级)。勾选一级地区, 点击行进入二级地区(ChooseSecondAreaActivity);
 * 确定后发送 "area" 广播, 已选项在 WMApplication.listCommon 中。
 */
public class ChooseAreaHomeActivity extends TradeBaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener, TradeClickNext, TradeConditionInterFace {
	private ListView listView;
	private View loading, error;
	// 一级地区 -> 二级地区, 保持插入顺序
	private Map<CommonInfo, List<CommonInfo>> map = new LinkedHashMap<CommonInfo, List<CommonInfo>>();
	/**
	 * First-level areas in the same order as map's keys; the positions in this list are the row
	 * positions that toNextData receives.
	 */
	private List<CommonInfo> fristList = new ArrayList<CommonInfo>();
	private TradeAreaAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_area_home);
		initView();
		new AreaTask().execute("");
	}

	private void initView() {
		new TitleUtil(this, R.id.titleText, getResources().getString(R.string.choose_area));
		new BackButtonUtil(this, R.id.backBtn);
		loading = findViewById(R.id.common_loading);
		error = findViewById(R.id.common_error);
		error.setVisibility(View.GONE);
		error.setOnClickListener(this);
		btnSure = (RelativeLayout) findViewById(R.id.trade_include_rela_sumbit);
		tvSelected = (TextView) findViewById(R.id.trade_include_textview_watchhaschoose);
		tvSure = (TextView) findViewById(R.id.trade_include_textview_sumbit);
		initBootomView();
		btnSure.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.area_home_listview);
		listView.setOnItemClickListener(this);
		adapter = new TradeAreaAdapter(getApplicationContext(), fristList);
		// The activity is both the next-level listener and the condition-change listener, so the
		// adapter calls back into toNextData and into this page's condition methods.
		adapter.setOneCheck(false);
		adapter.setHasChild(true);
		adapter.setToNext(this);
		adapter.setConditionChangeListener(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The same intent is sent as the "area" broadcast and returned as the result; setResult
		// has to come before finish to reach the caller.
		if (v == btnSure) {
			Intent intent = new Intent();
			intent.setAction("area");
			sendBroadcast(intent);
			setResult(RESULT_OK, intent);
			finish();
		} else if (v == error) {
			// A retry shows the loading view and hides the error before it starts a fresh task.
			loading.setVisibility(View.VISIBLE);
			error.setVisibility(View.GONE);
			new AreaTask().execute("");
		}
	}

	class AreaTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;
		GetArea area = new GetArea(getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			// Runs off the UI thread; onPostExecute treats a null result as a failed load.
			jsonObject = area.getArea();
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				// Parsing and list updates happen on the UI thread. fristList is cleared and
				// refilled from map's keys in map order, so a retry does not add duplicate rows.
				area.resolveData(jsonObject, map);
				fristList.clear();
				fristList.addAll(map.keySet());
				adapter.setData(fristList);
				adapter.notifyDataSetChanged();
			} else {
				error.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(s);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		toNextData(position);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 二级页面已确定选择(已发送 "area" 广播), 本页一并关闭
		if (resultCode == RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void toNextData(int pos) {
		// An area whose key maps to null or to an empty list is toggled in place and never opens
		// the second page.
		List<CommonInfo> children = map.get(fristList.get(pos));
		if (children == null || children.size() == 0) {
			onListOnItemClick(fristList, pos, adapter);
			return;
		}
		// Copied into an ArrayList so the cast to Serializable holds whatever List type the map
		// stores.
		List<CommonInfo> list = new ArrayList<CommonInfo>(children);
		Intent intent = new Intent(getApplicationContext(), ChooseSecondAreaActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", (Serializable) list);
		intent.putExtras(bundle);
		// Request code 101; onActivityResult acts on resultCode alone.
		startActivityForResult(intent, 101);
	}

	@Override
	public void AdapterNotify() {
		super.AdapterNotify();
		adapter.setData(fristList);
		adapter.setIsisTraversal(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从二级页面返回时刷新勾选状态
		adapter.setData(fristList);
		adapter.notifyDataSetChanged();
	}
}
