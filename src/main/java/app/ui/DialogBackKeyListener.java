/*
 * Turns a released, uncancelled Back key into a click on the colour picker's done button and
 * consumes it, even without a button. Key-down and other keys pass through unhandled.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

public final class DialogBackKeyListener implements View.OnKeyListener {
    public final ColorPickerFragment3 fragment;
    public DialogBackKeyListener(ColorPickerFragment3 page) {
        this.fragment = page;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        if (!((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
                || event.isCanceled()) return false;
        View b = fragment.doneButton;
        if (b != null) {
            b.performClick();
        }
        return true;
    }
}
