/*
 * Tests the monthly trade-statistics screens: the month picker on `YueBaoActivity`, then each
 * chart screen's ranked rows, column chart, tab and direction switches, and its keyword search.
 * Chart screens are opened with year and month string extras, as `YueBaoActivity` sends them, for
 * a freshly logged-in user. A search screen is started for a result; `asked` keeps that request so
 * `generate` can hand the result back to the chart, which then loads again with just the ticked
 * entries. The expected numbers are amounts in USD divided by 10^8 and shown to four decimal
 * places.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivivik.weimao.activity.MainActivity;
import com.brivivik.weimao.yuebao.ExplainActivity;
import com.brivivik.weimao.yuebao.YueBaoActivity;
import com.brivivik.weimao.yuebao.YuebaoChartCitiesActivity;
import com.brivivik.weimao.yuebao.YuebaoChartCountriesActivity;
import com.brivivik.weimao.yuebao.YuebaoChartCustomsActivity;
import com.brivivik.weimao.yuebao.YuebaoChartGoodsActivity;
import com.brivivik.weimao.yuebao.YuebaoChartTradeModeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.Column;
import lecho.lib.hellocharts.view.ColumnChartView;

import static com.brivivik.weimao.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class YuebaoTest {
	Host host = new Host();
	/**
	 * The static counter gives each login a new number; 10 yields "13900001210", and then the
	 * counter moves on to 11.
	 */
	static int users = 10;
	/** The request that opened the latest search screen. */
	Intent asked;

	/** A new user, logged in. */
	static void login() {
		Host.login("139000012" + users++);
	}

	/** A chart screen for 2026/8 opened as YueBaoActivity opens it. */
	<T extends Activity> T chart(Class<T> cls, String month) {
		login();
		// Both extras are strings, and the year is fixed at 2026.
		T a = host.launch(new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("year", "2026").putExtra("month", month));
		host.run(1500);
		return a;
	}

	/** Row i of a RecyclerView, laid out tall enough to hold it. */
	static View row(Activity a, int id, int i) {
		RecyclerView rv = a.findViewById(id);
		// A RecyclerView only binds the rows that fit, so the view is measured and laid out 480
		// wide by 20000 tall; without this, `findViewHolderForAdapterPosition` can return null for
		// row i.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 20000);
		return rv.findViewHolderForAdapterPosition(i).itemView;
	}

	static int count(Activity a, int id) {
		return ((RecyclerView) a.findViewById(id)).getAdapter().getItemCount();
	}


	/** Titles of the ranked rows of a chart screen. */
	static List<String> titles(Activity a) {
		List<String> l = new ArrayList<>();
		// The loop runs over the adapter count, not the child count, so rows beyond the normal
		// screen height are read as well.
		for (int i = 0; i < count(a, R.id.recycle_goods_yuebao); i++)
			l.add(text(row(a, R.id.recycle_goods_yuebao, i), R.id.tv_item_goods_title));
		return l;
	}

	static List<Column> columns(Activity a) {
		return ((ColumnChartView) a.findViewById(R.id.chart_goods_yuebao)).getColumnChartData().getColumns();
	}

	/** Views of a class under v, in layout order. */
	static <T extends View> List<T> find(View v, Class<T> cls, List<T> into) {
		// The walk is depth-first in child order, so pickers come back in the dialog's layout
		// order; in `pick(2026, 8)`, the first picker is the year.
		if (cls.isInstance(v)) into.add(cls.cast(v));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), cls, into);
		return into;
	}

	/** Sets the NumberPickers of the latest picker dialog and presses "确定". */
	void pick(int... values) {
		View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		List<NumberPicker> ps = find(d, NumberPicker.class, new ArrayList<>());
		for (int i = 0; i < values.length; i++) ps.get(i).setValue(values[i]);
		for (Button b : find(d, Button.class, new ArrayList<>()))
			if (b.getText().toString().equals("确定")) b.performClick();
		host.run(300);
	}

	/** Picks entry id of the latest MenuDialog. */
	void menu(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		host.run(1500);
	}

	/** Opens the search screen of a chart (started for a result) from its search field. */
	Activity search(Activity chart) {
		chart.findViewById(R.id.et_googs_yuebao_search).performClick();
		// The search screen is started for a result; its intent is kept in `asked` so the result
		// can be delivered against the same request.
		asked = shadowOf(chart).getNextStartedActivityForResult().intent;
		Activity s = host.launch(asked);
		host.run(1500);
		return s;
	}

	/** Searches for a keyword on a search screen as the keyboard's search key does. */
	void keyword(Activity s, String kw) {
		EditText et = s.findViewById(R.id.et_yuebao_search);
		et.setText(kw);
		// Firing `IME_ACTION_SEARCH` on the field mimics the keyboard's search key.
		et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		host.run(1500);
	}

	/** Ticks row i of a search screen's list. */
	static CheckBox tick(Activity s, int i) {
		CheckBox cb = row(s, R.id.recycle_yuebao_search, i).findViewById(R.id.cb_item_region);
		cb.performClick();
		return cb;
	}

	static List<String> names(Activity s) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < count(s, R.id.recycle_yuebao_search); i++)
			l.add(((CheckBox) row(s, R.id.recycle_yuebao_search, i).findViewById(R.id.cb_item_region)).getText().toString());
		return l;
	}

	/** "生成图表" on a search screen; its answer delivered to the chart, which asks again. */
	void generate(Activity s, Activity chart) {
		s.findViewById(R.id.tv_yuebao_search_generate_chart).performClick();
		assertTrue(s.isFinishing());
		// Robolectric does not forward the finished search screen's result, so it is delivered to
		// the chart by hand.
		shadowOf(chart).receiveResult(asked, shadowOf(s).getResultCode(),
				shadowOf(s).getResultIntent());
		host.run(1500);
	}

	/** The explanation that the "说明" button of a screen opens. */
	String explain(Activity a) {
		// On these screens `homeBtn` is the "说明" button; it must open `ExplainActivity`, and the
		// tests compare its text by prefix.
		a.findViewById(R.id.homeBtn).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ExplainActivity.class.getName(), i.getComponent().getClassName());
		return ((TextView) host.launch(i).findViewById(R.id.tv_explain)).getText().toString();
	}

	@Test
	public void monthPickerThenEachButtonOpensItsChartForTheChosenMonth() {
		login();
		MainActivity main = host.launch(MainActivity.class);
		main.findViewById(R.id.main_rela_monthly).performClick();
		Activity yb = host.follow(2000);
		assertTrue(yb instanceof YueBaoActivity);
		TextView year = yb.findViewById(R.id.tv_yuebao_year), month = yb.findViewById(R.id.tv_yuebao_month);
		Calendar c = Calendar.getInstance();
		// The default month is two months before now; `Calendar.MONTH` counts from 0, hence the
		// +1.
		c.add(Calendar.MONTH, -2);
		assertEquals(c.get(Calendar.YEAR) + "/" + (c.get(Calendar.MONTH) + 1), year.getText() + "/" + month.getText());
		yb.findViewById(R.id.view_yuebao_drop_down).performClick();
		NumberPicker y = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class, new ArrayList<>()).get(0);
		// The year picker spans the two years before the default year and the default year itself.
		assertEquals(c.get(Calendar.YEAR) - 2, y.getMinValue());
		assertEquals(c.get(Calendar.YEAR), y.getMaxValue());
		pick(2026, 8);
		assertEquals("2026/8", year.getText() + "/" + month.getText());
		int[] buttons = { R.id.tv_yuebao_goods, R.id.tv_yuebao_area, R.id.tv_yuebao_guobie, R.id.tv_yuebao_trade, R.id.tv_yuebao_guanqu };
		Class<?>[] charts = { YuebaoChartGoodsActivity.class, YuebaoChartCitiesActivity.class, YuebaoChartCountriesActivity.class,
				YuebaoChartTradeModeActivity.class, YuebaoChartCustomsActivity.class };
		// Each button must start its own chart, carrying the chosen year and month as strings.
		for (int i = 0; i < buttons.length; i++) {
			yb.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(yb).getNextStartedActivity();
			assertEquals(charts[i].getName(), next.getComponent().getClassName());
			assertEquals("2026/8", next.getStringExtra("year") + "/" + next.getStringExtra("month"));
		}
		// the chart then shows that month: HS chapters ranked by export
		yb.findViewById(R.id.tv_yuebao_goods).performClick();
		Activity goods = host.follow(1000);
		host.run(1500);
		assertEquals("1  电机、电气设备及其零件", titles(goods).get(0));
	}

	@Test
	public void goodsChartTabsDirectionAndSearchWithRegion() {
		Activity chart = chart(YuebaoChartGoodsActivity.class, "8");
		// HS chapters of 2026/8 ranked by export (85: 27955148 + 10835610 USD), top ten charted; 同比 of 2026/1-8
		// (236484396 USD) on 2025/1-8 (211762370 USD)
		assertEquals("HS分类", ((TextView) chart.findViewById(R.id.tv_goods_yuebao_drop_down)).getText().toString());
		View first = row(chart, R.id.recycle_goods_yuebao, 0);
		assertEquals("1  电机、电气设备及其零件", text(first, R.id.tv_item_goods_title));
		// (27955148 + 10835610) / 10^8 = 0.38790758, shown as 0.3879; 236484396 / 211762370 ≈
		// 1.11674, shown as 11.67%.
		assertEquals("出口贸易额：0.3879(亿美元) 同比：11.67%", text(first, R.id.tv_item_goods_t1));
		// Only the top ten rows are charted, and the first column holds the same value as the
		// first row.
		assertEquals(10, columns(chart).size());
		assertEquals(0.3879f, columns(chart).get(0).getValues().get(0).getValue(), 1e-6);
		((RadioButton) chart.findViewById(R.id.rb_googds_yuebao_in)).performClick();
		host.run(1500);
		assertEquals("1  矿物燃料、矿物油及其蒸馏产品", titles(chart).get(0));
		assertEquals(0.3694f, columns(chart).get(0).getValues().get(0).getValue(), 1e-6);
		// SITC and main-goods tabs
		chart.findViewById(R.id.tv_goods_yuebao_drop_down).performClick();
		menu(R.id.tv_ppw_menu2);
		assertEquals("SITC分类", ((TextView) chart.findViewById(R.id.tv_goods_yuebao_drop_down)).getText().toString());
		assertEquals("1  矿物燃料、润滑油及有关原料", titles(chart).get(0));
		chart.findViewById(R.id.tv_goods_yuebao_drop_down).performClick();
		menu(R.id.tv_ppw_menu3);
		assertEquals("1  能源产品", titles(chart).get(0));
		chart.findViewById(R.id.tv_goods_yuebao_drop_down).performClick();
		menu(R.id.tv_ppw_menu1);

		// search: keyword, region from country.json, tick two, back to the chart
		Activity s = search(chart);
		assertEquals(14, count(s, R.id.recycle_yuebao_search));
		keyword(s, "钢");
		assertEquals(List.of("钢铁"), names(s));
		tick(s, 0);
		// The ticked 钢铁 stays listed while the new keyword adds the 电 match beneath it.
		keyword(s, "电");
		assertEquals(List.of("钢铁", "电机、电气设备及其零件"), names(s));
		tick(s, 1);
		s.findViewById(R.id.view_choice_region).performClick();
		// Picker value 10 selects 美国 in the region picker.
		pick(10);
		assertEquals("美国", ((TextView) s.findViewById(R.id.tv_yuebao_search_region)).getText().toString());
		assertTrue(explain(s).startsWith("商品板块"));
		generate(s, chart);
		// only the ticked goods traded with the US: 85 (export 10835610, import 3405045 USD)
		assertEquals("美国", ((TextView) chart.findViewById(R.id.tv_yuebao_chart_goods_country)).getText().toString());
		assertEquals(List.of("1  电机、电气设备及其零件"), titles(chart));
		// 3405045 / 10^8 = 0.03405045, shown as 0.0341.
		assertTrue(text(row(chart, R.id.recycle_goods_yuebao, 0), R.id.tv_item_goods_t2).startsWith("进口贸易额：0.0341(亿美元)"));
		assertEquals(0.0341f, columns(chart).get(0).getValues().get(0).getValue(), 1e-6);
	}

	@Test
	public void countriesSearchTicksAtMostTenAndTheChartAsksForJustThose() {
		Activity chart = chart(YuebaoChartCountriesActivity.class, "8");
		// export 2026/8: 印度 27955148, 德国 20040521, 日本 19648184 USD
		assertEquals(List.of("1  印度", "2  德国", "3  日本"), titles(chart).subList(0, 3));
		Activity s = search(chart);
		List<String> all = names(s);
		assertEquals(14, all.size());
		for (int i = 0; i < 10; i++) assertTrue(tick(s, i).isChecked());
		// The toast shadow is reset so the check reads the toast raised by the eleventh tick, not
		// an older one.
		ShadowToast.reset();
		tick(s, 10);
		assertEquals("最多可选10个", ShadowToast.getTextOfLatestToast());
		assertFalse(((CheckBox) row(s, R.id.recycle_yuebao_search, 10).findViewById(R.id.cb_item_region)).isChecked());
		tick(s, 0); // untick the first: nine left
		// a new search keeps the ticked ones on top and leaves them out of its answer
		keyword(s, "国");
		List<String> now = names(s);
		// The nine still-ticked entries stay on top in their old order, followed only by the
		// unticked matches for "国".
		assertEquals(all.subList(1, 10), now.subList(0, 9));
		assertEquals(List.of("泰国", "英国"), now.subList(9, now.size()));
		// Row 10 is 英国, and ticking it brings the selection back to ten.
		assertTrue(tick(s, 10).isChecked());
		assertTrue(explain(s).startsWith("我国与世界各国家"));
		generate(s, chart);
		List<String> rows = titles(chart);
		assertEquals(10, rows.size());
		assertTrue(rows.toString().contains("英国"));
		// The unticked first country is not among the rows the chart asked for.
		assertFalse(rows.toString().contains(all.get(0)));
	}

	@Test
	public void regionsChartTypesAndSearch() {
		Activity chart = chart(YuebaoChartCitiesActivity.class, "8");
		assertEquals("货源地目的地", ((TextView) chart.findViewById(R.id.tv_goods_yuebao_drop_down)).getText().toString());
		assertEquals("1  广东省", titles(chart).get(0));
		chart.findViewById(R.id.tv_goods_yuebao_drop_down).performClick();
		menu(R.id.tv_ppw_menu3);
		assertEquals("特定地区", ((TextView) chart.findViewById(R.id.tv_goods_yuebao_drop_down)).getText().toString());
		assertEquals(6, titles(chart).size());
		Activity s = search(chart);
		// The search screen opens on the same region type as the chart.
		assertEquals("特定地区", ((TextView) s.findViewById(R.id.tv_yuebao_search_drop_down)).getText().toString());
		keyword(s, "京津");
		assertEquals(List.of("京津冀"), names(s));
		tick(s, 0);
		assertTrue(explain(s).startsWith("地区板块"));
		generate(s, chart);
		// 京津冀 (provinces 11, 12): export 5849042 USD from 天津
		assertEquals(List.of("1  京津冀"), titles(chart));
		// 5849042 / 10^8 = 0.05849042, shown as 0.0585.
		assertTrue(text(row(chart, R.id.recycle_goods_yuebao, 0), R.id.tv_item_goods_t1).startsWith("出口贸易额：0.0585(亿美元)"));
	}

	@Test
	public void customsChartAndSearch() {
		Activity chart = chart(YuebaoChartCustomsActivity.class, "8");
		assertEquals("1  上海海关", titles(chart).get(0));
		Activity s = search(chart);
		ShadowToast.reset();
		keyword(s, "无此海关");
		assertEquals("查询暂无数据", ShadowToast.getTextOfLatestToast());
		// A keyword without matches shows the no-data toast, and the list still holds 13 entries.
		assertEquals(13, count(s, R.id.recycle_yuebao_search));
		keyword(s, "深圳");
		assertEquals(List.of("深圳海关"), names(s));
		tick(s, 0);
		assertTrue(explain(s).startsWith("我国各地海关"));
		generate(s, chart);
		assertEquals(List.of("1  深圳海关"), titles(chart));
		// The Shenzhen customs export amount is shown in units of 10^8 USD, rounded to four
		// decimal places.
		assertTrue(text(row(chart, R.id.recycle_goods_yuebao, 0), R.id.tv_item_goods_t1).startsWith("出口贸易额：0.2796(亿美元)"));
	}

	@Test
	public void tradeModeChartByCompanyType() {
		Activity chart = chart(YuebaoChartTradeModeActivity.class, "8");
		assertEquals(List.of("1  一般贸易"), titles(chart));
		// 国有企业, amounts and 同比 both of 2026/1-8: import 407815529 USD against 342339793 in 2025/1-8
		assertEquals("进口贸易额：4.0782(亿美元) 同比：19.13%", text(row(chart, R.id.recycle_goods_yuebao, 0), R.id.tv_item_goods_t2));
		chart.findViewById(R.id.view_trade_drop_down).performClick();
		menu(R.id.tv_ppw_menu2);
		assertEquals("私营企业", ((TextView) chart.findViewById(R.id.tv_companyModeName)).getText().toString());
		assertEquals(List.of("1  进料对口", "2  一般贸易", "3  跨境电子商务"), titles(chart));
		// Each trade mode listed gets one column, so three modes give three columns.
		assertEquals(3, columns(chart).size());
		assertTrue(explain(chart).startsWith("我国四种企业性质"));
	}

	@Test
	public void monthWithoutRecordsShowsNoData() {
		// Month 12 has no records, so the screen shows the no-data toast and an empty list.
		Activity chart = chart(YuebaoChartGoodsActivity.class, "12");
		assertEquals("查询暂无数据", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(chart, R.id.recycle_goods_yuebao));
	}

}
