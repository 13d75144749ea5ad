// Stand-in for the settings of the showcase (coach-mark) library the app was built with, which no registry serves:
// what ShowCaseView focuses on, which layout it shows over the dimmed screen and whom it tells.
package app.config;

import app.listener.DismissListener;
import app.showcase.ShowCaseShape;
import listeners2.ViewAttachListener;

public class ShowCaseConfig {
    /** The view left uncovered; null shows the layout over the whole dimmed screen. */
    public ViewTarget target;
    public ShowCaseShape shape = ShowCaseShape.CIRCLE;
    /** Layout resource inflated over the dimmed screen; 0 for none. */
    public int layout;
    /** Told about the inflated layout once it is on screen. */
    public ViewAttachListener attachListener;
    public DismissListener dismissListener;
    /** Whether a touch anywhere dismisses the overlay. */
    public boolean cancelable = true;
    public int backgroundColor = 0xB3000000;

    /** The argument is unused (the callers pass 0). */
    public ShowCaseConfig(int unused) {
    }
}
