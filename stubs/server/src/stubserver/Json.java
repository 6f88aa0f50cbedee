// Part of the stand-in for the app's back-end (stubs/server): a tiny JSON writer and reader (Map/List/String/Number/Boolean/null).
package stubserver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Json {
	private Json() {
	}

	/** Builds a map from key, value pairs: Json.obj("a", 1, "b", "x"). */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2)
			m.put(String.valueOf(kv[i]), kv[i + 1]);
		return m;
	}

	public static String write(Object v) {
		StringBuilder sb = new StringBuilder();
		write(sb, v);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object v) {
		if (v == null) {
			sb.append("null");
		} else if (v instanceof String || v instanceof Character) {
			quote(sb, v.toString());
		} else if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			// JSON has no NaN or infinity, so these are written as null. Whole values below 1e15
			// are written without a fraction, so 2.0 becomes 2. Every other double goes through
			// BigDecimal's plain form, so 1e20 becomes 100000000000000000000 and never appears in
			// exponent notation.
			if (Double.isNaN(d) || Double.isInfinite(d))
				sb.append("null");
			else if (d == Math.rint(d) && Math.abs(d) < 1e15)
				sb.append((long) d);
			else
				sb.append(new java.math.BigDecimal(Double.toString(d)).toPlainString());
		} else if (v instanceof Number || v instanceof Boolean) {
			sb.append(v);
		} else if (v instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (v instanceof Collection || v instanceof Object[]) {
			Collection<?> c = v instanceof Collection ? (Collection<?>) v : java.util.Arrays.asList((Object[]) v);
			sb.append('[');
			boolean first = true;
			for (Object o : c) {
				if (!first)
					sb.append(',');
				first = false;
				write(sb, o);
			}
			sb.append(']');
		} else {
			quote(sb, v.toString());
		}
	}

	private static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}

	/** Parses JSON text into Map (LinkedHashMap) / List / String / Double or Long / Boolean / null. */
	public static Object parse(String text) {
		int[] pos = { 0 };
		Object v = value(text, pos);
		skip(text, pos);
		if (pos[0] != text.length())
			throw new IllegalArgumentException("trailing text at " + pos[0]);
		return v;
	}

	private static void skip(String s, int[] p) {
		while (p[0] < s.length() && Character.isWhitespace(s.charAt(p[0])))
			p[0]++;
	}

	private static Object value(String s, int[] p) {
		skip(s, p);
		if (p[0] >= s.length())
			throw new IllegalArgumentException("unexpected end");
		char c = s.charAt(p[0]);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == '}') {
				p[0]++;
				return m;
			}
			while (true) {
				skip(s, p);
				String k = (String) value(s, p);
				skip(s, p);
				expect(s, p, ':');
				m.put(k, value(s, p));
				skip(s, p);
				if (s.charAt(p[0]) == ',') {
					p[0]++;
					continue;
				}
				expect(s, p, '}');
				return m;
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			p[0]++;
			skip(s, p);
			if (s.charAt(p[0]) == ']') {
				p[0]++;
				return l;
			}
			while (true) {
				l.add(value(s, p));
				skip(s, p);
				if (s.charAt(p[0]) == ',') {
					p[0]++;
					continue;
				}
				expect(s, p, ']');
				return l;
			}
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			p[0]++;
			while (true) {
				char d = s.charAt(p[0]++);
				if (d == '"')
					return sb.toString();
				if (d == '\\') {
					char e = s.charAt(p[0]++);
					switch (e) {
					case 'n': sb.append('\n'); break;
					case 'r': sb.append('\r'); break;
					case 't': sb.append('\t'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u': sb.append((char) Integer.parseInt(s.substring(p[0], p[0] + 4), 16)); p[0] += 4; break;
					default: sb.append(e);
					}
				} else {
					sb.append(d);
				}
			}
		}
		for (String lit : new String[] { "true", "false", "null" })
			if (s.startsWith(lit, p[0])) {
				p[0] += lit.length();
				return lit.equals("null") ? null : Boolean.valueOf(lit);
			}
		int b = p[0];
		// This accepts more than the JSON number grammar does: any run of these characters is
		// taken. So "+1" and "1." parse as Double 1.0, and "01" as Long 1, although standard JSON
		// rejects all three.
		while (p[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(p[0])) >= 0)
			p[0]++;
		String n = s.substring(b, p[0]);
		if (n.isEmpty())
			throw new IllegalArgumentException("bad JSON at " + b);
		if (n.matches("-?\\d+") && n.length() < 18)
			return Long.parseLong(n);
		return Double.parseDouble(n);
	}

	private static void expect(String s, int[] p, char c) {
		if (p[0] >= s.length() || s.charAt(p[0]) != c)
			throw new IllegalArgumentException("expected " + c + " at " + p[0]);
		p[0]++;
	}
}
