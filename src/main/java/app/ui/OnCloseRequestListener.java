/*
 * A single-method callback used to ask its implementer to close.
 */
package app.ui;

public interface OnCloseRequestListener {
    void onCloseRequested();
}
