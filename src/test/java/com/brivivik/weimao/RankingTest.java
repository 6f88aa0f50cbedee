/*
 * Drives the trade-ranking flow under Robolectric against a stub server. The path runs from the
 * main screen's ranking tile through the category choice and the condition form to the hub, which
 * turns a query into an order, then to the pay screens and the result screen. Each test logs in
 * its own user number and reads that user's orders from the server store. Helpers pick up each
 * newly started screen with host.follow. search and choosePort set host.top back to the form so
 * later taps continue from it. Hub tests either start the hub with the extras the form sends, or
 * pay an order directly and open it by id.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.brivivik.weimao.activity.CompanyPayActivity;
import com.brivivik.weimao.activity.EmailSettingsActivity;
import com.brivivik.weimao.activity.MainActivity;
import com.brivivik.weimao.activity.TradeOrderPayAcitivty;
import com.brivivik.weimao.activity.TradePaySuccessActivity;
import com.brivivik.weimao.activity.TradeRankingActivity;
import com.brivivik.weimao.activity.TradeRankingChooseType;
import com.brivivik.weimao.activity.TradeRankingHubActivity;
import com.brivivik.weimao.activity.TradeRankingResultAcitvity;
import com.brivivik.weimao.model.Condition;
import com.brivivik.weimao.model.TradeOrder;
import com.brivivik.weimao.net.GetMyTradeOrder;
import com.brivivik.weimao.net.GetTradeData;
import com.brivivik.weimao.net.SubmitCompanyPay;
import com.brivivik.weimao.wheel.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.view.ColumnChartView;
import stubserver.Order;
import stubserver.Store;
import stubserver.User;

import static com.brivivik.weimao.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Host.
	 */
	Host host = new Host();
	/**
	 * The stub server's order store, read to find the order a query created and whether it has
	 * been paid.
	 */
	Store store = Host.server().store;

	@Test
	public void conditionsFromTheMainScreenGoThroughTheHubToPayment() {
		User u = Host.login("13900000701");
		Activity form = form(R.id.type_commudity);
		assertEquals("商品排行", text(form, R.id.titleText));
		assertEquals(View.GONE, form.findViewById(R.id.rank_select_area).getVisibility());
		assertEquals(View.GONE, form.findViewById(R.id.rank_condition_commudity).getVisibility());
		// yearly; search first asks for a time, then for a side condition
		form.findViewById(R.id.rank_rela_type).performClick();
		// Item 2 of the type popup is the yearly type, which puts type:y into the params checked
		// below.
		pick(2);
		assertEquals("年度", text(form, R.id.rank_textview_rankType));
		// A search with no time is refused with a toast before any request is sent.
		form.findViewById(R.id.rank_search).performClick();
		assertEquals("请选择统计时间", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.rank_rela_time).performClick();
		// Confirming the time popup without turning a wheel keeps its default, here the year 2025.
		Host.popup().getContentView().findViewById(R.id.popup_choosetradetime_sure).performClick();
		assertEquals("2025年", text(form, R.id.rank_textview_time));
		form.findViewById(R.id.rank_search).performClick();
		assertEquals("请选择其他条件", ShadowToast.getTextOfLatestToast());
		// HS 4, import, by quantity, customs district 天津海关
		form.findViewById(R.id.rela_commudity).performClick();
		// Item 1 of the commodity-level popup gives HS4, which becomes the empty com4: key in the
		// params.
		pick(1);
		assertEquals("HS4", text(form, R.id.commudity_hSCode));
		// The import row sets eic:1. The quantity row makes the hub's ranking extra "1".
		form.findViewById(R.id.rank_rela_input).performClick();
		form.findViewById(R.id.rank_rela_maoyiLiang).performClick();
		// Row 1 of the customs list is the district shown next, sent as cus:0200.
		choosePort(form, 1);
		assertEquals("天津海关", text(form, R.id.rank_text_port));
		Activity hub = search(form);
		// Pairs are joined with |. A key with no value, such as com4:, names the dimension being
		// ranked, while pro:11 in a later test carries a chosen area.
		assertEquals("eic:1|date:2025|type:y|cus:0200|com4:", hub.getIntent().getStringExtra("params"));
		assertEquals("1", hub.getIntent().getStringExtra("ranking"));
		// no company credit: the unpaid order (12 months at 5 yuan) goes to the pay screen
		host.run(2000);
		Activity pay = host.follow(2000);
		assertTrue(pay instanceof TradeOrderPayAcitivty);
		Order o = store.ordersOf(u).get(0);
		assertEquals(o.id, pay.getIntent().getStringExtra("orderid"));
		// 60.00 is the 12 months of the year at 5.00 each.
		assertEquals("60.00", pay.getIntent().getStringExtra("ordermoney"));
		assertTrue(pay.getIntent().getBooleanExtra("ranking", false));
		// The hub finishes itself once it hands off to payment.
		assertTrue(hub.isFinishing());
		// the order list labels the HS 4 dimension as a commodity
		GetMyTradeOrder g = new GetMyTradeOrder(RuntimeEnvironment.getApplication());
		List<TradeOrder> orders = new ArrayList<>();
		// The raw order-list reply is parsed into TradeOrder objects. Entry 1 of the first order's
		// condition list holds the HS 4 dimension.
		g.resolveData(g.getOrder("0", "1"), orders);
		assertEquals("商品", ((Condition) orders.get(0).getList().get(1)).getNameAbbreviation());

		// the area screen ranks cities (pro5) unless the province level is chosen
		form = form(R.id.type_area);
		assertEquals(View.GONE, form.findViewById(R.id.rank_select_commudity).getVisibility());
		form.findViewById(R.id.rank_rela_time).performClick();
		Host.popup().getContentView().findViewById(R.id.popup_choosetradetime_sure).performClick();
		// Row 0 of the customs list gives cus:0100.
		choosePort(form, 0);
		// Only the tail is checked here. The date part is the popup's default, the first year's
		// months, as the next assert spells out.
		assertTrue(search(form).getIntent().getStringExtra("params").endsWith("|type:m|cus:0100|pro5:"));
		// The province-level switch replaces pro5: with pro2: on the next search.
		form.findViewById(R.id.rank_rela_shengji).performClick();
		assertEquals("eic:0|date:202411,202412|type:m|cus:0100|pro2:", search(form).getIntent().getStringExtra("params"));
	}

	/**
	 * Each hub here is started directly with params, not from the form, and the range decides
	 * which view it shows.
	 */
	@Test
	public void hubShowsNoDataNotReadyAndErrorsAndOpensAPaidResult() {
		User u = Host.login("13900000702");
		// This query shows the no-result view.
		Activity hub = hub("eic:0|date:202411,202412|type:m|cus:0100|ori:", "2");
		assertEquals(View.VISIBLE, hub.findViewById(R.id.common_noresult).getVisibility());
		// A year beyond the server's records gives the not-ready error, whose view is not
		// clickable.
		hub = hub("eic:0|date:2027|type:y|cus:0100|ori:", "2");
		assertEquals(View.VISIBLE, hub.findViewById(R.id.common_error).getVisibility());
		assertEquals("数据尚未准备好，请稍后再试", text(hub, R.id.error_text));
		assertFalse(hub.findViewById(R.id.common_error).isClickable());
		// A range crossing a year boundary gives a clickable error. No screen starts and no order
		// is created.
		hub = hub("eic:0|date:202412,202501|type:m|cus:0100|ori:", "2");
		assertEquals("排行查询的起止时间须在同一年内", text(hub, R.id.error_text));
		assertTrue(hub.findViewById(R.id.common_error).isClickable());
		assertNull(host.follow(300));
		assertTrue(store.ordersOf(u).isEmpty());

		// a company whose credit is too small: the pay screen; enough credit: company pay
		u.companyId = "C702";
		u.companyName = "测试企业";
		String q = "eic:1|date:202501,202503|type:m|pro:11|ori:";
		hub(q, "2");
		assertTrue(host.follow(2000) instanceof TradeOrderPayAcitivty);
		// One unit of credit is enough for this order, so the same query now goes to company pay.
		u.companyQuota = 1;
		hub(q, "2");
		Activity cp = host.follow(2000);
		assertTrue(cp instanceof CompanyPayActivity);
		Order o = store.ordersOf(u).get(0);
		// Repeating the same params adds no second order: the store still holds one for this user.
		assertEquals(1, store.ordersOf(u).size());
		assertEquals(o.id, text(cp, R.id.companypay_ordernum));
		// once paid, the hub opens the result
		assertTrue(new SubmitCompanyPay(RuntimeEnvironment.getApplication()).submitPay(o.id));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TradeRankingHubActivity.class);
		host.launch(i.putExtra("type", "order").putExtra("orderid", o.id));
		host.run(1500);
		assertTrue(host.follow(2000) instanceof TradeRankingResultAcitvity);
	}

	/**
	 * Walks the whole paid path: form, area picker, hub, company pay, success screen, the hub
	 * again, then the result's month tabs, chart and email.
	 */
	@Test
	public void companyPaidRankingShowsMonthTabsRowsChartAndEmailsIt() {
		User u = Host.login("13900000703");
		u.companyId = "C703";
		u.companyName = "测试企业";
		// Credit of 10 covers the order, so the hub goes straight to company pay.
		u.companyQuota = 10;
		Activity form = form(R.id.type_country);
		// import, January to March 2025, Beijing
		form.findViewById(R.id.rank_rela_input).performClick();
		form.findViewById(R.id.rank_rela_time).performClick();
		// The wheel positions set next give the range shown after confirming.
		View p = Host.popup().getContentView();
		((WheelView) p.findViewById(R.id.year)).setCurrentItem(1);
		((WheelView) p.findViewById(R.id.end)).setCurrentItem(9);
		p.findViewById(R.id.popup_choosetradetime_sure).performClick();
		assertEquals("2025年1月至3月", text(form, R.id.rank_textview_time));
		form.findViewById(R.id.rank_condition_area).performClick();
		// The area picker loads its list; tapping row 0 returns Beijing to the form, sent as
		// pro:11.
		Activity areas = host.follow(1000);
		host.run(1500);
		ListView lv = areas.findViewById(R.id.area_home_listview);
		lv.performItemClick(null, 0, 0);
		host.run(300);
		assertEquals("北京市", text(form, R.id.rank_text_area));
		Activity hub = search(form);
		assertEquals("eic:1|date:202501,202503|type:m|pro:11|ori:", hub.getIntent().getStringExtra("params"));
		host.run(2000);
		Activity cp = host.follow(2000);
		assertTrue(cp instanceof CompanyPayActivity);
		// Paying spends company credit; the success screen follows and the store marks the order
		// paid.
		cp.findViewById(R.id.companyPay_pay).performClick();
		host.run(1500);
		Activity success = host.follow(1000);
		assertTrue(success instanceof TradePaySuccessActivity);
		assertTrue(store.ordersOf(u).get(0).paid);
		// The detail button reopens the hub, which now finds the order paid and starts the result
		// screen.
		success.findViewById(R.id.trade_success_toDetail).performClick();
		assertTrue(host.follow(1000) instanceof TradeRankingHubActivity);
		host.run(2000);
		Activity res = host.follow(2000);
		assertTrue(res instanceof TradeRankingResultAcitvity);
		host.run(1500);

		assertEquals("国家排行结果", text(res, R.id.titleText));
		assertEquals("2025年1月至3月", text(res, R.id.ranking_result_time));
		assertEquals("进口数据", text(res, R.id.ranking_result_type));
		assertEquals("地区:", text(res, R.id.ranking_result_conType1));
		assertEquals("北京市", text(res, R.id.ranking_result_conName1));
		assertEquals("贸易额：美元", text(res, R.id.tv_ranking_by));
		RecyclerView tabs = res.findViewById(R.id.topview);
		assertEquals(View.VISIBLE, tabs.getVisibility());
		// One tab for each month of the January to March range.
		assertEquals(3, tabs.getAdapter().getItemCount());
		ListView rows = res.findViewById(R.id.ranking_result_listview);
		// The first tab lists four countries, matching four chart columns.
		assertEquals(4, rows.getCount());
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals("1", text(first, R.id.item_ranking_index));
		// Each row shows the amount in item_ranking_q and the quantity in item_ranking_money.
		assertTrue(text(first, R.id.item_ranking_q).startsWith("贸易额: "));
		assertTrue(text(first, R.id.item_ranking_money).startsWith("贸易量: "));
		assertEquals(4, chartColumns(res));
		// March has two countries
		tabs.getChildAt(2).performClick();
		// The list and the chart both switch to the month of the tapped tab.
		assertEquals(2, rows.getCount());
		assertEquals(2, chartColumns(res));

		// The email button starts the settings screen for a result. The test hands back an address
		// as if the user had entered one.
		res.findViewById(R.id.homeBtn).performClick();
		Intent ei = shadowOf(res).getNextStartedActivityForResult().intent;
		assertEquals(EmailSettingsActivity.class.getName(), ei.getComponent().getClassName());
		shadowOf(res).receiveResult(ei, Activity.RESULT_OK, new Intent().putExtra("email", "rank@example.com"));
		host.run(1500);
		// The toast confirms the send once the address arrives.
		assertEquals("已发送到邮箱", ShadowToast.getTextOfLatestToast());
	}

	// ---- rules

	@Test
	public void oneYearByQuantityOpensAsOneListAndTheChartHoldsOnlyTheTopTen() throws Exception {
		User u = Host.login("13900000704");
		u.companyId = "C704";
		// 100 units of credit let data() pay each order with company credit before reading it.
		u.companyQuota = 100;
		// the HS 8 year ranked by quantity opens as one list with the commodity title
		JSONObject d = data("eic:0|date:2025|type:y|ori:502|com8:", "1");
		Activity res = result(d);
		assertEquals("商品排行结果", text(res, R.id.titleText));
		assertEquals(View.GONE, res.findViewById(R.id.topview).getVisibility());
		// The list holds every row the server returned.
		assertEquals(d.getJSONObject("list").getJSONArray("list").length(), ((ListView) res.findViewById(R.id.ranking_result_listview)).getCount());
		assertEquals("贸易量", text(res, R.id.tv_ranking_by));
		// twelve rows: all listed, ten charted
		JSONArray list = new JSONArray();
		// Twelve rows with money and quantity falling from 100 to 89, so their order already
		// matches the ranking.
		for (int i = 0; i < 12; i++)
			list.put(new JSONObject().put("id", "8471300" + i).put("name", "第" + i).put("money", String.valueOf(100 - i))
					.put("quantity1", String.valueOf(100 - i)).put("unit", "台"));
		d.put("list", new JSONObject().put("list", list));
		res = result(d);
		assertEquals(12, ((ListView) res.findViewById(R.id.ranking_result_listview)).getCount());
		// The chart stops at the first ten rows, while the list keeps all twelve.
		assertEquals(10, chartColumns(res));
	}

	// ---- helpers

	/** Main screen → ranking tile → the given category: the condition screen. */
	Activity form(int typeButton) {
		// Launches the main screen and taps the ranking tile. Once the category screen has loaded,
		// the category button opens the condition form.
		Activity main = host.launch(MainActivity.class);
		main.findViewById(R.id.main_rela_trade_rank).performClick();
		Activity choose = host.follow(2000);
		assertTrue(choose instanceof TradeRankingChooseType);
		host.run(1000);
		choose.findViewById(typeButton).performClick();
		Activity form = host.follow(1000);
		assertTrue(form instanceof TradeRankingActivity);
		return form;
	}

	/**
	 * Opens the customs picker, waits for its list and taps row pos, then sets the form back as
	 * host.top so the next step starts from it.
	 */
	void choosePort(Activity form, int pos) {
		form.findViewById(R.id.rank_condition_port).performClick();
		Activity ports = host.follow(1000);
		host.run(1500);
		((ListView) ports.findViewById(R.id.port_listview)).performItemClick(null, pos, pos);
		host.run(300);
		host.top = form;
	}

	/** Taps search and returns the hub it starts (not launched). */
	Activity search(Activity form) {
		// host.top is set to the form before the tap so the hub is found as its start, and again
		// after so later taps act on the form, not the hub.
		host.top = form;
		form.findViewById(R.id.rank_search).performClick();
		Activity hub = host.follow(1000);
		assertTrue(hub instanceof TradeRankingHubActivity);
		host.top = form;
		return hub;
	}

	/**
	 * Taps a row in whichever select-item popup is open; used for both the type and
	 * commodity-level popups.
	 */
	static void pick(int pos) {
		((ListView) Host.popup().getContentView().findViewById(R.id.select_item_listview)).performItemClick(null, pos, pos);
	}

	/** The hub as the condition screen starts it. */
	Activity hub(String params, String ranking) {
		// Sends the same extras the form sends (type "params", the ranking choice and the params
		// string), then gives the hub 1.5 s to run its query.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TradeRankingHubActivity.class);
		Bundle b = new Bundle();
		b.putString("type", "params");
		b.putString("ranking", ranking);
		b.putString("params", params);
		i.putExtras(b);
		Activity a = host.launch(i);
		host.run(1500);
		return a;
	}

	/** The query's reply data, its order paid first by company credit. */
	JSONObject data(String params, String ranking) throws Exception {
		// Queries once to create the order and pays it with company credit. It then queries again
		// by order id alone, with empty params and ranking, to get the paid reply with orderstate
		// "2".
		GetTradeData g = new GetTradeData(RuntimeEnvironment.getApplication());
		JSONObject j = g.getTradeRankingData(params, ranking, "");
		assertNotNull(params + ": " + g.getError(), j);
		assertTrue(new SubmitCompanyPay(RuntimeEnvironment.getApplication()).submitPay(j.getJSONObject("data").getString("orderid")));
		j = new GetTradeData(RuntimeEnvironment.getApplication()).getTradeRankingData("", "", j.getJSONObject("data").getString("orderid"));
		assertEquals("2", j.getJSONObject("data").getString("orderstate"));
		return j.getJSONObject("data");
	}

	Activity result(JSONObject data) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TradeRankingResultAcitvity.class);
		// The result screen reads its data from the "result" extra: a JSON string with the reply
		// under "data".
		i.putExtra("result", new JSONObject().put("data", data).toString());
		Activity a = host.launch(i);
		host.run(1000);
		return a;
	}

	static int chartColumns(Activity res) {
		// The number of columns in the chart's current data.
		return ((ColumnChartView) res.findViewById(R.id.chart_ranking_result)).getColumnChartData().getColumns().size();
	}
}
