// Stand-in for the animation settings of the showcase (coach-mark) library the app was built with, which no
// registry serves: the animations ShowCaseView plays when shown and when dismissed.
package app.config;

import android.view.animation.Animation;

public class ShowCaseAnimations {
    public Animation enterAnimation;
    public Animation exitAnimation;
    /** Told about the enter animation, when one is set. */
    public Animation.AnimationListener animationListener;

    /** The argument is unused (the callers pass 0). */
    public ShowCaseAnimations(int unused) {
    }
}
