package app.util;

/**
 * Static string helpers. Null parts are written as "null", as StringBuilder.append does.
 */
public final class StringUtils {

    /**
     * Joins the parts in order: concat("@", name) gives "@name".
     */
    public static String concat(Object... parts) {
        return newBuilder(parts).toString();
    }

    /**
     * A new builder that already holds the parts, for callers that keep appending.
     */
    public static StringBuilder newBuilder(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /**
     * Replaces every occurrence of target.
     */
    public static String replace(String str, String target, String replacement) {
        return str.replace(target, replacement);
    }

    /**
     * Drops leading and trailing whitespace.
     */
    public static String trim(CharSequence text) {
        return text.toString().trim();
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * True for null, "" or whitespace only.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }

    /**
     * Null-safe equals: two nulls are equal.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
