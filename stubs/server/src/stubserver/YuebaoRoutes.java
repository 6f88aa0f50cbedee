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
		String p = "/wghl-hgyb/wgsj";
		// goods: search names of a classification, chart of a classification (optionally one country or continent)
		s.route(p + "/goods/selectByquery", q -> search(q, d, goodsDim(d, q.param("tid", "0")), null, q.param("queryName", "")));
		Route goodsChart = q -> {
			String region = q.param("countryOrAreaName", "all");
			Set<String> names = having(q.param("goodsCategory", ""));
			return chart(q, d, goodsDim(d, q.param("tid", "0")), r -> inRegion(d, region, r), names);
		};
		s.route(p + "/goods/selectByYearAndMonthCategory", goodsChart);
		s.route(p + "/goods/submitByYearAndMonthCategory", goodsChart);
		// countries
		Dim country = r -> List.of(d.countryName(r.country));
		s.route(p + "/comCountry/selectByquery", q -> search(q, d, country, null, q.param("eic_country_or_area", "")));
		Route countryChart = q -> chart(q, d, country, null, having(q.param("countryName", q.param("havingName", ""))));
		s.route(p + "/comCountry/selectByYearAndMonthAndCountry", countryChart);
		s.route(p + "/comCountry/submitByYearAndMonthAndCountry", countryChart);
		// regions (tid 0 place of the company, 1 place of origin / destination, 2 special regions)
		Route regionSearch = q -> search(q, d, regionDim(d, q.param("tid", "1")), null, q.param("eic_country_or_area", ""));
		s.route(p + "/comDistrict/selectByquery", regionSearch);
		s.route(p + "//comDistrict/selectByquery", regionSearch);
		Route regionChart = q -> chart(q, d, regionDim(d, q.param("tid", "1")), null, having(q.param("eic_country_or_area", "")));
		s.route(p + "/comDistrict/getByYearAndMonthAndArea", regionChart);
		s.route(p + "/comDistrict/submitByYearAndMonthAndArea", regionChart);
		// customs districts
		Dim customs = r -> List.of(d.customsName.get(r.customs));
		s.route(p + "/traCustoms/selectByquery", q -> search(q, d, customs, null, q.param("queryName", "")));
		Route customsChart = q -> chart(q, d, customs, null, having(q.param("customsName", "")));
		s.route(p + "/traCustoms/selectByYearAndMonthAndCustom", customsChart);
		s.route(p + "/traCustoms/submitByYearAndMonthAndCustom", customsChart);
		// trade modes of one company type
		s.route(p + "/tradeMode/selectByquery", q -> {
			String type = q.param("typeName", "");
			return chart(q, d, r -> List.of(d.modeName.get(r.mode)), r -> type.isEmpty() || type.equals(d.companyNature.get(r.company)),
					Set.of());
		});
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
		String y = q.param("year", ""), m = q.param("month", "");
		if (!y.matches("\\d{4}") || !m.matches("\\d{1,2}"))
			return -1;
		int mm = Integer.parseInt(m);
		return mm < 1 || mm > 12 ? -1 : Integer.parseInt(y) * 100 + mm;
	}

	/** name -> {import, export} of the month's records. */
	static Map<String, double[]> sums(TradeData d, int month, Dim dim, Filter f) {
		Map<String, double[]> m = new LinkedHashMap<>();
		for (TradeData.Rec r : d.recs) {
			if (r.month != month || (f != null && !f.test(r)))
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
	static Raw search(Request q, TradeData d, Dim dim, Filter f, String keyword) {
		int month = month(q);
		if (month < 0)
			return reply(List.of());
		Set<String> ticked = having(q.param("havingName", ""));
		String kw = keyword.equals("all") || keyword.equals("所有国家") ? "" : keyword;
		List<Map.Entry<String, double[]>> es = new ArrayList<>(sums(d, month, dim, f).entrySet());
		es.sort((a, b) -> Double.compare(b.getValue()[0] + b.getValue()[1], a.getValue()[0] + a.getValue()[1]));
		List<String> l = new ArrayList<>();
		for (Map.Entry<String, double[]> e : es)
			if (e.getKey().contains(kw) && !ticked.contains(e.getKey()))
				l.add(e.getKey());
		return reply(l);
	}

	/**
	 * Rows {goodName, ivalue, evalue (亿美元), icospel, ecospl (% on the same month a year before)} of the month,
	 * restricted to the given names when any, ordered by the asked direction (eic E export, I import).
	 */
	static Raw chart(Request q, TradeData d, Dim dim, Filter f, Set<String> names) {
		int month = month(q);
		if (month < 0)
			return reply(List.of());
		int dir = q.param("eic", "E").equalsIgnoreCase("I") ? 0 : 1;
		Map<String, double[]> cur = sums(d, month, dim, f);
		Map<String, double[]> prev = sums(d, month - 100, dim, f);
		List<Map.Entry<String, double[]>> es = new ArrayList<>();
		for (Map.Entry<String, double[]> e : cur.entrySet())
			if (names.isEmpty() || names.contains(e.getKey()))
				es.add(e);
		es.sort((a, b) -> Double.compare(b.getValue()[dir], a.getValue()[dir]));
		List<Object> l = new ArrayList<>();
		for (Map.Entry<String, double[]> e : es) {
			double[] c = e.getValue(), p = prev.getOrDefault(e.getKey(), new double[2]);
			l.add(Json.obj("goodName", e.getKey(), "ivalue", yi(c[0]), "evalue", yi(c[1]), "icospel", yoy(c[0], p[0]), "ecospl",
					yoy(c[1], p[1])));
		}
		return reply(l);
	}

	/** USD -> 亿美元, 4 decimals. */
	static double yi(double usd) {
		return Math.round(usd / 1e4) / 1e4;
	}

	/** Change on last year in %, 2 decimals (0 when last year had none). */
	static double yoy(double cur, double prev) {
		return prev == 0 ? 0 : Math.round((cur - prev) / prev * 10000) / 100.0;
	}
}
