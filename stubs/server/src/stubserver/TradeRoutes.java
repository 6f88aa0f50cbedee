// Part of the stand-in for the app's back-end (stubs/server): the trade-data routes (date range, statistics and ranking queries behind the paywall, commodity/country/area/customs lists, global trade, result e-mail, monthly options and details).
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class TradeRoutes {
	/** Statistics price: per condition item and per month covered. */
	static final double PRICE_PER_ITEM_MONTH = 1.0;
	/** Ranking price: per month covered. */
	static final double RANKING_PRICE_PER_MONTH = 5.0;
	static final String EMAIL = "^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$";

	public static void register(StubServer s) {
		TradeData d = TradeData.load(s.dataDir);
		// names of condition values in customisations (/CustomizingInquiry/*)
		s.store.names = (k, id) -> name(d, k, id) != null ? name(d, k, id) : id;
		Route range = q -> Json.obj("begindate", TradeData.ym(d.firstMonth), "enddate", TradeData.ym(d.lastMonth));
		s.route("/Tradeinquery/getInqueryDateRange", range);
		s.route("/NoLoginBusiness/getDateRange", range);
		s.route("/Tradeinquery/inquery", q -> inquery(q, d));
		s.route("/Tradeinquery/sendemail", q -> sendEmail(q, d));
		s.route("/Category/gethscode", q -> hsTree(q, d));
		s.route("/Category/searchhscode", q -> hsSearch(q, d));
		s.route("/util/getcountries", q -> countries(d, false));
		s.route("/UNdata/getUNCountries", q -> countries(d, true));
		s.route("/util/getarea", q -> areas(d));
		s.route("/util/getzone", q -> zones(d));
		s.route("/UNdata/getUNhscode", q -> unHsTree(q, d));
		s.route("/UNdata/query", q -> globalQuery(q, d));
		s.route("/monthly/getalloptions", q -> monthlyOptions(q, d));
		s.route("/monthly/getdetail", q -> monthlyDetail(q, d));
		YuebaoRoutes.register(s, d);
	}

	// ================= statistics and ranking query

	static final class Cond {
		final String name;
		final List<String> ids;

		Cond(String name, List<String> ids) {
			this.name = name;
			this.ids = ids;
		}
	}

	static final class Period {
		final String key;
		final int from, to;

		Period(String key, int from, int to) {
			this.key = key;
			this.from = from;
			this.to = to;
		}
	}

	/** A parsed query string, e.g. "eic:1|date:202501,202503|type:m|ori:502|com:85171300,84713000". */
	static final class Query {
		String inquery;
		boolean imp;
		String type;
		String dateA, dateB;
		int from, to;
		final List<Cond> conds = new ArrayList<>();

		Cond last() {
			return conds.get(conds.size() - 1);
		}
	}

	static Query parse(String inquery, TradeData d) throws Refusal {
		Query x = new Query();
		x.inquery = inquery;
		String eic = null, date = null;
		for (String part : inquery.split("\\|")) {
			if (part.trim().isEmpty())
				continue;
			int c = part.indexOf(':');
			String k = (c < 0 ? part : part.substring(0, c)).trim();
			String v = c < 0 ? "" : part.substring(c + 1).trim();
			if (k.equals("eic")) {
				eic = v;
			} else if (k.equals("date")) {
				date = v;
			} else if (k.equals("type")) {
				x.type = v;
			} else if (k.matches("com[2468]?|ori|pro[25]?|cus")) {
				List<String> ids = new ArrayList<>();
				for (String id : v.split(",")) {
					id = id.trim();
					if (id.isEmpty())
						continue;
					if (name(d, k, id) == null)
						throw new Refusal("查询条件有误：" + k + " " + id);
					ids.add(id);
				}
				x.conds.add(new Cond(k, ids));
			} else {
				throw new Refusal("查询条件有误：" + part);
			}
		}
		if (eic == null || date == null || date.isEmpty() || x.type == null || x.conds.isEmpty())
			throw new Refusal("查询条件不完整");
		if (!eic.equals("0") && !eic.equals("1"))
			throw new Refusal("查询条件有误：eic " + eic);
		x.imp = eic.equals("1");
		String[] ds = date.split(",");
		x.dateA = ds[0].trim();
		x.dateB = ds.length > 1 ? ds[1].trim() : x.dateA;
		try {
			switch (x.type) {
			case "m":
			case "t":
				x.from = month(x.dateA);
				x.to = month(x.dateB);
				break;
			case "q": {
				int a = month(x.dateA), b = month(x.dateB);
				if (a % 100 > 4 || b % 100 > 4)
					throw new NumberFormatException();
				x.from = (a / 100) * 100 + (a % 100 - 1) * 3 + 1;
				x.to = (b / 100) * 100 + (b % 100) * 3;
				break;
			}
			case "y":
				if (!x.dateA.matches("\\d{4}") || !x.dateB.matches("\\d{4}"))
					throw new NumberFormatException();
				x.from = Integer.parseInt(x.dateA) * 100 + 1;
				x.to = Integer.parseInt(x.dateB) * 100 + 12;
				break;
			default:
				throw new Refusal("查询条件有误：type " + x.type);
			}
		} catch (NumberFormatException e) {
			throw new Refusal("查询时间有误：" + date);
		}
		if (x.from > x.to)
			throw new Refusal("起始时间不能晚于结束时间");
		return x;
	}

	/** "202503" -> 202503 (month 1..12, or quarter 1..4 for type q). */
	private static int month(String s) {
		if (!s.matches("\\d{6}"))
			throw new NumberFormatException(s);
		int v = Integer.parseInt(s);
		if (v % 100 < 1 || v % 100 > 12)
			throw new NumberFormatException(s);
		return v;
	}

	static List<Period> periods(Query x) {
		List<Period> l = new ArrayList<>();
		switch (x.type) {
		case "m":
			for (int i = TradeData.monthIndex(x.from); i <= TradeData.monthIndex(x.to); i++) {
				int m = TradeData.monthOf(i);
				l.add(new Period(String.valueOf(m), m, m));
			}
			break;
		case "q":
			for (int i = TradeData.monthIndex(x.from); i <= TradeData.monthIndex(x.to); i += 3) {
				int m = TradeData.monthOf(i);
				int qn = (m % 100 - 1) / 3 + 1;
				l.add(new Period((m / 100) + "0" + qn, m, TradeData.monthOf(i + 2)));
			}
			break;
		case "y":
			for (int y = x.from / 100; y <= x.to / 100; y++)
				l.add(new Period(String.valueOf(y), y * 100 + 1, y * 100 + 12));
			break;
		default:
			l.add(new Period(null, x.from, x.to));
		}
		return l;
	}

	/** begin / end as the result screens read them: yyyy-MM (quarter: yyyy-0q), or yyyy for years. */
	static String begin(Query x) {
		return x.type.equals("y") ? x.dateA : x.dateA.substring(0, 4) + "-" + x.dateA.substring(4);
	}

	static String end(Query x) {
		return x.type.equals("y") ? x.dateB : x.dateB.substring(0, 4) + "-" + x.dateB.substring(4);
	}

	static String name(TradeData d, String cond, String id) {
		if (cond.startsWith("com"))
			return d.hsName.get(id);
		if (cond.equals("ori"))
			return d.countryName(id);
		if (cond.startsWith("pro"))
			return d.areaName.get(id);
		return d.customsName.get(id);
	}

	static String typeName(String cond) {
		if (cond.startsWith("com"))
			return "商品";
		if (cond.equals("ori"))
			return "国家";
		if (cond.startsWith("pro"))
			return "地区";
		return "关区";
	}

	static boolean matches(String cond, String id, TradeData.Rec r) {
		if (cond.startsWith("com"))
			return r.hs.startsWith(id);
		if (cond.equals("ori"))
			return r.country.equals(id);
		if (cond.startsWith("pro"))
			return r.area.startsWith(id);
		return r.customs.equals(id) || r.port.equals(id);
	}

	/** Records of the query's direction and range that meet every condition but skip. */
	static List<TradeData.Rec> select(TradeData d, Query x, Cond skip) {
		List<TradeData.Rec> l = new ArrayList<>();
		for (TradeData.Rec r : d.recs) {
			if (r.imp != x.imp || r.month < x.from || r.month > x.to)
				continue;
			boolean ok = true;
			for (Cond c : x.conds) {
				if (c == skip || c.ids.isEmpty())
					continue;
				boolean any = false;
				for (String id : c.ids)
					if (matches(c.name, id, r)) {
						any = true;
						break;
					}
				if (!any) {
					ok = false;
					break;
				}
			}
			if (ok)
				l.add(r);
		}
		return l;
	}

	static String num(double v) {
		return String.valueOf(Math.round(v));
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** The one unit all records share, "" when none or mixed. */
	static String unit(List<TradeData.Rec> rs) {
		String u = null;
		for (TradeData.Rec r : rs) {
			if (u == null)
				u = r.unit;
			else if (!u.equals(r.unit))
				return "";
		}
		return u == null ? "" : u;
	}

	static Object inquery(Request q, TradeData d) throws Refusal {
		User u = q.needUser();
		String params = q.param("params", "");
		String ranking = q.param("ranking", "");
		Order o = null;
		String orderid = q.param("orderid", "");
		if (!orderid.isEmpty()) {
			o = tradeOrder(q, u, orderid);
			params = (String) o.extra.get("inquery");
			ranking = o.kind.equals("ranking") ? String.valueOf(o.extra.get("ranking")) : "";
		}
		if (params.isEmpty())
			throw new Refusal("缺少查询条件");
		Query x = parse(params, d);
		boolean isRanking = !ranking.isEmpty();
		if (isRanking && !ranking.equals("1") && !ranking.equals("2"))
			throw new Refusal("排行方式有误：" + ranking);
		if (isRanking && (x.type.equals("m") || x.type.equals("q")) && x.from / 100 != x.to / 100)
			throw new Refusal("排行查询的起止时间须在同一年内");
		if (!isRanking && x.last().ids.isEmpty())
			throw new Refusal("请选择" + typeName(x.last().name));
		String status;
		if (x.from > d.lastMonth)
			status = "3";
		else if (select(d, x, null).isEmpty())
			status = "2";
		else
			status = "1";
		if (status.equals("1") && o == null)
			o = orderFor(q, u, x, d, isRanking ? ranking : "0");
		boolean show = o != null && o.paid;
		Map<String, Object> data = Json.obj("datastatus", status, "orderid", o == null ? "" : o.id, "orderstate",
				o == null ? "0" : o.paid ? "2" : "1", "paytotal", o == null ? "0.00" : money(o.price), "begin", begin(x),
				"end", end(x), "statisticstype", x.type, "tradetype", x.imp ? "1" : "0");
		if (isRanking) {
			data.put("ranking", ranking);
			data.put("condition", rankingConditions(d, x));
			data.put("list", status.equals("1") ? rankingLists(d, x, ranking, show) : new LinkedHashMap<>());
		} else {
			List<Object> conds = new ArrayList<>();
			for (Cond c : x.conds)
				conds.add(Json.obj("name", c.name, "value", String.join(",", c.ids)));
			data.put("condition", conds);
			data.put("list", status.equals("1") ? statisticsLists(d, x, show) : new LinkedHashMap<>());
		}
		return data;
	}

	/** The caller's trade or ranking order with that id (refused when unknown, another user's, or cancelled). */
	static Order tradeOrder(Request q, User u, String orderid) throws Refusal {
		Order o = q.server.store.findOrder(orderid);
		if (o == null || o.user != u || !AppRoutes.SOLD.contains(o.kind) || !(o.extra.get("inquery") instanceof String))
			throw new Refusal("订单不存在");
		if (Order.CANCELLED.equals(o.state))
			throw new Refusal("订单已取消");
		return o;
	}

	/** The user's open unpaid order for the same query, or a new one priced from the query. */
	static Order orderFor(Request q, User u, Query x, TradeData d, String ranking) {
		String kind = ranking.equals("0") ? "trade" : "ranking";
		for (Order o : q.server.store.ordersOf(u))
			if (o.kind.equals(kind) && !o.paid && Order.UNPAID.equals(o.state) && x.inquery.equals(o.extra.get("inquery"))
					&& ranking.equals(o.extra.get("ranking")))
				return o;
		int months = TradeData.months(x.from, x.to);
		double price;
		if (kind.equals("ranking")) {
			price = RANKING_PRICE_PER_MONTH * months;
		} else {
			int items = 0;
			for (Cond c : x.conds)
				items += c.ids.size();
			price = PRICE_PER_ITEM_MONTH * items * months;
		}
		Map<String, Object> names = new LinkedHashMap<>();
		StringBuilder sum = new StringBuilder();
		sum.append(x.imp ? "进口" : "出口").append(typeName(x.last().name)).append(kind.equals("ranking") ? "排行" : "统计").append(' ')
				.append(begin(x)).append('~').append(end(x)).append(" (").append(x.type).append(")");
		for (Cond c : x.conds) {
			Map<String, Object> m = new LinkedHashMap<>();
			for (String id : c.ids)
				m.put(id, name(d, c.name, id));
			names.put(c.name, m);
			sum.append(' ').append(c.name).append(':').append(c.ids.isEmpty() ? "TOP" : String.join(",", m.values().toArray(new String[0])));
		}
		Order o = q.server.store.newOrder(u, kind, price, sum.toString());
		o.extra.put("inquery", x.inquery);
		o.extra.put("inquerychinesename", names);
		o.extra.put("ranking", ranking);
		return o;
	}

	/** list: own-dimension id -> rows per period (or one row for type t); figures "*" until paid, 0 for a period without records ("-" for a quantity without unit). */
	static Map<String, Object> statisticsLists(TradeData d, Query x, boolean show) {
		Cond own = x.last();
		List<Period> periods = periods(x);
		Map<String, Object> list = new LinkedHashMap<>();
		List<TradeData.Rec> base = select(d, x, own);
		for (String id : own.ids) {
			List<TradeData.Rec> rs = new ArrayList<>();
			for (TradeData.Rec r : base)
				if (matches(own.name, id, r))
					rs.add(r);
			String unit = unit(rs);
			Map<String, Object> names = new LinkedHashMap<>();
			for (Cond c : x.conds) {
				List<String> ids = c == own ? List.of(id) : c.ids;
				List<String> ns = new ArrayList<>();
				for (String i : ids)
					ns.add(name(d, c.name, i));
				names.put(c.name, String.join(",", ids) + " " + String.join("、", ns));
			}
			List<Object> rows = new ArrayList<>();
			for (Period p : periods) {
				double v = 0, qt = 0;
				for (TradeData.Rec r : rs)
					if (r.month >= p.from && r.month <= p.to) {
						v += r.value;
						qt += r.qty;
					}
				Map<String, Object> row = new LinkedHashMap<>();
				if (p.key != null)
					row.put("d_date", p.key);
				row.put("usd", !show ? "*" : num(v));
				row.put("qt1", !show ? "*" : unit.isEmpty() ? "-" : num(qt));
				row.put("unit", unit);
				row.putAll(names);
				rows.add(row);
			}
			list.put(id, x.type.equals("t") ? rows.get(0) : rows);
		}
		return list;
	}

	static List<Object> rankingConditions(TradeData d, Query x) {
		List<Object> l = new ArrayList<>();
		for (Cond c : x.conds) {
			List<String> ns = new ArrayList<>();
			for (String id : c.ids)
				ns.add(name(d, c.name, id));
			l.add(Json.obj("name", c.name, "value", String.join(",", c.ids), "cvalue", String.join("、", ns)));
		}
		return l;
	}

	/** The grouping key of a record for a ranked dimension. */
	static String rankKey(TradeData d, String dim, TradeData.Rec r) {
		switch (dim) {
		case "com2":
			return r.hs.substring(0, 2);
		case "com4":
			return r.hs.substring(0, 4);
		case "com6":
			return r.hs.substring(0, 6);
		case "com8":
		case "com":
			return r.hs;
		case "pro2":
			return d.provinceOf(r.area);
		case "pro5":
		case "pro":
			return r.area;
		case "ori":
			return r.country;
		default:
			return r.customs;
		}
	}

	/** list: "list" (types t, y) or "list01".."list12" (months / quarters of the year) -> ranked rows. */
	static Map<String, Object> rankingLists(TradeData d, Query x, String ranking, boolean show) {
		Cond dim = x.last();
		List<TradeData.Rec> rs = select(d, x, null);
		Map<String, Object> list = new LinkedHashMap<>();
		if (x.type.equals("t") || x.type.equals("y")) {
			list.put("list", rank(d, dim.name, rs, x.from, x.to, ranking, show));
		} else {
			for (Period p : periods(x)) {
				int n = x.type.equals("q") ? (p.from % 100 - 1) / 3 + 1 : p.from % 100;
				list.put(String.format("list%02d", n), rank(d, dim.name, rs, p.from, p.to, ranking, show));
			}
		}
		return list;
	}

	static List<Object> rank(TradeData d, String dim, List<TradeData.Rec> rs, int from, int to, String ranking, boolean show) {
		Map<String, double[]> sums = new LinkedHashMap<>();
		Map<String, Set<String>> units = new LinkedHashMap<>();
		for (TradeData.Rec r : rs) {
			if (r.month < from || r.month > to)
				continue;
			String k = rankKey(d, dim, r);
			double[] s = sums.computeIfAbsent(k, z -> new double[2]);
			s[0] += r.value;
			s[1] += r.qty;
			units.computeIfAbsent(k, z -> new LinkedHashSet<>()).add(r.unit);
		}
		int by = ranking.equals("1") ? 1 : 0;
		List<Map.Entry<String, double[]>> es = new ArrayList<>(sums.entrySet());
		es.sort(Comparator.comparingDouble((Map.Entry<String, double[]> e) -> -e.getValue()[by]).thenComparing(Map.Entry::getKey));
		List<Object> l = new ArrayList<>();
		for (Map.Entry<String, double[]> e : es) {
			if (l.size() >= 20)
				break;
			if (!show) {
				l.add(Json.obj("id", "*", "name", "*", "money", "*", "quantity1", "*", "unit", ""));
				continue;
			}
			Set<String> us = units.get(e.getKey());
			l.add(Json.obj("id", e.getKey(), "name", name(d, dim, e.getKey()), "money", num(e.getValue()[0]), "quantity1",
					num(e.getValue()[1]), "unit", us.size() == 1 ? us.iterator().next() : String.join("/", us)));
		}
		return l;
	}

	// ================= result e-mail

	static Object sendEmail(Request q, TradeData d) throws Refusal {
		User u = q.needUser();
		String email = q.param("email", "");
		if (!email.matches(EMAIL))
			throw new Refusal("邮箱地址格式不正确");
		Order o = tradeOrder(q, u, q.param("orderid", ""));
		if (!o.paid)
			throw new Refusal("订单尚未支付，不能发送数据");
		Query x = parse((String) o.extra.get("inquery"), d);
		StringBuilder text = new StringBuilder();
		text.append("微贸 ").append(o.kind.equals("ranking") ? "排行结果" : "查询结果").append(" 订单 ").append(o.id).append('\n');
		text.append(x.imp ? "进口" : "出口").append("  ").append(begin(x)).append(" 至 ").append(end(x)).append('\n');
		if (o.kind.equals("ranking")) {
			String ranking = String.valueOf(o.extra.get("ranking"));
			for (Map.Entry<String, Object> e : rankingLists(d, x, ranking, true).entrySet()) {
				text.append('[').append(e.getKey()).append("]\n");
				int i = 1;
				for (Object row : (List<?>) e.getValue()) {
					Map<?, ?> m = (Map<?, ?>) row;
					text.append(i++).append(". ").append(m.get("id")).append(' ').append(m.get("name")).append("  ").append(m.get("money"))
							.append(" 美元  ").append(m.get("quantity1")).append(' ').append(m.get("unit")).append('\n');
				}
			}
		} else {
			for (Map.Entry<String, Object> e : statisticsLists(d, x, true).entrySet()) {
				List<?> rows = e.getValue() instanceof List ? (List<?>) e.getValue() : List.of(e.getValue());
				for (Object row : rows) {
					Map<?, ?> m = (Map<?, ?>) row;
					text.append(m.get(x.last().name)).append("  ").append(m.containsKey("d_date") ? m.get("d_date") : "总值").append("  ")
							.append(m.get("usd")).append(" 美元  ").append(m.get("qt1")).append(' ').append(m.get("unit")).append('\n');
				}
			}
		}
		StubServer.log("mail to " + email + " for " + u.phone + ":\n" + text.toString().trim());
		return Json.obj("email", email, "orderid", o.id);
	}

	// ================= lists of commodities, countries, areas, customs

	/** key "" -> HS chapters with their 4-digit headings as children; key = a code -> the codes one level below. */
	static Object hsTree(Request q, TradeData d) {
		String key = q.param("key", "");
		List<Object> l = new ArrayList<>();
		if (key.isEmpty()) {
			for (String c : d.hsChildren("", 8)) {
				List<Object> ch = new ArrayList<>();
				for (String h : d.hsChildren(c, 8))
					ch.add(Json.obj("id", h, "text", d.hsName.get(h), "haschildren", d.hsChildren(h, 8).isEmpty() ? 0 : 1));
				l.add(Json.obj("id", c, "text", d.hsName.get(c), "haschildren", ch.isEmpty() ? 0 : 1, "children", ch));
			}
		} else {
			for (String h : d.hsChildren(key, 8))
				l.add(Json.obj("id", h, "text", d.hsName.get(h), "haschildren", d.hsChildren(h, 8).isEmpty() ? 0 : 1));
		}
		return Json.obj("list", l);
	}

	/** HS codes whose code starts with or whose name contains the keyword. */
	static Object hsSearch(Request q, TradeData d) {
		String key = q.param("key", "");
		List<Object> l = new ArrayList<>();
		if (!key.isEmpty())
			for (Map.Entry<String, String> e : d.hsName.entrySet())
				if (e.getKey().startsWith(key) || e.getValue().contains(key))
					l.add(Json.obj("id", e.getKey(), "text", e.getValue(), "haschildren", d.hsChildren(e.getKey(), 8).isEmpty() ? 0 : 1));
		return Json.obj("list", l);
	}

	/** Countries grouped by index letter; ids are customs codes, or UN (M49) codes for the global query. */
	static Object countries(TradeData d, boolean un) {
		Map<String, List<Object>> groups = new TreeMap<>();
		for (TradeData.Country c : d.countries.values())
			groups.computeIfAbsent(c.letter, k -> new ArrayList<>())
					.add(Json.obj("id", un ? c.uncode : c.code, "cname", c.cname, "ename", c.ename));
		List<Object> l = new ArrayList<>();
		for (Map.Entry<String, List<Object>> e : groups.entrySet())
			l.add(Json.obj("pinyin", e.getKey(), "children", e.getValue()));
		return Json.obj("list", l);
	}

	static Object areas(TradeData d) {
		List<Object> l = new ArrayList<>();
		for (Map.Entry<String, String> p : d.areaName.entrySet()) {
			if (d.areaParent.containsKey(p.getKey()))
				continue;
			List<Object> ch = new ArrayList<>();
			for (Map.Entry<String, String> c : d.areaName.entrySet())
				if (p.getKey().equals(d.areaParent.get(c.getKey())))
					ch.add(Json.obj("id", c.getKey(), "name", c.getValue()));
			l.add(Json.obj("id", p.getKey(), "name", p.getValue(), "children", ch));
		}
		return Json.obj("list", l);
	}

	/** Customs districts (关区). */
	static Object zones(TradeData d) {
		List<Object> l = new ArrayList<>();
		for (Map.Entry<String, String> e : d.customsName.entrySet())
			if (!d.customsParent.containsKey(e.getKey()))
				l.add(Json.obj("id", e.getKey(), "name", e.getValue()));
		return Json.obj("list", l);
	}

	// ================= global (UN) trade

	/** No hscode -> HS chapters; hscode -> the codes one level below (three levels: 2, 4, 6 digits). */
	static Object unHsTree(Request q, TradeData d) {
		String code = q.param("hscode", "");
		List<Object> l = new ArrayList<>();
		for (String h : d.hsChildren(code, 6))
			l.add(Json.obj("code", h, "name", d.hsName.get(h), "haschildren", d.hsChildren(h, 6).isEmpty() ? 0 : 1));
		return Json.obj("list", l);
	}

	/** Sums the global records of a year, origin (reporter), destination (partner, "0" = all countries), commodities and direction. */
	static Object globalQuery(Request q, TradeData d) throws Refusal {
		q.needUser();
		String type = q.need("type");
		String year = q.need("year");
		String codes = q.need("hscode");
		String origin = q.param("origin", "0");
		String dest = q.param("destination", "0");
		if (!type.equals("1") && !type.equals("2"))
			throw new Refusal("进出口类型有误");
		if (!year.matches("\\d{4}"))
			throw new Refusal("年份有误");
		int y = Integer.parseInt(year);
		boolean imp = type.equals("1");
		List<Object> l = new ArrayList<>();
		for (String code : codes.split(",")) {
			code = code.trim();
			if (code.isEmpty())
				continue;
			double v = 0, qt = 0;
			int n = 0;
			Set<String> units = new LinkedHashSet<>();
			for (TradeData.UnRec r : d.un) {
				if (r.year != y || r.imp != imp || !r.hs.startsWith(code))
					continue;
				if (!origin.equals("0") && !r.reporter.equals(origin))
					continue;
				if (!dest.equals("0") && !r.partner.equals(dest))
					continue;
				v += r.value;
				qt += r.qty;
				n++;
				units.add(d.unitOf(r.hs));
			}
			if (n == 0)
				continue;
			String unit = units.size() == 1 ? units.iterator().next() : "";
			l.add(Json.obj("code", code, "name", d.hsName.getOrDefault(code, code), "money", money(v / 10000), "moneyunit", "万", "num",
					unit.isEmpty() ? "-" : num(qt), "unit", unit, "currency", "美元"));
		}
		return Json.obj("list", l);
	}

	// ================= monthly reports

	/** The options of a monthly type: 1 main goods, 2 foreign investment by area, 3 trade modes. */
	static List<Map<String, Object>> monthlyOptionList(TradeData d, String type) {
		List<Map<String, Object>> l = new ArrayList<>();
		if (type.equals("1")) {
			for (Map.Entry<String, String> e : d.mainName.entrySet())
				l.add(Json.obj("productid", e.getKey(), "productname", e.getValue()));
		} else if (type.equals("2")) {
			l.add(Json.obj("investmentid", "FI00", "area", "全国", "investmentname", "外商投资企业"));
			for (Map.Entry<String, String> e : d.areaName.entrySet())
				if (!d.areaParent.containsKey(e.getKey()))
					l.add(Json.obj("investmentid", "FI" + e.getKey(), "area", e.getValue(), "investmentname", "外商投资企业"));
		} else if (type.equals("3")) {
			for (Map.Entry<String, String> e : d.modeName.entrySet())
				l.add(Json.obj("trademodeid", e.getKey(), "trademodename", e.getValue()));
		} else {
			return null;
		}
		return l;
	}

	/** One monthly option by type and id, null when unknown. */
	static Map<String, Object> monthlyOption(TradeData d, String type, String id) {
		List<Map<String, Object>> l = monthlyOptionList(d, type);
		if (l != null)
			for (Map<String, Object> m : l)
				if (id.equals(m.get(AppRoutes.idKey(type))))
					return m;
		return null;
	}

	/** All options of a type (optional keyword / key filters names; optional page (1-based) pages by 20). */
	static Object monthlyOptions(Request q, TradeData d) throws Refusal {
		List<Map<String, Object>> all = monthlyOptionList(d, q.need("type"));
		if (all == null)
			throw new Refusal("月报类型有误");
		String kw = q.param("keyword", q.param("key", ""));
		List<Object> l = new ArrayList<>();
		for (Map<String, Object> m : all) {
			if (!kw.isEmpty()) {
				boolean hit = false;
				for (Object v : m.values())
					hit |= String.valueOf(v).contains(kw);
				if (!hit)
					continue;
			}
			l.add(m);
		}
		int total = l.size();
		String page = q.param("page", "");
		if (page.matches("\\d+") && Integer.parseInt(page) > 0) {
			int p = Integer.parseInt(page), from = Math.min((p - 1) * 20, total);
			l = new ArrayList<>(l.subList(from, Math.min(from + 20, total)));
		}
		return Json.obj("list", l, "total", total);
	}

	/** The latest month's import and export of one option, with the change on the same month a year before. */
	static Object monthlyDetail(Request q, TradeData d) throws Refusal {
		String type = q.need("type");
		String id = q.need("id");
		if (monthlyOption(d, type, id) == null)
			throw new Refusal("没有该月报项目");
		int cur = d.lastMonth, prev = cur - 100;
		double[][] v = new double[2][2], qt = new double[2][2]; // [0 this month, 1 last year][0 import, 1 export]
		int[][] n = new int[2][2];
		Set<String> units = new LinkedHashSet<>();
		for (TradeData.Rec r : d.recs) {
			int t = r.month == cur ? 0 : r.month == prev ? 1 : -1;
			if (t < 0 || !monthlyMatch(d, type, id, r))
				continue;
			int dir = r.imp ? 0 : 1;
			v[t][dir] += r.value;
			qt[t][dir] += r.qty;
			n[t][dir]++;
			if (t == 0)
				units.add(r.unit);
		}
		Map<String, Object> m = Json.obj("year", String.valueOf(cur / 100), "month", String.valueOf(cur % 100), "moneyUnit", "万美元");
		String[] dirs = { "import", "export" };
		for (int dir = 0; dir < 2; dir++) {
			m.put(dirs[dir] + "Money", n[0][dir] == 0 ? "" : money(v[0][dir] / 10000));
			m.put(dirs[dir] + "Moneyup", n[0][dir] == 0 || n[1][dir] == 0 ? ""
					: String.format(Locale.ROOT, "%.1f", (v[0][dir] - v[1][dir]) / v[1][dir] * 100));
		}
		if (type.equals("1") && units.size() == 1) {
			m.put("importQuantity", n[0][0] == 0 ? "" : num(qt[0][0]));
			m.put("exportQuantity", n[0][1] == 0 ? "" : num(qt[0][1]));
			m.put("productUnit", units.iterator().next());
		}
		return Json.obj("list", List.of(m));
	}

	static boolean monthlyMatch(TradeData d, String type, String id, TradeData.Rec r) {
		if (type.equals("1")) {
			for (String p : d.mainPrefixes.get(id))
				if (r.hs.startsWith(p))
					return true;
			return false;
		}
		if (type.equals("2"))
			return "外商投资企业".equals(d.companyNature.get(r.company)) && (id.equals("FI00") || r.area.startsWith(id.substring(2)));
		return r.mode.equals(id);
	}
}
