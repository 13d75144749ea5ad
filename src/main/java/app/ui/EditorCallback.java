/*
 * Declares three callbacks an implementer receives: shown, an action named by a string, and
 * hidden.
 */
package app.ui;

public interface EditorCallback {
    void onShown();

    void onAction(String action);

    void onHidden();
}
