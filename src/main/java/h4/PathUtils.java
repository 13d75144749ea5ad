package h4;

/**
 * String building helper: ends a builder with a number and a closing character.
 */
public final class PathUtils {
    public static String appendAndBuild(StringBuilder builder, int value, char end) {
        return builder.append(value).append(end).toString();
    }
}
