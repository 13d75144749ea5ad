/*
 * Single-method callback whose implementers run onDone for a done action.
 */
package app.ui;

public interface PopoverDoneListener {
    void onDone();
}
