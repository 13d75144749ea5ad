/*
 * Reports a tapped font row by passing its NamedValue to the listener's onColorSelected, and does
 * nothing when no listener was available at bind time.
 */
package app.feed;

import android.view.View;

import app.editor.NamedValue;
import app.ui.ColorSelectionListener;

public final class FontSelectClickListener implements View.OnClickListener {
    public final ColorSelectionListener listener;
    public final NamedValue font;

    public FontSelectClickListener(ColorSelectionListener colorSelectionListener, NamedValue namedValue) {
        this.listener = colorSelectionListener;
        this.font = namedValue;
    }

    @Override
    public final void onClick(View v) {
        if (this.listener != null) {
            this.listener.onColorSelected(this.font);
        }
    }
}
