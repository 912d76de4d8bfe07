/*
 * Part of the Tagem server stand-in: a small JSON reader (to maps, lists, strings, numbers,
 * booleans and null) and writer, so that the stand-in needs only the JDK.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Json {

	private final String s;
	private int i = 0;

	Json(String text) {
		s = text;
	}

	Object value() {
		skip();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> map = new LinkedHashMap<>();
			i++;
			skip();
			if (s.charAt(i) == '}') {
				i++;
				return map;
			}
			do {
				skip();
				String key = (String) value();
				skip();
				expect(':');
				map.put(key, value());
				skip();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != '}')
				throw new IllegalArgumentException("bad object at " + i);
			return map;
		}
		if (c == '[') {
			List<Object> list = new ArrayList<>();
			i++;
			skip();
			if (s.charAt(i) == ']') {
				i++;
				return list;
			}
			do {
				list.add(value());
				skip();
			} while (s.charAt(i++) == ',');
			if (s.charAt(i - 1) != ']')
				throw new IllegalArgumentException("bad array at " + i);
			return list;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			i++;
			while ((c = s.charAt(i++)) != '"') {
				if (c == '\\') {
					c = s.charAt(i++);
					switch (c) {
					case 'n': b.append('\n'); break;
					case 't': b.append('\t'); break;
					case 'r': b.append('\r'); break;
					case 'b': b.append('\b'); break;
					case 'f': b.append('\f'); break;
					case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: b.append(c);
					}
				} else {
					b.append(c);
				}
			}
			return b.toString();
		}
		for (String word : new String[] { "true", "false", "null" })
			if (s.startsWith(word, i)) {
				i += word.length();
				return word.equals("null") ? null : Boolean.valueOf(word);
			}
		int start = i;
		while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0)
			i++;
		String number = s.substring(start, i);
		if (number.isEmpty())
			throw new IllegalArgumentException("bad value at " + i);
		return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
	}

	private void skip() {
		while (i < s.length() && Character.isWhitespace(s.charAt(i)))
			i++;
	}

	private void expect(char c) {
		if (s.charAt(i++) != c)
			throw new IllegalArgumentException("expected " + c + " at " + i);
	}

	@SuppressWarnings("unchecked")
	static String write(Object v) {
		if (v == null || v instanceof Boolean || v instanceof Number)
			return String.valueOf(v);
		if (v instanceof Map) {
			StringBuilder b = new StringBuilder("{");
			for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet())
				b.append(b.length() > 1 ? "," : "").append(write(e.getKey())).append(':').append(write(e.getValue()));
			return b.append('}').toString();
		}
		if (v instanceof List) {
			StringBuilder b = new StringBuilder("[");
			for (Object o : (List<Object>) v)
				b.append(b.length() > 1 ? "," : "").append(write(o));
			return b.append(']').toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : v.toString().toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}
}
