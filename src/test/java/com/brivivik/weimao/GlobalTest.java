/*
 * Tests the global-trade screens against sums that the stub server builds from its trade records.
 * The conditions screen gathers a year, two countries and commodities through choosers, each
 * launched with Host.follow and returned by submit or item click. The result screen is then
 * checked by its visible texts, and both the result screen and the commodity chooser are shown to
 * recover from a failed load through their error views. Money appears in units of ten thousand US
 * dollars rounded to two decimals, so the comments give the raw sums the server adds up.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.brivivik.weimao.activity.ChooseGloabCountryActivity;
import com.brivivik.weimao.activity.ChooseGlobalCommudity;
import com.brivivik.weimao.activity.GlobalTradeActivity;
import com.brivivik.weimao.activity.GlobalTradeResultActivity;
import com.brivivik.weimao.activity.MainActivity;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Global trade: conditions screen with its choosers, and the result list summed by the stub server from un_trade.csv. */
@RunWith(RobolectricTestRunner.class)
public class GlobalTest {
	Host host = new Host();

	@Test
	public void conditionsChosenFromTheMainScreenShowTheServersSums() {
		// Each test logs in its own phone number before opening screens that need a session.
		Host.login("13900000901");
		Activity main = host.launch(MainActivity.class);
		main.findViewById(R.id.main_rela_gloabaltrade).performClick();
		Activity g = host.follow(1000);
		assertTrue(g instanceof GlobalTradeActivity);
		// A search with nothing chosen is refused with a toast, and nothing is started.
		g.findViewById(R.id.global_search).performClick();
		assertEquals(g.getString(R.string.toast_please_globaldata), ShadowToast.getTextOfLatestToast());

		// Wheel index 1 is 2014, one below 2015 at index 0.
		year(g, 1); // 2014
		// Origin 156 and destination 842, found by code, not by position.
		country(g, R.id.global_rela_chooseCountry, "156");
		country(g, R.id.global_rela_chooseEndCountry, "842");
		// commodities: tick chapter 84, then go down 85 -> 8517 and tick 851713
		g.findViewById(R.id.global_rela_chooseCommdity).performClick();
		// The commodity chooser starts at the top level and loads it from the server.
		Activity c = host.follow(1000);
		assertTrue(c instanceof ChooseGlobalCommudity);
		host.run(1000);
		ListView lv = c.findViewById(R.id.global_listview);
		// tick checks the row's box; open goes down one level and reloads the list.
		tick(lv, "84");
		open(lv, "85");
		open(lv, "8517");
		tick(lv, "851713");
		c.findViewById(R.id.trade_include_rela_sumbit).performClick();
		host.run(300);
		// The chapter 84 and subheading 851713 count as two chosen commodities.
		assertTrue(Host.texts(g).contains("已选择2个商品"));

		// The search starts the result screen with the chosen conditions, and follow launches it.
		g.findViewById(R.id.global_search).performClick();
		Activity r = host.follow(1000);
		assertTrue(r instanceof GlobalTradeResultActivity);
		host.run(2000);
		String shown = Host.texts(r);
		assertTrue(shown, shown.contains("2014年中国向美国出口数据"));
		// 2014, 156 -> 842, export: 847130 35397186764 USD / 82810329 units; 851713 36377695674 USD / 205655429 units
		assertTrue(shown, shown.contains("84\n") && shown.contains("3539718.68万美元") && shown.contains("82810329台"));
		// 36377695674 / 10000 = 3637769.5674, shown as 3637769.57; the count 205655429 is shown
		// unchanged.
		assertTrue(shown, shown.contains("851713\n") && shown.contains("3637769.57万美元") && shown.contains("205655429台"));
		// One row per chosen commodity.
		assertEquals(2, ((RecyclerView) r.findViewById(R.id.global_listview)).getAdapter().getItemCount());
	}

