/*
 * Tests the order and payment flows against the stub server's Store. Orders are made by running
 * queries through the app's GetTradeData, then the tests drive the order list, result, pay,
 * coupon, company-credit and success screens. They check both the views and the Store's Order and
 * Pay records. Prices follow lng: a query from 2024-11 to a month costs one per month included, so
 * lng("202511") costs 13. In these tests the WeChat and Alipay attempts end cancelled, and only a
 * notify posted to the pay record's URL settles an Alipay payment. The last test calls the network
 * clients directly to check what the server refuses.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brivivik.weimao.activity.CompanyPayActivity;
import com.brivivik.weimao.activity.CouponAvailableActivity;
import com.brivivik.weimao.activity.MainActivity;
import com.brivivik.weimao.activity.TradeOrderActivity;
import com.brivivik.weimao.activity.TradeOrderPayAcitivty;
import com.brivivik.weimao.activity.TradePaySuccessActivity;
import com.brivivik.weimao.activity.TradeRankingHubActivity;
import com.brivivik.weimao.activity.TradeResultActivity;
import com.brivivik.weimao.fragment.OrderFragment;
import com.brivivik.weimao.net.CancelOrder;
import com.brivivik.weimao.net.GetTradeData;
import com.brivivik.weimao.net.SubmitFreePay;
import com.brivivik.weimao.net.SubmitTradeOrder;
import com.brivivik.weimao.net.SubmitUseBalance;
import com.brivivik.weimao.wxapi.WXPayEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Order;
import stubserver.Store;
import stubserver.User;

import static com.brivivik.weimao.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	Host host = new Host();
	/**
	 * The live Store of the stub server, through which tests set up and inspect users, orders,
	 * coupons and payments directly.
	 */
	Store store = Host.server().store;

	/** Imports of LNG from 2024-11 to the given month: priced 1 per month. */
	static String lng(String to) {
		// The range counts both ends: to 202502 spans 202411, 202412, 202501 and 202502, four
		// months, so it costs 4.
		return "eic:1|date:202411," + to + "|type:m|com:27111100";
	}

	@Test
	public void myOrdersFromTheDrawerPageCancelAndReopen() {
		User u = Host.login("13900000811");
		// Eleven statistics orders, lng("202501") to lng("202511"), costing 3 to 13, then one
		// ranking order, the newest unpaid one.
		for (int m = 1; m <= 11; m++)
			query(lng(String.valueOf(202500 + m)), null);
		String ranking = query("eic:0|date:202501,202503|type:m|com:", "2");
		// One more statistics order, made last and marked paid through alipay, is the only paid
		// order.
		store.markPaid(store.findOrder(query(lng("202412"), null)), "alipay", 2);
		Activity main = host.launch(MainActivity.class);
		((RecyclerView) main.findViewById(R.id.drawer_listview)).getChildAt(1).performClick();
		// The drawer's second item opens the orders screen.
		Activity orders = host.follow(2000);
		assertTrue(orders instanceof TradeOrderActivity);
		host.run(2500);
		// Fragment 0 is the unpaid tab and fragment 1 the paid tab.
		OrderFragment unpaid = tab(orders, 0), paid = tab(orders, 1);
		// a paid row has no cancel/pay bar
		ListView paidLv = paid.getView().findViewById(R.id.trade_order_listview);
		assertEquals(1, paid.list.size());
		// Adapter position 0 is a header, so position 1 is the first order.
		View paidRow = paidLv.getAdapter().getView(1, null, paidLv);
		assertFalse(shown(paidRow, R.id.trade_order_item_cancel_pay) || shown(paidRow, R.id.trade_order_item_pay));
		// first page: the 10 newest; the footer loads the rest
		assertEquals(10, unpaid.list.size());
		ListView lv = unpaid.getView().findViewById(R.id.trade_order_listview);
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		((ViewGroup) footer).getChildAt(0).performClick();
		host.run(1500);
		// 11 statistics orders plus 1 ranking order make 12 unpaid.
		assertEquals(12, unpaid.list.size());
		// Newest first, so the ranking order, made after the eleven statistics ones, leads.
		assertEquals(ranking, unpaid.list.get(0).getOrderid());
		View row = lv.getAdapter().getView(2, null, lv);
		// Position 2 is list index 1, the newest statistics order lng("202511"): 13 months, so a
		// price of 13.
		assertEquals("13", text(row, R.id.trade_order_item_price));
		assertEquals("2024年11月至2025年11月(分月)", text(row, R.id.trade_order_item_date));
		assertEquals("液化天然气", text(row, R.id.trade_order_item_conname1));
		assertTrue(shown(row, R.id.trade_order_item_cancel_pay) && shown(row, R.id.trade_order_item_pay));
		assertEquals("贸易额排行", text(lv.getAdapter().getView(1, null, lv), R.id.trade_order_item_tv_piahang));

		// cancel the newest statistics order
		String cancelled = unpaid.list.get(1).getOrderid();
		// Cancelling it leaves 11 unpaid and marks the Store's order CANCELLED.
		row.findViewById(R.id.trade_order_item_cancel_pay).performClick();
		host.run(1500);
		assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
		assertEquals(11, unpaid.list.size());
		assertEquals(Order.CANCELLED, store.findOrder(cancelled).state);

		// a statistics row reopens its (still masked) result, a ranking row its hub
		lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
		Activity result = host.follow(1000);
		assertTrue(result instanceof TradeResultActivity);
		host.run(2500);
		assertTrue(Host.texts(result).contains("贸易额:  *"));
		assertEquals(View.VISIBLE, result.findViewById(R.id.trade_result_bottom).getVisibility());
		assertEquals("¥12.00", text(result, R.id.trade_result_needpay));
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		Activity hub = host.follow(1000);
		assertTrue(hub instanceof TradeRankingHubActivity);
		assertEquals(ranking, hub.getIntent().getStringExtra("orderid"));
	}

	@Test
	public void payScreenChoosesCouponAndTheStandInsLeaveTheOrderUnpaid() {
		User u = Host.login("13900000812");
		// Coupons of 5 and 20 and a balance of 3, against a 13-yuan order.
		store.addCoupon(u, 5, 10, "五元券");
		store.addCoupon(u, 20, 10, "二十元券");
		u.balance = 3;
		Activity pay = payScreen(lng("202511")); // 13 months: 13 yuan
		String id = text(pay, R.id.trade_pay_orderNumber);
		// the best coupon is taken at first; the balance is shown
		assertEquals("￥20.0", text(pay, R.id.trade_pay_textview_coupon));
		assertEquals("￥ 0", text(pay, R.id.trade_pay_textview_needpay));
		assertEquals("￥3.0", text(pay, R.id.trade_pay_textview_balance));
		assertEquals(View.GONE, pay.findViewById(R.id.trade_pay_rela_free).getVisibility());

		// choose the 5-yuan coupon on the choice screen
		pay.findViewById(R.id.trade_pay_rela_toCoupon).performClick();
		Intent ci = shadowOf(pay).getNextStartedActivityForResult().intent;
		// Robolectric records a start for a result in its plain started-activity queue as well;
		// this drains that entry too.
		shadowOf(pay).getNextStartedActivity();
		Activity coupons = host.launch(ci);
		assertTrue(coupons instanceof CouponAvailableActivity);
		ListView clv = coupons.findViewById(R.id.coupon_available_listview);
		assertEquals(2, clv.getCount());
		// Row 0 is the 5-yuan coupon; its click sets the result that is then passed back to the
		// pay screen.
		clv.performItemClick(clv.getAdapter().getView(0, null, clv), 0, 0);
		ShadowActivity sc = shadowOf(coupons);
		shadowOf(pay).receiveResult(ci, sc.getResultCode(), sc.getResultIntent());
		assertEquals("￥5.0", text(pay, R.id.trade_pay_textview_coupon));
		// 13 - 5 = 8.
		assertEquals("￥8", text(pay, R.id.trade_pay_textview_needpay));
		// the balance lowers it further but does not cover it: no channel chosen
		check(pay, R.id.trade_pay_check_balance);
		// Ticking the balance takes 3 more off: 8 - 3 = 5, still above zero, so tapping pay
		// without a channel only warns.
		assertEquals("￥5", text(pay, R.id.trade_pay_textview_needpay));
		pay.findViewById(R.id.trade_pay_btn).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

		// WeChat: prepay, the SDK stand-in answers through WXPayEntryActivity: not paid
		check(pay, R.id.trade_pay_check_weixin);
		pay.findViewById(R.id.trade_pay_btn).performClick();
		// The prepay request goes out first; WXPayEntryActivity then reports the outcome and the
		// cancelled-payment toast follows.
		host.run(1500);
		assertTrue(host.follow(1000) instanceof WXPayEntryActivity);
		host.run(300);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		// Alipay: the same
		check(pay, R.id.trade_pay_check_alipay);
		pay.findViewById(R.id.trade_pay_btn).performClick();
		host.run(1500);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		// Neither attempt paid the order or took any balance; the Store's pay record holds the
		// last attempt: 5 to collect and 3 of balance to use.
		Order o = store.findOrder(id);
		assertFalse(o.paid);
		assertEquals(3, u.balance, 0);
		Store.Pay p = store.payOf(id);
		assertEquals("1", p.payway);
		assertEquals(5, p.payMoney, 0);
		assertEquals(3, p.balanceUse, 0);

		// playing Alipay: its notify with the collected amount settles coupon, balance and order
		assertEquals("200 success", Host.post(p.notifyUrl, "out_trade_no=" + p.payid + "&total_amount=5&trade_status=TRADE_SUCCESS"));
		assertTrue(o.paid);
		assertEquals("alipay", o.paidBy);
		assertEquals(0, u.balance, 0);
		assertEquals(1, store.validCoupons(u).size());
	}

	@Test
	public void theBestCouponShownAtFirstIsTheOneSentAndSettled() {
		User u = Host.login("13900000816");
		store.addCoupon(u, 5, 10, "五元券");
		store.addCoupon(u, 20, 10, "二十元券");
		// Paying at once with the preselected 20-yuan coupon ends on the success screen, with the
		// 20 spent and only the 5 left.
		Activity pay = payScreen(lng("202511")); // 13 yuan, covered by the 20-yuan coupon
		String id = text(pay, R.id.trade_pay_orderNumber);
		assertEquals("￥20.0", text(pay, R.id.trade_pay_textview_coupon));
		pay.findViewById(R.id.trade_pay_btn).performClick();
		host.run(2000);
		assertTrue(host.follow(1000) instanceof TradePaySuccessActivity);
		assertEquals("coupon", store.findOrder(id).paidBy);
		assertEquals(1, store.validCoupons(u).size());
		assertEquals(5, store.validCoupons(u).get(0).value, 0);
	}

	@Test
	public void balanceThatCoversThePriceEndsInSuccessRefreshesTheOrdersAndUnmasks() {
		User u = Host.login("13900000813");
		u.balance = 20;
		Activity result = result(lng("202502")); // 4 yuan
		Activity orders = host.launch(TradeOrderActivity.class);
		host.run(2500);
		OrderFragment unpaid = tab(orders, 0), paid = tab(orders, 1);
		// Opening the result screen made one unpaid order, and the paid tab is empty.
		assertEquals(1, unpaid.list.size());
		assertEquals(0, paid.list.size());
		Order o = store.findOrder(unpaid.list.get(0).getOrderid());

		result.findViewById(R.id.trade_result_topay).performClick();
		Activity pay = host.follow(1000);
		assertTrue(pay instanceof TradeOrderPayAcitivty);
		host.run(2500);
		assertEquals("暂无可用优惠券", text(pay, R.id.trade_pay_textview_hascoupon_hint));
		check(pay, R.id.trade_pay_check_balance);
		// A balance of 20 covers the 4-yuan order, so nothing is due.
		assertEquals("￥0", text(pay, R.id.trade_pay_textview_needpay));
		pay.findViewById(R.id.trade_pay_btn).performClick();
		host.run(2000);
		Activity success = host.follow(1000);
		assertTrue(success instanceof TradePaySuccessActivity);
		assertTrue(o.paid);
		assertEquals("balance", o.paidBy);
		// 20 - 4 = 16.
		assertEquals(16, u.balance, 0);

		// the success screen's broadcast reloads both tabs
		host.run(2000);
		assertEquals(0, unpaid.list.size());
		assertEquals(1, paid.list.size());
		assertEquals(o.id, paid.list.get(0).getOrderid());

		success.findViewById(R.id.trade_success_toDetail).performClick();
		Activity shown = host.follow(1000);
		assertTrue(shown instanceof TradeResultActivity);
		host.run(2500);
		String texts = Host.texts(shown);
		// Once paid, the result shows real figures: no masking asterisk, a trade amount of digits
		// and commas, and no pay bar.
		assertFalse(texts, texts.contains("*"));
		assertTrue(texts, texts.matches("(?s).*贸易额:  [0-9,]+\\(美元\\).*"));
		assertEquals(View.GONE, shown.findViewById(R.id.trade_result_bottom).getVisibility());
	}

	@Test
	public void companyCreditPaysFromTheQuotaAndARefusalGoesOnToThePayScreen() {
		User u = Host.login("13900000814");
		// A company quota of 2; a one-month order needs 1 entry.
		store.setCompany(u, "测试贸易公司", 2);
		Activity result = result(lng("202411"));
		result.findViewById(R.id.trade_result_topay).performClick();
		Activity company = host.follow(1000);
		assertTrue(company instanceof CompanyPayActivity);
		assertEquals("1条", text(company, R.id.companypay_needNum));
		assertEquals("剩余2条", text(company, R.id.companypay_otherNum));
		company.findViewById(R.id.companyPay_pay).performClick();
		host.run(1500);
		assertTrue(host.follow(1000) instanceof TradePaySuccessActivity);
		// 2 - 1 = 1 left.
		assertEquals(1, u.companyQuota);
		assertEquals("company", store.findOrder(text(company, R.id.companypay_ordernum)).paidBy);

		// the quota is used up elsewhere before the user taps pay
		result = result(lng("202501"));
		result.findViewById(R.id.trade_result_topay).performClick();
		company = host.follow(1000);
		assertTrue(company instanceof CompanyPayActivity);
		// The quota is emptied on the Store after the company screen opened but before the tap.
		u.companyQuota = 0;
		company.findViewById(R.id.companyPay_pay).performClick();
		host.run(1500);
		// The refusal toasts and moves on to the normal pay screen for the same three-month order,
		// which costs 3 and stays unpaid.
		assertEquals("企业剩余额度不足，请使用其他方式支付", ShadowToast.getTextOfLatestToast());
		Activity pay = host.follow(1000);
		assertTrue(pay instanceof TradeOrderPayAcitivty);
		host.run(2500);
		assertEquals("￥3.0", text(pay, R.id.trade_pay_orderMoney));
		assertFalse(store.findOrder(text(pay, R.id.trade_pay_orderNumber)).paid);
	}

	// ---- rules

	@Test
	public void freeQueryPaysAndTheServerGrantsNothingBeyondWhatWasSetUp() throws Exception {
		User u = Host.login("13900000815");
		// One free query, spent on the two-month lng("202412") order.
		u.freeQueries = 1;
		Activity pay = payScreen(lng("202412"));
		String id = text(pay, R.id.trade_pay_orderNumber);
		assertEquals("剩余 1次", text(pay, R.id.trade_pay_tv_freetimes));
		check(pay, R.id.trade_pay_check_free);
		// Ticking the free option hides the other payment options.
		assertEquals(View.GONE, pay.findViewById(R.id.trade_pay_linear).getVisibility());
		pay.findViewById(R.id.trade_pay_btn).performClick();
		host.run(1500);
		assertTrue(host.follow(1000) instanceof TradePaySuccessActivity);
		assertEquals(0, u.freeQueries);
		assertEquals("free", store.findOrder(id).paidBy);

		android.content.Context app = RuntimeEnvironment.getApplication();
		// A second order, three months at 3, for the refusal checks.
		String other = query(lng("202501"), null);
		// no free queries left
		SubmitFreePay free = new SubmitFreePay(app);
		// Each client returns null on refusal and keeps the server's message in getError.
		assertNull(free.dosubmitFree(other));
		assertEquals("您没有免费查询次数", free.getError().getMessage());
		// nothing covers the price and no channel: refused
		SubmitTradeOrder submit = new SubmitTradeOrder(app);
		// With these arguments and no coupon, nothing covers the price and no channel is given, so
		// the server refuses.
		assertNull(submit.submitOrder(other, "", "1", "0"));
		assertEquals("请选择支付方式", submit.getError().getMessage());
		// an Alipay payment that the provider has not settled cannot be settled by the app itself, even with an amount
		JSONObject started = new SubmitTradeOrder(app).submitOrder(other, "", "0", "1").getJSONObject("data");
		assertEquals("3", started.getString("paymoney"));
		SubmitUseBalance settle = new SubmitUseBalance(app);
		settle.addParam("total_amount", "3");
		// Even with a claimed total_amount, the balance endpoint will not settle a payment the
		// provider has not notified.
		assertNull(settle.doSubmitBalance(started.getString("payid")));
		assertEquals("尚未完成支付", settle.getError().getMessage());
		assertFalse(store.findOrder(other).paid);
		// a provider's notify for less than the amount is refused
		assertTrue(Host.post(started.getString("url"), "out_trade_no=" + started.getString("payid") + "&total_amount=1").startsWith("400 fail"));
		assertFalse(store.findOrder(other).paid);
		// a paid order cannot be cancelled; a cancelled one cannot be paid
		CancelOrder cancel = new CancelOrder(app);
		// The free-paid order cannot be cancelled, the unpaid one can, and after that a new
		// payment for it is refused.
		assertNull(cancel.doCancel(id));
		assertEquals("已支付的订单不能取消", cancel.getError().getMessage());
		assertNotNull(new CancelOrder(app).doCancel(other));
		assertNull(submit.submitOrder(other, "", "0", "1"));
		assertEquals("订单已取消", submit.getError().getMessage());
	}

	// ---- helpers

	/** Runs a statistics (ranking null) or ranking query through the app's GetTradeData; its order id. */
	static String query(String params, String ranking) {
		// Statistics queries go through getTradeData and ranking ones through getTradeRankingData
		// with the ranking kind; a reply without data.orderid fails the test with the params and
		// the client's error.
		GetTradeData g = new GetTradeData(RuntimeEnvironment.getApplication());
		JSONObject j = ranking == null ? g.getTradeData(params, "") : g.getTradeRankingData(params, ranking, "");
		try {
			return j.getJSONObject("data").getString("orderid");
		} catch (Exception e) {
			throw new AssertionError(params + ": " + g.getError(), e);
		}
	}

	/**
	 * Opens the result screen with type "query" and the params in a Bundle, then waits for its
	 * load, which creates the order.
	 */
	Activity result(String params) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TradeResultActivity.class);
		Bundle b = new Bundle();
		b.putString("type", "query");
		b.putString("params", params);
		i.putExtras(b);
		Activity a = host.launch(i);
		host.run(2500);
		return a;
	}

	Activity payScreen(String params) {
		// Taps the result's pay button, which for these users opens the pay screen, then waits for
		// it to load the order, coupons and balance.
		result(params).findViewById(R.id.trade_result_topay).performClick();
		Activity pay = host.follow(1000);
		assertTrue(pay instanceof TradeOrderPayAcitivty);
		host.run(2500);
		return pay;
	}

	/**
	 * Relies on the fragment manager listing the unpaid tab first and the paid tab second.
	 */
	static OrderFragment tab(Activity orders, int i) {
		List<Fragment> l = ((TradeOrderActivity) orders).getSupportFragmentManager().getFragments();
		return (OrderFragment) l.get(i);
	}

	/** Whether the view and all its parents in the row are visible. */
	static boolean shown(View row, int id) {
		// Walks from the view up through its parents until getParent gives null; any ancestor that
		// is not VISIBLE makes the view count as hidden.
		for (View v = row.findViewById(id); v != null; v = (View) v.getParent())
			if (v.getVisibility() != View.VISIBLE)
				return false;
		return true;
	}

	/**
	 * setChecked runs the box's change listener when the state changes, and that listener updates
	 * the pay screen's amounts and visible options.
	 */
	static void check(Activity a, int id) {
		((CheckBox) a.findViewById(id)).setChecked(true);
	}


}
