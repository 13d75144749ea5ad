package app.welcome;

public final class LogoManager {
    /**
     * Default upload state, set to zero.
     */
    public static final int DEFAULT_STATE;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Marker type with no methods. Holders cast it to a concrete listener type.
     */
    public interface LogoListener {
    }
}
