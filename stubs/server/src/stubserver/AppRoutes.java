// Part of the stand-in for the app's back-end (stubs/server): the start-up, account, wallet, order, payment, invoice, customisation and monthly routes.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AppRoutes {
	static final Set<String> SOLD = Set.of("trade", "ranking");

	public static void register(StubServer s) {
		Store st = s.store;

		// ---- start-up: ads, banners, version, images, pages
		s.route("/Ads/getWeimao", q -> Json.obj("list", seeded(q, "ads")));
		s.route("/Ads/getWmpushads", q -> Json.obj("list", seeded(q, "homeads")));
		s.route("/util/banner", q -> Json.obj("list", seeded(q, "banners")));
		s.route("/util/version", q -> Raw.json(subst(st.data.get("version"), q.root())));
		s.route("/img/*", q -> image(q.path));
		s.route("/page/*", q -> page(st, q));
		s.route("/Tradeinquery/getAllInquiryTimes", q -> {
			User u = q.needUser();
			int trade = 0, ranking = 0;
			for (Order o : st.orders.values()) {
				if (o.user != u)
					continue;
				if ("trade".equals(o.kind))
					trade++;
				else if ("ranking".equals(o.kind))
					ranking++;
			}
			return Json.obj("inquirytimes", String.valueOf(trade), "rankingtimes", String.valueOf(ranking));
		});

		// ---- account
		s.route("/user/registercheck", q -> {
			String phone = phone(q);
			if (st.userByPhone(phone) != null)
				throw new Refusal(1, "该手机号已注册，请直接登录");
			st.sendCode("register", phone);
			return null;
		});
		s.route("/user/findpwd", q -> {
			String phone = phone(q);
			if (st.userByPhone(phone) == null)
				throw new Refusal(1, "该手机号尚未注册");
			st.sendCode("reset", phone);
			return null;
		});
		s.route("/user/register", q -> {
			String phone = phone(q);
			String pwd = password(q, "pwd");
			if (st.userByPhone(phone) != null)
				throw new Refusal(1, "该手机号已注册，请直接登录");
			if (!st.useCode("register", phone, q.param("code")))
				throw new Refusal(1, "验证码错误或已过期");
			String openid = q.param("openid", null), type = q.param("type", null);
			if (openid != null && st.userByOpenid(type, openid) != null)
				throw new Refusal(1, "该第三方账号已绑定其他用户");
			User u = st.newUser(phone, pwd);
			u.email = q.param("email", "");
			if (openid != null)
				bind(u, type, openid);
			st.newToken(u);
			return userData(u);
		});
		s.route("/user/login", q -> {
			String phone = q.param("user", "");
			User u = st.userByPhone(phone);
			if (u == null)
				throw new Refusal(13, "用户名不存在");
			if (!st.checkPassword(u, q.param("pwd")))
				throw new Refusal(12, "密码错误");
			String openid = q.param("openid", null), type = q.param("type", null);
			if (openid != null && type != null && !"0".equals(type)) {
				User other = st.userByOpenid(type, openid);
				if (other != null && other != u)
					throw new Refusal(1, "该第三方账号已绑定其他用户");
				bind(u, type, openid);
			}
			st.newToken(u);
			return userData(u);
		});
		s.route("/user/resetpwd", q -> {
			String phone = phone(q);
			User u = st.userByPhone(phone);
			if (u == null)
				throw new Refusal(13, "用户名不存在");
			String pwd = password(q, "pwd");
			if (!st.useCode("reset", phone, q.param("code")))
				throw new Refusal(1, "验证码错误或已过期");
			st.setPassword(u, pwd);
			st.newToken(u);
			return userData(u);
		});
		s.route("/user/changepwd", q -> {
			User u = q.needUser();
			if (!st.checkPassword(u, q.param("oldpwd")))
				throw new Refusal(12, "原密码错误");
			st.setPassword(u, password(q, "newpwd"));
			return null;
		});
		s.route("/user/getinfo", q -> userData(q.needUser()));
		s.route("/user/saveinfo", q -> {
			User u = q.needUser();
			String email = q.param("email", "");
			if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				throw new Refusal(1, "邮箱格式不正确");
			u.email = email;
			u.name = q.param("realname", "");
			u.company = q.param("companyname", "");
			u.address = q.param("address", "");
			return userData(u);
		});
		s.route("/user/feedback", q -> {
			User u = q.needUser();
			String text = q.param("content", "");
			if (text.isEmpty())
				throw new Refusal(1, "请填写反馈内容");
			u.feedback.add(Json.obj("content", text, "createtime", Store.now()));
			StubServer.log("feedback from " + u.phone + ": " + text);
			return null;
		});
		s.route("/user/pushclientid", q -> {
			User u = q.user();
			String id = q.param("clientid", "");
			if (u != null && !id.isEmpty())
				u.pushClientId = id;
			return null;
		});
		s.route("/user/getbind", q -> {
			User u = q.needUser();
			List<Object> list = new ArrayList<>();
			if (u.unionid != null)
				list.add(Json.obj("type", "1", "id", "1", "name", "微信"));
			if (u.haiguanUser != null)
				list.add(Json.obj("type", "4", "id", "4", "name", "海关信息网"));
			return Json.obj("list", list);
		});
		s.route("/user/bind", q -> {
			User u = q.needUser();
			String type = q.need("type"), openid = q.need("openid");
			User other = st.userByOpenid(type, openid);
			if (other != null && other != u)
				throw new Refusal(1, "该第三方账号已绑定其他用户");
			bind(u, type, openid);
			return null;
		});
		s.route("/user/openidlogin", q -> {
			User u = st.userByOpenid(q.param("type", ""), q.param("openid", ""));
			if (u == null)
				throw new Refusal(1, "未绑定");
			st.newToken(u);
			return userData(u);
		});

		// ---- sign-in stand-ins in the services' own shapes (no wrapper)
		s.route("/sns/oauth2/access_token", q -> {
			// WeChat's real token endpoint also requires appid and secret, and it accepts each
			// code only once. This route reads neither appid nor secret and accepts any non-empty
			// code every time it is sent, as long as grant_type is authorization_code.
			String code = q.param("code", "");
			if (code.isEmpty() || !"authorization_code".equals(q.param("grant_type", "")))
				return Raw.json(Json.obj("errcode", 40029, "errmsg", "invalid code"));
			// the WeChat user is the code's part before '_' (the SDK stand-in's per-install user); the rest changes each time
			String user = code.split("_")[0];
			String[] who = { "o" + Store.sha256("openid:" + user).substring(0, 27), "u" + Store.sha256("unionid:" + user).substring(0, 27) };
			return Raw.json(wxTokens(st, who, null));
		});
		s.route("/sns/oauth2/refresh_token", q -> {
			String rt = q.param("refresh_token", "");
			String[] who = rt.startsWith("rt") ? st.wxTokens.get(rt) : null;
			if (who == null)
				return Raw.json(Json.obj("errcode", 40030, "errmsg", "invalid refresh_token"));
			return Raw.json(wxTokens(st, who, rt));
		});
		s.route("/sns/userinfo", q -> {
			String at = q.param("access_token", "");
			String[] who = at.startsWith("at") ? st.wxTokens.get(at) : null;
			if (who == null || !who[0].equals(q.param("openid", "")))
				return Raw.json(Json.obj("errcode", 40001, "errmsg", "invalid credential, access_token is invalid"));
			return Raw.json(Json.obj("openid", who[0], "nickname", "微信用户" + who[1].substring(1, 5), "sex", 0, "province", "", "city", "", "country", "CN",
					"headimgurl", q.root() + "/img/head-" + who[1].substring(1, 9) + ".png", "privilege", List.of(), "unionid", who[1]));
		});
		s.route("/oauth/userinfo.aspx", q -> {
			String token = q.param("access_token", "");
			if (token.isEmpty())
				return Raw.json(Json.obj("result", "1", "message", "access_token无效"));
			return Raw.json(Json.obj("result", "9", "message", Json.obj("loginuser", "hg" + Store.sha256("haiguan:" + token).substring(0, 12))));
		});

		// ---- balance and payment
		s.route("/Balance/balanceinfo", q -> Json.obj("balance", q.needUser().balance, "activity", ""));
		s.route("/Balance/recharge", q -> {
			User u = q.needUser();
			String way = q.param("payway", "");
			if (!way.equals("1") && !way.equals("2"))
				throw new Refusal(1, "请选择支付方式");
			double m;
			try {
				m = Store.round2(Double.parseDouble(q.need("money")));
			} catch (NumberFormatException e) {
				throw new Refusal(1, "充值金额不正确");
			}
			if (m <= 0 || m > 1000)
				throw new Refusal(1, "单次充值金额须在0到1000元之间");
			Order o = st.newOrder(u, "recharge", m, "余额充值 " + Store.money(m) + " 元");
			return payReply(q, newPay(st, o, way, "", 0, m));
		});
		s.route("/Balance/getChargeRecord", q -> {
			User u = q.needUser();
			List<Object> rows = new ArrayList<>();
			for (Order o : reversed(st.ordersOf(u)))
				if ("recharge".equals(o.kind) && o.paid)
					rows.add(Json.obj("orderid", o.id, "paytotal", Store.money(o.price), "createtime", o.paytime, "freebalance", "0",
							"payplatform", "wechat".equals(o.paidBy) ? 2 : 1));
			return page(rows, q, 1000);
		});
		s.route("/Order/pay", q -> {
			User u = q.needUser();
			Order o = open(st, u, q.param("orderid"));
			if (o.price <= 0 || "recharge".equals(o.kind))
				throw new Refusal(1, "该订单无需支付");
			double rest = o.price;
			String couponId = q.param("couponid", "");
			if (!couponId.isEmpty() && !"null".equals(couponId)) {
				Store.Coupon c = st.findCoupon(u, couponId);
				if (c == null)
					throw new Refusal(1, "优惠券不可用");
				rest = Math.max(0, rest - c.value);
			} else
				couponId = "";
			double fromBalance = "1".equals(q.param("usebalance")) ? Math.min(u.balance, rest) : 0;
			rest = Store.round2(rest - fromBalance);
			String way = q.param("payway", "0");
			if (rest > 0 && !way.equals("1") && !way.equals("2"))
				throw new Refusal(1, "请选择支付方式");
			return payReply(q, newPay(st, o, rest > 0 ? way : "0", couponId, fromBalance, rest));
		});
		// the app's own settle call when coupon/balance cover the order (payid); amounts come only from a provider's notify
		s.route("/Balance/usebalance", q -> {
			User u = q.needUser();
			Store.Pay p = st.pays.get(q.param("payid", ""));
			if (p == null || p.order.user != u)
				throw new Refusal(1, "支付单不存在");
			return settle(st, q, false);
		});
		// WeChat Pay and Alipay sign each notification they send. This route checks no signature
		// and takes the status and amount parameters exactly as sent. It answers both providers
		// with a plain "success", or with "fail" text and HTTP 400.
		s.route("/Servercallback/paynotify", q -> {
			try {
				settle(st, q, true);
				return new Raw("success".getBytes(), "text/plain; charset=utf-8", 200);
			} catch (Refusal r) {
				return new Raw(("fail: " + r.getMessage()).getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/plain; charset=utf-8", 400);
			}
		});
		s.route("/Servercallback/getWechatPrepayParam", q -> {
			Store.Pay p = st.pays.get(q.param("out_trade_no", ""));
			if (p == null || !p.state.equals(Order.UNPAID) || p.order.paid)
				throw new Refusal(1, "支付单不存在或已完成");
			if (!q.param("notify_url", "").isEmpty())
				p.notifyUrl = q.param("notify_url");
			String appid = String.valueOf(st.section("config").getOrDefault("wxAppId", "wxstubappid")), partner = "1900000109";
			String prepay = "wx" + st.randomHex(14), nonce = st.randomHex(8), ts = String.valueOf(System.currentTimeMillis() / 1000);
			// Real WeChat Pay signs these fields with the merchant's key. Here the sign is the
			// first 32 hex characters of a keyless SHA-256 over the fields, uppercased. The
			// partner id is fixed and the prepay id is random rather than issued by WeChat, so no
			// real WeChat SDK check would accept them.
			String sign = Store.sha256("appid=" + appid + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + partner + "&prepayid=" + prepay
					+ "&timestamp=" + ts).substring(0, 32).toUpperCase();
			return Json.obj("appid", appid, "partnerid", partner, "prepayid", prepay, "prepay_id", prepay, "noncestr", nonce, "timestamp", ts,
					"package", "Sign=WXPay", "sign", sign, "total_fee", Math.round(p.payMoney * 100), "out_trade_no", p.payid);
		});

		// ---- coupons, free queries, company credit
		s.route("/Coupon/validitylist", q -> Json.obj("list", couponRows(st.validCoupons(q.needUser()))));
		s.route("/Coupon/useablecoupon", q -> {
			User u = q.needUser();
			Order o = ownOrder(st, u, q.param("orderid"));
			return Json.obj("list", o.paid || !SOLD.contains(o.kind) && o.price <= 0 ? List.of() : couponRows(st.validCoupons(u)));
		});
		s.route("/Coupon/getcouponbypromocode", q -> {
			User u = q.needUser();
			String code = q.param("promocode", "");
			User owner = code.isEmpty() ? null : st.userByPromocode(code);
			if (owner == null)
				throw new Refusal(1, "优惠码不存在");
			if (owner == u)
				throw new Refusal(1, "不能使用自己的优惠码");
			if (u.promoUsed)
				throw new Refusal(1, "您已使用过优惠码");
			u.promoUsed = true;
			Store.Coupon c = st.addCoupon(u, st.config("promoCouponValue", 10), (int) st.config("promoCouponDays", 30), "好友邀请优惠券，查询订单可用");
			return Json.obj("list", couponRows(List.of(c)));
		});
		s.route("/Freecoupons/getFreecounponsCount", q -> Json.obj("count", q.needUser().freeQueries));
		s.route("/Freecoupons/usefreecoupon", q -> {
			User u = q.needUser();
			Order o = payable(st, u, q.param("orderid"));
			if (u.freeQueries <= 0)
				throw new Refusal(1, "您没有免费查询次数");
			u.freeQueries--;
			st.markPaid(o, "free", 0);
			return Json.obj("orderid", o.id, "count", u.freeQueries);
		});
		s.route("/enterprisepay/getCompanyInfo", q -> {
			User u = q.needUser();
			return u.companyId == null ? Json.obj() : company(u);
		});
		s.route("/Enterprisepay/getNowEnterPayQuota", q -> {
			User u = q.needUser();
			Order o = ownOrder(st, u, q.param("orderid"));
			if (u.companyId == null)
				return Json.obj();
			boolean can = !o.paid && SOLD.contains(o.kind) && !Order.CANCELLED.equals(o.state) && u.companyQuota >= 1;
			return Json.obj("canpay", can ? "1" : "0", "paytotal", "1", "company", company(u));
		});
		s.route("/Enterprisepay/pay", q -> {
			User u = q.needUser();
			Order o = payable(st, u, q.param("orderid"));
			if (u.companyId == null)
				throw new Refusal(1, "您不是企业会员");
			if (u.companyQuota < 1)
				throw new Refusal(1, "企业剩余额度不足，请使用其他方式支付");
			u.companyQuota--;
			st.markPaid(o, "company", 0);
			return Json.obj("orderid", o.id, "nowitems", String.valueOf(u.companyQuota));
		});

		// ---- orders
		s.route("/Order/inqueryorderlist", q -> {
			User u = q.needUser();
			String want = q.param("orderstate", "1");
			List<Object> rows = new ArrayList<>();
			for (Order o : reversed(st.ordersOf(u))) {
				if (!SOLD.contains(o.kind) || Order.CANCELLED.equals(o.state) || o.paid != want.equals("2"))
					continue;
				Map<String, Object> r = Json.obj("orderid", o.id, "payid", o.payid, "createtime", o.createtime, "paytime", o.paytime,
						"stauts", o.paid ? "2" : "1", "total", Store.money(o.price), "ranking", "ranking".equals(o.kind) ? "1" : "0",
						"inquery", o.summary, "inquerychinesename", Json.obj());
				r.putAll(o.extra);
				rows.add(r);
			}
			return page(rows, q, 10);
		});
		s.route("/Order/delunpayorder", q -> {
			User u = q.needUser();
			Order o = ownOrder(st, u, q.param("orderid"));
			if (o.paid)
				throw new Refusal(1, "已支付的订单不能取消");
			o.state = Order.CANCELLED;
			return Json.obj("orderid", o.id);
		});

		// ---- invoices
		s.route("/invoice/getamount", q -> Json.obj("amount", st.invoiceable(q.needUser())));
		s.route("/invoice/getorder", q -> {
			User u = q.needUser();
			List<Object> rows = new ArrayList<>();
			for (Order o : reversed(st.ordersOf(u)))
				if (o.paid && o.userpay > 0 && o.invoiced == 0)
					rows.add(Json.obj("orderid", o.id, "userpay", o.userpay, "time", time(o.paytime), "paytime", o.paytime, "kind", o.kind));
			return Json.obj("list", rows);
		});
		s.route("/invoice/invoicehistory", q -> {
			User u = q.needUser();
			List<Object> rows = new ArrayList<>();
			for (Store.Invoice i : reversed(st.invoices))
				if (i.user == u)
					rows.add(Json.obj("invoiceid", i.id, "invoiceamount", Store.money(i.amount), "companytitle", i.title, "status", i.status,
							"invoicetype", i.type, "applytime", i.applytime, "trackingcompany", i.trackingcompany, "trackingnumber", i.trackingnumber,
							"orders", i.orderids));
			return Json.obj("list", rows);
		});
		s.route("/invoice/getreceiver", q -> {
			User u = q.needUser();
			if (u.receiver != null)
				return u.receiver;
			return Json.obj("name", u.name, "address", u.address, "tel", u.phone);
		});
		s.route("/invoice/submit", q -> submitInvoice(st, q));

		// ---- customised data requests
		s.route("/CustomizingInquiry/submit", q -> {
			User u = q.needUser();
			String type = q.param("type", "1"), params = q.param("params", "");
			if (params.isEmpty())
				throw new Refusal(1, "请填写定制内容");
			String phone = q.param("phone", ""), email = q.param("email", "");
			if (!phone.matches("\\d{11}"))
				throw new Refusal(1, "请填写正确的手机号码");
			if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
				throw new Refusal(1, "请填写正确的邮箱地址");
			if (type.equals("1") && !params.matches("eic:[^|]+\\|date:[^|]+\\|type:[^|]+(\\|[a-z]+:[^|]*)+"))
				throw new Refusal(1, "定制条件不完整");
			for (Order o : st.ordersOf(u))
				if ("custom".equals(o.kind) && !Order.CANCELLED.equals(o.state) && params.equals(o.summary) && type.equals(o.extra.get("ordertype")))
					return Json.obj("orderid", o.id, "repeat", "1");
			Order o = st.newOrder(u, "custom", 0, params);
			o.extra.put("ordertype", type);
			o.extra.put("phone", phone);
			o.extra.put("email", email);
			o.extra.put("step", "1");
			o.extra.put("steps", new ArrayList<>(List.of(Json.obj("statusname", "提交定制需求", "isfinish", 1, "createtime", o.createtime),
					Json.obj("statusname", "客服确认需求", "isfinish", 0, "createtime", ""), Json.obj("statusname", "数据制作", "isfinish", 0, "createtime", ""),
					Json.obj("statusname", "数据发送至邮箱", "isfinish", 0, "createtime", ""))));
			return Json.obj("orderid", o.id, "repeat", "0");
		});
		s.route("/CustomizingInquiry/getorderlist", q -> {
			User u = q.needUser();
			boolean paid = "1".equals(q.param("type", "0"));
			List<Object> rows = new ArrayList<>();
			for (Order o : reversed(st.ordersOf(u)))
				if ("custom".equals(o.kind) && !Order.CANCELLED.equals(o.state) && o.paid == paid)
					rows.add(Json.obj("orderid", o.id, "iscancel", o.paid ? "0" : "1", "ordertype", o.extra.get("ordertype"), "inquery", o.summary,
							"inquerychinesename", customNames(st, o), "createtime", o.createtime, "phone", o.extra.get("phone"), "email",
							o.extra.get("email"), "step", o.extra.get("step")));
			return page(rows, q, 10);
		});
		s.route("/CustomizingInquiry/getorderdetail", q -> {
			Order o = ownOrder(st, q.needUser(), q.param("orderid"));
			if (!"custom".equals(o.kind))
				throw new Refusal(1, "定制订单不存在");
			return Json.obj("orderid", o.id, "step", o.extra.get("step"), "list", o.extra.get("steps"), "ordertype", o.extra.get("ordertype"),
					"inquery", o.summary, "inquerychinesename", customNames(st, o), "createtime", o.createtime);
		});
		s.route("/CustomizingInquiry/cancelorder", q -> {
			Order o = ownOrder(st, q.needUser(), q.param("orderid"));
			if (!"custom".equals(o.kind))
				throw new Refusal(1, "定制订单不存在");
			if (o.paid)
				throw new Refusal(1, "已支付的定制不能取消");
			if (Order.CANCELLED.equals(o.state))
				throw new Refusal(1, "该定制已取消");
			o.state = Order.CANCELLED;
			o.extra.put("step", "6");
			return Json.obj("orderid", o.id);
		});

		// ---- monthly subscriptions (the full option list comes from the trade module's /monthly/getalloptions)
		s.route("/monthly/customizedoptions", q -> {
			User u = q.needUser();
			String type = monthlyType(q);
			Map<String, Map<String, Object>> all = allOptions(s, u, type);
			List<Object> rows = new ArrayList<>();
			for (String id : u.monthly.getOrDefault(type, List.of())) {
				Map<String, Object> r = all.get(id);
				rows.add(r != null ? r : Json.obj(idKey(type), id, nameKey(type), id, "area", ""));
			}
			return Json.obj("list", rows);
		});
		s.route("/monthly/modifycustomizedoptions", q -> {
			User u = q.needUser();
			String type = monthlyType(q);
			Set<String> ids = new LinkedHashSet<>();
			for (String id : q.param("id", "").split(","))
				if (!id.trim().isEmpty())
					ids.add(id.trim());
			Map<String, Map<String, Object>> all = allOptions(s, u, type);
			for (String id : ids)
				if (!all.containsKey(id))
					throw new Refusal(1, "没有该选项：" + id);
			if (ids.size() > st.config("monthlyMax", 20))
				throw new Refusal(1, "最多可订阅" + (int) st.config("monthlyMax", 20) + "项");
			u.monthly.put(type, new ArrayList<>(ids));
			return Json.obj("type", type, "id", String.join(",", ids));
		});
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> userData(User u) {
		return Json.obj("userid", u.id, "token", u.token, "mobilephone", u.phone, "username", u.phone, "email", u.email, "promocode", u.promocode,
				"realname", u.name, "nickname", u.name, "companyname", u.company, "address", u.address, "photo", "");
	}

	private static String phone(Request q) throws Refusal {
		String p = q.param("user", "");
		if (!p.matches("1\\d{10}"))
			throw new Refusal(1, "请输入正确的手机号码");
		return p;
	}

	private static String password(Request q, String name) throws Refusal {
		String p = q.param(name);
		if (p == null || p.length() < 6 || p.length() > 32)
			throw new Refusal(1, "密码长度须为6到32位");
		return p;
	}

	private static void bind(User u, String type, String openid) throws Refusal {
		if ("1".equals(type))
			u.unionid = openid;
		else if ("4".equals(type))
			u.haiguanUser = openid;
		else
			throw new Refusal(1, "不支持的登录方式");
		StubServer.log("user " + u.phone + " bound to " + ("1".equals(type) ? "WeChat " : "haiguan.info ") + openid);
	}

	private static Map<String, Object> wxTokens(Store st, String[] who, String refresh) {
		String at = "at" + st.randomHex(16), rt = refresh != null ? refresh : "rt" + st.randomHex(16);
		st.wxTokens.put(at, who);
		st.wxTokens.put(rt, who);
		return Json.obj("access_token", at, "expires_in", 7200, "refresh_token", rt, "openid", who[0], "scope", "snsapi_userinfo", "unionid", who[1]);
	}

	private static Order ownOrder(Store st, User u, String id) throws Refusal {
		Order o = st.findOrder(id);
		if (o == null || o.user != u)
			throw new Refusal(1, "订单不存在");
		return o;
	}

	/** The user's unpaid, not cancelled order. */
	private static Order open(Store st, User u, String id) throws Refusal {
		Order o = ownOrder(st, u, id);
		if (o.paid)
			throw new Refusal(1, "订单已支付");
		if (Order.CANCELLED.equals(o.state))
			throw new Refusal(1, "订单已取消");
		return o;
	}

	/** The user's unpaid, not cancelled trade or ranking order. */
	private static Order payable(Store st, User u, String id) throws Refusal {
		Order o = open(st, u, id);
		if (!SOLD.contains(o.kind))
			throw new Refusal(1, "该订单不能使用此方式支付");
		return o;
	}

	private static Map<String, Object> company(User u) {
		return Json.obj("id", u.companyId, "name", u.companyName, "nowitems", String.valueOf(u.companyQuota));
	}

	private static Store.Pay newPay(Store st, Order o, String way, String couponId, double fromBalance, double rest) {
		Store.Pay p = new Store.Pay();
		p.payid = st.nextId("P");
		p.order = o;
		p.payway = way;
		p.couponId = couponId;
		p.balanceUse = Store.round2(fromBalance);
		p.payMoney = Store.round2(rest);
		st.pays.put(p.payid, p);
		StubServer.log("payment " + p.payid + " for order " + o.id + ": coupon " + (couponId.isEmpty() ? "-" : couponId) + ", balance "
				+ Store.money(p.balanceUse) + ", to pay " + Store.money(p.payMoney) + " via " + ("1".equals(way) ? "Alipay" : "2".equals(way) ? "WeChat" : "-"));
		return p;
	}

	private static Map<String, Object> payReply(Request q, Store.Pay p) {
		p.notifyUrl = q.root() + (p.payMoney > 0 ? "/Servercallback/paynotify" : "/Balance/usebalance");
		return Json.obj("orderid", p.order.id, "paymoney", Store.money(p.payMoney), "payid", p.payid, "payway", p.payway, "url", p.notifyUrl,
				"usebalance", Store.money(p.balanceUse), "couponid", p.couponId, "total", Store.money(p.order.price));
	}

	/**
	 * Settles a payment: params payid or out_trade_no; a provider reports the amount it collected as total_amount (yuan,
	 * Alipay) or total_fee (fen, WeChat), and optionally trade_status / result_code. The app's own call (not provider)
	 * sends no amount: only a payment that coupon and balance cover (to pay 0) settles.
	 */
	private static Object settle(Store st, Request q, boolean provider) throws Refusal {
		String id = q.param("out_trade_no", q.param("payid", ""));
		Store.Pay p = st.pays.get(id);
		if (p == null)
			throw new Refusal(1, "支付单不存在");
		Order o = p.order;
		if (!p.state.equals(Order.UNPAID) || o.paid)
			throw new Refusal(1, "订单已支付");
		if (Order.CANCELLED.equals(o.state))
			throw new Refusal(1, "订单已取消");
		double got = 0;
		if (provider) {
			String status = q.param("trade_status", q.param("result_code", "SUCCESS"));
			if (!status.equals("SUCCESS") && !status.equals("TRADE_SUCCESS") && !status.equals("TRADE_FINISHED"))
				throw new Refusal(1, "支付未成功：" + status);
			try {
				if (q.param("total_amount") != null)
					got = Double.parseDouble(q.param("total_amount"));
				else if (q.param("total_fee") != null)
					got = Double.parseDouble(q.param("total_fee")) / 100;
			} catch (NumberFormatException e) {
				throw new Refusal(1, "金额格式错误");
			}
		}
		if (got + 0.005 < p.payMoney)
			throw new Refusal(1, p.payMoney > 0 && got == 0 ? "尚未完成支付" : "支付金额不足");
		User u = o.user;
		if (u.balance + 0.005 < p.balanceUse)
			throw new Refusal(1, "余额不足");
		Store.Coupon c = p.couponId.isEmpty() ? null : st.findCoupon(u, p.couponId);
		if (!p.couponId.isEmpty() && c == null)
			throw new Refusal(1, "优惠券已失效");
		if (c != null)
			c.used = true;
		u.balance = Store.round2(u.balance - p.balanceUse);
		p.state = Order.PAID;
		o.payid = p.payid;
		String by = p.payMoney > 0 ? ("2".equals(p.payway) ? "wechat" : "alipay") : p.balanceUse > 0 ? "balance" : "coupon";
		st.markPaid(o, by, p.payMoney);
		return Json.obj("orderid", o.id, "payid", p.payid, "balance", u.balance);
	}

	private static List<Object> couponRows(List<Store.Coupon> cs) {
		List<Object> rows = new ArrayList<>();
		for (Store.Coupon c : cs)
			rows.add(Json.obj("couponid", c.id, "couponvalue", Store.money(c.value), "begindate", c.begindate, "enddate", c.enddate,
					"description", c.description));
		return rows;
	}

	@SuppressWarnings("unchecked")
	private static Object submitInvoice(Store st, Request q) throws Refusal {
		User u = q.needUser();
		String type = q.param("type", "");
		String title = q.param("title", "");
		String name = q.param("name", ""), address = q.param("address", ""), tel = q.param("tel", "");
		if (title.isEmpty())
			throw new Refusal(1, "请填写发票抬头");
		if (name.isEmpty() || address.isEmpty() || tel.isEmpty())
			throw new Refusal(1, "请填写收件人信息");
		Store.Invoice inv = new Store.Invoice();
		if (type.equals("1")) {
			List<Order> chosen = new ArrayList<>();
			try {
				for (Object e : (List<Object>) Json.parse(q.param("orders", "[]"))) {
					Order o = ownOrder(st, u, String.valueOf(((Map<String, Object>) e).get("orderid")));
					if (!o.paid || o.userpay <= 0 || o.invoiced > 0 || chosen.contains(o))
						throw new Refusal(1, "订单" + o.id + "不能开具发票");
					chosen.add(o);
				}
			} catch (ClassCastException | IllegalArgumentException | IndexOutOfBoundsException e) {
				throw new Refusal(1, "订单格式错误");
			}
			if (chosen.isEmpty())
				throw new Refusal(1, "请选择订单");
			for (Order o : chosen) {
				inv.amount += o.userpay;
				o.invoiced = o.userpay;
				inv.orderids.add(o.id);
			}
		} else if (type.equals("2")) {
			double m;
			try {
				m = Store.round2(Double.parseDouble(q.param("money", "")));
			} catch (NumberFormatException e) {
				throw new Refusal(1, "请填写开票金额");
			}
			if (m <= 0)
				throw new Refusal(1, "请填写开票金额");
			if (m > st.invoiceable(u) + 0.005)
				throw new Refusal(1, "开票金额不能大于可开票金额");
			double left = m;
			for (Order o : st.ordersOf(u)) {
				double free = o.paid ? Store.round2(o.userpay - o.invoiced) : 0;
				if (left <= 0 || free <= 0)
					continue;
				double take = Math.min(free, left);
				o.invoiced = Store.round2(o.invoiced + take);
				left = Store.round2(left - take);
				inv.orderids.add(o.id);
			}
			inv.amount = m;
		} else
			throw new Refusal(1, "发票类型不正确");
		inv.amount = Store.round2(inv.amount);
		inv.id = "I" + (st.invoices.size() + 1001);
		inv.user = u;
		inv.type = Integer.parseInt(type);
		inv.title = title;
		inv.applytime = Store.now();
		inv.name = name;
		inv.address = address;
		inv.tel = tel;
		st.invoices.add(inv);
		u.receiver = Json.obj("name", name, "address", address, "tel", tel);
		StubServer.log("invoice " + inv.id + " of " + Store.money(inv.amount) + " for " + u.phone + " (" + title + ")");
		return Json.obj("invoiceid", inv.id, "invoiceamount", Store.money(inv.amount), "amount", st.invoiceable(u));
	}

	/** inquerychinesename of a customisation: eic, date, top and the names of each condition's ids. */
	private static Map<String, Object> customNames(Store st, Order o) {
		Map<String, Object> m = new LinkedHashMap<>();
		if (!"1".equals(o.extra.get("ordertype")))
			return m;
		for (String part : o.summary.split("\\|")) {
			int c = part.indexOf(':');
			if (c < 0)
				continue;
			String k = part.substring(0, c), v = part.substring(c + 1);
			if (k.equals("eic"))
				m.put("eic", v.equals("0") ? "出口" : "进口");
			else if (k.equals("date"))
				m.put("date", v.replace(",", "至"));
			else if (k.equals("top"))
				m.put("top", "Top " + v);
			else if (!k.equals("type")) {
				List<String> names = new ArrayList<>();
				for (String id : v.split(","))
					if (!id.isEmpty())
						names.add(st.names.apply(k, id));
				m.put(k, String.join(",", names));
			}
		}
		return m;
	}

	private static String monthlyType(Request q) throws Refusal {
		String t = q.param("type", "");
		if (!t.equals("1") && !t.equals("2") && !t.equals("3"))
			throw new Refusal(1, "类型不正确");
		return t;
	}

	static String idKey(String type) {
		return type.equals("1") ? "productid" : type.equals("2") ? "investmentid" : "trademodeid";
	}

	static String nameKey(String type) {
		return type.equals("1") ? "productname" : type.equals("2") ? "investmentname" : "trademodename";
	}

	/** The trade module's option rows of a type by id. */
	@SuppressWarnings("unchecked")
	private static Map<String, Map<String, Object>> allOptions(StubServer s, User u, String type) throws Refusal {
		Map<String, Map<String, Object>> all = new LinkedHashMap<>();
		Map<String, Object> d = (Map<String, Object>) s.call("/monthly/getalloptions", Map.of("type", type), u);
		for (Map<String, Object> r : (List<Map<String, Object>>) d.get("list"))
			all.put(String.valueOf(r.get(idKey(type))), r);
		return all;
	}

	/** Paged list reply {size, eof, hasdata, list} from params start (offset) and size. */
	private static Map<String, Object> page(List<Object> rows, Request q, int defSize) {
		int start = 0, size = defSize;
		try {
			start = Math.max(0, Integer.parseInt(q.param("start", "0")));
			size = Math.max(1, Integer.parseInt(q.param("size", String.valueOf(defSize))));
		} catch (NumberFormatException e) {
			// keep defaults
		}
		List<Object> part = start >= rows.size() ? List.of() : rows.subList(start, Math.min(rows.size(), start + size));
		return Json.obj("size", part.size(), "total", rows.size(), "eof", start + part.size() >= rows.size(), "hasdata", part.isEmpty() ? 0 : 1,
				"list", part);
	}

	private static <T> List<T> reversed(List<T> l) {
		List<T> r = new ArrayList<>(l);
		Collections.reverse(r);
		return r;
	}

	private static int time(String datetime) {
		try {
			return (int) (new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(datetime).getTime() / 1000);
		} catch (Exception e) {
			return 0;
		}
	}

	@SuppressWarnings("unchecked")
	private static List<Object> seeded(Request q, String name) {
		Object o = subst(q.server.store.data.get(name), q.root());
		return o instanceof List ? (List<Object>) o : new ArrayList<>();
	}

	/** A copy of seeded data with "{root}" in strings replaced by the server root the client used. */
	@SuppressWarnings("unchecked")
	static Object subst(Object o, String root) {
		if (o instanceof String)
			return ((String) o).replace("{root}", root);
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Map.Entry<String, Object> e : ((Map<String, Object>) o).entrySet())
				m.put(e.getKey(), subst(e.getValue(), root));
			return m;
		}
		if (o instanceof List) {
			List<Object> l = new ArrayList<>();
			for (Object x : (List<Object>) o)
				l.add(subst(x, root));
			return l;
		}
		return o;
	}

	/** A plain PNG for /img/<name>.png: size by name (banner*, ad*, homead*, head*), colour from the name. */
	private static Raw image(String path) throws Refusal {
		String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		if (!name.endsWith(".png"))
			throw new Refusal(1, "no such image");
		int w = 400, h = 400;
		if (name.startsWith("banner")) {
			w = 750;
			h = 300;
		} else if (name.startsWith("homead")) {
			w = 600;
			h = 800;
		} else if (name.startsWith("ad")) {
			w = 720;
			h = 1280;
		} else if (name.startsWith("head")) {
			w = h = 132;
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		int hash = name.hashCode();
		g.setColor(new Color(Color.HSBtoRGB((hash & 0xff) / 255f, 0.45f, 0.85f)));
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(255, 255, 255, 120));
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			javax.imageio.ImageIO.write(img, "png", out);
		} catch (java.io.IOException e) {
			throw new Refusal(1, "image failed");
		}
		return new Raw(out.toByteArray(), "image/png", 200);
	}

	/** A small HTML page for /page/<name> (ad and banner targets), text from app.json "pages". */
	@SuppressWarnings("unchecked")
	private static Raw page(Store st, Request q) {
		String name = q.path.substring(q.path.lastIndexOf('/') + 1);
		Object p = st.section("pages").get(name);
		String title = p instanceof Map ? String.valueOf(((Map<String, Object>) p).get("title")) : "微贸";
		String body = p instanceof Map ? String.valueOf(((Map<String, Object>) p).get("body")) : name;
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title)
				+ "</h1><p>" + esc(body) + "</p></body></html>";
		return new Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8", 200);
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
