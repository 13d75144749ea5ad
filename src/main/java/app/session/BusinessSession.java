package app.session;

/**
 * Names the source a track was picked from for the analytics properties; 0 means no source.
 */
public final class BusinessSession {

    public static String nameOf(int source) {
        return String.valueOf(source);
    }
}
