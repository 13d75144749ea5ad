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
     * Told whether a logo upload succeeded.
     */
    public interface LogoListener {
        void onUploadResult(boolean success);
    }
}
