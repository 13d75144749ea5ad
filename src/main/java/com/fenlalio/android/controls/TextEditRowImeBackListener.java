package com.fenlalio.android.controls;

/**
 * Set on a row's edit text: when the keyboard is closed with back, RiplEditText reports "done" to
 * the panel's delegate.
 */
public final class TextEditRowImeBackListener implements RiplEditText.ImeBackListener {
    public final ContextualTextEditRow panel;

    public TextEditRowImeBackListener(ContextualTextEditRow panel) {
        this.panel = panel;
    }
}
