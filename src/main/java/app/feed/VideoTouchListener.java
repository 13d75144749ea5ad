package app.feed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

public final class VideoTouchListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;
    public final DesignsAdapter.DesignViewHolder holder;

    public VideoTouchListener(DesignsAdapter.DesignViewHolder designViewHolder, GestureDetector gestureDetector) {
        this.holder = designViewHolder;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Feeds the detector first so that long presses are still recognised.
        this.gestureDetector.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        // A press from t to t+150 ms clicks; a press
        // lasting 250 ms does not.
        if (action != MotionEvent.ACTION_DOWN) {
            // A touch released within 200 ms counts as a click on the web view
            if (action == MotionEvent.ACTION_UP && new Date().getTime() - this.holder.touchDownTime < 200) {
                this.holder.webView.getWebView().performClick();
            }
        } else {
            this.holder.touchDownTime = new Date().getTime();
        }
        // Consumes every touch, so the web view only receives the clicks synthesized here.
        return true;
    }
}
