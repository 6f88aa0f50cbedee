// Part of the stand-in for the app's back-end (stubs/server): the trade data read from stubs/server/data (records, HS names, countries, areas, customs, trade modes, companies, global records).
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TradeData {
	/** One customs record: a month's trade of one company in one commodity with one country. */
	static final class Rec {
		int month; // yyyymm
		boolean imp;
		String hs, country, area, customs, port, mode, company;
		double value, qty;
		String unit;
	}

	/** One global (UN) record. */
	static final class UnRec {
		int year;
		String reporter, partner, hs;
		boolean imp;
		double value, qty;
	}

	static final class Country {
		String code, uncode, cname, ename, letter, continent;
	}

	final List<Rec> recs = new ArrayList<>();
	final List<UnRec> un = new ArrayList<>();
	/** HS code (2, 4, 6 or 8 digits) -> name, in file order. */
	final Map<String, String> hsName = new LinkedHashMap<>();
	final Map<String, String> hsUnit = new LinkedHashMap<>();
	/** HS chapter -> SITC section name. */
	final Map<String, String> sitc = new LinkedHashMap<>();
	/** customs country code -> country. */
	final Map<String, Country> countries = new LinkedHashMap<>();
	/** area code (province 2 digits, city 5 digits) -> name; city -> province. */
	final Map<String, String> areaName = new LinkedHashMap<>();
	final Map<String, String> areaParent = new LinkedHashMap<>();
	/** special region name -> province codes. */
	final Map<String, Set<String>> regions = new LinkedHashMap<>();
	/** customs district / port code -> name; port -> district. */
	final Map<String, String> customsName = new LinkedHashMap<>();
	final Map<String, String> customsParent = new LinkedHashMap<>();
	final Map<String, String> modeName = new LinkedHashMap<>();
	final Map<String, String> companyNature = new LinkedHashMap<>();
	final Map<String, String> companyArea = new LinkedHashMap<>();
	/** main goods id -> name, and id -> HS prefixes. */
	final Map<String, String> mainName = new LinkedHashMap<>();
	final Map<String, List<String>> mainPrefixes = new LinkedHashMap<>();
	int firstMonth = Integer.MAX_VALUE, lastMonth = 0;

	static TradeData load(File dir) {
		TradeData d = new TradeData();
		for (String[] r : rows(dir, "hs.csv")) {
			d.hsName.put(r[0], r[1]);
			if (r.length > 2 && !r[2].isEmpty())
				d.hsUnit.put(r[0], r[2]);
			if (r.length > 3 && !r[3].isEmpty())
				d.sitc.put(r[0], r[3]);
		}
		for (String[] r : rows(dir, "countries.csv")) {
			Country c = new Country();
			c.code = r[0];
			c.uncode = r[1];
			c.cname = r[2];
			c.ename = r[3];
			c.letter = r[4];
			c.continent = r[5];
			d.countries.put(c.code, c);
		}
		for (String[] r : rows(dir, "areas.csv")) {
			d.areaName.put(r[0], r[1]);
			if (r.length > 2 && !r[2].isEmpty())
				d.areaParent.put(r[0], r[2]);
		}
		for (String[] r : rows(dir, "regions.csv"))
			d.regions.put(r[0], new LinkedHashSet<>(List.of(r[1].trim().split("\\s+"))));
		for (String[] r : rows(dir, "customs.csv")) {
			d.customsName.put(r[0], r[1]);
			if (r.length > 2 && !r[2].isEmpty())
				d.customsParent.put(r[0], r[2]);
		}
		for (String[] r : rows(dir, "trademodes.csv"))
			d.modeName.put(r[0], r[1]);
		for (String[] r : rows(dir, "companies.csv")) {
			d.companyNature.put(r[0], r[1]);
			d.companyArea.put(r[0], r[2]);
		}
		for (String[] r : rows(dir, "maingoods.csv")) {
			d.mainName.put(r[0], r[1]);
			d.mainPrefixes.put(r[0], List.of(r[2].trim().split("\\s+")));
		}
		for (String[] r : rows(dir, "trade.csv")) {
			Rec x = new Rec();
			x.month = Integer.parseInt(r[0]);
			x.imp = r[1].equals("import");
			x.hs = r[2];
			x.country = r[3];
			x.area = r[4];
			x.customs = r[5];
			x.port = r[6];
			x.mode = r[7];
			x.company = r[8];
			x.value = Double.parseDouble(r[9]);
			x.qty = Double.parseDouble(r[10]);
			x.unit = r[11];
			d.recs.add(x);
			d.firstMonth = Math.min(d.firstMonth, x.month);
			d.lastMonth = Math.max(d.lastMonth, x.month);
		}
		for (String[] r : rows(dir, "un_trade.csv")) {
			UnRec x = new UnRec();
			x.year = Integer.parseInt(r[0]);
			x.reporter = r[1];
			x.partner = r[2];
			x.hs = r[3];
			x.imp = r[4].equals("import");
			x.value = Double.parseDouble(r[5]);
			x.qty = Double.parseDouble(r[6]);
			d.un.add(x);
		}
		if (d.recs.isEmpty())
			throw new IllegalStateException("no trade records in " + new File(dir, "trade.csv").getAbsolutePath());
		StubServer.log("trade data: " + d.recs.size() + " records " + d.firstMonth + "-" + d.lastMonth + ", " + d.un.size() + " global records");
		return d;
	}

	/** The rows of a plain CSV file (no quoting; lines starting with # are comments; the first other line is the header). */
	private static List<String[]> rows(File dir, String name) {
		File f = new File(dir, name);
		try {
			List<String[]> out = new ArrayList<>();
			boolean header = true;
			for (String l : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				l = l.trim();
				if (l.isEmpty() || l.startsWith("#"))
					continue;
				if (header)
					header = false;
				else
					out.add(l.split(",", -1));
			}
			return out;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read trade data file " + f.getAbsolutePath(), e);
		}
	}

	// ---- months

	static int monthIndex(int yyyymm) {
		return (yyyymm / 100) * 12 + (yyyymm % 100) - 1;
	}

	static int monthOf(int index) {
		return (index / 12) * 100 + index % 12 + 1;
	}

	/** Number of months from..to inclusive. */
	static int months(int from, int to) {
		return monthIndex(to) - monthIndex(from) + 1;
	}

	/** "2024-11" style, as CommonUtil.setDate reads it. */
	static String ym(int yyyymm) {
		return (yyyymm / 100) + "-" + String.format("%02d", yyyymm % 100);
	}

	// ---- names

	String provinceOf(String area) {
		return area.length() <= 2 ? area : area.substring(0, 2);
	}

	String countryName(String code) {
		Country c = countries.get(code);
		return c == null ? null : c.cname;
	}

	/** The unit of an HS code: its own, or the one unit its 8-digit codes share, else "". */
	String unitOf(String hs) {
		String u = hsUnit.get(hs);
		if (u != null)
			return u;
		String found = null;
		for (Map.Entry<String, String> e : hsUnit.entrySet())
			if (e.getKey().length() == 8 && e.getKey().startsWith(hs)) {
				if (found == null)
					found = e.getValue();
				else if (!found.equals(e.getValue()))
					return "";
			}
		return found == null ? "" : found;
	}

	/** Codes one level below parent ("" = chapters); levels are 2, 4, 6, 8 digits, up to maxLen. */
	List<String> hsChildren(String parent, int maxLen) {
		List<String> l = new ArrayList<>();
		int len = parent.isEmpty() ? 2 : parent.length() + 2;
		if (len > maxLen)
			return l;
		for (String c : hsName.keySet())
			if (c.length() == len && c.startsWith(parent))
				l.add(c);
		return l;
	}
}
