/*
 * Collects the filters for a trade ranking query and opens TradeRankingHubActivity with them
 * packed into one pipe-separated "params" string. The intent extra "type" picks the ranked
 * dimension: it hides that dimension's condition row and sets the trailing grouping segment.
 * Conditions chosen in other activities come back as broadcasts named after the dimension. The
 * receiver reads the first entry of the shared WMApplication.listCommon, stores its id and marks
 * the row's tag as 1. Once two of the three visible condition rows are filled, it makes the third
 * unclickable and greys it. Each change of direction, measure, type, date or condition ends in
 * checkQueryBtn, which restyles the query button using the same three checks that OnSearch
 * enforces.
 */
package com.brivivik.weimao.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.WMApplication;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.net.GetTradeRankingTime;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.CommonOneBtnDialog;
import com.brivivik.weimao.util.CommonUtil;
import com.brivivik.weimao.util.SelectItemWindow;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.widget.ChooseTrankRankPopup;
import com.brivivik.weimao.widget.ChooseYearPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TradeRankingActivity extends BaseActivity implements View.OnClickListener, ChooseYearPopupWindow.OnTimeCallback,
		ChooseTrankRankPopup.OnMonthQuarterCallback, AdapterView.OnItemClickListener {

	/**
	 * Registered in initReceiver and unregistered in onDestroy, so broadcasts are handled only
	 * while this activity exists.
	 */
	IntentReceiver receiver;
	View loading;
	View error;
	TextView tvIntroduce;
	TextView tvType;
	RelativeLayout relaType;
	RelativeLayout relaTime;
	RelativeLayout relaChooseCom;
	TextView tvMaoyiLiang;
	TextView tvMaoyiE;
	RelativeLayout relaMaoyiLiang;
	RelativeLayout relaMaoyiE;
	TextView tvInput;
	TextView tvOutput;
	RelativeLayout relaInput;
	RelativeLayout relaOutput;
	TextView tvSheng;
	TextView tvShi;
	RelativeLayout relaSheng;
	RelativeLayout relaShi;
	TextView tvTime;
	RelativeLayout relaQuery;

	// 四个part
	RelativeLayout relaCommodity;
	RelativeLayout relaCountry;
	RelativeLayout relaArea;
	RelativeLayout relaPort;
	TextView tvCommodity;
	TextView tvCountry;
	TextView tvPort;
	TextView tvArea;
	TextView tvHintPort;
	TextView tvHintArea;
	TextView tvHintComm;
	TextView tvHintCountry;
	ImageView imgPort;
	ImageView imgCountry;
	ImageView imgArea;
	ImageView imgCommdoity;
	TextView tvHSCode;

	private ChooseYearPopupWindow pupupYear;
	private ChooseTrankRankPopup popupRanking;
	private SelectItemWindow selectItemWindow;
	private SelectItemWindow popupType;

	/**
	 * Ids of the chosen conditions, where null means no condition. The receiver sets each from
	 * listCommon, and tapping the condition's text sets it back to null. OnSearch appends a
	 * segment only for the non-null ones.
	 */
	public String ID_AREA, ID_COUNTRY, ID_COMMUDITY, ID_PORT;
	View viewArea, viewCommudity;
	/**
	 * Grouping segment that OnSearch appends last, with nothing after its colon. getBundle sets it
	 * from the type, the province/city toggle switches it between "|pro2:" and "|pro5:", and the
	 * HS menu switches it among "|com2:" to "|com8:". It stays empty if the type matches none of
	 * the four cases.
	 */
	String finalParams = "";
	/**
	 * Sent as the "ranking" extra: "1" after tapping the volume toggle, "2" after the value
	 * toggle, and "2" by default.
	 */
	String rankingType = "2";
	String title = null, type = null;
	/**
	 * paramsType 用来区分是几种
	 * 是月度，季度
	 */
	private String paramsType = null;
	/**
	 * Each of these four segments is the time-type part of params and also the id of a listType
	 * entry. The rank_rela_time click compares paramsType with them to choose which time picker to
	 * open.
	 */
	public final String for_month = "|type:m";
	public final String for_total = "|type:t";
	public final String for_Q = "|type:q";
	public final String for_Year = "|type:y";

	/**
	 * 是出口还是进口
	 */
	private String paramsEic = "eic:0";
	/**
	 * 是规定的哪个时间段
	 */
	private String paramsDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before getBundle, because getBundle changes the visibility of views
		// that initView looks up.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_rank);
		initReceiver();
		initView();
		getBundle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dates are fetched again whenever any one of the four shared year, month or quarter
		// collections on WMApplication is empty. Otherwise the loading view is just hidden.
		if (WMApplication.getInstance().listTankTotalYear.size() == 0 || WMApplication.getInstance().listTankYear.size() == 0 || WMApplication.getInstance().mapMonth.size() == 0
				|| WMApplication.getInstance().mapQuarter.size() == 0) {
			loading.setVisibility(View.VISIBLE);
			new GetTimeTask().execute();
		} else {
			loading.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is null only if onCreate never reached initReceiver, so this guard keeps
		// unregisterReceiver from being called with nothing registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	public void initView() {
		viewArea = findViewById(R.id.rank_select_area);
		viewCommudity = findViewById(R.id.rank_select_commudity);
		relaChooseCom = (RelativeLayout) findViewById(R.id.rela_commudity);
		tvHSCode = (TextView) findViewById(R.id.commudity_hSCode);

		relaChooseCom.setOnClickListener(this);
		relaInput = (RelativeLayout) findViewById(R.id.rank_rela_input);
		relaOutput = (RelativeLayout) findViewById(R.id.rank_rela_output);

		relaMaoyiE = (RelativeLayout) findViewById(R.id.rank_rela_maoyi);

		relaMaoyiLiang = (RelativeLayout) findViewById(R.id.rank_rela_maoyiLiang);
		relaSheng = (RelativeLayout) findViewById(R.id.rank_rela_shengji);
		relaShi = (RelativeLayout) findViewById(R.id.rank_rela_diji);
		relaQuery = (RelativeLayout) findViewById(R.id.rank_search);
		relaTime = (RelativeLayout) findViewById(R.id.rank_rela_time);
		relaType = (RelativeLayout) findViewById(R.id.rank_rela_type);
		relaInput.setOnClickListener(this);
		relaQuery.setOnClickListener(this);
		relaSheng.setOnClickListener(this);
		relaMaoyiLiang.setOnClickListener(this);
		relaMaoyiE.setOnClickListener(this);
		relaOutput.setOnClickListener(this);
		relaShi.setOnClickListener(this);
		relaTime.setOnClickListener(this);
		relaType.setOnClickListener(this);

		imgCommdoity = (ImageView) findViewById(R.id.rank_comm_arrow);
		imgArea = (ImageView) findViewById(R.id.rank_area_arrow);
		imgCountry = (ImageView) findViewById(R.id.rank_country_arrow);
		imgPort = (ImageView) findViewById(R.id.rank_port_arrow);

		tvInput = (TextView) findViewById(R.id.rank_textview_input);
		tvMaoyiE = (TextView) findViewById(R.id.rank_textview_maoyiE);
		tvMaoyiLiang = (TextView) findViewById(R.id.rank_textview_maoyiliang);
		tvOutput = (TextView) findViewById(R.id.rank_textview_output);
		tvSheng = (TextView) findViewById(R.id.rank_textview_shengji);
		tvShi = (TextView) findViewById(R.id.rank_textview_diji);
		tvTime = (TextView) findViewById(R.id.rank_textview_time);
		tvType = (TextView) findViewById(R.id.rank_textview_rankType);
		tvIntroduce = (TextView) findViewById(R.id.rank_introduce);

		relaCommodity = (RelativeLayout) findViewById(R.id.rank_condition_commudity);
		relaCountry = (RelativeLayout) findViewById(R.id.rank_condition_country);
		relaArea = (RelativeLayout) findViewById(R.id.rank_condition_area);
		relaPort = (RelativeLayout) findViewById(R.id.rank_condition_port);
		tvCommodity = (TextView) findViewById(R.id.rank_text_comm);
		tvCountry = (TextView) findViewById(R.id.rank_text_country);
		tvPort = (TextView) findViewById(R.id.rank_text_port);
		tvArea = (TextView) findViewById(R.id.rank_text_area);

		tvHintArea = (TextView) findViewById(R.id.hint_area);
		tvHintComm = (TextView) findViewById(R.id.hint_comm);
		tvHintCountry = (TextView) findViewById(R.id.hint_country);
		tvHintPort = (TextView) findViewById(R.id.hint_port);

		tvCommodity.setOnClickListener(this);
		tvCountry.setOnClickListener(this);
		tvPort.setOnClickListener(this);
		tvArea.setOnClickListener(this);

		relaPort.setOnClickListener(this);
		relaCountry.setOnClickListener(this);
		relaArea.setOnClickListener(this);
		relaCommodity.setOnClickListener(this);

		tvIntroduce.setOnClickListener(this);
		// A tag of 0 means no condition is set and 1 means one is set. OnSearch and checkQueryBtn
		// cast each tag to Integer and add them up, so every row needs an Integer tag before
		// either runs.
		relaArea.setTag(0);
		relaCountry.setTag(0);
		relaCommodity.setTag(0);
		relaPort.setTag(0);

		loading = findViewById(R.id.common_loading);
		error = findViewById(R.id.common_error);
		// The error view doubles as a retry button, handled by the common_error click case.
		error.setVisibility(View.GONE);
		error.setOnClickListener(this);

		// Monthly is preselected, so paramsType starts as for_month rather than null and the month
		// picker is the first to open.
		tvType.setText("月度");
		paramsType = for_month;
		/**
		 * 以下是进行初始化HS的代码
		 */
		CommonInfo info = new CommonInfo();
		info.setName("HS2");
		CommonInfo info2 = new CommonInfo();
		info2.setName("HS4");
		CommonInfo info3 = new CommonInfo();
		info3.setName("HS6");
		CommonInfo info4 = new CommonInfo();
		info4.setName("HS8");

		listHS.add(info);
		listHS.add(info2);
		listHS.add(info3);
		listHS.add(info4);
	}

	public void getBundle() {
		// Requires extras with a "type" string: without them getExtras() or type.equals fails. The
		// receiver also reads type later, so it has to be set before any broadcast arrives.
		type = getIntent().getExtras().getString("type");
		if (type.equals("area")) {
			title = "地区排行";
			// The ranked dimension's own row is hidden, so it can never be chosen as a condition.
			// For "area" the grouping starts at the city level, "|pro5:", which the province/city
			// toggle can change.
			finalParams = "|pro5:"; // 地区5位
			viewArea.setVisibility(View.VISIBLE);
			viewCommudity.setVisibility(View.GONE);
			relaArea.setVisibility(View.GONE);
		} else if ("commudity".equals(type)) {
			title = "商品排行";
			finalParams = "|com2:";
			viewArea.setVisibility(View.GONE);
			viewCommudity.setVisibility(View.VISIBLE);
			relaCommodity.setVisibility(View.GONE);
		} else if ("country".equals(type)) {
			title = "国家排行";
			finalParams = "|ori:";
			viewArea.setVisibility(View.GONE);
			viewCommudity.setVisibility(View.GONE);
			relaCountry.setVisibility(View.GONE);
		} else if ("post".equals(type)) {
			title = "关区排行";
			finalParams = "|cus:";
			viewArea.setVisibility(View.GONE);
			viewCommudity.setVisibility(View.GONE);
			relaPort.setVisibility(View.GONE);
		}
		new TitleUtil(this, R.id.titleText, title);
		new BackButtonUtil(this, R.id.backBtn);
	}

	public void initReceiver() {
		/*************** 接收消息 ***************/
		if (receiver == null) {
			receiver = new IntentReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("area");
			filter.addAction("commudity");
			filter.addAction("country");
			filter.addAction("post");
			registerReceiver(receiver, filter);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Retry path: it repeats the onResume check and starts a new GetTimeTask only if a shared
		// date collection is still empty.
		case R.id.common_error:
			error.setVisibility(View.GONE);
			if (WMApplication.getInstance().listTankTotalYear.size() == 0 || WMApplication.getInstance().listTankYear.size() == 0 || WMApplication.getInstance().mapMonth.size() == 0
					|| WMApplication.getInstance().mapQuarter.size() == 0) {
				loading.setVisibility(View.VISIBLE);
				new GetTimeTask().execute();
			} else {
				loading.setVisibility(View.GONE);
			}
			break;
		case R.id.rank_rela_input:
			relaInput.setBackgroundResource(R.drawable.btn_left_half_blue);
			tvInput.setTextColor(getResources().getColor(R.color.common_white));

			relaOutput.setBackgroundResource(R.drawable.btn_right_half_gray);
			tvOutput.setTextColor(getResources().getColor(R.color.common_blue));

			// Import is sent as "eic:1" and export as "eic:0". paramsEic starts as "eic:0", and it
			// is always the first part of params.
			paramsEic = "eic:1";
			checkQueryBtn();
			break;
		case R.id.rank_rela_output:
			relaInput.setBackgroundResource(R.drawable.btn_left_helf_gray);
			tvInput.setTextColor(getResources().getColor(R.color.common_blue));

			relaOutput.setBackgroundResource(R.drawable.btn_right_half_blue);
			tvOutput.setTextColor(getResources().getColor(R.color.common_white));

			paramsEic = "eic:0";
			checkQueryBtn();
			break;
		case R.id.rank_rela_type:
			/**
			 * 设置统计类型
			 */
			setType();
			showPopup();
			break;
		case R.id.rank_rela_time:
			/**
			 * 点击去显示时间
			 */
			if (paramsType.equals(for_Year)) {
				if (pupupYear == null)
					pupupYear = new ChooseYearPopupWindow(this, WMApplication.getInstance().listTankTotalYear);
				pupupYear.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				pupupYear.setTimeCallback(this);
			} else if (paramsType.equals(for_month) || paramsType.equals(for_total)) {
				popupRanking = new ChooseTrankRankPopup(getApplicationContext(), 0);
				popupRanking.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popupRanking.setTimeCallback(this);
			} else if (paramsType.equals(for_Q)) {
				popupRanking = new ChooseTrankRankPopup(getApplicationContext(), 1);
				popupRanking.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popupRanking.setTimeCallback(this);
			}
			// No time has been picked yet at this point, so this only re-evaluates the current
			// state. The button is restyled again when a callback sets paramsDate.
			checkQueryBtn();
			break;
		case R.id.rank_search:
			OnSearch();
			break;
		case R.id.rank_rela_shengji:
			relaSheng.setBackgroundResource(R.drawable.btn_left_half_blue);
			tvSheng.setTextColor(getResources().getColor(R.color.common_white));

			relaShi.setBackgroundResource(R.drawable.btn_right_half_gray);
			tvShi.setTextColor(getResources().getColor(R.color.common_blue));

			// Only for area ranking: province grouping uses "|pro2:" and city grouping uses
			// "|pro5:". The choice replaces finalParams entirely.
			finalParams = "|pro2:";
			checkQueryBtn();
			break;
		case R.id.rank_rela_diji:
			relaSheng.setBackgroundResource(R.drawable.btn_left_helf_gray);
			tvSheng.setTextColor(getResources().getColor(R.color.common_blue));

			relaShi.setBackgroundResource(R.drawable.btn_right_half_blue);
			tvShi.setTextColor(getResources().getColor(R.color.common_white));

			finalParams = "|pro5:";
			checkQueryBtn();
			break;
		case R.id.rela_commudity: {
			// The popup is created once with this activity as its item listener, so a tapped HS
			// level arrives in onItemClick below.
			if (selectItemWindow == null)
				selectItemWindow = new SelectItemWindow(this, this, listHS);
			selectItemWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}

			break;
		case R.id.rank_rela_maoyiLiang:
			relaMaoyiLiang.setBackgroundResource(R.drawable.btn_left_half_blue);
			tvMaoyiLiang.setTextColor(getResources().getColor(R.color.common_white));

			relaMaoyiE.setBackgroundResource(R.drawable.btn_right_half_gray);
			tvMaoyiE.setTextColor(getResources().getColor(R.color.common_blue));

			rankingType = "1";
			checkQueryBtn();
			break;
		case R.id.rank_rela_maoyi:

			relaMaoyiLiang.setBackgroundResource(R.drawable.btn_left_helf_gray);
			tvMaoyiLiang.setTextColor(getResources().getColor(R.color.common_blue));

			relaMaoyiE.setBackgroundResource(R.drawable.btn_right_half_blue);
			tvMaoyiE.setTextColor(getResources().getColor(R.color.common_white));

			rankingType = "2";
			checkQueryBtn();
			break;

		case R.id.rank_introduce:
			new CommonOneBtnDialog(this).setBtnTExt("我知道了").setTitle(getResources().getString(R.string.trade_ranking_otherTitle))
					.setContent(getResources().getString(R.string.trade_ranking_otherIntroduce)).show();
			break;

		case R.id.rank_condition_commudity: {
			/**
			 * 选择商品
			 */
			WMApplication.getInstance().listCommon.clear();
			WMApplication.getInstance().oneCheck = true;

			Intent intent = new Intent(getApplicationContext(), ChooseCommodityHomeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("single", true);
			intent.putExtras(bundle);
			startActivity(intent);

		}
			break;
		case R.id.rank_text_comm: {
			// Tapping the shown condition text removes that condition: it clears the id and,
			// through setDeleteConditionData, resets the tag, hides the text and re-enables all
			// four rows.
			ID_COMMUDITY = null;
			setDeleteConditionData(relaCommodity, tvCommodity);
			checkQueryBtn();
		}
			break;
		case R.id.rank_condition_country: {
			WMApplication.getInstance().listCommon.clear();
			WMApplication.getInstance().oneCheck = true;
			/**
			 * 选择国家
			 */
			Bundle b = new Bundle();
			b.putBoolean("country", true);
			Intent intent = new Intent(getApplicationContext(), ChooseGloabCountryActivity.class);
			intent.putExtras(b);
			startActivity(intent);
		}
			break;
		case R.id.rank_text_country: {
			ID_COUNTRY = null;
			setDeleteConditionData(relaCountry, tvCountry);
			checkQueryBtn();
		}
			break;
		case R.id.rank_condition_area: {
			/**
			 * 选择地区的逻辑
			 */
			WMApplication.getInstance().listCommon.clear();
			WMApplication.getInstance().oneCheck = true;
			// The area chooser is started without extras, unlike the commodity and country
			// choosers, which get a Bundle.
			startActivity(new Intent(getApplicationContext(), ChooseAreaHomeSingleActivity.class));
		}
			break;
		case R.id.rank_text_area: {
			ID_AREA = null;
			setDeleteConditionData(relaArea, tvArea);
			checkQueryBtn();
		}
			break;
		case R.id.rank_condition_port: {
			WMApplication.getInstance().listCommon.clear();
			WMApplication.getInstance().oneCheck = true;
			/**
			 * 选择关区
			 */
			startActivity(new Intent(getApplicationContext(), ChoosePostActivity.class));

		}
			break;
		case R.id.rank_text_port: {
			ID_PORT = null;
			setDeleteConditionData(relaPort, tvPort);
			checkQueryBtn();
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void TimeCallBack(int year) {
		// Only the yearly picker calls this. For year Y it stores "|date:Y" and shows Y followed
		// by 年.
		tvTime.setText(year + "年");
		paramsDate = "|date:" + year;
		paramsType = for_Year;
		checkQueryBtn();
	}

	public void OnSearch() {
		// 1，决定要有统计类型
		if (paramsType == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_p_choose_tongjileixing), Toast.LENGTH_SHORT).show();
		} else {
			// 还要决定要有时间
			if (paramsDate == null || paramsDate.equals("")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_p_choose_tongjitime), Toast.LENGTH_SHORT).show();
			} else {
				// 2，决定要有条件商品、地区、关区、国家
				int tagSum = (Integer) relaArea.getTag() + (Integer) relaCommodity.getTag() + (Integer) relaPort.getTag() + (Integer) relaCountry.getTag();
				if (tagSum == 0) {
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_p_choose_othercondition), Toast.LENGTH_SHORT).show();
				} else {

					Intent intent = new Intent(getApplicationContext(), TradeRankingHubActivity.class);
					StringBuffer sb = new StringBuffer();
					if (ID_COMMUDITY != null) {
						sb.append("|com:" + ID_COMMUDITY);
					}
					if (ID_COUNTRY != null) {
						sb.append("|ori:" + ID_COUNTRY);
					}
					if (ID_AREA != null) {
						sb.append("|pro:" + ID_AREA);
					}
					if (ID_PORT != null) {
						sb.append("|cus:" + ID_PORT);
					}

					// Assembled in a fixed order: direction, date, type, conditions, grouping. For
					// example, export, year Y, commodity C and area ranking by city give
					// "eic:0|date:Y|type:y|com:C|pro5:".
					String params = paramsEic + paramsDate + paramsType + sb.toString() + finalParams;
					Log.d("params", params);
					Bundle bundle = new Bundle();
					// The "type" extra is the literal "params", telling the hub that the query is
					// in the "params" extra. The ranking measure goes separately under "ranking".
					bundle.putString("type", "params");
					bundle.putString("ranking", rankingType);
					bundle.putString("params", params);
					intent.putExtras(bundle);
					startActivity(intent);

				}
			}
		}

	}

	@Override
	public void MonthCallBack(String params, String title) {
		// The month, quarter and total pickers supply the whole date segment and its display text.
		// Unlike TimeCallBack, this does not change paramsType.
		paramsDate = params;
		tvTime.setText(title);
		checkQueryBtn();
	}

	class GetTimeTask extends AsyncTask<String, Integer, String> {
		/**
		 * Written by doInBackground on the worker thread and read in onPostExecute on the main
		 * thread. AsyncTask orders those two calls, so the value written is visible when it is
		 * read.
		 */
		JSONObject jsonObject = null;

		GetTradeRankingTime getTradeRankingTime = new GetTradeRankingTime(getApplicationContext());

		@Override
		protected String doInBackground(String... params) {
			jsonObject = getTradeRankingTime.getTime();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// The loading view is hidden on every outcome before the result is examined.
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				try {
					// Expects {"data":{"begindate":...,"enddate":...}} with string values. A
					// missing key or a non-string value goes to the catch, which shows the error
					// view and leaves the form's visibility unchanged.
					JSONObject mData = jsonObject.getJSONObject("data");
					String beginDate = (String) mData.get("begindate");
					String endDate = (String) mData.get("enddate");
					CommonUtil.setDate(beginDate, endDate);
					findViewById(R.id.scrollview).setVisibility(View.VISIBLE);
					relaQuery.setVisibility(View.VISIBLE);
					error.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
					error.setVisibility(View.VISIBLE);
				}
			} else {
				// No response at all hides the form and the query button, leaving only the error
				// view, whose click retries the fetch.
				findViewById(R.id.scrollview).setVisibility(View.GONE);
				relaQuery.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The positions follow listHS order. Any other position leaves finalParams and the label
		// unchanged but still closes the popup and rechecks the button.
		switch (position) {
		case 0:
			finalParams = "|com2:";
			tvHSCode.setText("HS2");
			break;
		case 1:
			finalParams = "|com4:";
			tvHSCode.setText("HS4");
			break;
		case 2:
			finalParams = "|com6:";
			tvHSCode.setText("HS6");
			break;
		case 3:
			finalParams = "|com8:";
			tvHSCode.setText("HS8");
			break;

		default:
			break;
		}
		if (selectItemWindow != null && selectItemWindow.isShowing()) {
			selectItemWindow.dismiss();
		}
		checkQueryBtn();
	}

	public void setRelaClickable() {
		// 这里一起清掉吧
		tvHintPort.setTextColor(getResources().getColor(R.color.common_3333));

		tvHintArea.setTextColor(getResources().getColor(R.color.common_3333));

		tvHintComm.setTextColor(getResources().getColor(R.color.common_3333));

		tvHintCountry.setTextColor(getResources().getColor(R.color.common_3333));

		relaCountry.setClickable(true);
		relaPort.setClickable(true);
		relaCommodity.setClickable(true);
		relaArea.setClickable(true);

		imgPort.setImageResource(R.mipmap.common_large_arrow_right);
		imgCountry.setImageResource(R.mipmap.common_large_arrow_right);
		imgArea.setImageResource(R.mipmap.common_large_arrow_right);
		imgCommdoity.setImageResource(R.mipmap.common_large_arrow_right);
	}

	public void setConditionData(RelativeLayout rela, TextView tv) {
		// Tag 1 counts the row in the tagSum checks. The label is the name of listCommon's first
		// entry, so that list must be non-empty when the broadcast arrives.
		rela.setTag(1);
		tv.setText(WMApplication.getInstance().listCommon.get(0).getName());
		tv.setVisibility(View.VISIBLE);
	}

	public void setDeleteConditionData(RelativeLayout rela, TextView tv) {
		// Tag 0 takes the row out of tagSum. The id field is cleared by the caller, not here.
		rela.setTag(0);
		tv.setText("");
		tv.setVisibility(View.GONE);
		setRelaClickable();
	}

	class IntentReceiver extends BroadcastReceiver {
		public IntentReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each branch stores the new id, shows the name, and then applies the pairing rule for
			// the current ranked type. If the other two visible rows include a filled one, the
			// remaining row is disabled. Choosing the same dimension again simply replaces its id.
			if (intent.getAction().equals("area")) {
				ID_AREA = WMApplication.getInstance().listCommon.get(0).getId();
				setConditionData(relaArea, tvArea);

				// With country ranked, the visible rows are area, commodity and port. Area is now
				// set, so a set commodity locks port and a set port locks commodity.
				if (type.equals("country")) {
					/**
					 * 商品、关区、同级联动 这里不管是地区
					 */
					if ((Integer) relaCommodity.getTag() != 0) {
						relaPort.setClickable(false);
						imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
						tvHintPort.setTextColor(getResources().getColor(R.color.common_line));
					}
					if ((Integer) relaPort.getTag() != 0) {
						relaCommodity.setClickable(false);
						tvHintComm.setTextColor(getResources().getColor(R.color.common_line));
						imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
					}
				} else if (type.equals("post")) {
					/**
					 * 商品、国家、同级联动
					 */
					if ((Integer) relaCommodity.getTag() != 0) {
						relaCountry.setClickable(false);
						tvHintCountry.setTextColor(getResources().getColor(R.color.common_line));
						imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
					}
					if ((Integer) relaCountry.getTag() != 0) {
						relaCommodity.setClickable(false);
						tvHintComm.setTextColor(getResources().getColor(R.color.common_line));
						imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
					}
				} else if (type.equals("commudity")) {
					/**
					 * 国家、关区、同级联动
					 */
					if ((Integer) relaCountry.getTag() != 0) {
						relaPort.setClickable(false);
						tvHintPort.setTextColor(getResources().getColor(R.color.common_line));
						imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
					}

					if ((Integer) relaPort.getTag() != 0) {
						relaCountry.setClickable(false);
						tvHintCountry.setTextColor(getResources().getColor(R.color.common_line));
						imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
					}
				}

			} else if (intent.getAction().equals("commudity")) {
				ID_COMMUDITY = WMApplication.getInstance().listCommon.get(0).getId();
				setConditionData(relaCommodity, tvCommodity);
				// With country ranked, commodity is now set, so a set port locks area and a set
				// area locks port.
				if (type.equals("country")) {
					/**
					 * 关区、地区、同级联动
					 */
					if ((Integer) relaPort.getTag() != 0) {
						relaArea.setClickable(false);
						tvHintArea.setTextColor(getResources().getColor(R.color.common_line));
						imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
					}
					if ((Integer) relaArea.getTag() != 0) {
						relaPort.setClickable(false);
						tvHintPort.setTextColor(getResources().getColor(R.color.common_line));
						imgPort.setImageResource(R.mipmap.common_arrow_right_grey);

					}

				} else if (type.equals("post")) {
					/**
					 * 地区、国家、同级联动
					 */
					if ((Integer) relaCountry.getTag() != 0) {
						relaArea.setClickable(false);
						tvHintArea.setTextColor(getResources().getColor(R.color.common_line));
						imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
					}
					if ((Integer) relaArea.getTag() != 0) {
						relaCountry.setClickable(false);
						tvHintCountry.setTextColor(getResources().getColor(R.color.common_line));
						imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
					}
				} else if (type.equals("area")) {
					/**
					 * 国家、关区、同级联动
					 */
					if ((Integer) relaCountry.getTag() != 0) {
						relaPort.setClickable(false);
						tvHintPort.setTextColor(getResources().getColor(R.color.common_line));
						imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
					}
					if ((Integer) relaPort.getTag() != 0) {
						relaCountry.setClickable(false);
						tvHintCountry.setTextColor(getResources().getColor(R.color.common_line));
						imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
					}
				}

			} else if (intent.getAction().equals("post")) {
				ID_PORT = WMApplication.getInstance().listCommon.get(0).getId();
				setConditionData(relaPort, tvPort);

				// With country ranked, port is now set, so a set commodity locks area and a set
				// area locks commodity.
				if (type.equals("country")) {
					/**
					 * 关区、地区、商品
					 */
					if ((Integer) relaCommodity.getTag() != 0) {
						relaArea.setClickable(false);
						tvHintArea.setTextColor(getResources().getColor(R.color.common_line));
						imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
					}
					if ((Integer) relaArea.getTag() != 0) {
						relaCommodity.setClickable(false);
						tvHintComm.setTextColor(getResources().getColor(R.color.common_line));
						imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
					}
				} else if (type.equals("commudity")) {
					/**
					 * 关区、国家、地区
					 */
					if ((Integer) relaCountry.getTag() != 0) {
						relaArea.setClickable(false);
						tvHintArea.setTextColor(getResources().getColor(R.color.common_line));
						imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
					}
					if ((Integer) relaArea.getTag() != 0) {
						relaCountry.setClickable(false);
						tvHintCountry.setTextColor(getResources().getColor(R.color.common_line));
						imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
					}
				} else if (type.equals("area")) {
					/**
					 * 关区、商品、国家
					 */
					if ((Integer) relaCountry.getTag() != 0) {
						relaCommodity.setClickable(false);
						tvHintComm.setTextColor(getResources().getColor(R.color.common_line));
						imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
					}
					if ((Integer) relaCommodity.getTag() != 0) {
						relaCountry.setClickable(false);
						tvHintCountry.setTextColor(getResources().getColor(R.color.common_line));
						imgCountry.setImageResource(R.mipmap.common_arrow_right_grey);
					}

				}

			} else if (intent.getAction().equals("country")) {
				ID_COUNTRY = WMApplication.getInstance().listCommon.get(0).getId();
				setConditionData(relaCountry, tvCountry);

				// With commodity ranked, country is now set, so a set port locks area and a set
				// area locks port. The other types follow the same pattern.
				if (type.equals("commudity")) {
					/**
					 * 关区、地区、同级
					 */
					if ((Integer) relaPort.getTag() != 0) {
						relaArea.setClickable(false);
						tvHintArea.setTextColor(getResources().getColor(R.color.common_line));
						imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
					}
					if ((Integer) relaArea.getTag() != 0) {
						relaPort.setClickable(false);
						tvHintPort.setTextColor(getResources().getColor(R.color.common_line));
						imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
					}

				} else if (type.equals("area")) {
					/**
					 * 商品、关区、同级
					 */
					if ((Integer) relaCommodity.getTag() != 0) {
						relaPort.setClickable(false);
						tvHintPort.setTextColor(getResources().getColor(R.color.common_line));
						imgPort.setImageResource(R.mipmap.common_arrow_right_grey);
					}
					if ((Integer) relaPort.getTag() != 0) {
						relaCommodity.setClickable(false);
						tvHintComm.setTextColor(getResources().getColor(R.color.common_line));
						imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
					}
				} else if (type.equals("post")) {
					/**
					 * 商品、地区、同级
					 */
					if ((Integer) relaCommodity.getTag() != 0) {
						relaArea.setClickable(false);
						tvHintArea.setTextColor(getResources().getColor(R.color.common_line));
						imgArea.setImageResource(R.mipmap.common_arrow_right_grey);
					}
					if ((Integer) relaArea.getTag() != 0) {
						relaCommodity.setClickable(false);
						tvHintComm.setTextColor(getResources().getColor(R.color.common_line));
						imgCommdoity.setImageResource(R.mipmap.common_arrow_right_grey);
					}
				}
			}
			// Runs after every broadcast, whatever its action, so the button reflects the new tag.
			checkQueryBtn();
		}
	}

	/**
	 * Filled lazily by setType with four entries, each pairing a type segment as its id with its
	 * label. mTypeOnItemClick copies the chosen id into paramsType.
	 */
	List<CommonInfo> listType = new ArrayList<CommonInfo>();
	public final int HasTag = 1;

	private void showPopup() {
		// Built once with listType and then reused. Entries added to listType later would not
		// rebuild it.
		if (popupType == null)
			popupType = new SelectItemWindow(this, new mTypeOnItemClick(), listType);
		popupType.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	class mTypeOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			paramsType = listType.get(position).getId();

			tvType.setText(listType.get(position).getName());
			if (popupType.isShowing()) {
				popupType.dismiss();
			}
			// A date picked under the previous type is discarded, because each type uses a
			// different picker and date segment. The button stays greyed until a new time is
			// chosen.
			tvTime.setText("");
			paramsDate = null;
			checkQueryBtn();
		}
	}

	private void setType() {
		// Guarded so that repeated taps do not add the four entries more than once.
		if (listType.size() == 0) {
			listType.add(new CommonInfo(for_month, "月度"));
			listType.add(new CommonInfo(for_Q, "季度"));
			listType.add(new CommonInfo(for_Year, "年度"));
			listType.add(new CommonInfo(for_total, "总值"));
		}
	}

	List<CommonInfo> listHS = new ArrayList<CommonInfo>();

	public void checkQueryBtn() {
		// Applies the same three checks as OnSearch, but only changes the button's focusability
		// and colour. The click listener stays attached, so OnSearch still runs and shows the
		// matching toast.
		if (paramsType == null) {
			relaQuery.setFocusable(false);
			relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
		} else {
			if (paramsDate == null || paramsDate.equals("")) {
				relaQuery.setFocusable(false);
				relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
			} else {
				int tagSum = (Integer) relaArea.getTag() + (Integer) relaCommodity.getTag() + (Integer) relaPort.getTag() + (Integer) relaCountry.getTag();
				if (tagSum == 0) {
					relaQuery.setFocusable(false);
					relaQuery.setBackgroundColor(getResources().getColor(R.color.common_9999));
				} else {
					relaQuery.setFocusable(true);
					relaQuery.setBackgroundResource(R.drawable.grdient_blue);
				}
			}
		}
	}
}
