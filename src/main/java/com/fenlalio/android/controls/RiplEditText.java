/*
 * An AppCompat edit text that catches the back key before the input method handles it. On back
 * key-up with a listener set, it follows the listener to its panel's weakly held delegate and
 * calls onDone. The event is still passed on to the superclass, so the normal back handling also
 * runs.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import java.lang.ref.Reference;

public class RiplEditText extends AppCompatEditText {
    public ImeBackListener imeBackListener;

    public RiplEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only key-up of the back key triggers onDone, so one press calls it once rather than once
        // for down and once for up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                ImeBackListener listener = imeBackListener;
                if (listener != null) {
                    getText().toString();
                    // The listener is cast to TextEditRowImeBackListener, so any listener passed
                    // to setOnEditTextImeBackListener must be of that type.
                    Reference delegateRef = ((TextEditRowImeBackListener) listener).panel.delegate;
                    if (delegateRef != null) {
                        // The delegate is held through a Reference and may have been cleared, in
                        // which case nothing is called.
                        ContextualTextEditRow.Delegate delegate = (ContextualTextEditRow.Delegate) delegateRef.get();
                        if (delegate != null) {
                            delegate.onDone();
                        }
                    }
                }

            }
        }
        // The superclass result is returned, so this handler never marks the event consumed by
        // itself.
        return super.onKeyPreIme(keyCode, event);
    }


    public void setOnEditTextImeBackListener(ImeBackListener listener) {
        imeBackListener = listener;
    }

    public interface ImeBackListener {
    }

}
