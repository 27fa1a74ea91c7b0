// Stand-in helper (not part of the real backend): a tiny JSON writer for the API stand-in.
// Writes Map / Collection / String / Number / Boolean / null; picture fields get the host prefix.
package standin;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Serialises nested values by recursing through write, which passes each map entry's key down so
 * that a string under one of PIC_KEYS starting with a slash gets picBase put before it; any other
 * object is written as its toString, escaped by string.
 */
final class Json {
    /** Fields that hold a picture path ("/pic/x.png"); written as "http://host" + path. */
    static final Set<String> PIC_KEYS = new HashSet<String>(Arrays.asList("photo", "pic", "goods_pic"));

    private Json() {}

    /** Serialises value; picBase (e.g. "http://127.0.0.1:8765") is put before picture paths. */
    static String write(Object value, String picBase) {
        StringBuilder sb = new StringBuilder();
        write(sb, value, picBase, null);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object v, String picBase, String key) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                String k = String.valueOf(e.getKey());
                string(sb, k);
                sb.append(':');
                write(sb, e.getValue(), picBase, k);
            }
            sb.append('}');
        } else if (v instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object o : (Collection<?>) v) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o, picBase, null);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            String s = v.toString();
            if (key != null && PIC_KEYS.contains(key) && s.startsWith("/")) s = picBase + s;
            string(sb, s);
        }
    }

    static void string(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
                    else sb.append(c);
            }
        }
        sb.append('"');
    }
}
