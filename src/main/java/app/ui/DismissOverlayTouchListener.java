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
        if (motionEvent.getActionMasked() == MotionEvent.ACTION_UP) {
            CongratsFragment.dismissIfSafe(owner);
        }
        // Consumes every touch event; only the release of a gesture calls dismissIfSafe.
        return true;
    }
}
