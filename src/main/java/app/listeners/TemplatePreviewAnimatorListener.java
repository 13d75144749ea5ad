package app.listeners;

import android.animation.Animator;

import com.fenlalio.android.activities.TemplatePreviewActivity;

/**
 * Tracks the preview show/hide animation on the template preview.
 */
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

    public TemplatePreviewAnimatorListener(TemplatePreviewActivity templatePreviewActivity, boolean z, Runnable action) {
        this.activity = templatePreviewActivity;
        this.animate = z;
        this.endAction = action;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        // isLoading stays true while the animation runs.
        this.activity.isLoading = true;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // A cancelled Animator also reaches onAnimationEnd, so isLoading is reset either way.
        TemplatePreviewActivity templatePreviewActivity = this.activity;
        templatePreviewActivity.isLoading = false;
        // animateOnStart takes the target state given at construction: true once hidden.
        templatePreviewActivity.animateOnStart = this.animate;
        Runnable runnable = this.endAction;
        // endAction is optional.
        if (runnable != null) {
            runnable.run();
        }
    }
}
