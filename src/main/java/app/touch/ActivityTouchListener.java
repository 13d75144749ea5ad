package app.touch;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener bound to an activity; subclasses may override onTouch. By default it takes
 * every touch, so touches on the view do not reach the views behind it.
 */
public abstract class ActivityTouchListener implements View.OnTouchListener {
    public final Activity activity;

    public ActivityTouchListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
