/*
 * When the first animation ends, schedules the dialog view to fade out and starts the scaleX and
 * scaleY animators built by CongratsFragment.createFadeAnimator.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;

public final class ScaleFadeAnimatorListener implements Animator.AnimatorListener {
    public final CongratsFragment target;

    public ScaleFadeAnimatorListener(CongratsFragment target2) {
        target = target2;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        CongratsFragment target2 = target;
        // The fade runs alpha from 0.8 to 0 over 350 ms after a 9300 ms delay, so it ends 9650 ms
        // after this callback. The scale animators start at once.
        ObjectAnimator startDelay = ObjectAnimator.ofFloat(target2.dialogView, "alpha", new float[]{0.8f, 0.0f}).setDuration(350);
        startDelay.setStartDelay(9300);
        startDelay.start();
        CongratsFragment.createFadeAnimator("scaleX", target2.dialogView).start();
        CongratsFragment.createFadeAnimator("scaleY", target2.dialogView).start();
    }
}
