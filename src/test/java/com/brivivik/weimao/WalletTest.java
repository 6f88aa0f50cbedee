/*
 * Drives the wallet, balance, coupon and invoice screens through Robolectric against the stub
 * server, and checks both what the UI shows and what ends up in the server's `Store`. Each test
 * seeds a user in `store`, launches or follows activities through `host`, and runs `host` for a
 * while so asynchronous loads can land before asserting. Results that Robolectric does not route
 * by itself are handed from child to parent with `receiveResult`. Provider payment callbacks are
 * simulated by posting to the notify URL the server issued.
 */
package com.brivivik.weimao;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivik.weimao.activity.InvoiceByMoneyActivity;
import com.brivivik.weimao.activity.InvoiceByOrderActivity;
import com.brivivik.weimao.activity.InvoiceHistoryActivity;
import com.brivivik.weimao.activity.MainActivity;
import com.brivivik.weimao.activity.MyBalanceActivity;
import com.brivivik.weimao.activity.MyCouponActivity;
import com.brivivik.weimao.activity.MyInvoiceAvtivity;
import com.brivivik.weimao.activity.MyWalletActivity;
import com.brivivik.weimao.activity.PersonalCenterActivity;
import com.brivivik.weimao.activity.ReceiverEditActivity;
import com.brivivik.weimao.activity.RechargeHistoryActivity;
import com.brivivik.weimao.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Order;
import stubserver.Store;
import stubserver.User;

