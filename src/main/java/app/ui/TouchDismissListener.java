/*
 * When a touch is released in the touch frame, tells the colour picker's editor callback, if one
 * is set, that the picker is hidden.
 */
package app.ui;

import com.fenlalio.android.controls.TouchHandlerFrame;

public final class TouchDismissListener implements TouchHandlerFrame.TouchListener {
    public final ColorPickerFragment3 host;
    public TouchDismissListener(ColorPickerFragment3 host) { this.host = host; }
    @Override public final void onTouchUp() {
        EditorCallback l = host.listener;
        if (l != null) l.onHidden();
    }
}
