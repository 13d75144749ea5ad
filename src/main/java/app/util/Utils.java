package app.util;

/**
 * Helpers for the media kinds kept as plain ints (1 image, 2 video, 3 gif, 4 animation, 5 HD
 * animation, 6 text; 0 means none).
 */
public final class Utils {

    /**
     * True when value is the given kind.
     */
    public static boolean isTypeOf(int kind, int value) {
        return value == kind;
    }

    /**
     * The kind number used by switches over the media kinds; the stored value is already that
     * number.
     */
    public static int toMediaKind(int value) {
        return value;
    }
}
