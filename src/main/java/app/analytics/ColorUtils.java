package app.analytics;

import android.graphics.Color;

import java.util.Locale;

/**
 * Hex colour strings as used by the colour pickers: "#rrggbb" (or "#aarrggbb").
 */
public final class ColorUtils {

    /**
     * Parses a "#rrggbb" colour. A null or empty value gives black; any other value that is not a
     * colour throws IllegalArgumentException, as Color.parseColor does.
     */
    public static int parseColorOrDefault(String color) {
        if (color == null || color.isEmpty()) {
            return Color.BLACK;
        }
        return Color.parseColor(color);
    }

    /** "ff0000" becomes "#ff0000"; a value that already starts with '#' is returned as is. */
    public static String withHashPrefix(String hex) {
        if (hex == null || hex.startsWith("#")) {
            return hex;
        }
        return "#" + hex;
    }

    /** Trimmed, lower case and with one leading '#': " FF00AA" becomes "#ff00aa". */
    public static String normalizeHex(String hex) {
        return withHashPrefix(hex.trim().toLowerCase(Locale.US));
    }

    /** Color.parseColor; throws IllegalArgumentException for a value that is not a colour. */
    public static int parseColor(String hex) {
        return Color.parseColor(hex);
    }
}
