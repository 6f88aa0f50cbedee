/*
 * Lets the user drill down through up to three levels of commodity categories and confirm a
 * choice, starting from the first-level list passed in the launching intent. One adapter is
 * pointed at list_one, list_two or list_three according to currentTag. A tap at level 0 or 1 runs
 * SearchTask, which fetches the children of the tapped id, fills the next list and raises
 * currentTag, while back lowers it. Confirming, or any tap in single mode, runs WaittingTask,
 * which de-duplicates the app-wide listCommon and saves it as history. The handler then broadcasts
 * "commudity", sets RESULT_OK and finishes.
 */
package com.brivivik.weimao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.TradeCommunityAdapter;
import com.brivivik.weimao.intface.TradeClickNext;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.TradeConditionInterFace;
import com.brivivik.weimao.net.GetCommodity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.brivivik.weimao.util.TitleUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseCommuditySecondActivity extends TradeBaseActivity implements View.OnClickListener, TradeConditionInterFace, AdapterView.OnItemClickListener, TradeClickNext {
	private TradeCommunityAdapter adapter;
	private List<CommonInfo> list_one = new ArrayList<CommonInfo>();
	private List<CommonInfo> list_two = new ArrayList<CommonInfo>();
	private List<CommonInfo> list_three = new ArrayList<CommonInfo>();
	private ListView listview;
	private View commonSearch;
	private int currentTag = 0; // 当前的层级，0：一级列表，1：二级列表，2：三级列表
	private String currentID = ""; // 当前点击的上一级id，展示列表是根据当前id进行查询的
	private View loading;
	private Handler handler;
	private SharePreferencesUtils sharePreferencesUtils;
	/**
	 * Read from the "single" extra; when true the bottom bar is hidden and a row tap selects the
	 * item and closes the screen at once.
	 */
	boolean isSingle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecommudity_second);
		Bundle b = getIntent().getExtras();
		isSingle = b.getBoolean("single");
		// The extras must hold a List<CommonInfo> under "data"; a launch without extras fails at
		// the getBoolean call above.
		list_one.addAll((List<CommonInfo>) b.getSerializable("data"));
		initView();

		// Runs on the main thread once WaittingTask finishes; the same action intent is broadcast
		// and returned as the result, so it carries no selection data.
		handler = new Handler () {
			public void handleMessage(Message msg) {
				loading.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setAction("commudity");
				sendBroadcast(intent);
				setResult(Activity.RESULT_OK, intent);
				finish();
				super.handleMessage(msg);
			};
		};

		adapter.setData(list_one);
		listview.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result from the search screen (request 11): an OK result and its data are passed up to
		// this screen's caller, and this screen closes whatever the result was.
		if (resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK,data);
		}
		finish();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void AdapterNotify() {
		super.AdapterNotify();
		adapter.setIsisTraversal(true);
		// onResume is called directly so the list, title and back text are rebuilt for the current
		// level.
		onResume();
	}

	private void initView() {
		sharePreferencesUtils = SharePreferencesUtils.getInstance(getApplicationContext());
		new TitleUtil(this, R.id.titleText,
				getResources().getString(R.string.second_commudity));
		new BackButtonUtil(this, R.id.backBtn).setBackText(this, "一级列表");

		listview = (ListView) findViewById(R.id.commudity_second_listview);
		loading = findViewById(R.id.common_loading);
		loading.setVisibility(View.GONE);
		// These views are fields inherited from TradeBaseActivity; they are assigned here before
		// initBootomView is called.
		btnSure = (RelativeLayout) findViewById(R.id.trade_include_rela_sumbit);
		tvSelected = (TextView) findViewById(R.id.trade_include_textview_watchhaschoose);
		tvSure = (TextView) findViewById(R.id.trade_include_textview_sumbit);
		initBootomView();
		btnSure.setOnClickListener(this);
		listview.setOnItemClickListener(this);
		adapter = new TradeCommunityAdapter(getApplicationContext(), list_one);
		adapter.setConditionChangeListener(this);
		adapter.setOneCheck(WMApplication.getInstance().oneCheck);
		// Single mode hides the confirm bar, clears the main layout's margins and gives the
		// adapter this activity through setToNext, so toNextData can drive the drill-down.
		if (isSingle) {
			findViewById(R.id.bottom).setVisibility(View.GONE);
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.main);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			linearLayout.setLayoutParams(lp);
			adapter.setSingle(isSingle);
			adapter.setToNext(this);
		}

		commonSearch = findViewById(R.id.common_search);
		commonSearch.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		String title = "";
		// Only one branch matches, because currentTag stays in 0..2; only level 2 marks the
		// adapter as end type, and that is what lets onItemClick toggle rows there.
		if (currentTag == 0) {
			adapter.setData(list_one);
			title = getResources().getString(R.string.second_commudity);
			new BackButtonUtil(this, R.id.backBtn).setBackText(this, "一级列表");
			adapter.setIsEndtype(false);
		}
		if (currentTag == 1) {
			adapter.setData(list_two);
			title = getResources().getString(R.string.third_commudity);
			adapter.setIsEndtype(false);
			new BackButtonUtil(this, R.id.backBtn).setBackText(this, "二级列表");
		}
		if (currentTag == 2) {
			adapter.setData(list_three);
			title = getResources().getString(R.string.four_commudity);
			adapter.setIsEndtype(true);
			new BackButtonUtil(this, R.id.backBtn).setBackText(this, "三级列表");
		}
		adapter.notifyDataSetChanged();
		new TitleUtil(this, R.id.titleText, title);
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		String title = "";
		// The checks run in order 0, 1, 2, so a decrement cannot trigger a later branch: at level
		// 2 only the last block runs, leaving the tag at 1. The super method is not called, so
		// back only leaves the screen at level 0.
		if (currentTag == 0) {
			finish();
		}
		if (currentTag == 1) {
			adapter.setData(list_one);
			adapter.setIsEndtype(false);
			adapter.notifyDataSetChanged();
			currentTag--;
			title = getResources().getString(R.string.second_commudity);
			new BackButtonUtil(this, R.id.backBtn).setBackText(this, "一级列表");
		}
		if (currentTag == 2) {
			adapter.setData(list_two);
			adapter.setIsEndtype(false);
			adapter.notifyDataSetChanged();
			currentTag--;
			title = getResources().getString(R.string.third_commudity);
			new BackButtonUtil(this, R.id.backBtn).setBackText(this, "二级列表");
		}
		new TitleUtil(this, R.id.titleText, title);
	}

	@Override
	public void onClick(View v) {
		if (v == btnSure) {
			loading.setVisibility(View.VISIBLE);
			new WaittingTask().execute("");
		}
		if (v == commonSearch) {
			Intent intent = new Intent(getApplicationContext(), TradeConditionSearchActivity.class);
			Bundle b = new Bundle();
			b.putString("type", "community");
			b.putBoolean("single", isSingle);
			intent.putExtras(b);
			startActivityForResult(intent, 11);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In single mode the tapped item is added directly to the shared selection, and no
		// drill-down happens.
		if (isSingle) {
			WMApplication.getInstance().listCommon.add(adapter.getData().get(position));
			loading.setVisibility(View.VISIBLE);
			new WaittingTask().execute("");
			return;
		}
		// Levels 0 and 1 fetch the tapped row's children. Level 2 toggles the row through the
		// inherited onListOnItemClick when the adapter is end type, and shows a toast otherwise.
		if (currentTag == 0) {
			currentID = list_one.get(position).getId();
			loading.setVisibility(View.VISIBLE);
			new SearchTask().execute(currentID);
		} else if (currentTag == 1) {
			currentID = list_two.get(position).getId();
			new SearchTask().execute(currentID);
			loading.setVisibility(View.VISIBLE);
		} else if (adapter.isEndtype()) {
			onListOnItemClick(list_three, position, adapter);
		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_commudity_nootherCommudity), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Adapter callback used in single mode to go one level deeper. Level 2 has no further
	 * children, so it always shows the toast.
	 */
	@Override
	public void toNextData(int pos) {
		if (currentTag == 0) {
			currentID = list_one.get(pos).getId();
			loading.setVisibility(View.VISIBLE);
			new SearchTask().execute(currentID);
		} else
			if (currentTag == 1) {
				currentID = list_two.get(pos).getId();
				new SearchTask().execute(currentID);
				loading.setVisibility(View.VISIBLE);
			} 
			else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_commudity_nootherCommudity), Toast.LENGTH_SHORT).show();
			}
	}
	
	/**
	 * The JSON is kept on the task instance between the background and UI steps. The target list
	 * is chosen from currentTag when the task completes, and the tag is raised only on success: a
	 * tap at level 0 fills list_two and sets the tag to 1.
	 */
	class SearchTask extends AsyncTask<String, Integer, String> {
		GetCommodity commodity = new GetCommodity(getApplicationContext());
		JSONObject job = null;
		@Override
		protected String doInBackground(String... params) {
			job = commodity.getCommodity(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(String s) {
			loading.setVisibility(View.GONE);
			if (job != null) {
				if (currentTag == 0) {
					commodity.resolveData(job, list_two);
					adapter.setData(list_two);
					adapter.setIsEndtype(false);
					new TitleUtil(ChooseCommuditySecondActivity.this, R.id.titleText,
							getResources().getString(R.string.third_commudity));
					new BackButtonUtil(ChooseCommuditySecondActivity.this, R.id.backBtn).setBackText(ChooseCommuditySecondActivity.this, "二级列表");
				} else if (currentTag == 1) {
					commodity.resolveData(job, list_three);
					adapter.setData(list_three);
					adapter.setIsEndtype(true);
					new TitleUtil(ChooseCommuditySecondActivity.this, R.id.titleText,
							getResources().getString(R.string.four_commudity));
					new BackButtonUtil(ChooseCommuditySecondActivity.this, R.id.backBtn).setBackText(ChooseCommuditySecondActivity.this, "三级列表");
				}
				currentTag++;
				adapter.notifyDataSetChanged();
			} else {
				// On a failed fetch the level and displayed list stay as they were.
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(s);
		}
	}

	/**
	 * Runs the de-duplication and the preference writes off the UI thread, then hands control to
	 * the handler, which closes the screen.
	 */
	class WaittingTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			CommonUtil.removeDuplicate(WMApplication.getInstance().listCommon);
			setHistory();
			return null;
		}
		@Override
		protected void onPostExecute(String s) {
			handler.sendEmptyMessage(11);
			super.onPostExecute(s);
		}
	}

	/**
	 * The history is one preference string of id + "abc" + name + "@#" entries. Each selected
	 * item's entry is removed and appended again, so repeats move to the end instead of doubling.
	 * For example, with "1abcA@#2abcB@#" and item 1/A, the string becomes "2abcB@#1abcA@#". The
	 * string is re-read on every pass, so earlier writes are kept.
	 */
	private void setHistory() {
		for (int i = 0; i < WMApplication.getInstance().listCommon.size(); i++) {
			String temp = sharePreferencesUtils.getData(getApplicationContext(), "share_commudity");
			String idname = WMApplication.getInstance().listCommon.get(i).getId() + "abc" + WMApplication.getInstance().listCommon.get(i).getName();
			temp = temp.replace(idname + "@#", "");
			temp = temp + idname + "@#";
			sharePreferencesUtils.addData(getApplicationContext(), "share_commudity", temp);
		}
	}


	/**
	 * Empties the three level lists; the shared selection in WMApplication is left untouched.
	 */
	@Override
	protected void onDestroy() {
		if (list_one != null) {
			list_one.clear();
		}
		if (list_two != null) {
			list_two.clear();
		}
		if (list_three != null) {
			list_three.clear();
		}
		super.onDestroy();
	}
}
