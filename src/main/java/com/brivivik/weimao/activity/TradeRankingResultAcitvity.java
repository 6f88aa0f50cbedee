/*
 * Shows a trade ranking result that arrives as a JSON string in the "result" intent extra, as a
 * ranked list plus a column chart of the top ten entries. resolveTask parses the JSON off the main
 * thread into fields, a tab list and a map of ranking lists keyed by "list" or "listNN". Its
 * onPostExecute then publishes the tabs and signals the handler, which fills the header views and
 * draws the chart. Tapping a tab swaps in that period's list and redraws the chart. The email
 * button opens EmailSettingsActivity for a result, and the returned address is sent with orderid
 * through SendEmailTask.
 */
package com.brivivik.weimao.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.brivivik.weimao.adapter.RankingTitleAdapter;
import com.brivivik.weimao.adapter.TradeRankingAdapter;
import com.brivivik.weimao.intface.WMOnItemClick;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.model.RankingResult;
import com.brivivik.weimao.net.SendTradeData2Email;
import com.brivivik.weimao.util.BackButtonUtil;
import com.brivivik.weimao.util.TitleUtil;
import com.brivivik.weimao.util.UserToken;
import com.brivivik.weimao.view.ListViewForScroll;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.model.ColumnChartData;
import lecho.lib.hellocharts.model.SubcolumnValue;
import lecho.lib.hellocharts.view.ColumnChartView;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeRankingResultAcitvity extends BaseActivity implements
		WMOnItemClick, View.OnClickListener {

	private ListViewForScroll listview;
	TradeRankingAdapter rankingAdapter;
	Handler handler;
	View loading;
	/**
	 * Ranking lists keyed by JSON array name; the LinkedHashMap keeps the parse order, so month
	 * keys stay ascending.
	 */
	Map<String, List<RankingResult>> map = new LinkedHashMap<String, List<RankingResult>>();
	/**
	 * "y" and "t" use the single "list" key; "q" and any other value build one tab per month
	 * between startMonth and endMonth.
	 */
	String statisticstype;
	String tradetype;
	/**
	 * "1" ranks and charts by quantity; any other value uses money.
	 */
	String ranking;

	String conType1, conName1;
	String conType2, conName2;
	/**
	 * Both are 1-based, taken from Calendar.MONTH plus one.
	 */
	int startMonth, endMonth;
	int year;

	private TextView tvDate, tvType, tvConName1, tvConName2, tvConType1,
			tvConType2;
	private TextView tvRankingBy;

	String title, orderid;

	private Button btn_home;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ranking_result);
		initView();
		initTopView();
		Bundle bundle = getIntent().getExtras();
		// The handler is assigned after the task starts, but it is only used in onPostExecute,
		// which runs on the main thread after onCreate has returned.
		new resolveTask().execute(bundle.getString("result"));
		// Runs on the main thread once parsing is done. If parsing left a field null, the
		// resulting exception is caught and shown as the network-error toast.
		handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				try {
					new TitleUtil(TradeRankingResultAcitvity.this, R.id.titleText, title);

					String type;
					// Any tradetype other than "1" gets the export label.
					if (tradetype.equals("1")) {
						type = "进口数据";
					} else {
						type = "出口数据";
					}

					String date = dateText();
					tvDate.setText(date);
					tvType.setText(type);

					String type1 = conType1;
					// The country label from getIDName is shown as the trade-partner label in the
					// header only.
					if (type1.equals("国家")) {
						type1 = "贸易国";
					}
					tvConType1.setText(type1 + ":");
					tvConName1.setText(conName1);

					// conType2 is set only when the condition array has at least three entries.
					if (conType2 == null) {
						findViewById(R.id.ranking_result_con2).setVisibility(
								View.GONE);

					} else {
						findViewById(R.id.ranking_result_con2).setVisibility(
								View.VISIBLE);
						String type2 = conType2;
						if (type2.equals("国家")) {
							type2 = "贸易国";
						}
						tvConType2.setText(type2 + ":");
						tvConName2.setText(conName2);
					}

					rankingAdapter.setRankingtype(Integer.parseInt(ranking));
					
					// More than one map key means a multi-period result, so the tab strip is shown
					// and the first tab is marked selected with its list loaded.
					if (map.size() > 1) {
						recyclerView.setVisibility(View.VISIBLE);
						list.get(0).setShow(1);
						titleAdapter.notifyDataSetChanged();
						rankingAdapter.setList(map.get(list.get(0).getId()));
						rankingAdapter.notifyDataSetChanged();
					} else {
						recyclerView.setVisibility(View.GONE);
						// No tabs means a "t" or "y" result, whose data sits under the plain
						// "list" key. A single month or quarter instead has one tab, and its id is
						// used.
						if (list.size() == 0) {
							rankingAdapter.setList(map.get("list"));
						} else {
							rankingAdapter.setList(map.get(list.get(0).getId()));
						}
						rankingAdapter.notifyDataSetChanged();
					}
					// Must run after setList, because the chart reads the adapter's current list.
					generateData();
					loading.setVisibility(View.GONE);
					btn_home.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
					loading.setVisibility(View.GONE);
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_net_error), Toast.LENGTH_SHORT).show();
				}

				super.handleMessage(msg);
			}

		};
	}

	public void initView() {
		tvDate = (TextView) findViewById(R.id.ranking_result_time);
		tvType = (TextView) findViewById(R.id.ranking_result_type);
		tvConName1 = (TextView) findViewById(R.id.ranking_result_conName1);
		tvConName2 = (TextView) findViewById(R.id.ranking_result_conName2);
		tvConType1 = (TextView) findViewById(R.id.ranking_result_conType1);
		tvConType2 = (TextView) findViewById(R.id.ranking_result_conType2);
		tvRankingBy = (TextView) findViewById(R.id.tv_ranking_by);

		listview = (ListViewForScroll) findViewById(R.id.ranking_result_listview);
		loading = findViewById(R.id.common_loading);
		// The adapter starts empty and is filled by the handler once parsing completes.
		List<RankingResult> list = new ArrayList<RankingResult>();
		rankingAdapter = new TradeRankingAdapter(getApplicationContext(), list);
		listview.setAdapter(rankingAdapter);
		new BackButtonUtil(this, R.id.backBtn);

		btn_home = (Button) findViewById(R.id.homeBtn);
		btn_home.setOnClickListener(this);
		btn_home.setBackgroundResource(R.drawable.bitmap_email);

		chartView = (ColumnChartView) findViewById(R.id.chart_ranking_result);

	}

	RecyclerView recyclerView;
	RankingTitleAdapter titleAdapter;
	/**
	 * This is the same list instance handed to titleAdapter, so its contents are only changed on
	 * the main thread, followed by notifyDataSetChanged.
	 */
	List<CommonInfo> list = new ArrayList<CommonInfo>();
	/**
	 * This is filled on the background thread and copied into list in resolveTask.onPostExecute.
	 */
	List<CommonInfo> tabs = new ArrayList<CommonInfo>();

	public void initTopView() {
		recyclerView = (RecyclerView) findViewById(R.id.topview);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		titleAdapter = new RankingTitleAdapter(getApplicationContext(), list);
		titleAdapter.setOnItemClick(this);
		recyclerView.setAdapter(titleAdapter);

	}

	private ColumnChartView chartView;
	private ColumnChartData data;

	/**
	 * Builds one single-value column per ranking entry, capped at the first ten. The x-axis labels
	 * are rank numbers starting at 1; for example, index 0 is labelled "1" and index 9 is labelled
	 * "10".
	 */
	private void generateData() {
		List<RankingResult> list = rankingAdapter.getList();

		int numColumns = list.size();
		if (numColumns > 10) {
			// subList is a view of the adapter's list, and it is only read here.
			list = rankingAdapter.getList().subList(0, 10);
			numColumns = list.size();
		}

		List<AxisValue> axisValues = new ArrayList<AxisValue>();
		List<Column> columns = new ArrayList<Column>();
		List<SubcolumnValue> values;
		data = new ColumnChartData(columns);
		for (int i = 0; i < numColumns; ++i) {
			values = new ArrayList<SubcolumnValue>();

			final float target;
			// The unit caption is rewritten on every iteration, so an empty list leaves the
			// previous caption in place.
			if (ranking.equals("1")) {
				tvRankingBy.setText("贸易量");
				// The quantity and money strings are parsed with Float.valueOf, so a non-numeric
				// value throws NumberFormatException.
				target = Float.valueOf(list.get(i).getQuantity());
			} else {
				tvRankingBy.setText("贸易额：美元");
				target = Float.valueOf(list.get(i).getMoney());
			}
			values.add(new SubcolumnValue(target, getResources().getColor(
					R.color.common_blue)));
			Column column = new Column(values);
			column.setHasLabels(false);
			columns.add(column);

			axisValues.add(new AxisValue(i, (i + 1 + "").toCharArray()));
		}

		Axis axisX = new Axis(axisValues);
		axisX.setLineColor(getResources().getColor(R.color.common_blue));
		axisX.setTextColor(getResources().getColor(R.color.common_blue));
		data.setAxisXBottom(axisX);

		chartView.setColumnChartData(data);
		chartView.setZoomEnabled(false);
		chartView.setSelected(false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 1283 is the request code used by onClick for EmailSettingsActivity.
			case 1283:
				loading.setVisibility(View.VISIBLE);
				String email = data.getStringExtra("email");
				UserToken.setEmail(email);
				// The parameter order must match doInBackground: the address first, then orderid.
				new SendEmailTask().execute(email, orderid);
				break;

			default:
				break;
			}
		}

	}

	/**
	 * jsonObject is written in doInBackground and read in onPostExecute. A null result means the
	 * send failed, and any non-empty error message from send is shown instead of the success
	 * toast.
	 */
	class SendEmailTask extends AsyncTask<String, Integer, String> {

		/**
		 * This is created when the task is constructed on the main thread, before execute is
		 * called.
		 */
		SendTradeData2Email send = new SendTradeData2Email(getApplicationContext());

		JSONObject jsonObject = null;
		@Override
		protected String doInBackground(String... params) {
			jsonObject = send.sendEmail(params[0], params[1]);
			return null;
		}
		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			loading.setVisibility(View.GONE);
			if (jsonObject != null) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.toast_email_sendsuccess),
						Toast.LENGTH_SHORT)
						.show();
			} else {
				if (send.getError() != null && !send.getError().getMessage().equals("")) {
					Toast.makeText(getApplicationContext(),
							send.getError().getMessage().toString(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Runs on the background thread and fills the fields, the tabs (moved into the tab list on the
	 * main thread) and the map that the handler reads later. Any parse failure is only printed, so
	 * fields can stay null.
	 */
	public void parseResult(String result) {

		try {

			JSONObject jsonObject = new JSONObject(result);
			jsonObject = jsonObject.getJSONObject("data");
			statisticstype = jsonObject.getString("statisticstype");
			tradetype = jsonObject.getString("tradetype");

			JSONArray jsonArray = jsonObject.getJSONArray("condition");
			orderid = jsonObject.getString("orderid");
			ranking = jsonObject.getString("ranking");
			// The last condition supplies the page title. The first sets condition 1, and every
			// middle entry overwrites condition 2, so with four entries the third one wins.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				String name = object.getString("name");
				object.getString("value");
				String cvalue = object.getString("cvalue");
				if (i == jsonArray.length() - 1) {
					title = getIDName(name) + "排行结果";

				} else {
					if (i == 0) {
						conType1 = getIDName(name);
						conName1 = cvalue;

					} else {
						conType2 = getIDName(name);
						conName2 = cvalue;
					}
				}
			}

			String begin = jsonObject.getString("begin");
			String end = jsonObject.getString("end");
			// For non-yearly results, begin and end are "yyyy-MM" strings. The year comes from
			// end, and the months come from each date. For a yearly result, begin is the bare
			// year.
			if (!statisticstype.equals("y")) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
				Date dateS = sdf.parse(begin);
				Date dateE = sdf.parse(end);

				Calendar CanS = Calendar.getInstance();
				Calendar CanE = Calendar.getInstance();

				CanS.setTime(dateS);
				CanE.setTime(dateE);
				startMonth = CanS.get(Calendar.MONTH) + 1;
				year = CanE.get(Calendar.YEAR);
				endMonth = CanE.get(Calendar.MONTH) + 1;
			} else {
				year = Integer.parseInt(begin);

			}

			JSONObject jsonObjectList = jsonObject.getJSONObject("list");

			if (statisticstype.equals("t") || statisticstype.equals("y")) {
				getListData(jsonObjectList, "list");

			} else {
				// Builds one tab per month key, with a zero-padded id for months up to 9. For
				// example, startMonth 9 and endMonth 11 gives list09, list10 and list11.
				for (int i = startMonth; i <= endMonth; i++) {

					String index = "list" + i;
					if (i <= 9) {
						index = "list0" + i;
					}
					CommonInfo info = new CommonInfo();
					info.setId(index);
					if (statisticstype.equals("q")) {
						// The same month number is passed to quarterName, which returns an empty string
						// for values other than 1 to 4.
						String name = quarterName(i);
						info.setName(name);
					} else {
						String name = monthName(i);
						info.setName(name);
					}
					tabs.add(info);
					// A key missing from the JSON is skipped inside getListData, so its tab maps
					// to null.
					getListData(jsonObjectList, index);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * For example, a monthly result with startMonth 3 and endMonth 5 renders as the year followed
	 * by "3月至5月". An equal start and end renders a single month.
	 */
	public String dateText() {
		String date = "";
		if (statisticstype.equals("y")) {
			date = year + "年度";
		} else if (statisticstype.equals("q")) {
			// This applies the same month-to-quarter lookup noted in parseResult.
			if (startMonth == endMonth) {
				date = year + "年" + quarterName(startMonth);
			} else {
				date = year + "年" + quarterName(startMonth) + "至" + quarterName(endMonth);
			}
		} else {
			if (startMonth == endMonth) {
				date = year + "年" + startMonth + "月";
			} else {
				date = year + "年" + startMonth + "月至" + endMonth + "月";
			}
		}
		return date;
	}

	public String quarterName(int q) {
		String str = "";
		switch (q) {
		case 1:
			str = "第一季度";
			break;
		case 2:
			str = "第二季度";
			break;
		case 3:
			str = "第三季度";
			break;
		case 4:
			str = "第四季度";
			break;
		}
		return str;
	}

	public String monthName(int m) {

		return m + "月";
	}

	class resolveTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			TradeRankingResultAcitvity.this.parseResult(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(String s) {
			// Tabs are copied here, on the main thread, before the handler runs, so the handler
			// sees the final tab list.
			list.addAll(tabs);
			titleAdapter.notifyDataSetChanged();
			// handleMessage ignores the what value.
			handler.sendEmptyMessage(11);
			super.onPostExecute(s);

		}
	}

	// 根据y,q,m 来求相应的数据

	public void getListData(JSONObject jsonObject, String str) {

		try {
			// Parses one JSON array into RankingResult objects. Any missing field aborts the whole
			// array, so nothing is stored under that key.
			JSONArray jsonArray = jsonObject.getJSONArray(str);
			List<RankingResult> list = new ArrayList<RankingResult>();
			for (int i = 0; i < jsonArray.length(); i++) {
				RankingResult result = new RankingResult();
				JSONObject object = jsonArray.optJSONObject(i);
				String id = object.getString("id");
				String name = object.getString("name");
				String money = object.getString("money");
				// Quantity is read from the "quantity1" field.
				String quantity = object.getString("quantity1");
				String qunit = object.getString("unit");
				result.setName(name);
				result.setId(id);
				result.setMoney(money);
				result.setQuantity(quantity);
				result.setUnit(qunit);
				list.add(result);
			}
			map.put(str, list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(int pos) {
		// Exactly one tab is flagged as shown, so the title adapter highlights only pos.
		for (int i = 0; i < list.size(); i++) {
			if (i == pos) {
				list.get(i).setShow(1);
			} else {
				list.get(i).setShow(0);
			}
		}
		titleAdapter.notifyDataSetChanged();

		rankingAdapter.setList(map.get(list.get(pos).getId()));
		rankingAdapter.notifyDataSetChanged();
		
		
		//重新绘制坐标系
		generateData();
		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
		if(scrollView!=null){
			// scrollTo(0, 0) returns the view to the top so the new period's header and chart are
			// visible.
			scrollView.scrollTo(0, 0);
		}
	
	}

	public String getIDName(String id) {
		// This uses a prefix match for "com", while "cus" and "ori" must match exactly. Any other
		// id falls through to the region label.
		if (id.startsWith("com")) {
			return "商品";
		} else if (id.equals("cus")) {
			return "关区";
		} else if (id.equals("ori")) {
			return "国家";
		} else {
			return "地区";
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homeBtn:
			Intent intent = new Intent(getApplicationContext(), EmailSettingsActivity.class);
			startActivityForResult(intent, 1283);
			break;

		default:
			break;
		}
	}

}
