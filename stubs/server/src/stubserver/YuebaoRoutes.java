// Part of the stand-in for the app's back-end (stubs/server): the monthly customs report ("yuebao") routes under /wghl-hgyb, answered unwrapped as {"code":"000000","data":[...]} from the trade records.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class YuebaoRoutes {
	private YuebaoRoutes() {
	}

	/** The names a record counts under in one breakdown (a record may count under several, e.g. main goods). */
	interface Dim {
		List<String> names(TradeData.Rec r);
	}

	static void register(StubServer s, TradeData d) {
		String base = "/wghl-hgyb/wgsj";
		// goods: search names of a classification, chart of a classification (optionally one country or continent)
		s.route(base + "/goods/selectByquery", q -> search(q, d, goodsDim(d, p(q, "tid", "0")), p(q, "queryName", "")));
		Route goodsChart = q -> {
			String region = p(q, "countryOrAreaName", "all");
			Set<String> names = having(p(q, "goodsCategory", ""));
			return chart(q, d, goodsDim(d, p(q, "tid", "0")), r -> inRegion(d, region, r), names, false);
		};
		s.route(base + "/goods/selectByYearAndMonthCategory", goodsChart);
		s.route(base + "/goods/submitByYearAndMonthCategory", goodsChart);
		// countries
		Dim country = r -> List.of(d.countryName(r.country));
		s.route(base + "/comCountry/selectByquery", q -> search(q, d, country, p(q, "eic_country_or_area", "")));
		Route countryChart = q -> chart(q, d, country, null, having(p(q, "countryName", p(q, "havingName", ""))), false);
		s.route(base + "/comCountry/selectByYearAndMonthAndCountry", countryChart);
		s.route(base + "/comCountry/submitByYearAndMonthAndCountry", countryChart);
		// regions (tid 0 place of the company, 1 place of origin / destination, 2 special regions)
		s.route(base + "//comDistrict/selectByquery", q -> search(q, d, regionDim(d, p(q, "tid", "1")), p(q, "eic_country_or_area", "")));
		Route regionChart = q -> chart(q, d, regionDim(d, p(q, "tid", "1")), null, having(p(q, "eic_country_or_area", "")), false);
		s.route(base + "/comDistrict/getByYearAndMonthAndArea", regionChart);
		s.route(base + "/comDistrict/submitByYearAndMonthAndArea", regionChart);
		// customs districts
		Dim customs = r -> List.of(d.customsName.get(r.customs));
		s.route(base + "/traCustoms/selectByquery", q -> search(q, d, customs, p(q, "queryName", "")));
		Route customsChart = q -> chart(q, d, customs, null, having(p(q, "customsName", "")), false);
		s.route(base + "/traCustoms/selectByYearAndMonthAndCustom", customsChart);
		s.route(base + "/traCustoms/submitByYearAndMonthAndCustom", customsChart);
		// trade modes of one company type: amounts January to the month
		s.route(base + "/tradeMode/selectByquery", q -> {
			String type = p(q, "typeName", "");
			return chart(q, d, r -> List.of(d.modeName.get(r.mode)), r -> type.isEmpty() || type.equals(d.companyNature.get(r.company)),
					Set.of(), true);
		});
	}

	/**
	 * A param decoded once more: the app's Util.paramEncode encodes names twice (the server's own decoding
	 * undoes one); a value without '%' is kept as is.
	 */
	static String p(Request q, String name, String def) {
		String v = q.param(name, def);
		if (v.indexOf('%') >= 0) {
			try {
				v = java.net.URLDecoder.decode(v, java.nio.charset.StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// not an escape sequence: keep the value
			}
		}
		return v.trim();
	}

	interface Filter {
		boolean test(TradeData.Rec r);
	}

	/** tid 0 HS chapters, 1 SITC sections, 2 main goods. */
	static Dim goodsDim(TradeData d, String tid) {
		if (tid.equals("1"))
			return r -> List.of(d.sitc.getOrDefault(r.hs.substring(0, 2), "其他"));
		if (tid.equals("2"))
			return r -> {
				List<String> l = new ArrayList<>();
				for (Map.Entry<String, List<String>> e : d.mainPrefixes.entrySet())
					for (String pre : e.getValue())
						if (r.hs.startsWith(pre)) {
							l.add(d.mainName.get(e.getKey()));
							break;
						}
				return l;
			};
		return r -> List.of(d.hsName.get(r.hs.substring(0, 2)));
	}

	/** tid 0 province of the company, 1 province of origin / destination, 2 special regions. */
	static Dim regionDim(TradeData d, String tid) {
		if (tid.equals("0"))
			return r -> List.of(d.areaName.get(d.provinceOf(d.companyArea.getOrDefault(r.company, r.area))));
		if (tid.equals("2"))
			return r -> {
				List<String> l = new ArrayList<>();
				for (Map.Entry<String, Set<String>> e : d.regions.entrySet())
					if (e.getValue().contains(d.provinceOf(r.area)))
						l.add(e.getKey());
				return l;
			};
		return r -> List.of(d.areaName.get(d.provinceOf(r.area)));
	}

	/** "全球" / "all" / "" = everywhere; else a country name or a continent name. */
	static boolean inRegion(TradeData d, String region, TradeData.Rec r) {
		if (region.isEmpty() || region.equals("all") || region.equals("全球"))
			return true;
		TradeData.Country c = d.countries.get(r.country);
		return c != null && (c.cname.equals(region) || c.continent.equals(region));
	}

	/** "A|B|" -> {A, B}. */
	static Set<String> having(String s) {
		Set<String> l = new LinkedHashSet<>();
		for (String x : s.split("\\|"))
			if (!x.trim().isEmpty())
				l.add(x.trim());
		return l;
	}

	/** yyyymm of the year and month params, or -1. */
	static int month(Request q) {
		String y = p(q, "year", ""), m = p(q, "month", "");
		if (!y.matches("\\d{4}") || !m.matches("\\d{1,2}"))
			return -1;
		int mm = Integer.parseInt(m);
		return mm < 1 || mm > 12 ? -1 : Integer.parseInt(y) * 100 + mm;
	}

	/** name -> {import, export} of the records from month from to month to (yyyymm). */
	static Map<String, double[]> sums(TradeData d, int from, int to, Dim dim, Filter f) {
		Map<String, double[]> m = new LinkedHashMap<>();
		for (TradeData.Rec r : d.recs) {
			if (r.month < from || r.month > to || (f != null && !f.test(r)))
				continue;
			for (String n : dim.names(r)) {
				if (n == null)
					continue;
				double[] s = m.computeIfAbsent(n, k -> new double[2]);
				s[r.imp ? 0 : 1] += r.value;
			}
		}
		return m;
	}

	static Raw reply(List<?> data) {
		return Raw.json(Json.obj("code", data.isEmpty() ? "000001" : "000000", "data", data));
	}

	/** Names with trade in the month that contain the keyword ("all" / "" = any), the ticked ones (havingName) left out. */
	static Raw search(Request q, TradeData d, Dim dim, String keyword) {
		int month = month(q);
		if (month < 0)
			return reply(List.of());
		Set<String> ticked = having(p(q, "havingName", ""));
		String kw = keyword.equals("all") || keyword.equals("所有国家") ? "" : keyword;
		List<Map.Entry<String, double[]>> es = new ArrayList<>(sums(d, month, month, dim, null).entrySet());
		es.sort((a, b) -> Double.compare(b.getValue()[0] + b.getValue()[1], a.getValue()[0] + a.getValue()[1]));
		List<String> l = new ArrayList<>();
		for (Map.Entry<String, double[]> e : es)
			if (e.getKey().contains(kw) && !ticked.contains(e.getKey()))
				l.add(e.getKey());
		return reply(l);
	}

	/**
	 * Rows {goodName, ivalue, evalue (亿美元) of the month, or from January when yearToDate, icospel, ecospl (% of
	 * January to the month on the same months a year before)}, restricted to the given names when any, ordered by
	 * the asked direction (eic E export, I import).
	 */
	static Raw chart(Request q, TradeData d, Dim dim, Filter f, Set<String> names, boolean yearToDate) {
		int month = month(q);
		if (month < 0)
			return reply(List.of());
		int dir = p(q, "eic", "E").equalsIgnoreCase("I") ? 0 : 1;
		int january = month / 100 * 100 + 1;
		Map<String, double[]> ytd = sums(d, january, month, dim, f);
		Map<String, double[]> cur = yearToDate ? ytd : sums(d, month, month, dim, f);
		Map<String, double[]> prev = sums(d, january - 100, month - 100, dim, f);
		List<Map.Entry<String, double[]>> es = new ArrayList<>();
		for (Map.Entry<String, double[]> e : cur.entrySet())
			if (names.isEmpty() || names.contains(e.getKey()))
				es.add(e);
		es.sort((a, b) -> Double.compare(b.getValue()[dir], a.getValue()[dir]));
		List<Object> l = new ArrayList<>();
		for (Map.Entry<String, double[]> e : es) {
			double[] c = e.getValue(), y = ytd.get(e.getKey()), p = prev.getOrDefault(e.getKey(), new double[2]);
			l.add(Json.obj("goodName", e.getKey(), "ivalue", yi(c[0]), "evalue", yi(c[1]), "icospel", yoy(y[0], p[0]), "ecospl",
					yoy(y[1], p[1])));
		}
		return reply(l);
	}

	/** USD -> 亿美元, 4 decimals. */
	static double yi(double usd) {
		return Math.round(usd / 1e4) / 1e4;
	}

	/** Change on last year in %, 2 decimals ("-" when last year had none). */
	static String yoy(double cur, double prev) {
		return prev == 0 ? "-" : String.format(java.util.Locale.ROOT, "%.2f", (cur - prev) / prev * 100);
	}
}
