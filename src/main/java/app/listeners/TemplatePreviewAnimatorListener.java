/*
 * Tracks one show-or-hide animation of the preview. isLoading is true while the animation runs;
 * when it ends, the activity records the target state and runs an optional follow-up action.
 */
package app.listeners;

import android.animation.Animator;

import com.fenlalio.android.activities.TemplatePreviewActivity;

public final class TemplatePreviewAnimatorListener implements Animator.AnimatorListener {
    public final TemplatePreviewActivity activity;
    public final boolean animate;
    public final Runnable endAction;

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    public TemplatePreviewAnimatorListener(TemplatePreviewActivity activity, boolean animate, Runnable action) {
        this.activity = activity;
        this.animate = animate;
        this.endAction = action;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        this.activity.isLoading = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Android calls onAnimationEnd after onAnimationCancel as well, so isLoading is cleared
        // even when the animation is cancelled.
        this.activity.isLoading = false;
        // animateOnStart takes the target state given at construction: true once hidden.
        this.activity.animateOnStart = this.animate;
        // A null endAction is allowed and is simply skipped.
        if (this.endAction != null) {
            this.endAction.run();
        }
    }
}
