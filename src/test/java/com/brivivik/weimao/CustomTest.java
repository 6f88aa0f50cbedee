/*
 * Drives the customised-data flows end to end under Robolectric against the shared stub server. It
 * covers condition and free-text requests started from the main screen, the progress screen with
 * its step list and retry view, and the two-tab list of a user's requests with paging and
 * cancelling. Each test logs in its own phone number, so its orders in the server store stay apart
 * from other tests'. A click is followed by Host.follow, which launches whatever activity the app
 * started, and Host.run advances the looper and real time so background requests finish before the
 * asserts. Results are checked both in the views and in the server store's orders of kind
 * "custom".
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivivik.weimao.activity.ChooseAreaHomeActivity;
import com.brivivik.weimao.activity.ChooseCountryActivity;
import com.brivivik.weimao.activity.CommonWebActivity;
import com.brivivik.weimao.activity.CustomConditionActivity;
import com.brivivik.weimao.activity.CustomResultActivity;
import com.brivivik.weimao.activity.FreedomCustomActivity;
import com.brivivik.weimao.activity.MainActivity;
import com.brivivik.weimao.activity.MyCustomizeActivity;
import com.brivivik.weimao.fragment.CustomOrderFragment;
import com.brivivik.weimao.net.SubmitCustomizing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Order;
import stubserver.User;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Customised data requests: by conditions, by free text, the progress view and "my customisations". */
@RunWith(RobolectricTestRunner.class)
public class CustomTest {
	/**
	 * A new Host per test reloads the saved session, so the login of one test does not leak into
	 * the next.
	 */
	Host host = new Host();

