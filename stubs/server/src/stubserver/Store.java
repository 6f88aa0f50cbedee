// Part of the stand-in for the app's back-end (stubs/server): the in-memory state (users, codes, orders, wallet, invoices, ...).
package stubserver;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public class Store {
	private final SecureRandom random = new SecureRandom();
	private int seq;
	public final Map<String, User> usersByPhone = new LinkedHashMap<>();
	public final Map<String, User> usersByToken = new LinkedHashMap<>();
	public final Map<String, Order> orders = new LinkedHashMap<>();
	public final Map<String, Pay> pays = new LinkedHashMap<>();
	public final List<Coupon> coupons = new ArrayList<>();
	public final List<Invoice> invoices = new ArrayList<>();
	/** SMS codes: purpose + ":" + phone -> {code, expiry millis}. */
	public final Map<String, String[]> smsCodes = new LinkedHashMap<>();
	/** WeChat sign-in stand-in: access/refresh token -> {openid, unionid}. */
	public final Map<String, String[]> wxTokens = new LinkedHashMap<>();
	/** Seeded server data (stubs/server/data/app.json): version, ads, homeads, banners, pages, config. */
	public final Map<String, Object> data;
	/**
	 * Display name of a condition value: (type "com"/"ori"/"cus"/"pro", id) -> name. The trade module may
	 * replace it with one that looks names up in its data; by default the id itself.
	 */
	public BiFunction<String, String, String> names = (type, id) -> id;

	/** A payment started by /Order/pay or /Balance/recharge, settled by the notify URL or by /Balance/usebalance. */
	public static class Pay {
		public String payid, couponId = "", payway, notifyUrl = "", state = Order.UNPAID;
		public Order order;
		public double balanceUse, payMoney;
	}

	public static class Coupon {
		public String id, begindate, enddate, description;
		public User user;
		public double value;
		public boolean used;
	}

	public static class Invoice {
		public String id, title, applytime, name, address, tel;
		public User user;
		public double amount;
		/** 1 = by orders, 2 = by amount. */
		public int type;
		/** 0 = applied, 1 = sent (then trackingcompany/trackingnumber). */
		public int status;
		public String trackingcompany = "", trackingnumber = "";
		public List<String> orderids = new ArrayList<>();
	}

	@SuppressWarnings("unchecked")
	Store(StubServer server) {
		java.io.File f = new java.io.File(server.dataDir, "app.json");
		try {
			data = (Map<String, Object>) Json.parse(new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		} catch (java.io.IOException e) {
			throw new IllegalStateException("cannot read " + f.getAbsolutePath(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> section(String name) {
		Object o = data.get(name);
		return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
	}

	public double config(String name, double def) {
		Object o = section("config").get(name);
		return o instanceof Number ? ((Number) o).doubleValue() : def;
	}

	// ---- helpers

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/** Money as text, at most two decimals: 12.5 -> "12.5", 100.0 -> "100". */
	public static String money(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	public static double round2(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	public String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return hex(b);
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x));
		return sb.toString();
	}

	public synchronized String nextId(String prefix) {
		return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++seq);
	}

	public static String sha256(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- users

	public User userByToken(String token) {
		return usersByToken.get(token);
	}

	public User userByPhone(String phone) {
		return phone == null ? null : usersByPhone.get(phone.trim());
	}

	/** A new account with nothing in it: no balance, coupons, free queries or company quota. */
	public User newUser(String phone, String password) {
		User u = new User("U" + (usersByPhone.size() + 1001), phone.trim());
		setPassword(u, password);
		String code;
		do {
			code = randomHex(3).toUpperCase();
		} while (userByPromocode(code) != null);
		u.promocode = code;
		usersByPhone.put(u.phone, u);
		StubServer.log("new user " + u.id + " " + u.phone + " promocode " + u.promocode);
		return u;
	}

	public void setPassword(User u, String password) {
		u.salt = randomHex(16);
		u.passHash = sha256(u.salt + ":" + password);
	}

	public boolean checkPassword(User u, String password) {
		return password != null && u.passHash.equals(sha256(u.salt + ":" + password));
	}

	/** Gives the user a new random token (the old one stops working). */
	public String newToken(User u) {
		if (u.token != null)
			usersByToken.remove(u.token);
		u.token = randomHex(20);
		usersByToken.put(u.token, u);
		return u.token;
	}

	public User userByPromocode(String code) {
		for (User u : usersByPhone.values())
			if (u.promocode != null && u.promocode.equalsIgnoreCase(code))
				return u;
		return null;
	}

	public User userByOpenid(String type, String openid) {
		for (User u : usersByPhone.values())
			if ("1".equals(type) ? openid.equals(u.unionid) : "4".equals(type) && openid.equals(u.haiguanUser))
				return u;
		return null;
	}

	// ---- SMS codes (written to the log instead of sent)

	public void sendCode(String purpose, String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		smsCodes.put(purpose + ":" + phone, new String[] { code, String.valueOf(System.currentTimeMillis() + 10 * 60_000L) });
		StubServer.log("SMS to " + phone + " (" + purpose + "): 验证码 " + code);
	}

	/** True once for the right, unexpired code (it is used up). */
	public boolean useCode(String purpose, String phone, String code) {
		String[] c = smsCodes.get(purpose + ":" + phone);
		if (c == null || code == null || !c[0].equals(code.trim()) || System.currentTimeMillis() > Long.parseLong(c[1]))
			return false;
		smsCodes.remove(purpose + ":" + phone);
		return true;
	}

	// ---- orders

	/** A new unpaid order of the user (kind: "trade", "ranking", "recharge", "custom", ...). */
	public Order newOrder(User u, String kind, double price, String summary) {
		Order o = new Order(nextId("WM"), u, kind, round2(price), summary, now());
		orders.put(o.id, o);
		StubServer.log("order " + o.id + " " + kind + " " + money(o.price) + " for " + (u == null ? "-" : u.phone) + ": " + summary);
		return o;
	}

	public Order findOrder(String id) {
		return id == null ? null : orders.get(id.trim());
	}

	public List<Order> ordersOf(User u) {
		List<Order> l = new ArrayList<>();
		for (Order o : orders.values())
			if (o.user == u)
				l.add(o);
		return l;
	}

	/** The latest open payment of an order (for a test playing the provider: notify with its payid), null when none. */
	public Pay payOf(String orderid) {
		Pay last = null;
		for (Pay p : pays.values())
			if (p.order.id.equals(orderid) && p.state.equals(Order.UNPAID))
				last = p;
		return last;
	}

	/** Marks an order paid (recharges raise the balance). userpay = money that came from outside (invoiceable). */
	public void markPaid(Order o, String by, double userpay) {
		o.state = Order.PAID;
		o.paid = true;
		o.paytime = now();
		o.paidBy = by;
		o.userpay = round2(userpay);
		if (o.payid.isEmpty())
			o.payid = by + "-" + o.id;
		if ("recharge".equals(o.kind))
			o.user.balance = round2(o.user.balance + o.price);
		StubServer.log("order " + o.id + " paid by " + by + (userpay > 0 ? " (" + money(userpay) + " from outside)" : "")
				+ ("recharge".equals(o.kind) ? "; balance of " + o.user.phone + " now " + money(o.user.balance) : ""));
	}

	// ---- coupons

	public Coupon addCoupon(User u, double value, int days, String description) {
		Coupon c = new Coupon();
		c.id = "C" + (coupons.size() + 1001);
		c.user = u;
		c.value = round2(value);
		long now = System.currentTimeMillis();
		c.begindate = day(now);
		c.enddate = day(now + days * 86_400_000L);
		c.description = description;
		coupons.add(c);
		StubServer.log("coupon " + c.id + " of " + money(c.value) + " for " + u.phone);
		return c;
	}

	public List<Coupon> validCoupons(User u) {
		List<Coupon> l = new ArrayList<>();
		String today = day(System.currentTimeMillis());
		for (Coupon c : coupons)
			if (c.user == u && !c.used && c.begindate.compareTo(today) <= 0 && c.enddate.compareTo(today) >= 0)
				l.add(c);
		return l;
	}

	public Coupon findCoupon(User u, String id) {
		for (Coupon c : validCoupons(u))
			if (c.id.equals(id))
				return c;
		return null;
	}

	/** Puts the user into a company with this many items of credit (test set-up). */
	public void setCompany(User u, String name, int quota) {
		u.companyId = "E" + (1000 + Math.abs(name.hashCode() % 9000));
		u.companyName = name;
		u.companyQuota = quota;
	}

	// ---- invoices

	/** Money paid from outside (recharges, provider payments) that is not yet invoiced. */
	public double invoiceable(User u) {
		double sum = 0;
		for (Order o : ordersOf(u))
			if (o.paid)
				sum += o.userpay - o.invoiced;
		return round2(sum);
	}
}
