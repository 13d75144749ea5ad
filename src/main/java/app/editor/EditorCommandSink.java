package app.editor;

/**
 * Told by a web preview when its layout should be refreshed and when its loading progress should
 * be hidden.
 */
public interface EditorCommandSink {
    void postRefresh();

    void hideProgress();
}
