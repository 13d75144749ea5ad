/*
 * Reads the display's current size into a new Point and returns one axis as a float.
 */
package core.shared.app.ui;

import android.graphics.Point;
import android.view.Display;

/**
 * The display's size in pixels.
 */
public final class ScreenMetrics {

    public static float getDisplayHeight(Display display) {
        Point size = new Point();
        display.getSize(size);
        // The int y is widened to float on return.
        return size.y;
    }

    public static float getDisplayWidth(Display display) {
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }
}
