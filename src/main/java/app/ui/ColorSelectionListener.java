/*
 * Callback pair: onColorSelected delivers the chosen NamedValue and onDismiss signals dismissal.
 */
package app.ui;

import app.editor.NamedValue;

public interface ColorSelectionListener {
    void onColorSelected(NamedValue namedValue);

    void onDismiss();
}
