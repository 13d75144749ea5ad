package app.ui;

import android.view.MotionEvent;
import android.view.View;

public final class DismissOverlayTouchListener implements View.OnTouchListener {
    public final CongratsFragment owner;

    public DismissOverlayTouchListener(CongratsFragment owner2) {
        owner = owner2;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        CongratsFragment.dismissIfSafe(owner);
        // Consumes every touch event, so one gesture can call dismissIfSafe several times.
        return true;
    }
}
