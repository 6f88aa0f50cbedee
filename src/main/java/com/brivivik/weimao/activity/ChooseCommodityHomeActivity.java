/*
 * Lists top-level commodity categories fetched in the background, plus up to 10 recent picks read
 * from shared preferences. Tapping a category opens ChooseCommuditySecondActivity with its child
 * list. Tapping a history entry either adds it and commits at once (single mode) or goes to the
 * inherited onListOnItemClick. The submit button runs WaittingTask, which removes duplicates from
 * the application-wide selection list and writes it to history; the handler then broadcasts
 * "commudity" and finishes. History is reloaded on every onResume, and that reload also creates
 * the preferences helper that setHistory needs.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.brivivik.weimao.view.ListViewForScroll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ChooseCommodityHomeActivity extends TradeBaseActivity
implements View.OnClickListener, AdapterView.OnItemClickListener, TradeConditionInterFace, TradeClickNext{
	/**
	 * Keys are top-level categories in insertion order; listMain mirrors them so a row position
	 * looks up its children here.
	 */
	private Map<CommonInfo, List<CommonInfo>> map = new LinkedHashMap<CommonInfo, List<CommonInfo>>();
	private ListViewForScroll listviewHome,listviewHistory;
	private List<CommonInfo> listMain = new ArrayList<CommonInfo>();
	private List<CommonInfo> listHistory = new ArrayList<CommonInfo>();
	private LinearLayout linHistory,main;
	private TradeCommunityAdapter hisAdapter,mainAdapter;
	private View history_footer;
	private View loading;
	/**
	 * Tracks the footer arrow state: true pairs with arrow_down and setItem(3), false with
	 * arrow_up and setItem(0).
	 */
	private boolean isHisVis = false;
	private ImageView footer_arrow;
	private SharePreferencesUtils sharePreferencesUtils;
	private View commonsearch,error;
	private Handler handler;
	/**
	 * Request code for the second-level screen; onActivityResult ignores request codes.
	 */
	private int r_code = 100;
	public boolean isSingle = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_home);
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			isSingle = bundle.getBoolean("single");
		}
		// isSingle must be read before initView, which configures the adapters and layout from it.
		initView();
		new SearchTask().execute("");
		
		// Runs on the main thread as the completion step of WaittingTask: it hides loading,
		// broadcasts "commudity" and finishes; the message code is not examined.
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				loading.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setAction("commudity");
				sendBroadcast(intent);
				finish();
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void AdapterNotify() {
		super.AdapterNotify();
		hisAdapter.setData(listHistory);
		hisAdapter.setIsisTraversal(true);
		hisAdapter.notifyDataSetChanged();
	}

	private void initView() {
		main = (LinearLayout)findViewById(R.id.main);
		loading = findViewById(R.id.common_loading);
		linHistory = (LinearLayout)findViewById(R.id.community_history_linear);
		listviewHistory = (ListViewForScroll) findViewById(R.id.community_history_listview);
		listviewHome = (ListViewForScroll) findViewById(R.id.community_home_listview);
		error = findViewById(R.id.common_error);
		error.setClickable(false);
		error.setVisibility(View.GONE);
		error.setOnClickListener(this);
		new TitleUtil(ChooseCommodityHomeActivity.this, R.id.titleText,
				getResources().getString(R.string.first_commudity));
		new BackButtonUtil(ChooseCommodityHomeActivity.this, R.id.backBtn);
		// The footer is inflated without a parent; getHistory later removes it or adds it back
		// depending on how many history entries there are.
		history_footer = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listfooter_arrow, null);
		footer_arrow = (ImageView) history_footer.findViewById(R.id.footer_jiantou);
		listviewHistory.addFooterView(history_footer);
		
		// These fields belong to TradeBaseActivity and must be assigned before initBootomView uses
		// them.
		btnSure = (RelativeLayout)findViewById(R.id.trade_include_rela_sumbit);
		tvSelected = (TextView)findViewById(R.id.trade_include_textview_watchhaschoose);
		tvSure = (TextView)findViewById(R.id.trade_include_textview_sumbit);
		initBootomView();
		
		btnSure.setOnClickListener(this);
		hisAdapter = new TradeCommunityAdapter(getApplicationContext(), listHistory);
		hisAdapter.setConditionChangeListener(this);
		hisAdapter.setOneCheck(WMApplication.getInstance().oneCheck);
		hisAdapter.setHistoryType(true);
		if(isSingle)
			hisAdapter.setSingle(isSingle);
		listviewHistory.setAdapter(hisAdapter);
		
		listviewHistory.setOnItemClickListener(this);
		mainAdapter = new TradeCommunityAdapter(getApplicationContext(), listMain);
		mainAdapter.setConditionChangeListener(this);
		mainAdapter.setCheckVisible(false);
		mainAdapter.setGenType(true);
		if(isSingle)
			mainAdapter.setSingle(isSingle);
		mainAdapter.setOneCheck(WMApplication.getInstance().oneCheck);
		listviewHome.setAdapter(mainAdapter);
		
		listviewHome.setOnItemClickListener(this);
		history_footer.setOnClickListener(this);
		commonsearch = findViewById(R.id.common_search);
		commonsearch.setOnClickListener(this);
		
		// Single mode hides the bottom bar and gives main match-parent width, wrap-content height
		// and zero margins.
		if(isSingle){
			findViewById(R.id.bottom).setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			main.setLayoutParams(lp);
		}
	}
	
	// History entries are stored as "id" + "abc" + "name", separated by "@#"; newest last
	private void setHistory(){
		// Each pass rereads the stored string, removes any earlier copy of the entry with its
		// separator and appends it at the end. For example, storing id 1 name A into
		// "1abcA@#2abcB@#" gives "2abcB@#1abcA@#". sharePreferencesUtils is created in getHistory,
		// so onResume must have run before this.
		for(int i=0; i<WMApplication.getInstance().listCommon.size();i++){
			String result = sharePreferencesUtils.getData(getApplicationContext(), "share_commudity");
			String string = WMApplication.getInstance().listCommon.get(i).getId()+"abc"+WMApplication.getInstance().listCommon.get(i).getName();
			result = result.replace(string+"@#","");
			result += string+"@#";

			sharePreferencesUtils.addData(getApplicationContext(), "share_commudity", result);
		}
	}
	@Override
	protected void onResume() {
		// Runs on each return to this screen, for example after search or the second-level screen,
		// so history reflects newly saved picks.
		getHistory();
		mainAdapter.setData(listMain);
		mainAdapter.notifyDataSetChanged();
		
		hisAdapter.setData(listHistory);
		hisAdapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs that compare the clicked view by identity, so each view triggers
		// only its own branch.
		if(v == btnSure){
			loading.setVisibility(View.VISIBLE);
			new WaittingTask().execute("");
		}
		if(v == commonsearch){
			Intent intent = new Intent(getApplicationContext(), TradeConditionSearchActivity.class);
			Bundle b = new Bundle();
			b.putString("type","community");
			b.putBoolean("single", isSingle);
			intent.putExtras(b);
			startActivityForResult(intent, 11);
		}
		
		if(v == history_footer){
			if(isHisVis){
				footer_arrow.setImageResource(R.mipmap.arrow_up);
				isHisVis = false;
				hisAdapter.setItem(0);
				hisAdapter.notifyDataSetChanged();
			}else{
				footer_arrow.setImageResource(R.mipmap.arrow_down);
				isHisVis = true;
				hisAdapter.setItem(3);
				hisAdapter.notifyDataSetChanged();
			}
		}
		if(v==error){
			error.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			new SearchTask().execute("");
		}
		
	}
	
	class WaittingTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread: duplicates are removed before setHistory, so each
			// selection is written once.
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
	
	class SearchTask extends AsyncTask<String, Integer, String>
	{
		GetCommodity commodity = new GetCommodity(getApplicationContext());
		JSONObject job = null;
		@Override
		protected String doInBackground(String... params) {
			job = commodity.getCommodity("");
			return null;
		}
		
		@Override
		protected void onPostExecute(String s) {
			loading.setVisibility(View.GONE);
			if(job != null){
				commodity.resolveDataHome(job, map);
				Set<CommonInfo> set = map.keySet();
				Iterator<CommonInfo> iter = set.iterator();
				// The list is cleared before refilling so a retry does not duplicate rows.
				if(listMain.size()>0){
					listMain.clear();
				}
				while(iter.hasNext()){
					CommonInfo info = iter.next();
					listMain.add(info);
				}
				mainAdapter.notifyDataSetChanged();
			}else{
				// When history rows are already shown, a failure only shows a toast and the screen
				// stays usable; otherwise the clickable error view lets the user retry.
				if(listHistory.size()>0){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
				}else{
					error.setVisibility(View.VISIBLE);
					error.setClickable(true);
				}
			}
			super.onPostExecute(s);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(parent == listviewHome){
			Intent intent = new Intent(getApplicationContext(),ChooseCommuditySecondActivity.class);
			Bundle b = new Bundle();
			// Passes the tapped category's child list from the map under "data", along with the
			// single flag.
			b.putSerializable("data", (Serializable)map.get(listMain.get(position)));
			b.putBoolean("single", isSingle);
			intent.putExtras(b);
			startActivityForResult(intent, r_code);
		}else if(parent == listviewHistory){
			// In single mode a history tap adds the entry and runs WaittingTask right away, the
			// same path as submit, so the screen closes without a confirm step.
			if(isSingle){
				WMApplication.getInstance().listCommon.add(listHistory.get(position));
				new WaittingTask().execute();
				loading.setVisibility(View.VISIBLE);
			}else
				onListOnItemClick(listHistory, position, hisAdapter);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK closes this screen, whether it comes from the second-level screen (100) or
		// the search screen (11).
		if(resultCode == RESULT_OK){
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void toNextData(int pos) {
		
	}
	
	private void getHistory(){
		sharePreferencesUtils = SharePreferencesUtils.getInstance(getApplicationContext());
		if(listHistory.size()>0){
			listHistory.clear();
		}
		String result = sharePreferencesUtils.getData(getApplicationContext(), "share_commudity");
		
		// Counts the characters left after removing separators and trimming; zero means only
		// separators or nothing is stored, so the key is deleted and the section hidden.
		int size = result.replace("@#", "").toString().trim().length();
		if(size == 0){
			try {
				sharePreferencesUtils.deleteOne(getApplicationContext(), "share_commudity");
			} catch (Exception e) {
				e.printStackTrace();
			}
			linHistory.setVisibility(View.GONE);
		}else{
			// x counts entries from the newest, which sits at the end of the string, so only the
			// 10 newest become rows. With 12 stored entries, indices 11 down to 2 are added.
			int x = 1;
			if(!result.equals("")){
				String res[] = result.split("@#");
				// newest entries first, at most 10
				for(int i = res.length-1; i>=0; i--){
					if(x<=10){
						CommonInfo info = new CommonInfo();
						// Each entry splits on "abc" into the id (a[0]) and the name (a[1]),
						// matching the format written by setHistory.
						String a[] = res[i].split("abc");
						info.setId(a[0]);
						info.setName(a[1]);
						listHistory.add(info);
					}
					x++;
				}
				
				// With 3 or fewer entries there is nothing to expand, so the footer is removed; it is
				// added back once there are more.
				if(listHistory.size()<=3){
					isHisVis = false;
					hisAdapter.setItem(0);
					listviewHistory.removeFooterView(history_footer);
				}else{
					isHisVis = true;
					hisAdapter.setItem(3);
					if (listviewHistory.getFooterViewsCount() == 0)
						listviewHistory.addFooterView(history_footer);
				}
				hisAdapter.setData(listHistory);
				hisAdapter.notifyDataSetChanged();
				// The section is shown only when at least one entry was parsed.
				if(listHistory.size()>0){
					linHistory.setVisibility(View.VISIBLE);
				}
				else{
					linHistory.setVisibility(View.GONE);
				}
			}else{
				linHistory.setVisibility(View.GONE);
			}
		}
	}
	

	@Override
	public void onBackPressed() {
		
		super.onBackPressed();
	}
	@Override
	protected void onDestroy() {
		// Clears both lists when the screen is destroyed; the adapters hold these same instances.
		if(listHistory!=null){
			listHistory.clear();
		}
		if(listMain!=null){
			listMain.clear();
		}
		super.onDestroy();
	}

}