	@Test
	public void failedQueryShowsTheRetryViewThatFetchesAgain() {
		Host.login("13900000902");
		// The result screen is launched directly with the extras it reads, and its first load
		// fails because the back-end is unreachable.
		Activity r = Host.offline(() -> {
			Activity a = host.launch(new Intent(RuntimeEnvironment.getApplication(), GlobalTradeResultActivity.class)
					.putExtra("title", "2015年中国向日本进口数据").putExtra("type", "1").putExtra("year", "2015")
					.putExtra("commid", "8542").putExtra("CountryStart", "156").putExtra("CountryEnd", "392"));
			host.run(1000);
			return a;
		});
		View error = r.findViewById(R.id.common_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		// The title stays hidden while the error view shows.
		assertEquals(View.GONE, r.findViewById(R.id.global_result_title).getVisibility());
		// The retry runs after offline has put the server address back, so this fetch succeeds.
		error.performClick();
		host.run(2000);
		assertEquals(View.GONE, error.getVisibility());
		String shown = Host.texts(r);
		// 2015, 156 <- 392, import of 854231: 25906822862 USD
		assertTrue(shown, shown.contains("2015年中国向日本进口数据") && shown.contains("8542\n") && shown.contains("2590682.29万美元"));
		// 25906822862 / 10000 = 2590682.2862, shown as 2590682.29, in one row.
		assertEquals(1, ((RecyclerView) r.findViewById(R.id.global_listview)).getAdapter().getItemCount());
		// the commodity chooser: the retry view fetches the level that failed
		Activity c = host.launch(ChooseGlobalCommudity.class);
		host.run(1000);
		ListView lv = c.findViewById(R.id.global_listview);
		// Opening 85 fails offline, so the list keeps its level and the error view shows.
		Host.offline(() -> { open(lv, "85"); return null; });
		// The retry reloads level 85, not the top level, so row 8517 appears.
		c.findViewById(R.id.common_error).performClick();
		host.run(1000);
		assertTrue(pos(lv, "8517") >= 0);
	}

	@Test
	public void allCountriesSumsEveryPartnerAndAYearWithoutRecordsShowsNoData() {
		Host.login("13900000903");
		Activity g = host.launch(GlobalTradeActivity.class);
		year(g, 1); // 2014
		// Switches the direction to import, as the title text below shows.
		g.findViewById(R.id.global_rela_input).performClick();
		// only the destination chooser offers "all countries"
		g.findViewById(R.id.global_rela_chooseCountry).performClick();
		Activity c = host.follow(1000);
		host.run(1000);
		ListView lv = c.findViewById(R.id.country_listview);
		// The origin chooser's first row is not id "0", so it offers no all-countries entry.
		assertNotEquals("0", item(lv, 0).getId());
		// The view passed to the item click is null, since only the position matters to the
		// chooser.
		lv.performItemClick(null, pos(lv, "156"), 0);
		host.run(300);
		g.findViewById(R.id.global_rela_chooseEndCountry).performClick();
		c = host.follow(1000);
		host.run(1000);
		lv = c.findViewById(R.id.country_listview);
		// The destination chooser puts all countries first, at position 0.
		assertEquals("所有国家", item(lv, 0).getName());
		lv.performItemClick(null, 0, 0);
		host.run(300);
		g.findViewById(R.id.global_rela_chooseCommdity).performClick();
		c = host.follow(1000);
		host.run(1000);
		lv = c.findViewById(R.id.global_listview);
		open(lv, "85");
		open(lv, "8542");
		tick(lv, "854231");
		c.findViewById(R.id.trade_include_rela_sumbit).performClick();
		host.run(300);

		g.findViewById(R.id.global_search).performClick();
		Activity r = host.follow(1000);
		host.run(2000);
		String shown = Host.texts(r);
		// 2014 imports of 854231 into China from 392 and 410: 20854483208 + 50395782900 USD, 7023243500 + 16519140071 units
		assertTrue(shown, shown.contains("2014年中国向所有国家进口数据"));
		// 20854483208 + 50395782900 = 71250266108 USD, / 10000 = 7125026.61; units 7023243500 +
		// 16519140071 = 23542383571.
		assertTrue(shown, shown.contains("7125026.61万美元") && shown.contains("23542383571个"));

		// Index 13 is 2015 − 13 = 2002, a year the data has no records for.
		year(g, 13); // 2002: no records
		g.findViewById(R.id.global_search).performClick();
		r = host.follow(1000);
		host.run(2000);
		// With no rows, the no-data view shows and the results area is hidden.
		assertEquals(View.VISIBLE, r.findViewById(R.id.global_nodata).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.rela).getVisibility());
		assertEquals(0, ((RecyclerView) r.findViewById(R.id.global_listview)).getAdapter().getItemCount());
	}

	/** Picks the year at the wheel's index (2015 first) in the year popup. */
	static void year(Activity g, int index) {
		g.findViewById(R.id.global_rela_chooseYear).performClick();
		View pop = Host.popup().getContentView();
		((WheelView) pop.findViewById(R.id.popup_startwheel)).setCurrentItem(index);
		// Confirms the popup with the wheel left at the index just set.
		pop.findViewById(R.id.popup_choosetradetime_sure).performClick();
	}

	/** Opens a country chooser and taps the country with that UN code. */
	void country(Activity g, int chooser, String id) {
		g.findViewById(chooser).performClick();
		Activity c = host.follow(1000);
		assertTrue(c instanceof ChooseGloabCountryActivity);
		host.run(1000);
		ListView lv = c.findViewById(R.id.country_listview);
		// Looks the country up by its code, so a change in list order does not break the test.
		lv.performItemClick(null, pos(lv, id), 0);
		// The chooser finishes itself once a country is picked.
		assertTrue(c.isFinishing());
		// Lets the result be delivered back to the conditions screen.
		host.run(300);
	}

	void open(ListView lv, String id) {
		lv.performItemClick(null, pos(lv, id), 0);
		// Going down a level fetches that level from the server, so time is given before the next
		// lookup.
		host.run(1000);
	}

	static void tick(ListView lv, String id) {
		int p = pos(lv, id);
		// The checkbox view inside a fresh row view is clicked, which sets the item's chosen
		// state.
		lv.getAdapter().getView(p, null, lv).findViewById(R.id.community_choose).performClick();
	}

	static CommonInfo item(ListView lv, int p) {
		return (CommonInfo) lv.getAdapter().getItem(p);
	}

	/**
	 * Linear search by item id over the adapter's rows.
	 */
	static int pos(ListView lv, String id) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (item(lv, i).getId().equals(id))
				return i;
		// A missing id fails the test and names the id.
		throw new AssertionError("no row " + id);
	}
}