	@Test
	public void conditionRequestFromTheMainScreenIsStoredAndItsRepeatOffersTheEarlierOne() {
		User u = Host.login("13900010001");
		// Opens the condition screen through the main-screen tile, as a user would, and waits for
		// its date range to load.
		CustomConditionActivity c = conditionScreen();
		pickTime(c);
		pick(c, R.id.condition_area);
		pick(c, R.id.condition_country);
		// One area and one country are picked, and the screen shows the count text for what was
		// chosen.
		assertTrue(Host.texts(c).contains("已选1个"));
		// a third kind is locked once two are chosen
		assertFalse(c.findViewById(R.id.condition_commudity).isClickable());
		assertFalse(c.findViewById(R.id.rank_search).isClickable()); // a new user has no email yet
		((EditText) c.findViewById(R.id.email_edit)).setText("li.ming@example.com");
		assertTrue(c.findViewById(R.id.rank_search).isClickable());
		// The query runs in the background: the first run lets the submit reach the server before
		// follow waits for the result activity to be started.
		c.findViewById(R.id.rank_search).performClick();
		host.run(1500);
		Activity r = host.follow(2000);
		assertTrue(r instanceof CustomResultActivity);
		// Gives the result screen time to fetch the stored order before its texts are read.
		host.run(1500);
		// The user's only custom order so far, since this phone number is used by no other test.
		Order o = customOrders(u).get(0);
		// Export (eic:0), a range of two six-digit dates, monthly type m, then the chosen country
		// (ori) and province (pro) codes; the summary is passed as the message so a mismatch shows
		// it.
		assertTrue(o.summary, o.summary.matches("eic:0\\|date:\\d{6},\\d{6}\\|type:m\\|ori:\\w+\\|pro:\\w+"));
		assertEquals("1", o.extra.get("ordertype"));
		assertEquals("li.ming@example.com", o.extra.get("email"));
		String shown = Host.texts(r);
		assertTrue(shown, shown.contains(o.id) && shown.contains("出口") && shown.contains("国家") && shown.contains("地区")
				&& shown.contains("北京市") && shown.contains("提交定制需求"));

		// the same conditions again: the earlier request is offered, nothing new is stored
		c.findViewById(R.id.rank_search).performClick();
		// The second query of identical conditions is answered with a dialog about the existing
		// order instead of a new submit.
		host.run(1500);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.tv_content)).getText().toString().contains(o.id));
		// find locates the dialog's button text and tap climbs to the clickable view that holds
		// it.
		tap(find(d.getWindow().getDecorView(), "前往查看"));
		Activity again = host.follow(1000);
		assertEquals(o.id, again.getIntent().getStringExtra("orderid"));
		// Still one order: the repeated query stored nothing.
		assertEquals(1, customOrders(u).size());
	}

	@Test
	public void freeTextRequestIsStoredAsTypeTwoAndShowsItsText() {
		// A separate phone number keeps this user's order list empty at the start.
		User u = Host.login("13900010002");
		MainActivity main = host.launch(MainActivity.class);
		main.findViewById(R.id.main_rela_free_dingzhi).performClick();
		FreedomCustomActivity f = (FreedomCustomActivity) host.follow(2000);
		assertFalse(f.findViewById(R.id.free_search).isClickable()); // no text yet
		((EditText) f.findViewById(R.id.freedom_edit)).setText("2025年全年钢材出口到东盟的月度数据");
		((EditText) f.findViewById(R.id.email_edit)).setText("wang.fang@example.com");
		// Both the request text and the email are filled in, so the submit button becomes
		// clickable.
		assertTrue(f.findViewById(R.id.free_search).isClickable());
		// a submit that fails leaves the button usable for a retry
		Host.offline(() -> {
			f.findViewById(R.id.free_search).performClick();
			host.run(1500);
			return null;
		});
		// The failed submit left the button enabled, and the store shows nothing was saved.
		assertTrue(f.findViewById(R.id.free_search).isEnabled());
		assertTrue(customOrders(u).isEmpty());
		// Back online, the same button now submits, and follow picks up the result screen.
		f.findViewById(R.id.free_search).performClick();
		host.run(1500);
		Activity r = host.follow(2000);
		host.run(1500);
		Order o = customOrders(u).get(0);
		// Free text is type "2", and the text itself is stored as the summary.
		assertEquals("2", o.extra.get("ordertype"));
		assertEquals("2025年全年钢材出口到东盟的月度数据", o.summary);
		// The result screen shows the free-text section and hides the condition section for a
		// type-2 order.
		assertEquals(View.VISIBLE, r.findViewById(R.id.common_freedom).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.common_condition).getVisibility());
		assertEquals(o.summary, ((TextView) r.findViewById(R.id.result_tv_free_text)).getText().toString());
	}

	@Test
	public void progressShowsTheStepTimelineAndItsErrorViewRetries() {
		// An order is put straight into the store through submit, without using the condition
		// screen.
		User u = Host.login("13900010003");
		// Import (eic:1), yearly, commodity 01, Top 10; submit gives it type "1" because it starts
		// with "eic:".
		Order o = submit(u, "eic:1|date:2025|type:y|com:01|top:10");
		// The stored order is edited in place: the current step becomes 2, step index 1 is marked
		// finished and step index 3 loses its time.
		o.extra.put("step", "2");
		((java.util.Map<String, Object>) ((List<?>) o.extra.get("steps")).get(1)).put("isfinish", 1);
		((java.util.Map<String, Object>) ((List<?>) o.extra.get("steps")).get(3)).put("createtime", null);
		// The result screen is launched and left to load while the back-end is unreachable, so it
		// ends up on its error view.
		CustomResultActivity r = Host.offline(() -> {
			CustomResultActivity a = host.launch(new Intent(RuntimeEnvironment.getApplication(), CustomResultActivity.class).putExtra("orderid", o.id));
			host.run(1500);
			return a;
		});
		View error = r.findViewById(R.id.common_error);
		assertEquals(View.VISIBLE, error.getVisibility());
		// Clicking the error view fetches again, now against the live server, and the view hides
		// once data arrives.
		error.performClick();
		host.run(1500);
		assertEquals(View.GONE, error.getVisibility());
		ListView steps = r.findViewById(R.id.result_listview);
		// Four step rows, matching the four entries of the order's steps list.
		assertEquals(4, steps.getAdapter().getCount());
		// a row that showed a step's time, bound again to a step without one, shows no time
		View row = steps.getAdapter().getView(0, null, steps);
		// Row 0 has a creation time, so its time text is filled.
		assertFalse(Host.text(row, R.id.custom_result_tvtime).isEmpty());
		// Row 3's step has a null time; binding it into the recycled row from step 0 must clear
		// the old time, not leave it.
		assertEquals("", Host.text(steps.getAdapter().getView(3, row, steps), R.id.custom_result_tvtime));
		// The visible texts include the import label, the year, the Top N text, the commodity
		// label and step titles.
		String shown = Host.texts(r);
		assertTrue(shown, shown.contains("进口") && shown.contains("2025") && shown.contains("Top 10") && shown.contains("商品")
				&& shown.contains("客服确认需求") && shown.contains("数据发送至邮箱"));
	}

	@Test
	public void myCustomisationsListByStatePageCancelAndOpenProgress() {
		User u = Host.login("13900010004");
		// Twelve free-text requests, numbered 0 to 11, so the unpaid tab needs a second page.
		for (int i = 0; i < 12; i++)
			submit(u, "free request " + i);
		// A thirteenth, condition-type request, later marked paid, so it belongs to the other tab.
		Order paid = submit(u, "eic:0|date:2025|type:y|ori:116");
		paid.paid = true; // settled by the back office
		MainActivity main = host.launch(MainActivity.class);
		// The drawer row for the user's customisations is found by its text.
		tap(find(main.findViewById(R.id.drawer_listview), "我的定制"));
		FragmentActivity my = (FragmentActivity) host.follow(2000);
		assertTrue(my instanceof MyCustomizeActivity);
		host.run(2000);
		// Tab 0 lists unpaid requests and tab 1 paid ones, as the asserts below show.
		CustomOrderFragment unpaid = fragment(my, 0), done = fragment(my, 1);
		// The first page holds ten of the twelve unpaid requests, newest first, so request 11 is
		// at the top.
		assertEquals(10, unpaid.list.size());
		assertEquals("free request 11", unpaid.list.get(0).getText());
		// the footer (under the last row) loads the next page; then the end is reached
		ListView lv = unpaid.getView().findViewById(R.id.trade_order_listview);
		// The footer is the adapter's last position, after the rows.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		View more = find(footer, "查看更多");
		tap(more);
		host.run(1500);
		// The second page brings the other two: 10 + 2 = 12, and the footer's container is hidden
		// as the end is reached.
		assertEquals(12, unpaid.list.size());
		assertEquals(View.GONE, ((View) more.getParent()).getVisibility());
		// the paid tab holds the settled one, which cannot be cancelled
		tap(find(my.findViewById(R.id.scrollabletabview), "已支付"));
		// Tapping the paid tab's title moves the pager to page 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) my.findViewById(R.id.viewpager)).getCurrentItem());
		assertEquals(1, done.list.size());
		assertEquals(paid.id, done.list.get(0).getOrderid());
		// The paid request is listed with cancelling not allowed.
		assertFalse(done.list.get(0).isCanCancel());

		// cancel the newest unpaid one
		View row = lv.getAdapter().getView(1, null, lv);
		// Adapter position 1 is list entry 0: position 0 of the adapter is not an order row, which
		// is why each row below is taken from position 1 or 2.
		String gone = unpaid.list.get(0).getOrderid();
		row.findViewById(R.id.item_custom_cancel).performClick();
		host.run(1500);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		// The cancelled row is removed locally (12 to 11) and the store marks the order cancelled.
		assertEquals(11, unpaid.list.size());
		assertEquals(Order.CANCELLED, Host.server().store.findOrder(gone).state);
		// two cancels before the first answers: each removes its own row
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_custom_cancel).performClick();
		// Both cancels are sent before either reply is handled; positions 1 and 2 now hold
		// requests 10 and 9.
		lv.getAdapter().getView(2, null, lv).findViewById(R.id.item_custom_cancel).performClick();
		host.run(2000);
		// Each reply removes its own order, so 11 − 2 = 9 remain and request 8 is now at the top.
		assertEquals(9, unpaid.list.size());
		assertEquals("free request 8", unpaid.list.get(0).getText());

		// tap a row to see its progress
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		// An item click on position 1 opens the progress screen for list entry 0, the order id
		// carried as the "orderid" extra.
		Activity r = host.follow(1000);
		assertTrue(r instanceof CustomResultActivity);
		assertEquals(unpaid.list.get(0).getOrderid(), r.getIntent().getStringExtra("orderid"));
	}

	@Test
	public void leavingMyCustomisationsWhileALoadOrACancelRunsDoesNotCrash() {
		User u = Host.login("13900010007");
		// One unpaid order, so the list has a row to cancel later.
		Order o = submit(u, "free request");
		// a failed load retried from the error view, then the user leaves
		Host.offline(() -> {
			// Built with ActivityController rather than host.launch so the test can drive pause,
			// stop and destroy itself.
			ActivityController<MyCustomizeActivity> c = Robolectric.buildActivity(MyCustomizeActivity.class).setup();
			host.run(2000);
			View error = fragment(c.get(), 0).getView().findViewById(R.id.common_error);
			assertEquals(View.VISIBLE, error.getVisibility());
			// The retry starts a new load, and the activity is destroyed before that load answers.
			error.performClick();
			c.pause().stop().destroy();
			// The pending work finishes after destroy; the test passes if nothing throws.
			host.run(1500);
			return null;
		});
		// a cancel sent, then the user leaves
		ActivityController<MyCustomizeActivity> c = Robolectric.buildActivity(MyCustomizeActivity.class).setup();
		// Loaded online this time, so the row at position 1 is the stored order.
		host.run(2000);
		ListView lv = fragment(c.get(), 0).getView().findViewById(R.id.trade_order_listview);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.item_custom_cancel).performClick();
		// Destroyed right after the cancel is sent, before its reply is handled.
		c.pause().stop().destroy();
		host.run(1500);
		// The server still received the cancel, even though the screen that sent it is gone.
		assertEquals(Order.CANCELLED, o.state);
	}

	@Test
	public void emptyListsSayNoOrders() {
		// A new user with no orders at all, so both tabs come back empty.
		Host.login("13900010005");
		FragmentActivity my = host.launch(MyCustomizeActivity.class);
		host.run(2000);
		// Both tabs, unpaid (0) and paid (1), show the error view with the no-orders text.
		for (int i = 0; i < 2; i++) {
			View v = fragment(my, i).getView();
			assertEquals(View.VISIBLE, v.findViewById(R.id.common_error).getVisibility());
			assertEquals("您还没有此类订单", ((TextView) v.findViewById(R.id.error_text)).getText().toString());
		}
	}

	@Test
	public void conditionChecksTypeTimeTopAndRules() {
		// The email is filled first, so that only the time and conditions decide whether the query
		// is clickable.
		User u = Host.login("13900010006");
		CustomConditionActivity c = conditionScreen();
		View query = c.findViewById(R.id.rank_search);
		((EditText) c.findViewById(R.id.email_edit)).setText("zhao.lei@example.com");
		pick(c, R.id.condition_area);
		// An area is chosen but no time yet, so the query stays disabled.
		assertFalse("no time yet", query.isClickable());
		// yearly type, then a year
		c.findViewById(R.id.rank_rela_type).performClick();
		// The type chooser is a popup list; entry 2 is the yearly type.
		ListView types = Host.popup().getContentView().findViewById(R.id.select_item_listview);
		types.performItemClick(types.getAdapter().getView(2, null, types), 2, 2);
		assertEquals("年度", ((TextView) c.findViewById(R.id.rank_textview_rankType)).getText().toString());
		// Changing the type resets the chosen time, so the query is disabled until a time is
		// picked again.
		assertFalse("a new type clears the time", query.isClickable());
		pickTime(c);
		assertTrue(query.isClickable());
		// clearing the only condition disables the query again
		c.findViewById(R.id.text_area).performClick();
		// The area label clears the area condition; with no condition left, the query is disabled.
		assertFalse(query.isClickable());
		pick(c, R.id.condition_area);
		// Top N
		c.findViewById(R.id.condition_company).performClick();
		// The Top N popup sets 30, which appears as top:30 in the stored summary.
		Host.popup().getContentView().findViewById(R.id.select_30).performClick();
		assertEquals("Top 30", ((TextView) c.findViewById(R.id.text_company)).getText().toString());
		// This row switches the direction, turning eic:0 into eic:1 in the summary.
		c.findViewById(R.id.rank_rela_input).performClick();
		// a wrong phone or email is refused before anything is sent
		EditText phone = c.findViewById(R.id.phone_edit), email = c.findViewById(R.id.email_edit);
		// Seven digits are refused with a toast, and nothing is sent.
		phone.setText("1390001");
		query.performClick();
		assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
		phone.setText("13900010006");
		// An email without a domain suffix is refused the same way.
		email.setText("zhao.lei@example");
		query.performClick();
		assertEquals("请填写正确的邮箱地址", ShadowToast.getTextOfLatestToast());
		// Time enough for any request to land, before checking that neither refused tap stored an
		// order.
		host.run(300);
		assertTrue(customOrders(u).isEmpty());
		email.setText("zhao.lei@example.com");
		query.performClick();
		host.run(1500);
		// Import, a four-digit year, yearly type, the area code and top:30.
		assertTrue(customOrders(u).get(0).summary, customOrders(u).get(0).summary.matches("eic:1\\|date:\\d{4}\\|type:y\\|pro:\\w+\\|top:30"));
		// the rules page
		c.findViewById(R.id.homeBtn).performClick();
		// The title bar's home button opens the rules page in the common web screen.
		Activity web = host.follow(1000);
		assertTrue(web instanceof CommonWebActivity);
		assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.common_web_webview)).getLastLoadedUrl().endsWith("ruleCustomize.html"));
	}

	// ---- helpers

	CustomConditionActivity conditionScreen() {
		MainActivity main = host.launch(MainActivity.class);
		main.findViewById(R.id.main_rela_condition_dingzhi).performClick();
		CustomConditionActivity c = (CustomConditionActivity) host.follow(2000);
		// The screen loads its date range in the background, and pickTime needs it.
		host.run(1500); // date range
		return c;
	}

	/** Opens the time popup and confirms its first choice. */
	void pickTime(CustomConditionActivity c) {
		c.findViewById(R.id.rank_rela_time).performClick();
		PopupWindow p = Host.popup();
		// Confirms without turning any wheel, so the popup's initial choice is used.
		p.getContentView().findViewById(R.id.popup_choosetradetime_sure).performClick();
		host.run(200);
	}

	/** Opens a condition chooser from its row, checks its first entry and confirms. */
	void pick(CustomConditionActivity c, int row) {
		// Each condition row starts its own chooser activity, which follow launches.
		c.findViewById(row).performClick();
		Activity ch = host.follow(2000);
		// The chooser fills its list from the server before it can be tapped.
		host.run(1500);
		// Area rows open the area chooser; every other row opens the country chooser, which the
		// assert checks.
		if (ch instanceof ChooseAreaHomeActivity) {
			ListView lv = ch.findViewById(R.id.area_home_listview);
			lv.getAdapter().getView(0, null, lv).findViewById(R.id.area_choose).performClick();
		} else {
			assertTrue(ch instanceof ChooseCountryActivity);
			RecyclerView rv = ch.findViewById(R.id.country_listview);
			// Only the first child of the RecyclerView is tapped, after the load has laid it out.
			rv.getChildAt(0).performClick();
		}
		// Submitting returns the chosen entry to the condition screen; the run lets that result be
		// delivered.
		ch.findViewById(R.id.trade_include_rela_sumbit).performClick();
		host.run(800);
	}

	/** A request sent through the app's own SubmitCustomizing (type 1 for condition strings). */
	static Order submit(User u, String params) {
		// A summary beginning with "eic:" is a condition request (type 1); anything else is free
		// text (type 2).
		String type = params.startsWith("eic:") ? "1" : "2";
		// A null answer from doSubmit fails the test right here, before the store is read.
		assertNotNull(new SubmitCustomizing(RuntimeEnvironment.getApplication()).doSubmit(params, u.phone, "x.y@example.com", type));
		List<Order> l = customOrders(u);
		// The tests take the last custom order in the store's list as the one just sent.
		return l.get(l.size() - 1);
	}

	/**
	 * Filters the user's store orders to kind "custom", keeping the store's order; other kinds,
	 * such as trade queries, are left out.
	 */
	static List<Order> customOrders(User u) {
		List<Order> l = new ArrayList<>();
		for (Order o : Host.server().store.ordersOf(u))
			if ("custom".equals(o.kind))
				l.add(o);
		return l;
	}

	static CustomOrderFragment fragment(FragmentActivity a, int i) {
		android.support.v4.view.ViewPager vp = a.findViewById(R.id.viewpager);
		// getItem returns the fragment for that tab, so the test can read its list field directly.
		return (CustomOrderFragment) ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItem(i);
	}

	/** Clicks the nearest clickable view that holds v (as a finger on v would). */
	static void tap(View v) {
		// Climbs to the parent until a clickable view is found, the way a touch on a text inside a
		// row reaches the row.
		while (!v.isClickable())
			v = (View) v.getParent();
		v.performClick();
	}

	/**
	 * Depth-first search for a TextView whose whole text equals text, returning the first match in
	 * child order.
	 */
	static View find(View v, String text) {
		// Only an exact match counts, so a longer text that merely contains text is skipped.
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text))
			return v;
		// Hidden views are searched too, since visibility is not checked here.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		// null when no view in the tree has the text; tap would then fail on it.
		return null;
	}
}
