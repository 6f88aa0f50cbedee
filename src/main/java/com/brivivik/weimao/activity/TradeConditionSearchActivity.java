/*
 * Search screen for picking countries or commodities as trade conditions, and the "type" extra
 * sets the mode. In "country" and "maincommunity" modes it filters a list passed in the extras on
 * the device, and any other type queries the server. Results go into one ListView through the
 * adapter that fits the mode. Picks are gathered in the shared WMApplication.listCommon. On
 * confirm the list is deduplicated, then either submitted as joined ids through SubmitTask or
 * written to SharedPreferences history by WaittingTask. The handler then broadcasts an action and
 * finishes with RESULT_OK.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.ListIndexAdapter;
import com.brivivik.weimao.adapter.MonthlyAllListAdapter;
import com.brivivik.weimao.adapter.TradeCommunityAdapter;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.TradeConditionInterFace;
import com.brivivik.weimao.net.CommitMonthlyList;
import com.brivivik.weimao.net.SearchCommudity;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.SharePreferencesUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TradeConditionSearchActivity extends TradeBaseActivity implements View.OnClickListener,TradeConditionInterFace,TextWatcher,
AdapterView.OnItemClickListener{

	/**
	 * Read from the extras in initData; it selects local country filtering, local monthly
	 * filtering or remote commodity search.
	 */
	String type;
    EditText edit;
    View loading;
    ListView listView;
    TextView search_btn;
	View search_delete_image;
	ListIndexAdapter countryadapter;
	TradeCommunityAdapter commudityadapter;
	MonthlyAllListAdapter monthlyAllListAdapter;
	/**
	 * Created after initView and initData; WaittingTask posts to it when the history write is
	 * done.
	 */
	Handler handler;
	/**
	 * Not reassigned in this class, so the submit always sends "1" as its first parameter.
	 */
	int monthlyCommudiyType = 1;
	SharePreferencesUtils sharePreferencesUtils;
	/**
	 * Full country list from the "data" extra; SearchCountry filters it into listSearchCountry.
	 */
	private List<CommonInfo> listCounty = new ArrayList<CommonInfo>();
	/**
	 * In monthly mode this holds the full list from the extras, and in remote mode
	 * SearchCommudity.resvoleData fills it.
	 */
	private List<CommonInfo> listCommudity = new ArrayList<CommonInfo>();
	private List<CommonInfo> listSearchCountry = new ArrayList<CommonInfo>();
	private List<CommonInfo> listSearchCommudity = new ArrayList<CommonInfo>();
	public final String country = "country";
	public final String monthly = "maincommunity";
	/**
	 * Set from the optional "single" extra; it hides the bottom confirm bar and makes an item tap
	 * finish the pick directly.
	 */
	boolean isSingle = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tradeconditionsearch);
		
		initView();
		initData();
		// Ignores the message contents: it hides the spinner, broadcasts "country" for country
		// mode and "commudity" for every other mode, returns that intent with RESULT_OK and
		// finishes.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				
				loading.setVisibility(View.GONE);
				Intent intent = new Intent();
				if (type.equals(country)) {
					intent.setAction(country);
					TradeConditionSearchActivity.this.sendBroadcast(intent);
					setResult(RESULT_OK, intent);
					finish();
				}
				else {
					intent.setAction("commudity");
					TradeConditionSearchActivity.this.sendBroadcast(intent);
					setResult(RESULT_OK, intent);
					finish();
				}
				super.handleMessage(msg);
			};
			
		};
	}

	/**
	 * Must run before initData, which sets hints on edit. btnSure, tvSelected and tvSure are not
	 * declared here, so they are inherited fields.
	 */
	public void initView() {
		loading = findViewById(R.id.common_loading);
		loading.setVisibility(View.GONE);
		search_delete_image = findViewById(R.id.search_delete_image);
		edit = (EditText)findViewById(R.id.searchText);
		search_btn = (TextView) findViewById(R.id.searchBtn);
		listView = (ListView)findViewById(R.id.trade_search_listview);
		listView.setOnItemClickListener(this);
		edit.addTextChangedListener(this);
		search_btn.setOnClickListener(this);
		new BackButtonUtil(this, R.id.backBtn);
		search_delete_image.setOnClickListener(this);
		search_delete_image.setVisibility(View.GONE);
		
		// 确定按钮
		btnSure = (RelativeLayout) findViewById(R.id.trade_include_rela_sumbit);//找布局
		tvSelected = (TextView) findViewById(R.id.trade_include_textview_watchhaschoose);
		tvSure = (TextView) findViewById(R.id.trade_include_textview_sumbit);
		//设置确定按钮监听器
		btnSure.setOnClickListener(this);
		
		initBootomView();
	}

	public void initData() {
		sharePreferencesUtils = SharePreferencesUtils.getInstance(getApplicationContext());
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with a "type" string, because every later mode
		// check calls equals on it.
		type = bundle.getString("type");
		if (bundle.containsKey("single")) {
			isSingle = bundle.getBoolean("single");
		}
		if (isSingle) {
			findViewById(R.id.bottom).setVisibility(View.GONE);
			// With the bottom bar gone, the main area is reset to full width, wrap-content height
			// and zero margins.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 0, 0, 0);
			findViewById(R.id.main).setLayoutParams(lp);
		}
		if (type.equals(country)) {
			edit.setHint(getResources().getString(R.string.toast_search_title_country));
			// Country and monthly modes require a serializable List of CommonInfo under "data"; it
			// is cast unchecked.
			listCounty.addAll((List<CommonInfo>) bundle.getSerializable("data"));
		}
		else if(type.equals(monthly)) {
			listCommudity.addAll((List<CommonInfo>) bundle.getSerializable("data"));
		}
		else {
			edit.setHint(getResources().getString(R.string.toast_search_title_commudity));
			//通过网络获取
		}
		
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus){
				openInputMethod();
			}
			
			}
		});
		edit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean back = false;
				// Enter is always consumed, but a search starts only on key down and for non-blank text.
				if (keyCode == KeyEvent.KEYCODE_ENTER ) {
					if (event.getAction() == KeyEvent.ACTION_DOWN && edit.getText().toString().trim().length() > 0) {
						searchClick();
					}
					
					back = true;
				}
				return back;
			}
		});
		
		
		
		// All three adapters are built whatever the mode, and the search tasks attach only the one
		// that matches. Each is registered with this activity as its condition-change listener.
		commudityadapter = new TradeCommunityAdapter(getApplicationContext(), listCommudity);
		commudityadapter.setOneCheck(WMApplication.getInstance().oneCheck);
		if (isSingle) {
			commudityadapter.setSingle(true);
		}
		commudityadapter.setUseToSearch(true);
		countryadapter = new ListIndexAdapter(getApplicationContext(), listSearchCountry);
		countryadapter.setOneCheck(WMApplication.getInstance().oneCheck);
		countryadapter.setConditionChangeListener(this);
		commudityadapter.setConditionChangeListener(this);
		monthlyAllListAdapter = new MonthlyAllListAdapter(getApplicationContext(), listSearchCommudity);
		monthlyAllListAdapter.setConditionChangeListener(this);
		monthlyAllListAdapter.setLineGone(true);
	}
	
	@Override
	public void AdapterNotify() {
		super.AdapterNotify();
		if (type.equals(country)) {
			countryadapter.setData(listSearchCountry);
			countryadapter.notifyDataSetChanged();
		}
		else if(type.equals(monthly)){
			monthlyAllListAdapter.setData(listSearchCommudity);
			monthlyAllListAdapter.notifyDataSetChanged();
		}
		else {
			if (!isSingle) {
				commudityadapter.setData(listCommudity);
				commudityadapter.notifyDataSetChanged();
			}
		}
	}
	
	private void openInputMethod() {
		   InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		   // This shows the keyboard for the search field; one already showing stays open.
		   m.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
		}  

	
	/**
	 * The trimmed query goes to the task for the current mode, and each task hides the spinner in
	 * onPostExecute.
	 */
	public void searchClick() {
		loading.setVisibility(View.VISIBLE);
		if (type.equals(country)) {
			new SearchCountry().execute(edit.getText().toString().trim());
		}
		else if(type.equals(monthly)){
			new SearchMonthlyComm().execute(edit.getText().toString().trim());
		}
		else {
			new SerachCommudity().execute(edit.getText().toString().trim());
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.search_delete_image:
			search_btn.setVisibility(View.GONE);
			search_delete_image.setVisibility(View.GONE);
			// Clearing the text also fires afterTextChanged, which hides both controls again.
			edit.setText("");
			break;
		case R.id.searchBtn:
			searchClick();
			break;
		case R.id.trade_include_rela_sumbit:
			if (type.equals(monthly)) {
				WMApplication.getInstance();
				// Duplicates are dropped before joining, so each id is sent once.
				CommonUtil.removeDuplicate(WMApplication.listCommon);
				// Comma-separated list of the selected ids
				StringBuilder stringBuilder = new StringBuilder();
				// Ids are joined with commas: "a","b","c" gives "a,b,c", one entry gives "a", and
				// an empty list gives "" because the loop never runs.
				if (WMApplication.getInstance().listCommon.size() == 1) {
					stringBuilder.append(WMApplication.getInstance().listCommon.get(0).getId());
				}
				else {
					for (int i = 0; i < WMApplication.getInstance().listCommon.size(); i++) {
						if (i == WMApplication.getInstance().listCommon.size() - 1) {
							stringBuilder.append(WMApplication.getInstance().listCommon.get(i).getId());
						}
						else {
							stringBuilder.append(WMApplication.getInstance().listCommon.get(i).getId() + ",");
						}
					}
				}
				loading.setVisibility(View.VISIBLE);
				new SubmitTask().execute(monthlyCommudiyType + "",stringBuilder.toString());
		}
			else {
				loading.setVisibility(View.VISIBLE);
				// Non-monthly modes only record history and then finish through the handler.
				new WaittingTask().execute("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both controls show only for text with a non-whitespace character, so "  " keeps them
		// hidden.
		if (s.length() > 0 && !s.toString().trim().equals("")) {
			search_btn.setVisibility(View.VISIBLE);
			search_delete_image.setVisibility(View.VISIBLE);
		}
		else {
			search_btn.setVisibility(View.GONE);
			search_delete_image.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the query to the server and parses the response into listCommudity. The adapter is
	 * attached only when results exist; an empty result gives a no-data toast and a null response
	 * a network-error toast.
	 */
	class SerachCommudity extends AsyncTask<String, Integer, String>{
		JSONObject job = null;
		SearchCommudity search ;
		public SerachCommudity() {
			search = new SearchCommudity(getApplicationContext());
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			job = search.search(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (job  != null) {
				search.resvoleData(job, listCommudity);
				if (listCommudity.size() > 0) {
					commudityadapter.setData(listCommudity);
					commudityadapter.notifyDataSetChanged();
				    listView.setAdapter(commudityadapter);
				}
				else {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_error_noSearchdata), Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
			}
			
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Deduplicates the shared selection and writes history off the main thread, then signals the
	 * handler; the message value 11 is not read.
	 */
	class WaittingTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			WMApplication.getInstance();
			CommonUtil.removeDuplicate(WMApplication.listCommon);
			setHistory();
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			handler.sendEmptyMessage(11);
			super.onPostExecute(result);
		}
	}
	
	
	class SearchCountry extends AsyncTask<String, Integer, String>{
		List<CommonInfo> found = new ArrayList<CommonInfo>();
		@Override
		protected String doInBackground(String... params) {
			// This is a case-sensitive substring match on name or id. The matches are gathered
			// here and replace the shown results on the main thread.
			for (int i = 0; i < listCounty.size(); i++) {
				if (listCounty.get(i).getName().contains(params[0]) || listCounty.get(i).getId().contains(params[0])) {
					found.add(listCounty.get(i));
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			// Old matches are cleared even when nothing matches, so an unmatched search empties
			// the backing list and the adapter is notified.
			if (listSearchCountry.size() > 0) {
				listSearchCountry.clear();
			}
			listSearchCountry.addAll(found);
			if (listSearchCountry.size() > 0) {
				countryadapter.setData(listSearchCountry);
				countryadapter.notifyDataSetChanged();
			    listView.setAdapter(countryadapter);
			}
			else {
				countryadapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_error_noSearchdata), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Case-sensitive substring match on name or id over listCommudity, as in SearchCountry.
	 */
	class SearchMonthlyComm extends AsyncTask<String, Integer, String>{
		List<CommonInfo> found = new ArrayList<CommonInfo>();
		@Override
		protected String doInBackground(String... params) {
			for (int i = 0; i < listCommudity.size(); i++) {
				if (listCommudity.get(i).getName().contains(params[0]) || listCommudity.get(i).getId().contains(params[0])) {
					found.add(listCommudity.get(i));
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			if (listSearchCommudity.size() > 0) {
				listSearchCommudity.clear();
			}
			listSearchCommudity.addAll(found);
			if (listSearchCommudity.size() > 0) {
				monthlyAllListAdapter.setData(listSearchCommudity);
			    // setAdapter redraws the list from the data just set.
			    listView.setAdapter(monthlyAllListAdapter);
			}
			else {
				monthlyAllListAdapter.notifyDataSetChanged();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_error_noSearchdata), Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
	}
	
	class SubmitTask extends AsyncTask<String, Integer, String>{

		CommitMonthlyList commit;
		JSONObject jsonObject = null;

		public SubmitTask() {
			commit= new CommitMonthlyList(getApplicationContext());
		}
		
		@Override
		protected String doInBackground(String... params) {
			// params[0] is the commodity type and params[1] the comma-joined ids.
			jsonObject = commit.doSubmit(params[0], params[1]);
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			loading.setVisibility(View.GONE);
			// A non-null response counts as success: it broadcasts "commudity", returns RESULT_OK
			// with a "code" extra of 273 and finishes.
			if (jsonObject != null) {
				Intent intent = new Intent();
				intent.setAction("commudity");
				TradeConditionSearchActivity.this.sendBroadcast(intent);
				Bundle bundle = new Bundle();
				bundle.putInt("code", 273);
				Intent back = new Intent();
				setResult(RESULT_OK, back.putExtras(bundle));
				finish();
				Toast.makeText(getApplicationContext(), TradeConditionSearchActivity.this.getResources().getString(R.string.monthly_add_Success), Toast.LENGTH_SHORT).show();
			}
			else {
				// Shows the submitter's error message when it has a non-empty one; otherwise it
				// shows the generic failure text.
				if (commit.getError() != null && !commit.getError().getMessage().equals("")) {
					Toast.makeText(getApplicationContext(), commit.getError().getMessage() , Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(getApplicationContext(), TradeConditionSearchActivity.this.getResources().getString(R.string.monthly_add_fail) , Toast.LENGTH_SHORT).show();
				}
			}
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the list behind the adapter that is currently attached, so it must
		// match the mode's list.
		if (type.equals(monthly)) {
			onListOnItemClick(listSearchCommudity, position, monthlyAllListAdapter);
		}
		else {
			if (isSingle) {
				// A single country pick replaces the whole selection with the tapped entry and
				// finishes at once, without writing history.
				if (type.equals(country)) {
					WMApplication.getInstance();
					WMApplication.listCommon.clear();
					WMApplication.getInstance();
					WMApplication.listCommon.add(listSearchCountry.get(position));
					Intent intent = new Intent();
					intent.setAction(country);
					TradeConditionSearchActivity.this.sendBroadcast(intent);
					setResult(RESULT_OK, intent);
					finish();
				}
				else {
					WMApplication.getInstance();
					// A single commodity pick is added to the shared selection without clearing
					// it, then goes through WaittingTask.
					WMApplication.listCommon.add(commudityadapter.getData().get(position));
					loading.setVisibility(View.VISIBLE);
					new WaittingTask().execute("");	
				}
			}
			else {
				if (type.equals(country)) {
					onListOnItemClick(listSearchCountry, position, countryadapter);
				}
				else {
					onListOnItemClick(listCommudity, position, commudityadapter);
				}
			}
				
			}
		}

	// Moves each selected entry ("id" + "abc" + "name") to the end of the stored history
	private void setHistory() {
		String historyKey = "";
		if (type.equals(country)) {
			historyKey = "share_country";
		}
		else {
			historyKey = "share_commudity";
		}
		
		// History is re-read on every pass, so each entry works on the string the previous pass
		// saved.
		for (int i = 0; i < WMApplication.getInstance().listCommon.size(); i++) {
			String history = sharePreferencesUtils.getData(getApplicationContext(),historyKey);
			String entry = WMApplication.getInstance().listCommon.get(i).getId() + "abc" +
					WMApplication.getInstance().listCommon.get(i).getName();
			// Prefixing "@#" lets the first entry match like the rest: "1abcA@#2abcB@#" with entry
			// "1abcA" becomes "2abcB@#" here, then "2abcB@#1abcA@#" after the append.
			history = ("@#" + history).replace("@#" + entry + "@#", "@#").substring(2);
			history = history +entry + "@#";
			sharePreferencesUtils.addData(getApplicationContext(), historyKey, history);
		}
		
		
	}
}
