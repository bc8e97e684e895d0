/* Part of the backend stand-in (see BackendServer): writes maps, lists, strings and numbers as JSON. */
package backend;

import java.util.Collection;
import java.util.Map;

/**
 * Writes maps as objects, collections as arrays, numbers and booleans bare, null as null, and
 * anything else as its toString in an escaped, quoted string.
 */
public class Json {
	public static String write(Object o) {
		StringBuilder sb = new StringBuilder();
		write(o, sb);
		return sb.toString();
	}

	static void write(Object o, StringBuilder sb) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (!first)
					sb.append(',');
				first = false;
				string(String.valueOf(e.getKey()), sb);
				sb.append(':');
				write(e.getValue(), sb);
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) o) {
				if (!first)
					sb.append(',');
				first = false;
				write(item, sb);
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			string(o.toString(), sb);
		}
	}

	static void string(String s, StringBuilder sb) {
		sb.append('"');
		for (char c : s.toCharArray()) {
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
}
