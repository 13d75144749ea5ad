// Stand-in for the view focus target of the showcase (coach-mark) library the app was built with, which no registry
// serves: the view that ShowCaseView leaves uncovered.
package app.config;

import android.graphics.Rect;
import android.view.View;

public class ViewTarget {
    public final View view;

    public ViewTarget(View view) {
        this.view = view;
    }

    /** The view's bounds in window coordinates. */
    public Rect getBounds() {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
