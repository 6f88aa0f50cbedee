/*
 * Drives the monthly-data screens end to end under Robolectric against a stub server. Each test
 * seeds a user's subscribed ids per type in stubserver.User.monthly, launches MonthlyActivity and
 * advances the looper with host.run. It then reads the tab fragments' lists and checks both the
 * names shown and the id lists the server now holds. The static helpers find a tab fragment by
 * class, flatten a view tree's text, read item names through any header/footer wrapper, and tap
 * rows by the list's own position. Expected amounts are read through the app's GetMonthlyDetail
 * rather than written in, so the page checks follow whatever the server returns.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brivivik.weimao.activity.ChooseMonthlyListActivity;
import com.brivivik.weimao.activity.MonthlyActivity;
import com.brivivik.weimao.activity.TradeConditionSearchActivity;
import com.brivivik.weimao.fragment.MonthFragment;
import com.brivivik.weimao.fragment.MonthFragmentCommerceFrom;
import com.brivivik.weimao.fragment.MonthFragmentCommudity;
import com.brivivik.weimao.fragment.MonthFragmentInvestment;
import com.brivivik.weimao.model.CommonInfo;
import com.brivivik.weimao.net.GetMonthlyDetail;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MonthlyTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own Host to launch, follow
	 * and run activities.
	 */
	Host host = new Host();

	/** A logged-in user with these subscriptions of a type. */
	static stubserver.User user(String phone, String type, String... ids) {
		stubserver.User u = Host.login(phone);
		// Wrapped in an ArrayList so the stored list can still be changed, since a List.of list is
		// immutable.
		u.monthly.put(type, new ArrayList<>(List.of(ids)));
		return u;
	}

	/**
	 * Returns the first fragment of the given class among those the support manager holds, or
	 * fails with an AssertionError naming the class.
	 */
	static <T extends MonthFragment> T tab(MonthlyActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f)) return cls.cast(f);
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/**
	 * Gathers all text under v through Host.texts into one string for contains and regex checks.
	 */
	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		Host.texts(v, sb);
		return sb.toString();
	}

	/** The names in a list's adapter (headers and footers left out). */
	static List<String> names(ListView lv) {
		// Unwrapping the HeaderViewListAdapter makes getCount and getItem see data rows only;
		// every item must be a CommonInfo or the cast throws.
		ListAdapter ad = lv.getAdapter();
		if (ad instanceof HeaderViewListAdapter) ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		List<String> l = new ArrayList<>();
		for (int i = 0; i < ad.getCount(); i++) l.add(((CommonInfo) ad.getItem(i)).getName());
		return l;
	}

	/** The import money of an item as the app's own GetMonthlyDetail reads it from the server. */
	static String importMoney(String type, String id) throws Exception {
		// Calls the client synchronously and takes importMoney from the first entry of data.list;
		// a missing key throws a JSONException up to the test.
		JSONObject j = new GetMonthlyDetail(RuntimeEnvironment.getApplication()).getDetail(type, id);
		return j.getJSONObject("data").getJSONArray("list").getJSONObject(0).getString("importMoney");
	}

	static View button(Activity a, int id) {
		return a.findViewById(id);
	}

	/** Taps a row of a list (position as the list counts it, headers included). */
	static void tapRow(ListView lv, int position) {
		// Builds the row through the adapter with no recycled view; performItemClick returns true
		// only if an OnItemClickListener is set, so a list without one fails here.
		View row = lv.getAdapter().getView(position, null, lv);
		assertTrue(lv.performItemClick(row, position, lv.getAdapter().getItemId(position)));
	}

	/**
	 * Seeds one investment item, two goods and one trade mode, then checks each tab, the goods
	 * tab's detail pager and the detail switching on a tap.
	 */
	@Test
	public void tabsListTheSubscribedItemsAndTheDetailOfTheTappedOne() throws Exception {
		stubserver.User u = user("13900001101", "1", "M07", "M17");
		u.monthly.put("2", new ArrayList<>(List.of("FI00")));
		u.monthly.put("3", new ArrayList<>(List.of("0110")));
		MonthlyActivity a = host.launch(MonthlyActivity.class);
		// Lets the fetches started on launch answer before any list is read.
		host.run(2500);
		assertEquals(List.of("全国  外商投资企业"), names((ListView) tab(a, MonthFragmentInvestment.class).getView().findViewById(R.id.monthly_listview)));
		MonthFragment goods = tab(a, MonthFragmentCommudity.class);
		ListView lv = goods.getView().findViewById(R.id.monthly_listview);
		assertEquals(List.of("原油", "手机"), names(lv));
		ViewPager pager = goods.getView().findViewById(R.id.monthly_viewPager);
		// One detail page per subscribed good, so M07 and M17 give 2.
		assertEquals(2, pager.getAdapter().getCount());
		String page = texts(pager);
		// The page must carry M07's importMoney with its unit and a caption matching a four-digit
		// year and a one- or two-digit month; page is the assertion message, so a failure prints
		// the whole text.
		assertTrue(page, page.contains("进口") && page.contains(importMoney("1", "M07") + "万美元") && page.matches("(?s).*\\d{4}年\\d{1,2}月数据.*"));

		// Tapping row 1 must reload the pager with M17's amount.
		tapRow(lv, 1);
		host.run(2000);
		assertTrue(texts(pager), texts(pager).contains(importMoney("1", "M17") + "万美元"));

		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
		// The trade-mode tab is page 2 of the activity's pager; the run lets it load after the
		// switch.
		host.run(2000);
		MonthFragment modes = tab(a, MonthFragmentCommerceFrom.class);
		assertEquals(List.of("一般贸易"), names((ListView) modes.getView().findViewById(R.id.monthly_listview)));
		assertTrue(texts(modes.getView()).contains(importMoney("3", "0110") + "万美元"));
	}

	/**
	 * With no goods held, the no-data view shows; the add button opens the chooser, whose list
	 * pages the full set 20 at a time.
	 */
	@Test
	public void itemsChosenFromThePagedFullListAreSavedAndShownInTheTab() {
		stubserver.User u = user("13900001102", "1");
		MonthlyActivity a = host.launch(MonthlyActivity.class);
		host.run(2000);
		MonthFragment goods = tab(a, MonthFragmentCommudity.class);
		assertEquals(View.VISIBLE, goods.getView().findViewById(R.id.common_nodata).getVisibility());
		goods.getView().findViewById(R.id.monthly_add).performClick();
		Activity c = host.follow(1000);
		assertTrue(c instanceof ChooseMonthlyListActivity);
		host.run(2000);
		ListView lv = c.findViewById(R.id.monthly_choose_listview);
		assertEquals(20, names(lv).size());
		// the footer loads the next page
		HeaderViewListAdapter ad = (HeaderViewListAdapter) lv.getAdapter();
		((ViewGroup) ad.getView(ad.getCount() - 1, null, lv)).getChildAt(0).performClick();
		// The footer's first child loads the next page, and the list then holds all 25.
		host.run(1000);
		assertEquals(25, names(lv).size());
		// The 1 added skips the chooser's header row, since names counts data rows only.
		tapRow(lv, 1 + names(lv).indexOf("原油"));
		tapRow(lv, 1 + names(lv).indexOf("能源产品"));
		button(c, R.id.trade_include_rela_sumbit).performClick();
		host.run(2000);
		assertTrue(c.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The server now holds just these two ids for type 1, and the tab shows their names in
		// that order with the no-data view hidden.
		assertEquals(List.of("M07", "M25"), u.monthly.get("1"));
		assertEquals(List.of("原油", "能源产品"), names((ListView) goods.getView().findViewById(R.id.monthly_listview)));
		assertEquals(View.GONE, goods.getView().findViewById(R.id.common_nodata).getVisibility());
	}

	/**
	 * Opening the chooser from the existing list marks the held items, so tapping a held one
	 * unticks it.
	 */
	@Test
	public void untickingASubscribedItemInTheFullListDropsIt() {
		stubserver.User u = user("13900001107", "1", "M07", "M17");
		MonthlyActivity a = host.launch(MonthlyActivity.class);
		host.run(2000);
		MonthFragment goods = tab(a, MonthFragmentCommudity.class);
		goods.getView().findViewById(R.id.monthly_choose).performClick();
		Activity c = host.follow(1000);
		assertTrue(c instanceof ChooseMonthlyListActivity);
		host.run(2000);
		ListView lv = c.findViewById(R.id.monthly_choose_listview);
		tapRow(lv, 1 + names(lv).indexOf("原油"));
		button(c, R.id.trade_include_rela_sumbit).performClick();
		host.run(2000);
		assertEquals(List.of("M17"), u.monthly.get("1"));
		assertEquals(List.of("手机"), names((ListView) goods.getView().findViewById(R.id.monthly_listview)));
	}

	@Test
	public void mainGoodsFoundBySearchAreSavedFromTheSearchScreen() {
		stubserver.User u = user("13900001103", "1", "M07");
		MonthlyActivity a = host.launch(MonthlyActivity.class);
		host.run(2000);
		MonthFragment goods = tab(a, MonthFragmentCommudity.class);
		// The search button starts the search screen for a result, so the test launches it by hand
		// from the recorded intent.
		goods.getView().findViewById(R.id.monthly_choose).performClick();
		Activity c = host.follow(1000);
		host.run(2000);
		button(c, R.id.common_search).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult fr = shadowOf(c).getNextStartedActivityForResult();
		assertEquals(TradeConditionSearchActivity.class.getName(), fr.intent.getComponent().getClassName());
		Activity s = host.launch(fr.intent);
		((EditText) s.findViewById(R.id.searchText)).setText("手机");
		button(s, R.id.searchBtn).performClick();
		host.run(500);
		ListView found = s.findViewById(R.id.trade_search_listview);
		assertEquals(List.of("手机"), names(found));
		// The search list has no header, so position 0 is the single hit.
		tapRow(found, 0);
		button(s, R.id.trade_include_rela_sumbit).performClick();
		host.run(2000);
		assertTrue(s.isFinishing());
		// Saving from the search screen already stores M17 after M07 on the server, before the
		// chooser gets any result.
		assertEquals(List.of("M07", "M17"), u.monthly.get("1"));
		// Feeding the search screen's result back to the chooser closes it too, and the goods tab
		// then lists both items.
		shadowOf(c).receiveResult(fr.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertTrue(c.isFinishing());
		assertEquals(List.of("原油", "手机"), names((ListView) goods.getView().findViewById(R.id.monthly_listview)));
	}

	@Test
	public void deletingAnItemSavesTheRemainingOnesAndTheLastLeavesNoData() {
		// Three trade modes are held; each pass deletes the top row, confirms the dialog and
		// compares the server list and the row count with what should remain.
		stubserver.User u = user("13900001104", "3", "0110", "0214", "9610");
		MonthlyActivity a = host.launch(MonthlyActivity.class);
		((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
		// The pager was moved to page 2 before running, so the trade-mode tab is built and loaded.
		host.run(2500);
		MonthFragment modes = tab(a, MonthFragmentCommerceFrom.class);
		ListView lv = modes.getView().findViewById(R.id.monthly_listview);
		assertEquals(3, names(lv).size());
		// Each string is the server's type-3 ids joined by commas after one more deletion.
		for (String left : new String[] { "0214,9610", "9610", "" }) {
			lv.getAdapter().getView(0, null, lv).findViewById(R.id.monthly_item_delete).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
			host.run(2000);
			assertEquals(left, String.join(",", u.monthly.get("3")));
			// The row count comes from the string: "0214,9610" gives 2, while "" is tested apart
			// because "".split(",") returns one element, not zero.
			assertEquals(left.isEmpty() ? 0 : left.split(",").length, names(lv).size());
			assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(View.VISIBLE, modes.getView().findViewById(R.id.common_nodata).getVisibility());
	}

	@Test
	public void theErrorViewRetriesTheFetch() throws Exception {
		user("13900001105", "1", "M07");
		// Host.offline runs the launch with the server unreachable, so the goods fetch fails and
		// the error view shows; a tap on it after that refetches.
		MonthlyActivity a = Host.offline(() -> {
			MonthlyActivity m = host.launch(MonthlyActivity.class);
			host.run(1500);
			return m;
		});
		MonthFragment goods = tab(a, MonthFragmentCommudity.class);
		View error = goods.getView().findViewById(R.id.common_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		error.performClick();
		host.run(2000);
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(List.of("原油"), names((ListView) goods.getView().findViewById(R.id.monthly_listview)));
	}

	@Test
	public void refusedRequestsLeaveTheServerStateAsItWas() {
		// more than the server's 20 subscriptions: its message is shown and the chooser stays open
		stubserver.User u = user("13900001106", "1", "M01");
		MonthlyActivity a = host.launch(MonthlyActivity.class);
		host.run(2000);
		tab(a, MonthFragmentCommudity.class).getView().findViewById(R.id.monthly_add).performClick();
		Activity c = host.follow(1000);
		host.run(2000);
		ListView lv = c.findViewById(R.id.monthly_choose_listview);
		HeaderViewListAdapter ad = (HeaderViewListAdapter) lv.getAdapter();
		((ViewGroup) ad.getView(ad.getCount() - 1, null, lv)).getChildAt(0).performClick();
		host.run(500);
		// Positions 2 to 21 are twenty data rows after the header and the first row; together with
		// the M01 already held, that is over the limit.
		for (int i = 2; i <= 21; i++) tapRow(lv, i);
		button(c, R.id.trade_include_rela_sumbit).performClick();
		host.run(2000);
		// A refusal keeps the chooser open, shows the server's message and leaves the stored list
		// unchanged.
		assertFalse(c.isFinishing());
		assertEquals("最多可订阅20项", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("M01"), u.monthly.get("1"));

		// an expired login: the goods tab asks for a new login and shows the error view
		Host.server().store.newToken(u);
		// A fresh launch after the server issued a new token: the goods fetch is rejected, a login
		// screen is started for a result and the tab shows its error view.
		MonthlyActivity b = host.launch(MonthlyActivity.class);
		host.run(1500);
		org.robolectric.shadows.ShadowActivity.IntentForResult login = shadowOf(b).getNextStartedActivityForResult();
		// Compares only the simple class name by stripping everything up to the last dot.
		assertEquals("LoginActivity", login.intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals(View.VISIBLE, tab(b, MonthFragmentCommudity.class).getView().findViewById(R.id.common_error).getVisibility());
	}
}
