/*
 * Turns a frame layout into a dismissal layer for taps and the back key. setDismissHandler
 * installs a click listener and a key listener that both call the handler and then detach
 * themselves, so each installation dismisses once.
 */
package com.fenlalio.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class PopoverFragmentDismissLayer extends FrameLayout {

    public PopoverFragmentDismissLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDismissHandler(DismissHandler dismissHandler) {
        setOnClickListener(v -> {
            if (dismissHandler != null) {
                dismissHandler.dismiss();
            }

            // Clearing both listeners and clickability after the first dismissal stops a second
            // tap or back press from calling the handler again; calling setDismissHandler again
            // re-arms the layer.
            setOnClickListener(null);
            setOnKeyListener(null);
            setClickable(false);
        });

        // Make sure view is in focus and has a keyListener
        setFocusableInTouchMode(true);
        requestFocus();
        setOnKeyListener((v, keyCode, event) -> {
            // Only the release of a back press that was not canceled dismisses the layer. Every
            // other key returns false so it continues to other handlers.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
                if (dismissHandler != null) {
                    dismissHandler.dismiss();
                }

                setOnClickListener(null);
                setOnKeyListener(null);
                setClickable(false);
                return true;
            } else {
                return false;
            }
        });
    }

    public interface DismissHandler {
        void dismiss();
    }
}
