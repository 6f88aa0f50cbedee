/*
 * Covers the trade statistics flow under Robolectric with a stub server. It tests the date range
 * that shapes the time choices; the commodity, country, area and customs pickers; query results,
 * whose figures stay masked until the order is paid; and emailing a paid result. Pickers report
 * back through static lists on WMApplication and through activity results, which returnResult
 * delivers by hand. Expected sums come straight from the stub server's CSV record file, so the
 * app's totals are checked against the data the server serves. Payments use free queries set on
 * the user record, one per payment.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivik.weimao.activity.*;
import com.brivivik.weimao.model.*;
import com.brivivik.weimao.net.*;
import com.brivivik.weimao.util.SharePreferencesUtils;
import com.brivivik.weimao.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import stubserver.Order;
import stubserver.User;

import static com.brivivik.weimao.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TradeTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own Host.
	 */
	Host host = new Host();
	/**
	 * Eight-digit commodity codes used in the tests: pork reached through the tree, soybeans
	 * through keyword search.
	 */
	static final String PORK = "02032900", SOY = "12019010";

	@Test
	public void dateRangeFromTheServerFillsTheTimeChoicesAndAFailedFetchShowsRetry() {
		Host.login("13600000601");
		// Inside offline the server cannot be reached. The lambda returns null because only its
		// checks matter.
		Host.offline(() -> {
			Activity choose = openTile();
			// Without the date range, the category buttons stay disabled.
			assertFalse(choose.findViewById(R.id.type_commudity).isEnabled());
			assertEquals("网络异常，请检查网络连接", ShadowToast.getTextOfLatestToast());
			TradeActivity trade = host.launch(new Intent(RuntimeEnvironment.getApplication(), TradeActivity.class).putExtra("type", "post"));
			host.run(1000);
			assertEquals(View.VISIBLE, trade.findViewById(R.id.common_error).getVisibility());
			// A failed fetch leaves the page on its error view with no search button.
			assertEquals(View.GONE, trade.findViewById(R.id.rank_search).getVisibility());
			return null;
		});
		// Back online, tapping the error view fetches the range again and brings back the search
		// button.
		host.top.findViewById(R.id.common_error).performClick();
		host.run(1500);
		TradeActivity trade = (TradeActivity) host.top;
		assertEquals(View.VISIBLE, trade.findViewById(R.id.rank_search).getVisibility());
		// the server's records run from 2024-11 to 2026-10
		assertEquals("2024年11月至12月", pickTime(trade, -1, -1)); // month: first year, its first month to its last
		assertEquals("2025年1季度至4季度", pickTime(trade, 1, -1)); // quarter: 2024 starts too late for a quarter
		assertEquals("2025年", pickTime(trade, 2, -1)); // year: the only full year
		assertEquals("2026年1月至10月", pickTime(trade, 3, 2)); // total: months up to the last
		// Three years are stored, 2024 to 2026, though only 2025 is complete.
		assertEquals(3, WMApplication.getInstance().listTankYear.size());
		assertTrue(openTile().findViewById(R.id.type_commudity).isEnabled()); // online: the choices open
	}

	/**
	 * Points the date-range route at shorter ranges and reads back the first year's months and
	 * quarters.
	 */
	@Test
	public void timeChoicesHoldTheMonthsAndWholeQuartersOfTheRange() throws Exception {
		Host.login("13600000613");
		String path = "/Tradeinquery/getInqueryDateRange";
		// The current route reply is fetched first so it can be restored afterwards.
		Object range = Host.server().call(path, new java.util.HashMap<>(), null);
		try {
			assertEquals("2025年4月至9月 2025年2季度至3季度", monthsAndQuarters(path, "2025-04", "2025-09")); // within one year
			// The months stop at December of the first year, though the range runs into 2026.
			assertEquals("2025年7月至12月 2025年3季度至4季度", monthsAndQuarters(path, "2025-07", "2026-10"));
			// October starts the fourth quarter, so 2024 gets exactly one whole quarter here. A
			// range starting 2024-11 gets none.
			assertEquals("2024年10月至12月 2024年4季度", monthsAndQuarters(path, "2024-10", "2026-10"));
		} finally {
			// Restoring the saved reply in finally means a failed assert does not leave the server
			// on the test range.
			Host.server().route(path, q -> range);
		}
	}

	@Test
	public void commodityTreeAndKeywordSearchReturnTheirChoicesAndKeepHistory() {
		Host.login("13600000602");
		TradeActivity trade = tradePage(R.id.type_commudity);
		Activity home = open(trade, R.id.trade_choose_selectedtype);
		// A new user has no history, so the history block is hidden.
		assertEquals(View.GONE, home.findViewById(R.id.community_history_linear).getVisibility());
		Activity second = tap(home, R.id.community_home_listview, 0); // chapter 02 → its headings
		ListView levels = second.findViewById(R.id.commudity_second_listview);
		// The same list shows each deeper level, so row 0 is tapped again after each load.
		levels.performItemClick(levels.getChildAt(0), 0, 0); // 0203 → 020329
		host.run(1000);
		levels.performItemClick(levels.getChildAt(0), 0, 0); // 020329 → 02032900
		host.run(1000);
		assertEquals(PORK, ((CommonInfo) levels.getAdapter().getItem(0)).getId());
		// At the eight-digit level a tap checks the row instead of opening a further level.
		levels.performItemClick(levels.getChildAt(0), 0, 0); // check it
		second.findViewById(R.id.trade_include_rela_sumbit).performClick();
		host.run(1000);
		assertTrue(second.isFinishing());
		assertEquals("已选择1个商品", text(trade, R.id.text_name_selected));
		// the pick is the newest history entry next time
		home = open(trade, R.id.trade_choose_selectedtype);
		ListView history = home.findViewById(R.id.community_history_listview);
		assertEquals(View.VISIBLE, home.findViewById(R.id.community_history_linear).getVisibility());
		assertEquals(PORK, ((CommonInfo) history.getAdapter().getItem(0)).getId());
		// keyword search adds soybeans
		home.findViewById(R.id.common_search).performClick();
		Activity search = host.follow(1000);
		assertTrue(search instanceof TradeConditionSearchActivity);
		((EditText) search.findViewById(R.id.searchText)).setText("大豆");
		search.findViewById(R.id.searchBtn).performClick();
		host.run(1000);
		ListView found = search.findViewById(R.id.trade_search_listview);
		assertEquals(3, found.getAdapter().getCount()); // 1201, 120190, 12019010
		// Row 2 is the eight-digit soybean code; the two shorter codes come before it.
		found.performItemClick(found.getChildAt(2), 2, 2);
		search.findViewById(R.id.trade_include_rela_sumbit).performClick();
		host.run(1000);
		// Once the search's result reaches the home screen, the home screen closes too, and the
		// page counts two commodities.
		returnResult(home, search);
		assertTrue(home.isFinishing());
		assertEquals("已选择2个商品", text(trade, R.id.text_name_selected));
		// The keyword pick is appended after the tree pick in the shared list.
		assertEquals(SOY, WMApplication.listCommon.get(1).getId());
	}

	@Test
	public void countryPickerIndexBarLocalSearchAndTheTenItemCap() {
		Host.login("13600000604");
		TradeActivity trade = tradePage(R.id.type_country);
		Activity countries = open(trade, R.id.trade_choose_selectedtype);
		assertTrue(countries instanceof ChooseCountryActivity);
		RecyclerView rv = countries.findViewById(R.id.country_listview);
		assertEquals(21, rv.getAdapter().getItemCount());
		// Eleven taps on the first eleven rows: the eleventh is refused with a toast, leaving ten
		// chosen.
		for (int i = 0; i < 11; i++)
			row(rv, i).performClick();
		assertEquals("最多只能选择十个条件", ShadowToast.getTextOfLatestToast());
		assertEquals(10, WMApplication.listCommon.size());
		// Unchecking row 0 brings the count to nine, so the search pick below makes ten again.
		row(rv, 0).performClick(); // uncheck Australia
		// the index bar jumps to the letter touched: M (Malaysia) is the 13th of 26 letters
		View bar = countries.findViewById(R.id.side_bar);
		long t = SystemClock.uptimeMillis();
		// The touch lands at 12.5/26 of the bar's height, the middle of the 13th of 26 equal
		// bands, which is M.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 12.5f / 26, 0));
		host.run(500);
		assertEquals("M", text(countries, R.id.dialog_text));
		assertTrue(Host.texts(countries).contains("马来西亚"));
		// local search: 澳大利亚 again
		countries.findViewById(R.id.common_search).performClick();
		Activity search = host.follow(1000);
		((EditText) search.findViewById(R.id.searchText)).setText("澳");
		search.findViewById(R.id.searchBtn).performClick();
		host.run(500);
		ListView found = search.findViewById(R.id.trade_search_listview);
		// The search matches a single country in the loaded list.
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(found.getChildAt(0), 0, 0);
		search.findViewById(R.id.trade_include_rela_sumbit).performClick();
		host.run(800);
		returnResult(countries, search);
		assertTrue(countries.isFinishing());
		assertEquals("已选择10个国家", text(trade, R.id.text_name_selected));
	}

	@Test
	public void areaPickersMultiAndSingle() {
		Host.login("13600000605");
		TradeActivity trade = tradePage(R.id.type_area);
		Activity areas = open(trade, R.id.trade_choose_selectedtype);
		assertTrue(areas instanceof ChooseAreaHomeActivity);
		((ListView) areas.findViewById(R.id.area_home_listview)).getChildAt(1).findViewById(R.id.area_choose).performClick(); // 天津市 as a whole
		// Tianjin was picked as a whole through its check box. Tapping row 0 itself opens
		// Beijing's cities instead.
		Activity cities = tap(areas, R.id.area_home_listview, 0); // 北京市 → its cities
		assertTrue(cities instanceof ChooseSecondAreaActivity);
		tap(cities, R.id.area_second_listview, 0); // 北京中关村
		cities.findViewById(R.id.trade_include_rela_sumbit).performClick();
		host.run(300);
		// The city picker's result reaches the area home, which finishes. The page counts Tianjin
		// plus the city: two areas.
		returnResult(areas, cities);
		assertTrue(areas.isFinishing());
		assertEquals("已选择2个地区", text(trade, R.id.text_name_selected));
		// the single picker on a commodity page: a city through the arrow
		trade = tradePage(R.id.type_commudity);
		// On a commodity page the area condition uses a single picker. It fills a text view and
		// trade.ID_AREA instead of the shared list.
		Activity single = open(trade, R.id.rank_condition_area);
		assertTrue(single instanceof ChooseAreaHomeSingleActivity);
		((ListView) single.findViewById(R.id.area_home_listview)).getChildAt(0).findViewById(R.id.area_arrow).performClick();
		// The arrow, not the row itself, opens the second level.
		Activity second = host.follow(1000);
		assertTrue(second instanceof ChooseSecondAreaSingleActivity);
		tap(second, R.id.area_second_listview, 1);
		host.run(300);
		assertEquals("北京其他", text(trade, R.id.rank_text_area));
		assertEquals("11019", trade.ID_AREA);
		// a second paid condition (country) leaves the third (customs) unclickable
		Activity country = open(trade, R.id.rank_condition_country);
		tap(country, R.id.country_listview, 1);
		host.run(300);
		assertEquals("巴西", text(trade, R.id.rank_text_country));
		assertFalse(trade.findViewById(R.id.rank_condition_port).isClickable());
	}

	@Test
	public void customsDistrictPickerMulti() {
		Host.login("13600000606");
		TradeActivity trade = tradePage(R.id.type_port);
		Activity post = open(trade, R.id.trade_choose_selectedtype);
		assertTrue(post instanceof ChoosePostActivity);
		// Each tap checks a row without closing the picker. Submit then sends both picks back.
		tap(post, R.id.port_listview, 0);
		tap(post, R.id.port_listview, 2);
		post.findViewById(R.id.trade_include_rela_sumbit).performClick();
		host.run(300);
		assertEquals("已选择2个关区", text(trade, R.id.text_name_selected)); // (the single pick: see the query tests)
	}

	@Test
	public void portPickerStartedByTheHostReturnsThePort() {
		Host.login("13600000607");
		// selectedPorts is static on WMApplication, so it is cleared to keep other tests' picks
		// out.
		WMApplication.selectedPorts.clear();
		Activity ports = host.launch(ChoosePortSingleActivity.class);
		host.run(1000);
		// The spinner is hidden once the port list has loaded.
		assertEquals(View.GONE, ports.findViewById(R.id.progress_bar_loading).getVisibility());
		ListView list = ports.findViewById(R.id.city_grid);
		assertTrue(list.getAdapter().getCount() > 5);
		// One tap finishes the picker with a result whose action is "post" and puts row 2's port
		// into selectedPorts.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertTrue(ports.isFinishing());
		assertEquals("post", shadowOf(ports).getResultIntent().getAction());
		assertEquals("2200", ((CommonInfo) WMApplication.selectedPorts.get(0)).getId());
		// a second pick replaces the first
		ports = host.launch(ChoosePortSingleActivity.class);
		host.run(1000);
		list = ports.findViewById(R.id.city_grid);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Still one port in the list, now row 0's.
		assertEquals(1, WMApplication.selectedPorts.size());
		assertNotEquals("2200", ((CommonInfo) WMApplication.selectedPorts.get(0)).getId());
	}

	@Test
	public void queryShowsMaskedGroupsUntilPaidThenTheSums() {
		User u = Host.login("13600000608");
		Activity result = porkImportsThrough2200In2025Quarters();
		assertEquals("2025年1季度至2025年4季度", text(result, R.id.trade_result_topdate));
		assertEquals("进口数据", text(result, R.id.trade_result_toptype));
		assertEquals("关区        2200 上海海关", text(result, R.id.trade_result_condition1));
		// 24.00 over 2 condition items times 12 months means each item-month costs 1.00.
		assertEquals("¥24.00", text(result, R.id.trade_result_needpay)); // 2 condition items x 12 months
		assertEquals(View.VISIBLE, result.findViewById(R.id.trade_result_bottom).getVisibility());
		RecyclerView rows = result.findViewById(R.id.trade_result_recyclerView);
		// Unpaid rows show an asterisk in place of the amount.
		assertEquals("贸易额:  *", ((TextView) row(rows, 0).findViewById(R.id.item_trade_maoyie)).getText().toString());
		// paid with a free query (set up here), the order shows the sums of the server's records
		Activity paid = payAndReopen(u);
		assertEquals(View.GONE, paid.findViewById(R.id.trade_result_bottom).getVisibility());
		rows = paid.findViewById(R.id.trade_result_recyclerView);
		String total = ((TextView) row(rows, 0).findViewById(R.id.item_trade_maoyie)).getText().toString();
		// The paid total is the server's own sum for pork imports through 2200 over all of 2025,
		// formatted by fmt.
		assertEquals("贸易额:  " + fmt(sum(true, PORK, null, "2200", 202501, 202512)) + "(美元)", total);
		// Tapping a row opens its breakdown by quarter.
		row(rows, 0).performClick();
		Activity child = host.follow(1000);
		assertTrue(child instanceof TradeResultChildActivity);
		RecyclerView quarters = child.findViewById(R.id.trade_result_recyclerView);
		assertEquals(4, quarters.getAdapter().getItemCount());
		assertEquals("2025年3季度", ((TextView) row(quarters, 2).findViewById(R.id.item_trade_title)).getText().toString());
		// Row 2 is the third quarter, July to September, so its sum runs from 202507 to 202509.
		assertEquals("贸易额:  " + fmt(sum(true, PORK, null, "2200", 202507, 202509)) + "(美元)",
				((TextView) row(quarters, 2).findViewById(R.id.item_trade_maoyie)).getText().toString());
	}

	@Test
	public void emailTheResultOnlyOnceItIsPaid() {
		User u = Host.login("13600000609");
		Activity result = porkImportsThrough2200In2025Quarters();
		// unpaid: the server refuses
		assertEquals("订单尚未支付，不能发送数据", email(result, "buyer@example.com"));
		Activity paid = payAndReopen(u);
		// a bad address stays on the email screen
		paid.findViewById(R.id.homeBtn).performClick();
		Activity settings = host.follow(1000);
		// The address typed in the first attempt is filled in again.
		assertEquals("buyer@example.com", text(settings, R.id.email_edit)); // remembered
		((EditText) settings.findViewById(R.id.email_edit)).setText("buyer@");
		settings.findViewById(R.id.homeBtn).performClick();
		// An address without a domain keeps the settings screen open and shows a toast.
		assertFalse(settings.isFinishing());
		assertEquals("请填写好您的邮箱", ShadowToast.getTextOfLatestToast());
		// The settings screen started here never returns a result. Its pending start is taken off
		// the queue so email() below delivers to the right start.
		shadowOf(paid).getNextStartedActivityForResult();
		// paid: the server records the mail with the order's figures
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Sent mail appears on System.out, so it is captured here and restored in finally even if
		// the assert fails.
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true));
		try {
			assertEquals("已发送到邮箱", email(paid, "buyer@example.com"));
		} finally {
			System.setOut(out);
		}
		String mail = log.toString();
		// The captured text is echoed to the real output so it still shows in the test log.
		out.print(mail);
		assertTrue(mail, mail.contains("mail to buyer@example.com"));
		assertTrue(mail, mail.contains("订单 " + paid.getIntent().getStringExtra("orderid")));
		// The mail's line for the first quarter is labelled with its first month and carries the
		// quarter's sum rounded to whole dollars.
		assertTrue(mail, mail.contains(PORK + " 其他冻猪肉  202501  " + Math.round(sum(true, PORK, null, "2200", 202501, 202503)) + " 美元"));
	}

	// ---- rules

	@Test
	public void queryChecksAndTheParamsBuiltFromTheChoices() {
		User u = Host.login("13600000610");
		TradeActivity trade = tradePage(R.id.type_commudity);
		trade.findViewById(R.id.rank_search).performClick();
		assertEquals("请选择统计时间", ShadowToast.getTextOfLatestToast());
		pickTime(trade, -1, -1);
		trade.findViewById(R.id.rank_search).performClick();
		// With a time set but no commodity, the search asks for a commodity next.
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		pickPorkWithTheTreeAndShanghaiCustoms(trade);
		// a change of type drops the time
		trade.findViewById(R.id.rank_rela_type).performClick();
		ListView types = Host.popup().getContentView().findViewById(R.id.select_item_listview);
		// Item 2 switches the type to yearly.
		types.performItemClick(types.getChildAt(2), 2, 2);
		assertEquals("", text(trade, R.id.rank_textview_time));
		trade.findViewById(R.id.rank_search).performClick();
		assertEquals("请选择统计时间", ShadowToast.getTextOfLatestToast());
		// The default year is 2025, which gives date:2025 in the params below.
		pickTime(trade, -1, -1);
		trade.findViewById(R.id.rank_search).performClick();
		Activity result = host.follow(2000);
		host.run(2000);
		// There is no import tap on this page, so the direction is eic:0.
		assertEquals("eic:0|date:2025|type:y|cus:2200|com:" + PORK, result.getIntent().getStringExtra("params"));
		assertEquals(View.VISIBLE, result.findViewById(R.id.common_nodata).getVisibility()); // no pork exports: no order either
		assertTrue(Host.server().store.ordersOf(u).isEmpty());
		// a range after the server's last month is not ready
		Activity later = host.launch(new Intent(RuntimeEnvironment.getApplication(), TradeResultActivity.class).putExtra("type", "query")
				.putExtra("params", "eic:1|date:202611,202612|type:m|com:" + PORK));
		// A query started straight on the result screen by params; 202611 is past the server's
		// last month, 2026-10.
		host.run(2000);
		assertEquals("数据尚未准备好，请稍后再试", text(later, R.id.error_text));
	}

	@Test
	public void figuresAreMaskedUntilPaidAndSumPerMonthQuarterYearAndTotal() {
		User u = Host.login("13600000611");
		// Four free queries, one for each case below; the final assert checks that all were used.
		u.freeQueries = 4;
		// type, range; the last period's months; the period label and range the app reads for the type
		String[][] cases = { { "m", "202501,202503", "202503", "202503", "月度 2025年1月-2025年3月" },
				{ "q", "202501,202502", "202504", "202506", "季度 2025年1季度-2025年2季度" },
				{ "y", "2025,2026", "202601", "202612", "年度 2025年-2026年" }, { "t", "202501,202606", "202501", "202606", "总值 2025年1月-2026年6月" } };
		for (String[] c : cases) {
			// Two origins are given, and the test reads group 1 of the reply as origin 410, the
			// one summed below.
			TradeResult masked = query("eic:1|date:" + c[1] + "|type:" + c[0] + "|com:" + PORK + "|ori:309,410", "");
			assertEquals("1", masked.getOrderstate());
			// For q, date 202501,202502 means the first to the second quarter, so the last period
			// is 202504 to 202506. For y it is all of 2026; t has a single total row over the
			// whole range.
			assertEquals(c[4], masked.getStatisticstype() + " " + masked.getBeginDate() + "-" + masked.getEndDate());
			for (List<TradeData> group : masked.getData().values())
				for (TradeData d : group)
					assertEquals("*", d.getUsd());
			new SubmitFreePay(RuntimeEnvironment.getApplication()).dosubmitFree(masked.getOrderid());
			// Reading by order id alone returns the paid reply with real figures.
			TradeResult r = query("", masked.getOrderid());
			assertEquals("2", r.getOrderstate());
			List<TradeData> brazil = r.getData().get(1);
			TradeData last = brazil.get(brazil.size() - 1); // the last period (the one row of type t)
			double usd = sum(true, PORK, "410", null, Integer.parseInt(c[2]), Integer.parseInt(c[3]));
			assertTrue(c[0], usd > 0);
			// Both sides are rounded to whole dollars, so how the reply formats its decimals does
			// not matter.
			assertEquals(c[0], Math.round(usd), Math.round(Double.parseDouble(last.getUsd())));
		}
		assertEquals(0, u.freeQueries);
	}

	@Test
	public void commodityHistoryKeepsTheTenNewest() {
		Host.login("13600000612");
		// Twelve entries joined by @#, oldest first, with ids 01 to 09, then 010, 011 and 012.
		StringBuilder h = new StringBuilder();
		for (int i = 1; i <= 12; i++)
			h.append("0").append(i).append("abc商品").append(i).append("@#");
		SharePreferencesUtils.getInstance(RuntimeEnvironment.getApplication()).addData(RuntimeEnvironment.getApplication(), "share_commudity", h.toString());
		Activity home = host.launch(ChooseCommodityHomeActivity.class);
		host.run(800);
		ListView history = home.findViewById(R.id.community_history_listview);
		// At first three entries show, plus a footer row.
		assertEquals(3 + 1, history.getAdapter().getCount()); // three shown, and the footer
		history.getAdapter().getView(3, null, history).performClick(); // the footer opens the rest
		assertEquals(10 + 1, history.getAdapter().getCount());
		// Newest first: 012 leads and 03 is tenth, so 01 and 02 are dropped.
		assertEquals("012", ((CommonInfo) history.getAdapter().getItem(0)).getId());
		assertEquals("03", ((CommonInfo) history.getAdapter().getItem(9)).getId());
	}

	// ---- helpers

	Activity openTile() {
		// Launches the main screen, taps the trade tile and waits for the category screen, which
		// fetches the date range when none is stored.
		Activity main = host.launch(MainActivity.class);
		main.findViewById(R.id.main_rela_trade).performClick();
		Activity choose = host.follow(2000);
		assertTrue(choose instanceof TradeChooseTypeActivity);
		host.run(1500);
		return choose;
	}

	/** Main screen → trade tile → the type's statistics page, with the server's date range loaded. */
	TradeActivity tradePage(int typeView) {
		openTile().findViewById(typeView).performClick();
		Activity trade = host.follow(2000);
		host.run(500);
		return (TradeActivity) trade;
	}

	/** Pork as the own commodity (tree), 上海海关 as the paid side condition (single pick). */
	void pickPorkWithTheTreeAndShanghaiCustoms(TradeActivity trade) {
		// Row 0 at each of three levels walks chapter 02 down to PORK. The first two taps open
		// levels and the third checks it. Customs row 2 is 2200.
		Activity home = open(trade, R.id.trade_choose_selectedtype);
		Activity second = tap(home, R.id.community_home_listview, 0);
		for (int level = 0; level < 3; level++) {
			tap(second, R.id.commudity_second_listview, 0);
			host.run(1000);
		}
		second.findViewById(R.id.trade_include_rela_sumbit).performClick();
		host.run(1000);
		Activity post = open(trade, R.id.rank_condition_port);
		tap(post, R.id.port_listview, 2);
		host.run(300);
	}

	/** The result of pork imports (tree) through 上海海关 (side condition) in the quarters of 2025, as a user asks it. */
	Activity porkImportsThrough2200In2025Quarters() {
		// The import tap sets the direction. Type item 1 is quarterly, and the default year gives
		// 2025.
		TradeActivity trade = tradePage(R.id.type_commudity);
		pickPorkWithTheTreeAndShanghaiCustoms(trade);
		trade.findViewById(R.id.rank_rela_input).performClick();
		pickTime(trade, 1, -1);
		trade.findViewById(R.id.rank_search).performClick();
		Activity result = host.follow(2000);
		host.run(2500);
		return result;
	}

	/** Pays the user's order with a free query (set up here) and opens it as the paid-orders list does. */
	Activity payAndReopen(User u) {
		// The user's first order is the one the query just created, and it must still be unpaid.
		Order o = Host.server().store.ordersOf(u).get(0);
		assertFalse(o.paid);
		u.freeQueries = 1;
		assertNotNull(new SubmitFreePay(RuntimeEnvironment.getApplication()).dosubmitFree(o.id));
		Activity paid = host.launch(new Intent(RuntimeEnvironment.getApplication(), TradeResultActivity.class).putExtra("type", "order").putExtra("orderid", o.id));
		host.run(2500);
		return paid;
	}

	/** Picks the statistic type (item; -1 keeps it) and the year of the time popup (-1: first), confirms; the time shown. */
	String pickTime(TradeActivity trade, int type, int year) {
		// The type is chosen before the time because changing the type clears the time.
		if (type >= 0) {
			trade.findViewById(R.id.rank_rela_type).performClick();
			ListView types = Host.popup().getContentView().findViewById(R.id.select_item_listview);
			types.performItemClick(types.getChildAt(type), type, type);
		}
		trade.findViewById(R.id.rank_rela_time).performClick();
		View pop = Host.popup().getContentView();
		if (year >= 0)
			((WheelView) pop.findViewById(R.id.year)).setCurrentItem(year);
		pop.findViewById(R.id.popup_choosetradetime_sure).performClick();
		return text(trade, R.id.rank_textview_time);
	}

	/** With the server's date range from..to, the first year's months and quarters as the time choosers offer them. */
	String monthsAndQuarters(String path, String from, String to) {
		// Reroutes the date-range request to the given from and to before the page loads.
		Host.server().route(path, q -> stubserver.Json.obj("begindate", from, "enddate", to));
		WMApplication.getInstance().listTankYear.clear(); // the range is fetched again, as on a new start
		TradeActivity trade = tradePage(R.id.type_commudity);
		return pickTime(trade, -1, -1) + " " + pickTime(trade, 1, -1);
	}

	/** Taps the email button, enters the address, confirms, delivers the result; the toast that follows. */
	String email(Activity result, String address) {
		// The result screen starts settings for a result. returnResult hands the address back, and
		// the 1.5 s covers the send request.
		result.findViewById(R.id.homeBtn).performClick();
		Activity settings = host.follow(1000);
		assertTrue(settings instanceof EmailSettingsActivity);
		((EditText) settings.findViewById(R.id.email_edit)).setText(address);
		settings.findViewById(R.id.homeBtn).performClick();
		returnResult(result, settings);
		host.run(1500);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Delivers a finished child's result to the parent that started it for a result. */
	void returnResult(Activity parent, Activity child) {
		// Takes the parent's next started-for-result intent, so starts must be consumed in the
		// order they happened.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent, shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
	}

	/** Taps a view of the statistics page; the picker it opens, loaded. */
	Activity open(TradeActivity trade, int view) {
		trade.findViewById(view).performClick();
		Activity picker = host.follow(2000);
		host.run(1000);
		return picker;
	}

	/** Taps a row of a ListView; the activity that started, if any. */
	Activity tap(Activity a, int list, int pos) {
		ListView lv = a.findViewById(list);
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		return host.follow(300);
	}

	View row(RecyclerView rv, int pos) {
		// Scrolling and a short run let the RecyclerView bind the row; an unbound position would
		// have no holder.
		rv.scrollToPosition(pos);
		host.run(100);
		return rv.findViewHolderForAdapterPosition(pos).itemView;
	}


	static TradeResult query(String params, String orderid) {
		GetTradeData get = new GetTradeData(RuntimeEnvironment.getApplication());
		// The callers pass either params for a new query or an order id for an existing one,
		// leaving the other empty.
		TradeResult r = new TradeResult();
		get.resolveData(get.getTradeData(params, orderid), r);
		return r;
	}

	static String fmt(double v) {
		// Uses default-locale grouping and at most three fraction digits, as
		// NumberFormat.getInstance gives.
		return java.text.NumberFormat.getInstance().format(v);
	}

	/** usd summed from the server's record file for a direction, commodity, country/customs (null: any) and months. */
	static double sum(boolean imp, String hs, String country, String customs, int from, int to) {
		// Columns used: 0 the month as yyyymm, 1 import or export, 2 the commodity code matched by
		// prefix, 3 the country, 5 the customs district, 9 the usd value. A line whose first field
		// does not start with a digit, such as a header, gets month 0 and falls outside any range.
		double s = 0;
		for (String line : lines("stubs/server/data/trade.csv")) {
			String[] f = line.split(",");
			int m = Character.isDigit(f[0].charAt(0)) ? Integer.parseInt(f[0]) : 0;
			if (m >= from && m <= to && f[1].equals(imp ? "import" : "export") && f[2].startsWith(hs)
					&& (country == null || f[3].equals(country)) && (customs == null || f[5].equals(customs)))
				s += Double.parseDouble(f[9]);
		}
		return s;
	}

	static List<String> lines(String file) {
		try {
			// The path is relative to the working directory. A missing file fails the test with an
			// AssertionError.
			return Files.readAllLines(Paths.get(file));
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