import static com.brivivik.weimao.Host.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	Host host = new Host();
	/**
	 * `store` comes from a static server, so its data may outlive one test; each test logs in its
	 * own phone number and takes the newest invoice from the end of `store.invoices`.
	 */
	Store store = Host.server().store;

	@Test
	public void walletFromTheDrawerAndPersonalCentreShowTheUsersServerState() {
		User u = Host.login("13900000511");
		u.balance = 35.5;
		u.freeQueries = 3;
		// Seeds one coupon, a company (which makes the VIP entry visible) and one paid trade order
		// of 80, which later appears as the invoiceable ¥80.0.
		store.addCoupon(u, 20, 10, "test");
		store.setCompany(u, "测试公司", 5);
		store.markPaid(store.newOrder(u, "trade", 80, "t"), "alipay", 80);
		Activity main = host.launch(MainActivity.class);
		((RecyclerView) main.findViewById(R.id.drawer_listview)).getChildAt(0).performClick();
		Activity wallet = host.follow(2000);
		assertTrue(wallet instanceof MyWalletActivity);
		host.run(2500);
		assertEquals("35.5", text(wallet, R.id.wallet_tv_balance));
		assertEquals("1", text(wallet, R.id.wallet_tv_coupon));
		assertEquals("3", text(wallet, R.id.wallet_tv_freetime));
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.wallet_tovip).getVisibility());

		Activity pc = host.launch(PersonalCenterActivity.class);
		host.run(3000);
		// The personal centre shows the same server values as the wallet, with a "¥" prefix on
		// money.
		assertEquals("¥35.5", text(pc, R.id.personal_tv_balance));
		assertEquals("1", text(pc, R.id.personal_tv_coupon));
		assertEquals("3", text(pc, R.id.personal_tv_freetime));
		assertEquals("¥80.0", text(pc, R.id.personal_tv_invoice));
		assertEquals(View.VISIBLE, pc.findViewById(R.id.personal_tovip).getVisibility());
	}

	@Test
	public void rechargeThroughAlipayAndWechatStandInsStaysUnpaid() {
		User u = Host.login("13900000512");
		Activity bal = host.launch(MyBalanceActivity.class);
		assertEquals("¥ 0.0", text(bal, R.id.mybalance_money));
		// The Alipay attempt is expected to end in the cancelled toast without paying anything.
		recharge(bal, R.id.trade_pay_check_alipay, "100");
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());

		recharge(bal, R.id.trade_pay_check_weixin, "100");
		Activity wx = host.follow(2000); // the SDK stand-in answers through the app's WXPayEntryActivity
		assertTrue(wx instanceof WXPayEntryActivity);
		host.run(500);
		assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
		assertEquals("¥ 0.0", text(bal, R.id.mybalance_money));
		// Each attempt still creates a recharge order on the server, so two unpaid ones remain and
		// the balance stays at 0.
		List<Order> orders = store.ordersOf(u);
		assertEquals(2, orders.size());
		for (Order o : orders) {
			assertEquals("recharge", o.kind);
			assertFalse(o.paid);
		}
		assertEquals(0, u.balance, 0);
	}

	@Test
	public void wechatPaymentPlayedByTheTestSettlesTheRechargeAndTheBalanceRises() throws Exception {
		User u = Host.login("13900000513");
		Activity bal = host.launch(MyBalanceActivity.class);
		recharge(bal, R.id.trade_pay_check_weixin, "120");
		Intent answer = null; // the WeChat stand-in's answer (unpaid), not launched yet
		// Polls up to 50 times, running the host 100 between tries, until the app has started the
		// payment answer activity; that intent is reused below.
		for (int i = 0; i < 50 && answer == null; i++, host.run(100))
			answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// the test plays WeChat paying: the provider's notify call to the server, then "paid" (errCode 0) to the app
		assertEquals("200 success", notifyPaid(store.ordersOf(u).get(0), "total_fee=12000&result_code=SUCCESS"));
		// An error code of 0 reports success to the app, so the balance screen reloads.
		host.launch(answer.putExtra("_wxapi_baseresp_errcode", 0));
		host.run(1500);
		assertEquals("¥ 120.0", text(bal, R.id.mybalance_money));
		// After a settled recharge the amount field is cleared, and the whole 120 becomes
		// invoiceable.
		assertEquals("", text(bal, R.id.mybalance_edit));
		assertEquals(120, u.balance, 0);
		assertEquals(120, store.invoiceable(u), 0);
	}

	@Test
	public void rechargeHistoryListsSettledRechargesOrSaysThereAreNone() throws Exception {
		User u = Host.login("13900000514");
		Activity bal = host.launch(MyBalanceActivity.class);
		// On the balance screen, `homeBtn` opens the recharge history.
		bal.findViewById(R.id.homeBtn).performClick();
		Activity his = host.follow(1000);
		host.run(1500);
		assertEquals("没有充值记录", text(his, R.id.error_text));
		assertEquals(View.VISIBLE, his.findViewById(R.id.common_nodata).getVisibility());

		recharge(bal, R.id.trade_pay_check_alipay, "50");
		// Unlike WeChat's `total_fee`, Alipay's `total_amount` is given in yuan, so 50 here is 50
		// yuan.
		assertEquals("200 success", notifyPaid(store.ordersOf(u).get(0), "total_amount=50&trade_status=TRADE_SUCCESS")); // playing Alipay
		// The history is launched again so that it loads after the recharge has settled.
		his = host.launch(RechargeHistoryActivity.class);
		host.run(1500);
		RecyclerView rv = his.findViewById(R.id.recharge_recyclerView);
		assertEquals(1, rv.getAdapter().getItemCount());
		assertEquals("+50", ((TextView) rv.getChildAt(0).findViewById(R.id.item_recharge_money)).getText().toString());
		assertEquals(50, u.balance, 0);
	}

	@Test
	public void couponsListAndAnotherUsersPromocodeGivesOneCoupon() {
		User u = Host.login("13900000515");
		User friend = store.newUser("13900000516", "secret1");
		Activity wallet = host.launch(MyWalletActivity.class);
		host.run(2000);
		wallet.findViewById(R.id.wallet_toCoupon).performClick();
		// No `setCompany` call was made for this user, so the VIP entry is hidden.
		assertEquals(View.GONE, wallet.findViewById(R.id.wallet_tovip).getVisibility()); // not in a company
		Activity cp = host.follow(1000);
		host.run(1000);
		assertEquals("您还没有可用的优惠券", ShadowToast.getTextOfLatestToast());
		// Redeeming another user's promocode is the accepted case.
		redeem(cp, friend.promocode);
		assertEquals("优惠券兑换成功", ShadowToast.getTextOfLatestToast());
		ListView list = cp.findViewById(R.id.coupon_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, store.validCoupons(u).size());
		// Coming back delivers a result to the wallet, which then recounts its coupons.
		back(cp, wallet);
		assertEquals("1", text(wallet, R.id.wallet_tv_coupon));
	}

	@Test
	public void invoiceByAmountWithAnEditedReceiver() {
		User u = Host.login("13900000517");
		// A paid recharge of 120 makes 120 invoiceable, shown as "¥ 120.0".
		store.markPaid(store.newOrder(u, "recharge", 120, "r"), "alipay", 120);
		Activity wallet = host.launch(MyWalletActivity.class);
		host.run(2000);
		wallet.findViewById(R.id.wallet_toInvoice).performClick();
		Activity inv = host.follow(1000);
		assertTrue(inv instanceof MyInvoiceAvtivity);
		host.run(1000);
		assertEquals("¥ 120.0", text(inv, R.id.invoice_totalmoney));
		inv.findViewById(R.id.invoice_rela_bymoney).performClick();
		Activity bym = host.follow(1000);
		assertTrue(bym instanceof InvoiceByMoneyActivity);
		host.run(1000);
		bym.findViewById(R.id.invoice_rela_choosereceiver).performClick();
		Activity edit = host.follow(1000);
		assertTrue(edit instanceof ReceiverEditActivity);
		set(edit, R.id.receiver_name, "张三");
		set(edit, R.id.receiver_phone, "13900000517");
		set(edit, R.id.receiver_address, "上海市浦东新区1号");
		// Returning from the editor carries the new receiver back, which fills the receiver name
		// on the invoice form.
		back(edit, bym);
		assertEquals("姓名： 张三", text(bym, R.id.invoice_receiver_name));
		set(bym, R.id.invoice_edit_title, "微贸测试公司");
		set(bym, R.id.invoice_edit_money, ".");
		bym.findViewById(R.id.invoice_money_sure).performClick();
		assertEquals("请输入开票金额", ShadowToast.getTextOfLatestToast());
		set(bym, R.id.invoice_edit_money, "200");
		bym.findViewById(R.id.invoice_money_sure).performClick();
		assertEquals("请选择120.0以下金额进行开票", ShadowToast.getTextOfLatestToast());
		set(bym, R.id.invoice_edit_money, "70");
		bym.findViewById(R.id.invoice_money_sure).performClick();
		host.run(1500);
		assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());
		assertTrue(bym.isFinishing());
		Store.Invoice i = store.invoices.get(store.invoices.size() - 1);
		assertEquals(u, i.user);
		// Invoicing by amount records type 2; invoicing by orders records type 1.
		assertEquals(2, i.type);
		assertEquals(70, i.amount, 0);
		assertEquals("张三", i.name);
		// Handing the result to the invoice screen makes it reload its total: 120 − 70 leaves ¥
		// 50.0.
		shadowOf(inv).receiveResult(bym.getIntent(), shadowOf(bym).getResultCode(), shadowOf(bym).getResultIntent());
		host.run(1000);
		assertEquals("¥ 50.0", text(inv, R.id.invoice_totalmoney));
	}

	@Test
	public void invoiceByPaidOrdersWithTheServersReceiverThenHistory() {
		User u = Host.login("13900000518");
		// The server-side receiver uses the keys name, address and tel.
		u.receiver = new java.util.LinkedHashMap<>(java.util.Map.of("name", "李四", "address", "北京市1号", "tel", "13900000518"));
		Order a = store.newOrder(u, "trade", 30, "a"), b = store.newOrder(u, "ranking", 40, "b");
		store.markPaid(a, "alipay", 30);
		store.markPaid(b, "wechat", 40);
		Activity inv = host.launch(MyInvoiceAvtivity.class);
		host.run(1000);
		inv.findViewById(R.id.invoice_rela_byorder).performClick();
		Activity byo = host.follow(1000);
		assertTrue(byo instanceof InvoiceByOrderActivity);
		host.run(2000);
		assertEquals("姓名： 李四", text(byo, R.id.invoice_receiver_name));
		ListView list = byo.findViewById(R.id.invoice_order_listview);
		assertEquals(3, list.getAdapter().getCount()); // hint header + 2 orders
		// Children 1 and 2 skip the hint header and select the 30 and 40 orders, giving 70.
		list.getChildAt(1).performClick();
		list.getChildAt(2).performClick();
		assertEquals("已选择开票金额: ￥70.0", text(byo, R.id.invoice_order_choosemoney));
		set(byo, R.id.invoice_edit_title, "李四个人");
		byo.findViewById(R.id.invoice_order_sure).performClick();
		host.run(1500);
		assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());
		Store.Invoice i = store.invoices.get(store.invoices.size() - 1);
		assertEquals(1, i.type);
		assertEquals(70, i.amount, 0);
		assertEquals(2, i.orderids.size());
		// Both paid orders are now invoiced, so nothing invoiceable is left.
		assertEquals(0, store.invoiceable(u), 0);

		inv.findViewById(R.id.invoice_rela_tohistory).performClick();
		Activity his = host.follow(1000);
		assertTrue(his instanceof InvoiceHistoryActivity);
		host.run(1000);
		ListView hl = his.findViewById(R.id.invoice_history_listview);
		// The first data row sits after any header views.
		View row = hl.getChildAt(hl.getHeaderViewsCount());
		assertEquals("李四个人", text(row, R.id.invoice_history_title));
		// The history shows the amount without decimals.
		assertEquals("￥70", text(row, R.id.invoice_history_money));
		assertEquals("处理中", text(row, R.id.invoice_history_status));
	}

	// ---- rules and error paths

	@Test
	public void rechargeAmountAndChannelChecks() {
		User u = Host.login("13900000521");
		Activity bal = host.launch(MyBalanceActivity.class);
		View btn = bal.findViewById(R.id.mybalance_recharge);
		assertFalse(btn.isEnabled()); // empty amount
		set(bal, R.id.mybalance_edit, "0");
		// Setting text runs the field's watchers, which is why "0" becomes "".
		assertEquals("", text(bal, R.id.mybalance_edit)); // a leading zero is dropped
		set(bal, R.id.mybalance_edit, "50");
		assertFalse(btn.isEnabled()); // no channel
		// The channel box toggles: a first click enables recharge, a second click deselects it and
		// disables recharge again.
		bal.findViewById(R.id.trade_pay_check_alipay).performClick();
		assertTrue(btn.isEnabled());
		bal.findViewById(R.id.trade_pay_check_alipay).performClick();
		assertFalse(btn.isEnabled());
		// Neither −5 nor 1001 may create an order; 1001 is over the 1000 cap and shows the cap
		// toast.
		recharge(bal, R.id.trade_pay_check_weixin, "-5");
		recharge(bal, R.id.trade_pay_check_weixin, "1001");
		assertEquals("单次充值金额不能超过1000元", ShadowToast.getTextOfLatestToast());
		assertTrue(store.ordersOf(u).isEmpty());
	}

	@Test
	public void promocodeRefusalsShowTheServersMessage() {
		User u = Host.login("13900000522");
		User friend = store.newUser("13900000523", "secret1");
		Activity cp = host.launch(MyCouponActivity.class);
		// Three refusals are checked in turn: an unknown code, the user's own code, and a second
		// use of a friend's code after the first one succeeded.
		redeem(cp, "ZZZZZZ");
		assertEquals("优惠码不存在", ShadowToast.getTextOfLatestToast());
		redeem(cp, u.promocode);
		assertEquals("不能使用自己的优惠码", ShadowToast.getTextOfLatestToast());
		redeem(cp, friend.promocode);
		redeem(cp, friend.promocode);
		assertEquals("您已使用过优惠码", ShadowToast.getTextOfLatestToast());
		// Only the first redemption of the friend's code produced a coupon.
		assertEquals(1, store.validCoupons(u).size());
	}

	@Test
	public void invoiceChecksAndTheFiftyYuanThreshold() {
		User u = Host.login("13900000524");
		store.markPaid(store.newOrder(u, "trade", 30, "a"), "alipay", 30);
		Activity inv = host.launch(MyInvoiceAvtivity.class);
		host.run(1000);
		assertFalse(inv.findViewById(R.id.invoice_rela_bymoney).isClickable()); // 30 < 50
		assertFalse(inv.findViewById(R.id.invoice_rela_byorder).isClickable());
		// A second paid order brings the total to 75, the same value passed in the `money` extra
		// below.
		store.markPaid(store.newOrder(u, "trade", 45, "b"), "alipay", 45);

		// The invoice form takes its available amount from the `money` extra.
		Activity bym = host.launch(new Intent(inv, InvoiceByMoneyActivity.class).putExtra("money", 75.0));
		host.run(1000);
		View sure = bym.findViewById(R.id.invoice_money_sure);
		// Checks run in order: amount, then title, then receiver; each click stops at the first
		// field that is missing.
		sure.performClick();
		assertEquals("请输入开票金额", ShadowToast.getTextOfLatestToast());
		set(bym, R.id.invoice_edit_money, "80");
		sure.performClick();
		assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
		set(bym, R.id.invoice_edit_title, "某公司");
		sure.performClick();
		assertEquals("请先填写收件人信息", ShadowToast.getTextOfLatestToast()); // a new user's receiver has no name or address
		assertEquals(View.VISIBLE, bym.findViewById(R.id.invoice_receiver_choose).getVisibility());

		Activity byo = host.launch(new Intent(inv, InvoiceByOrderActivity.class).putExtra("money", 75.0));
		host.run(2000);
		ListView list = byo.findViewById(R.id.invoice_order_listview);
		list.getChildAt(1).performClick(); // 45 yuan
		byo.findViewById(R.id.invoice_order_sure).performClick();
		// A selection of 45 is under the 50-yuan minimum, and no invoice is created.
		assertEquals("请选择50元以上进行开票", ShadowToast.getTextOfLatestToast());
		assertTrue(store.invoices.stream().noneMatch(i -> i.user == u));

		Activity his = host.launch(InvoiceHistoryActivity.class);
		host.run(1000);
		assertEquals("暂无开票记录", text(his, R.id.error_text));
	}

	@Test
	public void invoiceByAmountTakesTheWholeAmount() {
		User u = Host.login("13900000525");
		u.receiver = new java.util.LinkedHashMap<>(java.util.Map.of("name", "王五", "address", "上海市2号", "tel", "13900000525"));
		// The whole 60.7 is both paid and passed as the limit.
		store.markPaid(store.newOrder(u, "recharge", 60.7, "r"), "alipay", 60.7);
		Activity bym = host.launch(new Intent(RuntimeEnvironment.getApplication(), InvoiceByMoneyActivity.class).putExtra("money", 60.7));
		host.run(1000);
		set(bym, R.id.invoice_edit_title, "王五");
		set(bym, R.id.invoice_edit_money, "60.7");
		bym.findViewById(R.id.invoice_money_sure).performClick();
		host.run(1500);
		assertEquals("发票申请已提交", ShadowToast.getTextOfLatestToast());
		// A tolerance is used because the amount is a double.
		assertEquals(60.7, store.invoices.get(store.invoices.size() - 1).amount, 0.001);
	}

	@Test
	public void couponsLoadAfterTheLoginThatAStaleSessionAsksFor() {
		User u = Host.login("13900000526");
		store.addCoupon(u, 20, 10, "test");
		// The stale token makes the coupon request fail, and the screen starts a login for a
		// result.
		com.brivivik.weimao.util.UserToken.setToken("stale");
		Activity cp = host.launch(MyCouponActivity.class);
		host.run(1000);
		org.robolectric.shadows.ShadowActivity.IntentForResult req = shadowOf(cp).getNextStartedActivityForResult();
		Activity login = host.launch(req.intent);
		set(login, R.id.login_edit_phonenumber, "13900000526");
		set(login, R.id.login_edit_password, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		host.run(1500);
		// Delivering the login result makes the coupon screen load again, now with the single
		// coupon.
		shadowOf(cp).receiveResult(req.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		host.run(1500);
		assertEquals(1, ((ListView) cp.findViewById(R.id.coupon_listview)).getAdapter().getCount());
	}

	// ---- helpers

	/** The provider's notify call (form POST to the notify url the server handed out) for an order's open payment; "code body". */
	String notifyPaid(Order o, String fields) throws Exception {
		// `payOf` gives the order's open payment; `payid` becomes `out_trade_no` in front of the
		// provider fields, and the reply is asserted as "200 success".
		Store.Pay p = store.payOf(o.id);
		return Host.post(p.notifyUrl, "out_trade_no=" + p.payid + "&" + fields);
	}

	void recharge(Activity bal, int channel, String money) {
		set(bal, R.id.mybalance_edit, money);
		// The channel checkbox toggles, so it is clicked only when unchecked; clicking a checked
		// box would deselect it and disable recharge.
		if (!((android.widget.CheckBox) bal.findViewById(channel)).isChecked())
			bal.findViewById(channel).performClick();
		bal.findViewById(R.id.mybalance_recharge).performClick();
		host.run(3000);
	}

	void redeem(Activity cp, String code) {
		set(cp, R.id.coupon_edit_getcoupon, code);
		cp.findViewById(R.id.coupon_getCoupon).performClick();
		// Gives the server's answer time to arrive, so the toast can be checked right after the
		// call.
		host.run(2000);
	}

	/** Presses back on a child started for a result and hands its result to the parent. */
	void back(Activity child, Activity parent) {
		child.onBackPressed();
		// Robolectric does not pass a finished child's result to its parent, so it is delivered by
		// hand with the child's own intent.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		host.run(500);
	}

	/**
	 * `setText` triggers the screen's text watchers, just as typing would.
	 */
	static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}


}
