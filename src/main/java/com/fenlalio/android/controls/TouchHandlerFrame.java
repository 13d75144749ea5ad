/*
 * FrameLayout that notifies its listener on each ACTION_UP passing through it, before normal
 * dispatch, without consuming or changing the event.
 */
package com.fenlalio.android.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * An invisible frame for monitoring when the user has released his or her finger.
 *
 */
public class TouchHandlerFrame extends FrameLayout {
    public TouchListener touchListener;

    public TouchHandlerFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is not masked, so this matches a primary-finger ACTION_UP and not
        // ACTION_POINTER_UP; without a listener, dispatch goes on as usual.
        if (event.getAction() == MotionEvent.ACTION_UP && touchListener != null) {
            touchListener.onTouchUp();
        }

        // Every event is still passed on, so children receive it and the dispatch result is
        // unchanged.
        return super.dispatchTouchEvent(event);
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    public interface TouchListener {
        void onTouchUp();
    }
}
