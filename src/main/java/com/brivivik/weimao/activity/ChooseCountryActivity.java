/*
 * Loads the country list from the network and shows it in a RecyclerView with a letter side bar
 * for jumping, and lets the user toggle countries into the app-wide listCommon, which holds at
 * most 10 items. GetCountryTask fills listCountry; if it fails, an error view appears that retries
 * when tapped. The search button opens TradeConditionSearchActivity with the current list, and an
 * OK result closes this screen too. Confirming runs WaittingTask, which de-duplicates listCommon,
 * then the handler broadcasts "country" and finishes without setting a result.
 */
package com.brivivik.weimao.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.adapter.CountryAdapter;
import com.brivivik.weimao.adapter.ListIndexAdapter;
import com.brivivik.weimao.intface.WMOnItemClick;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.net.GetCountry;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.ConstantUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.view.RecycleViewDivider;
import com.brivivik.weimao.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseCountryActivity extends TradeBaseActivity implements View.OnClickListener, WMOnItemClick {
	private RecyclerView listViewCountry;
	private CountryAdapter adapter;
	private List<CommonInfo> listCountry = new ArrayList<>();
	private View commonSearch,error;
	private SideBar sideBar;
	private TextView tvDialog;
	private View loading;
	private GetCountry getCountry;
	private int total = 0;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choosecountry);
		initView();
		if (getCountry == null) {
			getCountry = new GetCountry(getApplicationContext());
		}
		// The load starts before the handler is assigned; the handler is only used by
		// WaittingTask, which only the confirm button starts.
		new GetCountryTask().execute("");

		handler = new Handler () {
			public void handleMessage(Message msg) {
				loading.setVisibility(View.GONE);
				Intent intent = new Intent();
				intent.setAction("country");
				sendBroadcast(intent);
				finish();
				super.handleMessage(msg);
			};
		};
	}

	/**
	 * Rebinds the list and turns on the traversal flag, then redraws every row.
	 */
	@Override
	public void AdapterNotify() {
		super.AdapterNotify();
		adapter.setList(listCountry);
		adapter.setIsisTraversal(true);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 初始化视图，初始化listview的布局，clickListener，adapter以及item的click监听和动画效果
	 */
	public void initView() {
		btnSure = (RelativeLayout) findViewById(R.id.trade_include_rela_sumbit);
		tvSelected = (TextView) findViewById(R.id.trade_include_textview_watchhaschoose);
		tvSure = (TextView) findViewById(R.id.trade_include_textview_sumbit);
		btnSure.setOnClickListener(this);
		initBootomView();

		loading = findViewById(R.id.common_loading);
		error = findViewById(R.id.common_error);
		error.setVisibility(View.GONE);
		error.setOnClickListener(this);
		commonSearch = findViewById(R.id.common_search);
		commonSearch.setOnClickListener(this);
		listViewCountry = (RecyclerView) findViewById(R.id.country_listview);
		listViewCountry.setItemAnimator(new DefaultItemAnimator());
		listViewCountry.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listViewCountry.setLayoutManager(layoutManager);
		// The divider's thickness and color come from resources.
		listViewCountry.addItemDecoration(new RecycleViewDivider(getApplicationContext(), LinearLayoutManager.HORIZONTAL, (int) getResources().getDimension(R.dimen.common_line_widthHight), getResources().getColor(R.color.common_line)));

		new TitleUtil(this, R.id.titleText,
				getResources().getString(R.string.choose_country));
		new BackButtonUtil(this, R.id.backBtn);
		adapter = new CountryAdapter(getApplicationContext());
		adapter.setList(listCountry);
		listViewCountry.setAdapter(adapter);
		adapter.setIndexGone(false);
		adapter.setIsisTraversal(false);
		adapter.setOnItemClick(this);

		sideBar = (SideBar) findViewById(R.id.side_bar);
		tvDialog = (TextView) findViewById(R.id.dialog_text);
		sideBar.setTextView(tvDialog);

		//Sidebar的点击事件监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				for (int i = 0; i < listCountry.size(); i++) {
					if (listCountry.get(i).getIndex().equals(s)) {
						if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
							listViewCountry.smoothScrollToPosition(i);
						}
						break;
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// Rebinds and redraws each time the screen returns to the foreground.
		adapter.setList(listCountry);
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		if(v == commonSearch) {
			Intent intent = new Intent(getApplicationContext(), TradeConditionSearchActivity.class);
			Bundle b = new Bundle();
			b.putString("type", "country");
			// The list is passed as Serializable; the cast holds because it is an ArrayList.
			b.putSerializable("data", (Serializable) listCountry);
			intent.putExtras(b);
			startActivityForResult(intent, 1);
		}
		if (v == btnSure) {
			loading.setVisibility(View.VISIBLE);
			new WaittingTask().execute("");
		}
		// Retries the load after a failure, swapping the error view for the loading view.
		if (v == error) {
			error.setVisibility(View.GONE);
			loading.setVisibility(View.VISIBLE);
			new GetCountryTask().execute("");
		}
	}

	@Override
	public void onItemClick(int pos) {
		if (listCountry.get(pos).getChecked() == 0) {
			if (WMApplication.getInstance().listCommon.size() >= 10) {
				onChange(ConstantUtil.TRADE_CONDITION_FULL);
				return;
			}
			listCountry.get(pos).setChecked(1);
			WMApplication.getInstance().listCommon.add(listCountry.get(pos));
			onChange(ConstantUtil.TRADE_CONDITION_DATA_UPDATE);
		} else {
			listCountry.get(pos).setChecked(0);
			WMApplication.getInstance().listCommon.remove(listCountry.get(pos));
			onChange(ConstantUtil.TRADE_CONDITION_DATA_UPDATE);
		}
		adapter.notifyItemChanged(pos);
	}
	//从搜索activity返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK result from search means the choice was made there, so this screen closes as well.
		if (resultCode == Activity.RESULT_OK) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The JSON is kept on the task between steps. A parse exception is only printed, so the list
	 * keeps whatever was added before it.
	 */
	class GetCountryTask extends AsyncTask<String, Integer, String> {
		JSONObject jsonObject = null;
		@Override
		protected String doInBackground(String... params) {
			jsonObject = getCountry.doGetCountry();
			return null;
		}
		@Override
		protected void onPostExecute(String s) {
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				try {
					getCountry.resolveData(jsonObject, listCountry);
					adapter.setList(listCountry);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				error.setVisibility(View.VISIBLE);
				error.setClickable(true);
			}
			super.onPostExecute(s);
		}
	}

	/**
	 * With oneCheck set, every other checked row in the given list is cleared and listCommon is
	 * replaced by just this item, with no cap check. Otherwise the same 10-item cap as onItemClick
	 * applies. The whole adapter is redrawn, except on the FULL path, which returns early.
	 */
	public void setClick(List<CommonInfo> list, int position, ListIndexAdapter adp) {
		if (list.get(position).getChecked() == 0) {
			if (WMApplication.getInstance().oneCheck) {
				for (int i = 0; i < list.size(); i++) {
					if (position == i) {
						list.get(i).setChecked(1);
					} else {
						if (list.get(i).getChecked() == 1) {
							list.get(i).setChecked(0);
						}
					}
				}
				WMApplication.getInstance().listCommon.clear();
				WMApplication.getInstance().listCommon.add(list.get(position));
			} else {
				if (WMApplication.getInstance().listCommon.size() >= 10) {
					onChange(ConstantUtil.TRADE_CONDITION_FULL);
					return;
				}
				list.get(position).setChecked(1);
				WMApplication.getInstance().listCommon.add(list.get(position));
			}
			onChange(ConstantUtil.TRADE_CONDITION_DATA_UPDATE);
		} else {
			list.get(position).setChecked(0);
			WMApplication.getInstance().listCommon.remove(list.get(position));
			onChange(ConstantUtil.TRADE_CONDITION_DATA_UPDATE);
		}
		adp.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Empties the country list; selections in WMApplication.listCommon remain.
		if (listCountry != null) {
			listCountry.clear();
		}
		super.onDestroy();
	}

	/**
	 * Only de-duplicates the shared selection off the UI thread, then closes through the handler;
	 * no history is written here.
	 */
	class WaittingTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			CommonUtil.removeDuplicate(WMApplication.getInstance().listCommon);
			return null;
		}
		@Override
		protected void onPostExecute(String s) {
			handler.sendEmptyMessage(11);
			super.onPostExecute(s);
		}
	}
}
